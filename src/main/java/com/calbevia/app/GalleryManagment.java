/*
 * Shows gallery folder images in a grid inside a fragment and opens a SubGalleryManagment fragment
 * for the tapped folder. onCreateView inflates the layout and wires the grid to a
 * CustomGridAdapter and to its click listener. It then starts an AsyncTask that loads the folders
 * from Utils.getGalleryFolderImages off the main thread and hands them to the adapter when done.
 */
package com.calbevia.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calbevia.app.adapters.CustomGridAdapter;
import com.calbevia.app.common.model.DataModel;
import com.calbevia.app.common.model.GalleryModel;
import com.calbevia.app.utils.Utils;

import hb.com.calbevia.app.R;

public class GalleryManagment extends MainFragment implements AdapterView.OnItemClickListener {

	private GridView mGridView;
	private CustomGridAdapter mCustomGridAdapter;
	private View mRootView;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mRootView = 
				LayoutInflater.from(getActivity()).inflate(R.layout.activity_gallery_managment, null);
		showTopBar();
		// References come first because both the listener and the loader use mGridView and
		// mCustomGridAdapter.
		getAllReferences();
		setOnClickListeners();
		getAllGalleryImages();
		setHeaderTitle(getActivity().getResources().getString(R.string.gallery));
		return mRootView;
	}

	private void setOnClickListeners() {
		mGridView.setOnItemClickListener(this);
	}

	private void getAllReferences() {
		mGridView = (GridView) mRootView.findViewById(R.id.gridView);
		mCustomGridAdapter = new CustomGridAdapter(getActivity());
		mGridView.setAdapter(mCustomGridAdapter);
	}

	private void getAllGalleryImages() {
		new LoadAllImageFolders().execute();
	}
	
	/**
	 * doInBackground runs the folder scan on a worker thread, and onPostExecute runs on the main
	 * thread, which is where adding items to the adapter belongs.
	 */
	private class LoadAllImageFolders extends AsyncTask<Void, Void, DataModel>{
		@Override
		protected DataModel doInBackground(Void... params) {
			return Utils.getGalleryFolderImages(getActivity());
		}

		@Override
		protected void onPostExecute(DataModel result) {
			super.onPostExecute(result);
			// A null or empty image list leaves the grid as it was.
			if (result.getGalleryImagesArrayList() != null && 
					!result.getGalleryImagesArrayList().isEmpty()) {
				
				mCustomGridAdapter.addItems(result.getGalleryImagesArrayList());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		navigateToSubGalleryActivity(mCustomGridAdapter.getItem(position));			
	}

	/**
	 * The sub-screen receives only the folder name, under the key folderName.
	 */
	private void navigateToSubGalleryActivity(GalleryModel galleryModel) {
		Bundle bundle = new Bundle();
		SubGalleryManagment mSubGalleryManagment = new SubGalleryManagment(); 
		bundle.putString("folderName", galleryModel.getFolderName());
		mSubGalleryManagment.setArguments(bundle);
		replaceFragment(mSubGalleryManagment, true);
	}
}
