/*
 * Shows the signed-in member's flight orders in a pull-to-refresh list. Creation wires up the list
 * and its row clicks, then getList starts a GetOrderList task. That task calls the
 * GetOTA_FltOrderList web service off the main thread and parses the XML reply with dom4j into one
 * map per order. It appends those maps to the shared orderList, which OrderAdapter reads directly.
 * A pull to refresh clears that list and restarts the task after cancelling any running one, and
 * onDestroy cancels it; tapping a row opens OrderDetailActivity with that row's OrderID.
 */
package com.tordalix.RYX.air;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.taxi.ScreenManager;
import com.tordalix.RYX.ui.PullDownView;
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

public class AirOrderListActivity extends M1Activity implements PullDownView.OnPullDownListener{

	LinearLayout layoutLoading;
	ListView listView;
	PullDownView mPullDownView;
	/**
	 * Each map holds FlightWay, OrderID, OrderTime, OrderDesc, OrderStatus and Amount for one
	 * order; the task's onPostExecute fills it and the adapter reads it, both on the main thread.
	 */
	private List<HashMap<String, String>> orderList; // 订单列表
	private OrderAdapter adapter; // 适配器
	/**
	 * Keeps the latest task so a new load, a refresh or onDestroy can cancel the one still
	 * running.
	 */
	private GetOrderList getOrderList; // 获取订单列表
	
