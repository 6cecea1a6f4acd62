// Stand-in for AMap's SupportMapFragment: a plain FrameLayout (no tiles) holding one AMap.
package com.amap.api.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
	private AMap map;

	public AMap getMap() {
		if (map == null) map = new AMap(this);
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		view.setOnTouchListener((v, e) -> getMap().touch(e));
		// Reports loaded on the next main-loop turn, while the SDK waits until its map renders.
		new Handler(Looper.getMainLooper()).post(() -> getMap().loaded());
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		getMap().activate();
	}

	@Override
	public void onPause() {
		super.onPause();
		getMap().paused();
	}
}
