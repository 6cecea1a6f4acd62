/*
 * Background service that sounds an alarm when the device comes within 1000 metres of a bus stop
 * the user asked to be reminded about. Each start reloads the reminders with status "1" from
 * BusRemindDb and, if any remain, subscribes to AMap "lbs" location updates every two seconds.
 * Each fix is compared with the first pending stop. On arrival the stop is written back with
 * status "0", the looping alarm plays for up to two minutes, and a broadcast carrying the stop
 * goes to the foreground activity. SysApplication's remind flag tracks whether updates are active.
 */
package com.tordalix.RYX;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.tordalix.RYX.Bus.BusStationsBean;
import com.tordalix.RYX.Bus.db.BusRemindDb;
import com.tordalix.RYX.taxi.ScreenManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RemindLocationService extends Service implements
		AMapLocationListener {

	private Context context;
	private LocationManagerProxy mLocationManager = null;
	private Intent remindIntent = null;
	private List<BusStationsBean> stationList;
	private SysApplication sysApplication;

	private MediaPlayer mMediaPlayer = null;
	Uri alert;
	long[] pattern = { 800, 150, 400, 130 };
	Vibrator vibrator = null;
	Timer timer;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;

		// The player is set up once with the default alarm ringtone, looping on the ring stream;
		// it is prepared only when an arrival fires.
		mMediaPlayer = new MediaPlayer();
		alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		try {
			mMediaPlayer.setDataSource(context, alert);
			vibrator = (Vibrator) context
					.getSystemService(Service.VIBRATOR_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
		mMediaPlayer.setLooping(true);

		mLocationManager = LocationManagerProxy.getInstance(this);
		stationList = new ArrayList<BusStationsBean>();
		sysApplication = (SysApplication) getApplication();
		remindIntent = new Intent();
		Log.e("onCreate", "service create");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		BusRemindDb remindDb = new BusRemindDb(context);
		// Clearing the list and stopping a playing alarm makes each start command a fresh snapshot
		// of the database.
		stationList.clear();

		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}

		List<BusStationsBean> tempList = remindDb.select();
		for (BusStationsBean bean : tempList) {
			if (bean.getStatus().equals("1")) {
				stationList.add(bean);
			}
		}

		remindDb.close();

		if (stationList.size() > 0) {
			// Fetched again because deactivate sets the field to null. If the lbs provider is
			// disabled, no updates are requested and the running flag is left as it was.
			mLocationManager = LocationManagerProxy.getInstance(this);
			if (mLocationManager.isProviderEnabled("lbs")) {
				mLocationManager.requestLocationUpdates("lbs", 2000, 0, this);
				sysApplication.setRemindServiceIsRun(true);
			}
		} else {
			deactivate();
			sysApplication.setRemindServiceIsRun(false);
		}

		// START_NOT_STICKY: if the system kills the service it is not recreated until the next
		// startService call.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onLocationChanged(AMapLocation location) {

		// Only the head of the list is checked; later stops are checked once earlier ones have
		// been reached and removed.
		if (location != null && stationList.size() > 0) {
			// 只检查列表中的第一个提醒站点
			Iterator<BusStationsBean> iterator = stationList.iterator();
			if (iterator.hasNext()) {
				BusStationsBean bean = iterator.next();

				// LATY is parsed as latitude and LNGX as longitude.
				LatLng destPoint = new LatLng(
						Double.parseDouble(bean.getLATY()),
						Double.parseDouble(bean.getLNGX()));
				LatLng currentPoint = new LatLng(location.getLatitude(),
						location.getLongitude());

				if (AMapUtils.calculateLineDistance(destPoint, currentPoint) <= 1000) {

					bean.setStatus("0");
					BusRemindDb remindDb = new BusRemindDb(context);
					remindDb.install(bean);
					remindDb.close();

					stationList.remove(bean);
					if (stationList.isEmpty()) {
						deactivate();
						sysApplication.setRemindServiceIsRun(false);
					}

					// A stopped MediaPlayer must be prepared again before start, so each arrival
					// stops, prepares and restarts it. Any earlier two-minute timer is cancelled
					// first, so only the newest one stops the sound.
					try {
						if (timer != null) {
							timer.cancel();
						}
						if (mMediaPlayer.isPlaying()) {
							mMediaPlayer.stop();
						}
						mMediaPlayer.prepare();
						mMediaPlayer.start();

						timer = new Timer();
						// 120000 ms is two minutes, after which MyTask stops the alarm from the
						// timer's thread.
						timer.schedule(new MyTask(), 120000);

						sendRemindBroadcast(bean);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private class MyTask extends TimerTask {
		public void run() {
			mMediaPlayer.stop();
			timer.cancel();
		}
	}

	private void sendRemindBroadcast(BusStationsBean bean) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", bean);

		Log.e("className", ScreenManager.getScreenManager().currentActivity()
				.getLocalClassName());
		// The action is the local class name of the activity ScreenManager reports as current, so
		// only a receiver registered for that name gets the reminder.
		remindIntent.setAction(ScreenManager.getScreenManager()
				.currentActivity().getLocalClassName());
		remindIntent.putExtras(bundle);

		sendBroadcast(remindIntent);
	}

	@Override
	public void onDestroy() {
		sysApplication.setRemindServiceIsRun(false);
		deactivate();
		Log.e("onDestroy", "service destory");
		super.onDestroy();
	}

	/**
	 * Stops updates and releases the location proxy; a second call does nothing because the field
	 * is then null.
	 */
	public void deactivate() {
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(this);
			mLocationManager.destory();
		}
		mLocationManager = null;
	}
}
