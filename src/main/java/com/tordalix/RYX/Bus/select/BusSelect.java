/*
 * Searches bus routes and stops for the current city and shows the results in one list, with a
 * custom keypad for typing a route number or a one-character prefix. A search, a start-up key or a
 * start-up coordinate pair launches an AsyncTask: MyAsyc calls getBusByWord, and getRouteXY calls
 * getBusByXY. Each task parses rows off the UI thread and copies them into lineList or stationList
 * in onPostExecute. It then installs a MyListAdapter whose type (0 routes, 1 stations) decides
 * which list backs the rows and what a tap does. Tapping a route opens BusSelectDetail, and
 * tapping a stop runs a coordinate lookup for the routes serving it. The Back key unwinds that
 * state step by step.
 */
package com.tordalix.RYX.Bus.select;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalix.RYX.Bus.BusM1Activity;
import com.tordalix.RYX.Bus.BusRouteBean;
import com.tordalix.RYX.Bus.BusStationsBean;
import com.tordalix.RYX.Bus.favorite.BusFavoriteMain;
import com.tordalix.RYX.Bus.line.BusLinePlan;
import com.tordalix.RYX.Bus.stop.BusNearStop;
import com.tordalix.RYX.Bus.utils.Utils;
import com.tordalix.RYX.R;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 公交查询功能：主页面，可以查询公交路线，以及公交站点；进入公交详情页面、及选择公交站点页面；
public class BusSelect extends BusM1Activity implements AbsListView.OnScrollListener {
	private Context context;           //本窗口上下文环境
	LinearLayout line1;             //布局1，输入框、键盘布局
	LinearLayout line2;              //布局2，公交列表布局
	/**
	 * Pop-up "more" panel; toList toggles it, and tapping it, a mainMoreClick choice or Back hides
	 * it.
	 */
	LinearLayout line_more;
	private ListView listView;         //公交列表
	private MyListAdapter adapter;     //适配器
	private List<BusRouteBean> lineList = new ArrayList<BusRouteBean>();           //线路列表
	private List<BusStationsBean> stationList = new ArrayList<BusStationsBean>();  //站点列表
	EditText txtKey;           // 公交关键字文本输入框
	String key = "";           // 公交关键字
	/**
	 * Coordinates from the launching intent or from a tapped stop; getRouteXY parses both as
	 * doubles.
	 */
	String latY = "";
	String lngX = "";

	//异步处理
	MyAsyc getData;

