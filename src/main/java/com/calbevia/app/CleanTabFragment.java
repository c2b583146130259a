/*
 * Shows device storage usage as a whole percentage, a progress ring and a sine-wave view. It also
 * embeds a JunkStandardFragment below them, loads a native ad into a hidden container, and opens
 * SaveSpaceLoadActivity when either gauge is tapped. onCreateView finds the views, draws the
 * gauges once through setData, adds the child fragment and starts the ad load, in that order. A
 * local broadcast, listened for between onResume and onPause, redraws the gauges in green. When
 * the host activity reports the tab visible, the fragment forwards that to the child and starts a
 * scan of running apps, whose result is rebroadcast.
 */
package com.calbevia.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.calbevia.app.common.PREFS;
import com.calbevia.app.common.model.DataModel;
import com.calbevia.app.interfaces.MemoryBoostCallBack;
import com.calbevia.app.utils.PopUtils;
import com.calbevia.app.utils.Utils;
import com.calbevia.app.views.CircularProgressBar;
import com.calbevia.app.views.SineWaveView;

import hb.com.calbevia.app.R;

import java.util.ArrayList;

public class CleanTabFragment extends BaseFragment implements View.OnClickListener,
		HomeTabFragmentActivity.YourFragmentInterface, MemoryBoostCallBack,
		AdListener {

	private View mRootView;

	private TextView mFreeableSpaceSuggested, mSpaceValue,
			mTxtUsedStorage, mTxtTotalStorage;

	private CircularProgressBar mStorageCircularProgressbar;
	private SineWaveView mStorageSineWave;
	private ImageView mImgGreen, mImgIcn;

	/**
	 * Raw values from the last setData call, in GB and truncated percent; mPercent is also passed
	 * on to SaveSpaceLoadActivity.
	 */
	private float mUsedStorage, mTotalStorage;
	private int mPercent;

	private TextView mbtnTxtDeleteFiles, mStoragePercent;
	private LinearLayout adJunk, llad_Junk;
	private TextView mSuggestedMemoryForCleaning, btnCleanPhoneBoost;

	 JunkStandardFragment junkStandardFragment;

	private NativeAd nativeAd;

	/**
	 * Set only by the refresh broadcast and cleared at the end of setData, so it forces green for
	 * exactly one redraw even when usage is above 80 percent.
	 */
	private boolean forceGreenCircle = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.fragment_clean_tab, null);
		setLayoutVisibilities();
		setHeaderTitle(getActivity().getString(R.string.junk_standard));
		// setReferences must run before setClickListeners because the listeners are attached to
		// the view fields it fills.
		setReferences();
		setClickListeners();
		showProgressBar();
		setChildFragments();
		showAdvertisement();
		return mRootView;
	}

	private BroadcastReceiver mRefreshCircleProgressReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(
					"action.REFRESH_CIRCULAR_PROGRESS")) {
				forceGreenCircle = true;
				setData();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();

		// Listens only while resumed and is removed in onPause, so refresh broadcasts sent while
		// paused are missed and the gauges keep their old values.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mRefreshCircleProgressReceiver,
				new IntentFilter("action.REFRESH_CIRCULAR_PROGRESS"));

	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                mRefreshCircleProgressReceiver);
	}

	private void showAdvertisement() {
		try {

			// The container stays hidden until onAdLoaded fills it; inflate with a non-null root
			// attaches the ad layout to llad_Junk and returns llad_Junk itself, so adJunk is that
			// same view.
			llad_Junk = (LinearLayout) mRootView.findViewById(R.id.llad_Junk);
			llad_Junk.setVisibility(View.GONE);

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			adJunk = (LinearLayout) inflater.inflate(R.layout.inline_facebook_ad, llad_Junk);
			nativeAd = new NativeAd(getActivity(),
					"YOUR_PLACEMENT_ID");
			nativeAd.setAdListener(this);
			nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);

		} catch (Exception e) {

		}

	}

	@Override
	public void onAdClicked(Ad ad) {
	}

	@Override
	public void onAdLoaded(Ad ad) {
		// Ignores callbacks for any ad other than the one requested here; unregisterView releases
		// earlier view bindings before the ad is bound again.
		if (nativeAd == null || nativeAd != ad) {
			return;
		}

		nativeAd.unregisterView();

		PopUtils.inflateAdForListing(nativeAd, adJunk, getActivity());
		llad_Junk.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(Ad ad, AdError error) {
	}

	private void setChildFragments() {
		setJunkStandardFragment();
	}

	private void setJunkStandardFragment() {
		// fragmentBecameVisible later calls into the instance kept in this field.
		junkStandardFragment = new JunkStandardFragment(null);
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		transaction.add(R.id.idJunkContainer, junkStandardFragment).commit();
	}

	private void setClickListeners() {
		mStorageSineWave.setOnClickListener(this);
		mStorageCircularProgressbar.setOnClickListener(this);
	}

	private void setReferences() {

		mStorageCircularProgressbar = (CircularProgressBar) mRootView
				.findViewById(R.id.circularProgress);
		mStorageSineWave = (SineWaveView) mRootView
				.findViewById(R.id.storageSineWave);
		mFreeableSpaceSuggested = (TextView) mRootView
				.findViewById(R.id.txtRamPercent);
		mSpaceValue = (TextView) mRootView.findViewById(R.id.txtSpaceValue);

		mImgGreen = (ImageView) mRootView.findViewById(R.id.imgGreen);
		mStoragePercent = (TextView) mRootView
				.findViewById(R.id.txtStoragePercent);
		mTxtUsedStorage = (TextView) mRootView.findViewById(R.id.txtFreeStorage);
		mTxtTotalStorage = (TextView) mRootView.findViewById(R.id.txtTotalStorage);

		// Runs 100 ms later on the handler of the calling thread, after setData below has already
		// set progress and color, and animates for 3000 ms with an overshoot.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				mStorageCircularProgressbar.startAnimation(3000,
						new OvershootInterpolator());
			}
		}, 100);

		setData();

	}

	private void setData() {

		float[] storageData = null;

		 new PREFS(getActivity());
		 // [0] = total storage in GB, [1] = used storage in GB, [2] = used percent
		 storageData = Utils.getStorageUsage();
		 
		 // Truncated, not rounded: 79.9 shows as 79.
		 mStoragePercent.setText(String.valueOf((int) storageData[2]));
			
		  // Sizes under 1 GB are shown in MB by multiplying by 1024, so 0.5 becomes "512.00 MB"
		  // while 31.9 becomes "31.90 GB". The used text gets a trailing " / " so it reads as used
		  // / total.
		  if (storageData[0] >= 1) {
		 mTxtTotalStorage.setText(String.format("%.2f GB",storageData[0]));
		 } else {
		 mTxtTotalStorage.setText(String.format("%.2f MB",
		 storageData[0] * 1024));
		 }
		 if (storageData[1] >= 1) {
		 mTxtUsedStorage.setText(String.format("%.2f GB", storageData[1])
		 + " / ");
		 } else {
		 mTxtUsedStorage.setText(String.format("%.2f MB", storageData[1] * 1024)
		 + " / ");
		 }

		mUsedStorage = storageData[1];
		mTotalStorage = storageData[0];
		mPercent = (int) storageData[2];

		mStorageCircularProgressbar.setProgress((int) storageData[2]);

		mStorageSineWave.startAnimation((int) storageData[2]);

		// Red only when the truncated percent exceeds 80: 85 is red, but 80 is green. The redraw
		// triggered by the refresh broadcast is never red.
		if (mPercent > 80 && !forceGreenCircle) {
			mStorageSineWave.displayColor(getResources().getColor(
                    R.color.floating_red));
			mStorageCircularProgressbar.displayColor(getResources().getColor(
                    R.color.floating_red));

		} else {
			mStorageSineWave.displayColor(getResources().getColor(R.color.floating_green));
			mStorageCircularProgressbar.displayColor(getResources().getColor(
                    R.color.floating_green));
		}
		// Reset here so the next ordinary redraw applies the 80 percent rule again.
		forceGreenCircle = false;

	}

	private void setLayoutVisibilities() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		
		case R.id.circularProgress:
		case R.id.storageSineWave:
			navigateToSaveSpaceScreen();
			break;
		default:
			break;
		}
	}

	
	
	private void navigateToSaveSpaceScreen(){
		Intent spaceIntent=new Intent(getActivity(), SaveSpaceLoadActivity.class);
		// Passes the formatted display strings rather than raw numbers; the used text has its
		// slash removed and is trimmed, so "12.34 GB / " arrives as "12.34 GB".
		spaceIntent.putExtra("total_storage", mTxtTotalStorage.getText().toString());
		spaceIntent.putExtra("percent", mPercent);
		spaceIntent.putExtra("used_storage", mTxtUsedStorage.getText().toString().replace("/", "").trim());
		startActivity(spaceIntent);
		getActivity().overridePendingTransition(R.anim.enter_from_right,R.anim.exit_to_left);
	}
	

	@Override
	public void fragmentBecameVisible() {
		// Relies on onCreateView having run, since junkStandardFragment is only assigned there;
		// the scan reports back through the MemoryBoostCallBack methods below.
		junkStandardFragment.fragmentBecameVisible();
		Utils.getMemoryBoostFilesFromRunningApps(getActivity(), this);
	}

	@Override
	public void onDataLoaded(DataModel datamodel) {
		// Sent with Context.sendBroadcast, so it reaches receivers registered on a context, not
		// those registered only with LocalBroadcastManager; the model itself is not attached.
		getActivity().sendBroadcast(new Intent("action.BROADCAST_RUNNING_APP_DATA_MODEL_CHANGE"));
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

	}

}
