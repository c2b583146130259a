package com.calbevia.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

/**
 * Forwards shared UI actions to the hosting activity while the fragment is attached. The cast
 * requires that host to be a BaseActivity.
 */
public class BaseFragment extends Fragment{
	
	public void replaceFragment(Fragment frag,boolean shouldTransactionAdd){
		if(((BaseActivity)getActivity()) != null)
			((BaseActivity)getActivity()).replaceFragment(frag,shouldTransactionAdd);
		else{
			HomeActivity mHome = new HomeActivity();
			mHome.replaceFragment(frag, shouldTransactionAdd);
		}
	}
	
	public void replaceFragment(Fragment frag){
		if(((BaseActivity)getActivity()) != null)
			((BaseActivity)getActivity()).replaceFragment(frag);
		else{
			HomeActivity mHome = new HomeActivity();
			mHome.replaceFragment(frag);
		}
	}
	
	public void showTemperatureAnimation(){
		if(((BaseActivity)getActivity()) != null)
			((BaseActivity)getActivity()).showTemperatureAnimation();
		else{
			HomeActivity mHome = new HomeActivity();
			mHome.showTemperatureAnimation();
		}
	}
	
	public void hideTemperatureAnimation(){
		if(((BaseActivity)getActivity()) != null)
			((BaseActivity)getActivity()).hideTemperatureAnimation();
		else{
			HomeActivity mHome = new HomeActivity();
			mHome.hideTemperatureAnimation();
		}
	}
	
	/**
	 * Same as replaceFragment(frag, shouldAdd). The current fragment is replaced, not stacked
	 * alongside it.
	 */
	public void addFragment(Fragment frag,boolean shouldAdd){
		if(((BaseActivity)getActivity()) != null)
			((BaseActivity)getActivity()).replaceFragment(frag,shouldAdd);
		else{
			HomeActivity mHome = new HomeActivity();
			mHome.replaceFragment(frag,shouldAdd);
		}
	}
	
	public void showProgressBar(){
		if(((BaseActivity)getActivity()) != null)
			((BaseActivity)getActivity()).showProgressBar();
		else{
			HomeActivity mHome = new HomeActivity();
			mHome.showProgressBar();
		}
	}
	
	public void hideProgressBar(){
		if(((BaseActivity)getActivity()) != null)
			((BaseActivity)getActivity()).hideProgressBar();
		else{
			HomeActivity mHome = new HomeActivity();
			mHome.hideProgressBar();
		}
	}
	
	public void hideProgressBarWithDelay(){
		if(((BaseActivity)getActivity()) != null)
			((BaseActivity)getActivity()).hideProgressBarWithDelay();
		else{
			HomeActivity mHome = new HomeActivity();
			mHome.hideProgressBarWithDelay();
		}
	}
	
	public void showSpinner(){
		if(((BaseActivity)getActivity()) != null)
			((BaseActivity)getActivity()).showSpinner();
		else{
			HomeActivity mHome = new HomeActivity();
			mHome.showSpinner();
		}
	}
	
	public void hideSpinner(){
		if(((BaseActivity)getActivity()) != null)
			((BaseActivity)getActivity()).hideSpinner();
		else{
			HomeActivity mHome = new HomeActivity();
			mHome.hideSpinner();
		}
	}
	
	public void showTopBar(){
		// Clears the add button and spinner first, so a screen that needs them must show them
		// after this call.
		hideAll();
		if(((BaseActivity)getActivity()) != null)
			((BaseActivity)getActivity()).showTopBar();
		else{
			HomeActivity mHome = new HomeActivity();
			mHome.showTopBar();
		}
	}
	
	public void hideTopBar(){
		if(((BaseActivity)getActivity()) != null)
			((BaseActivity)getActivity()).hideTopBar();
		else{
			HomeActivity mHome = new HomeActivity();
			mHome.hideTopBar();
		}
	}
	
