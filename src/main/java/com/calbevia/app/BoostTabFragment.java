/*
 * Shows the device's RAM use in a circular progress bar and a sine wave, hosts a phone-booster
 * child fragment and a game-folder child fragment, and loads two native ads into slots that stay
 * hidden until an ad arrives. onCreateView looks up the views, reads the RAM figures through
 * setData, adds the children and starts the ad requests. Between onResume and onPause a local
 * broadcast receiver reruns setData with green forced for that pass. Tapping the circle or the
 * wave asks the booster child to rescan and shows a progress dialog whose end broadcasts
 * "REFRESH_LIST". The booster child calls boostEnable and boostDisable to switch whether the RAM
 * views take taps and which color they show.
 */
package com.calbevia.app;

import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.calbevia.app.adapters.GamesGalleryAdapter;
import com.calbevia.app.adapters.PhoneBoosterAdapter;
import com.calbevia.app.common.PREFS;
import com.calbevia.app.common.model.DataModel;
import com.calbevia.app.interfaces.MemoryBoostCallBack;
import com.calbevia.app.utils.PopUtils;
import com.calbevia.app.utils.Utils;
import com.calbevia.app.views.AnimatedExpandableListView;
import com.calbevia.app.views.CircularProgressBar;
import com.calbevia.app.views.SineWaveView;
import com.cytario.phoneboost.CreateGameFolderFragment;
import com.cytario.phoneboost.PhoneBoosterFragment;

