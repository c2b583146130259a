/*
 * Shows two lists of apps read from the IgnoreList database, "My List" and "Default List", as tabs
 * whose labels carry the entry counts. Each tab switch resets the current adapter and builds a new
 * IgnoreListAdapter with list type 0 or 1. The adapter reports back through onItemClicked so that
 * the active tab's count and the empty message stay current. The add button opens
 * AddToIgnoreListFragment in place of this fragment.
 */
package com.cytario.phoneboost;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevia.app.MainFragment;
import com.calbevia.app.adapters.IgnoreListAdapter;
import com.calbevia.app.database.IgnoreList;
import com.calbevia.app.interfaces.AdapterItemClicked;

import hb.com.calbevia.app.R;

import java.util.ArrayList;
import java.util.List;

public class IgnoreListFragment extends MainFragment implements
		OnClickListener, AdapterItemClicked {

	private IgnoreListAdapter mIgnoreListAdapter;
	private IgnoreList ignoreList;
	private List<ContentValues> mIgnoredList;
	private View mRootView;
	private ListView mListViewApps;
	private TextView mNoRecsFound;
    private TextView mMyList;
    private TextView mMyDefaultList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.ignore_list_fragment, null);
        showTopBar();
        setHeaderTitle(getActivity().getString(R.string.ignore_list));
		showAddButton();
		getAllReferences();
		setClickListeners();
        setHeaderTitle(getActivity().getString(R.string.ignore_list));
		return mRootView;

	}

    private void setClickListeners() {
		getAddButton().setOnClickListener(this);
        mMyList.setOnClickListener(this);
        mMyDefaultList.setOnClickListener(this);
		getBackButton().setOnClickListener(this);

    }

	private void getAllReferences() {
		mListViewApps = (ListView) mRootView.findViewById(R.id.lstView);
		mNoRecsFound = (TextView) mRootView.findViewById(R.id.norecordsFound);
        mIgnoredList = new ArrayList<ContentValues>();
        mMyList = (TextView) mRootView.findViewById(R.id.myList);
        mMyDefaultList = (TextView)mRootView.findViewById(R.id.myDefaultList);

		}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// ignoreList is created here, after onCreateView, and every list method depends on it, so
		// the first list load must come after it.
		ignoreList = new IgnoreList(getActivity());
      setMyIgnoreList();

    }

    private void setMyIgnoreList(){
        // The old list object is emptied before the field is pointed at a fresh result from the
        // database.
        if(mIgnoredList!=null){
            mIgnoredList.clear();
        }
        myListClicked();
        mIgnoredList = ignoreList.getAppsIgnoringList();
        // With no entries the adapter is not replaced: on a tab switch clearAdapter has already
        // reset the old one, and the tab label keeps its previous count text.
        if (mIgnoredList.size() > 0) {
            mIgnoreListAdapter = new IgnoreListAdapter(mIgnoredList,
                    getActivity(), this, 0);
            mListViewApps.setAdapter(mIgnoreListAdapter);
            mMyList.setText("My List (" + mIgnoredList.size() + ")");
            mNoRecsFound.setVisibility(View.GONE);
        } else {
            mNoRecsFound.setVisibility(View.VISIBLE);
        }
        // The default tab's count is filled in here as well, so both labels show a number on first
        // display; the label stays unchanged when the default list is empty.
        if(ignoreList.getAllDefaultApps().size()>0){
            mMyDefaultList.setText("Default List ("+ ignoreList.getAllDefaultApps().size()+")");
        }

    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			onBackClicked();
			break;
        case  R.id.myList:
            clearAdapter();
            setMyIgnoreList();
            break;
        case R.id.myDefaultList:
            clearAdapter();
            setMyDefaultList();
            break;
		case R.id.btnAdd:
			gotoAddIngoreListFragment();
			break;

		default:
			break;
		}

	}

    /**
     * Resets the current adapter before a tab switch; if the new tab turns out empty, this reset
     * adapter is the one left on the list view.
     */
    private void clearAdapter() {
        if(mIgnoreListAdapter!=null){
            mIgnoreListAdapter.resetData();
        }

    }

    private void setMyDefaultList(){
        myDefaultListClicked();
        if(mIgnoredList!=null){
            mIgnoredList.clear();
        }
        mIgnoredList = ignoreList.getAllDefaultApps();
        if(mIgnoredList.size()>0){
            mIgnoreListAdapter = new IgnoreListAdapter(mIgnoredList,getActivity(),this,1);
            mListViewApps.setAdapter(mIgnoreListAdapter);
            mMyDefaultList.setText("Default List ("+ mIgnoredList.size()+")");
            mNoRecsFound.setVisibility(View.GONE);
        } else{
            mNoRecsFound.setVisibility(View.VISIBLE);
        }

    }

    private void myDefaultListClicked(){
        // The selected tab gets a transparent background and the other the dark gray tab colour;
        // myListClicked does the reverse.
        mMyDefaultList.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mMyList.setBackgroundColor(getResources().getColor(R.color.dark_gray_tab));
    }

    private void myListClicked(){
        mMyDefaultList.setBackgroundColor(getResources().getColor(R.color.dark_gray_tab));
        mMyList.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    private void gotoAddIngoreListFragment() {
        replaceFragment(new AddToIgnoreListFragment(), true);

    }

    @Override
    public void onItemClicked(View v, int listType) {
        // listType tells which tab the adapter belongs to: 0 is "My List", otherwise "Default List"
        if(listType==0){
            // The count comes from the adapter, not the database. Example: an adapter now holding
            // 2 default apps makes the label read "Default List (2)" and hides the empty message;
            // at 0 the message shows.
            mMyList.setText("My List ("+ mIgnoreListAdapter.getCount()+")");
        }else{
            mMyDefaultList.setText("Default List ("+ mIgnoreListAdapter.getCount()+")");
        }

       if(mIgnoreListAdapter.getCount()>0){
           mNoRecsFound.setVisibility(View.GONE);
       } else{
           mNoRecsFound.setVisibility(View.VISIBLE);
       }

    }
}
