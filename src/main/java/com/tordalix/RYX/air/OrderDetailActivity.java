/*
 * Shows the details of one flight order whose id arrives in the launching Intent under "orderId".
 * onCreate binds the views and starts GetOrderDetail, which calls the GetOTA_FltViewOrder web
 * service off the UI thread. It parses the XML reply with dom4j into orderMap, flightList and
 * personList, fills the fixed summary views, and inflates one row per flight plus one per
 * passenger into bodyLayout. The cancel button runs CanelOrder, which sends the OrderID read from
 * orderMap to GetOTA_FltCancelOrder and updates the status label, so it depends on a finished
 * detail load. Both tasks share the loading overlay, and onDestroy cancels both.
 */
package com.tordalix.RYX.air;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.taxi.ScreenManager;
import com.tordalix.RYX.utils.ToastUtil;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class OrderDetailActivity extends M1Activity {

	/**
	 * Header text for this screen; orderId is overwritten in onCreate by the Intent extra, which
	 * is null when the caller did not supply one.
	 */
	String title = "订单详细";
	String orderId = "";

	TextView orderDesc, persons, orderStatus, Amount, ActualAmount,
			InsuranceFee, ServerFee, CCardPayFee, FlightWay, OrderDate;

	LinearLayout bodyLayout;

	LinearLayout layoutLoading;

	Button btnCanel;

	/**
	 * Top-level order fields keyed by their XML tag names; it stays null until a detail response
	 * with a Success header and a "true" Result, and onPostExecute checks for null before filling
	 * the summary views.
	 */
	HashMap<String, String> orderMap;

	/**
	 * One map per child of Flights; wrapperList is built in the same order, so index j in a row's
	 * click listener finds that row's views.
	 */
	List<HashMap<String, String>> flightList = new ArrayList<HashMap<String, String>>();
	List<FlightWrapper> wrapperList;
	/**
	 * One map per child of Passengers, rendered as read-only rows below the flight rows.
	 */
	List<HashMap<String, String>> personList = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_order_detail);
		TextView txtTitle = (TextView) findViewById(R.id.text_title);
		txtTitle.setText(title);
		ImageView imgFav = (ImageView) findViewById(R.id.btn_title_favorite);
		imgFav.setVisibility(View.GONE);
		// Must be read before initUi, because the detail task sends it as OrderID.
		orderId = getIntent().getStringExtra("orderId");
		initUi();
	}

	private void initUi() {
		btnCanel = (Button) findViewById(R.id.btnCanel);
		bodyLayout = (LinearLayout) findViewById(R.id.bodyLayout);
		layoutLoading = (LinearLayout) findViewById(R.id.layout_loading);
		orderDesc = (TextView) findViewById(R.id.orderDesc);
		persons = (TextView) findViewById(R.id.persons);
		orderStatus = (TextView) findViewById(R.id.orderStatus);
		Amount = (TextView) findViewById(R.id.Amount);
		ActualAmount = (TextView) findViewById(R.id.ActualAmount);
		InsuranceFee = (TextView) findViewById(R.id.InsuranceFee);
		ServerFee = (TextView) findViewById(R.id.ServerFee);
		CCardPayFee = (TextView) findViewById(R.id.CCardPayFee);
		FlightWay = (TextView) findViewById(R.id.FlightWay);
		OrderDate = (TextView) findViewById(R.id.OrderDate);
		// Cancels an earlier detail task if one exists, so at most one request fills the views.
		if (getOrderDetail != null) {
			getOrderDetail.cancel(true);
		}
		getOrderDetail = new GetOrderDetail();
		// When isAndroid3 holds, the task runs on the executor supplied by the inherited
		// sysApplication; otherwise it uses plain execute. The "" argument is passed along but
		// doInBackground never reads params.
		if (sysApplication.isAndroid3()) {
			getOrderDetail.executeOnExecutor(
					sysApplication.getLIMITED_TASK_EXECUTOR(), "");
		} else {
			getOrderDetail.execute("");
		}

	}

	/**
	 * Starts the cancel request for the order shown; the View argument is not used, and any cancel
	 * task still running is cancelled first.
	 */
	public void canelClick(View v) {
		if (canelOrder != null) {
			canelOrder.cancel(true);
		}
		canelOrder = new CanelOrder();
		if (sysApplication.isAndroid3()) {
			canelOrder.executeOnExecutor(
					sysApplication.getLIMITED_TASK_EXECUTOR(), "");
		} else {
			canelOrder.execute("");
		}
	}

	private GetOrderDetail getOrderDetail;

	/**
	 * Runs the detail request: doInBackground returns the raw reply text or the marker "error",
	 * and onPostExecute parses it and builds every part of the screen.
	 */
	private class GetOrderDetail extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String method = "GetOTA_FltViewOrder";
			String result = "";
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("UserID", "YOUR_USER_ID");
			paramMap.put("OrderID", orderId);
			// Any exception from the request becomes "error", which onPostExecute handles the same
			// way as the literal reply "anyType{}".
			try {
				result = WebServiceUtil.webServiceRequestTemplateAir(context,
						method, paramMap, "");
			} catch (Exception e) {
				e.printStackTrace();
				result = "error";
			}
			return result;
		}

		@SuppressWarnings("rawtypes")
		@Override
		protected void onPostExecute(String result) {
			// On failure a toast is shown and the screen is popped, but execution still continues
			// below: the overlay is hidden and, with orderMap null and the lists empty, nothing is
			// rendered.
			if (result.equals("error") || result.equals("anyType{}")) {
				ToastUtil.show(context, "查询失败，请重新查询");
				ScreenManager.getScreenManager().popActivity();
			} else {
				try {
					// A missing element anywhere along these element chains throws. The exception
					// is caught at the end of this try, and rendering then uses whatever maps were
					// filled before the failure.
					Document document = DocumentHelper.parseText(result);
					Element rootElement = document.getRootElement();
					Element header = rootElement.element("Header");
					// Data is collected only when the ResultCode attribute is "Success" and Result
					// is "true". A "false" Result shows a "no such order" toast, and any other
					// header code shows nothing.
					if (header.attributeValue("ResultCode").equals("Success")) {
						Element body = rootElement
								.element("FlightViewOrderResponse");
						if ("true".equals(body.elementText("Result"))) {
							Element orderInfo = body.element("OrdersInfo")
									.element("ViewOrderInfo")
									.element("BasicOrderInfo");
							orderMap = new HashMap<String, String>();
							orderMap.put("OrderDate",
									orderInfo.elementText("OrderDate"));
							orderMap.put("OrderID",
									orderInfo.elementText("OrderID"));
							orderMap.put("OrderDesc",
									orderInfo.elementText("OrderDesc"));
							orderMap.put("OrderStatus",
									orderInfo.elementText("OrderStatus"));
							orderMap.put("Amount",
									orderInfo.elementText("Amount"));
							orderMap.put("Emoney",
									orderInfo.elementText("Emoney"));
							orderMap.put("ActualAmount",
									orderInfo.elementText("ActualAmount"));
							orderMap.put("CCardPayFee",
									orderInfo.elementText("CCardPayFee"));
							orderMap.put("ServerFee",
									orderInfo.elementText("ServerFee"));
							orderMap.put("SendTicketFee",
									orderInfo.elementText("SendTicketFee"));
							orderMap.put("FlightWay",
									orderInfo.elementText("FlightWay"));
							orderMap.put("SendTicketCity",
									orderInfo.elementText("SendTicketCity"));
							orderMap.put("GetTicketWay",
									orderInfo.elementText("GetTicketWay"));
							orderMap.put("EAccountAmount",
									orderInfo.elementText("EAccountAmount"));
							orderMap.put("Persons",
									orderInfo.elementText("Persons"));
							orderMap.put("InsuranceFee",
									orderInfo.elementText("InsuranceFee"));
							orderMap.put("IsEnglish",
									orderInfo.elementText("IsEnglish"));
							orderMap.put("FlightOrderClass",
									orderInfo.elementText("FlightOrderClass"));
							// Every child of Flights becomes one map whatever its tag name.
							// Missing child tags give null values in the map.
							Iterator flightIterator = body
									.element("OrdersInfo")
									.element("ViewOrderInfo")
									.element("Flights").elementIterator();
							while (flightIterator.hasNext()) {
								Element flight = (Element) flightIterator
										.next();
								HashMap<String, String> flightMap = new HashMap<String, String>();
								flightMap.put("Flight",
										flight.elementText("Flight"));
								flightMap.put("AirlineCode",
										flight.elementText("AirlineCode"));
								flightMap.put("AirLineName",
										flight.elementText("AirLineName"));
								flightMap.put("DCityID",
										flight.elementText("DCityID"));
								flightMap.put("DCityCode",
										flight.elementText("DCityCode"));
								flightMap.put("DCityName",
										flight.elementText("DCityName"));
								flightMap.put("ACityID",
										flight.elementText("ACityID"));
								flightMap.put("ACityCode",
										flight.elementText("ACityCode"));
								flightMap.put("ACityName",
										flight.elementText("ACityName"));
								flightMap.put("DPortCode",
										flight.elementText("DPortCode"));
								flightMap.put("DPortName",
										flight.elementText("DPortName"));
								flightMap.put("APortCode",
										flight.elementText("APortCode"));
								flightMap.put("APortName",
										flight.elementText("APortName"));
								flightMap.put("TakeOffTime",
										flight.elementText("TakeOffTime"));
								flightMap.put("ArrivalTime",
										flight.elementText("ArrivalTime"));
								flightMap.put("Class",
										flight.elementText("Class"));
								flightMap.put("ClassName",
										flight.elementText("ClassName"));
								flightMap.put("AgeType",
										flight.elementText("AgeType"));
								flightMap.put("NonRer",
										flight.elementText("NonRer"));
								flightMap.put("RerNotes",
										flight.elementText("RerNotes"));
								flightMap.put("NonRef",
										flight.elementText("NonRef"));
								flightMap.put("RefNotes",
										flight.elementText("RefNotes"));
								flightMap.put("NonEnd",
										flight.elementText("NonEnd"));
								flightMap.put("EndNotes",
										flight.elementText("EndNotes"));
								flightMap.put("Remark",
										flight.elementText("Remark"));
								flightMap.put("Price",
										flight.elementText("Price"));
								flightMap.put("PriceRate",
										flight.elementText("PriceRate"));
								flightMap.put("Tax", flight.elementText("Tax"));
								flightMap.put("OilFee",
										flight.elementText("OilFee"));
								flightMap.put("Amount",
										flight.elementText("Amount"));
								flightMap.put("StandardPrice",
										flight.elementText("StandardPrice"));
								flightMap.put("TicketTypeName",
										flight.elementText("TicketTypeName"));
								flightMap.put("Sequence",
										flight.elementText("Sequence"));
								// Terminal short names are copied only when
								// HasAirportBuildingInformation is "true". Otherwise the keys stay
								// absent and the row rendering appends an empty string after the
								// port name.
								if (flight
										.elementText("HasAirportBuildingInformation")
										.equals("true")) {
									flightMap
											.put("DepartAirportName",
													flight.element(
															"DepartAirport")
															.elementText(
																	"Shortname"));
									flightMap
											.put("ArriveAirportName",
													flight.element(
															"ArriveAirport")
															.elementText(
																	"Shortname"));
								}
								flightMap.put("IsSurface",
										flight.elementText("IsSurface"));
								flightMap.put("CheckInTime",
										flight.elementText("CheckInTime"));
								flightList.add(flightMap);
							}
							// The same iterator and variable names are reused for the Passengers
							// children; here each element is a passenger, not a flight.
							flightIterator = body.element("OrdersInfo")
									.element("ViewOrderInfo")
									.element("Passengers").elementIterator();
							while (flightIterator.hasNext()) {
								Element flight = (Element) flightIterator
										.next();
								HashMap<String, String> flightMap = new HashMap<String, String>();
								flightMap.put("PassengerName",
										flight.elementText("PassengerName"));
								flightMap.put("Birthday",
										flight.elementText("Birthday"));
								flightMap.put("Gender",
										flight.elementText("Gender"));
								flightMap.put("NationalityCode",
										flight.elementText("NationalityCode"));
								flightMap.put("NationalityName",
										flight.elementText("NationalityName"));
								flightMap.put("CardTypeName",
										flight.elementText("CardTypeName"));
								flightMap.put("CardTypeNumber",
										flight.elementText("CardTypeNumber"));
								flightMap.put("CardTypeName",
										flight.elementText("CardTypeName"));
								personList.add(flightMap);
							}
						} else {
							ToastUtil.show(context, "没有此订单");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Reached after every outcome, including a failed request, so the loading overlay is
			// always hidden once the task finishes.
			layoutLoading.setVisibility(View.GONE);
			if (orderMap != null) {
				orderDesc.setText(orderMap.get("OrderDesc"));
				persons.setText(orderMap.get("Persons") + "人");
				// Maps the one-letter status code to a label and sets the cancel button's
				// visibility; a code matching none of these branches leaves the label and the
				// button as the layout defined them.
				if ("w".equals(orderMap.get("OrderStatus"))) {
					orderStatus.setText("未处理");
					btnCanel.setVisibility(View.VISIBLE);
				} else if ("P".equals(orderMap.get("OrderStatus"))) {
					orderStatus.setText("处理中");
					btnCanel.setVisibility(View.VISIBLE);
				} else if ("S".equals(orderMap.get("OrderStatus"))) {
					orderStatus.setText("已成交");
					btnCanel.setVisibility(View.GONE);
				} else if ("C".equals(orderMap.get("OrderStatus"))) {
					orderStatus.setText("已取消");
					btnCanel.setVisibility(View.GONE);
				} else if ("R".equals(orderMap.get("OrderStatus"))) {
					orderStatus.setText("全部退票");
					btnCanel.setVisibility(View.GONE);
				} else if ("T".equals(orderMap.get("OrderStatus"))) {
					orderStatus.setText("部分退票");
				} else if ("U".equals(orderMap.get("OrderStatus"))) {
					orderStatus.setText("未提交");
					btnCanel.setVisibility(View.VISIBLE);
				}
				Amount.setText(orderMap.get("Amount"));
				ActualAmount.setText(orderMap.get("ActualAmount"));
				InsuranceFee.setText(orderMap.get("InsuranceFee"));
				ServerFee.setText(orderMap.get("ServerFee"));
				CCardPayFee.setText(orderMap.get("CCardPayFee"));
				// FlightWay codes S, M and D map to one-way, connecting and round-trip labels;
				// other codes leave the view unchanged.
				if (orderMap.get("FlightWay").equals("S")) {
					FlightWay.setText("单程");
				} else if (orderMap.get("FlightWay").equals("M")) {
					FlightWay.setText("联程");
				} else if (orderMap.get("FlightWay").equals("D")) {
					FlightWay.setText("往返");
				}
				OrderDate.setText(orderMap.get("OrderDate"));
			}
			// Rebuilt on each run so that wrapperList index i matches flightList index i and the
			// inflated row added in the same iteration.
			wrapperList = new ArrayList<FlightWrapper>();
				if (flightList.size() > 0) {
					for (int j = 0; j < flightList.size(); j++) {
						HashMap<String, String> map = flightList.get(j);
						FlightWrapper wrapper = new FlightWrapper();
						wrapperList.add(wrapper);
						LayoutInflater mInflater = (LayoutInflater) context
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View v = mInflater.inflate(R.layout.air_order_flight1,
								null);
						wrapper.flightDate = (TextView) v
								.findViewById(R.id.flight_date);
						// The time values are split at "T": the part before it is shown as the
						// flight date, and the first five characters after it give the clock time,
						// e.g. 08:30:00 becomes 08:30.
						wrapper.flightDate.setText(map.get("TakeOffTime")
								.split("T")[0]);
						wrapper.flightAirline = (TextView) v
								.findViewById(R.id.flight_airline);
						wrapper.flightAirline.setText(map.get("AirLineName")
								+ map.get("Flight"));
						wrapper.craftType = (TextView) v
								.findViewById(R.id.craft_type);
						wrapper.craftType.setVisibility(View.GONE);
						wrapper.startTime = (TextView) v
								.findViewById(R.id.start_time);
						wrapper.startTime.setText(map.get("TakeOffTime")
								.split("T")[1].substring(0, 5));
						wrapper.startAirport = (TextView) v
								.findViewById(R.id.start_airport);
						wrapper.startAirport
								.setText(map.get("DPortName")
										+ (map.get("DepartAirportName") == null ? ""
												: map.get("DepartAirportName")));
						wrapper.endTime = (TextView) v
								.findViewById(R.id.end_time);
						wrapper.endTime.setText(map.get("ArrivalTime").split(
								"T")[1].substring(0, 5));
						wrapper.endAirport = (TextView) v
								.findViewById(R.id.end_airport);
						wrapper.endAirport
								.setText(map.get("APortName")
										+ (map.get("ArriveAirportName") == null ? ""
												: map.get("ArriveAirportName")));
						wrapper.textFcls = (TextView) v
								.findViewById(R.id.text_fcls);
						wrapper.textFcls.setText(map.get("ClassName"));
						wrapper.textFav = (TextView) v
								.findViewById(R.id.text_fav);
						// PriceRate is a fraction shown as a discount in tenths: 0.75 gives 10 *
						// 0.75 = 7.5 and the text "7.5折", while 1.0 gives "10.0折".
						wrapper.textFav.setText(10 * Double.parseDouble(map
								.get("PriceRate")) + "折");
						wrapper.textPrice = (TextView) v
								.findViewById(R.id.text_price);
						wrapper.textPrice.setText(map.get("Price"));
						wrapper.textTax = (TextView) v
								.findViewById(R.id.text_tax);
						wrapper.textTax.setText("￥" + map.get("Tax"));
						wrapper.oilFee = (TextView) v.findViewById(R.id.oil_fee);
						wrapper.oilFee.setText("￥" + map.get("OilFee"));
						wrapper.textRernote = (TextView) v
								.findViewById(R.id.text_rernote);
						wrapper.textRernote.setText(map.get("RerNotes"));
						wrapper.textRefnote = (TextView) v
								.findViewById(R.id.text_refnote);
						wrapper.textRefnote.setText(map.get("RefNotes"));
						wrapper.textEndnote = (TextView) v
								.findViewById(R.id.text_endnote);
						wrapper.textEndnote.setText(map.get("EndNotes"));
						wrapper.layoutDetail = (LinearLayout) v
								.findViewById(R.id.layout_detail);
						wrapper.textDetail = (TextView) v
								.findViewById(R.id.text_detail);
						// The listener reads the row back through wrapperList by this fixed index
						// instead of capturing the wrapper.
						final int i = j;
						wrapper.textDetail.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Toggles the detail section of this row between GONE and VISIBLE
								// on each tap of the detail text.
								if (wrapperList.get(i).layoutDetail
										.getVisibility() == View.GONE) {
									wrapperList.get(i).layoutDetail
											.setVisibility(View.VISIBLE);
									wrapperList
											.get(i)
											.textDetail
											.setCompoundDrawablesWithIntrinsicBounds(
													0, 0,
													R.drawable.img_air_buttom,
													0);
								} else {
									wrapperList.get(i).layoutDetail
											.setVisibility(View.GONE);
									wrapperList
											.get(i)
											.textDetail
											.setCompoundDrawablesWithIntrinsicBounds(
													0, 0,
													R.drawable.img_air_buttom,
													0);
								}
							}
						});
						// Each flight row spans the parent width with a 15 pixel top margin and is
						// appended to bodyLayout in response order.
						LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						p.topMargin = 15;
						v.setLayoutParams(p);
						bodyLayout.addView(v);
					}
				}
			// All passengers go into one vertical container with the air_bg background. It is
			// added after the flight rows, so it appears below them.
			if (personList.size() > 0) {
				LinearLayout personLayout = new LinearLayout(context);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				p.topMargin = 15;
				personLayout.setBackgroundResource(R.drawable.air_bg);
				personLayout.setOrientation(LinearLayout.VERTICAL);
				personLayout.setLayoutParams(p);
				bodyLayout.addView(personLayout);
				for (int i = 0; i < personList.size(); i++) {
					HashMap<String, String> map = personList.get(i);
					LayoutInflater mInflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View v = mInflater.inflate(R.layout.choise_person_item,
							null);
					TextView textName = (TextView) v
							.findViewById(R.id.text_name);
					textName.setText(map.get("PassengerName"));
					TextView textCodeType = (TextView) v
							.findViewById(R.id.text_code_type);
					textCodeType.setText(map.get("CardTypeName"));
					TextView textCodeNum = (TextView) v
							.findViewById(R.id.text_code_num);
					textCodeNum.setText(map.get("CardTypeNumber"));
					// The shared person-row layout carries remove and change icons; both are
					// hidden here, so the rows only display data.
					ImageView imgRemove = (ImageView) v
							.findViewById(R.id.img_remove);
					imgRemove.setVisibility(View.GONE);
					ImageView imgChange = (ImageView) v
							.findViewById(R.id.img_change);
					imgChange.setVisibility(View.GONE);
					personLayout.addView(v);
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			layoutLoading.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

	}

	private CanelOrder canelOrder;

	/**
	 * Sends the cancel request. Its onPostExecute reports the server's answer and, in both the
	 * success and refusal cases, hides the cancel button.
	 */
	private class CanelOrder extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String method = "GetOTA_FltCancelOrder";
			String result = "";
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("UserID", "YOUR_USER_ID");
			// Uses the OrderID returned in the detail response (held in orderMap) rather than the
			// orderId Intent extra, so a detail load must have filled orderMap first.
			paramMap.put("OrderID", orderMap.get("OrderID"));
			try {
				result = WebServiceUtil.webServiceRequestTemplateAir(context,
						method, paramMap, "");
			} catch (Exception e) {
				e.printStackTrace();
				result = "error";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The overlay is hidden before the result is examined, so it also disappears on error.
			layoutLoading.setVisibility(View.GONE);
			// Same failure handling as the detail task: a toast, then the screen is popped.
			if (result.equals("error") || result.equals("anyType{}")) {
				ToastUtil.show(context, "查询失败，请重新查询");
				ScreenManager.getScreenManager().popActivity();
			} else {
				try {
					Document document = DocumentHelper.parseText(result);
					Element rootElement = document.getRootElement();
					Element header = rootElement.element("Header");
					if (header.attributeValue("ResultCode").equals("Success")) {
						Element body = rootElement
								.element("FlightCancelOrderResponse");
						// On "true" the button is hidden and the status label changes to
						// cancelled. On any other Result the server's Message text is shown, and
						// the button is hidden as well.
						if ("true".equals(body.elementText("Result"))) {
							ToastUtil.show(context, "取消订单成功。");
							btnCanel.setVisibility(View.GONE);
							orderStatus.setText("已取消");
						} else {
							ToastUtil.show(context, body.elementText("Message"));
							btnCanel.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			layoutLoading.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
	}

	@Override
	protected void onDestroy() {
		// cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so neither task
		// touches the views after the activity is destroyed.
		if (getOrderDetail != null) {
			getOrderDetail.cancel(true);
		}
		if (canelOrder != null) {
			canelOrder.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Holds the views of one inflated flight row, so the detail toggle can reach that row by its
	 * index in wrapperList.
	 */
	private class FlightWrapper {
		TextView flightDate;
		TextView flightAirline;
		TextView craftType;
		TextView startTime;
		TextView startAirport;
		TextView endTime;
		TextView endAirport;
		TextView textFcls;
		TextView textFav;
		TextView textPrice;
		TextView textTax;
		TextView oilFee;
		TextView textRernote;
		TextView textRefnote;
		TextView textEndnote;
		LinearLayout layoutDetail;
		TextView textDetail;
		TextView CheckInTime;
	}

}
