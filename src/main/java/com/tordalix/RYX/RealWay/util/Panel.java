/*
 * Layout that finds its panelHandle and panelContent children after inflation, starts with the
 * content hidden and toggles the content's visibility on each handle tap. The open state is read
 * back from that visibility.
 */
package com.tordalix.RYX.RealWay.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tordalix.RYX.R;

/**
 * 侧滑菜单：点把手(panelHandle)展开或收起内容(panelContent)
 */
public class Panel extends LinearLayout implements View.OnClickListener {
	private View content;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Both ids must be present in the inflated children; otherwise findViewById returns null
		// and the calls that follow throw.
		content = findViewById(R.id.panelContent);
		findViewById(R.id.panelHandle).setOnClickListener(this);
		content.setVisibility(GONE);
	}

	@Override
	public void onClick(View v) {
		setOpen(!isOpen(), true);
	}

	public boolean isOpen() {
		return content.getVisibility() == VISIBLE;
	}

	public void setOpen(boolean open, boolean animate) {
		content.setVisibility(open ? VISIBLE : GONE);
	}
}
