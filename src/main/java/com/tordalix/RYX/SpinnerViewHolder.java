/*
 * Holder keeping one TextView reference for a spinner row.
 */
package com.tordalix.RYX;

import android.widget.TextView;

public class SpinnerViewHolder {
	public TextView textView;
}
