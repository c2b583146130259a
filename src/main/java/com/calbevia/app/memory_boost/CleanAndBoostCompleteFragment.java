/*
 * Shows the result screen after a clean or boost. It fills the header and two text views from the
 * public title, cleaned and cleanedSizePrefix fields, wires the back button and requests a native
 * ad. Those fields are read only in onCreateView, so they must be set before the view is created;
 * later changes do not reach the screen. The ad container starts hidden and becomes visible only
 * in onAdLoaded, after the loaded ad has been bound into it; on error it stays hidden.
 */
package com.calbevia.app.memory_boost;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.calbevia.app.MainFragment;
import com.calbevia.app.common.PREFS;
import com.calbevia.app.utils.PopUtils;

import hb.com.calbevia.app.R;

public class CleanAndBoostCompleteFragment extends MainFragment implements
		View.OnClickListener,AdListener {

	private View mRootView;

	public TextView txtCleanedMemory, txtCleanedMemorySize, lblJustOptimized;

	public String title = "", cleaned = "", cleanedSizePrefix = "";
	private ImageView imgJustOptimized;

	private PREFS mPrefs;

	private LinearLayout lladvertise,adView;
	
	private NativeAd nativeAd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,

	Bundle savedInstanceState) {

		// With a null root, the layout's own root LayoutParams are not applied.
		mRootView = inflater
				.inflate(R.layout.clean_boost_complete_fragment_lyt, null);

		showTopBar();

		// isEmpty also covers null, so a null title shows as an empty header.
		setHeaderTitle(TextUtils.isEmpty(title) ? "" : title);

		setReferences();

		setOnClickListeners();
		
		showAdvertisement();
		
		return mRootView;

	}

	private void showAdvertisement() {
		try{
			lladvertise = (LinearLayout) mRootView.findViewById(R.id.lladvertise);
			// Hidden until an ad arrives. If anything after this line throws, the catch leaves the
			// container hidden.
			lladvertise.setVisibility(View.GONE);
			
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			// inflate with a non-null root attaches the layout to that root and returns the root,
			// so adView refers to lladvertise itself.
			adView = (LinearLayout) inflater.inflate(R.layout.facebook_adview, lladvertise);
			
			// Instantiate a NativeAd object.
			nativeAd = new NativeAd(getActivity(), "YOUR_PLACEMENT_ID");

			// Set a listener to get notified on changes or when the user interact with the ad.
			nativeAd.setAdListener(this);

			// Initiate a request to load the ad.
			nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

	@Override
	public void onAdClicked(Ad arg0) {
		
	}

	@Override
	public void onAdLoaded(Ad ad) {
		if (nativeAd == null || nativeAd != ad) {
            // Ignore ads other than the current one
            return;
        }

        // Unregister last ad
        nativeAd.unregisterView();

		// Binds the ad's content into adView, which is lladvertise itself, before the container is
		// shown.
		PopUtils.inflateAd(nativeAd, adView , getActivity());
		
		lladvertise.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(Ad arg0, AdError error) {
		// Only logs. The container stays GONE, so no empty ad space appears.
		Log.i("cleanAndBoost",error.getErrorMessage());
	}

	private void setReferences() {

		mPrefs = new PREFS(getActivity());

		lblJustOptimized = (TextView) mRootView
				.findViewById(R.id.lblJustOptimized);

		imgJustOptimized = (ImageView) mRootView
				.findViewById(R.id.imgJustOptimized);

		txtCleanedMemory = (TextView) mRootView
				.findViewById(R.id.txtCleanedMemory);

		txtCleanedMemory.setText(cleaned);

		txtCleanedMemorySize = (TextView) mRootView
				.findViewById(R.id.txtCleanedMemorySize);

		txtCleanedMemorySize.setText(cleanedSizePrefix);

	}

	private void setOnClickListeners() {
		// Only the back button is wired. onClick acts only on btnBack and ignores every other id.
		getBackButton().setOnClickListener(this);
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
