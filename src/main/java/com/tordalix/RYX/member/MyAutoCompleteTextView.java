package com.tordalix.RYX.member;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The member screens' name for the drop-down text field of the flight screens.
 */
public class MyAutoCompleteTextView extends com.tordalix.RYX.air.MyAutoCompleteTextView {
	public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
