/*
 * Reports a shake when the length of the acceleration vector passes the threshold, at most once
 * per interval. Register a listener, call start to subscribe to the default accelerometer at game
 * rate, and call stop to unsubscribe. start does nothing on a device without an accelerometer.
 */
package com.solvalix.common.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

// Listens to the accelerometer and tells its listener when the device is shaken.
public class ShakeDetector implements SensorEventListener {
	/**
	 * 2.5 times standard gravity is about 24.5 m/s². The reading includes gravity, so a device at
	 * rest measures about 9.8 and does not trigger.
	 */
	private static final float SHAKE_THRESHOLD = 2.5f * SensorManager.GRAVITY_EARTH;
	private static final long SHAKE_INTERVAL_MS = 1000;

	public interface OnShakeListener {
		void onShake();
	}

	private final SensorManager sensorManager;
	private OnShakeListener listener;
	/**
	 * Time of the last reported shake; starting at 0 lets the first strong reading through.
	 */
	private long lastShake;

	public ShakeDetector(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void registerOnShakeListener(OnShakeListener listener) {
		this.listener = listener;
	}

	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		double force = Math.sqrt(x * x + y * y + z * z);
		long now = System.currentTimeMillis();
		// Strong readings within a second of the last reported shake are dropped, so one shake
		// gesture yields one callback.
		if (force > SHAKE_THRESHOLD && now - lastShake > SHAKE_INTERVAL_MS) {
			lastShake = now;
			if (listener != null) {
				listener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
