/*
 * Plays road videos listed in the local RoadVideoTb table. onCreate copies each RoadName/URL row
 * into dataList and fills a list in which the selected entry is drawn red. It then plays the first
 * URL automatically. Tapping an entry records its index in the adapter and plays its URL through
 * onstartvideo. That method re-shows the shared progress dialog, which the prepared listener
 * dismisses once the video is ready. Completing or failing playback ends the activity.
 */
package com.tordalix.RYX.HightWay.other;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.tordalix.RYX.HightWay.db.RoadVideoTb;
import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HightWay_PlayVideo extends M1Activity {
	VideoView videoView;
	ListView listView;
	/**
	 * Set to this in onCreate before any listener or adapter uses it.
	 */
	Context context; 
	
	String videoUrl = "";
	List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	MyListAdapter2 adapter2;
	ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hightway_other_playvideo);
		context = this;
		RoadVideoTb tb = new RoadVideoTb(context);
		Cursor cursor = tb.selectRoadVideoTb();

		// finish() does not return from onCreate. On an empty table the rest of the setup still
		// runs on an empty list, and the size check further down skips playback.
		if (cursor.getCount() > 0){
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("RoadName", cursor.getString(cursor.getColumnIndex("RoadName")));
				map.put("URL",  cursor.getString(cursor.getColumnIndex("URL")));
				dataList.add(map);
				cursor.moveToNext();
			}
		} else {
			Toast.makeText(context, "暂无视频资料", Toast.LENGTH_SHORT).show();
			this.finish();
		}
		
		// Closed through the table helper once every row has been copied into dataList.
		tb.close(cursor);
		
		listView = (ListView)findViewById(R.id.listView);
		adapter2 = new MyListAdapter2(context);
		listView.setAdapter(adapter2);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View itemView, int position, long arg3) {
				adapter2.setCurrentIndex(position);
				adapter2.notifyDataSetChanged();
				videoUrl = dataList.get(position).get("URL");
				// dialog is assigned before any tap can arrive, because the listener is registered
				// during onCreate and clicks are delivered afterwards.
				if (videoUrl == null || videoUrl.trim().equals("")) {
					dialog.dismiss();
					Toast.makeText(context, "没有找到视频", Toast.LENGTH_SHORT).show();
				} else {
					onstartvideo(videoView, videoUrl);
				}
			}
		});
		
		// Shown straight away for the automatic first video. It is cancelable with back and is
		// reused by every later onstartvideo call.
		dialog = ProgressDialog.show(HightWay_PlayVideo.this, "温馨提示：视频加载中", "请您稍候");
		dialog.setCancelable(true);

		TextView view = (TextView) findViewById(R.id.text_title);

		videoView = (VideoView) findViewById(R.id.videoView);
		// 视频媒体已准备
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				dialog.dismiss();// dialog消失
			}
		});
		
		// The first row is played without a tap. This matches the adapter's initial currentIndex
		// of 0, which already draws that row red. A blank first URL closes the screen instead of
		// waiting for a choice.
		if (dataList != null && dataList.size() > 0 && !dataList.isEmpty()) {
			videoUrl = dataList.get(0).get("URL");
			if (videoUrl == null || videoUrl.trim().equals("")) {
				dialog.dismiss();// dialog消失
				Toast.makeText(context, "没有找到视频", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				onstartvideo(videoView, videoUrl);
			}
		}
	}
	/**
	 * Each call shows the dialog, loads and starts the URI, and registers the completion and error
	 * listeners again, replacing the ones from the previous call.
	 */
	public void onstartvideo(VideoView mVideoView,String path ) {
		dialog.show();
		Uri mUri = Uri.parse(path);
		// 设置播放的地址
		mVideoView.setVideoURI(mUri);
		// 将焦点移到VideoView上
		mVideoView.requestFocus();
		mVideoView.start();
		// 监听是否播放完毕
		 mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		 @Override
		 public void onCompletion(MediaPlayer mp) {
			 // Reaching the end of any video closes the activity, so at most one video plays to
			 // completion.
			 finish();
		 }
		 });
		 //播放异常监听
		 mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(context, "无法打开路况视频", Toast.LENGTH_SHORT).show();
				// Returning false lets VideoView go on to call the completion listener, which
				// finishes the activity after the toast.
				return false;
			}
		});
	}

	private class MyListAdapter2 extends BaseAdapter {
		private Context mContext;
	    int currentIndex = 0;
	    
		public MyListAdapter2(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void setCurrentIndex( int index){
			currentIndex = index;
		}
		
		public int getCurrentIndex(  ){
			return currentIndex;
		}
		
		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			// A new row is inflated on every call. The row at currentIndex gets red text and the
			// others black, and notifyDataSetChanged in the click handler redraws them after a new
			// selection.
			View row = ((Activity) mContext).getLayoutInflater().inflate(R.layout.hightway_other_playvideo_item, parent, false);
			MyWrapper wrapper = new MyWrapper(row);
			
			wrapper.getTxt1().setText(dataList.get(position).get("RoadName")); 
			
			if (getCurrentIndex() == position) {
				wrapper.getTxt1().setTextColor(Color.RED);
			} else {
				wrapper.getTxt1().setTextColor(Color.BLACK);
			}
			
			return row;
		}
	}
	
	private class MyWrapper {
		View row = null;
		public MyWrapper(View row) {
			this.row=row;
		}
		
		public View getRow(){
			return row;
		}
		
		public LinearLayout getLinearTop() {
			return (LinearLayout)row.findViewById(R.id.linear_top);
		}
		
		public TextView getTxt1() {
			return (TextView)row.findViewById(R.id.txt1);
		}
	}
}
