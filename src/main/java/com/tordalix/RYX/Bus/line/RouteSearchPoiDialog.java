/*
 * Shows the titles of the given POI items as a plain list in a dialog. A tapped row is mapped back
 * to its PoiItem by position, and that item is passed to the listener after the dialog closes.
 */
package com.tordalix.RYX.Bus.line;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.amap.api.search.poisearch.PoiItem;
import com.tordalix.RYX.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线规划时列出 POI 搜索到的候选地点，点选一项后回调并关闭。
 */
public class RouteSearchPoiDialog extends Dialog implements AdapterView.OnItemClickListener {

	public interface OnListItemClick {
		void onListItemClick(RouteSearchPoiDialog dialog, PoiItem item);
	}

	private List<PoiItem> poiItems;
	private OnListItemClick mOnClickListener;

	public RouteSearchPoiDialog(Context context, List<PoiItem> poiItems) {
		super(context);
		this.poiItems = poiItems;
		// Titles are collected in poiItems order, so a row's position indexes the matching PoiItem
		// in onItemClick.
		List<String> titles = new ArrayList<String>();
		for (PoiItem item : poiItems) {
			titles.add(item.getTitle());
		}
		ListView listView = new ListView(context);
		listView.setId(R.id.ListView_nav_search_list_poi);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, titles));
		listView.setOnItemClickListener(this);
		setContentView(listView);
	}

	public void setOnListClickListener(OnListItemClick l) {
		mOnClickListener = l;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The dialog closes even when no listener is set; when one is set, it receives this dialog
		// and the chosen item.
		dismiss();
		if (mOnClickListener != null) {
			mOnClickListener.onListItemClick(this, poiItems.get(position));
		}
	}
}
