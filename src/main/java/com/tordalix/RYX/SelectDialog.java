/*
 * A Dialog built with the given theme resource, with nothing else added.
 */
package com.tordalix.RYX;

import android.app.Dialog;
import android.content.Context;

/**
 * The list dialog that MySpinner opens, in the given theme.
 */
public class SelectDialog extends Dialog {
	public SelectDialog(Context context, int theme) {
		super(context, theme);
	}
}
