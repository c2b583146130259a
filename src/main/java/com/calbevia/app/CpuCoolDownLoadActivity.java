/*
 * Plays a temperature animation for five seconds, then hides it, shows a spinner and swaps in
 * CPUCoolDownFragment, all from one runnable posted in onCreate.
 */
package com.calbevia.app;

import android.os.Bundle;
import android.os.Handler;

import com.cytario.phoneboost.CPUCoolDownFragment;

public class CpuCoolDownLoadActivity extends MainActivity {

	private Runnable job;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		showTemperatureAnimation();

		showAnimation();

	}

	private void showAnimation() {

		job = new Runnable() {

			@Override
			public void run() {
				try {
					hideTemperatureAnimation();

					showSpinner();

					gotoCPUCoolerFragment();

				} catch (Exception e) {

				}
			}
		};

		mHandler = new Handler();
		// Fires 5000 ms after creation on the handler of the creating thread.
		mHandler.postDelayed(job, 5000);
	}

	private void gotoCPUCoolerFragment() {
		try {
			replaceFragment(new CPUCoolDownFragment(), false);

		} catch (Exception e) {

		}
	}

}
