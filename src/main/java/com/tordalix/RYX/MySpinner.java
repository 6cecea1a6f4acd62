/*
 * A Spinner whose click opens a SelectDialog instead of the stock dropdown. The dialog holds a
 * titled ListView bound to the same adapter given to setAdapter. Tapping a row selects that
 * position and closes the dialog. text supplies the title, and dataList is only stored and
 * returned here.
 */
package com.tordalix.RYX;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MySpinner extends Spinner implements AdapterView.OnItemClickListener{
	/**
	 * Static, so it is shared by every MySpinner. Only the most recently opened dialog is held,
	 * and onItemClick dismisses that one.
	 */
	public static SelectDialog dialog = null;
	public String text;		// 列表dialog 的标题
	private ArrayList<HashMap<String, String>> dataList;
	private BaseAdapter adapter;
	
	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean performClick() {
		final Context context = getContext();
		View view = LayoutInflater.from(getContext()).inflate(R.layout.my_spinner, null);
		TextView textTitle = (TextView)view.findViewById(R.id.label);
		textTitle.setText(text);
		ListView listview = (ListView) view.findViewById(R.id.formcustomspinner_list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);	
		dialog = new SelectDialog(context, R.style.dialog);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.addContentView(view, params);
		return true;
	}
	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		// The adapter must be a BaseAdapter, or this cast throws. It is kept so performClick can
		// reuse it for the dialog's list.
		this.adapter = ((BaseAdapter) adapter);
		super.setAdapter(adapter);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		// The position maps straight to the spinner's selection, because the dialog list and the
		// spinner share one adapter.
		setSelection(position);
		if (dialog!=null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	public ArrayList<HashMap<String, String>> getList() {
		return dataList;
	}
	public void setList(ArrayList<HashMap<String, String>> dataList) {
		this.dataList = dataList;
	}
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
