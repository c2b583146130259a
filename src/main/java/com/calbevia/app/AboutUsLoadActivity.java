/*
 * Activity that runs the base MainActivity setup and then shows AboutFragment through
 * replaceFragment, passing false as its second argument.
 */
package com.calbevia.app;

import android.os.Bundle;
import android.os.Handler;

import com.cytario.phoneboost.AboutFragment;

public class AboutUsLoadActivity extends MainActivity {

	private Boolean isAutoKill = false;
	 private Handler mHandler;
	 private Runnable job;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadFragments();
	}

	/**
	 * Called only from onCreate, after super.onCreate, so the base activity setup has finished
	 * before the fragment is placed.
	 */
	private void loadFragments() {
		replaceFragment(new AboutFragment(), false);
	}

}
