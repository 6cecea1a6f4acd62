/*
 * Shows the outcome of a flight order payment. The returnUrl extra's query string supplies the
 * member number and temporary order ID, which setUi sends through a GetPayResult task to the
 * GetPayResult web service. A successful XML reply fills the transaction, amount, currency and
 * order fields; otherwise an alert offers to leave. initUi must bind the views before setUi starts
 * the task whose onPostExecute writes to them, and the detail button opens OrderDetailActivity
 * with the order ID shown.
 */
package com.tordalix.RYX.air;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.taxi.ScreenManager;
import com.tordalix.RYX.utils.ToastUtil;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.HashMap;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class AirPayResultActivity extends M1Activity{
	TextView textSerialNum;//交易流水号
	TextView textTotalPrice;//总金额
	TextView textMonType;//币种
	TextView textOrderId;//订单号
	TextView textPayState;//支付状态
	/**
	 * Read from the intent in onCreate; it must be non-null because setUi calls equals on it.
	 */
	String returnUrl="";//返回url
	Button btnPay,btnSelect;
	
	String title="支付结果";//标题栏
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_pay_result);
		
		returnUrl=getIntent().getStringExtra("returnUrl");
		
		TextView txtTitle = (TextView) findViewById(R.id.text_title);
		txtTitle.setText(title);
		
		//隐藏收藏按钮
		ImageView favorite = (ImageView)findViewById(R.id.btn_title_favorite);
		favorite.setVisibility(View.GONE);
		
		initUi();//初始化
		setUi();
		
	}
	
	/** 初始化 **/
	private void initUi(){
		textSerialNum=(TextView)findViewById(R.id.serialNum);
		textTotalPrice=(TextView)findViewById(R.id.totalPrice);
		textMonType=(TextView)findViewById(R.id.MonType);
		textOrderId=(TextView)findViewById(R.id.orderId);
		textPayState=(TextView)findViewById(R.id.payState);
		btnPay=(Button)findViewById(R.id.btnPay);
		btnSelect=(Button)findViewById(R.id.btnSelect);
		
		// The pay button is hidden, leaving only the detail button, although its click case stays
		// wired.
		btnPay.setVisibility(View.GONE);
		
		btnPay.setOnClickListener(clickListener);
		btnSelect.setOnClickListener(clickListener);
	}
	
	/** 界面填充 **/
	private String memberNo="";
	private String tempOrderID = "";
	private void setUi(){
		
		// 从返回url的查询参数中解析会员编号和临时订单号
		if(!returnUrl.equals("")){
			Log.i("url", returnUrl);
			// The pair values are taken by position, not by name. For
			// "a?MemberNo=M1&TempOrderID=T9", the last part after "?" splits into two pairs,
			// giving memberNo M1 and tempOrderID T9; fewer than two pairs throws.
			String[] s=returnUrl.split("\\?");
			String[] a=s[s.length-1].split("&");
			memberNo=a[0].split("=")[1];
			tempOrderID=a[1].split("=")[1];
		}
		
		//获取支付结果
		if(payResult!=null){
			payResult.cancel(true);
		}
		payResult=new GetPayResult();
		if(sysApplication.isAndroid3()){
			// Both branches pass no parameters, since doInBackground reads only the two fields.
			payResult.executeOnExecutor(sysApplication.getLIMITED_TASK_EXECUTOR(), (Void[]) null);
		}else{
			payResult.execute(new Void[]{});
		}
	}
	
	private GetPayResult payResult;
	private class GetPayResult extends AsyncTask<Void, Void, String>{
		
		@Override
		protected String doInBackground(Void... params) {
			String method="GetPayResult";
			String result;
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("MemberNo", memberNo);
			map.put("TempOrderID", tempOrderID);
			Log.i("map", new StringBuilder(String.valueOf(map.get("MemberNo"))).append(",").append(map.get("TempOrderID")).toString());
			try {
				result=WebServiceUtil.webServiceRequestTemplateAir(context, method, map, "");
			} catch (Exception e) {
				e.printStackTrace();
				// Any request failure becomes the "error" sentinel checked in onPostExecute.
				result="error";
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The positive button pops two screens off the ScreenManager stack; the negative
			// button only closes the dialog.
			if(result.equals("error")){
				AlertDialog.Builder builder=new AlertDialog.Builder(context);
				builder.setTitle("提示信息").setMessage("订单未提交成功，是否重新提交")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ScreenManager.getScreenManager().popActivity();
						ScreenManager.getScreenManager().popActivity();
					}
				})
				.setNegativeButton("点错了", null)
				.show();
			}else{
				try {
					Document doc=DocumentHelper.parseText(result);
					Element rootElm=doc.getRootElement();
					// Success means the HEAD/STATUS text is "0". The currency label is set only
					// for CNY, and the state always reads as processing.
					if(rootElm.element("HEAD").elementText("STATUS").equals("0")){
						Element detail=rootElm.element("BODY").element("DETAIL");
						textSerialNum.setText(detail.elementText("TRANSACTIONID"));
						textTotalPrice.setText(detail.elementText("ORDER_AMOUNT"));
						if("CNY".equals(detail.elementText("CurrencyCode"))){
							textMonType.setText("人民币");
						}
						textPayState.setText("正在处理");
						textOrderId.setText(detail.elementText("OrderID"));
						ToastUtil.show(context, "订单提交成功，请等待客服人员与你确认支付。谢谢");
					}else{
						AlertDialog.Builder builder=new AlertDialog.Builder(context);
						builder.setTitle("提示信息").setMessage("订单未提交成功，是否重新提交")
						.setPositiveButton("退出", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ScreenManager.getScreenManager().popActivity();
								ScreenManager.getScreenManager().popActivity();
							}
						})
						.setNegativeButton("点错了", null)
						.show();
					}
				} catch (Exception e) {
					// Parse errors are only logged, so the fields keep their layout values.
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnPay://继续支付
				ScreenManager.getScreenManager().popActivity();
				break;
			case R.id.btnSelect://查看订单详情
				Bundle b=new Bundle();
				// Uses the order ID currently displayed, which stays as the layout value if no
				// successful result arrived.
				b.putString("orderId", textOrderId.getText().toString());
				Utils.startActivity(context, b, OrderDetailActivity.class);
				// After starting the detail screen, every screen held by ScreenManager is popped.
				ScreenManager.getScreenManager().popAllActivity();
				
				break;
			default:
				break;
			}
		}
	};

	/** 返回键 **/
	@Override
	public void back(View view){
		// Back closes every screen tracked by ScreenManager rather than only this one.
		ScreenManager.getScreenManager().popAllActivity();
	}
}
