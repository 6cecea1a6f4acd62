/*
 * Shows flight search results and lets the user pick one flight, or an outbound flight and then a
 * return flight, before opening AirOrderCommitActivity. onCreate reads the search parameters from
 * the intent and starts GetAirList. GetAirList sends paramMap to the GetOTA_FlightSearch web
 * service off the main thread, parses the XML reply into startList and endList, and hands
 * startList to an AirListAdapter. The click handler, onKeyDown and back all share startBean as the
 * round-trip state: null means the outbound list is showing, and non-null means the return list is
 * showing.
 */
package com.tordalix.RYX.air;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.airbean.FlightBean;
import com.tordalix.RYX.airdb.AirportDb;
import com.tordalix.RYX.taxi.ScreenManager;
import com.tordalix.RYX.ui.AdaptiveHelper;
import com.tordalix.RYX.utils.ToastUtil;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class AirListActivity extends M1Activity {
	ListView listView;
	AirListAdapter adapter;
	TextView textStart, textEnd, textAirCount, textDate;
	/**
	 * startBean holds the chosen outbound flight, and for a round trip it also marks which list is
	 * on screen; endBean is the chosen return flight.
	 */
	FlightBean startBean, endBean;

	// 去程数据
	HashMap<String, String> startMsg;

	/**
	 * Outbound flights that passed the cabin filter; it is created anew in each doInBackground,
	 * shown first, and restored when stepping back.
	 */
	List<FlightBean> startList;

	// 返程数据
	HashMap<String, String> endMsg;
	/**
	 * Return flights taken from the last route of a round-trip reply; it stays empty for one-way
	 * searches, which is what the back handlers test.
	 */
	List<FlightBean> endList;

	// 前一个界面传来的参数
	HashMap<String, String> paramMap;
	/**
	 * The "value" entry of clsMap is the cabin code that a flight's FClass must equal for the
	 * flight to be listed.
	 */
	HashMap<String, String> clsMap;

	private GetAirList getAirList;
	LinearLayout layoutLoading;
	String title = "查询结果", startAddr = "", endAddr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.air_list);

        TextView txtTitle = (TextView) findViewById(R.id.text_title);
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,new AdaptiveHelper(activity, 640.0F, 360.0F).getAdaptiveSP(19,1));
		
        txtTitle.setText(title);
		
		ImageView btnMore = (ImageView) findViewById(R.id.btn_title_favorite);
		btnMore.setVisibility(View.GONE);
		
        // paramMap is sent as the web-service request and is also read for SearchType ("D" selects
        // round trip), DepartDate and GetBackDate, so it must be set before initUi runs.
        paramMap = (HashMap<String, String>) getIntent().getSerializableExtra(
                "paramMap");
        clsMap = (HashMap<String, String>) getIntent().getSerializableExtra(
                "clsMap");
        startAddr = getIntent().getStringExtra("startAddr");
        endAddr = getIntent().getStringExtra("endAddr");

        initUi();

        getAirList = new GetAirList();
        // On Android 3 and later the task runs on the application's limited executor; older
        // versions use plain execute.
        if (sysApplication.isAndroid3()) {
            getAirList.executeOnExecutor(sysApplication
                    .getLIMITED_TASK_EXECUTOR(), "");
        } else {
            getAirList.execute("");
        }

    }

    /**
     * 初始化界面元素
     */
    private void initUi() {
        layoutLoading = (LinearLayout) findViewById(R.id.layout_loading);
        textStart = (TextView) findViewById(R.id.text_start);
        textEnd = (TextView) findViewById(R.id.text_end);
        textAirCount = (TextView) findViewById(R.id.air_count);
        textDate = (TextView) findViewById(R.id.text_date);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // For a round trip the first tap stores the outbound flight and swaps the list to
                // endList, with the airport labels reversed and the return date shown; the second
                // tap, once startBean is set, pairs it with the tapped return flight and opens the
                // order screen. The position indexes whichever list the adapter currently shows.
                if (paramMap.get("SearchType").equals("D")) {
					if (startBean == null) {
						startBean = startList.get(position);
						adapter.setFlightList(endList);
						adapter.notifyDataSetChanged();
						textStart.setText(endAddr);
						textEnd.setText(startAddr);
						textAirCount.setText(endList.size() + "");
						textDate.setText(paramMap.get("GetBackDate"));
						ToastUtil.show(context, "请选择返程机票");
					} else {// 跳转的界面
						endBean = endList.get(position);
						Bundle bundle = new Bundle();
						bundle.putSerializable("startBean", startBean);
						bundle.putSerializable("endBean", endBean);
						Utils.startActivity(context, bundle,
								AirOrderCommitActivity.class);
					}
				} else {// 只计算出发机票信息
                    // One-way: the tapped outbound flight alone goes to the order screen.
                    startBean = startList.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("startBean", startBean);
                    Utils.startActivity(context, bundle,
                            AirOrderCommitActivity.class);
                }
            }
        });
        textStart.setText(startAddr);
        textEnd.setText(endAddr);
        textDate.setText(paramMap.get("DepartDate"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When an outbound flight is chosen and a return list exists, Back reverts to the outbound
		// list and labels and returns before super.onKeyDown, so the default handling is skipped
		// for this press. For a one-way search endList is empty, so a startBean set by a tap does
		// not block leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (startBean != null && endList.size() > 0) {
				startBean = null;
				adapter.setFlightList(startList);
				adapter.notifyDataSetChanged();
				textStart.setText(startAddr);
				textEnd.setText(endAddr);
				textAirCount.setText(startList.size() + "");
				textDate.setText(paramMap.get("DepartDate"));
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

    /**
     * 返回
     */
    @Override
    public void back(View view) {
        // Performs the same reset as onKeyDown, then calls super.back in either case.
        if (startBean != null && endList.size() > 0) {
            startBean = null;
			adapter.setFlightList(startList);
			adapter.notifyDataSetChanged();
			textStart.setText(startAddr);
			textEnd.setText(endAddr);
			textAirCount.setText(startList.size() + "");
			textDate.setText(paramMap.get("DepartDate"));
		}
		super.back(view);
	}

	@Override
    protected void onDestroy() {
		// Cancels the request with interruption, so onPostExecute is not delivered to a destroyed
		// screen.
		if (getAirList != null) {
			getAirList.cancel(true);
		}
		super.onDestroy();
	}

	private class GetAirList extends AsyncTask<String, String, String> {

		@Override
        protected String doInBackground(String... params) {
			// Both lists are replaced before the request, so onPostExecute has non-null lists even
			// when the request fails.
			startList = new ArrayList<FlightBean>();
			endList = new ArrayList<FlightBean>();
			
			String method = "GetOTA_FlightSearch";

			String result = null;
			try {
				result = WebServiceUtil.webServiceRequestTemplateAir(context,
                        method, paramMap, "");
                Log.i(method, result);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure becomes the string "error", which onPostExecute handles the same way
                // as the "anyType{}" reply.
                result = "error";
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            layoutLoading.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            // Both failure markers show a toast and pop this screen through ScreenManager; the
            // binding code after this branch still runs with the empty lists.
            if (result.equals("error") || result.equals("anyType{}")) {
                ToastUtil.show(context, "查询失败，请重新查询");
                ScreenManager.getScreenManager().popActivity(activity);
            } else {// 查询成功
                try {
                    Document doc = DocumentHelper.parseText(result);
                    Element rootElement = doc.getRootElement();
					Element header = rootElement.element("Header");
                    String resultCode = header.attributeValue("ResultCode");
                    // Only a Header ResultCode of "Success" reads
                    // FlightSearchResponse/FlightRoutes, where each route child carries
                    // RecordCount, OrderBy, Direction and a FlightsList of flights.
                    if (resultCode.equals("Success")) {

						AirportDb airportDb = new AirportDb(context);
						Element bodyElement = rootElement
								.element("FlightSearchResponse");
                        Element classElement = bodyElement.element("FlightRoutes");
                        Iterator<Element> classIterator = classElement.elementIterator();
                        while (classIterator.hasNext()) {
                            Element element = classIterator.next();

                            // 返程请求
                            if (paramMap.get("SearchType").equals("D")) {
                                // In round-trip mode every route except the last fills startList,
                                // and the last one fills endList. With two routes, the first is
                                // outbound and the second is the return; with a single route, that
                                // route goes to endList and startList stays empty, which triggers
                                // the no-data toast below.
                                if (classIterator.hasNext()) {// 是否为最后
                                    startMsg = new HashMap<String, String>();
                                    startMsg.put("RecordCount", element
                                            .elementText("RecordCount"));
                                    startMsg.put("OrderBy",
                                            element.elementText("OrderBy"));
                                    startMsg.put("Direction",
                                            element.elementText("Direction"));
                                    Element element2 = element
                                            .element("FlightsList");
                                    Iterator<Element> iterator2 = element2
                                            .elementIterator();
                                    while (iterator2.hasNext()) {
                                        Element next = iterator2.next();
                                        FlightBean flightBean = new FlightBean();
                                        flightBean.setElement(next);
										// Airport codes parsed by setElement are replaced by
										// airport names looked up in the local AirportDb.
										String DPortName = (String) airportDb
												.queryByid(
														flightBean
																.getDPortCode())
												.get("AirPortName");
										flightBean.setDepartAirport(DPortName);
										String APortName = (String) airportDb
												.queryByid(
														flightBean
																.getAPortCode())
												.get("AirPortName");
										flightBean.setArriveAirport(APortName);
										// Flights whose cabin differs from the requested one are
										// dropped, so a list can be shorter than its RecordCount.
										if (flightBean.getFClass().equals(
												clsMap.get("value"))) {
											startList.add(flightBean);
										}
									}
                                } else {// 最后一组数据
									// RecordCount is shown here, but after parsing it is replaced
									// by the size of the filtered startList.
									textAirCount.setText(element
											.elementText("RecordCount"));

									endMsg = new HashMap<String, String>();
									endMsg.put("RecordCount", element
											.elementText("RecordCount"));
									endMsg.put("OrderBy",
											element.elementText("OrderBy"));
									endMsg.put("Direction",
											element.elementText("Direction"));

									Element element2 = element
											.element("FlightsList");
                                    Iterator<Element> iterator2 = element2.elementIterator();
                                    while (iterator2.hasNext()) {
                                        Element next = iterator2.next();
                                        FlightBean flightBean = new FlightBean();
                                        flightBean.setElement(next);
										String DPortName = (String) airportDb
												.queryByid(
														flightBean
																.getDPortCode())
												.get("AirPortName");
										flightBean.setDepartAirport(DPortName);
										String APortName = (String) airportDb
												.queryByid(
														flightBean
																.getAPortCode())
												.get("AirPortName");
										flightBean.setArriveAirport(APortName);
										if (flightBean.getFClass().equals(
												clsMap.get("value"))) {
											endList.add(flightBean);
										}
									}
                                }
                            } else {// 单边请求
                                // One-way: the flights of every route go to startList.
                                textAirCount.setText(element
                                        .elementText("RecordCount"));
                                startMsg = new HashMap<String, String>();
                                startMsg.put("RecordCount",
                                        element.elementText("RecordCount"));
                                startMsg.put("OrderBy",
                                        element.elementText("OrderBy"));
                                startMsg.put("Direction",
                                        element.elementText("Direction"));
                                Element element2 = element
                                        .element("FlightsList");
                                Iterator<Element> iterator2 = element2
                                        .elementIterator();
                                while (iterator2.hasNext()) {
                                    Element next = iterator2.next();
                                    FlightBean flightBean = new FlightBean();
                                    flightBean.setElement(next);
									String DPortName = (String) airportDb
											.queryByid(
													flightBean
															.getDPortCode())
											.get("AirPortName");
									flightBean.setDepartAirport(DPortName);
									String APortName = (String) airportDb
											.queryByid(
													flightBean
															.getAPortCode())
											.get("AirPortName");
									flightBean.setArriveAirport(APortName);

									if (flightBean.getFClass().equals(
                                            clsMap.get("value"))) {
                                        startList.add(flightBean);
                                    }
                                }
                            }
						}
						// AirportDb is opened once per reply and closed after all routes have been
						// read.
						airportDb.close();
					} else {// 查询失败
                        ToastUtil.show(context, "查询失败，请重新查询");
                        ScreenManager.getScreenManager().popActivity();
                    }
                } catch (Exception e) {
                    // A parse error is only logged; flights added before the error stay in the
                    // lists and are shown.
                    e.printStackTrace();
                }
            }
            layoutLoading.setVisibility(View.GONE);
            // The adapter is created on the first result and reused afterwards; setFlightList by
            // itself does not refresh the ListView, which is why notifyDataSetChanged follows.
            if (adapter == null) {
                adapter = new AirListAdapter(context, startList);
                listView.setAdapter(adapter);
            } else {
                adapter.setFlightList(startList);
            }
            // The count shows the filtered outbound list, not the server's RecordCount.
            textAirCount.setText(startList.size() + "");
            adapter.notifyDataSetChanged();
            // An empty outbound list from filtering closes the screen after a toast; a failure above
            // has closed it already.
            if (startList.size() == 0 && !isFinishing()) {
                ToastUtil.show(context, "查无数据，请重新选定查询条件");
                ScreenManager.getScreenManager().popActivity();
            }
            super.onPostExecute(result);
        }
    }

}
