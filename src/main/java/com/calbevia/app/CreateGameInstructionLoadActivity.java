/*
 * Shows CreateGameFolderInstruction through the replaceFragment method inherited from MainActivity
 * as soon as the activity is created.
 */
package com.calbevia.app;

import android.os.Bundle;

import com.cytario.phoneboost.CreateGameFolderInstruction;

public class CreateGameInstructionLoadActivity extends MainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadFragments();
	}

	private void loadFragments() {
		replaceFragment(new CreateGameFolderInstruction(), false);
	}
}
