/*
 * A form for adding a passenger, or for editing one passed in under the person extra, with name,
 * document type, document number, birthday and gender. The document-type picker is a ListView
 * popup built once by initClassView from AirUtils.initCodeType; it is added to and removed from
 * the root layout as a toggle, and codeMap holds the chosen entry. finishClick checks the text
 * fields, copies them into the PersonBean, saves it through PersonDb and returns it under bean
 * with result code 1. back returns result code 99.
 */
package com.tordalix.RYX.air.person;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.air.AutoCompleteAdapter;
import com.tordalix.RYX.airbean.PersonBean;
import com.tordalix.RYX.airdb.PersonDb;
import com.tordalix.RYX.taxi.ScreenManager;
import com.tordalix.RYX.utils.AirUtils;
import com.tordalix.RYX.utils.ToastUtil;
import com.tordalix.RYX.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class AirNewPersonActivity extends M1Activity {
	private PersonBean personBean;
	private String title = "添加登机人";
	/**
	 * Gender code written to the bean; it starts as M and only the radio listener changes it.
	 */
	String sex = "M";
	RadioGroup radioSex;
	EditText editName;
	TextView textBirthday;
	EditText editCodeNum;
	ListView codeListView;
	TextView textCodeType;
	ArrayList<HashMap<String, String>> codeList;
	View codeView;
	HashMap<String, String> codeMap;
	RelativeLayout mainLayout;
	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_add_person);

		// 标题
		TextView txtTitle = (TextView) findViewById(R.id.text_title);
		txtTitle.setText(title);
		((ImageView) findViewById(R.id.btn_title_favorite)).setVisibility(View.GONE);
		personBean = (PersonBean) getIntent().getSerializableExtra("person");
		initUi();
	}

	private void initUi() {

		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		// Tapping the layout outside the popup closes the popup if it is showing.
		mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (codeView.isShown()) {
					mainLayout.removeView(codeView);
				}
			}
		});
		editName = (EditText) findViewById(R.id.edit_name);

		textCodeType = (TextView) findViewById(R.id.text_code_type);
		textCodeType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Works as a toggle: a popup that is showing is removed, otherwise the popup is
				// placed under the field at the field's width.
				if (codeView.isShown()) {
					mainLayout.removeView(codeView);
				} else {
					int location[] = new int[2];
					textCodeType.getLocationInWindow(location);
					// The window coordinate includes the status bar, hence the subtraction. For
					// example, y 300, status bar 50 and height 40 give a top margin of 290, just
					// below the field.
					layoutParams.topMargin = location[1]
							- Utils.StatusBarHeight.intValue()
							+ textCodeType.getHeight();
					layoutParams.leftMargin = location[0];
					layoutParams.width = textCodeType.getWidth();
					mainLayout.addView(codeView, layoutParams);
					codeView.setFocusable(true);
				}
			}
		});

		editCodeNum = (EditText) findViewById(R.id.text_codeNum);

		// Must run before the edit block below, which scans codeList, and codeList is filled here.
		initClassView();

		textBirthday = (TextView) findViewById(R.id.text_birthday);
		textBirthday.setText("1990-01-01");// 默认日期
		textBirthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expects the text as year-month-day. The month is lowered by one because
				// DatePickerDialog counts months from 0, so 1990-01-01 opens at year 1990, month
				// 0, day 1.
				String[] strs = textBirthday.getText().toString().split("-");
				new DatePickerDialog(context, onDateSetListener, Integer.parseInt(strs[0]),
						Integer.parseInt(strs[1]) - 1,
						Integer.parseInt(strs[2])).show();
			}
		});
		radioSex = (RadioGroup) findViewById(R.id.sex);
		radioSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than male counts as F.
				if (checkedId == R.id.male) {
					sex = "M";
				} else {
					sex = "F";
				}
			}

		});
		// Edit mode prefills the form from the passed bean. codeMap is pointed at the entry
		// matching the bean's code type, so finishClick saves that type back.
		if (personBean != null) {
			editName.setText(personBean.getName());

			String type = personBean.getCodeType();
			for (HashMap<String, String> map : codeList) {
				if (map.get("value").equals(type)) {
					textCodeType.setText(map.get("name"));
					codeMap = map;
				}
			}
			textBirthday.setText(personBean.getBirthDay());
			editCodeNum.setText(personBean.getCodeNum());
			if (personBean.getGender().equals("M")) {
				((RadioButton) findViewById(R.id.male)).setChecked(true);
			} else {
				((RadioButton) findViewById(R.id.female)).setChecked(true);
			}
		}
	}

	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
				int dayOfMonth) {
			// Adds one back to the zero-based month so the text round-trips with the parser in the
			// birthday click handler.
			String date = year + "-" + Utils.pad(monthOfYear + 1) + "-"
					+ Utils.pad(dayOfMonth);
			textBirthday.setText(date);
		}
	};

	public void finishClick(View v) {
		String name = editName.getText().toString().trim();
		String codeNum = editCodeNum.getText().toString().trim();
		// The checks run in order and only the first empty field is reported by toast.
		if (name.equals("")) {
			ToastUtil.show(context, "请填写证件姓名");
		} else if (codeNum.equals("")) {
			ToastUtil.show(context, "请填写证件号码");
		} else if (textBirthday.getText().toString().equals("")) {
			ToastUtil.show(context, "请填写出生日期");
		} else {
			// Editing reuses the passed bean; only adding creates a new one.
			if (personBean == null) {
				personBean = new PersonBean();

			}
			personBean.setName(name);
			// codeMap holds the first type unless another one was picked in the popup or matched
			// in edit mode.
			personBean.setCodeType(codeMap.get("value"));
			personBean.setCodeNum(codeNum);
			personBean.setBirthDay(textBirthday.getText().toString());
			personBean.setGender(sex);
			PersonDb db = new PersonDb(context);
			db.insert(personBean);
			db.close();
			Intent data = new Intent();
			Bundle bd = new Bundle();
			bd.putSerializable("bean", personBean);
			data.putExtras(bd);
			// Result code 1 is what AirChoisePersonActivity checks before merging the returned
			// bean into its list.
			setResult(1, data);
			ScreenManager.getScreenManager().popActivity();
		}

	}

	private void initClassView() {
		codeView = View.inflate(context,
				R.layout.popview, null);
		codeListView = (ListView) codeView
				.findViewById(R.id.pop_listview);
		codeListView.setItemsCanFocus(true);
		codeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				codeMap = codeList.get(position);
				textCodeType.setText(codeMap.get("name"));
				if (codeView.isShown()) {
					mainLayout.removeView(codeView);
				}
			}
		});
		codeList = AirUtils.initCodeType();
		// Preselects the first type, so a new person has a code type even if the picker is never
		// opened.
		textCodeType.setText(codeList.get(0).get("name"));
		codeMap = codeList.get(0);
		AutoCompleteAdapter mAdapter = new AutoCompleteAdapter(context,
				codeList);
		codeListView.setAdapter(mAdapter);
	}

	@Override
	public void back(View view) {
		// Result code 99 marks leaving the form without saving.
		setResult(99);
		super.back(view);
	}
}
