/*
 * Shows an outbound flight and an optional return flight, collects passengers and a contact phone,
 * submits the order to a web service and then opens a payment screen. onCreate reads the two
 * flight beans from the intent, and initUi builds a card for each one, computes the per-passenger
 * price and sets up the passenger list. onActivityResult updates that list and the total when
 * passenger screens return. finishClick checks the input and starts SaveOrder, which sends the XML
 * built by getFlightXml. A successful response stores TempOrderID and chains into GetPayUrl, whose
 * result launches AirPayActivity. The shared state that ties these steps together is price,
 * personList and TempOrderID.
 */
package com.tordalix.RYX.air;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.Login;
import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.air.person.AirChoisePersonActivity;
import com.tordalix.RYX.air.person.AirNewPersonActivity;
import com.tordalix.RYX.airbean.FlightBean;
import com.tordalix.RYX.airbean.PersonBean;
import com.tordalix.RYX.airdb.AirlineDb;
import com.tordalix.RYX.airdb.CitysDb;
import com.tordalix.RYX.airdb.PersonDb;
import com.tordalix.RYX.utils.AirUtils;
import com.tordalix.RYX.utils.ToastUtil;
import com.tordalix.RYX.utils.UIUtils;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class AirOrderCommitActivity extends M1Activity{
	/**
	 * Text placed in the header's title view in onCreate.
	 */
	String title="订单填写";
	LinearLayout loadLayout;
	LinearLayout bodyLayout;
	View startView;
	View endView;
	View personView;
	TextView totalPrice;
	
	/**
	 * Both task references are kept so a running task can be cancelled before a new one starts,
	 * and again in onDestroy.
	 */
	SaveOrder saveOrder;
	private GetPayUrl getPayUrl;
	
	/**
	 * startBean drives the first card and the price; endBean is the optional return leg. Either
	 * may be null when the extra is absent.
	 */
	FlightBean startBean;
	FlightBean endBean;
	/**
	 * Passengers to book. The adapter holds this same instance, so an in-place add only needs
	 * notifyDataSetChanged, but replacing the list also requires setFlightList.
	 */
	ArrayList<PersonBean> personList;
	/**
	 * Price for one passenger: fare plus tax plus oil fee, summed over both legs. The displayed
	 * total is this value times personList.size().
	 */
	double price=0.0;
	
	PersonWrapper personWrapper;
	FlightWrapper startWrapper;
	FlightWrapper endWrapper;
	
	PersonListAdapter personAdapter;
	/**
	 * Set by SaveOrder from the save response and read by GetPayUrl for both OrderID and the
	 * ReturnUrl query.
	 */
	private String TempOrderID="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_order_commit);
		TextView txtTitle=(TextView) findViewById(R.id.text_title);
		txtTitle.setText(title);
		ImageView favButton = (ImageView) findViewById(R.id.btn_title_favorite);
		favButton.setVisibility(View.GONE);
		
		// Both beans must be read before initUi, because initUi builds the flight cards and the
		// price from them.
		startBean=(FlightBean) getIntent().getSerializableExtra("startBean");
		endBean=(FlightBean) getIntent().getSerializableExtra("endBean");
		initUi();
		
	}
	
	private void initUi() {
		loadLayout=(LinearLayout) findViewById(R.id.layout_loading);
		totalPrice=(TextView) findViewById(R.id.totalPrice);
		personList=new ArrayList<PersonBean>();
		
		bodyLayout=(LinearLayout) findViewById(R.id.bodyLayout);
		
		// The first card and the price are only built when startBean is present; without it price
		// stays 0.0.
		if(startBean!=null){
			startView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.air_order_flight, null);
			startWrapper=new FlightWrapper();
			
			startWrapper.flightDate=(TextView) startView.findViewById(R.id.flight_date);
			// Times are split on "T". The part before it is the date, and the first five
			// characters after it give hours and minutes, e.g. "...T08:35:00" becomes "08:35".
			startWrapper.flightDate.setText(startBean.getTakeOffTime().split("T")[0]);
			AirlineDb airlineDb=new AirlineDb(context);
			startWrapper.flightAirline=(TextView) startView.findViewById(R.id.flight_airline);
			// The airline short name comes from the local airline table under the key "ShortName",
			// looked up by airline code, with the flight number appended. The database is closed
			// right after the single lookup.
			startWrapper.flightAirline.setText(airlineDb.queryByid(startBean.getAirlineCode()).get("ShortName")+startBean.getFlight());
			airlineDb.close();
			startWrapper.craftType=(TextView) startView.findViewById(R.id.craft_type);
			startWrapper.craftType.setText(startBean.getCraftType());
			startWrapper.startTime=(TextView) startView.findViewById(R.id.start_time);
			startWrapper.startTime.setText(startBean.getTakeOffTime().split("T")[1].substring(0, 5));
			startWrapper.startAirport=(TextView) startView.findViewById(R.id.start_airport);
			startWrapper.startAirport.setText(startBean.getDepartAirport()+startBean.getDPortBuildingID());
			startWrapper.endTime=(TextView) startView.findViewById(R.id.end_time);
			startWrapper.endTime.setText(startBean.getArriveTime().split("T")[1].substring(0, 5));
			startWrapper.endAirport=(TextView) startView.findViewById(R.id.end_airport);
			startWrapper.endAirport.setText(startBean.getArriveAirport()+startBean.getAPortBuildingID());
			
			startWrapper.textFcls=(TextView) startView.findViewById(R.id.text_fcls);
			// Cabin codes Y, C and F each get a label. Any other code leaves the view with
			// whatever text the layout gives it.
			if(startBean.getFClass().equals("Y")){
				startWrapper.textFcls.setText("经济舱");
			}else if(startBean.getFClass().equals("C")){
				startWrapper.textFcls.setText("公务舱");
			}else if(startBean.getFClass().equals("F")){
				startWrapper.textFcls.setText("头等舱");
			}
			
			startWrapper.textFav=(TextView) startView.findViewById(R.id.text_fav);
			// A rate of exactly "1" hides the discount label. Otherwise the rate is multiplied by
			// 10 and shown with the 折 suffix, e.g. "0.5" gives 5.0 and the text "5.0折". A
			// non-numeric rate makes parseDouble throw.
			if(startBean.getRate().equals("1")){
				startWrapper.textFav.setVisibility(View.GONE);
			}else{
				Double fav=Double.parseDouble(startBean.getRate())*10;
				startWrapper.textFav.setText(fav+"折");
			}
			
			startWrapper.textPrice=(TextView) startView.findViewById(R.id.text_price);
			startWrapper.textPrice.setText(startBean.getPrice());
			
			startWrapper.textTax=(TextView) startView.findViewById(R.id.text_tax);
			startWrapper.textTax.setText("￥"+startBean.getAdultTax());
			startWrapper.oilFee=(TextView) startView.findViewById(R.id.oil_fee);
			startWrapper.oilFee.setText("￥"+startBean.getAdultOilFee());
			
			startWrapper.textRernote=(TextView) startView.findViewById(R.id.text_rernote);
			startWrapper.textRernote.setText(startBean.getRernote());
			startWrapper.textRefnote=(TextView) startView.findViewById(R.id.text_refnote);
			startWrapper.textRefnote.setText(startBean.getRefnote());
			startWrapper.textEndnote=(TextView) startView.findViewById(R.id.text_endnote);
			startWrapper.textEndnote.setText(startBean.getEndnote());
			
			startWrapper.layoutDetail=(LinearLayout) startView.findViewById(R.id.layout_detail);
			startWrapper.textDetail=(TextView) startView.findViewById(R.id.text_detail);
			// Clicking the detail text toggles the fare-rule panel between GONE and VISIBLE.
			startWrapper.textDetail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(startWrapper.layoutDetail.getVisibility()==View.GONE){
						startWrapper.layoutDetail.setVisibility(View.VISIBLE);
						startWrapper.textDetail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_air_buttom, 0);
					}else{
						startWrapper.layoutDetail.setVisibility(View.GONE);
						startWrapper.textDetail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_air_buttom, 0);
					}
					
				}
			});
			
			// Cards are stacked in bodyLayout with a 15-pixel top margin between them.
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params3.topMargin = 15;
			startView.setLayoutParams(params3);
			bodyLayout.addView(startView);
			
			// Called once, after the first card. It also adds the return leg by reading endBean
			// directly, so it does not have to wait for the second card to be built.
			setTotalPrice();
			
		}
		
		// The return leg card repeats the first card's field mapping, using the same layout and
		// the same wrapper type.
		if(endBean!=null){
			endView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.air_order_flight, null);
			endWrapper=new FlightWrapper();
			
			endWrapper.flightDate=(TextView) endView.findViewById(R.id.flight_date);
			endWrapper.flightDate.setText(endBean.getTakeOffTime().split("T")[0]);
			AirlineDb airlineDb=new AirlineDb(context);
			endWrapper.flightAirline=(TextView) endView.findViewById(R.id.flight_airline);
			endWrapper.flightAirline.setText(airlineDb.queryByid(endBean.getAirlineCode()).get("ShortName")+endBean.getFlight());
			airlineDb.close();
			endWrapper.craftType=(TextView) endView.findViewById(R.id.craft_type);
			endWrapper.craftType.setText(endBean.getCraftType());
			endWrapper.startTime=(TextView) endView.findViewById(R.id.start_time);
			endWrapper.startTime.setText(endBean.getTakeOffTime().split("T")[1].substring(0, 5));
			endWrapper.startAirport=(TextView) endView.findViewById(R.id.start_airport);
			endWrapper.startAirport.setText(endBean.getDepartAirport()+endBean.getDPortBuildingID());
			endWrapper.endTime=(TextView) endView.findViewById(R.id.end_time);
			endWrapper.endTime.setText(endBean.getArriveTime().split("T")[1].substring(0, 5));
			endWrapper.endAirport=(TextView) endView.findViewById(R.id.end_airport);
			endWrapper.endAirport.setText(endBean.getArriveAirport()+endBean.getAPortBuildingID());
			
			endWrapper.textFcls=(TextView) endView.findViewById(R.id.text_fcls);
			if(endBean.getFClass().equals("Y")){
				endWrapper.textFcls.setText("经济舱");
			}else if(endBean.getFClass().equals("C")){
				endWrapper.textFcls.setText("公务舱");
			}else if(endBean.getFClass().equals("F")){
				endWrapper.textFcls.setText("头等舱");
			}
			
			endWrapper.textFav=(TextView) endView.findViewById(R.id.text_fav);
			if(endBean.getRate().equals("1")){
				endWrapper.textFav.setVisibility(View.GONE);
			}else{
				Double fav=Double.parseDouble(endBean.getRate())*10;
				endWrapper.textFav.setText(fav+"折");
			}
			
			endWrapper.textPrice=(TextView) endView.findViewById(R.id.text_price);
			endWrapper.textPrice.setText(endBean.getPrice());
			
			endWrapper.textTax=(TextView) endView.findViewById(R.id.text_tax);
			endWrapper.textTax.setText("￥"+endBean.getAdultTax());
			endWrapper.oilFee=(TextView) endView.findViewById(R.id.oil_fee);
			endWrapper.oilFee.setText("￥"+endBean.getAdultOilFee());
			
			endWrapper.textRernote=(TextView) endView.findViewById(R.id.text_rernote);
			endWrapper.textRernote.setText(endBean.getRernote());
			endWrapper.textRefnote=(TextView) endView.findViewById(R.id.text_refnote);
			endWrapper.textRefnote.setText(endBean.getRefnote());
			endWrapper.textEndnote=(TextView) endView.findViewById(R.id.text_endnote);
			endWrapper.textEndnote.setText(endBean.getEndnote());
			
			endWrapper.layoutDetail=(LinearLayout) endView.findViewById(R.id.layout_detail);
			endWrapper.textDetail=(TextView) endView.findViewById(R.id.text_detail);
			endWrapper.textDetail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(endWrapper.layoutDetail.getVisibility()==View.GONE){
						endWrapper.layoutDetail.setVisibility(View.VISIBLE);
						endWrapper.textDetail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_air_buttom, 0);
					}else{
						endWrapper.layoutDetail.setVisibility(View.GONE);
						endWrapper.textDetail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_air_buttom, 0);
					}
				}
			});
			
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params3.topMargin = 15;
			endView.setLayoutParams(params3);
			bodyLayout.addView(endView);
		}
		
		
		
		// The passenger section is always added last, so bodyLayout holds the outbound card, then
		// the return card, then the passengers.
		personView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.air_order_person, null);
		
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params3.topMargin = 15;
		personView.setLayoutParams(params3);
		
		personWrapper=new PersonWrapper();
		personWrapper.btnAddPerson=(Button) personView.findViewById(R.id.btn_add_person);
		// If the saved-person query returns nothing, the new-person screen opens with request code
		// 0. Otherwise the chooser opens with request code 1 and receives the current passengers.
		// Both screens report back through onActivityResult, which branches on the result code
		// rather than the request code.
		personWrapper.btnAddPerson.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PersonDb db=new PersonDb(context);
				ArrayList<PersonBean> mList = db.queryByid("");
				db.close();
				if(mList.size()==0){
					//默认联系人
					Utils.startResultActivity(context, null, AirNewPersonActivity.class, 0);
				}else{
					Bundle bundle=new Bundle();
					bundle.putSerializable("personList", personList);
					Utils.startResultActivity(context, bundle, AirChoisePersonActivity.class, 1);
				}
			}
		});
		personWrapper.listPerson=(ListView) personView.findViewById(R.id.list_person);
		
		personWrapper.editTel=(EditText) personView.findViewById(R.id.edit_tel);
		
		bodyLayout.addView(personView);
		
		// The adapter is given the list instance, the list view, the total view and the
		// per-passenger price.
		personAdapter=new PersonListAdapter(context,personList,personWrapper.listPerson,totalPrice,price);
		personAdapter.notifyDataSetChanged();
		personWrapper.listPerson.setAdapter(personAdapter);
		// The list height is recomputed after each data change so every passenger row is laid out.
		// The same call follows each list update in onActivityResult.
		AirUtils.setListViewHeight(personWrapper.listPerson);
		
		// personList is still empty here, so the initial total is 0.0.
		totalPrice.setText(price*personList.size()+"");
		
	}
	
	public void detailClick(View v){
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 appends the single passenger sent back as "bean". Result code 2 replaces
		// the whole list with "personList". Any other code leaves the passengers unchanged, but
		// the total line below still runs.
		if(1==resultCode){
			//回传当前添加的登机人
			PersonBean cPerson=(PersonBean) data.getSerializableExtra("bean");
			personList.add(cPerson);
			personAdapter.notifyDataSetChanged();
			AirUtils.setListViewHeight(personWrapper.listPerson);
		}else if(2==resultCode){
			personList=(ArrayList<PersonBean>) data.getSerializableExtra("personList");
			personAdapter.setFlightList(personList);
			personAdapter.notifyDataSetChanged();
			AirUtils.setListViewHeight(personWrapper.listPerson);
		}
		// Recomputed after every result, e.g. a price of 1050.0 with two passengers displays
		// "2100.0". getFlightXml later reads this text as the order amount.
		totalPrice.setText(price*personList.size()+"");
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Uses += on the field, so a second call would double-count. Each fare value must parse as a
	 * number. Example: outbound 900 + 50 + 0 = 950.0, plus return 800 + 50 + 0 gives 1800.0 per
	 * passenger. startBean must not be null here.
	 */
	private void setTotalPrice(){
		price+=Double.parseDouble(startBean.getPrice())+Double.parseDouble(startBean.getAdultTax())+Double.parseDouble(startBean.getAdultOilFee());
		
		if(endBean!=null){
			price+=Double.parseDouble(endBean.getPrice())+Double.parseDouble(endBean.getAdultTax())+Double.parseDouble(endBean.getAdultOilFee());
		}
	}
	
	/**
	 * The checks run in order: login first (opening Login with request code 104), then at least
	 * one passenger, then a non-empty phone. The last two checks matter because getFlightXml reads
	 * the first passenger and the phone field.
	 */
	public void finishClick(View v){
		if(!sysApplication.isLogin()){
			ToastUtil.show(context, "您尚未登录，登录后才能下单购票！");
			Utils.startResultActivity(context, null, Login.class, 104);
		}else if(personList.size()==0){
			ToastUtil.show(context, "未选择登机人.");
		}else if(personWrapper.editTel.getText().toString().equals("")){
			ToastUtil.show(context, "未填写联系电话");
		}else{
			// Any earlier save task is cancelled so only the newest request delivers a result.
			if(saveOrder!=null){
				saveOrder.cancel(true);
			}
			saveOrder=new SaveOrder();
			// On platforms where isAndroid3 is true, the task runs on the application's limited
			// executor; otherwise it uses the default execute. The "" argument is not read by the
			// task.
			if (sysApplication.isAndroid3())
				saveOrder.executeOnExecutor(sysApplication.getLIMITED_TASK_EXECUTOR(), "");
			else
				saveOrder.execute("");
		}
	}
	
	/**
	 * 创建订单
	 * */
	
	private class SaveOrder extends AsyncTask<String, String, String>{

		/**
		 * Builds the order XML and posts it to the GetOTA_FltSaveOrder service together with the
		 * member number. Any exception becomes the sentinel "error", which onPostExecute checks
		 * for.
		 */
		@Override
		protected String doInBackground(String... params) {
			String result;
			String serviceName = "GetOTA_FltSaveOrder";
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("ConditionXml", getFlightXml());
			parameters.put("MemberNo", sysApplication.getUserBean().getMEMBER_NO());
			try {
				result = WebServiceUtil.webServiceRequestTemplateAir(context, serviceName,
						parameters,"");
			} catch (Exception e) {
				e.printStackTrace();
				result = "error";
			}
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			// The loading overlay stays visible from here until onPostExecute hides it.
			loadLayout.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(String result) {
			loadLayout.setVisibility(View.GONE);
			// The "error" sentinel shows a connection toast. Any other string is parsed as XML.
			if(result.equals("error")){
				UIUtils.showToast(context, "与服务器连接异常，请稍后再试");
			}else{
				try {
					Document document = DocumentHelper.parseText(result);
					Element rootElement = document.getRootElement();
					Element headeElement = rootElement.element("Header");
					// The Header element's ResultCode attribute decides the outcome; only the
					// exact value "Success" continues to payment.
					String resultCode = headeElement.attributeValue("ResultCode");
					String resultMsg = headeElement.attributeValue("ResultMsg");
					if (resultCode.equals("Success")) {
						Element orderResponseElement = rootElement.element("FlightSaveOrderResponse");
						// TempOrderID is stored on the activity because GetPayUrl reads the field
						// rather than its argument.
						TempOrderID=orderResponseElement.elementText("TempOrderID");
						if(getPayUrl!=null){
							getPayUrl.cancel(true);
						}
						getPayUrl=new GetPayUrl();
						if (sysApplication.isAndroid3())
							getPayUrl.executeOnExecutor(sysApplication.getLIMITED_TASK_EXECUTOR(), TempOrderID);
						else
							getPayUrl.execute(TempOrderID);
					} else {
						// On failure, the toast shows the second colon-separated segment of
						// ResultMsg, e.g. "E:Seat sold out:x" shows "Seat sold out". A parsing
						// failure, a missing element or a message without a colon is caught below
						// and only printed, so no toast appears.
						ToastUtil.show(context, resultMsg.split(":")[1]);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Builds the save request by string concatenation, escaping every dynamic value through
	 * xmlText. Amount is copied from the displayed total, so the total must already reflect the
	 * current passengers.
	 */
	private String getFlightXml(){
		String xml = "";
		xml += "<FltSaveOrderRequest>";
		xml += "<UID>"+"YOUR_SERVICE_UID"+"</UID>";
		xml += "<OrderType>ADU</OrderType>";
		xml += "<Amount>"+xmlText(totalPrice.getText().toString())+"</Amount>";
		xml += "<ProcessDesc></ProcessDesc>";
		
		xml += "<FlightInfoList>";
		
		// City names are looked up by city code and read from the "city" key. The database stays
		// open until the XML is finished and is closed just before returning.
		CitysDb cityDb=new CitysDb(context);
		String fname="";
		HashMap<String, String> cityMap;
		
			// One FlightInfoRequest is written for the outbound leg. The same block is repeated
			// below for the return leg when endBean is present.
			xml += "<FlightInfoRequest>";
			cityMap=cityDb.queryByCode(startBean.getDepartCityCode());
			fname=cityMap.get("city");
			xml += "<DepartCityID>"+xmlText(fname)+"</DepartCityID>";
			cityMap=cityDb.queryByCode(startBean.getArriveCityCode());
			fname=cityMap.get("city");
			xml += "<ArriveCityID>"+xmlText(fname)+"</ArriveCityID>";
			xml += "<DPortCode>"+xmlText(startBean.getDPortCode())+"</DPortCode>";
			xml += "<APortCode>"+xmlText(startBean.getAPortCode())+"</APortCode>";
			xml += "<AirlineCode>"+xmlText(startBean.getAirlineCode())+"</AirlineCode>";
			xml += "<Flight>"+xmlText(startBean.getFlight())+"</Flight>";
			xml += "<Class>"+xmlText(startBean.getFClass())+"</Class>";
			xml += "<SubClass>"+xmlText(startBean.getSubClass())+"</SubClass>";
			xml += "<TakeOffTime>"+xmlText(startBean.getTakeOffTime())+"</TakeOffTime>";
			xml += "<ArrivalTime>"+xmlText(startBean.getArriveTime())+"</ArrivalTime>";
			xml += "<Rate>"+xmlText(startBean.getRate())+"</Rate>";
			xml += "<Price>"+xmlText(startBean.getPrice())+"</Price>";
			xml += "<Tax>"+xmlText(startBean.getAdultTax())+"</Tax>";
			xml += "<OilFee>"+xmlText(startBean.getAdultOilFee())+"</OilFee>";
			xml += "<NonRer>"+xmlText(startBean.getNonrer())+"</NonRer>";
			xml += "<NonRef>"+xmlText(startBean.getNonref())+"</NonRef>";
			xml += "<NonEnd>"+xmlText(startBean.getNonend())+"</NonEnd>";
			xml += "<RerNote>"+xmlText(startBean.getRernote())+"</RerNote>";
			xml += "<RefNote>"+xmlText(startBean.getRefnote())+"</RefNote>";
			xml += "<EndNote>"+xmlText(startBean.getEndnote())+"</EndNote>";
			xml += "<Remark>"+xmlText(startBean.getRemarks())+"</Remark>";
			xml += "<NeedAppl>"+xmlText(startBean.getNeedApplyString())+"</NeedAppl>";
			xml += "<Recommend>"+xmlText(startBean.getRecommend())+"</Recommend>";
			xml += "<Canpost>"+xmlText(startBean.getCanPost())+"</Canpost>";
			xml += "<CraftType>"+xmlText(startBean.getCraftType())+"</CraftType>";
			xml += "<Quantity>"+xmlText(startBean.getQuantity())+"</Quantity>";
			xml += "<RefundFeeFormulaID>"+xmlText(startBean.getRefundFeeFormulaID())+"</RefundFeeFormulaID>";
			xml += "<UpGrade>"+xmlText(startBean.getCanUpGrade())+"</UpGrade>";
			xml += "<TicketType>"+xmlText(startBean.getTicketType())+"</TicketType>";
			xml += "<AllowCPType>"+xmlText(startBean.getAllowCPType())+"</AllowCPType>";
			xml += "<ProductType>"+xmlText(startBean.getProductType())+"</ProductType>";
			xml += "<ProductSource>"+xmlText(startBean.getProductSource())+"</ProductSource>";
			xml += "<InventoryType>"+xmlText(startBean.getInventoryType())+"</InventoryType>";
			xml += "<PriceType>"+xmlText(startBean.getPriceType())+"</PriceType>";
			xml += "<Onlyowncity>"+xmlText(startBean.getOnlyOwnCity())+"</Onlyowncity>";
			// CanSeparateSale is always sent as an empty element.
			xml += "<CanSeparateSale />";
			xml += "<RouteIndex>"+xmlText(startBean.getRouteIndex())+"</RouteIndex>";
			xml += "</FlightInfoRequest>";
			
			
		if(endBean!=null){
			xml += "<FlightInfoRequest>";
			cityMap=cityDb.queryByCode(endBean.getDepartCityCode());
			fname=cityMap.get("city");
			xml += "<DepartCityID>"+xmlText(fname)+"</DepartCityID>";
			cityMap=cityDb.queryByCode(endBean.getArriveCityCode());
			fname=cityMap.get("city");
			xml += "<ArriveCityID>"+xmlText(fname)+"</ArriveCityID>";
			xml += "<DPortCode>"+xmlText(endBean.getDPortCode())+"</DPortCode>";
			xml += "<APortCode>"+xmlText(endBean.getAPortCode())+"</APortCode>";
			xml += "<AirlineCode>"+xmlText(endBean.getAirlineCode())+"</AirlineCode>";
			xml += "<Flight>"+xmlText(endBean.getFlight())+"</Flight>";
			xml += "<Class>"+xmlText(endBean.getFClass())+"</Class>";
			xml += "<SubClass>"+xmlText(endBean.getSubClass())+"</SubClass>";
			xml += "<TakeOffTime>"+xmlText(endBean.getTakeOffTime())+"</TakeOffTime>";
			xml += "<ArrivalTime>"+xmlText(endBean.getArriveTime())+"</ArrivalTime>";
			xml += "<Rate>"+xmlText(endBean.getRate())+"</Rate>";
			xml += "<Price>"+xmlText(endBean.getPrice())+"</Price>";
			xml += "<Tax>"+xmlText(endBean.getAdultTax())+"</Tax>";
			xml += "<OilFee>"+xmlText(endBean.getAdultOilFee())+"</OilFee>";
			xml += "<NonRer>"+xmlText(endBean.getNonrer())+"</NonRer>";
			xml += "<NonRef>"+xmlText(endBean.getNonref())+"</NonRef>";
			xml += "<NonEnd>"+xmlText(endBean.getNonend())+"</NonEnd>";
			xml += "<RerNote>"+xmlText(endBean.getRernote())+"</RerNote>";
			xml += "<RefNote>"+xmlText(endBean.getRefnote())+"</RefNote>";
			xml += "<EndNote>"+xmlText(endBean.getEndnote())+"</EndNote>";
			xml += "<Remark>"+xmlText(endBean.getRemarks())+"</Remark>";
			xml += "<NeedAppl>"+xmlText(endBean.getNeedApplyString())+"</NeedAppl>";
			xml += "<Recommend>"+xmlText(endBean.getRecommend())+"</Recommend>";
			xml += "<Canpost>"+xmlText(endBean.getCanPost())+"</Canpost>";
			xml += "<CraftType>"+xmlText(endBean.getCraftType())+"</CraftType>";
			xml += "<Quantity>"+xmlText(endBean.getQuantity())+"</Quantity>";
			xml += "<RefundFeeFormulaID>"+xmlText(endBean.getRefundFeeFormulaID())+"</RefundFeeFormulaID>";
			xml += "<UpGrade>"+xmlText(endBean.getCanUpGrade())+"</UpGrade>";
			xml += "<TicketType>"+xmlText(endBean.getTicketType())+"</TicketType>";
			xml += "<AllowCPType>"+xmlText(endBean.getAllowCPType())+"</AllowCPType>";
			xml += "<ProductType>"+xmlText(endBean.getProductType())+"</ProductType>";
			xml += "<ProductSource>"+xmlText(endBean.getProductSource())+"</ProductSource>";
			xml += "<InventoryType>"+xmlText(endBean.getInventoryType())+"</InventoryType>";
			xml += "<PriceType>"+xmlText(endBean.getPriceType())+"</PriceType>";
			xml += "<Onlyowncity>"+xmlText(endBean.getOnlyOwnCity())+"</Onlyowncity>";
			xml += "<CanSeparateSale />";
			xml += "<RouteIndex>"+xmlText(endBean.getRouteIndex())+"</RouteIndex>";
			xml += "</FlightInfoRequest>";
			
		}
		xml += "</FlightInfoList>";
		
		xml+="<PassengerList>";
		// One PassengerRequest is written per passenger, in list order. Each passenger's own
		// contact phone is always left empty.
		for(PersonBean bean:personList){
			xml+="<PassengerRequest>";
			xml += "<PassengerName>"+xmlText(bean.getName())+"</PassengerName>";
			xml += "<BirthDay>"+xmlText(bean.getBirthDay())+"</BirthDay>";
			xml += "<PassportTypeID>"+xmlText(bean.getCodeType())+"</PassportTypeID>";
			xml += "<PassportNo>"+xmlText(bean.getCodeNum())+"</PassportNo>";
			xml += "<ContactTelephone />";
			xml += "<Gender>"+xmlText(bean.getGender())+"</Gender>";
			xml += "<NationalityCode></NationalityCode>";
			xml+="</PassengerRequest>";
		}
		xml+="</PassengerList>";
		
		xml += "<ContactInfo>";
		// The first passenger is the contact name, so personList must be non-empty; finishClick
		// guarantees this.
		xml += "<ContactName>"+xmlText(personList.get(0).getName())+"</ContactName>";
		xml += "<ConfirmOption>TEL</ConfirmOption>";
		xml += "<MobilePhone>"+xmlText(personWrapper.editTel.getText().toString())+"</MobilePhone>";//联系手机
		xml += "<ContactTel />";
		xml += "<ForeignMobile />";//国际手机
		xml += "<MobileCountryFix />";//国际区号
		xml += "<ContactEMail></ContactEMail>";
		xml += "<ContactFax />";
		xml += "</ContactInfo>";
		// Delivery is fixed to type PJN with city ID 0, and all postal fields are empty.
		xml += "<DeliverInfo>";
		xml += "<DeliveryType>PJN</DeliveryType>";
		xml += "<SendTicketCityID>0</SendTicketCityID>";
		xml += "<OrderRemark></OrderRemark>";
		xml += "<PJS><Receiver /><Province /><City /><Canton /><Address /><PostCode /></PJS></DeliverInfo>";
		xml += "<PayInfo></PayInfo>";
		xml += "</FltSaveOrderRequest>";
		
		
		cityDb.close();
		return xml;
	}
	
	/**
	 * Escapes the five XML special characters so field values cannot break the request markup. '&'
	 * is replaced first; replacing it later would turn the '&' of entities already written into
	 * "&amp;amp;". For example, "A&B<C" becomes "A&amp;B&lt;C". A null value becomes the text
	 * "null".
	 */
	private static String xmlText(Object value){
		// String.valueOf is what turns a null value into "null" instead of throwing.
		String text=String.valueOf(value);
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	/**
	 * 获取支付链接地址
	 * */
	private class GetPayUrl extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			// Requests the mobile payment entry for the saved order. ReturnUrl is the returnUrl
			// resource with MemberNo and TempOrderID appended as query parameters.
			String method="GetMobilePayEntry";
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("ReturnUrl", context.getString(R.string.returnUrl)+"?MemberNo="+sysApplication.getUserBean().getMEMBER_NO()+"&TempOrderID="+TempOrderID);
			parameters.put("Description", "");
			parameters.put("ShowUrl", "");
			parameters.put("PaymentDescription", "");
			parameters.put("OrderID", TempOrderID);
			parameters.put("OrderType", "1");
			parameters.put("Language", "ZH");
			parameters.put("OrderSummary", "");
			// Starts as "" so a failed request still returns a non-null string. That empty string
			// is then passed on as payUrl.
			String result="";
			try {
				result = WebServiceUtil.webServiceRequestTemplateAir(context, method, parameters,"");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return result;
		}

		@Override
		protected void onPreExecute() {
			loadLayout.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The payment screen opens whether or not the request succeeded.
			loadLayout.setVisibility(View.GONE);
			Bundle bundle=new Bundle();
			bundle.putString("payUrl", result);
			// This map repeats the request parameters exactly and is passed as "postMap". Keep it
			// in step with doInBackground if either one changes.
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("ReturnUrl", context.getString(R.string.returnUrl)+"?MemberNo="+sysApplication.getUserBean().getMEMBER_NO()+"&TempOrderID="+TempOrderID);
			parameters.put("Description", "");
			parameters.put("ShowUrl", "");
			parameters.put("PaymentDescription", "");
			parameters.put("OrderID", TempOrderID);
			parameters.put("OrderType", "1");
			parameters.put("Language", "ZH");
			parameters.put("OrderSummary", "");
			bundle.putSerializable("postMap", parameters);
			Utils.startActivity(context, bundle, AirPayActivity.class);
			super.onPostExecute(result);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Both tasks are cancelled with interruption. AsyncTask then skips onPostExecute, so
		// neither task touches the views or opens a screen after the activity is destroyed.
		if(getPayUrl!=null){
			getPayUrl.cancel(true);
		}
		if(saveOrder!=null){
			saveOrder.cancel(true);
		}
		super.onDestroy();
	}
	
	/**
	 * Holds references to the views in the passenger section that are used after inflation: the
	 * add button, the list, and the phone field read by finishClick and getFlightXml.
	 */
	private class PersonWrapper{
		Button btnAddPerson;
		ListView listPerson;
		EditText editTel;
	}
	
	/**
	 * Holds the views of one inflated flight card. One instance serves the outbound card and
	 * another the return card, and the detail click handlers read them back to toggle the panel.
	 */
	private class FlightWrapper{
		LinearLayout layoutDetail;
		TextView textFcls;
		TextView textFav;
		TextView textPrice;
		TextView textTax;
		TextView oilFee;
		TextView textRernote;
		TextView textRefnote;
		TextView textEndnote;
		TextView textDetail;
		
		TextView flightDate;
		TextView flightAirline;
		TextView startAirport;
		TextView craftType;
		TextView startTime;
		
		TextView endAirport;
		TextView endTime;
	}
	
	
	
}
