/*
 * Drives a screen of five collapsible sections, each opened or closed by tapping its header.
 * onCreate binds the five header LinearLayouts to one shared listener, which picks the section by
 * view id. The listener reads the current state from the visibility of each section's first
 * content view. The arrow text and the second content view follow that view and flip together with
 * it, and the fifth section also swaps a background image.
 */
package com.tordalix.RYX.taxi.passenger.install;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tordalix.RYX.R;
import com.tordalix.RYX.taxi.TaxiM1Activity;

public class PassengerInstallMainActivity extends TaxiM1Activity {

	/**
	 * Header rows that act as buttons; they are held only so the listener can be attached to them.
	 */
	LinearLayout btnAddr1, btnAddr2, btnAddr3, btnAddr4, btnAddr5;
	// 监听
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_addr1:
				// GONE means collapsed, so a tap expands the section: the arrow shows "v" and both
				// content views appear. Any other state, INVISIBLE included, counts as open and
				// collapses the section, resetting the arrow to ">".
				if (((LinearLayout) findViewById(R.id.view6)).getVisibility() == View.GONE) {
					((Button) findViewById(R.id.btn_1)).setText("v");
					((LinearLayout) findViewById(R.id.view6))
							.setVisibility(View.VISIBLE);
					((LinearLayout) findViewById(R.id.linear1))
							.setVisibility(View.VISIBLE);
				} else {
					((Button) findViewById(R.id.btn_1)).setText(">");
					((LinearLayout) findViewById(R.id.view6))
							.setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.linear1))
							.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_addr2:
				// The same toggle as the first section, keyed on view8 and linear2.
				if (((LinearLayout) findViewById(R.id.view8)).getVisibility() == View.GONE) {
					((Button) findViewById(R.id.btn_2)).setText("v");
					((LinearLayout) findViewById(R.id.view8))
							.setVisibility(View.VISIBLE);
					((LinearLayout) findViewById(R.id.linear2))
							.setVisibility(View.VISIBLE);
				} else {
					((Button) findViewById(R.id.btn_2)).setText(">");
					((LinearLayout) findViewById(R.id.view8))
							.setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.linear2))
							.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_addr3:
				// The same toggle again, keyed on view10 and linear3.
				if (((LinearLayout) findViewById(R.id.view10)).getVisibility() == View.GONE) {
					((Button) findViewById(R.id.btn_3)).setText("v");
					((LinearLayout) findViewById(R.id.view10))
							.setVisibility(View.VISIBLE);
					((LinearLayout) findViewById(R.id.linear3))
							.setVisibility(View.VISIBLE);
				} else {
					((Button) findViewById(R.id.btn_3)).setText(">");
					((LinearLayout) findViewById(R.id.view10))
							.setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.linear3))
							.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_addr4:
				// The same toggle again, keyed on view12 and linear4.
				if (((LinearLayout) findViewById(R.id.view12)).getVisibility() == View.GONE) {
					((Button) findViewById(R.id.btn_4)).setText("v");
					((LinearLayout) findViewById(R.id.view12))
							.setVisibility(View.VISIBLE);
					((LinearLayout) findViewById(R.id.linear4))
							.setVisibility(View.VISIBLE);
				} else {
					((Button) findViewById(R.id.btn_4)).setText(">");
					((LinearLayout) findViewById(R.id.view12))
							.setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.linear4))
							.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_addr5:
				// Besides the toggle, the image view13 shows taxi_install_bg_2 while the section
				// is open and taxi_install_bg_3 while it is closed.
				if (((LinearLayout) findViewById(R.id.view14)).getVisibility() == View.GONE) {
					((Button) findViewById(R.id.btn_5)).setText("v");
					((ImageView) findViewById(R.id.view13))
							.setImageResource(R.drawable.taxi_install_bg_2);
					((LinearLayout) findViewById(R.id.view14))
							.setVisibility(View.VISIBLE);
					((LinearLayout) findViewById(R.id.linear5))
							.setVisibility(View.VISIBLE);
				} else {
					((Button) findViewById(R.id.btn_5)).setText(">");
					((ImageView) findViewById(R.id.view13))
							.setImageResource(R.drawable.taxi_install_bg_3);
					((LinearLayout) findViewById(R.id.view14))
							.setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.linear5))
							.setVisibility(View.GONE);
				}
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.taxi_passenger_install_main);

		// These ids must name LinearLayouts in taxi_passenger_install_main, or the casts throw
		// ClassCastException.
		btnAddr1 = ((LinearLayout) findViewById(R.id.btn_addr1));
		btnAddr2 = ((LinearLayout) findViewById(R.id.btn_addr2));
		btnAddr3 = ((LinearLayout) findViewById(R.id.btn_addr3));
		btnAddr4 = ((LinearLayout) findViewById(R.id.btn_addr4));
		btnAddr5 = ((LinearLayout) findViewById(R.id.btn_addr5));

		btnAddr1.setOnClickListener(listener);
		btnAddr2.setOnClickListener(listener);
		btnAddr3.setOnClickListener(listener);
		btnAddr4.setOnClickListener(listener);
		btnAddr5.setOnClickListener(listener);
	}

	/**
	 * The body is empty, so any view that calls this method gets no response.
	 */
	public void menuClick(View view) {

	}

}
