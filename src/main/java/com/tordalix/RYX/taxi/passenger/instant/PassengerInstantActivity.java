/*
 * Lets a passenger request a taxi right away. The passenger picks a surcharge and a lead time,
 * then holds the speak button to record audio or taps it. Both finishing paths build a map of
 * Increase and a formatted orderTime, pass it to sysApplication with the instant-send flag set,
 * and pop this screen. menuClick writes increase and lastMin, and both are read at send time. The
 * title image instead replaces this screen with PassengerInstantForInput.
 */
package com.tordalix.RYX.taxi.passenger.instant;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tordalix.RYX.R;
import com.tordalix.RYX.taxi.ScreenManager;
import com.tordalix.RYX.taxi.TaxiM1Activity;
import com.tordalix.RYX.taxi.utils.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class PassengerInstantActivity extends TaxiM1Activity {
	ImageView btnMon1, btnMon2, btnMon3, btnMon4; // 加价
	ImageView btnRecode;// 立即叫车
	ImageView btnTime1, btnTime2;// 时间
	/**
	 * Lead time in minutes, 10 or 30 as set by the time buttons.
	 */
	int lastMin=10;//默认10分钟
	// 录音控件
	private MediaRecorder mRecorder = null;
	// 录音文件保存
	private String mFileName = null;

	/**
	 * Surcharge, one of 0, 5, 10 or 20 as set by the money buttons; it is stored as text in the
	 * Increase entry.
	 */
	int increase=0; // 加价

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxi_passenger_instant);

		btnMon1 = (ImageView) findViewById(R.id.btn_mon1);
		btnMon2 = (ImageView) findViewById(R.id.btn_mon2);
		btnMon3 = (ImageView) findViewById(R.id.btn_mon3);
		btnMon4 = (ImageView) findViewById(R.id.btn_mon4);

		ImageView titleImg2 = ((ImageView) findViewById(R.id.titleImg2));
		titleImg2.setVisibility(View.VISIBLE);
		titleImg2.setImageResource(R.drawable.taxi_btn_instant_input);
		titleImg2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenManager.getScreenManager().popActivity();
				Utils.startActivity(context,
						PassengerInstantForInput.class);
			}
		});

		// 录音相关操作
		mFileName = Utils.getSDRecodePath() + "/recode.3gp";
		btnRecode = (ImageView) findViewById(R.id.btn_speak);
		btnRecode.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 按下开始录音，抬起结束录音
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					startRecording();
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					stopRecording();
				}
				// The touch is consumed, so no click follows the release: stopRecording has already
				// popped this screen, and a second pop would close the screen below it.
				return true;
			}

		});

		btnTime1 = (ImageView) findViewById(R.id.btn_time1);
		btnTime2 = (ImageView) findViewById(R.id.btn_time2);

	}

	/**
	 * Builds a new recorder for each press, writing AMR narrow-band audio in a 3GP container to
	 * the fixed mFileName, so each recording overwrites the last. MediaRecorder needs the source,
	 * the output format and then the encoder, in that order, before prepare and start.
	 */
	private void startRecording() {
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setOutputFile(mFileName);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			mRecorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
			return;
		}
		mRecorder.start();
	}

	private void stopRecording() {
		// Null when no recording was started or prepare failed.
		if (mRecorder == null) {
			return;
		}
		mRecorder.stop();
		mRecorder.release();
		mRecorder = null;
		Calendar c=Calendar.getInstance();
	 	// orderTime is the current time plus the lead time. lastMin 10 gives 10*60*1000 = 600000
	 	// ms and 30 gives 1800000 ms, both within int range before they are added to the long now.
	 	long now=c.getTimeInMillis();
	 	//相差的时间
	 	Date date=new Date(lastMin*60*1000+now);
	 	SimpleDateFormat f=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	 	String dateStr=f.format(date);
	 	// The flag and the map are both in place before this screen is popped.
	 	sysApplication.setInstantSend(true);
	 	//存数据到变量
	 	HashMap<String,String> map=new HashMap<String, String>();
	 	// The recording path stores the surcharge and orderTime, as the tap path does.
	 	map.put("Increase", increase+"");
	 	map.put("orderTime", dateStr);
	 	sysApplication.setInstantMap(map);
	 	
		ScreenManager.getScreenManager().popActivity();
	}

	public void menuClick(View view) {
		switch (view.getId()) {
		// 时间按钮
		case R.id.btn_time1:
			// Swaps both time images so the pair shows which lead time is chosen.
			btnTime1.setImageResource(R.drawable.taxi_btn_tenmin_u);
			btnTime2.setImageResource(R.drawable.taxi_btn_thirtymin_d);
			lastMin=10;
			break;
		case R.id.btn_time2:
			btnTime1.setImageResource(R.drawable.taxi_btn_tenmin_d);
			btnTime2.setImageResource(R.drawable.taxi_btn_thirtymin_u);
			lastMin=30;
			break;
		// 金额按钮
		case R.id.btn_mon1:
			// Each money case resets all four images before setting increase, so only one
			// surcharge is marked.
			btnMon1.setImageResource(R.drawable.taxi_btn_zero_u);
			btnMon2.setImageResource(R.drawable.taxi_btn_five_d);
			btnMon3.setImageResource(R.drawable.taxi_btn_ten_d);
			btnMon4.setImageResource(R.drawable.taxi_btn_twenty_d);
			increase=0;
			break;
		case R.id.btn_mon2:
			btnMon1.setImageResource(R.drawable.taxi_btn_zero_d);
			btnMon2.setImageResource(R.drawable.taxi_btn_five_u);
			btnMon3.setImageResource(R.drawable.taxi_btn_ten_d);
			btnMon4.setImageResource(R.drawable.taxi_btn_twenty_d);
			increase=5;
			break;
		case R.id.btn_mon3:
			btnMon1.setImageResource(R.drawable.taxi_btn_zero_d);
			btnMon2.setImageResource(R.drawable.taxi_btn_five_d);
			btnMon3.setImageResource(R.drawable.taxi_btn_ten_u);
			btnMon4.setImageResource(R.drawable.taxi_btn_twenty_d);
			increase=10;
			break;
		case R.id.btn_mon4:
			btnMon1.setImageResource(R.drawable.taxi_btn_zero_d);
			btnMon2.setImageResource(R.drawable.taxi_btn_five_d);
			btnMon3.setImageResource(R.drawable.taxi_btn_ten_d);
			btnMon4.setImageResource(R.drawable.taxi_btn_twenty_u);
			increase=20;
			break;
		case R.id.btn_speak: // 立即叫车
			// Tap path for the speak button: builds the same map as stopRecording without any
			// recording, then pops the screen.
			Calendar c=Calendar.getInstance();
		 	long now=c.getTimeInMillis();
		 	//相差的时间
		 	Date date=new Date(lastMin*60*1000+now);
		 	SimpleDateFormat f=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		 	String dateStr=f.format(date);
		 	sysApplication.setInstantSend(true);
		 	//存数据到变量
		 	HashMap<String,String> map=new HashMap<String, String>();
		 	map.put("Increase", increase+"");
		 	map.put("orderTime", dateStr);
		 	sysApplication.setInstantMap(map);
		 	
		 	ScreenManager.getScreenManager().popActivity();
			break;
		}
	}

}
