/*
 * Reads the title, the cleaned amount and its size unit from the launching intent and shows them
 * in a CleanAndBoostCompleteFragment.
 */
package com.calbevia.app;

import android.os.Bundle;
import android.text.TextUtils;

import com.calbevia.app.memory_boost.CleanAndBoostCompleteFragment;

public class CleanAndBoostCompleteActivity extends MainActivity {

	String title = "";
	public String cleaned = "";
	public String cleanedSizePrefix = ""; // To show the Units of data.( KB/MB)

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getIntent().getStringExtra("title");
		cleaned = getIntent().getStringExtra("cleaned");
		cleanedSizePrefix = getIntent().getStringExtra("cleanedSizePrefix");
		showFragment();
	}

	private void showFragment() {
		try {
			CleanAndBoostCompleteFragment mCompleteFrag = new CleanAndBoostCompleteFragment();
			// Missing or empty extras become empty strings, so the fragment receives no null in
			// these three fields.
			mCompleteFrag.title = TextUtils.isEmpty(title) ? "" : title;
			mCompleteFrag.cleaned = TextUtils.isEmpty(cleaned) ? "" : cleaned;
			mCompleteFrag.cleanedSizePrefix = TextUtils.isEmpty(cleanedSizePrefix) ? ""
					: cleanedSizePrefix;
			// Any exception while building or showing the fragment is caught, leaving the activity
			// without it.
			replaceFragment(mCompleteFrag, false);
		} catch (Exception e) {
			
		}
	}
}
