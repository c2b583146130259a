/*
 * Activity that runs MainActivity's onCreate, then shows AdvancedCleaningFragment via
 * replaceFragment with false as second argument.
 */
package com.calbevia.app;

import android.os.Bundle;

public class AdvancedCleaningLoadActivity extends MainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navigateToAdvanceCleanFragment();
	}

	private void navigateToAdvanceCleanFragment() {
		replaceFragment(new AdvancedCleaningFragment(), false);
	}

}
