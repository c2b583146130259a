/*
 * Activity that runs MainActivity's onCreate and then shows AddGamesFragment through
 * replaceFragment, passing false as the second argument.
 */
package com.calbevia.app;

import android.os.Bundle;

import com.cytario.phoneboost.AddGamesFragment;

public class AddGameLoadActivity extends MainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navigateToAddGameFragment();
	}

	private void navigateToAddGameFragment() {
		replaceFragment(new AddGamesFragment(), false);
	}

}
