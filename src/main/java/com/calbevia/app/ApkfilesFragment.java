/*
 * Scans the Download folder under external storage, including subfolders, for .apk archives and
 * lists each with its name relative to that folder, its size in MB and its package icon, so the
 * user can select archives and delete them. onCreateView binds the views and creates the adapter
 * before setFilePath runs, because the scan pushes items straight into the adapter. Deleting
 * rebuilds the adapter contents from the kept items and passes each removed file's size to PREFS.
 */
package com.calbevia.app;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevia.app.adapters.FileListAdapter;
import com.calbevia.app.common.PREFS;
import com.calbevia.app.common.model.ReadFileMdel;

import hb.com.calbevia.app.R;

import java.io.File;
import java.util.ArrayList;

public class ApkfilesFragment extends MainFragment implements View.OnClickListener {

	private View mRootView;
	private ListView mListFiles;
	private TextView mtxtDelete, mtxtSelectAll;
	private FileListAdapter mFileListAdapter;
	private Drawable APKicon;
	/**
	 * Strips the folder prefix from displayed names and rebuilds full paths on delete; for
	 * "/storage/emulated/0/Download", the file ".../Download/sub/a.apk" is listed as "sub/a.apk".
	 */
	private String rootPath = "";
	File[] listFile;

	private File root;
	private ArrayList<File> fileList = new ArrayList<File>();

	/**
	 * Collects every archive the scan finds and is handed whole to the adapter after each
	 * addition.
	 */
	ArrayList<ReadFileMdel> mList = new ArrayList<ReadFileMdel>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.frag_apkfiles, null);
		setRefferences();
		setOnClickListeners();
		setFilePath();
		setHeaderTitle("Apk Files");

		return mRootView;
	}

	private void setFilePath() {
		root = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/Download");
		rootPath = String.valueOf(root);
		getApkFileListOnly(root);

	}

	///////// geting package info
	public void getApkFileListOnly(File dir) {
		// This local array hides the field of the same name; listFiles gives null for an
		// unreadable path, so that folder adds nothing.
		File[] listFile = dir.listFiles();
		if (listFile != null && listFile.length > 0) {
			for (int i = 0; i < listFile.length; i++) {

				if (listFile[i].isDirectory()) {
					// Depth-first recursion, so nested archives keep their subfolder in the listed
					// name.
					getApkFileListOnly(listFile[i]);
				} else {
					if (listFile[i].getName().endsWith(".apk")) {
						ReadFileMdel mFileMdel = new ReadFileMdel();
						String APKFilePath = listFile[i].getAbsolutePath();
						// The extra 1 skips the separator that follows the root path.
						mFileMdel.setFileName(APKFilePath.substring(rootPath.length() + 1));

						PackageManager pm = getActivity().getPackageManager();
						PackageInfo pi = pm.getPackageArchiveInfo(APKFilePath,
								0);

						// An archive that cannot be read shows no icon rather than the previous one's.
						APKicon = null;
						if (pi != null) {
							// Pointing both source paths at the archive lets loadIcon read
							// resources from a package that is not installed.
							pi.applicationInfo.sourceDir = APKFilePath;
							pi.applicationInfo.publicSourceDir = APKFilePath;
							 APKicon = pi.applicationInfo.loadIcon(pm);
						}
						
						  // Example: 3,670,016 bytes divided by 1024 twice gives 3.5, formatted as
						  // "3.50".
						  float sizeInMb = listFile[i].length() / 1024f / 1024f;
						  mFileMdel.setFileSize(String.format("%.2f",sizeInMb));
						  
						  mFileMdel.setImgeBitmap(APKicon);
						  mFileMdel.setSelected(false);
						  mList.add(mFileMdel);
						  mFileListAdapter.addItems(mList);
					}
				}
			}
		}
	}

	private void setOnClickListeners() {
		mtxtDelete.setOnClickListener(this);
		mtxtSelectAll.setOnClickListener(this);
	}

	private void setRefferences() {
		mListFiles = (ListView) mRootView.findViewById(R.id.llFileList);
		mtxtDelete = (TextView) mRootView.findViewById(R.id.txtBtnDelete);
		mtxtSelectAll = (TextView) mRootView.findViewById(R.id.txtBtnSelectAll);

		mFileListAdapter = new FileListAdapter(getActivity());
		mListFiles.setAdapter(mFileListAdapter);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.txtBtnDelete:
			btnDeleteClicked();
			break;
		case R.id.txtBtnSelectAll:
			btnSelectAllClicked(root);
			break;
		}

	}

	// deleting selected files from the adapter list////
	private void btnDeleteClicked() {
		// This local list hides the field and keeps the unselected items plus failed deletions;
		// selected items whose file is already gone are dropped.
		ArrayList<ReadFileMdel> mList = new ArrayList<ReadFileMdel>();
		PREFS mPrefs = new PREFS(getActivity());

		for (int i = 0; i < mFileListAdapter.getCount(); i++) {
			ReadFileMdel mAppInfo = mFileListAdapter.getItem(i);

			if (mAppInfo.isSelected()) {
				File mFileSelect = new File(rootPath + "/" + mAppInfo.getFileName());
				if (mFileSelect.exists()) {
					// The size is read before deleting, since length reports 0 once the file no
					// longer exists.
					long fileSize = mFileSelect.length();

					if (mFileSelect.delete()) {
						mPrefs.setTotalSizeCleaned(fileSize);
					} else {
						// A file that could not be deleted stays listed.
						mList.add(mAppInfo);
					}

				}
			} else {
				mList.add(mAppInfo);
			}
		}

		mFileListAdapter.addItems(mList);

	}

	// select or unselect all files for deletion
	private void btnSelectAllClicked(File root2) {
		// The button label serves as the toggle state and is read once, so every item follows the
		// same mode even though the label flips on the first item; with no items the label stays
		// unchanged.
		String mselctUnselect = mtxtSelectAll.getText().toString();
		for (int i = 0; i < mFileListAdapter.getCount(); i++) {

			ReadFileMdel mAppInfo = mFileListAdapter.getItem(i);

			if (mselctUnselect.equalsIgnoreCase("Select All")) {

				mAppInfo.setSelected(true);
				mtxtSelectAll.setText("Unselect All");

			} else {
				mAppInfo.setSelected(false);

				mtxtSelectAll.setText("Select All");
			}

			mFileListAdapter.notifyDataSetChanged();
		}
	}

}
