/*
 * Shows the user's saved bus routes and saved stops in two collapsible lists, reloaded from the
 * local BusRouteTb store every time the activity resumes. Tapping a route runs MyAsyc, which looks
 * the route up by name through the "getBusByWord" web service; it then opens BusSelectDetail, or
 * drops the favourite when the reply's route array is empty. Tapping a stop opens BusSelect with
 * the stop name. Rows are filled by the two setViewByWrapper overloads, which also wire a remove
 * button. The adapters, scroll handler and background task share lineList, stationsBeanList,
 * index, clickType and mBusy.
 */
package com.tordalix.RYX.Bus.favorite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.search.core.AMapException;
import com.amap.api.search.geocoder.Geocoder;
import com.tordalix.RYX.Bus.BusM1Activity;
import com.tordalix.RYX.Bus.BusRouteBean;
import com.tordalix.RYX.Bus.BusStationsBean;
import com.tordalix.RYX.Bus.db.BusRouteTb;
import com.tordalix.RYX.Bus.select.BusSelect;
import com.tordalix.RYX.Bus.select.BusSelectDetail;
import com.tordalix.RYX.Bus.utils.Utils;
import com.tordalix.RYX.R;
import com.tordalix.RYX.webservice.WebServiceUtil;
import com.tordalix.RYX.utils.AMapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述 收藏
 * 
 */

public class BusFavoriteMain extends BusM1Activity {
	/**
	 * Holds this activity; the database helpers, dialogs and Toasts use it, and the adapters cast
	 * it to Activity to get a layout inflater.
	 */
	private Context context;
	private MyListAdapter adapter;
	private MyBusListAdapter adapterBus;
	private ListView listView,listViewBus;
	/**
	 * Favourite routes, refilled by queryRoute; MyListAdapter reads this list directly, so row
	 * positions match list indexes.
	 */
	private List<BusRouteBean> lineList  = new ArrayList<BusRouteBean>();

	/**
	 * Position of the last tapped row; MyAsyc.onPostExecute uses it to pick which lineList entry
	 * to delete when the lookup finds no route, and tabClick resets it to 0.
	 */
	int index = 0;
	LinearLayout lineBus,lineRoute;
	ImageView img_bus,img_route;
	/**
	 * Favourite stops, refilled by queryBus and read directly by MyBusListAdapter.
	 */
	List<BusStationsBean> stationsBeanList  = new ArrayList<BusStationsBean>();