	public void showAddButton(){
		if(((BaseActivity)getActivity()) != null)
			((BaseActivity)getActivity()).showAddButton();
		else{
			HomeActivity mHome = new HomeActivity();
			mHome.showAddButton();
		}
	}
	
	public void hideAddButton(){
		if(((BaseActivity)getActivity()) != null)
			((BaseActivity)getActivity()).hideAddButton();
		else{
			HomeActivity mHome = new HomeActivity();
			mHome.hideAddButton();
		}
	}
	
	public void showSelectAllButton(){
		if(((BaseActivity)getActivity()) != null)
			((BaseActivity)getActivity()).showSelectAllButton();
		else{
			HomeActivity mHome = new HomeActivity();
			mHome.showSelectAllButton();
		}
	}
	
	public void hideSelectAllButton(){
		if(((BaseActivity)getActivity()) != null)
			((BaseActivity)getActivity()).hideSelectAllButton();
		else{
			HomeActivity mHome = new HomeActivity();
			mHome.hideSelectAllButton();
		}
	}

    
	public void invisibleTopBar(){
		if(((BaseActivity)getActivity()) != null)
			((BaseActivity)getActivity()).invisibleTopBar();
		else{
			HomeActivity mHome = new HomeActivity();
			mHome.invisibleTopBar();
		}
	}
	
	public ImageView getSelectAllButton(){
		// Delegates to the host's getSelectAllBtn.
		return (((BaseActivity)getActivity()) != null)?((BaseActivity)getActivity()).getSelectAllBtn():new HomeActivity().getSelectAllBtn();
	}
	public ImageView getAddButton(){
		return (((BaseActivity)getActivity()) != null)?((BaseActivity)getActivity()).getAddButton():new HomeActivity().getAddButton();
	}
	
	public View getBackButton(){
		return (((BaseActivity)getActivity()) != null)?((BaseActivity)getActivity()).getBackButton():new HomeActivity().getBackButton();
	}
	
	public View getDropDownMenu(){
		return (((BaseActivity)getActivity()) != null)?((BaseActivity)getActivity()).getDropDownList():new HomeActivity().getDropDownList();
	}
	
	public View getDropDownMenuPhone(){
		return (((BaseActivity)getActivity()) != null)?((BaseActivity)getActivity()).getDropDownListPhone():new HomeActivity().getDropDownListPhone();
	}
	
	public View getDropDownMenuHome(){
		return (((BaseActivity)getActivity()) != null)?((BaseActivity)getActivity()).getDropDownListHome():new HomeActivity().getDropDownListHome();
	}
	
	public View getDropDownMenuIcon(){
		return (((BaseActivity)getActivity()) != null)?((BaseActivity)getActivity()).getDropDownListIcon():new HomeActivity().getDropDownListIcon();
	}
	
	public void setHeaderTitle(String title){
		// The host ignores a null or empty title.
		if(((BaseActivity)getActivity()) != null)
			((BaseActivity)getActivity()).setHeaderTitle(title);
		else
			new HomeActivity().getTitle();
	}
	
	public void onBackClicked(){
		// Goes through the host's onBackPressed, including its press-again-to-exit confirmation on
		// an empty back stack.
		if(((BaseActivity)getActivity()) != null)
			((BaseActivity)getActivity()).onBackPressed();
		else
			new HomeActivity().onBackPressed();
	}
	
	/**
	 * Covers only the add button and the spinner. Select-all and the top bar are left as they are.
	 */
	public void hideAll(){
		hideAddButton();
		hideSpinner();
	}
	public Bundle getBundle() {

		// The bundle lives on the host activity, so fragments in the same activity see whatever
		// was last stored with setBundle.
		return (((BaseActivity)getActivity()) != null)?((BaseActivity)getActivity()).getBundle():new HomeActivity().getBundle();
	}

	public void setBundle(Bundle data) {
		if(((BaseActivity)getActivity()) != null)
			((BaseActivity)getActivity()).setBundle(data);
		else{
			new HomeActivity().setBundle(data);
		}

	}

}
