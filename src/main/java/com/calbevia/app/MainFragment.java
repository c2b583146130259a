/*
 * Gives fragments shown in MainActivity short calls into its top bar, progress bar, fragment
 * container and shared Bundle slot. Each method casts getActivity() to MainActivity and forwards
 * the call, so a fragment of this type must be hosted by MainActivity or the cast fails. Some
 * calls combine steps; for example, showTopBar hides the add button and spinner first.
 */
package com.calbevia.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

/**
 * Base fragment for different fragments. This is to call base activity
 * related methods from fragments.
 */
public class MainFragment extends Fragment {

  

	// replaces the current Fragment with the given new one
	public void replaceFragment(Fragment frag, boolean shouldTransactionAdd) {
		// Each method forwards to the hosting MainActivity when the fragment is attached to one.
		// Detached, it does nothing and the getters return null.
		if (getActivity() != null) {
			((MainActivity) getActivity()).replaceFragment(frag,shouldTransactionAdd);
		}
	}
	
	/**
	 * Goes to the one-argument MainActivity.replaceFragment, which always records a back-stack
	 * entry and skips the enter animation.
	 */
	public void replaceFragment(Fragment frag) {
		if (getActivity() != null) {
			((MainActivity) getActivity()).replaceFragment(frag);
		}
	}
	
	/**
	 * It calls replaceFragment, so the given fragment replaces whatever is in the container;
	 * shouldAdd only decides whether a back-stack entry is recorded.
	 */
	public void addFragment(Fragment frag, boolean shouldAdd) {
		if (getActivity() != null) {
			((MainActivity) getActivity()).replaceFragment(frag,shouldAdd);
		}
	}

	public void showProgressBar() {
		if (getActivity() != null)
			((MainActivity) getActivity()).showProgressBar();
	}

	public void hideProgressBar() {
		if (getActivity() != null)
			((MainActivity) getActivity()).hideProgressBar();

	}

	/**
	 * The activity performs the hide 500 ms later, even if this fragment has been detached by
	 * then.
	 */
	public void hideProgressBarWithDelay() {
		if (getActivity() != null)
			((MainActivity) getActivity()).hideProgressBarWithDelay();

	}

	public void showSpinner() {
		if (getActivity() != null)
			((MainActivity) getActivity()).showSpinner();
	}

	public void hideSpinner() {
		if (getActivity() != null)
			((MainActivity) getActivity()).hideSpinner();
	}

	public void showTemperatureAnimation() {
		if (getActivity() != null) {
			((MainActivity) getActivity()).showTemperatureAnimation();
		}
	}

	public void hideTemperatureAnimation() {

		if (getActivity() != null) {
			((MainActivity) getActivity()).hideTemperatureAnimation();
		}
	}

	public void showTopBar() {
		// hideAll runs first, so a screen that shows the top bar starts with the add button and
		// spinner hidden and must call showAddButton or showSpinner afterwards to bring them back.
		hideAll();
		if (getActivity() != null)
			((MainActivity) getActivity()).showTopBar();
	}

	public void hideTopBar() {
		if (getActivity() != null)
			((MainActivity) getActivity()).hideTopBar();
	}

	public void showAddButton() {
		if (getActivity() != null)
			((MainActivity) getActivity()).showAddButton();
	}

	public void hideAddButton() {
		if (getActivity() != null)
			((MainActivity) getActivity()).hideAddButton();
	}

	public void showSelectAllButton() {
		if (getActivity() != null)
			((MainActivity) getActivity()).showSelectAllButton();
	}

	public void hideSelectAllButton() {
		if (getActivity() != null)
			((MainActivity) getActivity()).hideSelectAllButton();
	}

	public void invisibleTopBar() {
		if (getActivity() != null) {
			((MainActivity) getActivity()).invisibleTopBar();
		}
	}

	/**
	 * Callers that set listeners on the returned view need a null check, and the same holds for
	 * every getter below.
	 */
	public ImageView getSelectAllButton() {
		if (getActivity() != null) {
			return ((MainActivity) getActivity()).getSelectAllBtn();
		} else {
			return null;
		}
	}
	
	public ImageView getAddButton() {
		if (getActivity() != null) {
			return ((MainActivity) getActivity()).getAddButton();
		} else {
			return null;
		}
	}

	public View getBackButton() {
		if (getActivity() != null) {
			return ((MainActivity) getActivity()).getBackButton();
		} else {
			return null;
		}
	}

	public View getDropDownMenu() {
		if (getActivity() != null) {
			return ((MainActivity) getActivity()).getDropDownList();
		} else {
			return null;
		}
	}

	public View getDropDownMenuPhone() {
		if (getActivity() != null) {
			return ((MainActivity) getActivity()).getDropDownListPhone();
		} else {
			return null;
		}
	}

	public View getDropDownMenuHome() {
		if (getActivity() != null) {
			return ((MainActivity) getActivity()).getDropDownListHome();
		} else {
			return null;
		}
	}

	public View getDropDownMenuIcon() {
		if (getActivity() != null) {
			return ((MainActivity) getActivity()).getDropDownListIcon();
		} else {
			return null;
		}
	}

	public void setHeaderTitle(String title) {
		if (getActivity() != null) {
			((MainActivity) getActivity()).setHeaderTitle(title);
		}

	}

	/**
	 * Runs the activity's Back handling, which pops the last back-stack entry or finishes the
	 * activity if there is none.
	 */
	public void onBackClicked() {
		if (getActivity() != null) {
			((MainActivity) getActivity()).onBackPressed();
		}
	}
	/**
	 * Method to hide the add button and the spinner
	 */
	public void hideAll()
	{
		// Goes through this class's own wrappers, so each step is skipped separately if the
		// fragment is detached.
		hideAddButton();
		hideSpinner();
	}
	
	/**
	 * The Bundle lives on the activity, so one fragment can set it before replacing itself and the
	 * next fragment can read it in its own lifecycle.
	 */
	public Bundle getBundle() {
		if (getActivity() != null) {

			return ((MainActivity) getActivity()).getBundle();
		} else {
			return null;
		}
	}

	public void setBundle(Bundle data) {
		if (getActivity() != null) {
			 ((MainActivity) getActivity()).setBundle(data);
		}
	}

}
