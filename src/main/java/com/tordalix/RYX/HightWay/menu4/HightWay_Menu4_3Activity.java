/*
 * Lists the service areas along one road. The road's map arrives as a serializable extra: its
 * roadNameField becomes the title and its roadCodeField keys a getServiceAreaList web service call
 * made in a background task. That task fills dataList with one string map per area while loading
 * dialog 98 shows, and the back button or the dialog's back key cancel it. Once it finishes, a
 * count label is set and an adapter binds each row's name, road, picture and up to five service
 * icons, holding off while the list scrolls. Tapping a row passes that area's map to
 * HightWay_Menu4_4Activity.
 */
package com.tordalix.RYX.HightWay.menu4;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.cache.FileService;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HightWay_Menu4_3Activity extends M1Activity{
	
	/**
	 * Replaced in onCreate by the map the previous screen sent. Only roadNameField and
	 * roadCodeField are read from it here.
	 */
	HashMap<String, String> roadMap = new HashMap<String, String>();
	
	ListView listView;
	MyListAdapter adapter;
	List<HashMap<String,String>> dataList = new ArrayList<HashMap<String,String>>();
	TextView txt1;
	MyAsyc getData;
	Bitmap bgBitmap;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the road-section screen's layout, so text_title, txt1 and listView are the same
		// views as there.
		setContentView(R.layout.hightway_menu4_2);
		// Unchecked cast: the extra must be the HashMap<String,String> the caller put under
		// roadMap.
		roadMap = (HashMap<String, String>) getIntent().getExtras().getSerializable("roadMap");
		
		TextView txtTitle = (TextView)findViewById(R.id.text_title);
		txtTitle.setText(roadMap.get("roadNameField"));
		
		txt1 = (TextView)findViewById(R.id.txt1);
		
		// The placeholder drawable is unwrapped to a Bitmap once and passed to
		// FileService.getBitmap for every row. The cast holds only while hightway_no_pic is a
		// bitmap resource.
		Drawable bgDrawable = getResources().getDrawable(R.drawable.hightway_no_pic);
		BitmapDrawable bitmapDrawable = (BitmapDrawable)bgDrawable;
		bgBitmap = bitmapDrawable.getBitmap();
		
		getData = new MyAsyc();
		getData.execute("");
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The key is still roadMap, but the value is now a service-area map. The next
				// screen therefore gets area fields such as latField and picField, not road
				// fields.
				bundle.putSerializable("roadMap", dataList.get(position));
				Utils.startActivity(context, bundle, HightWay_Menu4_4Activity.class);
				
			}
		});
	}
	/**
	 * Cancelling here means onCancelled runs instead of onPostExecute, so the finished task does
	 * not fill the list of a closing screen.
	 */
	@Override
	public void back(View v) {
		if(getData!=null){
			getData.cancel(true);
		}
		super.back(v);
	}
	
	/**
	 * Same dialogs as the road-section screen: 97 for GPS positioning and 98 for loading data. Any
	 * other id goes to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
		case 97://GPS定位
			ProgressDialog gpsDialog = new ProgressDialog(this);
			gpsDialog.setMessage(getString(R.string.log_Gps));
			gpsDialog.setIndeterminate(true);
			gpsDialog.setCancelable(false);
			dialog = gpsDialog;
			// The dialog is not cancelable, so this listener is the only way out. It consumes
			// every key, and on BACK it closes the dialog and cancels the task.
			gpsDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){  
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {   
					if(keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
						if(getData!=null){
							getData.cancel(true);
						}
					}
					return true;
				}   
			});
			break;
		case 98://加载数据提示
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.log_progress));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			dialog = progressDialog;
			// BACK closes the loading dialog and cancels the request; every other key is
			// swallowed.
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){  
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {   
					if(keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
						if(getData!=null){
							getData.cancel(true);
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
	/**
	 * Runs the service-area query off the UI thread. Results go into dataList; the parameter and
	 * return value are not used.
	 */
	public class MyAsyc extends AsyncTask <String, String, String> {
		  protected String doInBackground(String...param) {
			  // Clearing first makes a rerun replace the old rows instead of adding to them.
			  dataList.clear();
			  HashMap<String, String> map = Utils.getPublicMap(sysApplication);
			  String method = "getServiceAreaList";
			  // roadCode comes from the previous screen's roadCodeField. serviceAreaID is sent as
			  // an empty string.
			  map.put("roadCode", roadMap.get("roadCodeField"));
			  map.put("serviceAreaID", "");
			  try {
				  // Any failure, including a missing one of the eighteen keys below (getString
				  // throws), lands in the catch. Rows parsed before it stay in dataList.
				  String strResult = WebServiceUtil.webServiceRequestTemplate(context, sysApplication, method, map);
				  
				  JSONObject jObject = new JSONObject(strResult);
				  
				  JSONArray resultListField = jObject.getJSONArray("resultListField");
				  for (int i = 0; i < resultListField.length(); i++) {
					JSONObject jsonObject = resultListField.getJSONObject(i);
					HashMap<String, String> rtnMap = new HashMap<String, String>();
					rtnMap.put("addTimeField", jsonObject.getString("addTimeField"));
					rtnMap.put("addressField", jsonObject.getString("addressField"));
					rtnMap.put("detailField", jsonObject.getString("detailField"));
					rtnMap.put("endNodeIdField", jsonObject.getString("endNodeIdField"));
					rtnMap.put("idField", jsonObject.getString("idField"));
					rtnMap.put("latField", jsonObject.getString("latField"));
					rtnMap.put("lonField", jsonObject.getString("lonField"));
					rtnMap.put("mobileInfoField", jsonObject.getString("mobileInfoField"));
					rtnMap.put("nameField", jsonObject.getString("nameField"));
					rtnMap.put("picField", jsonObject.getString("picField"));
					rtnMap.put("roadAreaField", jsonObject.getString("roadAreaField"));
					rtnMap.put("roadCodeField", jsonObject.getString("roadCodeField"));
					rtnMap.put("roadNameField", jsonObject.getString("roadNameField"));
					rtnMap.put("serviceInfoField", jsonObject.getString("serviceInfoField"));
					rtnMap.put("serviceStatusField", jsonObject.getString("serviceStatusField"));
					rtnMap.put("startNodeIdField", jsonObject.getString("startNodeIdField"));
					rtnMap.put("telphoneField", jsonObject.getString("telphoneField"));
					rtnMap.put("typeIdField", jsonObject.getString("typeIdField"));
					
					dataList.add(rtnMap);
				  }
			  } catch (Exception e) {
				  e.printStackTrace();
			  }
			  return null;
		  }
		  protected void onPostExecute(final String result) {
			  // removeDialog drops dialog 98 entirely, so the next showDialog(98) builds a fresh
			  // one.
			  removeDialog(98);
			  // Unlike the road screen, the count is set before the empty check, so zero results
			  // still show 共有0个服务区.
			  txt1.setText("共有"+dataList.size()+"个服务区");
			  if(dataList.size()>0){
				  adapter = new MyListAdapter(context);
				  listView.setAdapter(adapter);
			  }
			  super.onPostExecute(result);
		  }
		  protected void onPreExecute() {		
			  showDialog(98);
			  super.onPreExecute();
		  }	
	}
	
	/**
	 * True while the list is dragged or flung. getView then leaves rows unfilled, and the idle
	 * branch below binds them.
	 */
	boolean mBusy = false;
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
        	mBusy = false;
        	// Child i shows data position first + i. With first = 2 and 4 children, entries 2 to 5
        	// are bound into the wrappers stored as row tags.
        	int first = view.getFirstVisiblePosition();
        	int count = view.getChildCount();
        	for (int i = 0; i < count; i++) {
        		View t = view.getChildAt(i);
        		MyWrapper wrapper = (MyWrapper) t.getTag();
        		HashMap<String,String> usRouteBean = dataList.get(first + i);
        		setViewByWrapper(usRouteBean,wrapper);
        	}
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            mBusy = true;
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 滑行
            mBusy = true;
            break;
		}
	}
	/**
	 * Binds the area name and road name as given, asks FileService.getBitmap to load picField into
	 * img1 with the shared placeholder bitmap, then shows one icon for each service code found in
	 * serviceInfoField.
	 */
	public void setViewByWrapper(HashMap<String,String> map,MyWrapper wrapper){
		
		wrapper.getTxt1().setText(map.get("nameField"));
		wrapper.getTxt2().setText(map.get("roadNameField"));
		FileService.getBitmap(map.get("picField"), wrapper.getImg1(), bgBitmap,0);
		
		boolean isHs0001 = false;
		boolean isHs0002 = false;
		boolean isHs0003 = false;
		boolean isHs0004 = false;
		boolean isHs0005 = false;
		// each ';'-separated entry starts with a service code that selects an icon
		String serviceInfoField = map.get("serviceInfoField");
		if(serviceInfoField!=null && !serviceInfoField.trim().equals("")){
			// indexOf(...) == 0 is a prefix test, and the order of entries does not matter. For
			// example, "1000a;1003b" sets only the first and fourth flags. Entries with other
			// prefixes are ignored, and a blank field leaves all five flags false.
			String[] temps = serviceInfoField.split(";");
			for(int i=0;i<temps.length;i++){
				if(temps[i].indexOf("1000")==0){
					isHs0001 = true;
				}else if(temps[i].indexOf("1001")==0){
					isHs0002 = true;
				}else if(temps[i].indexOf("1002")==0){
					isHs0003 = true;
				}else if(temps[i].indexOf("1003")==0){
					isHs0004 = true;
				}else if(temps[i].indexOf("1004")==0){
					isHs0005 = true;
				}
			}
		}
		// Visibility is set in both branches, so each icon depends only on this row's codes. GONE
		// hides an absent service without leaving a gap.
		if(isHs0001){
			wrapper.getHS0001().setVisibility(View.VISIBLE);
		}else{
			wrapper.getHS0001().setVisibility(View.GONE);
		}
		if(isHs0002){
			wrapper.getHS0002().setVisibility(View.VISIBLE);
		}else{
			wrapper.getHS0002().setVisibility(View.GONE);
		}
		if(isHs0003){
			wrapper.getHS0003().setVisibility(View.VISIBLE);
		}else{
			wrapper.getHS0003().setVisibility(View.GONE);
		}
		if(isHs0004){
			wrapper.getHS0004().setVisibility(View.VISIBLE);
		}else{
			wrapper.getHS0004().setVisibility(View.GONE);
		}
		if(isHs0005){
			wrapper.getHS0005().setVisibility(View.VISIBLE);
		}else{
			wrapper.getHS0005().setVisibility(View.GONE);
		}
	}
	
	/**
	 * Wraps one inflated row and finds each child by id on every getter call. It is kept as the
	 * row's tag so the idle scroll pass can rebind it.
	 */
	private class MyWrapper{
		View row = null;public MyWrapper(View row){this.row = row;}
		public View getRow(){return this.row;}
		public LinearLayout getLinearTop(){return (LinearLayout) row.findViewById(R.id.linear_top);}
		public TextView getTxt1(){return (TextView)row.findViewById(R.id.txt1);}
		public TextView getTxt2(){return (TextView)row.findViewById(R.id.txt2);}
		public ImageView getImg1(){return (ImageView)row.findViewById(R.id.img1);}
		public ImageView getHS0001(){return (ImageView)row.findViewById(R.id.hs0001);}
		public ImageView getHS0002(){return (ImageView)row.findViewById(R.id.hs0002);}
		public ImageView getHS0003(){return (ImageView)row.findViewById(R.id.hs0003);}
		public ImageView getHS0004(){return (ImageView)row.findViewById(R.id.hs0004);}
		public ImageView getHS0005(){return (ImageView)row.findViewById(R.id.hs0005);}
	}
	
	private class MyListAdapter extends BaseAdapter{
		int currentIndex = -1;
		private Context mContext;
		public MyListAdapter(Context context){
			this.mContext = context;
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
		
		public void setCurrentIndex(int index){
			currentIndex = index;
		}
		public int getCurrentIndex(){
			return currentIndex;
		}
		
		/**
		 * Inflates a new hightway_menu4_3_item1 row for each call and stores its wrapper as the
		 * tag for the idle rebind.
		 */
		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
            View view = ((Activity)mContext).getLayoutInflater().inflate(R.layout.hightway_menu4_3_item1, parent, false);
            MyWrapper wrapper = new MyWrapper(view);
            ((View) view).setTag(wrapper);
            // Binding, including the image request, happens only when the list is not scrolling.
            // Rows built during a fling stay empty until the idle pass fills them.
            if(dataList.size()>0&&!mBusy){
            	HashMap<String,String> busRouteBean = dataList.get(position);
	            setViewByWrapper(busRouteBean,wrapper);
            }
            return view;
		}
	}
}
