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
		if ((MainActivity) getActivity() != null) {
			((MainActivity) getActivity()).replaceFragment(frag,shouldTransactionAdd);
		}else
		{
			
			((HomeActivity) new HomeActivity()).replaceFragment(frag,shouldTransactionAdd);
		}
	}
	
	public void replaceFragment(Fragment frag) {
		if ((MainActivity) getActivity() != null) {
			((MainActivity) getActivity()).replaceFragment(frag);
		} else {

			((HomeActivity) new HomeActivity()).replaceFragment(frag);
		}
	}
	
	public void addFragment(Fragment frag, boolean shouldAdd) {
		if ((MainActivity) getActivity() != null) {
			((MainActivity) getActivity()).replaceFragment(frag,shouldAdd);
		}else
		{
			
			((HomeActivity) new HomeActivity()).replaceFragment(frag, shouldAdd);
		}
	}

	public void showProgressBar() {
		if ((MainActivity) getActivity() != null)
			((MainActivity) getActivity()).showProgressBar();
		else
			((HomeActivity) new HomeActivity()).showProgressBar();
	}

	public void hideProgressBar() {
		if ((MainActivity) getActivity() != null)
			((MainActivity) getActivity()).hideProgressBar();
		else
			((HomeActivity) new HomeActivity()).hideProgressBar();

	}

	public void hideProgressBarWithDelay() {
		if ((MainActivity) getActivity() != null)
			((MainActivity) getActivity()).hideProgressBarWithDelay();
		else
			((HomeActivity) new HomeActivity()).hideProgressBarWithDelay();

	}

	public void showSpinner() {
		if ((MainActivity) getActivity() != null)
			((MainActivity) getActivity()).showSpinner();
		else
			((HomeActivity) new HomeActivity()).showSpinner();
	}

	public void hideSpinner() {
		if ((MainActivity) getActivity() != null)
			((MainActivity) getActivity()).hideSpinner();
		else
			((HomeActivity) new HomeActivity()).hideSpinner();
	}

	public void showTemperatureAnimation() {
		if ((MainActivity) getActivity() != null) {
			((MainActivity) getActivity()).showTemperatureAnimation();
		} else {
			((HomeActivity) new HomeActivity()).showTemperatureAnimation();
		}
	}

	public void hideTemperatureAnimation() {

		if ((MainActivity) getActivity() != null) {
			((MainActivity) getActivity()).hideTemperatureAnimation();
		} else {
			((HomeActivity) new HomeActivity()).hideTemperatureAnimation();
		}
	}

	public void showTopBar() {
		// Showing the top bar always hides the add button and the spinner first, so a fragment
		// must call showAddButton or showSpinner afterwards to keep them.
		hideAll();
		if ((MainActivity) getActivity() != null)
			((MainActivity) getActivity()).showTopBar();
		else

			((HomeActivity) new HomeActivity()).showTopBar();
	}

	public void hideTopBar() {
		if ((MainActivity) getActivity() != null)
			((MainActivity) getActivity()).hideTopBar();
		else
			((HomeActivity) new HomeActivity()).hideTopBar();
	}

	public void showAddButton() {
		if ((MainActivity) getActivity() != null)
			((MainActivity) getActivity()).showAddButton();
		else
			((HomeActivity) new HomeActivity()).showAddButton();
	}

	public void hideAddButton() {
		if ((MainActivity) getActivity() != null)
			((MainActivity) getActivity()).hideAddButton();
		else
			((HomeActivity) new HomeActivity()).hideAddButton();
	}

	public void showSelectAllButton() {
		if ((MainActivity) getActivity() != null)
			((MainActivity) getActivity()).showSelectAllButton();
		else
			((HomeActivity) new HomeActivity()).showSelectAllButton();
	}

	public void hideSelectAllButton() {
		if ((MainActivity) getActivity() != null)
			((MainActivity) getActivity()).hideSelectAllButton();
		else
			((HomeActivity) new HomeActivity()).hideSelectAllButton();
	}

	public void invisibleTopBar() {
		if ((MainActivity) getActivity() != null) {
			((MainActivity) getActivity()).invisibleTopBar();
		} else {
			((HomeActivity) new HomeActivity()).invisibleTopBar();
		}
	}

	public ImageView getSelectAllButton() {
		if ((MainActivity) getActivity() != null) {
			return ((MainActivity) getActivity()).getSelectAllBtn();
		} else {
			return ((HomeActivity) new HomeActivity()).getSelectAllBtn();
		}
	}
	
	public ImageView getAddButton() {
		if ((MainActivity) getActivity() != null) {
			return ((MainActivity) getActivity()).getAddButton();
		} else {
			return ((HomeActivity) new HomeActivity()).getAddButton();
		}
	}

	public View getBackButton() {
		if ((MainActivity) getActivity() != null) {
			return ((MainActivity) getActivity()).getBackButton();
		} else {
			return ((HomeActivity) new HomeActivity()).getBackButton();
		}
	}

	public View getDropDownMenu() {
		if ((MainActivity) getActivity() != null) {
			return ((MainActivity) getActivity()).getDropDownList();
		} else {
			return ((HomeActivity) new HomeActivity()).getDropDownList();

		}
	}

	public View getDropDownMenuPhone() {
		if ((MainActivity) getActivity() != null) {
			return ((MainActivity) getActivity()).getDropDownListPhone();
		} else {
			return ((HomeActivity) new HomeActivity()).getDropDownListPhone();

		}
	}

	public View getDropDownMenuHome() {
		if ((MainActivity) getActivity() != null) {
			return ((MainActivity) getActivity()).getDropDownListHome();
		} else {
			return ((HomeActivity) new HomeActivity()).getDropDownListHome();

		}
	}

	public View getDropDownMenuIcon() {
		if ((MainActivity) getActivity() != null) {
			return ((MainActivity) getActivity()).getDropDownListIcon();
		} else {
			return ((HomeActivity) new HomeActivity()).getDropDownListIcon();

		}
	}

	public void setHeaderTitle(String title) {
		if ((MainActivity) getActivity() != null) {
			((MainActivity) getActivity()).setHeaderTitle(title);
		} else {
			((HomeActivity) new HomeActivity()).getTitle();
		}

	}

	/**
	 * This triggers the activity's back handling, which pops the back stack entry added by
	 * replaceFragment.
	 */
	public void onBackClicked() {
		if ((MainActivity) getActivity() != null) {
			((MainActivity) getActivity()).onBackPressed();
		} else {
			((HomeActivity) new HomeActivity()).onBackPressed();
		}
	}
	/**
	 * Method to hide the add button and the spinner
	 */
	public void hideAll()
	{
		hideAddButton();
		hideSpinner();
	}
	
	public Bundle getBundle() {
		if ((MainActivity) getActivity() != null) {

			return ((MainActivity) getActivity()).getBundle();
		} else {
			return ((HomeActivity) new HomeActivity()).getBundle();
		}
	}

	public void setBundle(Bundle data) {
		if ((MainActivity) getActivity() != null) {
			 ((MainActivity) getActivity()).setBundle(data);
		} else {
			 ((HomeActivity) new HomeActivity()).setBundle(data);
		}
	}

}
