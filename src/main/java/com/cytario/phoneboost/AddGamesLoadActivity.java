/*
 * Hosts AddGamesFragment as its content and finishes itself on back press rather than going back
 * through fragments.
 */
package com.cytario.phoneboost;

import android.os.Bundle;

import com.calbevia.app.MainActivity;

public class AddGamesLoadActivity extends MainActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navigateToAddGamesFragment();
	}
	
	private void navigateToAddGamesFragment() {
		replaceFragment(new AddGamesFragment(), false);
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	
}
