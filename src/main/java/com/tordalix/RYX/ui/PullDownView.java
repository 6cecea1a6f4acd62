package com.tordalix.RYX.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.R;

/**
 * A ListView that asks its listener for a refresh when it is pulled down at the top, and for more
 * rows from its footer: tapped, or on reaching the end when auto fetch is on.
 */
public class PullDownView extends LinearLayout implements AbsListView.OnScrollListener {

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	private static final int PULL_DISTANCE = 60;

	private final ListView listView;
	private final TextView header;
	private final View footer;
	private final TextView footerText;
	private final View footerLoading;
	private OnPullDownListener listener;
	private AbsListView.OnScrollListener scrollListener;
	private boolean autoFetchMore;
	private boolean loadingMore;
	private boolean hideHeader;
	private float downY = -1;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setText(R.string.pull_to_refresh_pull_label);
		header.setVisibility(GONE);
		addView(header);
		listView = new ListView(context) {
			@Override
			public void setOnScrollListener(OnScrollListener l) {
				if (l == PullDownView.this) {
					super.setOnScrollListener(l);
				} else {
					scrollListener = l;
				}
			}
		};
		listView.setId(android.R.id.list);
		footer = LayoutInflater.from(context).inflate(R.layout.pulldown_footer, listView, false);
		footerText = (TextView) footer.findViewById(R.id.pulldown_footer_text);
		footerLoading = footer.findViewById(R.id.pulldown_footer_loading);
		footer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				fetchMore();
			}
		});
		listView.addFooterView(footer, null, false);
		listView.setOnScrollListener(this);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ListView getListView() {
		return listView;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		this.listener = listener;
	}

	/** enable 为 true 时滑到底部自动加载更多 */
	public void enableAutoFetchMore(boolean enable, int index) {
		autoFetchMore = enable;
	}

	public void setShowFooter() {
		footer.setVisibility(VISIBLE);
		footerText.setVisibility(VISIBLE);
	}

	public void setHideFooter() {
		footer.setVisibility(GONE);
		footerText.setVisibility(GONE);
		footerLoading.setVisibility(GONE);
	}

	public void setHideHeader() {
		hideHeader = true;
		header.setVisibility(GONE);
	}

	/** 加载更多完成 */
	public void notifyDidMore() {
		loadingMore = false;
		footerLoading.setVisibility(GONE);
	}

	/** 刷新完成 */
	public void RefreshComplete() {
		header.setVisibility(GONE);
	}

	private void fetchMore() {
		if (!loadingMore && listener != null && footer.getVisibility() == VISIBLE) {
			loadingMore = true;
			footerLoading.setVisibility(VISIBLE);
			listener.onMore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!hideHeader && listener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = listView.getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE) {
					header.setText(R.string.pull_to_refresh_release_label);
					header.setVisibility(VISIBLE);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE) {
					header.setText(R.string.pull_to_refresh_refreshing_label);
					listener.onRefresh();
				}
				downY = -1;
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (autoFetchMore && totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			fetchMore();
		}
	}
}
