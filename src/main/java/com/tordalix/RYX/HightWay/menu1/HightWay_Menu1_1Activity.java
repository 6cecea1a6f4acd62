/*
 * Shows highway road sections from a local database, searched either by a typed keyword (tab 1) or
 * by a start and end city picked from a custom dropdown (tab 2), while tab 3 opens a video screen.
 * getData() rebuilds the shared dataList from RoadMapping rows according to clickType and attaches
 * a fresh MyListAdapter, whose rows open a detail screen with the chosen row map. onCreate also
 * runs MyAsyc, which fetches rolling events from a web service behind progress dialog 98 and hands
 * them to the application object and the Banner marquee. Row text is filled by setViewByWrapper,
 * either from getView when mBusy is false or for every visible row when onScrollStateChanged
 * reports the idle state. A "more" overlay (line_more) is toggled by toList and closed by its own
 * click, by the back key or by choosing one of its menu entries.
 */
package com.tordalix.RYX.HightWay.menu1;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.HightWay.Banner;
import com.tordalix.RYX.HightWay.MarqueeTextView;
import com.tordalix.RYX.HightWay.db.CityTb;
import com.tordalix.RYX.HightWay.db.RoadMapping;
import com.tordalix.RYX.HightWay.menu2.HightWay_Menu2_1Activity;
import com.tordalix.RYX.HightWay.menu3.HightWay_Menu3_1Activity;
import com.tordalix.RYX.HightWay.menu4.HightWay_Menu4_1Activity;
import com.tordalix.RYX.HightWay.other.HightWay_EventActivity;
import com.tordalix.RYX.HightWay.other.HightWay_PlayVideo;
import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.MySpinnerAdapter;
import com.tordalix.RYX.R;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 高速路况 路段类型
 */
public class HightWay_Menu1_1Activity extends  M1Activity {

	   /**
	    * Result rows for the current query, each keyed roadCodeField, roadDescField, roadNameField
	    * and roadNumberField; cleared and refilled by getData() and read by position in the
	    * adapter, the scroll callback and the item click.
	    */
	   List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	    MyListAdapter adapter;
	    /**
	     * Active tab: 1 keyword search, 2 city search, 3 video; getData() only tests for 1, so any
	     * other value takes the city query path.
	     */
	    int clickType = 1;

	    Button tab1;
	    Button tab2;
	    Button tab3;
	    /**
	     * Overlay with links to other screens; starts hidden and is toggled by toList.
	     */
	    LinearLayout line_more;// 更多布局

	    private LinearLayout linear_spinner;//  按钮下拉布局
	    private LinearLayout lin_spinner1;// 起点布局
	    private LinearLayout lin_spinner2;// 终点布局
	    private TextView text_spinner1;// 起点城市
	    private TextView text_spinner2;// 终点城市
	    private ListView spinnerListView;// 按钮下拉列表
	    private MySpinnerAdapter spinAdapter;// 按钮下拉 适配器
	    int sp1 = 0;
	    int sp2 = 0;
	    /**
	     * Last values read from the two city labels, checked against the placeholder before a city
	     * query runs.
	     */
	    String start = "";
	    String end = "";
	    /**
	     * City names from CityTb, each map holding one "name"; stays null when the table has no
	     * rows, which also leaves spinAdapter null.
	     */
	    List<HashMap<String, String>> citys; 
	    
	    
	    ListView listView;// 列表
	    LinearLayout searchLine1;// 文字框布局
	    LinearLayout searchLine2;// 下拉菜单框布局
	    
	    
	    
	    AutoCompleteTextView txtKey;// 文字框
	    List<Map<String, String>> keyList = new ArrayList<Map<String, String>>();
	    /**
	     * Road names for the autocomplete box, in the same order as keyList.
	     */
	    String[] keyStrs; 
	    Banner banner = new Banner();
	    
