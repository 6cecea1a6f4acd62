/*
 * Shows the signed-in member's saved route records and device/video settings in two tabbed lists,
 * loaded from a web service and deletable or editable per row. A tab switch cancels any running
 * task, sets mType to GET_LIST and starts MyAsync (routes) or MyAsync2 (videos); the task parses
 * the response into its own buffer in the background and copies it into the list and adapter on
 * the main thread. Deleting goes through a confirm dialog that sets mType to DELETE and starts a
 * task with a row index; success starts a fresh list fetch. Both tasks read the shared mType, so
 * it is always set right before execute, after cancelAsync.
 */
package com.tordalix.RYX.member;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.ui.AdaptiveHelper;
import com.tordalix.RYX.utils.UIUtils;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenberRoadActivity extends M1Activity {
	public final String TAG = MenberRoadActivity.class.getSimpleName();
	/**
	 * Rows of the route tab; replaced wholesale only in MyAsync.onPostExecute, and read by index
	 * when a route is deleted.
	 */
	private List<RoadBean> pathList;
	private PathAdapter pathAdapter;
	/**
	 * One map per video row, keyed Utc, DeviceId, Title, Start, End, Id, CatalogId and CatalogName
	 * as filled by MyAsync2.
	 */
	private List<HashMap<String, String>> videoList;
	private VideoAdapter videoAdapter;
	private ListView listView_road, listView_video;
	private TextView text_title;
	private Button tab_road, tab_video;

	public static final int REQUEST_CODE = 10008;
	/**
	 * TAB_ROAD and TAB_VIDEO are the values of mTabType; GET_LIST and DELETE are the values of
	 * mType.
	 */
	public static final int TAB_ROAD = 5;// 线路
	public static final int TAB_VIDEO = 6;// 视频
	public static final int GET_LIST = 0;// 请求列表
	public static final int DELETE = 1;// 删除

	/**
	 * The running task of each tab, kept so cancelAsync can stop it; null when none is pending.
	 */
	private MyAsync myAsync;
	private MyAsync2 myAsync2;
	/**
	 * Remembered so onStart reloads whichever tab was last shown.
	 */
	private int mTabType = TAB_ROAD;
	private ProgressDialog dialog;
	private AdaptiveHelper adaptiveHelper;
	private float minDP;// 当前dp
	private boolean isScreenMin = false;

	/**
	 * Mode shared by both tasks: each reads it in doInBackground and again in onPostExecute, so it
	 * must not change while a task runs.
	 */
	private int mType = GET_LIST;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menber_road);
		// init must run before initView, which uses adaptiveHelper and the adapters it creates.
		init();
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the foreground, for example after AddPathActivity closes, so the
		// visible list is always refetched.
		if (mTabType == TAB_ROAD) {
			switchRoad();
		} else {
			switchVideo();
		}
	}

	private void init() {
		pathList = new ArrayList<RoadBean>();
		videoList = new ArrayList<HashMap<String, String>>();
		pathAdapter = new PathAdapter();
		videoAdapter = new VideoAdapter();

		adaptiveHelper = new AdaptiveHelper(activity, 640f, 360f);
		minDP = UIUtils.getMinDP(activity);
		// For example, a minDP of 360 sets isScreenMin, which picks the compact row layout and a
		// fixed scaled row height in both adapters.
		if (minDP < 380) {
			isScreenMin = true;
		} else {
			isScreenMin = false;
		}
	}

	private void initView() {
		text_title = ((TextView) findViewById(R.id.text_title));
		text_title.setText("会员定制");
		// adaptiveHelper returns a pixel size, hence COMPLEX_UNIT_PX.
		text_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				adaptiveHelper.getAdaptiveSP(19, 1));
		listView_road = (ListView) findViewById(R.id.listView_road);
		listView_road.setAdapter(pathAdapter);
		listView_video = (ListView) findViewById(R.id.listView_video);
		listView_video.setAdapter(videoAdapter);
		tab_road = ((Button) findViewById(R.id.tab_road));
		tab_video = ((Button) findViewById(R.id.tab_video));
		tab_road.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				adaptiveHelper.getAdaptiveSP(15, 1));
		tab_video.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				adaptiveHelper.getAdaptiveSP(15, 1));
	}

	/**
	 * Click handler dispatched by view id. For btn_add, the first flag is true here and false from
	 * the rows' update buttons, no map is passed, and the second flag tells AddPathActivity which
	 * tab is active.
	 */
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			super.backAndCloseInput(null);
			break;
		case R.id.tab_road:
			switchRoad();
			break;
		case R.id.tab_video:
			switchVideo();
			break;
		case R.id.btn_add:
			if (mTabType == TAB_ROAD) {
				AddPathActivity.actionStart(activity, true, true, false, null);
			} else {
				AddPathActivity.actionStart(activity, true, false, false, null);
			}
			break;

		default:
			break;
		}
	}

	private void switchRoad() {
		mTabType = TAB_ROAD;
		// Cancelling first means a task started for the other tab gets onCancelled instead of
		// onPostExecute, so its result never reaches these lists and it never sees the mType set
		// below.
		cancelAsync();
		tab_road.setBackgroundResource(R.drawable.taxi_tab_006);
		tab_video.setBackgroundResource(R.drawable.taxi_tab_007);
		tab_road.setTextColor(Color.parseColor("#ffffff"));
		tab_video.setTextColor(Color.parseColor("#615E5E"));
		mType = GET_LIST;
		// Only the active tab's list is visible; both adapters stay attached.
		listView_road.setVisibility(View.VISIBLE);
		listView_video.setVisibility(View.GONE);
		myAsync = new MyAsync();
		myAsync.execute();
	}

	private void switchVideo() {
		mTabType = TAB_VIDEO;
		cancelAsync();
		tab_road.setBackgroundResource(R.drawable.taxi_tab_007);
		tab_video.setBackgroundResource(R.drawable.taxi_tab_006);
		tab_road.setTextColor(Color.parseColor("#615E5E"));
		tab_video.setTextColor(Color.parseColor("#ffffff"));
		mType = GET_LIST;
		listView_road.setVisibility(View.GONE);
		listView_video.setVisibility(View.VISIBLE);
		myAsync2 = new MyAsync2();
		myAsync2.execute();
	}

	/**
	 * Binds RoadBean rows, reusing inflated rows through the MyWrapper holder stored as the view
	 * tag.
	 */
	private class PathAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return pathList.size();
		}

		@Override
		public Object getItem(int position) {
			return pathList.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MyWrapper wrapper = null;
			// A new row gets the layout chosen by isScreenMin; a recycled row reuses the holder
			// from its tag.
			if (convertView == null) {
				if (!isScreenMin) {
					convertView = activity.getLayoutInflater().inflate(
							R.layout.menber_road_listitem, parent, false);
				} else {
					convertView = activity.getLayoutInflater().inflate(
							R.layout.menber_road_listitem_min, parent, false);
				}
				wrapper = new MyWrapper();
				wrapper.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				wrapper.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				wrapper.btn_delete = ((TextView) convertView
						.findViewById(R.id.btn_delete));
				wrapper.btn_update = ((TextView) convertView
						.findViewById(R.id.btn_update));
				convertView.setTag(wrapper);

			} else {
				wrapper = (MyWrapper) convertView.getTag();

			}
			RoadBean roadBean = (RoadBean) getItem(position);
			wrapper.tv_title.setText(roadBean.getRoadName());
			wrapper.tv_time.setText(roadBean.getUtc());
			// Captured so the delete confirm finds the record by identity when tapped, not by a
			// position that a later refresh may have shifted.
			final RoadBean target = roadBean;
			// Listeners are set on every bind because a recycled row still carries the listeners
			// of the row it showed before.
			wrapper.btn_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage("确定要删除吗？");
					builder.setTitle("提示");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Cancel before switching mType to DELETE, so a list fetch
									// still running cannot read the changed mode.
									cancelAsync();
									mType = DELETE;
									myAsync = new MyAsync();
									// The record's current position in pathList is passed, or -1
									// when the list no longer holds it. The record is looked up
									// again in the background.
									myAsync.execute(String.valueOf(pathList.indexOf(target)));
									dialog.dismiss();
								}
							});

					builder.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			});
			wrapper.btn_update.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<String, String> map = new HashMap<String, String>();
					// Reads the bean at click time and copies it into the map shape
					// AddPathActivity expects; note the route name goes under "name".
					RoadBean roadBean = (RoadBean) getItem(position);
					map.put("Utc", roadBean.getUtc());
					map.put("RoadCode", roadBean.getRoadCode());
					map.put("name", roadBean.getRoadName());
					map.put("Start", roadBean.getStart());
					map.put("End", roadBean.getEnd());
					map.put("Id", roadBean.getId());
					map.put("CatalogId", roadBean.getCatalogId());
					map.put("CatalogName", roadBean.getCatalogName());
					AddPathActivity.actionStart(activity, false, true, false,
							map);
				}
			});

			// On compact screens every row height is forced to the scaled value of 105.
			if (isScreenMin) {
				ViewGroup.LayoutParams params = convertView.getLayoutParams();
				params.height = adaptiveHelper.getAdaptiveDP(105, 1);
				convertView.setLayoutParams(params);
			}
			return convertView;
		}

		private class MyWrapper {
			TextView tv_title, tv_time, btn_delete, btn_update;
		}
	}

	/**
	 * Binds the video maps with the same row layouts as routes, adding the video icon.
	 */
	private class VideoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return videoList.size();
		}

		@Override
		public Object getItem(int position) {
			return videoList.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MyWrapper wrapper = null;
			if (convertView == null) {
				if (!isScreenMin) {
					convertView = activity.getLayoutInflater().inflate(
							R.layout.menber_road_listitem, parent, false);
				} else {
					convertView = activity.getLayoutInflater().inflate(
							R.layout.menber_road_listitem_min, parent, false);
				}
				wrapper = new MyWrapper();
				wrapper.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				wrapper.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				wrapper.btn_delete = ((TextView) convertView
						.findViewById(R.id.btn_delete));
				wrapper.btn_update = ((TextView) convertView
						.findViewById(R.id.btn_update));
				wrapper.img_mark = (ImageView) convertView
						.findViewById(R.id.img_mark);
				convertView.setTag(wrapper);

			} else {
				wrapper = (MyWrapper) convertView.getTag();
			}

			wrapper.tv_title.setText(videoList.get(position).get("Title"));
			wrapper.tv_time.setText(videoList.get(position).get("Utc"));
			// Set on each bind, since the route adapter does not set this image.
			wrapper.img_mark.setImageResource(R.drawable.icon_video);
			wrapper.btn_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage("确定要删除吗？");
					builder.setTitle("提示");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									cancelAsync();
									mType = DELETE;
									myAsync2 = new MyAsync2();
									// Sends the bind-time position; MyAsync2 looks up videoList at
									// that index in the background.
									myAsync2.execute(String.valueOf(position));
									dialog.dismiss();
								}
							});

					builder.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			});
			wrapper.btn_update.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hands the row's own map to AddPathActivity, with the route flag false.
					AddPathActivity.actionStart(activity, false, false, false,
							(HashMap<String, String>) videoList.get(position));
					Log.d(TAG,
							"videoList.get(position)------->"
									+ videoList.get(position));
				}
			});

			if (isScreenMin) {
				ViewGroup.LayoutParams params = convertView.getLayoutParams();
				params.height = adaptiveHelper.getAdaptiveDP(105, 1);
				convertView.setLayoutParams(params);
			}
			return convertView;
		}

		private class MyWrapper {
			TextView tv_title, tv_time, btn_delete, btn_update;
			ImageView img_mark;
		}
	}

	/**
	 * 线路
	 */
	public class MyAsync extends AsyncTask<String, String, String> {
		/**
		 * Parsed rows are gathered here in the background and only copied into pathList on the
		 * main thread, so the adapter never sees a half-built list.
		 */
		private final List<RoadBean> fetched = new ArrayList<RoadBean>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			// GET_LIST returns the raw response, or "nodata" when any exception occurs; DELETE
			// returns "" unless a branch below sets it.
			String strResult = "";
			HashMap<String, String> map = new HashMap<String, String>();
			switch (mType) {
			case GET_LIST:
				// Every request carries the same four parameters: network type, platform type "1",
				// local IP and the member number.
				map.put("NetType", String.valueOf(Utils.is3GOrWifi(context)));
				map.put("PlatType", "1");
				map.put("IP", Utils.getLocalIpAddress(true));
				map.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());

				try {
					fetched.clear();
					strResult = WebServiceUtil.webServiceRequestTemplate(
							activity, sysApplication, "GetPersonalRoadInfo",
							map);
					Log.d("GetPersonalRoadInfo", "GetPersonalRoadInfo返回内容---------->" + strResult);
					// Expects an object with Body.Records as an array; a missing key throws,
					// giving "nodata", though records parsed before the failure stay in fetched
					// and are shown.
					JSONObject json = new JSONObject(strResult);
					JSONObject jsonBody = json.getJSONObject("Body");
					JSONArray recArr = jsonBody.getJSONArray("Records");
					for (int i = 0; i < recArr.length(); i++) {
						JSONObject jsonObj = recArr.getJSONObject(i);
						RoadBean roadBean = new RoadBean();
						roadBean.setUtc(jsonObj.getString("Utc"));
						roadBean.setRoadCode(jsonObj.getString("RoadCode"));
						roadBean.setRoadName(jsonObj.getString("RoadName"));
						roadBean.setStart(jsonObj.getString("Start"));
						roadBean.setEnd(jsonObj.getString("End"));
						roadBean.setId(jsonObj.getString("Id"));
						roadBean.setCatalogId(jsonObj.getString("CatalogId"));
						roadBean.setCatalogName(jsonObj
								.getString("CatalogName"));
						fetched.add(roadBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
					strResult = "nodata";
				}
				break;
			case DELETE:
				// params[0] is the index string from the delete confirm; -1 means the record left
				// pathList, so the refresh marker is returned without any request.
				if (!Utils.strIsEmpty(params[0])) {
					int index = Integer.valueOf(params[0]);
					if (index < 0) {
						strResult = "刷新列表";
						break;
					}
					// A null entry ends the branch with "", which onPostExecute reports as a
					// failed delete.
					if (pathList.get(index) == null) {// 容错
						break;
					}
					map.put("NetType",
							String.valueOf(Utils.is3GOrWifi(context)));
					map.put("PlatType", "1");
					map.put("IP", Utils.getLocalIpAddress(true));
					map.put("Mobile", sysApplication.getUserBean()
							.getMEMBER_NO());
					// If the Id cannot be read, the refresh marker is returned so the list is just
					// redrawn.
					try {
						map.put("Id", pathList.get(index).getId());
					} catch (Exception e) {
						e.printStackTrace();
						strResult = "刷新列表";
						break;
					}

					try {
						strResult = WebServiceUtil.webServiceRequestTemplate(
								activity, sysApplication, "DeleteRoadInfo", map);
						Log.d("DeleteRoadInfo", "DeleteRoadInfo返回内容---------->"+strResult);
						JSONObject json = new JSONObject(strResult);
						JSONObject jsonHead = json.getJSONObject("Head");
						// Success only when Head.State equals "0000", which replaces the result
						// with the "ture" marker; any other response is returned unchanged and
						// shown as a failure.
						if (jsonHead.getString("State").equals("0000")) {
							strResult = "ture";
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}

			return strResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dissmProgressDialog();
			switch (mType) {
			case GET_LIST:
				// The toast does not stop the copy: pathList still takes fetched, so an empty or
				// failed fetch clears the old rows.
				if (result == null || result.equals("nodata")) {
					sysApplication.showToast("暂无资料哦，请新增定制");
				}
				pathList.clear();
				pathList.addAll(fetched);
				if (pathAdapter != null) {
					listView_road.requestLayout();
					pathAdapter.notifyDataSetChanged();
				}
				break;
			case DELETE:
				// After a successful delete, mode returns to GET_LIST and a new task reloads;
				// cancelAsync first drops the reference to this finished task.
				if (result.equals("ture")) {// 删除成功
					sysApplication.showToast("删除成功");
					cancelAsync();
					mType = GET_LIST;
					myAsync = new MyAsync();
					myAsync.execute();
				} else if ("刷新列表".equals(result)) {
					if (pathAdapter != null) {
						listView_road.requestLayout();
						pathAdapter.notifyDataSetChanged();
					}
				} else {
					sysApplication.showToast("删除失败");
				}
				break;
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			dissmProgressDialog();
		}
	}

	/**
	 * 视频
	 */
	public class MyAsync2 extends AsyncTask<String, String, String> {
		/**
		 * Same buffering as the route task: filled in the background, copied into videoList in
		 * onPostExecute.
		 */
		private final List<HashMap<String, String>> fetched = new ArrayList<HashMap<String, String>>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			String strResult = "";
			HashMap<String, String> map = new HashMap<String, String>();
			switch (mType) {
			case GET_LIST:
				map.put("NetType", String.valueOf(Utils.is3GOrWifi(context)));
				map.put("PlatType", "1");
				map.put("IP", Utils.getLocalIpAddress(true));
				map.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());

				try {
					fetched.clear();
					strResult = WebServiceUtil.webServiceRequestTemplate(
							activity, sysApplication,
							"GetPersonalDeviceSettings", map);
					Log.d("GetPersonalDeviceSettings", "GetPersonalDeviceSettings返回内容---------->" + strResult);
					JSONObject json = new JSONObject(strResult);
					JSONObject jsonBody = json.getJSONObject("Body");
					JSONArray recArr = jsonBody.getJSONArray("Records");
					for (int i = 0; i < recArr.length(); i++) {
						JSONObject jsonObj = recArr.getJSONObject(i);
						HashMap<String, String> videoMap = new HashMap<String, String>();
						videoMap.put("Utc", jsonObj.getString("Utc"));
						videoMap.put("DeviceId", jsonObj.getString("DeviceId"));
						videoMap.put("Title", jsonObj.getString("Title"));
						videoMap.put("Start", jsonObj.getString("Start"));
						videoMap.put("End", jsonObj.getString("End"));
						videoMap.put("Id", jsonObj.getString("Id"));
						videoMap.put("CatalogId", jsonObj.getString("CatalogId"));
						videoMap.put("CatalogName",
								jsonObj.getString("CatalogName"));
						fetched.add(videoMap);
					}
				} catch (Exception e) {
					e.printStackTrace();
					strResult = "nodata";
				}
				break;
			case DELETE:
				// Unlike the route task, there is no -1 case: the index is the bind-time position
				// and is read straight from videoList.
				if (!Utils.strIsEmpty(params[0])) {
					int index = Integer.valueOf(params[0]);
					HashMap<String, String> title = videoList.get(index);
					if (title == null) {// 容错
						break;
					}
					map.put("NetType",
							String.valueOf(Utils.is3GOrWifi(context)));
					map.put("PlatType", "1");
					map.put("IP", Utils.getLocalIpAddress(true));
					map.put("Mobile", sysApplication.getUserBean()
							.getMEMBER_NO());
					try {
						map.put("Id", videoList.get(index).get("Id"));
					} catch (Exception e) {
						e.printStackTrace();
						strResult = "刷新列表";
						break;
					}

					try {
						strResult = WebServiceUtil.webServiceRequestTemplate(
								activity, sysApplication,
								"DeleteDeviceSettings", map);
						Log.d("DeleteDeviceSettings", "DeleteDeviceSettings返回内容---------->"+strResult);
						JSONObject json = new JSONObject(strResult);
						JSONObject jsonHead = json.getJSONObject("Head");
						// Same success rule as the route delete: Head.State "0000" yields the
						// "ture" marker.
						if (jsonHead.getString("State").equals("0000")) {
							strResult = "ture";
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}

			return strResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dissmProgressDialog();
			switch (mType) {
			case GET_LIST:
				if (result == null || result.equals("nodata")) {
					sysApplication.showToast("暂无资料哦，请新增定制");
				}
				// As with routes, videoList always takes fetched, even after "nodata".
				videoList.clear();
				videoList.addAll(fetched);
				if (videoAdapter != null) {
					listView_video.requestLayout();
					videoAdapter.notifyDataSetChanged();
				}
				break;
			case DELETE:
				// Success path mirrors the route tab: show a toast, switch to GET_LIST, then start
				// a fresh MyAsync2.
				if (result != null && result.equals("ture")) {// 删除成功
					sysApplication.showToast("删除成功");
					cancelAsync();
					mType = GET_LIST;
					myAsync2 = new MyAsync2();
					myAsync2.execute();
				} else if ("刷新列表".equals(result)) {
					if (videoAdapter != null) {
						listView_video.requestLayout();
						videoAdapter.notifyDataSetChanged();
					}
				} else {
					sysApplication.showToast("删除失败");
				}
				break;
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			dissmProgressDialog();
		}
	}

	/**
	 * One dialog, created lazily and reused by both tasks; backing out of it cancels all tasks and
	 * closes the activity.
	 */
	private void showProgressDialog() {
		if (dialog == null) {
			dialog = new ProgressDialog(context);
			dialog.setMessage(getString(R.string.log_progress));
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelAsync();
					finish();
				}
			});
		}
		dialog.show();
	}

	private void dissmProgressDialog() {
		// Only dismisses a dialog that is showing, so calls from both onPostExecute and
		// onCancelled are harmless.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Cancels both tasks whatever the tab, passing true so a blocked background request may be
	 * interrupted, and clears the fields.
	 */
	private void cancelAsync() {
		if (myAsync != null) {
			myAsync.cancel(true);
			myAsync = null;
		}
		if (myAsync2 != null) {
			myAsync2.cancel(true);
			myAsync2 = null;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Resets the mode so the reload in onStart fetches a list even if the activity stopped
		// during a delete.
		mType = GET_LIST;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops any running task while hidden; onStart starts a fresh fetch on return.
		cancelAsync();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
