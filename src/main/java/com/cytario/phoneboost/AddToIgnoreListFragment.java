/*
 * Lists installed apps for the ignore list. onCreateView shows the progress bar, hides the add
 * button and requests the installed apps with this fragment as the callback. The two-list
 * onDataLoaded filters all apps against those stored in IgnoreList and sorts them by app name. It
 * then binds the adapter or shows the no-data text, and always hides the progress bar afterwards.
 */
package com.cytario.phoneboost;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevia.app.MainFragment;
import com.calbevia.app.adapters.AddToIgnoreListAdapter;
import com.calbevia.app.common.model.CleanerApplicationInfoModel;
import com.calbevia.app.common.model.DataModel;
import com.calbevia.app.database.IgnoreList;
import com.calbevia.app.interfaces.AdapterItemClicked;
import com.calbevia.app.interfaces.MemoryBoostCallBack;
import com.calbevia.app.utils.Utils;

import hb.com.calbevia.app.R;

import java.util.ArrayList;
import java.util.Collections;

public class AddToIgnoreListFragment extends MainFragment implements
		View.OnClickListener, MemoryBoostCallBack,AdapterItemClicked {

	private View mRootView;
	private ListView mIgnoreListView;
	private AddToIgnoreListAdapter mIgnoreAdapter;

	private TextView mNoRecsFound;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		mRootView = inflater
				.inflate(R.layout.addtoignore_list_fragment, null);
		showProgressBar();
		// setReferences also registers the back-button listener, so it must run after the root
		// view is inflated.
		setReferences();
		hideAddButton();
		setHeaderTitle(getActivity().getString(R.string.add_to_ignore_list));
		Utils.getAllInstalledApplications(getActivity(), this);

		return mRootView;
	}

	private void setReferences() {
		mIgnoreListView = (ListView) mRootView.findViewById(R.id.lstView);
		mNoRecsFound = (TextView) mRootView.findViewById(R.id.norecordsFound);
		mNoRecsFound.setText(getActivity().getResources().getString(R.string.no_data_found_));
		
		setClickListeners();

	}

	private void setClickListeners() {

		getBackButton().setOnClickListener(this);
		

	}

	@Override
	public void onDataLoaded(DataModel datamodel) {

	}

	@Override
	public void onDataLoaded() {

	}
	
	@Override
	public void onDataLoaded(ArrayList<Object> aryObj) {

	}

	@Override
	public void onDataLoaded(ArrayList<Object> userApps,
			ArrayList<Object> allApps) {
		IgnoreList ignoreList = new IgnoreList(getActivity());
		// A raw ArrayList is used here so that Collections.sort accepts the
		// CleanerApplicationInfoModel comparator.
		ArrayList allAppByIgnoreFilter = Utils.getAllAppByIgnoreFilter(
				allApps, getActivity(), ignoreList.getAllApps());

		if (allAppByIgnoreFilter == null || allAppByIgnoreFilter.isEmpty()) {
			mIgnoreListView.setVisibility(View.GONE);
			mNoRecsFound.setVisibility(View.VISIBLE);

		} else {
			// The third argument is true here, while AddGamesFragment passes false for the same
			// adapter.
			mIgnoreAdapter = new AddToIgnoreListAdapter(AddToIgnoreListFragment.this
					.getActivity(), allAppByIgnoreFilter, true);
			// The list is sorted in place after the adapter is built, but before the adapter is
			// attached to the ListView.
			Collections.sort(allAppByIgnoreFilter, CleanerApplicationInfoModel.SortObjectByAppName);
			mIgnoreListView.setAdapter(mIgnoreAdapter);
			mIgnoreListView.setVisibility(View.VISIBLE);
			mNoRecsFound.setVisibility(View.GONE);

		}

		hideProgressBar();
	}

	@Override
	public void onItemClicked(View v, int pos) {
		

	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; clicks from any other id are ignored.
		switch (v.getId()) {

		case R.id.btnBack:
			onBackClicked();
			break;

		}
	}
}
