/*
 * Lists the transit plans held in the shared application route list as expandable rows, one row
 * per distinct plan. initDataList turns each Route into a list of string maps, one per step, and
 * folds a later plan into an earlier one when every step has the same stations, stop count and
 * walking length, joining their line names with commas. dataList holds the shown plans, and
 * intList maps each shown plan back to its index in the route list. The adapter draws the steps of
 * each plan and opens only the selected row; tapping the open row starts the map screen with the
 * original route index.
 */
package com.tordalix.RYX.Bus.line;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.search.route.BusSegment;
import com.amap.api.search.route.Route;
import com.amap.api.search.route.Segment;
import com.tordalix.RYX.Bus.BusM1Activity;
import com.tordalix.RYX.Bus.utils.Utils;
import com.tordalix.RYX.Bus.warn.BusWarnMain;
import com.tordalix.RYX.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusLinePlanDetail extends BusM1Activity {
	private Context context;
	private List<Route> routeResult;
	private ListView listView;
	private SpeechListAdapter adapter;
	/**
	 * One entry per shown plan, each a map whose only key is "segmentList", the list of step maps
	 * built in initDataList.
	 */
	List<HashMap> dataList = new ArrayList<HashMap>();
	/**
	 * Parallel to dataList: entry k is the routeResult index of the plan shown at row k, which
	 * differs from k once plans have been merged.
	 */
	List<Integer> intList = new ArrayList<Integer>();
	/**
	 * Html format patterns from resources, chosen in getView by step kind (bus, first, middle or
	 * last walk).
	 */
	private String[] TransitFormatStrings = null;
	int clickIndex = 0;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_line_plan_detail);
		context = this;
		TransitFormatStrings = getResources().getStringArray(
				R.array.TransitFormatHtmls);
		// BusLinePlanDetail1 reads this same list by the index sent from here; onDestroy clears
		// it.
		routeResult = sysApplication.getRouteList();
		((TextView) findViewById(R.id.text_title)).setText("路线规划");
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap on a collapsed row only moves the selection, and getView then collapses
				// the previous row; a tap on the open row opens the map for that plan.
				if (adapter.getCurrentIndex() != position) {
					adapter.setCurrentIndex(position);
					adapter.notifyDataSetChanged();
				} else {
					Bundle bundle = new Bundle();
					// Sends the routeResult index, not the row: if routes 0 and 1 were merged, row
					// 1 is route 2, so intList.get(1) is 2.
					bundle.putInt("position", intList.get(position));
					Utils.startActivity(context, bundle,
							BusLinePlanDetail1.class);
				}
			}
		});
		initDataList();
		// With no plans no adapter is set, so the list stays empty and the click handler never
		// runs.
		if (dataList.size() > 0) {
			adapter = new SpeechListAdapter(context);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Walks routeResult in order; route 0 is always kept, and each later route is kept only if it
	 * matches no plan already in dataList.
	 */
	@SuppressWarnings("unchecked")
	private void initDataList() {
		
		List<HashMap<String, String>> segmentList_ = new ArrayList<HashMap<String, String>>();
		if (routeResult != null && routeResult.size() > 0) {
			for (int i = 0; i < routeResult.size(); i++) {
				HashMap hashMap = new HashMap();
				List<HashMap<String, String>> segmentList = new ArrayList<HashMap<String, String>>();
				Route route = routeResult.get(i);
				for (int j = 0; j < route.getStepCount(); j++) {
					Segment seg = route.getStep(j);
					HashMap<String, String> segMap = new HashMap<String, String>();
					// Bus steps store line, boarding and alighting stations and stop count;
					// footLength is an empty string so sameStep can still compare it.
					if (seg instanceof BusSegment) {
						segMap.put("busName", ((BusSegment) seg).getLineName());
						segMap.put("startName",
								((BusSegment) seg).getOnStationName());
						segMap.put("endName",((BusSegment) seg).getOffStationName());
						segMap.put("passDepotCount", ((BusSegment) seg).getStopNumber()+"");
						segMap.put("type", "bus");
						segMap.put("footLength", "");
					} else {
						// Walking steps are labelled from the neighbouring bus step, so a first or
						// middle walk requires the next step to be a BusSegment and a last walk
						// the previous one.
						if (j == 0) {// 起点步行导航
							segMap.put("startName", "");
							segMap.put("endName",
									((BusSegment) seg.getNext())
											.getOnStationName());
							segMap.put("busName",
									((BusSegment) seg.getNext())
											.getLineName());
						} else if (j == route.getStepCount() - 1) {// 终点步行导航
							// The final walk runs from the last alighting station to the route's
							// target place.
							segMap.put("startName",
									((BusSegment) seg.getPrev())
											.getOffStationName());
							segMap.put("endName", route.getTargetPlace());
							segMap.put("busName", "");
						} else {
							segMap.put("startName", "");
							segMap.put("endName",
									((BusSegment) seg.getNext())
											.getOnStationName());
							segMap.put("busName",
									((BusSegment) seg.getNext())
											.getLineName());
						}
						// Empty strings rather than absent keys let sameStep call equals on every
						// compared key.
						segMap.put("passDepotCount", "");
						segMap.put("footLength", seg.getLength() + "");
						segMap.put("type", "foot");
					}
					segmentList.add(segMap);
				}
				hashMap.put("segmentList", segmentList);
				// d counts kept plans that differ from this one; the plan is added only when d
				// reaches dataList.size(), that is, when it differs from all of them.
				if (i > 0) {
					int d = 0;
					for (int v=0;v<dataList.size();v++) {
						List<HashMap<String, String>> segmentList1 = (ArrayList) dataList.get(v).get("segmentList");
						// Plans with a different step count never match and always raise d.
						if(segmentList.size()==segmentList1.size()){
							int b = 0;
							boolean whole = true;
							for (int a = 0; a < segmentList.size(); a++) {
								// whole stays true only if every step matches, so a partial match
								// merges no names.
								whole = whole && sameStep(segmentList.get(a), segmentList1.get(a));
							}
							for (int a = 0; a < segmentList.size(); a++) {
								HashMap<String, String> map = segmentList.get(a);
								HashMap<String, String> map1 = segmentList1.get(a);
								if(sameStep(map, map1)){
									// The kept busName may already be a comma list; the new name
									// is appended only if absent. Example: kept "1" with new "2"
									// gives "1,2"; a later route on "1" changes nothing.
									String [] strs = map1.get("busName").split(",");
									boolean flag = false;
									for(int z=0;z<strs.length;z++){
										if(strs[z].equals(map.get("busName"))){
											flag=true;
										}
									}
									// Names are merged only when every step of the plan matches.
									if(!flag && whole){
										map1.put("busName", map1.get("busName")+","+map.get("busName"));
										// The joined name is also written back to the kept Route,
										// on the bus segment itself or, for a walk, on the
										// following segment, so the Route passed to the map screen
										// carries it.
										Segment segS = routeResult.get(intList.get(v)).getStep(a);
										if (segS instanceof BusSegment) {
											((BusSegment) segS).setLineName(map1.get("busName"));
										}else{
											if (segS.getNext()!=null) {
												((BusSegment) segS.getNext()).setLineName(map1.get("busName"));
											}
										}
										
									}
									b++;
								}
							}
							// b equals the step count only when all steps matched; then the plan
							// is a duplicate and d is not raised.
							if(b!=segmentList.size())
								d++;
						}else{
							d++;
						}
					}
					
					
					if(d == dataList.size()){
						dataList.add(hashMap);
						intList.add(i);
					}
				}else{
					intList.add(i);
					dataList.add(hashMap);
				}
			}
			
		}
	}

	/**
	 * Compares the four keys that identify a step; busName is left out so the same trip on
	 * different lines counts as equal. Each key must be present and non-null in the first map.
	 */
	private static boolean sameStep(HashMap<String, String> map, HashMap<String, String> map1) {
		return map.get("startName").equals(map1.get("startName"))
				&& map.get("endName").equals(map1.get("endName"))
				&& map.get("passDepotCount").equals(map1.get("passDepotCount"))
				&& map.get("footLength").equals(map1.get("footLength"));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_3:
			Utils.startActivity(context, BusWarnMain.class);
			break;

		default:
			break;
		}
	}

	/**
	 * 路线选择数据适配器
	 */
	private class SpeechListAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * Row whose steps are shown; starts at 0, so the first plan is open at first.
		 */
		int currentIndex = 0;

		public SpeechListAdapter(Context context) {
			mContext = context;
		}

		public void setCurrentIndex(int index) {
			currentIndex = index;
		}

		public int getCurrentIndex() {
			return this.currentIndex;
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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so step views are
			// never appended twice to a reused row.
			View view = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.bus_line_plan_detail_item, parent, false);

			TextView mTitle = (TextView) view.findViewById(R.id.txtTitle1);
			mTitle.setText("方案" + (position + 1));

			ImageView img_title1 = (ImageView) view
					.findViewById(R.id.img_title1);
			LinearLayout txtDetail = (LinearLayout) view
					.findViewById(R.id.txtDetail);

			List<HashMap<String, String>> list_mode = new ArrayList<HashMap<String, String>>();
			List<HashMap<String, String>> segmentList = (List<HashMap<String, String>>) dataList
					.get(position).get("segmentList");

			for (int i = 0; i < segmentList.size(); i++) {

				HashMap<String, String> map = segmentList.get(i);
				String busName = map.get("busName");
				String s = map.get("startName");
				int footLength = 0;
				// Any text that is not an integer, such as the empty string stored for bus steps,
				// leaves footLength 0, which selects the no-distance text for first and last
				// walks.
				try {
					footLength = Integer.parseInt(map.get("footLength"));
				} catch (Exception e) {

				}
				String endName = map.get("endName");
				String passDepotCount = map.get("passDepotCount");
				String type = map.get("type");

				// Format index by kind: 2 for bus (stop count, alighting station); first walk 0
				// or, with a distance, 1; last walk 5 or 6; middle walk 4.
				if (type.equals("bus")) {
					View view1 = ((Activity) mContext).getLayoutInflater()
							.inflate(R.layout.bus_select_detail_item,
									txtDetail, false);
					txtDetail.addView(view1);
					TextView bus_icon_text = (TextView) view1
							.findViewById(R.id.bus_icon_text);
					ImageView bus_icon_img = (ImageView) view1
							.findViewById(R.id.bus_icon_img);
					bus_icon_img.setImageResource(R.drawable.bus_icon_2);
					bus_icon_text.setText(Html.fromHtml(String.format(
							TransitFormatStrings[2], passDepotCount, endName)));
				} else {

					if (i == 0) {
						View view1 = ((Activity) mContext).getLayoutInflater()
								.inflate(R.layout.bus_select_detail_item,
										txtDetail, false);
						txtDetail.addView(view1);
						TextView bus_icon_text = (TextView) view1
								.findViewById(R.id.bus_icon_text);
						ImageView bus_icon_img = (ImageView) view1
								.findViewById(R.id.bus_icon_img);
						bus_icon_img.setImageResource(R.drawable.bus_icon_1);
						if (footLength == 0) {
							bus_icon_text.setText(Html.fromHtml(String.format(
									TransitFormatStrings[0], endName, busName)));
						} else {
							bus_icon_text.setText(Html.fromHtml(String.format(
									TransitFormatStrings[1], footLength,endName, busName)));
						}
					} else if (i == segmentList.size() - 1) {
						View view1 = ((Activity) mContext).getLayoutInflater()
								.inflate(R.layout.bus_select_detail_item, null,
										false);
						txtDetail.addView(view1);
						TextView bus_icon_text = (TextView) view1
								.findViewById(R.id.bus_icon_text);
						ImageView bus_icon_img = (ImageView) view1
								.findViewById(R.id.bus_icon_img);
						LinearLayout linear_line = (LinearLayout) view1
								.findViewById(R.id.linear_line);
						// Only the last walk hides linear_line.
						linear_line.setVisibility(View.GONE);
						bus_icon_img.setImageResource(R.drawable.bus_icon_3);

						if (footLength == 0) {
							bus_icon_text.setText(Html.fromHtml(String.format(
									TransitFormatStrings[5])));
						} else {
							bus_icon_text.setText(Html.fromHtml(String.format(
									TransitFormatStrings[6], footLength)));
						}

					} else {
						View view1 = ((Activity) mContext).getLayoutInflater()
								.inflate(R.layout.bus_select_detail_item,
										txtDetail, false);
						txtDetail.addView(view1);
						TextView bus_icon_text = (TextView) view1
								.findViewById(R.id.bus_icon_text);
						ImageView bus_icon_img = (ImageView) view1
								.findViewById(R.id.bus_icon_img);
						bus_icon_img.setImageResource(R.drawable.bus_icon_2);
						bus_icon_text.setText(Html.fromHtml(String.format(TransitFormatStrings[4],footLength,endName, busName)));
					}
				}
			}

			// Only the current row shows its steps and the open icon; changing currentIndex and
			// calling notifyDataSetChanged redraws every row.
			if (getCurrentIndex() == position) {
				img_title1.setImageResource(R.drawable.bus_open);
				txtDetail.setVisibility(View.VISIBLE);
			} else {
				img_title1.setImageResource(R.drawable.bus_close);
				txtDetail.setVisibility(View.GONE);
			}

			return view;
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the shared routes on leaving, so later screens no longer see them.
		sysApplication.setRouteList(null);
		super.onDestroy();
	}
}