	boolean mBusy = false;     // 列表是否正在滚动
	/**
	 * Set by getRouteXY when it shows routes for a tapped stop, so Back can return to the station
	 * list instead of leaving.
	 */
	boolean re = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_select);
		context = this;
		((TextView) findViewById(R.id.text_title)).setText("公交查询");

		line1 = (LinearLayout) findViewById(R.id.line1);
		line2 = (LinearLayout) findViewById(R.id.line2);

		// getStringExtra gives null for a missing extra rather than throwing, so the later null
		// checks are what actually guard the coordinate lookup.
		try {
			latY = getIntent().getStringExtra("latY");
			lngX = getIntent().getStringExtra("lngX");
		} catch (Exception e) {
			latY = "";
			lngX = "";
		}

		line_more = (LinearLayout) findViewById(R.id.line_more);
		line_more.setVisibility(View.GONE);
		line_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				line_more.setVisibility(View.GONE);
			}
		});

		txtKey = (EditText) findViewById(R.id.txtKey);
		// A key passed by the caller is always run as a route query (argument ""), whatever its
		// content.
		if (getIntent().getStringExtra("key") != null) key = getIntent().getStringExtra("key");

		txtKey.setText(key);
		if (!key.trim().equals("")) {
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.VISIBLE);
			getData = new MyAsyc();
			getData.execute("");
		}

		// This check is independent of the key check, so a caller passing both a key and
		// coordinates starts two tasks.
		if (latY != null && lngX != null && !latY.equals("")
				&& !lngX.equals("")) {
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.VISIBLE);
			new getRouteXY().execute();
		}

		listView = (ListView) findViewById(R.id.listView);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				// The adapter type decides the list: routes open the detail page with the bean
				// serialized into the bundle, while stops feed their coordinates into a new
				// nearby-route lookup.
				if (adapter.getType() == 0) {
					adapter.setCurrentIndex(position);
					adapter.notifyDataSetChanged();
					Bundle bundle = new Bundle();
					bundle.putString("title", "公交查询");
					bundle.putSerializable("busRouteBean", (Serializable) lineList.get(position));
					Utils.startActivity(context, bundle, BusSelectDetail.class);
				} else {
					latY = stationList.get(position).getLATY();
					lngX = stationList.get(position).getLNGX();
					new getRouteXY().execute();
				}

			}
		});
	}

	/**
	 * 键盘数字点击事件
	 * */
	public void quickClick(View view) {
		// A full three-character entry is cleared before the digit is added, so pressing 4 after
		// "123" gives "4".
		if (txtKey.getText().toString().length() == 3) {
			txtKey.setText("");
		}
		// Text that Utils.isNum rejects, such as a keypad character prefix, is also cleared, so
		// digits never follow a character prefix here.
		if (!com.tordalix.RYX.utils.Utils.isNum(txtKey.getText().toString())) {
			txtKey.setText("");
		}
		int num = 0;
		switch (view.getId()) {
		case R.id.btn_num1:
			num = 1;
			break;
		case R.id.btn_num2:
			num = 2;
			break;
		case R.id.btn_num3:
			num = 3;
			break;
		case R.id.btn_num4:
			num = 4;
			break;
		case R.id.btn_num5:
			num = 5;
			break;
		case R.id.btn_num6:
			num = 6;
			break;
		case R.id.btn_num7:
			num = 7;
			break;
		case R.id.btn_num8:
			num = 8;
			break;
		case R.id.btn_num9:
			num = 9;
			break;
		case R.id.btn_num0:
			num = 0;
			break;
	}

		// The text is split on the space that quickClick1 places between a character prefix and
		// the digits.
		String[] tmptexts = txtKey.getText().toString().split(" ");

		if (tmptexts.length >= 1 && txtKey.getText().length() != 0){
			boolean isHave=false;

			if(!isHave){
				// With digits only, e.g. "12", the digit is appended and the result goes into the
				// second slot: pressing 3 gives {"", "123"} and the text "123".
				if (tmptexts[0].length() > 0) {
					// 最多保留三位数字，超出时丢掉最前一位
					if (tmptexts[0].length() == 3) {
						// Keeps only the last two digits before appending, so at most three digits
						// result.
						tmptexts[0] = tmptexts[0].substring(1, 3);
					}
					tmptexts = new String[] { "", tmptexts[0] + String.valueOf(num) };
				} else if (tmptexts.length == 2) {
					if (tmptexts[1].length() == 3) {
						tmptexts[1] = tmptexts[1].substring(1, 3) + String.valueOf(num);
					} else {
						tmptexts[1] = tmptexts[1] + String.valueOf(num);
					}
				} else {
					tmptexts = new String[] { tmptexts[0], String.valueOf(num) };
				}
			}



		} else {
			// Empty text: {"", "5"} becomes " 5", which the trim below turns into "5".
			tmptexts = new String[] { "", String.valueOf(num) };
		}

		// The two slots are rejoined with a space and trimmed, so an empty slot leaves no stray
		// space; the cursor is moved to the end.
		String cht = tmptexts[0] + " " + tmptexts[1];
		cht = cht.trim();
		txtKey.setText(cht);
		txtKey.setSelection(txtKey.length());
	}

	/**
	 * 键盘汉字点击事件
	 * */
	public void quickClick1(View view) {
		// Four characters, e.g. "蜀 12", means prefix plus two digits, and the text is cleared
		// before the new character is applied.
		if (txtKey.getText().toString().length() == 4) {
			txtKey.setText("");
		}
		String cht = "";
		String[] tmptexts = txtKey.getText().toString().split(" ");
		switch (view.getId()) {
			case R.id.bus_ioc_su:
				cht = "蜀";
				break;
			case R.id.bus_ioc_ren:
				cht = "人";
				break;
			case R.id.bus_ioc_da:
				cht = "大";
				break;
			case R.id.bus_ioc_jian:
				cht = "建";
				break;
			case R.id.bus_ioc_yi:
				cht = "一";
				break;
			case R.id.bus_ioc_er:
				cht = "二";
				break;
			case R.id.bus_ioc_jiu:
				cht = "九";
				break;
		}

		// The first slot holds the prefix: pressing the same character again removes it ("蜀"
		// becomes ""), and a different one replaces it ("蜀 1" with 人 becomes "人 1"). Digits alone
		// such as "12" sit in slot 0 too, so they are replaced by the character.
		if (tmptexts.length >= 1 && txtKey.getText().length() != 0) {
			if (tmptexts[0].compareTo(cht) == 0) {
				tmptexts[0] = "";
			} else {
				tmptexts[0] = cht;
			}
			// Pads a single slot to two entries so the join below can read index 1.
			if (tmptexts.length == 1) {
				tmptexts = new String[] { tmptexts[0], "" };
			}
		} else {
			// Empty text: the split gives {""}, so the result is the character alone.
			tmptexts = new String[] { cht, tmptexts[0] };
		}
		cht = tmptexts[0] + " " + tmptexts[1];
		cht = cht.trim();
		txtKey.setText(cht);
		txtKey.setSelection(txtKey.length());
	}

	/**
	 * 搜索/查询
	 * @param view
	 */
	public void searchClick(View view){
		// The raw text is stored in the field because the background task reads key when it builds
		// its request.
		key = txtKey.getText().toString();
		if( key.trim().equals("")){
			Toast.makeText(context, "请输入站台或线路关键字", Toast.LENGTH_SHORT).show();
		}else{

			// 判断输入内容是否为纯数字（路线）,其它（站点）
			if(com.tordalix.RYX.utils.Utils.isNum(key)){   // 路线查询
				// Argument "" makes MyAsyc parse the route array; any other argument such as "1"
				// makes it parse the station array. Both ask the same service method with the same
				// key.
				getData = new MyAsyc();
				getData.execute("");
			}else{   //站点查询
				getData = new MyAsyc();
				getData.execute("1");

			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
            // Id 98 is the progress dialog shown by both tasks in onPreExecute and removed in
            // onPostExecute.
            case 98:
                dialog = new ProgressDialog(this);
                ((ProgressDialog)dialog).setMessage(getString(com.tordalix.RYX.R.string.log_progress));
                ((ProgressDialog)dialog).setIndeterminate(true);
                ((ProgressDialog)dialog).setCancelable(false);
                // The dialog is not cancelable, so this listener is the only way out: Back cancels
                // the dialog and the running MyAsyc. It returns true for every key, so no key
                // reaches the dialog's default handling.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.cancel();
                            if(getData!=null)
                                getData.cancel(true);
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
     * 返回，取消正在进行的查询
     * */
    @Override
    public void back(View view) {
		// Cancels the pending search first, so its onPostExecute does not touch this screen's
		// views after leaving.
		if(getData!=null)
		getData.cancel(true);
    	super.back(view);
    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	//翻页时列表滚动子项不加载页面解决方案
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// getView skips binding while mBusy is set, so once scrolling stops each visible row is
		// bound here. first + i maps the child index back to the list position; with first 10,
		// child 2 is item 12.
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			mBusy = false;
			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();
			for (int i = 0; i < count; i++) {
				View t = view.getChildAt(i);
				MyWrapper wrapper = (MyWrapper) t.getTag();
				if (adapter.getType() == 0) {
					BusRouteBean usRouteBean = lineList.get(first + i);
					setViewByWrapper(usRouteBean, wrapper);
				} else {
					BusStationsBean bean = stationList.get(first + i);
					setViewByWrapper(bean, wrapper);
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

	public void setViewByWrapper(BusRouteBean busRouteBean,
			MyWrapper wrapper) {
		// OperationTime is split on "|": "6:00|22:00" puts "6:00" in txt3 and "22:00" in txt4,
		// while a value without "|" fills only txt3.
		String[] OperationTimes = busRouteBean.getOperationTime().split("\\|");
		wrapper.getTxt1().setText(busRouteBean.getName());
		wrapper.getTxt2().setText(busRouteBean.getType());
		if (OperationTimes != null) {
			wrapper.getTxt3().setText(OperationTimes[0]);
			if (OperationTimes.length > 1) {
				wrapper.getTxt4().setText(OperationTimes[1]);
			}
		}
		wrapper.getTxt5().setText(busRouteBean.getPrice());

	}

	/**
	 * Station rows only show the name, in txt3 of the second item layout.
	 */
	public void setViewByWrapper(BusStationsBean busRouteBean,
			MyWrapper wrapper) {
		wrapper.getTxt3().setText(busRouteBean.getName());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
	 	if (keyCode == KeyEvent.KEYCODE_BACK) {

	 		// Back unwinds in order: close the more panel, then leave the nearby-route results by
	 		// restoring the station adapter (stationList still holds the last stop search), then
	 		// hide the result list if the keypad and list are both showing. Only when none apply
	 		// does the default handling run.
	 		if (line_more.getVisibility() == View.VISIBLE) {
				line_more.setVisibility(View.GONE);
			} else if (re) {
				adapter = new MyListAdapter(context, 1);
				listView.setAdapter(adapter);
				re = false;
			} else if (line1.getVisibility() != View.GONE
					&& line2.getVisibility() != View.GONE) {
				line2.setVisibility(View.GONE);
			} else {
				flag = super.onKeyDown(keyCode, event);
			}

		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	public void mainMoreClick(View view) {
		line_more.setVisibility(View.GONE);
		switch (view.getId()) {
		// Each choice hides the panel first; ids not listed here just hide it.
		case R.id.main_more_nearStop:
			Utils.startActivity(context, BusNearStop.class);
			break;
		case R.id.main_more_linePlan:
			Utils.startActivity(context,  BusLinePlan.class);
			break;
		case R.id.main_more_favorite:

			Bundle bundle2 = new Bundle();
			bundle2.putString("title", "我的收藏");
			Utils.startActivity(context, bundle2, BusFavoriteMain.class);

			break;

		default:
			break;
		}

	}

	/**
	 * Toggles the more panel for the buttons that mainMoreClick handles.
	 */
	public void toList(View view) {
		if (line_more.getVisibility() == View.GONE) {
			line_more.setVisibility(View.VISIBLE);
		} else {
			line_more.setVisibility(View.GONE);
		}
	}

	// 异步处理
	public class MyAsyc extends AsyncTask<String, String, String> {
		// rows this task parses; they reach the adapter's lists on the UI thread
		List<BusRouteBean> lines;
		List<BusStationsBean> stations;
		// 在启动后台程序前执行
		protected void onPreExecute() {
            showDialog(98);
			super.onPreExecute();
		}

		// 后台运行的子线程，注意在子线程中不能操作UI控件
		protected String doInBackground(String... params) {
			// params[0] selects which array of the same response is parsed.
			String type = params[0];
			String strResult = "";
			HashMap<String, String> map = new HashMap<String, String>();
			String method = "getBusByWord";
			map.put("city", sysApplication.getCityID());
			map.put("wd", key);
			try {
				//访问公交查询接口
				strResult = WebServiceUtil.webServiceRequestTemplate(context,
						sysApplication, method, map);
				JSONObject jsonObject = new JSONObject(strResult);
				// Only one of lines or stations is created per run, so onPostExecute replaces only
				// the list that was queried and keeps the other.
				if ("".equals(type)) {   // 路线查询
					// 公交线路结果集
					lines = new ArrayList<BusRouteBean>();
					JSONArray JSONArray1 = jsonObject.getJSONArray("route");
					for (int i = 0; i < JSONArray1.length(); i++) {
						JSONObject jsonRouteObject = JSONArray1.getJSONObject(i);
						BusRouteBean busRouteBean = new BusRouteBean();
						busRouteBean.setID(jsonRouteObject.getString("ID")); //路线编码
						busRouteBean.setCityID(jsonRouteObject
								.getString("CityID")); // 城市编码
						busRouteBean.setName(jsonRouteObject.getString("Name")); //路线名称
						busRouteBean.setType(jsonRouteObject.getString("Type")); //路线类型
						// Price keeps text up to and including the last ")": "2(AC) extra" becomes
						// "2(AC)". A price without ")" gives lastIndexOf -1, so substring(0, 0)
						// leaves it empty.
						busRouteBean.setPrice(jsonRouteObject.getString("Price")
								.substring(
										0,
										jsonRouteObject.getString("Price")
												.lastIndexOf(")") + 1)); //票价
						busRouteBean.setStart(jsonRouteObject.getString("Start")); //首站点
						busRouteBean.setEnd(jsonRouteObject.getString("End")); //结束站点
						busRouteBean.setCompany(jsonRouteObject
								.getString("Company")); //所属公司
						// Strips a fixed marker string and a quote character from the operation
						// time before setViewByWrapper splits it on "|".
						busRouteBean.setOperationTime(jsonRouteObject.getString(
								"OperationTime").replace("\u201d\u53d1\u8f66\u65f6\u95f4", "")
								.replace("\u201c", "")); //发车时间
						lines.add(busRouteBean);
					}
					// "0" tells onPostExecute to show route rows; "1" below means station rows.
					return "0";
				} else {
					// 站点结果集
					stations = new ArrayList<BusStationsBean>();
					JSONArray JSONArray1 = jsonObject.getJSONArray("station");
					for (int i = 0; i < JSONArray1.length(); i++) {
						JSONObject jsonRouteObject = JSONArray1.getJSONObject(i);
						BusStationsBean bean = new BusStationsBean();
						bean.setID(jsonRouteObject.getString("ID")); //站点编码
						bean.setName(jsonRouteObject.getString("Name")); //站点名称
						bean.setLATY(jsonRouteObject.getString("LATY")); //纬度
						bean.setLNGX(jsonRouteObject.getString("LNGX")); //经度
						bean.setZCode(jsonRouteObject.getString("ZCode")); //站号
						// Remove-then-add keeps one entry for beans that equals() treats as the
						// same, moving it to the end; how beans compare is up to BusStationsBean.
						stations.remove(bean);
						stations.add(bean);
					}
					return "1";
				}




			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any exception during the request or parsing yields null. Rows added to lines or
			// stations before the failure are still copied in onPostExecute.
			return null;

		}

		 /**
		 * 子线程执行完毕后输出信息，该方法在主线程中运行，所以可以在此方法内操作UI控件
		 * **/
		protected void onPostExecute(String result) {
			removeDialog(98);
			// Each field is null unless its branch ran, which leaves the other result list
			// untouched.
			if (lines != null) {
				lineList.clear();
				lineList.addAll(lines);
			}
			if (stations != null) {
				stationList.clear();
				stationList.addAll(stations);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

				// If the keypad is hidden, the list is just shown; if the keypad is up and the
				// list hidden, the list appears with a 500 ms rotation from 180 to 360 degrees.
				if (line1.getVisibility() == View.GONE) {
					line2.setVisibility(View.VISIBLE);
				} else if (line2.getVisibility() == View.GONE) {
					// 创建动画
					Animation anim = new RotateAnimation(180, 360);
					// 先加速后减速
					anim.setInterpolator(new AccelerateDecelerateInterpolator());
					anim.setDuration(500);
					line2.setAnimation(anim);
					line2.setVisibility(View.VISIBLE);
				}

			// Any result other than "0", including null from a failed request, takes the station
			// branch and shows whatever stationList holds.
			if ("0".equals(result)) {   // 路线查询
				if (lineList.size() > 0) {
					adapter = new MyListAdapter(context, 0);
					listView.setAdapter(adapter);
				} else {
					Toast.makeText(context, "未查询到相关信息", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (stationList.size() > 0) {
					adapter = new MyListAdapter(context, 1);
					listView.setAdapter(adapter);
				} else {
					Toast.makeText(context, "未查询到相关信息", Toast.LENGTH_SHORT).show();
				}
			}
			 super.onPostExecute(result);
		}

	}

	private class MyListAdapter extends BaseAdapter {
		/**
		 * Set on a route tap; getView does not read it.
		 */
		int currentIndex = -1;
		private int type = 0;
		private Context mContext;

		public MyListAdapter(Context context, int type) {
			mContext = context;
			this.type = type;
		}

		@Override
		public int getCount() {
			// Type 0 counts routes and type 1 stations, so getCount, getView and the click and
			// scroll handlers must agree on the same type.
			return type == 0 ? lineList.size() : stationList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; callers index lineList or stationList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setCurrentIndex(int currentIndex) {
			this.currentIndex = currentIndex;
		}

		public int getCurrentIndex() {
			return currentIndex;
		}

		public int getType() {
			return type;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = null;

			// A new row is inflated on every call and convertView is not reused, so each row gets
			// its own MyWrapper tag that the scroll handler reads back.
			if (type == 0) {
				row = ((Activity) mContext).getLayoutInflater().inflate(
						R.layout.bus_select_item, parent, false);

				// 内容标题，绑定控件
				MyWrapper wrapper = new MyWrapper(row);
				wrapper.getLinearTop().setBackgroundResource(
						R.drawable.bus_list_g);
				row.setTag(wrapper);

				// While scrolling the row stays unbound, and onScrollStateChanged fills it once
				// the list is idle.
				if (lineList.size() > 0 && !mBusy) {
					BusRouteBean usRouteBean = lineList.get(position);   // 获取bean
					setViewByWrapper(usRouteBean, wrapper);

				}

			}else{
				row = ((Activity) mContext).getLayoutInflater().inflate(
						R.layout.bus_select_item2, parent, false);

				// 内容标题，绑定控件
				MyWrapper wrapper = new MyWrapper(row);
				wrapper.getLinearTop().setBackgroundResource(
						R.drawable.bus_list_g);

				row.setTag(wrapper);

				if (stationList.size() > 0 && !mBusy) {
					BusStationsBean bean = stationList.get(position);
					setViewByWrapper(bean, wrapper);

				}
			}

			return row;
		}

	}

	// View 容器
	private class MyWrapper {
		/**
		 * Holds a row view and looks up its children by id on every getter call without caching,
		 * so the item layouts must contain every id that is read.
		 */
		View row = null;

		public MyWrapper(View row) {
			this.row = row;
		}

		public View getRow() {
			return row;
		}

		public LinearLayout getLinearTop() {
			// Both item layouts must contain linear_top, because getView sets its background for
			// either type.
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
	}

	/**
	 * Finds routes near a coordinate pair and shows them as route rows with re set. The response
	 * is parsed as a top-level array, unlike MyAsyc's object with named arrays.
	 */
	public class getRouteXY extends AsyncTask<String, String, String> {
		// rows this task parses; they replace lineList on the UI thread
		List<BusRouteBean> lines = new ArrayList<BusRouteBean>();
		// 在启动后台程序前执行
		protected void onPreExecute() {
            showDialog(98);
			super.onPreExecute();
		}

		// 后台运行的子线程，注意在子线程中不能操作UI控件
		protected String doInBackground(String... params) {
			String strResult = "";
			// lineList is replaced by this task's rows, so a failed lookup leaves the list empty
			// and onPostExecute shows the not-found toast.
			HashMap<String, String> map = new HashMap<String, String>();
			String method = "getBusByXY";
			// Fixed offsets are added before sending: a latY of "30.0" is sent as "30.0061". The
			// parsing runs before the try, so a non-numeric coordinate throws outside the catch
			// below.
			map.put("lngX", Double.parseDouble(lngX) + 0.0066 + "");
			map.put("latY", Double.parseDouble(latY) + 0.0061 + "");
			try {
				strResult = WebServiceUtil.webServiceRequestTemplate(context,
						sysApplication, method, map);

				// Route fields are cleaned the same way as in MyAsyc: price cut after the last ")"
				// and the marker removed from the operation time.
				JSONArray JSONArray1 = new JSONArray(strResult);

				for (int i = 0; i < JSONArray1.length(); i++) {
					JSONObject jsonRouteObject = JSONArray1.getJSONObject(i);
					BusRouteBean busRouteBean = new BusRouteBean();
					busRouteBean.setID(jsonRouteObject.getString("ID"));
					busRouteBean.setCityID(jsonRouteObject.getString("CityID"));
					busRouteBean.setName(jsonRouteObject.getString("Name"));
					busRouteBean.setType(jsonRouteObject.getString("Type"));
					busRouteBean.setPrice(jsonRouteObject.getString("Price")
							.substring(
									0,
									jsonRouteObject.getString("Price")
											.lastIndexOf(")") + 1));
					busRouteBean.setStart(jsonRouteObject.getString("Start"));
					busRouteBean.setEnd(jsonRouteObject.getString("End"));
					busRouteBean.setCompany(jsonRouteObject
							.getString("Company"));
					busRouteBean.setOperationTime(jsonRouteObject.getString(
							"OperationTime").replace("\u201d\u53d1\u8f66\u65f6\u95f4", "")
							.replace("\u201c", ""));
					lines.add(busRouteBean);
				}
				// Both exits return null; onPostExecute ignores the result and decides from the
				// size of lineList.
				return null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		 /**
		 * 子线程执行完毕后输出信息，该方法在主线程中运行，所以可以在此方法内操作UI控件
		 * **/
		protected void onPostExecute(String result) {
			removeDialog(98);

				// Shows the list the same way as MyAsyc, animating it only when the keypad is up
				// and the list hidden.
				if (line1.getVisibility() == View.GONE) {
					line2.setVisibility(View.VISIBLE);
				} else if (line2.getVisibility() == View.GONE) {
					// 创建动画
					Animation anim = new RotateAnimation(180, 360);
					// 先加速后减速
					anim.setInterpolator(new AccelerateDecelerateInterpolator());
					anim.setDuration(500);
					line2.setAnimation(anim);
					line2.setVisibility(View.VISIBLE);
				}

				// lineList always receives this task's rows, even an empty set, while stationList
				// is left alone so Back can restore it.
				lineList.clear();
				lineList.addAll(lines);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// re is set only when routes were found, so the Back handler's step back to the
				// station list applies only to a successful lookup.
				if (lineList.size() > 0) {
					re = true;
					adapter = new MyListAdapter(context, 0);
					listView.setAdapter(adapter);
				} else {
					Toast.makeText(context, "未查询到相关信息", Toast.LENGTH_SHORT).show();
				}

			 super.onPostExecute(result);
		}

	}
}
