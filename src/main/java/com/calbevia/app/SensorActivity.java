/*
 * Shows a CPU temperature read from the first existing file in a fixed list of sysfs and debugfs
 * paths. The text is filled once in onCreate and again on every change of the ambient temperature
 * sensor, which is registered in onResume and unregistered in onPause. The event's own values are
 * never read. getCpuTemp refills the path array, picks the first path that exists and passes it to
 * getTempFromFile, which parses at most the first two characters.
 */
package com.calbevia.app;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import hb.com.calbevia.app.R;

import java.io.File;
import java.io.FileInputStream;

public class SensorActivity extends Activity implements SensorEventListener {

	private SensorManager mSensorManager;
	private TextView txtTemprature;
	private Sensor mTemprature;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sensor);

		txtTemprature = (TextView) findViewById(R.id.txt_temprature);

		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		mTemprature = mSensorManager
				.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);

		// Shows a reading at once, before any sensor event arrives.
		txtTemprature.setText("Temprature: " + getCpuTemp());

	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
		Log.e("CPU TEMP", accuracy + "");
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {

		// The event's values are ignored; a sensor change only triggers a new file read.
		txtTemprature.setText("Temprature: " + getCpuTemp());

	}

	@Override
	protected void onResume() {
		// Register a listener for the sensor.
		super.onResume();
		mSensorManager.registerListener(this, mTemprature,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		// Be sure to unregister the sensor when the activity pauses.
		super.onPause();
		mSensorManager.unregisterListener(this);
	}

	/**
	 * Refilled with the same 14 paths on every getCpuTemp call; its length sets how many
	 * candidates the loop tries.
	 */
	String[] cputemp = new String[14];

	/**
	 * Candidate files in priority order. getCpuTemp takes the first one that exists.
	 */
	private void cpuTempFilePath() {
		cputemp[0] = "/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp";
		cputemp[1] = "/sys/devices/system/cpu/cpu0/cpufreq/FakeShmoo_cpu_temp";
		cputemp[2] = "/sys/class/thermal/thermal_zone1/temp";
		cputemp[3] = "/sys/class/i2c-adapter/i2c-4/4-004c/temperature";
		cputemp[4] = "/sys/devices/platform/tegra-i2c.3/i2c-4/4-004c/temperature";
		cputemp[5] = "/sys/devices/platform/omap/omap_temp_sensor.0/temperature";
		cputemp[6] = "/sys/devices/platform/tegra_tmon/temp1_input";
		cputemp[7] = "/sys/kernel/debug/tegra_thermal/temp_tj";
		cputemp[8] = "/sys/devices/platform/s5p-tmu/temperature";
		cputemp[9] = "/sys/class/thermal/thermal_zone0/temp";
		cputemp[10] = "/sys/devices/virtual/thermal/thermal_zone0/temp";
		cputemp[11] = "/sys/class/hwmon/hwmon0/device/temp1_input";
		cputemp[12] = "/sys/devices/virtual/thermal/thermal_zone1/temp";
		cputemp[13] = "/sys/devices/platform/s5p-tmu/curr_temp";
	}

	private int getCpuTemp() {
		cpuTempFilePath();

		// The first existing temperature file wins.
		for (int i = 0; i < cputemp.length; i++) {
			File f = new File(cputemp[i]);
			if (f.exists()) {
				// Only the first existing path is read; if parsing it gives -1, later candidates
				// are not tried.
				return getTempFromFile(f);
			}
		}
		// -1 is the result when none of the candidates exists.
		return -1;
	}

	private int getTempFromFile(File f) {
		int inttemp = -1;
		try {
			if (f.exists()) {
				FileInputStream is = new FileInputStream(f);
				// Only two bytes are read into a three-byte buffer, so the last char of ftemp is
				// zero and parsing the whole string throws; the catch then parses the first two
				// characters. For a file holding 45000, the buffer gives 45 plus a zero char, and
				// the result is 45.
				byte[] temp = new byte[3];
				is.read(temp, 0, 2);
				is.close();
				String ftemp = new String(temp);
				String firstChar = ftemp.substring(0, 1);
				boolean isNegative = firstChar.equals("-");
				// A leading minus leaves the result at -1, as does any failure caught below.
				if (!isNegative) {
					try {
						inttemp = Integer.parseInt(ftemp);
					} catch (Exception ex) {
						inttemp = Integer.parseInt(ftemp.substring(0, 2));
					}

				}
			}

		} catch (Exception e) {
			// Unreadable file: keep the fallback value.
		}
		return inttemp;
	}

}
