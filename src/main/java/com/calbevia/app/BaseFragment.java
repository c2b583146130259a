/*
 * Gives fragments one-call access to the host's top bar, progress overlay, scan animation,
 * fragment navigation and shared bundle. Each method delegates to the matching BaseActivity
 * method. showTopBar and hideAll chain several host calls, and addFragment is another name for the
 * two-argument replaceFragment.
 */
package com.calbevia.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

/**
 * Forwards shared UI actions to the hosting activity while the fragment is attached. The cast
 * requires that host to be a BaseActivity. Detached, the actions do nothing and the getters
 * return null.
 */
public class BaseFragment extends Fragment{
	
	public void replaceFragment(Fragment frag,boolean shouldTransactionAdd){
		if(getActivity() != null)
			((BaseActivity)getActivity()).replaceFragment(frag,shouldTransactionAdd);
	}
	
	public void replaceFragment(Fragment frag){
		if(getActivity() != null)
			((BaseActivity)getActivity()).replaceFragment(frag);
	}
	
	public void showTemperatureAnimation(){
		if(getActivity() != null)
			((BaseActivity)getActivity()).showTemperatureAnimation();
	}
	
	public void hideTemperatureAnimation(){
		if(getActivity() != null)
			((BaseActivity)getActivity()).hideTemperatureAnimation();
	}
	
	/**
	 * Despite the name, this replaces rather than adds. shouldAdd only decides whether the
	 * transaction goes on the back stack.
	 */
	public void addFragment(Fragment frag,boolean shouldAdd){
		if(getActivity() != null)
			((BaseActivity)getActivity()).replaceFragment(frag,shouldAdd);
	}
	
	public void showProgressBar(){
		if(getActivity() != null)
			((BaseActivity)getActivity()).showProgressBar();
	}
	
	public void hideProgressBar(){
		if(getActivity() != null)
			((BaseActivity)getActivity()).hideProgressBar();
	}
	
	public void hideProgressBarWithDelay(){
		if(getActivity() != null)
			((BaseActivity)getActivity()).hideProgressBarWithDelay();
	}
	
	public void showSpinner(){
		if(getActivity() != null)
			((BaseActivity)getActivity()).showSpinner();
	}
	
	public void hideSpinner(){
		if(getActivity() != null)
			((BaseActivity)getActivity()).hideSpinner();
	}
	
	/**
	 * Hides the add button and the menu icon before showing the back button and title. A screen
	 * that needs those must show them again after this call.
	 */
	public void showTopBar(){
		hideAll();
		if(getActivity() != null)
			((BaseActivity)getActivity()).showTopBar();
	}
	
	public void hideTopBar(){
		if(getActivity() != null)
			((BaseActivity)getActivity()).hideTopBar();
	}
	
	public void showAddButton(){
		if(getActivity() != null)
			((BaseActivity)getActivity()).showAddButton();
	}
	
	public void hideAddButton(){
		if(getActivity() != null)
			((BaseActivity)getActivity()).hideAddButton();
	}
	
	public void showSelectAllButton(){
		if(getActivity() != null)
			((BaseActivity)getActivity()).showSelectAllButton();
	}
	
	public void hideSelectAllButton(){
		if(getActivity() != null)
			((BaseActivity)getActivity()).hideSelectAllButton();
	}

    
	public void invisibleTopBar(){
		if(getActivity() != null)
			((BaseActivity)getActivity()).invisibleTopBar();
	}
	
	/**
	 * Delegates to getSelectAllBtn on the host, whose method name differs from this one.
	 */
	public ImageView getSelectAllButton(){
		return (getActivity() != null)?((BaseActivity)getActivity()).getSelectAllBtn():null;
	}
	public ImageView getAddButton(){
		return (getActivity() != null)?((BaseActivity)getActivity()).getAddButton():null;
	}
	
	public View getBackButton(){
		return (getActivity() != null)?((BaseActivity)getActivity()).getBackButton():null;
	}
	
	public View getDropDownMenu(){
		return (getActivity() != null)?((BaseActivity)getActivity()).getDropDownList():null;
	}
	
	public View getDropDownMenuPhone(){
		return (getActivity() != null)?((BaseActivity)getActivity()).getDropDownListPhone():null;
	}
	
	public View getDropDownMenuHome(){
		return (getActivity() != null)?((BaseActivity)getActivity()).getDropDownListHome():null;
	}
	
	public View getDropDownMenuIcon(){
		return (getActivity() != null)?((BaseActivity)getActivity()).getDropDownListIcon():null;
	}
	
	public void setHeaderTitle(String title){
		if(getActivity() != null)
			((BaseActivity)getActivity()).setHeaderTitle(title);
	}
	
	/**
	 * Goes through the host's onBackPressed, so on an empty back stack the double-press exit rule
	 * also applies to this button.
	 */
	public void onBackClicked(){
		if(getActivity() != null)
			((BaseActivity)getActivity()).onBackPressed();
	}
	
	/**
	 * hideSpinner hides the same menu icon view that the host's menu button methods toggle.
	 */
	public void hideAll(){
		hideAddButton();
		hideSpinner();
	}
	/**
	 * The bundle is stored on the activity, so it outlives fragment replacement and lets one
	 * fragment hand data to the next. Every fragment of that activity reads and writes the same
	 * value.
	 */
	public Bundle getBundle() {

		return (getActivity() != null)?((BaseActivity)getActivity()).getBundle():null;
	}

	public void setBundle(Bundle data) {
		if(getActivity() != null)
			((BaseActivity)getActivity()).setBundle(data);

	}

}