import hb.com.calbevia.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BoostTabFragment extends BaseFragment implements
		View.OnClickListener, MemoryBoostCallBack, HomeTabFragmentActivity.YourFragmentInterface,
		PhoneBoosterFragment.BoostEnableDisableListener {
	
	private View mRootView;
	private ImageView mImgGreen, mImgIcn, mIMgANimIcn;
	private PREFS mPrefs;
	private TextView btnClean;
	private TextView mFreeRam, mtxtAnimResolve;
	private TextView mTotalRam, mRamPercent, mSuggestedMemoryForCleaning;
	private TextView mSizeNotation;
	private SineWaveView mRamSineWave;
	private Handler mHandler;
	private Runnable job;
	/**
	 * Used RAM as a percentage, 100 minus the free percentage; setData writes it and
	 * setRAMCircleAndWaveColor reads it to choose red above 75.
	 */
	private int ramPercent;
	private PopupWindow appPopUpWithOutUnistall;
	private PopupWindow appPopUp, appPopUpCreateFolder;
	private RelativeLayout mRelativeAnim;
	private AnimatedExpandableListView mlvExpandable;
	private List<Object> listDataHeader;
	private HashMap<Object, List<Object>> listDataChild;
	/**
	 * Static, so one value is shared by every instance of this fragment.
	 */
	public static DataModel mDataModel;
	private DataModel mMemoryBoostModel;
	private PhoneBoosterAdapter phoneBoosterAdapter;
	private List<ContentValues> mGameBoostApplications;
	private RelativeLayout relProgress;
	private CircularProgressBar mRamCircularProgressbar;
	private Context context;
	private int itemPos = 0;

	private GridView  mGameGridView;
	private GamesGalleryAdapter mGameGalleryAdater;
	private TextView mCreateGameFolderTxtVw;
	private LinearLayout adViewGameFrag, adViewPhoneBoost;
	private NativeAd nativeAdBottom;
	private NativeAd nativeAdTop;
	private LinearLayout llad_viewPhoneBoost, llad_viewGameFrag;
	/**
	 * Set by setPhoneBoostFragment during onCreateView; reScanBoost and fragmentBecameVisible call
	 * into it, so neither may run before the view has been created.
	 */
	PhoneBoosterFragment phoneBoosterFragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_boost_tab,
				container, false); // Inflate the fragment_boost_tab layout.
		showProgressBar();
		showTopBar();
		showSpinner();
		setHeaderTitle(getActivity().getString(R.string.phone_boost));
		// setReferences has to come before setOnClickListeners, which uses the circle and wave it
		// looks up; it also calls setData, so the RAM figures are on screen before the children
		// are added.
		setReferences();
		setOnClickListeners();
		setChildFragments();
		showAdvertisement();
		Log.e("boost tab", "on create view");
		return mRootView;
	}
	
	/**
	 * Registering here and unregistering in onPause means refresh broadcasts reach the fragment
	 * only while it is resumed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(getActivity()) // Register for the refresh progress broadcast.
		.registerReceiver(mRefreshCircleProgressReceiver,
				new IntentFilter("action.REFRESH_CIRCULAR_PROGRESS"));
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(getActivity())
		.unregisterReceiver(mRefreshCircleProgressReceiver);
	} //Unregister the above broadcast.
	
	/**
	 * Both ad slots start GONE and become visible only in onAdLoaded, so a failed or pending
	 * request leaves no empty space; an exception anywhere in this setup is swallowed and the
	 * slots stay hidden.
	 */
	private void showAdvertisement() {

		try {
			//Advertisement for the phone boost section.
			llad_viewPhoneBoost = (LinearLayout) mRootView.findViewById(R.id.llad_viewPhoneBoost);
			llad_viewPhoneBoost.setVisibility(View.GONE);

			//Advertisement for the game folder section.
			llad_viewGameFrag = (LinearLayout) mRootView.findViewById(R.id.llad_viewGameFrag);
			llad_viewGameFrag.setVisibility(View.GONE);
			
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

				// With a root given, inflate attaches the ad layout to that slot and returns the
				// root, so adViewPhoneBoost and adViewGameFrag are the slots themselves.
				adViewPhoneBoost = (LinearLayout) inflater.inflate(R.layout.inline_facebook_ad, llad_viewPhoneBoost);
				adViewGameFrag = (LinearLayout) inflater.inflate(R.layout.inline_facebook_ad, llad_viewGameFrag);
				nativeAdTop = new NativeAd(getActivity(),
						"YOUR_FACEBOOK_NATIVE_AD_PLACEMENT_ID");
				// The top ad fills the phone-boost slot; onError and onAdClicked do nothing, so a
				// failed load simply keeps the slot hidden.
				nativeAdTop.setAdListener(new AdListener() {

					@Override
					public void onError(Ad ad, AdError error) {

					}

					@Override
					public void onAdLoaded(Ad ad) {
						// Ignores a callback for any ad other than the one currently held in the
						// field.
						if (nativeAdTop == null || nativeAdTop != ad) {
							return;
						}

						// Always call unregister view before registering it again
						nativeAdTop.unregisterView();
						// The ad views are filled first and the slot is shown only after, so the
						// slot never appears without content.
						PopUtils.inflateAdForListing(nativeAdTop, adViewPhoneBoost, getActivity());
						llad_viewPhoneBoost.setVisibility(View.VISIBLE);

					}

					@Override
					public void onAdClicked(Ad ad) {
						
						
					}
				});

				// Initiate a request to load an ad.
				nativeAdTop.loadAd(NativeAd.MediaCacheFlag.ALL);

				// The bottom ad goes through the same steps but fills the game-folder slot.
				nativeAdBottom = new NativeAd(getActivity(),
						"YOUR_FACEBOOK_NATIVE_AD_PLACEMENT_ID");
				nativeAdBottom.setAdListener(new AdListener() {

					@Override
					public void onError(Ad ad, AdError error) {

					}

					@Override
					public void onAdLoaded(Ad ad) {
						if (nativeAdBottom == null || nativeAdBottom != ad) {
							return;
						}

						// Always call unregister view before registering it again
						nativeAdBottom.unregisterView();
						PopUtils.inflateAdForListing(nativeAdBottom,
								adViewGameFrag, getActivity());
						llad_viewGameFrag.setVisibility(View.VISIBLE);

					}

					@Override
					public void onAdClicked(Ad ad) {
						
						
					}
				});

				// Initiate a request to load an ad.
				nativeAdBottom.loadAd(NativeAd.MediaCacheFlag.ALL);
			
		} catch (Exception e) {

		}

	}
	
	/**
	 * The two children go into separate containers, idPhoneBoostContainer and idGameFrag.
	 */
	private void setChildFragments() {
		setPhoneBoostFragment();
		setCreateGameFragment();
	}


	/**
	 * A tab restored from saved state (the activity made again, as on rotation) gets its child
	 * fragments back from the child fragment manager, so each is added only when none is there.
	 */
	private void setCreateGameFragment() {
		if (getChildFragmentManager().findFragmentById(R.id.idGameFrag) != null)
			return;
		getChildFragmentManager().beginTransaction().add(R.id.idGameFrag,  new CreateGameFolderFragment()).commit();
	}
	private void setPhoneBoostFragment() {
		Fragment restored = getChildFragmentManager().findFragmentById(R.id.idPhoneBoostContainer);
		phoneBoosterFragment = restored != null ? (PhoneBoosterFragment) restored : new PhoneBoosterFragment();
		phoneBoosterFragment.setBoostEnableDisableListener(this);
		// fromFragment is set before commit, so the value is in place when the child's lifecycle
		// starts. A restored booster gets the listener and the value again here.
		phoneBoosterFragment.fromFragment=1;
		if (restored != null)
			return;
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.add(R.id.idPhoneBoostContainer, phoneBoosterFragment).commit();
	}
	
	
	private void setOnClickListeners() {

		mRamCircularProgressbar.setOnClickListener(this);
		mRamSineWave.setOnClickListener(this);
	}
	
	private void setReferences() {
		mPrefs = new PREFS(getActivity());
		mlvExpandable = (AnimatedExpandableListView) mRootView
				.findViewById(R.id.lvExpandable);
		btnClean = (TextView) mRootView.findViewById(R.id.btnClean);
		mFreeRam = (TextView) mRootView.findViewById(R.id.txtFreeRam);
		mRamPercent = (TextView) mRootView.findViewById(R.id.txtStartScan);
		mSuggestedMemoryForCleaning = (TextView) mRootView
				.findViewById(R.id.txtRamPercent);
		mSizeNotation = (TextView) mRootView
				.findViewById(R.id.txtSpaceValue);
		mTotalRam = (TextView) mRootView.findViewById(R.id.txtTotalRam);
		mRamSineWave = (SineWaveView) mRootView
				.findViewById(R.id.ramSineWave);
		mImgGreen = (ImageView) mRootView.findViewById(R.id.imgGreen);
		mImgIcn = (ImageView) mRootView.findViewById(R.id.imgIcn);
		mRelativeAnim = (RelativeLayout) mRootView.findViewById(R.id.RlAnimation);
		relProgress = (RelativeLayout) mRootView.findViewById(R.id.relProgress);
		mIMgANimIcn = (ImageView) mRootView.findViewById(R.id.imgAnimate);
		mtxtAnimResolve = (TextView) mRootView
				.findViewById(R.id.txtResolving);
		mRamCircularProgressbar = (CircularProgressBar) mRootView.findViewById(R.id.circularProgressRam);
		// Starts the circle's 3000 ms overshoot animation 100 ms after the lookups, on a new
		// Handler bound to the calling thread.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mRamCircularProgressbar.startAnimation(3000, new OvershootInterpolator());
			}
		},100);
		// setData writes to the views looked up above, so it has to stay at the end of this
		// method.
		setData();
	}
	
	private void setData() {
		new PREFS(getActivity());
		// For example, 30 percent free gives ramPercent 70, which then drives both the circle and
		// the wave.
		ramPercent = 100 - Utils.getFreeRamPercentage(getActivity());

		// Total and free RAM of the device.
		double[] ramData = Utils.getTotalRAM(getActivity());
		// Each double is cast to long before getCalculatedSize formats it.
		mTotalRam.setText(Utils.getCalculatedSize((long) ramData[0], false));
		mFreeRam.setText(Utils.getCalculatedSize((long) ramData[1], false) + " / ");
		mRamCircularProgressbar.setProgress(ramPercent); 
		mRamSineWave.startAnimation(ramPercent);
		
		// The color is chosen before forceGreenCircle is cleared, so a broadcast-driven call shows
		// green once and the next setData goes back to the 75 percent threshold.
		setRAMCircleAndWaveColor();
		forceGreenCircle = false;
	}

	private boolean forceGreenCircle =false;
	/**
	 * Fired through LocalBroadcastManager; it sets the green flag and then rereads the RAM
	 * figures.
	 */
	private BroadcastReceiver mRefreshCircleProgressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("action.REFRESH_CIRCULAR_PROGRESS")){
				forceGreenCircle=true;
				setData();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.circularProgressRam: // reScan the Ram when clicked on the Ram % circle. 
		case R.id.ramSineWave: // reScan the Ram when clicked on the wavy sine circle light.
			reScanBoost();
			break;
		default:
			break;
		}
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.e("boost tab", "on attach");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("boost tab", "on detach");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.e("boost tab", "on destroy view");
	}
	
	private void reScanBoost() {
		
		// The rescan is posted 10 ms later, so the dialog below is shown first and the booster's
		// work runs after this method returns.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				phoneBoosterFragment.fragmentBecameVisible();
				
			}
		}, 10);
		
		
		// Passes the booster class's static RamPercent to the dialog, with an animator listener
		// whose end triggers the list refresh.
		PopUtils.showProgressBtnDialog(getActivity(), false,
				PhoneBoosterFragment.RamPercent, false, new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {

						// Refresh The PhoneBoost GridView From Broadcast of
						// PhoneBoosterFragment...

						getActivity().sendBroadcast(new Intent("REFRESH_LIST"));

					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});

	}

	

	/**
	 * The MemoryBoostCallBack overloads do nothing in this tab; the RAM figures come from Utils in
	 * setData.
	 */
	@Override
	public void onDataLoaded(DataModel mDataModel) {
		
		
	}

	@Override
	public void onDataLoaded() {
		
	}

	@Override
	public void onDataLoaded(ArrayList<Object> aryObj) {
		
	}
	
	
	/**
	 * Shows the overlay, spins the icon for 1000 ms while the text animation starts alongside it,
	 * and hides the overlay again when the spin ends.
	 */
	private void showResolvingAnimation() {
		mRelativeAnim.setVisibility(View.VISIBLE);
		Animation mImgAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.rotate_boost);
		mImgAnim.setDuration(1000);
		// finally, apply the animation to the view
		mIMgANimIcn.startAnimation(mImgAnim);
		mImgAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				Animation mTxtAnim = AnimationUtils.loadAnimation(
						getActivity(), R.anim.text_animate);
				mtxtAnimResolve.startAnimation(mTxtAnim);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mRelativeAnim.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public void onDataLoaded(ArrayList<Object> userApps,
			ArrayList<Object> allApps) {
		
		
	}

	/**
	 * Passes the activity's visibility notice on to the booster child so that it refreshes.
	 */
	@Override
	public void fragmentBecameVisible() {
		
		phoneBoosterFragment.fragmentBecameVisible();
	}
	
	/**
	 * Called by the booster child; the wave is enabled before setRAMCircleAndWaveColor runs,
	 * because that method picks red only while the wave is enabled.
	 */
	@Override
	public void boostEnable() {
		mRamPercent.setText(getResources().getString(R.string.start_scan));
		mRamSineWave.setClickable(true);
    	mRamSineWave.setEnabled(true);
    	mRamCircularProgressbar.setClickable(true);
    	mRamCircularProgressbar.setEnabled(true);
    	setRAMCircleAndWaveColor();
	}
	
	/**
	 * With taps disabled, onClick cannot start a rescan, and both views turn green whatever
	 * ramPercent is.
	 */
	@Override
	public void boostDisable() {
		mRamPercent.setText(getResources().getString(R.string.optimized));
		mRamSineWave.setClickable(false);
		mRamSineWave.setEnabled(false);
		mRamCircularProgressbar.setClickable(false);
    	mRamCircularProgressbar.setEnabled(false);
    	mRamCircularProgressbar.displayColor(getResources().getColor(R.color.floating_green));
    	mRamSineWave.displayColor(getResources().getColor(R.color.floating_green));
	}
	
	/**
	 * Red requires all three conditions: used RAM above 75, no forced green pending, and an
	 * enabled wave; 80 percent with taps enabled shows red, while 75 or less shows green.
	 */
	private void setRAMCircleAndWaveColor() {
		if(ramPercent > 75 && !forceGreenCircle && mRamSineWave.isEnabled()){
			mRamCircularProgressbar.displayColor(getResources().getColor(R.color.floating_red));
			mRamSineWave.displayColor(getResources().getColor(R.color.floating_red));
		}else{
			mRamCircularProgressbar.displayColor(getResources().getColor(R.color.floating_green));
			mRamSineWave.displayColor(getResources().getColor(R.color.floating_green));
		}
	}
}
