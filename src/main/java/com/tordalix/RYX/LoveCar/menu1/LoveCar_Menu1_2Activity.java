/*
 * Shows the result list for a search. The city code, area code and keyword arrive in the launching
 * Intent's extras, and MyAsyc fetches each page from the web service and appends it to dataList,
 * which MyListAdapter draws. Paging is driven by PullDownView: onMore raises pageIndex and starts
 * a new task, and onPostExecute hides the footer once lastPage is reached. Progress dialog 98 is
 * shown before each fetch and removed after it. Tapping a row offers to call its telephone number,
 * and back() or the back key while the dialog is up cancels the running task.
 */
package com.tordalix.RYX.LoveCar.menu1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.ui.PullDownView;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoveCar_Menu1_2Activity extends M1Activity implements PullDownView.OnPullDownListener {

    Intent intent;
    PullDownView mPullDownView;
    MyAsyc myAsyc;
    ListView listView;
    MyListAdapter adapter;
    /**
     * Every page loaded so far, in order; MyListAdapter counts and reads it directly, and row
     * clicks index it by list position.
     */
    List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

    String key = "", city = "", aera = "";
    /**
     * pageIndex is 1-based and names the page the current or next request asks for, with 10 rows
     * per page.
     */
    int pageSize = 10, pageIndex = 1;
    /**
     * Taken from the server's pageInfoField; it stays 0 until a reply parses, so pageIndex cannot
     * match it before then.
     */
    int lastPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.lovecar_menu1_2);
        mPullDownView = (PullDownView) findViewById(R.id.listView);
        mPullDownView.setOnPullDownListener(this);
        listView = mPullDownView.getListView();
        adapter = new MyListAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A blank number gets a toast instead of the confirm dialog.
                final String telephone = dataList.get(position).get("telephone");
                if (telephone.trim().length() != 0) {
                    new AlertDialog.Builder(context).setTitle("系统提示").setMessage("是否拨打电话: " + telephone + " ?")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {
                                        // Starts a direct call through the tel: URI; any exception
                                        // from startActivity, such as no app able to handle it, is
                                        // reported as the device not supporting calls.
                                        Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:"
                                                + telephone));
                                        startActivity(phoneIntent);
                                    } catch (Exception e) {
                                        Toast.makeText(context, "该设备不支持打电话功能", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    }).show();
                } else {
                    Toast.makeText(context, "当前手机号码为空", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The search screen puts these extras; city and aera are empty strings when "不限" was
        // chosen there. The screen must be launched with extras, because the bundle is read
        // without a null check.
        intent = getIntent();
        Bundle bundle = intent.getExtras();
        key = bundle.getString("key");
        city = bundle.getString("city");
        aera = bundle.getString("aera");

        // The first request goes out right away for page 1.
        myAsyc = new MyAsyc();
        myAsyc.execute();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onMore() {
        // pageIndex is raised before the request so the new task asks for the next page; a failed
        // reply lowers it again in onPostExecute.
        pageIndex++;
        if (myAsyc != null) {
            // A task still running is cancelled so only one page loads at a time; AsyncTask skips
            // onPostExecute for a cancelled task, so that task's rows are not appended.
            myAsyc.cancel(true);
        }
        myAsyc = new MyAsyc();
        myAsyc.execute();
    }

    public class MyAsyc extends AsyncTask<String, String, String> {

        HashMap<String, String> map;
        /**
         * Set by getData on any exception; onPostExecute reads it to decide whether this page's
         * rows are kept.
         */
        boolean failed = false;
        // rows parsed by this task; they reach the adapter's list on the UI thread
        List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

        @Override
        protected String doInBackground(String... arg0) {
            // Starts from the shared parameter map that Utils builds and adds the search filters
            // and paging values, each as a string.
            HashMap<String, String> map = Utils.getPublicMap(sysApplication);
            map.put("key", key);
            map.put("type", "102");
            map.put("cityCode", city);
            map.put("areaCode", aera);
            map.put("pageSize", pageSize + "");
            map.put("pageIndex", pageIndex + "");
            map.put("tag", "");
            // Runs on the worker thread; its rows reach dataList in onPostExecute on the UI thread.
            getData(map, "searchNearByComp", "companyListField");

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog goes away first, whether the page succeeded or failed.
            removeDialog(98);
            // A failed later page is dropped and asked for again on the next scroll.
            if (failed && pageIndex > 1) {
                pageIndex--;
                rows.clear();
            }
            dataList.addAll(rows);
            // An empty list here means no row has arrived yet, which can only follow the first
            // request, because the screen then shows "查無資料" and closes.
            if (dataList.size() > 0) {
                adapter.notifyDataSetChanged();
                mPullDownView.enableAutoFetchMore(true, 1);
                // Example: the server reports lastPage 3; after page 3's rows are appended
                // pageIndex is 3, so the footer is hidden.
                if (pageIndex == lastPage) {
                    mPullDownView.setHideFooter();
                }
                mPullDownView.notifyDidMore();
            } else {
                Toast.makeText(context, "查無資料", Toast.LENGTH_SHORT).show();
                finish();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Dialog 98 is built by onCreateDialog and shown on the UI thread before the request
            // starts.
            showDialog(98);
            super.onPreExecute();
        }

        /**
         * Any failure (request, JSON, missing field, number format) is caught, printed and marked
         * in failed. Rows parsed before the failure stay for the first page; a later page's are
         * dropped. lastPage keeps its earlier value.
         */
        public void getData(HashMap<String, String> params, String methodName, String tag) {
            String strResult;
            try {
                strResult = WebServiceUtil.webServiceRequestTemplate(context, sysApplication, methodName, params);
                JSONObject jsonResultObject = new JSONObject(strResult);
                JSONArray illegalListField = jsonResultObject.getJSONArray(tag);
                int length = illegalListField.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = illegalListField.getJSONObject(i);
                    HashMap<String, String> rtnMap = new HashMap<String, String>();
                    rtnMap.put("name", jsonObject.getString("nameField"));
                    rtnMap.put("address", jsonObject.getString("addressField"));
                    rtnMap.put("telephone", jsonObject.getString("telephoneField"));
                    String markField = jsonObject.getString("markField");
                    // mContent is filled only when markField is "1"; otherwise it is an empty
                    // string, so the row's red text stays blank.
                    if ("1".equals(markField)) {
                        rtnMap.put("mContent", jsonObject.getString("mContentField"));
                    } else {
                        rtnMap.put("mContent", "");
                    }
                    rows.add(rtnMap);
                }
                JSONObject pageInfoField = jsonResultObject.getJSONObject("pageInfoField");
                if (pageInfoField != null) {
                    // Overwritten on each reply that parses this far, so it follows the page count
                    // the server reports most recently.
                    lastPage = Integer.parseInt(pageInfoField.getString("lastPageField"));
                }
            } catch (Exception e) {
                failed = true;
                e.printStackTrace();
            }
        }
    }

    private class MyListAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * Starts at -1; setCurrentIndex and getCurrentIndex only store and return it.
         */
        int currentIndex = -1;

        public MyListAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setCurrentIndex(int idx) {
            currentIndex = idx;
        }

        public int getCurrentIndex() {
            return currentIndex;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            // A new row view is inflated on every call; contentView is not reused.
            View v = ((Activity) mContext).getLayoutInflater().inflate(R.layout.lovecar_menu1_2_item, parent, false);
            MyWrapper wrapper = new MyWrapper(v);
            v.setTag(wrapper);
            if (dataList.size() > 0) {
                HashMap<String, String> map = dataList.get(position);
                // The name is drawn in blue, the address in grey and the marked content in red.
                wrapper.getTextView(1).setText(map.get("name"));
                wrapper.getTextView(2).setText(map.get("address"));
                wrapper.getTextView(3).setText(map.get("mContent"));
                wrapper.getTextView(1).setTextColor(Color.parseColor("#0489ff"));
                wrapper.getTextView(2).setTextColor(Color.parseColor("#949496"));
                wrapper.getTextView(3).setTextColor(Color.parseColor("#fb6264"));
            }

            return v;
        }
    }

    public class MyWrapper {
        View v;
        TextView text1;
        TextView text2;
        TextView text3;
        LinearLayout call;

        public MyWrapper(View v) {
            this.v = v;
        }

        /**
         * Maps 1, 2 and 3 to text1, text2 and text3; any other number gives null.
         */
        public TextView getTextView(int i) {
            return 1 == i ? this.getTextView(text1, R.id.text1) : 2 == i ? this.getTextView(text2, R.id.text2) : 3 == i ? this
                    .getTextView(text3, R.id.text3) : null;
        }

        /**
         * Uses the given field when it is set, otherwise finds the view by id inside the row.
         */
        public TextView getTextView(TextView tv, int id) {
            return tv == null ? (TextView) v.findViewById(id) : tv;
        }

        /**
         * The call layout is looked up once and kept for later calls.
         */
        public LinearLayout getLinearLayout() {
            if (call == null) {
                call = (LinearLayout) v.findViewById(R.id.call);
            }
            return call;
        }
    }

    @Override
    public void back(View view) {
        if (myAsyc != null) {
            myAsyc.cancel(true);
        }
        super.back(view);
    }

    /**
     * Builds two progress dialogs: 97 with the GPS message and 98 with the loading message; in
     * this file only 98 is requested. Both are set not cancelable, and their key listener consumes
     * every key and, on back, cancels the dialog and the running fetch.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result = null;
        ProgressDialog a = null;
        switch (id) {
            case 97:
                a = new ProgressDialog(this);
                result = a;
                a.setMessage(getString(R.string.log_Gps));
                a.setIndeterminate(true);
                a.setCancelable(false);
                a.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.cancel();
                            if (myAsyc != null) {
                                myAsyc.cancel(true);
                            }
                        }
                        return true;
                    }
                });
                break;
            case 98:
                a = new ProgressDialog(this);
                result = a;
                a.setMessage(getString(R.string.log_progress));
                a.setIndeterminate(true);
                a.setCancelable(false);
                a.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.cancel();
                            if (myAsyc != null) {
                                myAsyc.cancel(true);
                            }
                        }
                        return true;
                    }
                });
                break;
            default:
                result = super.onCreateDialog(id);
        }
        return result;
    }

}
