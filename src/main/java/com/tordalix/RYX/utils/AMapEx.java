package com.tordalix.RYX.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.amap.api.maps.AMap;

/**
 * 地图扩展：打开后按手机方向传感器转动地图上的定位箭头，关闭后停止监听传感器。
 */
public class AMapEx implements SensorEventListener {
	private final AMap aMap;
	private final SensorManager sensorManager;
	private boolean rotate;

	public AMapEx(Activity activity, AMap aMap) {
		this.aMap = aMap;
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
	}

	/** true 开始随传感器转动（手机没有方向传感器时不转），false 停止 */
	public void setRotateWithSensor(boolean rotate) {
		if (this.rotate == rotate) {
			return;
		}
		this.rotate = rotate;
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (!rotate) {
			sensorManager.unregisterListener(this);
		} else if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0]：手机朝向与正北的夹角（度，顺时针）
		aMap.setMyLocationRotateAngle(event.values[0]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