	String title="我的订单";//标题栏
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_order_list);
		
		TextView txtTitle = (TextView) findViewById(R.id.text_title);
		txtTitle.setText(title);
		
		//隐藏收藏按钮
		ImageView favorite = (ImageView)findViewById(R.id.btn_title_favorite);
		favorite.setVisibility(View.GONE);
		
		initUi();//初始化
	}
	
	/** 初始化 **/
	private void initUi() {
		mPullDownView = (PullDownView) findViewById(R.id.listView);
        listView = mPullDownView.getListView();
        listView.setDivider(null);
        mPullDownView.setOnPullDownListener(this);
        
        //设置订单列表点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bundle b = new Bundle();
				// The clicked position is used directly as the index into orderList, matching how
				// the adapter maps positions to rows.
				b.putString("orderId", orderList.get(arg2).get("OrderID"));
				Utils.startActivity(context, b, OrderDetailActivity.class);
			}
		});
        layoutLoading=(LinearLayout)findViewById(R.id.layout_loading);
		
		//设置订单列表
		orderList=new ArrayList<HashMap<String,String>>();
		getList();//获取订单列表
	}
	
	/**
	 * 获取订单数据
	 */
	private void getList(){
		// Empties the list so the new reply replaces the old rows instead of being appended to
		// them.
		orderList.clear();
		if(getOrderList!=null){
			// A task cancelled with cancel(true) gets onCancelled instead of onPostExecute, so it
			// cannot add stale rows to the freshly cleared list.
			getOrderList.cancel(true);
		}
		getOrderList = new GetOrderList(); // 异步获取订单数据
		// On newer platforms the task runs on the application's limited executor, otherwise on the
		// default one; the "" argument is not read by doInBackground.
		if (sysApplication.isAndroid3()) {
			getOrderList.executeOnExecutor(
					sysApplication.getLIMITED_TASK_EXECUTOR(), "");
		} else {
			getOrderList.execute("");
		}
	}
	
	/**
	 * 获取当前订单
	 */
	private class GetOrderList extends AsyncTask<String, String, String> {
		/**
		 * 请求参数信息：
		 * MemberNo 会员编号
		 * OrderID 订单ID
		 * OrderStatus 订单状态
		 * TopCount 返回结果前N条
		 * OrderType 订单类型
		 * Uid 设备端分配的Uid
		 */
		@Override
		protected String doInBackground(String... params) {
			String methodName = "GetOTA_FltOrderList";
			String result;
			HashMap<String, String> map=new HashMap<String, String>();
			// Only MemberNo varies per user; the other fields are the same fixed values on every
			// request.
			map.put("MemberNo", sysApplication.getUserBean().getMEMBER_NO());
			map.put("Uid", "YOUR_UID");
			map.put("OrderID", "0");
			map.put("OrderStatus", "0");
			map.put("TopCount", "0");
			map.put("OrderType", "");
			
			try {
				result = WebServiceUtil.webServiceRequestTemplateAir(
						context, methodName,
						map,
						"");
				Log.i(methodName, result);
			} catch (Exception e) {
				e.printStackTrace();
				// Every failure is turned into the "error" sentinel that onPostExecute checks for.
				result = "error";
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Both "error" and "anyType{}" count as failure: a toast is shown and the screen is
			// popped, while the display steps below still run with an empty list.
			if(result.equals("error")||result.equals("anyType{}")){
				ToastUtil.show(context, "查询失败");
				ScreenManager.getScreenManager().popActivity(activity);//界面关闭
			}else{
				try {
					Document doc = DocumentHelper.parseText(result);
					Element rootElm = doc.getRootElement();
					//请求结果判断
					Element element=rootElm.element("Header");
					String resultCode=element.attributeValue("ResultCode");
					if(resultCode.equals("Success")){
						Element bodyElement=rootElm.element("FlightOrderListResponse");
						Element detailElement=bodyElement.element("OrderList");
						// Each child of OrderList becomes one map; elementText gives null for a
						// missing child, so that key maps to null.
						Iterator iteratorDetail = detailElement.elementIterator();
						Element e=null;
						while (iteratorDetail.hasNext()) {
							e = (Element) iteratorDetail.next();
							HashMap<String, String> map=new HashMap<String, String>();
							map.put("FlightWay", e.elementText("FlightWay"));
							map.put("OrderID", e.elementText("OrderID"));
							map.put("OrderTime", e.elementText("OrderTime"));
							map.put("OrderDesc", e.elementText("OrderDesc"));
							map.put("OrderStatus", e.elementText("OrderStatus"));
							map.put("Amount", e.elementText("Amount"));
							orderList.add(map);
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	
			//界面显示
			layoutLoading.setVisibility(View.GONE);
			// The adapter is built once and reused across loads, then attached to the list again
			// after each one.
			if(adapter==null){
				adapter=new OrderAdapter(context);
			}
			// Ends the pull-down refresh state, and the footer is hidden because onMore loads
			// nothing.
			mPullDownView.RefreshComplete();
			listView.setAdapter(adapter);
			mPullDownView.RefreshComplete();
			mPullDownView.setHideFooter();
			mPullDownView.notifyDidMore();
			// Reached after failures too, so an empty list after any path shows the no-orders
			// toast.
			if(orderList.size()==0){
				ToastUtil.show(context, "暂时查询不到您的订单");
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			layoutLoading.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
	}
	
	/**关闭界面**/
	@Override
	protected void onDestroy() {
		if (getOrderList != null) {
			getOrderList.cancel(true);
		}
		super.onDestroy();
	}
	
	//刷新数据
	@Override
	public void onRefresh() {
		// The adapter is notified first so the rows vanish while reloading; the cancel-and-restart
		// then follows the same steps as getList.
		orderList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (getOrderList != null) {
			getOrderList.cancel(true);
		}
		getOrderList = new GetOrderList(); // 异步
		if (sysApplication.isAndroid3()) {
			getOrderList.executeOnExecutor(
					sysApplication.getLIMITED_TASK_EXECUTOR(), "");
		} else {
			getOrderList.execute("");
		}
	}
	
	/**不加载更多**/
	@Override
	public void onMore() {
	}

	/**
	 * 分配数据到界面
	 */
	private class OrderAdapter extends BaseAdapter {
		Context context;

		public OrderAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			return orderList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the order map; the row data is read from orderList
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Wrapper wrapper = null;
			View v = null;
			// A new row is inflated only when none is recycled; its views are cached in a Wrapper
			// tag so reused rows skip findViewById.
			if (convertView == null) {
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				v = inflater.inflate(R.layout.air_order_item, parent, false);
				wrapper = new Wrapper();
				wrapper.OrderId = (TextView) v.findViewById(R.id.OrderId);
				wrapper.OrderTime = (TextView) v.findViewById(R.id.OrderTime);
				wrapper.Amount = (TextView) v.findViewById(R.id.Amount);
				wrapper.OrderStatus = (TextView) v
						.findViewById(R.id.OrderStatus);
				wrapper.OrderDesc = (TextView)v.findViewById(R.id.OrderDesc);
				v.setTag(wrapper);
			} else {
				v = convertView;
				wrapper = (Wrapper) v.getTag();
			}
			if (orderList.size() > 0) {

				wrapper.OrderId.setText(orderList.get(position)
						.get("OrderID"));
				wrapper.OrderTime.setText(orderList.get(position)
						.get("OrderTime"));
				// The amount is shown with a yuan sign in front, for example "120" becomes "￥120".
				wrapper.Amount.setText("￥"+orderList.get(position)
						.get("Amount"));
				
				// Single-letter status codes map to labels: lowercase w unprocessed, P processing,
				// S completed, C cancelled, R fully refunded, T partly refunded, U not submitted.
				// Any other code leaves the view's current text in place.
				if("w".equals(orderList.get(position).get("OrderStatus"))){
					wrapper.OrderStatus.setText("未处理");
				}else if("P".equals(orderList.get(position).get("OrderStatus"))){
					wrapper.OrderStatus.setText("处理中");
				}else if("S".equals(orderList.get(position).get("OrderStatus"))){
					wrapper.OrderStatus.setText("已成交");
				}else if("C".equals(orderList.get(position).get("OrderStatus"))){
					wrapper.OrderStatus.setText("已取消");
				}else if("R".equals(orderList.get(position).get("OrderStatus"))){
					wrapper.OrderStatus.setText("全部退票");
				}else if("T".equals(orderList.get(position).get("OrderStatus"))){
					wrapper.OrderStatus.setText("部分退票");
				}else if("U".equals(orderList.get(position).get("OrderStatus"))){
					wrapper.OrderStatus.setText("未提交");
				}
				
				wrapper.OrderDesc.setText(orderList.get(position)
						.get("OrderDesc"));
			}
			
			return v;
		}
	}

	/**
	 * Holds one row's text views and is stored as the row view's tag for reuse.
	 */
	private class Wrapper {
		TextView OrderId;
		TextView OrderTime;
		TextView Amount;
		TextView OrderStatus;
		TextView OrderDesc;
	}
}
