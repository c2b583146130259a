/*
 * Lists installed apps that can be added to the game-boost list. onCreateView shows the progress
 * bar, finds the views and starts Utils.getAllInstalledApplications with this fragment as the
 * callback. The two-list onDataLoaded receives the result and filters all apps against the apps
 * already stored in GameBoost. It then either binds an AddToIgnoreListAdapter or shows the no-data
 * text, and in both cases hides the progress bar. The other onDataLoaded overloads do nothing on
 * this screen.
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
import com.calbevia.app.common.model.DataModel;
import com.calbevia.app.database.GameBoost;
import com.calbevia.app.interfaces.MemoryBoostCallBack;
import com.calbevia.app.utils.Utils;

import hb.com.calbevia.app.R;

import java.util.ArrayList;

public class AddGamesFragment extends MainFragment implements
		MemoryBoostCallBack, View.OnClickListener {
	private boolean mIsFromShortCut = false;

	private View mRootView;
	private ListView mIgnoreListView;
	private AddToIgnoreListAdapter mIgnoreAdapter;

	private TextView mNoRecsFound;

	public AddGamesFragment(boolean isFromShortCut) {
		this.mIsFromShortCut = isFromShortCut;
	}

	/**
	 * AddGamesLoadActivity creates the fragment through this no-argument constructor.
	 */
	public AddGamesFragment() {
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		mRootView = inflater
				.inflate(R.layout.addtoignore_list_fragment, null);
		showProgressBar();
		showTopBar();
		setHeaderTitle(getActivity().getString(R.string.add_game));
		setRefenences();
		setOnClickListeners();
		Utils.getAllInstalledApplications(getActivity(), this);
		return mRootView;
	}

	private void setRefenences() {
		mIgnoreListView = (ListView) mRootView.findViewById(R.id.lstView);
		mNoRecsFound = (TextView) mRootView.findViewById(R.id.norecordsFound);
		mNoRecsFound.setText(getActivity().getResources().getString(
				R.string.no_data_found_));
	}

	private void setOnClickListeners() {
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
		GameBoost gameBoost = new GameBoost(getActivity());
		// Only allApps is filtered, against the apps GameBoost returns; the userApps list is not
		// used.
		ArrayList<Object> allAppByIgnoreFilter = Utils.getAllAppByIgnoreFilter(
				allApps, getActivity(), gameBoost.getAllApps());
		// A null result and an empty result both lead to the no-data message instead of the list.
		if (allAppByIgnoreFilter == null || allAppByIgnoreFilter.isEmpty()) {
			mIgnoreListView.setVisibility(View.GONE);
			mNoRecsFound.setVisibility(View.VISIBLE);
		} else {
			// The third argument is false here, while the ignore-list screen passes true for the
			// same adapter.
			mIgnoreAdapter = new AddToIgnoreListAdapter(AddGamesFragment.this
					.getActivity(), allAppByIgnoreFilter, false);

			mIgnoreListView.setAdapter(mIgnoreAdapter);
			mIgnoreListView.setVisibility(View.VISIBLE);
			mNoRecsFound.setVisibility(View.GONE);
		}

		hideProgressBar();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			onBackClicked();
			break;
		default:
			break;
		}
	}
}
