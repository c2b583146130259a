/*
 * Hosts the save-space screen. It copies the storage text and usage percent from the launching
 * intent's extras and forwards them, under the same keys, as arguments to a new SaveSpaceFragment
 * that it shows without adding to the back stack.
 */
package com.calbevia.app;

import android.os.Bundle;

public class SaveSpaceLoadActivity extends MainActivity {

	/** Save Space instance */
	private static SaveSpaceLoadActivity saveSpaceInstance = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getBundleData must run first so the fields hold the extras when loadSaveSpace copies
		// them.
		getBundleData();
		loadSaveSpace();

	}

	/**
	 * Returns the object held in the static field, creating one with new and storing it on the
	 * first call. onCreate does not assign this field.
	 */
	public static SaveSpaceLoadActivity getInstance() {
		SaveSpaceLoadActivity saveSpaceInstance;
		if (SaveSpaceLoadActivity.saveSpaceInstance != null)
			saveSpaceInstance = SaveSpaceLoadActivity.saveSpaceInstance;
		else {
			saveSpaceInstance = new SaveSpaceLoadActivity();
			SaveSpaceLoadActivity.saveSpaceInstance = saveSpaceInstance;
		}
		return saveSpaceInstance;
	}

	private String mTxtTotalStorage = "";

	private String mTxtUsedStorage = "";

	private int mPercent = 0;

	private void getBundleData() {
		// Without extras, the fields keep their defaults of empty strings and 0.
		if (getIntent().getExtras() != null) {
			mTxtTotalStorage = getIntent().getExtras().getString(
					"total_storage");
			mTxtUsedStorage = getIntent().getExtras().getString( "used_storage");
			mPercent = getIntent().getExtras().getInt("percent");

		}
	}

	/**
	 * Load the Save Space Fragment
	 */
	private void loadSaveSpace() {
		SaveSpaceFragment mSaveSpaceFragment = new SaveSpaceFragment();
		Bundle mBundle = new Bundle();
		mBundle.putString("total_storage",
				mTxtTotalStorage);
		mBundle.putInt("percent", mPercent);
		mBundle.putString("used_storage",
				mTxtUsedStorage);
		mSaveSpaceFragment.setArguments(mBundle);
		replaceFragment(mSaveSpaceFragment, false);
	}

}
