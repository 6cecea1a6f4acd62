/*
 * Collects a plate number, chassis number, engine number and vehicle kind for a violation lookup
 * and passes them to Illegal_Menu1_2Activity. The vehicle kind comes from a custom drop-down:
 * menuClick toggles the list panel, with btnChoise as the open flag, and the item handler copies
 * the picked name into text_spinner1. On search, getCarPlate turns that displayed name back into a
 * code, so the label text is the only place the choice is kept. Reset clears the fields and
 * restores the prompt text.
 */
package com.tordalix.RYX.Illegal.menu1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.MySpinnerAdapter;
import com.tordalix.RYX.R;
import com.tordalix.RYX.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 违法查询首页
 * 
 *
 */
public class Illegal_Menu1_1Activity extends M1Activity {
	
	EditText edit1, edit2, edit3;
	ImageView illegal_find, illegal_reset;
	private LinearLayout linear_spinner, linear_spinner_detail, linear_top, lin_spinner1;
	private TextView text_spinner1;
	private MySpinnerAdapter spinAdapter;
	private ListView spinnerListView;
	List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	HashMap<String, Object> topMap = new HashMap<String, Object>();
	/**
	 * The four vehicle kinds shown in the drop-down, each a map holding only "name"; filled at the
	 * end of onCreate and indexed by list position.
	 */
	private List<HashMap<String, String>> car_plate = new ArrayList<HashMap<String, String>>();
	//下拉列表展开控制变量
	int btnChoise = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.illegal_menu1_1);
		lin_spinner1 = (LinearLayout) findViewById(R.id.spinner_1);
		text_spinner1 = (TextView) findViewById(R.id.text_1);
		linear_spinner = (LinearLayout) findViewById(R.id.linear_spinner);
		linear_spinner_detail = (LinearLayout) findViewById(R.id.linear_spinner_detail);
		linear_spinner_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//隐藏下拉列表
				text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_down, 0);
				// Tapping the overlay closes the list and resets btnChoise, so the next spinner
				// tap opens it again.
				linear_spinner.setVisibility(View.GONE);
				btnChoise = 0;
			}
		});
		spinnerListView = (ListView) findViewById(R.id.list_spinner);
		spinnerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listview, View view, int position, long arg3) {
				// Type 1 is the value menuClick gives the adapter, so position indexes car_plate;
				// any other adapter type only closes the panel.
				if(spinAdapter.getType()==1){
					text_spinner1.setText(car_plate.get(position).get("name"));
					text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_down, 0);
				}
				linear_spinner.setVisibility(View.GONE);
				btnChoise = 0;
			}
		});
		linear_top = (LinearLayout) findViewById(R.id.list_top);
		edit1 = (EditText) findViewById(R.id.edit1);
		edit2 = (EditText) findViewById(R.id.edit2);
		edit3 = (EditText) findViewById(R.id.edit3);
		illegal_find = (ImageView) findViewById(R.id.illegal_find);
		illegal_reset = (ImageView) findViewById(R.id.illegal_reset);
		illegal_find.setOnClickListener(listener);
		illegal_reset.setOnClickListener(listener);
		
		HashMap<String, String> car_plate1 = new HashMap<String, String>();
		car_plate1.put("name", "大型车辆");
		HashMap<String, String> car_plate2 = new HashMap<String, String>();
		car_plate2.put("name", "小型汽车");
		HashMap<String, String> car_plate3 = new HashMap<String, String>();
		car_plate3.put("name", "三轮摩托车");
		HashMap<String, String> car_plate4 = new HashMap<String, String>();
		car_plate4.put("name", "挂车");
		
		car_plate.add(car_plate1);
		car_plate.add(car_plate2);
		car_plate.add(car_plate3);
		car_plate.add(car_plate4);
	}
	//点击事件
		public void menuClick(View v){
			switch (v.getId()) {
			case R.id.spinner_1:
				// btnChoise 1 means the list is open; a fresh adapter over car_plate is built on
				// every opening.
				if(btnChoise!=1){
					text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_up, 0);
					spinAdapter = new MySpinnerAdapter(context, car_plate, 1);
					linear_spinner.setVisibility(View.VISIBLE);
					linear_spinner.setGravity(Gravity.LEFT);
					spinnerListView.setAdapter(spinAdapter);
					btnChoise = 1;
				}else{
					linear_spinner.setVisibility(View.GONE);
					text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_down, 0);
					btnChoise = 0;
				}
				break;
			}
		}
	
	
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.illegal_find:
				String carNum = edit1.getText().toString();
				String chassisNum = edit2.getText().toString();
				String engineNum = edit3.getText().toString();
				// The code is derived from the label text, so an unchanged prompt yields an empty
				// code.
				String car_plate = getCarPlate(text_spinner1.getText().toString());
				// Numbers containing "粤" are refused with a toast and nothing starts; the other
				// fields are not checked, so blank values are passed on as empty strings.
				if(carNum.contains("粤")){
					Toast.makeText(context, "车牌号不允许带粤", Toast.LENGTH_LONG).show();
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("carNum", carNum);
					bundle.putString("car_plate", car_plate);
					bundle.putString("chassisNum", chassisNum);
					bundle.putString("engineNum", engineNum);
					Utils.startResultActivity(context, bundle, Illegal_Menu1_2Activity.class, 1);	
				}
				
				break;
			case R.id.illegal_reset:
				edit1.setText("");
				edit2.setText("");
				edit3.setText("");
				// The restored prompt maps to an empty code in getCarPlate; the drop-down panel
				// and btnChoise are left as they are.
				text_spinner1.setText("请选择车辆种类");
				break;
				
			}
		}
	};
	
	private void showDialog(Context context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("银联支付系统升级，暂不能线上代办违章，请联系客服代办：400-000-0000");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.show();
	}
	
	/**
	 * Maps the four exact labels in car_plate to "01", "02", "07" and "15" in list order, e.g.
	 * "挂车" returns "15"; any other text, such as the prompt, returns "".
	 */
	private String getCarPlate(String carPlateName){
		String res = "";
		if("大型车辆".equals(carPlateName)){
			res = "01";
		} else if("小型汽车".equals(carPlateName)){
			res = "02";
		} else if("三轮摩托车".equals(carPlateName)){
			res = "07";
		} else if("挂车".equals(carPlateName)){
			res = "15";
		}
		return res;
	}
}
