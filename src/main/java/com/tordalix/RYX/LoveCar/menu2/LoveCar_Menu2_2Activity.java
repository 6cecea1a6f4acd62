/*
 * Shows a paged list of companies that match a city code, an area code and a keyword taken from
 * the launching bundle. Each page is fetched in a MyAsyc task that calls the searchNearByComp web
 * service, parses the companyListField array into rows and reads the last page number. Rows reach
 * the shared dataList only in onPostExecute on the UI thread, and MyListAdapter draws from that
 * list. Scrolling for more raises pageIndex and starts a new task, cancelling the previous one.
 * Tapping a row offers to call its telephone number.
 */
package com.tordalix.RYX.LoveCar.menu2;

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

public class LoveCar_Menu2_2Activity extends M1Activity 
implements PullDownView.OnPullDownListener 
{
	PullDownView mPullDownView;
	ListView listView;

	MyListAdapter adapter;
	Intent intent;

	/**
	 * Grows page by page, is never cleared, and is read both by the adapter and by the row click
	 * handler.
	 */
	List<HashMap<String, String>> dataList = new ArrayList<HashMap<String,String>>();
	MyAsyc myAsyc;

	String key = "";
	String city = "";
	String aera = "";
	int pageSize  = 10;
	int pageIndex = 1;
	/**
	 * Updated from pageInfoField after each successful parse; the footer is hidden once pageIndex
	 * reaches it.
	 */
	int lastPage  = 0;

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lovecar_menu2_2);

		mPullDownView = (PullDownView) findViewById(R.id.listView);
		mPullDownView.setOnPullDownListener(this);

		listView = mPullDownView.getListView();
		adapter = new MyListAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, 
					long id) 
			{
				final String telephone = dataList.get(position).get("telephone");
				// An empty or whitespace-only number shows a toast and no dialog.
				if (telephone.trim().length() == 0) 
				{
					Toast.makeText(context, "当前手机号码为空", Toast.LENGTH_LONG).show();
					return;
				}
				new AlertDialog.Builder(context).setTitle("系统提示")//设置对话框标题  
                .setMessage("是否拨打电话: " + telephone + " ?")//设置显示的内容  
                .setPositiveButton("是",new DialogInterface.OnClickListener()//添加按钮  
                {  
                     public void onClick(DialogInterface dialog, int which)//确定按钮的响应事件  
                     {
                    	 try 
                    	 {
                    		 // ACTION_CALL dials directly; if the activity cannot be started, the
                    		 // exception is caught and a toast is shown instead.
                    		 Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:"+ telephone));  
                    		 startActivity(phoneIntent);
						 } 
                    	 catch (Exception e) 
                    	 {
                    		 Toast.makeText(context, "该设备不支持打电话功能", Toast.LENGTH_SHORT).show();
						}
                     }

                }).setNegativeButton("否",new DialogInterface.OnClickListener()  
                {  
                    public void onClick(DialogInterface dialog, int which)//响应事件  
                    {  
                    }  

                }).show();//在按键响应事件中显示此对话框  

			}
		});

		intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// These keys are written by the search screen; city and aera hold codes, or empty strings
		// when no filter was chosen.
		key = bundle.getString("key");
		city = bundle.getString("city");
		aera = bundle.getString("aera");

		myAsyc = new MyAsyc();
		myAsyc.execute();
	}

	/**
	 * Pull-down refresh does nothing here; the list only changes through onMore.
	 */
	public void onRefresh() 
	{

	}

	public void onMore()
	{
		// The index is raised before the task starts so doInBackground sends the new page.
		// Example: page 2 fails, onPostExecute drops it back to 1, and the next scroll asks for
		// page 2 again.
		pageIndex++;

		if (myAsyc != null) 
		{
			// A cancelled AsyncTask runs onCancelled instead of onPostExecute, so its rows never
			// reach dataList.
			myAsyc.cancel(true);
		}
		myAsyc = new MyAsyc();
		myAsyc.execute();
	}

	public class MyAsyc extends AsyncTask<String, String, String>
	{
		HashMap<String, String> map;
		boolean failed = false;
		// rows parsed by this task; they reach the adapter's list on the UI thread
		List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		protected String doInBackground(String... params) 
		{
			// pageIndex and pageSize are read on the background thread when the request map is
			// built.
			HashMap<String, String> map = Utils.getPublicMap(sysApplication);
			map.put("key", key);
			map.put("type", "105");
			map.put("cityCode", city);
			map.put("areaCode", aera);
			map.put("pageSize", pageSize+ "");
			map.put("pageIndex", pageIndex+ "");
			map.put("tag", "");
			getData(map, "searchNearByComp", "companyListField");
			return null;
		}
		
		protected void onPostExecute(String result) 
		{
			// Removes the progress dialog shown in onPreExecute.
			removeDialog(98);
			// A failed later page is dropped and asked for again on the next scroll.
			if (failed && pageIndex > 1)
			{
				pageIndex--;
				rows.clear();
			}
			// On a failed first page pageIndex stays 1 and any rows parsed before the failure are
			// kept.
			dataList.addAll(rows);
			
			// Only an empty dataList closes the screen, so an empty later page leaves the earlier
			// rows on view.
			if (dataList.size()>0) 
			{
				adapter.notifyDataSetChanged();
				mPullDownView.enableAutoFetchMore(true, 1);

				// Example: lastPageField 3 means that after the third page loads, the footer is
				// hidden.
				if (pageIndex == lastPage) 
				{
					mPullDownView.setHideFooter();
				}
				mPullDownView.notifyDidMore();
			}
			else
			{
				Toast.makeText(context, "查無資料", Toast.LENGTH_SHORT).show();
				finish();
			}
			super.onPostExecute(result);
		}

		protected void onPreExecute()
		{
			// Dialog 98 is shown for every fetch, including pages loaded by onMore.
			showDialog(98);
			super.onPreExecute();
		}

		/**
		 * Any request or parse failure is caught, logged and marks the task as failed. Rows parsed
		 * before the failure stay for the first page; a later page's are dropped. lastPage keeps
		 * its old value.
		 */
		public void getData(HashMap<String, String> map, String method, String listTag)
		{
			try 
			{
				String strResult = WebServiceUtil.webServiceRequestTemplate(context, sysApplication, method, map);

				JSONObject jsonResultObject = new JSONObject(strResult);

				JSONArray illegalListField = jsonResultObject.getJSONArray(listTag);

				int length = illegalListField.length();

				for (int i = 0; i < length; i++) 
				{
					JSONObject jsonObject = illegalListField.getJSONObject(i);
					HashMap<String, String> rtnMap = new HashMap<String, String>();
					// getString throws when a field is absent; the catch below then marks the task
					// failed, and rows added before it stay in rows.
					rtnMap.put("name", jsonObject.getString("nameField"));
					rtnMap.put("address", jsonObject.getString("addressField"));
					rtnMap.put("telephone", jsonObject.getString("telephoneField"));

					String markField = jsonObject.getString("markField");
					// mContent is filled only when markField is "1", otherwise an empty string so
					// the third text view shows nothing.
					if ("1".equals(markField)) 
					{
						rtnMap.put("mContent", jsonObject.getString("mContentField"));
					}
					else
					{
						rtnMap.put("mContent", "");
					}

					rows.add(rtnMap);
				}
				
				JSONObject pageInfoField = jsonResultObject.getJSONObject("pageInfoField");
				if (pageInfoField != null) 
				{
					// A non-numeric lastPageField throws here after all rows are parsed, so the
					// page still counts as failed.
					lastPage = Integer.parseInt(pageInfoField.getString("lastPageField"));
				}

			} 
			catch (Exception e) 
			{
				failed = true;
				e.printStackTrace();
			}
		}
	}

	@Override
	public void back(View view) 
	{
		// Cancels the running fetch before leaving so its result is not delivered to this screen.
		if (myAsyc != null) 
		{
			myAsyc.cancel(true);
		}
		super.back(view);
	}

	private class MyListAdapter extends BaseAdapter 
	{
		private Context mContext;
		int currentIndex = -1;

		public MyListAdapter(Context context) 
		{
			super();
			this.mContext = context;
		}

		public int getCount() 
		{
			// Counts dataList, so appended rows appear after notifyDataSetChanged.
			return dataList.size();
		}

		public Object getItem(int position) 
		{
			// Returns the position, not the row; callers read rows from dataList themselves.
			return position;
		}

		public long getItemId(int position) 
		{
			return position;
		}

		public void setCurrentIndex(int index)
		{
			currentIndex = index;
		}

		public int getCurrentIndex()
		{
			return currentIndex;
		}

		public View getView(int position, View contentView, ViewGroup parent)
		{
			// A new row view is inflated on each call and contentView is not reused; each row gets
			// its own wrapper as its tag.
			View v = ((Activity) mContext).getLayoutInflater().inflate(R.layout.lovecar_menu2_2_item, parent, false);
			final MyWrapper wrapper = new MyWrapper(v);
			v.setTag(wrapper);

			if (dataList.size() > 0)
			{
				HashMap<String, String> map = dataList.get(position);
				wrapper.getTextView(1).setText(map.get("name"));
				wrapper.getTextView(2).setText(map.get("address"));
				wrapper.getTextView(3).setText(map.get("mContent"));

				// Each of the three fields gets its own fixed colour.
				wrapper.getTextView(1).setTextColor(Color.parseColor("#0489ff"));
				wrapper.getTextView(2).setTextColor(Color.parseColor("#949496"));
				wrapper.getTextView(3).setTextColor(Color.parseColor("#fb6264"));
			}
			return v;
		}	
	}

	public class MyWrapper
	{
		View v;
		TextView text1,text2,text3;
		LinearLayout call;

		public MyWrapper(View v)
		{
			this.v = v;
		}

		/**
		 * Indexes 1 to 3 map to text1 to text3; any other index returns null.
		 */
		public TextView getTextView(int i)
		{
			if (1 == i)
				return getTextView(this.text1, R.id.text1);
			else if (2 == i)
				return getTextView(this.text2, R.id.text2);
			else if (3 == i)
				return getTextView(this.text3, R.id.text3);
			return null;
		}

		public TextView getTextView(TextView tv, int id)
		{
			if (tv == null) 
			{
				tv =  (TextView) v.findViewById(id);
			}
			return tv;
		}

		public LinearLayout getLinearLayout()
		{
			if (call == null) 
			{
				// Looked up once and kept in the field for later calls.
				call = (LinearLayout) v.findViewById(R.id.call);
			}
			return call;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
		switch (id) 
		{
		case 97:
			ProgressDialog progress = new ProgressDialog(this);
			dialog = progress;
			progress.setMessage(getString(R.string.log_Gps));
			progress.setIndeterminate(true);
			progress.setCancelable(false);
			progress.setOnKeyListener(new DialogInterface.OnKeyListener() 
			{
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) 
						{
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();

						if (myAsyc != null) 
						{
							myAsyc.cancel(true);
						}
					}
					// Returning true consumes every key event, not only back.
					return true;
						}
			});
			break;
		case 98:
			ProgressDialog progress2 = new ProgressDialog(this);
			dialog = progress2;
			progress2.setMessage(getString(R.string.log_progress));
			progress2.setIndeterminate(true);
			progress2.setCancelable(false);
			progress2.setOnKeyListener(new DialogInterface.OnKeyListener() 
			{
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) 
						{
					if (keyCode == KeyEvent.KEYCODE_BACK) 
					{
						dialog.cancel();

						if (myAsyc != null) 
						{
							myAsyc.cancel(true);
						}
					}
					return true;
						}
			});
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
}