	    MarqueeTextView marqText; // 路况滚动
	    int count = 60;
	    final Handler handler1 = new Handler() {
	        public void handleMessage(Message message) {
	            super.handleMessage(message);
	        }
	    };
	    
	    
	    Timer timer;
	    TimerTask task;
	    /**
	     * Holds the rolling-event task; Java keeps field and method names apart, so this field
	     * does not clash with the getData() method.
	     */
	    MyAsyc getData;
	    // 列表是否正在滚动
	    boolean mBusy = false;

	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.hightway_menu1_1);
	        line_more = (LinearLayout) findViewById(R.id.line_more);
	        // The overlay is hidden on start and a tap anywhere on it closes it again.
	        line_more.setVisibility(View.GONE);

	        line_more.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                line_more.setVisibility(View.GONE);

	            }
	        });

	        TextView text_title = (TextView) findViewById(R.id.text_title);
	        text_title.setText("高速路况");

	        searchLine1 = (LinearLayout) findViewById(R.id.searchLine1);
	        searchLine2 = (LinearLayout) findViewById(R.id.searchLine2);
	        
	        // 起点城市选择
	        lin_spinner1 = (LinearLayout) findViewById(R.id.spinner_1);
	        // 终点城市选择
	        lin_spinner2 = (LinearLayout) findViewById(R.id.spinner_2);
	        // 起点城市
	        text_spinner1 = (TextView) findViewById(R.id.text_1);
	        // 终点城市
	        text_spinner2 = (TextView) findViewById(R.id.text_2);
	        // 外部下拉列表布局
	        linear_spinner = (LinearLayout) findViewById(R.id.linear_spinner);
	        // Tapping the dropdown container outside its list closes it and puts both buttons back
	        // to their closed background and down arrow.
	        linear_spinner.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                lin_spinner1.setBackgroundResource(R.drawable.port_spinner_bg1_u);
	                lin_spinner2.setBackgroundResource(R.drawable.port_spinner_bg2_u);
	                text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_down, 0);
	                text_spinner2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_down, 0);
	                linear_spinner.setVisibility(View.GONE);
	            }
	        });
	        
	        
	        // 城市列表
	        spinnerListView = (ListView) findViewById(R.id.list_spinner);
	        spinnerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {

	                // The adapter type is set by menuClick: 1 means the start-city button opened
	                // the list, 2 the end-city one; position indexes citys because the adapter was
	                // built from that same list.
	                if (spinAdapter.getType() == 1) {
	                    lin_spinner1.setBackgroundResource(R.drawable.port_spinner_bg1_u);
	                    text_spinner1.setText(citys.get(position).get("name"));
	                    text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_down, 0);
	                } else if (spinAdapter.getType() == 2) {
	                    lin_spinner2.setBackgroundResource(R.drawable.port_spinner_bg2_u);
	                    text_spinner2.setText(citys.get(position).get("name"));
	                    text_spinner2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_down, 0);
	                }
	                linear_spinner.setVisibility(View.GONE);

	                start = text_spinner1.getText().toString();
	                end = text_spinner2.getText().toString();
	                // A query runs only once both labels hold a real city, not empty and not the
	                // placeholder text; getData() still branches on clickType, so the city query
	                // is used only when clickType is not 1.
	                if (!start.equals("") && !start.equals("请选择城市") && !end.equals("") && !end.equals("请选择城市")) {
	                    getData();
	                }

	            }

	        });

	        // 文字框
	        txtKey = (AutoCompleteTextView) findViewById(R.id.txtKey);
	        // 查询所有路线
	        RoadMapping roadds = new RoadMapping(context);

	        // 路况滚动信息
	        marqText = (MarqueeTextView) findViewById(R.id.marqText);
	        marqText.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                Utils.startActivity(context, HightWay_EventActivity.class);
	            }
	        });

	         //为下拉菜单项，绑定数据源
	        keyList = roadds.getRoadMappingBykey("");
	        roadds.close();
	        keyStrs = new String[keyList.size()];
	        for (int i = 0; i < keyList.size(); i++) {
	            keyStrs[i] = keyList.get(i).get("RoadName");
	        }
	        // This local ArrayAdapter shadows the adapter field; it serves only the autocomplete
	        // box, not the result list.
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
	                keyStrs);

	        // 给dropdown控件配置同样的适配器
	        txtKey.setAdapter(adapter);

	        // 为dropdown项设置监听器
	        txtKey.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	            }

	        });
	        // 列表
	        listView = (ListView) findViewById(R.id.listView);// 查询结果

	        // 列表项被点击时的响应事件
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	                Bundle bundle = new Bundle();
	                // arg2 is the clicked position in dataList; the row's HashMap is passed whole
	                // under "roadMap" as a Serializable.
	                bundle.putSerializable("roadMap", dataList.get(arg2));
	                Utils.startActivity(context, bundle, HightWay_Menu1_2Activity.class);
	            }
	        });
	        // 城市
	        CityTb cityTb = new CityTb(context);
	        Cursor cursor = cityTb.selectCity();
	        // With no rows citys stays null, so no dropdown adapter is made and menuClick returns
	        // at once.
	        if (cursor.getCount() > 0) {
	            citys = new ArrayList<HashMap<String, String>>();
	            cursor.moveToFirst();
	            for (int i = 1; !cursor.isAfterLast(); i++) {
	                HashMap<String, String> map = new HashMap<String, String>();
	                map.put("name", cursor.getString(cursor.getColumnIndex("CityName")));
	                citys.add(map);
	                cursor.moveToNext();
	            }
	        }
	        // The cursor is handed back to CityTb to close whether or not it had rows.
	        cityTb.close(cursor);
	        if (citys != null && citys.size() > 0) {
	            spinAdapter = new MySpinnerAdapter(context, citys, 0);
	        }

	        tab1 = (Button) findViewById(R.id.tab1);
	        tab2 = (Button) findViewById(R.id.tab2);
	        tab3 = (Button) findViewById(R.id.tab3);

	        // clickType starts at 1, so the first load is a keyword query with whatever text is in
	        // the box, which also creates the adapter that tabClick later refreshes.
	        getData();
	        
	      
	        // 载入进入和退出动画
	        Animation enter = AnimationUtils.loadAnimation(this, R.anim.anim_enter);
	        Animation exit = AnimationUtils.loadAnimation(this, R.anim.anim_exit);

	        marqText.setInAnimation(enter);
	        marqText.setOutAnimation(exit);

	        //获取实时事件
	        getData = new MyAsyc();
	        // The task's onPreExecute shows dialog 98 and onPostExecute removes it.
	        getData.execute("");
	    }

	    /**
	     * 搜索
	     * 
	     * @param v
	     */
	    public void searchClick(View v) {
	        getData();
	    }

	    /**
	     * 切换列表和镜头
	     * 
	     * @param view
	     */
	    public void tabClick(View view) {
	        switch (view.getId()) {
	        case R.id.tab1:
	            // Re-selecting the active tab does nothing; switching to tab 1 reruns the keyword
	            // query and shows the text-box row.
	            if (clickType != 1) {
	                clickType = 1;
	                dataList.clear();
	                getData();
	                tab1.setTextColor(getResources().getColor(R.color.tabBlueColor));
	                tab2.setTextColor(getResources().getColor(R.color.tabGaryColor));
	                tab3.setTextColor(getResources().getColor(R.color.tabGaryColor));
	                searchLine1.setVisibility(View.VISIBLE);
	                searchLine2.setVisibility(View.GONE);
	            }
	            break;
	        case R.id.tab2:
	            if (clickType != 2) {
	                clickType = 2;
	                // Switching to tab 2 empties the list and refreshes the existing adapter, so
	                // no rows show until both cities are chosen.
	                dataList.clear();
	                tab2.setTextColor(getResources().getColor(R.color.tabBlueColor));
	                tab1.setTextColor(getResources().getColor(R.color.tabGaryColor));
	                tab3.setTextColor(getResources().getColor(R.color.tabGaryColor));
	                searchLine2.setVisibility(View.VISIBLE);
	                adapter.notifyDataSetChanged();
	                searchLine1.setVisibility(View.GONE);
	                
	               
	            }
	            break;
	        case R.id.tab3:
	            if (clickType != 3) {
	                // Tab 3 does not touch dataList; it marks the tab and starts the video screen,
	                // so a later getData() takes the city path.
	                clickType = 3;
	                tab3.setTextColor(getResources().getColor(R.color.tabBlueColor));
	                tab1.setTextColor(getResources().getColor(R.color.tabGaryColor));
	                tab2.setTextColor(getResources().getColor(R.color.tabGaryColor));

	               Utils.startActivity(context, HightWay_PlayVideo.class);
	            }
	            break;
	        }
	    }

	    /**
	     * 按关键字或起终点城市查询路段
	     */
	    public void getData() {
	        dataList.clear();

	        Utils.getPublicMap(sysApplication);
	        List<Map<String, String>> selectList;
	        // Tab 1 queries by the typed key; every other clickType queries by the two city
	        // labels.
	        if (clickType == 1) {
	            String key = this.txtKey.getText().toString();

	            RoadMapping roadDs = new RoadMapping(context);
	            selectList = roadDs.getRoadMappingBykey(key);
	            roadDs.close();
	        } else {
	            RoadMapping roadDs = new RoadMapping(context);
	            // The character 市 is appended to each label before the lookup, e.g. a label "X" is
	            // queried as "X市".
	            selectList = roadDs.getRoadMappingByStartAndEndCity(text_spinner1.getText().toString() + "市",
	                    text_spinner2.getText().toString() + "市");
	            roadDs.close();

	        }
	        try {
	            // Renames database columns to the field keys the list rows use: RoadCode to
	            // roadCodeField, Introduction to roadDescField, RoadName to roadNameField,
	            // RoadNumber to roadNumberField; an exception stops the copy and keeps the rows
	            // added so far.
	            for (int i = 0; i < selectList.size(); i++) {
	                // 将每条数据放在一个HashMap里面，再将所有HashMap放在一个ArrayList里面
	                HashMap<String, String> rtnMap = new HashMap<String, String>();
	                rtnMap.put("roadCodeField", selectList.get(i).get("RoadCode"));
	                rtnMap.put("roadDescField", selectList.get(i).get("Introduction"));
	                rtnMap.put("roadNameField", selectList.get(i).get("RoadName"));
	                rtnMap.put("roadNumberField", selectList.get(i).get("RoadNumber"));
	                dataList.add(rtnMap);
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        // A new adapter is built and attached on every query instead of refreshing the old
	        // one.
	        adapter = new MyListAdapter(context);
	        listView.setAdapter(adapter);
	    }

	    /**
	     * Loads rolling traffic events off the UI thread and feeds them to the marquee when done.
	     */
	    public class MyAsyc extends AsyncTask<String, String, String> {
	        @Override
	        protected String doInBackground(String... params) {
	            // eventList is the activity field; it is cleared here, on the background thread,
	            // before the new events are added.
	            eventList.clear();
	            HashMap<String, String> map = Utils.getPublicMap(sysApplication);
	            String method = "getRollingEvent";
	            // Asks the getRollingEvent service for 10 events; the reply's resultListField
	            // array is read as one string per event.
	            map.put("eventCount", "10");
	            try {
	                String strResult = WebServiceUtil
	                        .webServiceRequestTemplate(context, sysApplication, method, map);
	                JSONObject temp = new JSONObject(strResult);
	                JSONArray list = temp.getJSONArray("resultListField");
	                for (int i = 0; i < list.length(); i++) {
	                    eventList.add(list.getString(i));
	                }

	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	            return null;
	        }

	        @Override
	        protected void onPostExecute(String result) {
	            removeDialog(98);
	            System.out.println(eventList.size());
	            // The application copy and the marquee are only updated when at least one event
	            // arrived, so an empty result keeps the previous marquee content.
	            if (eventList.size() > 0) {

	                sysApplication.setEventList(eventList);
	                banner.load(HightWay_Menu1_1Activity.this, marqText, eventList);
	            }
	            super.onPostExecute(result);
	        }

	        @Override
	        protected void onPreExecute() {
	            showDialog(98);
	            super.onPreExecute();
	        }
	    }

	    @Override
	    public void back(View view) {

	        super.back(view);
	    }

	    @Override
	    protected Dialog onCreateDialog(int id) {
	    	Dialog dialog = null;
	        switch (id) {
	       
	        case 98:
	        	ProgressDialog progressDialog = new ProgressDialog(this);
	            progressDialog.setMessage(getString(R.string.log_progress));
	            progressDialog.setIndeterminate(true);
	            // Not cancelable, yet the key listener below cancels on BACK; it returns true for
	            // every key, so no other key reaches the dialog.
	            progressDialog.setCancelable(false); // 设置按返回键不消失

	            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

	                @Override
	                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	                    if (keyCode == KeyEvent.KEYCODE_BACK) {
	                        dialog.cancel();
	                    }
	                    return true;
	                }
	            });
	            
	            dialog = progressDialog;
	            break;
	        // A second progress dialog with the GPS message, handling keys the same way as dialog
	        // 98.
	        case 97:
	        	ProgressDialog gpsDialog = new ProgressDialog(this);
	        	gpsDialog.setMessage(getString(R.string.log_Gps));
	        	gpsDialog.setIndeterminate(true);
	        	gpsDialog.setCancelable(false); // 设置按返回键不消失
	        	
	        	gpsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	        		
	        		@Override
	        		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	        			if (keyCode == KeyEvent.KEYCODE_BACK) {
	        				dialog.cancel();
	        			}
	        			return true;
	        		}
	        	});
	        	
	        	dialog = gpsDialog;
	        	break;
	        default:
	        	dialog=super.onCreateDialog(id);
	        }

	        return dialog;
	    }

	    /**
	     * Holds one inflated list row; each getter runs findViewById again on every call instead
	     * of caching the view.
	     */
	    private class MyWrapper {
	        View row = null;

	        public MyWrapper(View row) {
	            this.row = row;
	        }

	        public View getRow() {
	            return row;
	        }

	        public LinearLayout getLinearTop() {
	            return (LinearLayout) this.row.findViewById(R.id.linear_top);
	        }

	        public TextView getTxt1() {
	            return ((TextView) this.row.findViewById(R.id.txt1));
	        }

	        public TextView getTxt2() {
	            return ((TextView) this.row.findViewById(R.id.txt2));
	        }

	        public TextView getTxt3() {
	            return ((TextView) this.row.findViewById(R.id.txt3));
	        }

	    }

	    private class MyListAdapter extends BaseAdapter {
	        private Context mContext;

	        public MyListAdapter(Context context) {
	            mContext = context;
	        }

	        /**
	         * Starts at -1 and is only stored and returned by the two methods below.
	         */
	        int currentIndex = -1;

	        public void setCurrentIndex(int index) {
	            currentIndex = index;
	        }

	        public int getCurrentIndex() {
	            return currentIndex;
	        }

	        @Override
	        public int getCount() {
	            return dataList.size();
	        }

	        @Override
	        public Object getItem(int arg0) {
	            return arg0;
	        }

	        @Override
	        public long getItemId(int arg0) {
	            return arg0;
	        }

	        @Override
	        public View getView(int position, View contentView, ViewGroup parent) {
	            // A new row is inflated for every call and contentView is never reused, so each
	            // row carries a fresh wrapper in its tag.
	            View row = ((Activity) mContext).getLayoutInflater().inflate(R.layout.hightway_menu1_1_item1, parent,
	                    false);
	            MyWrapper wrapper = new MyWrapper(row);

	            wrapper.getLinearTop().setBackgroundResource(R.drawable.bus_list_g);

	            // The tag lets onScrollStateChanged get the wrapper back from a visible child and
	            // fill it later.
	            row.setTag(wrapper);
	            if (dataList.size() > 0 && !mBusy) {
	                // 列表空闲时才填充数据
	                HashMap<String, String> busRouteBean = dataList.get(position);
	                setViewByWrapper(busRouteBean, wrapper);
	            }

	            return row;
	        }

	       
	    }

	    /**
	     * Empty; only the scroll state changes are acted on.
	     */
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	    }

	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	        
	        switch (scrollState) {
	        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
	            mBusy = false;

	            // Child i on screen shows dataList entry first + i, e.g. with first = 5 and 3
	            // children, entries 5, 6 and 7 are filled.
	            int first = view.getFirstVisiblePosition();
	            int count = view.getChildCount();
	            for (int i = 0; i < count; i++) {
	                View layout = view.getChildAt(i);
	                MyWrapper wrapper = (MyWrapper) layout.getTag();
	                HashMap<String, String> UsRouteBean = dataList.get(first + i);
	                setViewByWrapper(UsRouteBean, wrapper);

	            }
	            break;
	        // Both fling and touch scrolling set mBusy so getView skips filling text until the
	        // list stops.
	        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
	            mBusy = true;
	            break;
	        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
	            mBusy = true;
	            break;
	        }
	    }

	    /**
	     * 为wrapper 填充数据
	     */
	    public void setViewByWrapper(HashMap<String, String> map, MyWrapper wrapper) {

	        String roadNameField = map.get("roadNameField");
	        if (roadNameField != null && !roadNameField.trim().equals("null")) {
	            wrapper.getTxt1().setText(map.get("roadNameField"));
	        } else {
	            wrapper.getTxt1().setText("");
	        }
	        String roadNumberField = map.get("roadNumberField");
	        if (roadNumberField != null && !roadNumberField.trim().equals("null")) {
	            wrapper.getTxt2().setText(map.get("roadNumberField"));
	        } else {
	            wrapper.getTxt2().setText("");
	        }
	        String roadDescField = map.get("roadDescField");
	        if (roadDescField != null && !roadDescField.trim().equals("null")) {
	            wrapper.getTxt3().setText(map.get("roadDescField"));
	        } else {
	            wrapper.getTxt3().setText("");
	        }
	    }

	    /**
	     * Which dropdown is open: 0 none, 1 start city, 2 end city; pressing the same button again
	     * closes it.
	     */
	    int btnChoise = 0;
	    List<String> eventList = new ArrayList<String>();
	    
	    /**
	     * 下拉菜单点击事件
	     * 
	     * @param v
	     */
	    public void menuClick(View v) {
	        // With no cities loaded there is no dropdown to open.
	        if (spinAdapter == null) {
	            return;
	        }
	        switch (v.getId()) {
	        case R.id.spinner_1:

	            if (btnChoise != 1) {
	                lin_spinner1.setBackgroundResource(R.drawable.port_spinner_bg1_d);
	                lin_spinner2.setBackgroundResource(R.drawable.port_spinner_bg2_u);
	                text_spinner2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_down, 0);
	                text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_up, 0);
	                // Type 1 tells the item click to write into the start label; the list is
	                // aligned left under the start button.
	                spinAdapter.setType(1);
	                linear_spinner.setVisibility(View.VISIBLE);
	                linear_spinner.setGravity(Gravity.LEFT);
	                spinnerListView.setAdapter(spinAdapter);
	                btnChoise = 1;
	            } else {
	                lin_spinner1.setBackgroundResource(R.drawable.port_spinner_bg1_u);
	                linear_spinner.setVisibility(View.GONE);
	                text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_down, 0);
	                btnChoise = 0;
	            }
	            break;
	        case R.id.spinner_2:
	            // Opening the end-city list resets the start button and aligns the list to the
	            // right under the end button.
	            if (btnChoise != 2) {
	                lin_spinner1.setBackgroundResource(R.drawable.port_spinner_bg1_u);
	                lin_spinner2.setBackgroundResource(R.drawable.port_spinner_bg2_d);

	                spinAdapter.setType(2);

	                linear_spinner.setVisibility(View.VISIBLE);
	                linear_spinner.setGravity(Gravity.RIGHT);
	                text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_down, 0);
	                text_spinner2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_up, 0);
	                spinnerListView.setAdapter(spinAdapter);
	                btnChoise = 2;
	            } else {
	                lin_spinner2.setBackgroundResource(R.drawable.port_spinner_bg2_u);
	                text_spinner2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_down, 0);
	                linear_spinner.setVisibility(View.GONE);
	                btnChoise = 0;
	            }
	            break;
	        }

	    }

	    /**
	     * 显示更多
	     * 
	     * @param view
	     */
	    public void toList(View view) {
	        // Toggles the overlay between shown and hidden.
	        if (line_more.getVisibility() == View.GONE) {
	            line_more.setVisibility(View.VISIBLE);
	        } else {
	            line_more.setVisibility(View.GONE);
	        }
	    }

	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Back with the overlay shown only hides it and returns false without calling super;
	        // otherwise the key is handled by the parent class.
	        if (keyCode == KeyEvent.KEYCODE_BACK && line_more.getVisibility() == View.VISIBLE) {
	            line_more.setVisibility(View.GONE);
	        } else {
	            return super.onKeyDown(keyCode, event);
	        }
	        return false;
	    }

	    public void mainMoreClick(View view) {
	        // The overlay is hidden first, then the chosen screen is started.
	        line_more.setVisibility(View.GONE);
	        switch (view.getId()) {
	        case R.id.main_more_menu2:
	        	Utils.startActivity(context, HightWay_Menu2_1Activity.class);
	            break;
	        case R.id.main_more_menu3:
	        	Utils.startActivity(context, HightWay_Menu3_1Activity.class);
	        	
	            break;
	        case R.id.main_more_menu4:
	        	Utils.startActivity(context, HightWay_Menu4_1Activity.class);
	        	
	            break;
	        case R.id.main_more_menu5:
	        	Utils.startActivity(context, HightWay_EventActivity.class);
	            break;

	        }

	    }

	}
