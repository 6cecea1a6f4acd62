/*
 * Detail screen for an arrival reminder: a spinner offers fixed distances from 500 down to 100 公尺,
 * and img_1 acts as an on/off toggle whose state lives in isYes. onResume redraws the image from
 * isYes, and menuClick flips both together.
 */
package com.tordalix.RYX.Bus.warn;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.tordalix.RYX.Bus.BusM1Activity;
import com.tordalix.RYX.Bus.utils.SpinnerAdapter;
import com.tordalix.RYX.R;

import java.util.ArrayList;
import java.util.List;

public class BusWarnDetail extends BusM1Activity {
	private Spinner spinner;
	private ImageView img1;
	/**
	 * Starts true, so the toggle first shows bus_btn_yes.
	 */
	private boolean isYes = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_warn_detail);
		spinner = (Spinner) findViewById(R.id.spinner);
		img1 = (ImageView) findViewById(R.id.img_1);

		List<String> spinnerList = new ArrayList<String>();
		spinnerList.add("500公尺");
		spinnerList.add("400公尺");
		spinnerList.add("300公尺");
		spinnerList.add("200公尺");
		spinnerList.add("100公尺");
		SpinnerAdapter spinnerAdapter = new SpinnerAdapter(spinnerList, context);
		spinner.setAdapter(spinnerAdapter);

	}

	@Override
	protected void onResume() {
		if (isYes) {
			img1.setImageResource(R.drawable.bus_btn_yes);
		} else {
			img1.setImageResource(R.drawable.bus_btn_no);
		}
		super.onResume();
	}

	/**
	 * Each tap on img_1 swaps the image and the flag together so they stay in step; any other view
	 * id does nothing.
	 */
	public void menuClick(View view) {
		switch (view.getId()) {
		case R.id.img_1:
			if (isYes) {
				img1.setImageResource(R.drawable.bus_btn_no);
				isYes = false;
			} else {
				img1.setImageResource(R.drawable.bus_btn_yes);
				isYes = true;
			}
			break;
		}
	}
}
