/*
 * Shows the privacy policy by placing a new PrivacyPolicyFragment through the inherited
 * replaceFragment, right after the base class's onCreate has run.
 */
package com.calbevia.app;

import android.os.Bundle;
import android.os.Handler;

import com.cytario.phoneboost.PrivacyPolicyFragment;

public class PrivacyPolicyActivity extends MainActivity {
	
	private Boolean isAutoKill = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadFragments();
	}

	private void loadFragments() {
		
		PrivacyPolicyFragment mPrivacyPolicyFragment = new PrivacyPolicyFragment();
		replaceFragment(mPrivacyPolicyFragment, false);
		
	}

	private Handler mHandler;

	private Runnable job;
}