	/**
	 * Set to 1 by the lineBus tab and 2 by the lineRoute tab; onScrollStateChanged reads it to
	 * choose which list's beans to rebind.
	 */
	int clickType = 1;
  int busList=0;
  int intLine=0;
   /**
    * True while a list is touch-scrolling or flinging; the adapters leave newly inflated rows
    * unbound while it is set, and the idle case of onScrollStateChanged fills them later.
    */
   boolean mBusy = false;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_favorite);
		// The launching intent must carry extras with a "title" string, which becomes the header
		// text.
		Bundle bundle = getIntent().getExtras();
		String title = bundle.getString("title");

		TextView txtTitle = (TextView) findViewById(R.id.text_title);
		txtTitle.setText(title);
		
		lineBus=(LinearLayout) findViewById(R.id.lineBus);
		lineRoute=(LinearLayout) findViewById(R.id.lineRoute);
		img_bus=(ImageView)findViewById(R.id.img_bus);
		img_route=(ImageView)findViewById(R.id.img_route);

		ImageView titleFav = (ImageView) findViewById(R.id.btn_title_favorite);
		titleFav.setVisibility(View.GONE);

		context = this;

		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores the tapped position as the adapter's current index, then starts a fresh
				// MyAsyc with the route name; the outcome is handled in MyAsyc.onPostExecute on
				// the UI thread.
				index = position;
				adapter.setCurrentIndex(index);
				adapter.notifyDataSetChanged();
				
					MyAsyc myAsyc = new MyAsyc();
					myAsyc.execute(new String[] { lineList.get(position).getName() });
				
			}
		});
		listViewBus = (ListView) findViewById(R.id.listViewBus);
		// The stop list starts hidden; tabClick toggles it.
		listViewBus.setVisibility(View.GONE);
		listViewBus.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				index = position;
				adapter.setCurrentIndex(index);
				adapter.notifyDataSetChanged();

				// The stop name is passed to BusSelect under the "key" extra.
				Bundle bundle = new Bundle();
				bundle.putString("key", stationsBeanList.get(position).getName());
				Utils.startActivity(context, bundle, BusSelect.class);
			}
		});
	}
	
	/**
	 * Handles taps on the two tab headers: each tap hides the other list and sets that list's icon
	 * to closed, then toggles its own list and icon between open and closed, so at most one list
	 * is visible afterwards.
	 */
	public void tabClick(View v){
		switch (v.getId()) {
		case R.id.lineBus:
			clickType = 1;
			index = 0;
			listView.setVisibility(View.GONE);
			img_route.setImageResource(R.drawable.bus_close);
			if ( listViewBus.getVisibility()==View.GONE) {
				if (stationsBeanList.size()==0) {
					listViewBus.setVisibility(View.GONE);
				}
				listViewBus.setVisibility(View.VISIBLE);
				img_bus.setImageResource(R.drawable.bus_open);
			}else{
				listViewBus.setVisibility(View.GONE);
				img_bus.setImageResource(R.drawable.bus_close);
			}
			break;
		case R.id.lineRoute:
			clickType = 2;
			index = 0;
			listViewBus.setVisibility(View.GONE);
			img_bus.setImageResource(R.drawable.bus_close);
			if (listView.getVisibility()==View.GONE) {
				listView.setVisibility(View.VISIBLE);
				img_route.setImageResource(R.drawable.bus_open);
			}else{
				listView.setVisibility(View.GONE);
				img_route.setImageResource(R.drawable.bus_close);
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		// Both lists are rebuilt on each resume, so favourites added or removed on other screens
		// appear when the user returns.
		queryRoute();
		queryBus();
		super.onResume();
	}

	/**
	 * 
	 * 功能描述 查询收藏的线路
	 */
	public void queryRoute() {
		// Cleared first so that repeated reloads do not duplicate rows.
		lineList.clear();

		BusRouteTb busRouteTb = new BusRouteTb(context);
		Cursor cursor = busRouteTb.selectTB_BusRoute("", "");

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BusRouteBean busRouteBean = new BusRouteBean();
				busRouteBean.setID(cursor.getString(cursor.getColumnIndex("ID")));
				busRouteBean.setCityID(cursor.getString(cursor.getColumnIndex("CityID")));
				busRouteBean.setName(cursor.getString(cursor.getColumnIndex("Name")));
				busRouteBean.setType(cursor.getString(cursor.getColumnIndex("Type")));
				busRouteBean.setPrice(cursor.getString(cursor.getColumnIndex("Price")));
				busRouteBean.setStart(cursor.getString(cursor.getColumnIndex("Start")));
				busRouteBean.setEnd(cursor.getString(cursor.getColumnIndex("End")));
				busRouteBean.setCompany(cursor.getString(cursor.getColumnIndex("Company")));
				// Removes the closing quote together with the 发车时间 label, and the opening quote,
				// from the stored text; setViewByWrapper later splits the result on '|'.
				busRouteBean.setOperationTime(cursor.getString(cursor.getColumnIndex("OperationTime"))
						.replace("”发车时间", "").replace("“", ""));

				lineList.add(busRouteBean);
				cursor.moveToNext();
			}
		}
		// The cursor is closed through the helper once all rows are copied into beans.
		busRouteTb.close(cursor);
		// A new adapter is created and attached on every reload, which redraws the list from the
		// refilled lineList.
		adapter = new MyListAdapter(context);
		listView.setAdapter(adapter);
	}
	

	/**
	 * 
	 * 功能描述 查询收藏的站点
	 */
	public void queryBus() {
		// Cleared first for the same reason as in queryRoute.
		stationsBeanList.clear();

		BusRouteTb busRouteTb = new BusRouteTb(context);
		Cursor cursor = busRouteTb.selectTB_BusStations("", "");

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BusStationsBean busRouteBean = new BusStationsBean();
				busRouteBean.setID(cursor.getString(cursor.getColumnIndex("ID")));
				busRouteBean.setCityID(cursor.getString(cursor.getColumnIndex("CityID")));
				busRouteBean.setName(cursor.getString(cursor.getColumnIndex("Name")));
				busRouteBean.setZCode(cursor.getString(cursor.getColumnIndex("ZCode")));
				busRouteBean.setLNGX(cursor.getString(cursor.getColumnIndex("LNGX")));
				busRouteBean.setLATY(cursor.getString(cursor.getColumnIndex("LATY")));

				stationsBeanList.add(busRouteBean);
				cursor.moveToNext();
			}
		}
		busRouteTb.close(cursor);
		// A new adapter is attached on every reload, so the stop list redraws from the refilled
		// stationsBeanList.
		adapterBus = new MyBusListAdapter(context);
		listViewBus.setAdapter(adapterBus);
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * When scrolling stops, rebinds each visible row from its bean at firstVisiblePosition plus
	 * the child offset; for example, first = 5 and 4 children rebind beans 5 through 8, filling
	 * rows that getView left blank while mBusy was set.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			mBusy = false;
			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();
			for (int i = 0; i < count; i++) {
				View t = view.getChildAt(i);
				// Each row's tag is the MyWrapper that getView attached.
				MyWrapper wrapper = (MyWrapper) t.getTag();
				if (clickType==1) {
					BusRouteBean usRouteBean = lineList.get(first + i);
					setViewByWrapper(usRouteBean, wrapper);
				}else{
					BusStationsBean usRouteBean = stationsBeanList.get(first + i);
					setViewByWrapper(usRouteBean, wrapper);
				}
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mBusy = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			mBusy = true;
			break;
		}
	}
	
	/**
	 * Fills a route row with name, type, the two halves of the operation time, and price. For an
	 * operation time of "06:00|22:00", txt3 gets "06:00" and txt4 gets "22:00"; with no '|', only
	 * txt3 is set and txt4 keeps the text inflated from the layout.
	 */
	public void setViewByWrapper(final BusRouteBean busRouteBean, MyWrapper wrapper) {
		String[] OperationTimes = busRouteBean.getOperationTime().split("\\|");
		wrapper.getTxt1().setText(busRouteBean.getName());
		wrapper.getTxt2().setText(busRouteBean.getType());
		if (OperationTimes!=null) {
			wrapper.getTxt3().setText(OperationTimes[0]);
			if (OperationTimes.length>1) {
				wrapper.getTxt4().setText(OperationTimes[1]);
			}
		}
        wrapper.getTxt5().setText(busRouteBean.getPrice());

		// The remove button deletes the favourite by CityID and ID at once, but the list is only
		// reloaded when the user presses the dialog's confirm button.
		wrapper.getImg().setImageResource(R.drawable.bus_btn_remove);
		wrapper.getImg().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				BusRouteTb tb = new BusRouteTb(context);
				tb.deleteTB_BusRoute(busRouteBean.getCityID(), busRouteBean.getID());
				tb.close();
				new AlertDialog.Builder(context).setTitle("系统消息").setMessage(R.string.log_delFav_success)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								queryRoute();
							}
						}).show();
			}
		});
	}
	
	/**
	 * Fills a stop row: the name goes in txt1, and txt3 is filled later by reverse geocoding LATY
	 * and LNGX on a worker thread. A null or non-numeric coordinate throws during parsing; that
	 * exception is swallowed, so no lookup starts and txt3 keeps its layout text.
	 */
	public void setViewByWrapper(final BusStationsBean busRouteBean, MyWrapper wrapper) {
		wrapper.getTxt1().setText(busRouteBean.getName());
        try {
			new GetAddressByGps(wrapper, Double.parseDouble(busRouteBean.getLATY()), Double.parseDouble(busRouteBean.getLNGX()));
		} catch (Exception e1) {
		}

		// Same remove flow as for routes, but it deletes from the stations table and reloads
		// through queryBus.
		wrapper.getImg().setImageResource(R.drawable.bus_btn_remove);
		wrapper.getImg().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				BusRouteTb tb = new BusRouteTb(context);
				tb.deleteTB_BusStations(busRouteBean.getCityID(), busRouteBean.getID());
				tb.close();
				new AlertDialog.Builder(context).setTitle("系统消息").setMessage(R.string.log_delFav_success)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								queryBus();
							}
						}).show();
			}
		});
	}

	/**
	 * Row adapter over lineList; each position serves as both the item and its id.
	 */
	private class MyListAdapter extends BaseAdapter {
		/**
		 * Written by the click listeners but not read by getView.
		 */
		int currentIndex = -1;
		private Context mContext;

		public MyListAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return lineList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setCurrentIndex(int index) {
			currentIndex = index;
		}

		public int getCurrentIndex() {
			return currentIndex;
		}

		@Override
		public View getView(final int position, View contentView, ViewGroup parent) {
			// Inflates a new row on every call and ignores the recycled view, so each row gets its
			// own MyWrapper; rows inflated while mBusy is set stay unbound until the idle rebind.
			View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.bus_select_item, parent, false);

			MyWrapper wrapper = new MyWrapper(view);

			wrapper.getLinearTop().setBackgroundResource(R.drawable.bus_list_g);
			view.setTag(wrapper);

			if (lineList.size() > 0&&!mBusy) {
				final BusRouteBean busRouteBean1 = lineList.get(position);
				setViewByWrapper(busRouteBean1, wrapper);
			}
			return view;
		}
	}
	/**
	 * Wraps one row view and finds each child by id on every getter call; nothing is cached.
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
			return (LinearLayout) row.findViewById(R.id.linear_top);
		}

		public TextView getTxt1() {
			return (TextView) row.findViewById(R.id.txt1);
		}

		public TextView getTxt2() {
			return (TextView) row.findViewById(R.id.txt2);
		}

		public TextView getTxt3() {
			return (TextView) row.findViewById(R.id.txt3);
		}
		

		public TextView getTxt4() {
			return (TextView) row.findViewById(R.id.txt4);
		}
		public TextView getTxt5() {
			return (TextView) row.findViewById(R.id.txt5);
		}

		public ImageView getImg() {
			return (ImageView) row.findViewById(R.id.item_img);
		}
	}


	/**
	 * Takes a route name, queries "getBusByWord" for the current city, and parses the reply into
	 * busRouteBean; doInBackground returns null on success and "error" on any exception.
	 */
	public class MyAsyc extends AsyncTask<String, String, String> {
		BusRouteBean busRouteBean;
		@Override
		protected String doInBackground(String... params) {
			String flag = null;
			final HashMap<String, String> map = new HashMap<String, String>();
			String method = "getBusByWord";

			// The city id comes from sysApplication, so results are limited to the current city.
			map.put("city", sysApplication.getCityID());

			map.put("wd", params[0]);
			try {
				String strResult = WebServiceUtil.webServiceRequestTemplate(context,
						sysApplication, method, map);
				System.out.println(strResult);
				JSONObject jsonObject = new JSONObject(strResult);

				try {
					// "route" may be an array or a single object. getJSONArray throws
					// JSONException when it is an object, and the catch block then parses it as
					// one. In the array case each iteration overwrites busRouteBean, so the last
					// element wins; an empty array leaves busRouteBean null.
					JSONArray JSONArray1 = jsonObject.getJSONArray("route");

					for (int i = 0; i < JSONArray1.length(); i++) {
						JSONObject jsonRouteObject = JSONArray1.getJSONObject(i);
						busRouteBean = new BusRouteBean();
						busRouteBean.setID(jsonRouteObject.getString("ID"));
						busRouteBean.setCityID(jsonRouteObject.getString("CityID"));
						busRouteBean.setName(jsonRouteObject.getString("Name"));
						busRouteBean.setType(jsonRouteObject.getString("Type"));
						busRouteBean.setPrice(jsonRouteObject.getString("Price"));
						busRouteBean.setStart(jsonRouteObject.getString("Start"));
						busRouteBean.setEnd(jsonRouteObject.getString("End"));
						busRouteBean.setCompany(jsonRouteObject.getString("Company"));
						busRouteBean.setOperationTime(jsonRouteObject.getString("OperationTime").replace("”发车时间", "")
								.replace("“", ""));
					}
				} catch (JSONException e) {
					// If "route" is missing entirely, this call throws too; the outer catch
					// handles it, and the task returns "error".
					JSONObject jsonRouteObject = jsonObject.getJSONObject("route");
					busRouteBean = new BusRouteBean();
					busRouteBean.setID(jsonRouteObject.getString("ID"));
					busRouteBean.setCityID(jsonRouteObject.getString("CityID"));
					busRouteBean.setName(jsonRouteObject.getString("Name"));
					busRouteBean.setType(jsonRouteObject.getString("Type"));
					busRouteBean.setPrice(jsonRouteObject.getString("Price"));
					busRouteBean.setStart(jsonRouteObject.getString("Start"));
					busRouteBean.setEnd(jsonRouteObject.getString("End"));
					busRouteBean.setCompany(jsonRouteObject.getString("Company"));
					busRouteBean.setOperationTime(jsonRouteObject.getString("OperationTime").replace("”发车时间", "")
							.replace("“", ""));
				}

				flag = null;
			} catch (Exception e) {
				e.printStackTrace();
				flag = "error";
			}
			return flag;
		}

		@Override
		protected void onPostExecute(String result) {
			// Removes the dialog shown by onPreExecute, whatever the outcome.
			removeDialog(98);
			// On error only a Toast appears, and the favourite is kept.
			if ("error".equals(result)) {
				Toast.makeText(context, "线路不存在,请重新选择", Toast.LENGTH_SHORT).show();
			} else {
				// A parsed route opens BusSelectDetail with the bean serialized under
				// "busRouteBean".
				if (busRouteBean!=null) {
					Bundle bundle = new Bundle();
					bundle.putString("title", "我的收藏");
					bundle.putSerializable("busRouteBean", busRouteBean);
					Utils.startActivity(context, bundle, BusSelectDetail.class);
				}else{

					// No route came back, so the favourite at the tapped position is deleted and
					// the route list is reloaded before the Toast.
					BusRouteTb busRouteTb = new BusRouteTb(context);
					busRouteTb.deleteTB_BusRoute(lineList.get(index).getCityID(), lineList.get(index).getID());
					busRouteTb.close();
					queryRoute();
					
					Toast.makeText(context, "线路不存在,请重新选择", Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
			}
			
		}

		@Override
		protected void onPreExecute() {
			// Dialog 98 stays up for the whole request; onPostExecute removes it.
			showDialog(98);
			super.onPreExecute();
		}

	}
	
	/** 反编码查询 */
	public class GetAddressByGps{
		/**
		 * Written by the worker thread and read by the handler, which sets it into txt3.
		 */
		String addressName="";
		MyWrapper wrapper;
		/**
		 * The constructor starts the lookup at once; callers do not keep the instance.
		 */
		GetAddressByGps(MyWrapper w,double mlat,double mLon){
			wrapper = w;
			getAddress(mlat, mLon, w);	
		}
		/**
		 * Created without a Looper argument, so it binds to the constructing thread; instances are
		 * built during row binding on the UI thread, so handleMessage can touch views. Both
		 * message codes write addressName, so a failed lookup writes the empty initial value.
		 */
		private Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				wrapper.getTxt3().setText(addressName);
			}
		};

		public void getAddress(final double mlat,final double mLon,final MyWrapper wrapper) {
			Thread myThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						Geocoder coder = new Geocoder(context);
						// Asks the AMap Geocoder for up to three addresses and uses only the
						// first; an empty result sends no message, leaving txt3 unchanged.
						List<Address> address = coder.getFromLocation(mlat, mLon, 3);
						if ((address == null) || (address.size() <= 0)){

						}else{
							Address addres = address.get(0);

							// The text shown is whatever AMapUtil.placeName builds from the first
							// address.
							addressName = AMapUtil.placeName(addres);
							Message msg = new Message();
							handler.sendMessage(Message.obtain(handler, 1));
						}
					} catch (AMapException e) {
						// On AMapException message 2 is sent; addressName is still empty, so txt3
						// is cleared.
						handler.sendMessage(Message.obtain(handler, 2));
					}
				}
			});
			myThread.start();
		}
	}

	/**
	 * Mirrors MyListAdapter over stationsBeanList, using the bus_select_item1 row layout and the
	 * stop overload of setViewByWrapper.
	 */
	private class MyBusListAdapter extends BaseAdapter {
		int currentIndex = -1;
		private Context mContext;

		public MyBusListAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return stationsBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setCurrentIndex(int index) {
			currentIndex = index;
		}

		public int getCurrentIndex() {
			return currentIndex;
		}
		
		@Override
		public View getView(final int position, View contentView, ViewGroup parent) {
			// A fresh row is inflated on every call, as in MyListAdapter, so each row gets its own
			// wrapper.
			View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.bus_select_item1, parent, false);

			MyWrapper wrapper = new MyWrapper(view);

			wrapper.getLinearTop().setBackgroundResource(R.drawable.bus_list_g);
			view.setTag(wrapper);

			// Rows created while mBusy is set stay blank until scrolling goes idle.
			if (stationsBeanList.size() > 0&&!mBusy) {
				final BusStationsBean busRouteBean1 = stationsBeanList.get(position);
				setViewByWrapper(busRouteBean1, wrapper);
			}
			return view;
		}

	}
}
