/*
 * Lists music files passed in through the fragment arguments and deletes the ones the user checks,
 * once the user confirms. onCreateView finds the views and wires the listeners. onActivityCreated
 * then reads the serialized list under "my_muzic_list" and builds a SongAdapter over the same Song
 * objects, whose box field holds each row's check. After every change, three things are kept in
 * step: the clean button, which is enabled only while a row is checked; the header select-all
 * button's selected state; and isSelectAll, which decides what the next header tap does.
 */
package com.calbevia.app;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevia.app.adapters.SongAdapter;
import com.calbevia.app.common.model.Song;
import com.calbevia.app.interfaces.CheckCallBack;
import com.calbevia.app.utils.Utils;

import hb.com.calbevia.app.R;

import java.util.ArrayList;
import java.util.List;

public class MyMuzicFragment extends MainFragment implements CheckCallBack,
		View.OnClickListener {

	private ListView mMuzicListView;

	private SongAdapter songAdapter;

	private View mRootView;

	/**
	 * songsList is the list from the arguments; adapterSongsList holds the same Song objects and
	 * is the list the adapter is given.
	 */
	private List<Object> songsList, adapterSongsList;

	private TextView mNoRecrdsFnd, mBtnClean;
	
	/**
	 * True means the next header tap checks every row; false means it unchecks every row.
	 */
	private boolean isSelectAll = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.my_muzic_layout, null);

		// Must run before setOnClickListeneres, because mBtnClean is only assigned in here.
		setReferences();

		showSelectAllButton();
		
		setOnClickListeneres();

		return mRootView;
	}

	private void setOnClickListeneres() {
		mBtnClean.setOnClickListener(this);
		getSelectAllButton().setOnClickListener(this);
	}

	private void setReferences() {
		showTopBar();
		setHeaderTitle(getActivity().getString(R.string.my_music));
		mMuzicListView = (ListView) mRootView.findViewById(R.id.lstView);
		mBtnClean = (TextView) mRootView.findViewById(R.id.btnClean);
		// The empty default makes onActivityCreated take its no-songs branch when no arguments
		// arrive.
		songsList = new ArrayList<Object>();

		mNoRecrdsFnd = (TextView) mRootView.findViewById(R.id.norecordsFound);
		mNoRecrdsFnd.setText("No muzic files found");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (getArguments() != null) {
			songsList = (List<Object>) getArguments().getSerializable(
					"my_muzic_list");
			adapterSongsList = new ArrayList<Object>();
			// The flag overwrites every song's box in place, so songsList sees the new checks too.
			if (getArguments().containsKey("are_all_selected")) {
				boolean areAllSelected = getArguments().getBoolean(
						"are_all_selected");
				Song song;
				for (int i = 0; i < songsList.size(); i++) {
					song = (Song) songsList.get(i);
					song.box = areAllSelected;
					adapterSongsList.add(song);
				}
			} else if (songsList != null) {
				// Without the flag the songs are listed with their own checks.
				adapterSongsList.addAll(songsList);
			}
			// The cast holds because adapterSongsList is always created as an ArrayList just
			// above.
			songAdapter = new SongAdapter(getActivity(),
					(ArrayList<Object>) adapterSongsList, this);
			mMuzicListView.setAdapter(songAdapter);
		}

		// With songs present, the header button starts selected when every song is checked, and
		// the next tap does the opposite of what it shows.
		if (songsList != null && songsList.size() > 0) {
			checkItemsSelected();
			mNoRecrdsFnd.setVisibility(View.INVISIBLE);
			// For example, with 3 rows all checked this is false, the button shows selected, and
			// the next tap unchecks all.
			isSelectAll = songAdapter.getAllCheckedItems().size() != songAdapter.getCount();
			getSelectAllButton().setVisibility(View.VISIBLE);
			getSelectAllButton().setSelected(!isSelectAll);
		} else {
			disableCleanBtn();
			mNoRecrdsFnd.setVisibility(View.VISIBLE);
			getSelectAllButton().setVisibility(View.INVISIBLE);
			isSelectAll = true;
		}

		// This "Delete <size>" label is rebuilt after each selection change and after deletion.
		// Without arguments no adapter is made, and nothing is listed.
		mBtnClean.setText("Delete "
				+ Utils.getCalculatedSize(songAdapter == null ? 0 : songAdapter.getSize(), false));
	}

	private void disableCleanBtn() {
		mBtnClean.setEnabled(false);
		mBtnClean.setAlpha(.4f);
	}

	private void enableCleanBtn() {
		mBtnClean.setEnabled(true);
		mBtnClean.setAlpha(1f);
	}

	@Override
	public void btnCheckClicked(ImageView mImgView, int position) {

		// Flips the check on the shared Song, then redraws the rows so they show it.
		Song song = (Song) songAdapter.getItem(position);
		if (song.box) {
			song.box = false;
		} else {
			song.box = true;
		}
		songAdapter.notifyDataSetChanged();
		checkItemsSelected();
		// The header button shows selected only when the checked count equals the row count.
		// The next header tap does the opposite of what it shows.
		if (songAdapter.getAllCheckedItems().size() == songAdapter.getCount()) {
			getSelectAllButton().setSelected(true);
			isSelectAll = false;
		} else {
			getSelectAllButton().setSelected(false);
			isSelectAll = true;
		}

		mBtnClean.setText("Delete "
				+ Utils.getCalculatedSize(songAdapter.getSize(), false));
	}

	/**
	 * Enables deletion when at least one row is checked, and disables it otherwise.
	 */
	private void checkItemsSelected() {
		if (songAdapter.getAllCheckedItems().size() > 0) {
			enableCleanBtn();
		} else {
			disableCleanBtn();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Files are deleted only on the dialog's positive button; the other buttons do nothing.
		case R.id.btnClean:
			Utils.showConfirmationDailog(getActivity(),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								deleteMuzicFiles();
								break;
							}
						}
					});
			break;

		case R.id.btnSelectAll:
			onBtnSelectAllClicked();
			break;
		}
	}

	/**
	 * Acts on isSelectAll, not on the button's current look. With isSelectAll true, every row is
	 * checked, the button shows selected, and the flag becomes false.
	 */
	private void onBtnSelectAllClicked() {
		if (isSelectAll) {
			getSelectAllButton().setSelected(true);
			songAdapter.setAllSelected();
			enableCleanBtn();
		} else {
			getSelectAllButton().setSelected(false);
			songAdapter.setAllUnSelected();
			disableCleanBtn();
		}

		isSelectAll = isSelectAll ? false : true;
		mBtnClean.setText("Delete "
				+ Utils.getCalculatedSize(songAdapter.getSize(), false));
	}

	/**
	 * The whole deletion runs between showing the progress bar and its delayed hiding. Afterwards
	 * the clean button, the empty message and the header button are all worked out again from what
	 * the adapter still holds.
	 */
	private void deleteMuzicFiles() {
		showProgressBar();
		// Skips the removal call when nothing is checked.
		if (songAdapter.getAllCheckedItems().size() > 0) {
			songAdapter.removeCheckedFiles(getActivity());
		}

		if (songAdapter.getAllCheckedItems().size() > 0) {
			enableCleanBtn();
		} else {
			disableCleanBtn();
		}

		if (songAdapter.getCount() > 0) {
			mNoRecrdsFnd.setVisibility(View.INVISIBLE);
			getSelectAllButton().setVisibility(View.VISIBLE);
		} else {
			mNoRecrdsFnd.setVisibility(View.VISIBLE);
			// GONE here, whereas onActivityCreated uses INVISIBLE for the same empty case.
			getSelectAllButton().setVisibility(View.GONE);
		}
		mBtnClean.setText("Delete "
				+ Utils.getCalculatedSize(songAdapter.getSize(), false));

		hideProgressBarWithDelay();
	}
}
