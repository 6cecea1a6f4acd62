/*
 * An activity whose onCreate runs only the base TaxiM1Activity setup and sets no layout of its
 * own.
 */
package com.tordalix.RYX.taxi.passenger.member;

import android.os.Bundle;

import com.tordalix.RYX.taxi.TaxiM1Activity;

public class PassengerMemberMainActivity extends TaxiM1Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

}
