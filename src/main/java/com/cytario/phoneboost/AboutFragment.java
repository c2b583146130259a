/*
 * Builds the About screen. It inflates the layout, shows the app's version name from the package
 * manager and the text of a raw resource, and opens a web page when the link view is tapped.
 * onCreateView looks up the views before it sets listeners and values, because those later steps
 * dereference the view fields.
 */
package com.cytario.phoneboost;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbevia.app.MainFragment;

import hb.com.calbevia.app.R;

import java.io.InputStream;

public class AboutFragment extends MainFragment implements View.OnClickListener {
	
	private View mRootView;
	private TextView mAppversiontxt,txtAbout;
	private FrameLayout mFrameProgress;
	private TextView mFaceBookTxt;
    private String mVersion;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mRootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_about, null);
		showTopBar();
		getAllReferences();
		setClickListeners();
		setHeaderTitle(getActivity().getString(R.string.about));
		setValues();
		return mRootView;
	}

	private void setValues() {
		try {
			PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0);
			mVersion  = pInfo.versionName;
			mAppversiontxt.setText(mVersion);
			// The whole resource is read into a buffer sized by available(), using a single read
			// call. The bytes are decoded with the platform default charset.
			InputStream in_s = getResources().openRawResource(R.raw.about);
			byte[] buffer = new byte[in_s.available()];
			in_s.read(buffer);
			txtAbout.setText(new String(buffer));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	private void setClickListeners() {
		getBackButton().setOnClickListener(this);
		mFaceBookTxt.setOnClickListener(this);
	}

	private void getAllReferences() {
		mFrameProgress = (FrameLayout) mRootView
				.findViewById(R.id.flProgressLayout);
		mAppversiontxt = (TextView) mRootView.findViewById(R.id.appversion);
		mFaceBookTxt = (TextView) mRootView.findViewById(R.id.facebook);
		txtAbout  = (TextView) mRootView.findViewById(R.id.txtAbout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.facebook:
			onfacebookClick();
			break;
		case R.id.btnBack:
			onBackClicked();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Sends an ACTION_VIEW intent with an http URI, so the system chooses which installed app
	 * handles the page.
	 */
	private void onfacebookClick() {
		String url = "http://www.facebook.com";
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
		
	}
	
	
}
