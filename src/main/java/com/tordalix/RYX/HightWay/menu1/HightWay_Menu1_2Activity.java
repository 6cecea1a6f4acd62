/*
 * Shows one road's segments as a two-column list, with traffic status, distance, service-area and
 * event icons for each side. onCreate reads the road from the intent and starts MyAsyc, whose
 * background step fills dataList with segments (each carrying its event list) and serviceList with
 * service areas; onPostExecute then installs MyListAdapter. Rows are bound by setViewByWrapper,
 * either from getView or, after scrolling stops, from onScrollStateChanged; mBusy decides which.
 * Event clicks store a title and message in showTitle/showString and then open dialog 96, which
 * onPrepareDialog refreshes from those fields.
 */
package com.tordalix.RYX.HightWay.menu1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.HightWay.menu4.HightWay_Menu4_4Activity;
import com.tordalix.RYX.HightWay.other.HightWay_ReportActivity;
import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HightWay_Menu1_2Activity extends M1Activity {

	/**
	 * Created only in onPostExecute; setViewByWrapper reads its count, so rows must not be bound
	 * before the load has produced data.
	 */
	MyListAdapter adapter;
	/**
	 * Holds the same task as asyc; back() and the progress dialog's back key cancel the task
	 * through this reference.
	 */
	MyAsyc getData;
	/**
	 * Road chosen on the previous screen; roadNameField gives the title and roadCodeField is the
	 * key sent with every web request.
	 */
	HashMap<String, String> roadMap;
	ListView listView;
	/**
	 * One map per segment in server order, each with an extra "eventList" entry; the first half
	 * fills the left column and the second half the right.
	 */
	List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Service areas for the whole road; setService matches them to segments by node ids, and the
	 * index into this list is stored as the icon's tag.
	 */
	List<HashMap<String, String>> serviceList = new ArrayList<HashMap<String, String>>();
	/**
	 * True while the list is touch-scrolling or flinging; getView then inflates rows without
	 * filling them.
	 */
	boolean mBusy = false;
	MyAsyc asyc;
	/**
	 * Title and message of the event to show; written just before showDialog(96) and read when
	 * that dialog is built or prepared.
	 */
	String showString = "", showTitle = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hightway_menu1_2);

		// Fails with an exception if the starting intent carries no extras, so callers must always
		// pass "roadMap".
		roadMap = (HashMap<String, String>) getIntent().getExtras()
				.getSerializable("roadMap");
		TextView txtTitle = (TextView) findViewById(R.id.text_title);
		txtTitle.setText(roadMap.get("roadNameField"));
		listView = (ListView) findViewById(R.id.listView);
		// Both fields point to one task, so cancelling through getData stops the task started
		// here.
		getData = asyc = new MyAsyc();
		asyc.execute("");
	}

	/**
	 * Opens the report screen for the road, with the first segment's start name and the last
	 * segment's start name as its end points; does nothing until data has loaded.
	 */
	public void clickReport(View view) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("roadMap", roadMap);
		if (dataList.size() > 0) {
			bundle.putString("startName", dataList.get(0).get("startNodeNameField").toString());
			bundle.putString("endName", dataList.get(dataList.size() - 1)
					.get("startNodeNameField").toString());
			Utils.startActivity(context, bundle, HightWay_ReportActivity.class);
		}
	}

	public class MyAsyc extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Clears the segments before a reload, but serviceList is not cleared here.
			dataList.clear();
			HashMap<String, String> map = Utils
					.getPublicMap(sysApplication);
			String method = "getRoadSeedStatus";
			map.put("roadCode", roadMap.get("roadCodeField"));
			map.put("flag", "");
			map.put("userMobile","");
			try {
				String strResult = WebServiceUtil.webServiceRequestTemplate(context,
						sysApplication, method, map);
				JSONObject jsonResultObject = new JSONObject(strResult);
				JSONArray resultListField = jsonResultObject
						.getJSONArray("resultListField");

				for (int i = 0; i < resultListField.length(); i++) {
					JSONObject jsonObject = resultListField.getJSONObject(i);
					HashMap<String, Object> rtnMap = new HashMap<String, Object>();
					rtnMap.put("endNodeCodeField", jsonObject.getString("endNodeCodeField"));
					rtnMap.put("endNodeIdField", jsonObject.getString("endNodeIdField"));
					rtnMap.put("endNodeNameField", jsonObject.getString("endNodeNameField"));
					rtnMap.put("eventTypeField", jsonObject.getString("eventTypeField"));
					rtnMap.put("hasEventField", jsonObject.getString("hasEventField"));
					rtnMap.put("roStatusField", jsonObject.getString("roStatusField"));
					rtnMap.put("roadDirectionField", jsonObject.getString("roadDirectionField"));
					rtnMap.put("seqNoField", jsonObject.getString("seqNoField"));
					rtnMap.put("startNodeCodeField", jsonObject.getString("startNodeCodeField"));
					rtnMap.put("startNodeIdField", jsonObject.getString("startNodeIdField"));
					rtnMap.put("startNodeNameField", jsonObject.getString("startNodeNameField"));

					List<HashMap<String, String>> eventList = new ArrayList<HashMap<String, String>>();
					// A failed event request or parse is swallowed, so that segment keeps an empty
					// event list and the loop moves on to the next segment.
					try {

						HashMap<String, String> mapEvent = Utils
								.getPublicMap(sysApplication);
						mapEvent.put("roadCode", roadMap.get("roadCodeField"));
						// The event lookup sends the segment's node ids, not its node codes, in
						// the startNodeCode and endNodeCode parameters.
						mapEvent.put("startNodeCode", rtnMap.get("startNodeIdField").toString());
						mapEvent.put("endNodeCode", rtnMap.get("endNodeIdField").toString());
						mapEvent.put("direction",rtnMap.get("roadDirectionField").toString());
						String strEventResult = WebServiceUtil
								.webServiceRequestTemplate(
										context,
										sysApplication,
										"getNodeEvent",
										mapEvent);
						JSONObject jsonEventResultObject = new JSONObject(strEventResult);
						JSONArray resultEventListField = jsonEventResultObject.getJSONArray("resultListField");
						
						for (int j = 0; j < resultEventListField.length(); j++) {
							JSONObject jsonEventObject = resultEventListField.getJSONObject(j);
							HashMap<String, String> rtnEventMap = new HashMap<String, String>();
							rtnEventMap.put("endNodeIdField",jsonEventObject.getString("endNodeIdField"));
							rtnEventMap.put("eventTitleField",jsonEventObject.getString("eventTitleField"));
							rtnEventMap.put("eventTypeField", jsonEventObject.getString("eventTypeField"));
							rtnEventMap.put("eventTypeField", jsonEventObject.getString("eventTypeField"));
							rtnEventMap.put("happenTimeField",jsonEventObject.getString("happenTimeField"));
							rtnEventMap.put("idField", jsonEventObject.getString("idField"));
							rtnEventMap.put("messageContentField",jsonEventObject.getString("messageContentField"));
							rtnEventMap.put("roStatusField",jsonEventObject.getString("roStatusField"));
							rtnEventMap.put("roadCodeField",jsonEventObject.getString("roadCodeField"));
							rtnEventMap.put("roadDirectionField",jsonEventObject.getString("roadDirectionField"));
							rtnEventMap.put("roadIDField",jsonEventObject.getString("roadIDField"));
							rtnEventMap.put("roadNameField",jsonEventObject.getString("roadNameField"));
							rtnEventMap.put("startNodeIdField",jsonEventObject.getString("startNodeIdField"));
							eventList.add(rtnEventMap);
						}
					} catch (Exception e) {}
					// Each segment map carries its own event list, so the row binder and click
					// handlers never need another request.
					rtnMap.put("eventList", eventList);
					dataList.add(rtnMap);
				}
				
				
				// 查询服务区
				HashMap<String, String> mapServiceArea = Utils
						.getPublicMap(sysApplication);
				mapServiceArea.put("roadCode", roadMap.get("roadCodeField"));
				mapServiceArea.put("serviceAreaID", "");
				String strServiceAreaResult = WebServiceUtil
						.webServiceRequestTemplate(
								context,
								sysApplication,
								"getServiceAreaList", mapServiceArea);
				JSONObject jsonServiceAreaResultObject = new JSONObject(strServiceAreaResult);
				JSONArray resultServiceAreaListField = jsonServiceAreaResultObject.getJSONArray("resultListField");
				
				for (int i = 0; i < resultServiceAreaListField.length(); i++) {
					JSONObject jsonObject = resultServiceAreaListField.getJSONObject(i);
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
					serviceList.add(rtnMap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			removeDialog(98);
			if(dataList.size()>0){
				adapter = new MyListAdapter(context);
				listView.setAdapter(adapter);
			}
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			// Shows the modal progress dialog (id 98) before the background step begins.
			showDialog(98);
			super.onPreExecute();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Binding is skipped during a touch scroll or fling. When scrolling goes idle, every visible
	 * child is bound again, using the MyWrapper that getView left in its tag and its list
	 * position, first visible plus child index.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
			mBusy = true;
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			mBusy = false;
			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();
			for (int i = 0; i < count; i++) {
				View t = view.getChildAt(i);
				MyWrapper wrapper = (MyWrapper) t.getTag();
				setViewByWrapper(wrapper, first + i);
			}
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mBusy = true;
			break;
		}
	}

	/**
	 * Puts the service-area icon on a row side when a service area spans the same two nodes as the
	 * segment, in the same or the opposite order. Only the first match is used; with no match the
	 * ImageView keeps its layout state. The serviceList index stored in the tag lets the click
	 * open that area's details.
	 */
	public void setService(HashMap<String, Object> map, ImageView txtView){
		for (int i = 0; i < serviceList.size(); i++) {
			HashMap<String, String> tempMap = serviceList.get(i);
			// Reversed match: the segment's start node is the area's end node and its end node is
			// the area's start node.
			if (map.get("startNodeIdField").toString().trim().equals(tempMap.get("endNodeIdField"))
					&& map.get("endNodeIdField").toString().trim().equals(tempMap.get("startNodeIdField"))) {
				txtView.setImageResource(R.drawable.hightway_service_icon);
				txtView.setTag(i);
				txtView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						int poi = Integer.parseInt(v.getTag().toString());
						Bundle bundle = new Bundle();
						bundle.putSerializable("roadMap",serviceList.get(poi));
						Utils.startActivity(context, bundle,HightWay_Menu4_4Activity.class);
					}
				});
				break;
			} else if(map.get("startNodeIdField").toString().trim().equals(tempMap.get("startNodeIdField"))
					&& map.get("endNodeIdField").toString().trim().equals(tempMap.get("endNodeIdField"))){
				txtView.setImageResource(R.drawable.hightway_service_icon);
				txtView.setTag(i);
				txtView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						int poi = Integer.parseInt(v.getTag().toString());
						Bundle bundle = new Bundle();
						bundle.putSerializable("roadMap",serviceList.get(poi));
						Utils.startActivity(context, bundle,HightWay_Menu4_4Activity.class);
					}
				});
				break;
			}
		}
	}
	
	/**
	 * Fills one row. With 10 segments, getCount is 10/2+1 = 6: rows 0 to 4 pair dataList[i] on the
	 * left with dataList[5+i] on the right, and row 5 only shows the last segment's start name,
	 * with the second layout hidden.
	 */
	public void setViewByWrapper(MyWrapper wrapper, int position) {
		if (position == adapter.getCount() - 1) {
			wrapper.getLinear2().setVisibility(View.GONE);
			HashMap<String, Object> map = dataList.get(dataList.size() - 1);
			wrapper.getTxt1().setText(map.get("startNodeNameField").toString());
		} else {
			HashMap<String, Object> map = dataList.get(position);
			// the right column shows the matching entry from the second half of dataList
			HashMap<String, Object> map1 = dataList.get(dataList.size() / 2+ position);
			wrapper.getTxt1().setText(map.get("startNodeNameField").toString());
			
			
			//服务区 左侧
			setService(map, wrapper.getTxtServiceLeft());
			
			//服务区 右侧
			setService(map1, wrapper.getTxtServiceRight());

			String roStatusField = map.get("roStatusField").toString();
			
			String startNodeCodeLeft=map.get("startNodeCodeField").toString();
			String endNodeCodeLeft=map.get("endNodeCodeField").toString();
			// Distance is shown only when both codes are non-blank; otherwise the TextView keeps
			// its layout text.
			if (startNodeCodeLeft != null && !startNodeCodeLeft.trim().equals("") && endNodeCodeLeft != null && !endNodeCodeLeft.trim().equals("")) {
				double istartNodeCodeLeft=Double.parseDouble( startNodeCodeLeft);
				double iendNodeCodeLeft=Double.parseDouble( endNodeCodeLeft);
				// The absolute difference of the two codes divided by 1000 and rounded up; for
				// example, codes 12000 and 25500 give 13.5, which is shown as "14km".
				int showData=(int) Math.ceil(Math.abs((iendNodeCodeLeft-istartNodeCodeLeft)/1000));
				wrapper.getTxtDisLeft().setText(showData+"km");
			}
			
			
			String startNodeCodeRight=map1.get("startNodeCodeField").toString();
			String endNodeCodeRight=map1.get("endNodeCodeField").toString();
			if (startNodeCodeRight != null && !startNodeCodeRight.trim().equals("") && endNodeCodeRight != null && !endNodeCodeRight.trim().equals("")) {
				double istartNodeCodeLeft=Double.parseDouble( startNodeCodeRight);
				double iendNodeCodeLeft=Double.parseDouble( endNodeCodeRight);
				int showData=(int) Math.ceil(Math.abs((iendNodeCodeLeft-istartNodeCodeLeft)/1000));
				wrapper.getTxtDisRight().setText(showData+"km");
			}

			// Status 1, 2 and 3 choose the icon3, icon2 and icon1 down images; any other value
			// leaves the image unchanged, and a non-numeric value throws.
			if (roStatusField != null && !roStatusField.trim().equals("")) {
				int roStatus = Integer.parseInt(roStatusField);
				
				if (roStatus == 1) {
					wrapper.getImg1().setImageResource(R.drawable.hightway_road_icon3_down);
				} else if (roStatus == 2) {
					wrapper.getImg1().setImageResource(R.drawable.hightway_road_icon2_down);
				} else if (roStatus == 3) {
					wrapper.getImg1().setImageResource(R.drawable.hightway_road_icon1_down);
				}
			}
			String roStatusField1 = map1.get("roStatusField").toString();
			if (roStatusField1 != null && !roStatusField1.trim().equals("")) {
				int roStatus1 = Integer.parseInt(roStatusField1);
				if (roStatus1 == 1) {
					wrapper.getImg2().setImageResource(R.drawable.hightway_road_icon3_up);
				} else if (roStatus1 == 2) {
					wrapper.getImg2().setImageResource(R.drawable.hightway_road_icon2_up);
				} else if (roStatus1 == 3) {
					wrapper.getImg2().setImageResource(R.drawable.hightway_road_icon1_up);
				}
			}

			List<HashMap<String, String>> eventList1 = (List<HashMap<String, String>>) map
					.get("eventList");
			// The event icon is shown only when the segment has at least one event; the row
			// position is kept in the tag so the listener can find the segment again.
			if (eventList1 != null && eventList1.size() > 0) {
				wrapper.getEvent_left().setVisibility(View.VISIBLE);
				wrapper.getEvent_left().setTag(position);
				wrapper.getEvent_left().setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						// Looks up the left-column segment by row position; the dialog shows only
						// the first event of its list.
						int position = Integer.parseInt(v.getTag().toString());
						List<HashMap<String, String>> eventList1 = (List<HashMap<String, String>>) dataList
								.get(position).get("eventList");
						showTitle = eventList1.get(0).get("eventTitleField");
						showString = eventList1.get(0).get("messageContentField");
						showDialog(96);
					}
				});
			} else {
				wrapper.getEvent_left().setVisibility(View.INVISIBLE);
			}
			List<HashMap<String, String>> eventList2 = (List<HashMap<String, String>>) map1
					.get("eventList");
			if (eventList2 != null && eventList2.size() > 0) {
				wrapper.getEvent_right().setVisibility(View.VISIBLE);
				wrapper.getEvent_right().setTag(position);
				wrapper.getEvent_right().setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						int position = Integer.parseInt(v.getTag().toString());
						List<HashMap<String, String>> eventList2 = (List<HashMap<String, String>>) dataList
								.get(dataList.size() / 2 + position).get("eventList");
						showTitle = eventList2.get(0).get("eventTitleField");
						showString = eventList2.get(0).get("messageContentField");
						showDialog(96);
					}
				});
			} else {
				wrapper.getEvent_right().setVisibility(View.INVISIBLE);
			}

		}
	}

	/**
	 * One row per pair of segments plus a final row for the last segment's name; items and ids are
	 * just the positions.
	 */
	private class MyListAdapter extends BaseAdapter {

		private Context mContext = null;
		/**
		 * Set and read only through its accessors; the adapter's rows never consult it.
		 */
		int currentIndex = -1;

		public MyListAdapter(Context context) {
			this.mContext = context;
		}

		public int getCount() {
			return dataList.size() / 2 + 1;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public void setCurrentIndex(int idx) {
			currentIndex = idx;
		}

		public int getCurrentIndex() {
			return currentIndex;
		}

		/**
		 * Each call inflates a new row and stores a fresh MyWrapper in its tag, which
		 * onScrollStateChanged reads back to rebind visible rows after scrolling stops.
		 */
		public View getView(int position, View arg1, ViewGroup arg2) {
			View view = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.hightway_menu1_1_item2, arg2, false);
			MyWrapper wrapper = new MyWrapper(view);
			view.setTag(wrapper);
			if (dataList.size() > 0) {
				if (!mBusy) {
					setViewByWrapper(wrapper, position);
				}
			}
			return view;
		}
	}

	/**
	 * Row view lookups; each getter calls findViewById on the row every time it is used, so
	 * nothing is cached.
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
		public LinearLayout getLinear2() {
			return (LinearLayout) this.row.findViewById(R.id.line2);
		}
		public TextView getTxt1() {
			return (TextView) this.row.findViewById(R.id.txt1);
		}
		public TextView getTxt2() {
			return (TextView) this.row.findViewById(R.id.txt2);
		}
		public TextView getTxt3() {
			return (TextView) this.row.findViewById(R.id.txt3);
		}
		public TextView getTxtDisLeft() {
			return (TextView) this.row.findViewById(R.id.txtDisLeft);
		}
		public TextView getTxtDisRight() {
			return (TextView) this.row.findViewById(R.id.txtDisRight);
		}
		public ImageView getTxtServiceLeft() {
			return (ImageView) this.row.findViewById(R.id.txtServiceLeft);
		}
		public ImageView getTxtServiceRight() {
			return (ImageView) this.row.findViewById(R.id.txtServiceRight);
		}

		public ImageView getImg1() {
			return (ImageView) this.row.findViewById(R.id.img1);
		}
		public ImageView getImg2() {
			return (ImageView) this.row.findViewById(R.id.img2);
		}

		public ImageView getEvent_left() {
			return (ImageView) this.row.findViewById(R.id.event_left);
		}

		public ImageView getEvent_right() {
			return (ImageView) this.row.findViewById(R.id.event_right);
		}
	}

	@Override
	public void back(View view) {
		if(getData != null){
			getData.cancel(true);
		}
		super.back(view);
	}
	
	/**
	 * Dialog 96 shows an event; 97 and 98 are modal progress dialogs that can only be closed with
	 * the back key.
	 */
	protected Dialog onCreateDialog(int id) {
		final ProgressDialog progressDialog;
		Dialog dialog;
		switch (id) {
		
		case 96:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(showTitle);
			builder.setMessage(showString);
			builder.setNeutralButton("确定", null);
			// show() both builds and displays the alert; the returned dialog is kept by the
			// activity under id 96.
			dialog = builder.show();
			break;
		case 97:
			progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.log_Gps));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(new OnKeyListener() {
				// Returns true for every key, so all keys are consumed; back also cancels the
				// dialog and the task.
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK){
						dialog.cancel();
						if(getData != null){
							getData.cancel(true);
						}
					}
					return true;
				}
			});
			break;
		case 98:
			progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.log_progress));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			// Back closes the loading dialog and cancels MyAsyc, which then skips onPostExecute,
			// so no adapter is set.
			progressDialog.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK){
						dialog.cancel();
						if(getData != null){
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
	 * Managed dialogs are created only once per id, so each later showDialog(96) copies the
	 * current showTitle and showString into the existing alert here.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			case 96:
				((AlertDialog) dialog).setTitle(showTitle);
				((AlertDialog) dialog).setMessage(showString);
				break;
		}
	}

}
