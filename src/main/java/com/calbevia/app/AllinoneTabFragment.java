/*
 * Shows a dashboard with a storage gauge and a RAM gauge, each drawn as a circular progress bar
 * with a sine wave, and hosts a junk-cleaning child fragment and a phone-boost child fragment
 * below them, plus two native ads. onCreateView wires the views, fills the gauges through setData,
 * then adds both children and requests the ads. The "resolve all" button is enabled by polling the
 * two static load flags and reading each child's clean-button label. Clicking it runs one or both
 * children's clean actions behind a progress dialog, then opens the completion screen. A local
 * broadcast, registered only between onResume and onPause, refreshes the gauges with the RAM gauge
 * forced green.
 */
package com.calbevia.app;

import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.calbevia.app.common.model.DataModel;
import com.calbevia.app.interfaces.MemoryBoostCallBack;
import com.calbevia.app.utils.PopUtils;
import com.calbevia.app.utils.Utils;
import com.calbevia.app.views.CircularProgressBar;
import com.calbevia.app.views.SineWaveView;
import com.cytario.phoneboost.PhoneBoosterFragment;

import hb.com.calbevia.app.R;

import java.util.ArrayList;
import java.util.Timer;

public class AllinoneTabFragment extends BaseFragment implements View.OnClickListener, MemoryBoostCallBack, HomeTabFragmentActivity.YourFragmentInterface, JunkStandardFragment.SetResolveButtonInterface, JunkStandardFragment.ListHeightChangedListener, PhoneBoosterFragment.BoostEnableDisableListener 
{
	private ImageView mImgIcn,mImgGreen;
	private TextView mFreeableSpaceSuggested,mSpaceValue,mRamPercent,mFreeRam,mTotalRam;
	private TextView mSizeNotation,mStoragePercent,mTxtUsedStorage,mTxtTotalStorage,mtxtAnimResolve,mbtnTxtDeleteFiles;
	private RelativeLayout mRelativeAnim;
	private ImageView mIMgANimIcn;
	private View mRootView;
	private SineWaveView mStorageSineWave;
	private CircularProgressBar mStorageCircularProgressbar;
	private SineWaveView mRamSineWave;
	private CircularProgressBar mRamCircularProgressbar;
	private TextView mSuggestedMemoryForCleaning,mtxtResolveAll;
	private float mUsedStorage;
	private float mTotalStorage;
	private int mPercent;
	private LinearLayout mLinearProtection;
	private ImageView mImgCheck;
	private TextView btnCleanPhoneBoost;
	/**
	 * Read once from preferences when the fragment is constructed; llProtectionClicked flips it
	 * and writes it back.
	 */
	private boolean isCheckedStatus = MyApplication.mPrefs.getProtection();
	private ImageView imgCalculatingBg;
	private ScrollView scrollView;
	private long loadingTimeOut1 = 5000 ;
	private long loadingTimeOut2 = 2000 ;
	private Timer timer;   
	/**
	 * Read by setButtonEnableDisable, which keeps re-polling until this flag and isDataLoadPhone
	 * are both true.
	 */
	public static boolean isDATALoadJunk = false;
	public static boolean isDataLoadPhone = false;
	JunkStandardFragment junkStandardFragment;
	private Handler handler;
	public static DataModel mDataModel;
	private int ramPercent;
	PhoneBoosterFragment phoneBoosterFragment;
	private TextView mtxtRam;
	private TextView mtxtMemory;
	/**
	 * Set by the refresh broadcast so the next setData paints the RAM gauge green whatever its
	 * percent; setData clears it again after painting.
	 */
	private boolean forceGreenCircle = false;
	private boolean isDataLoadingAnimCompleted = false;
	private LinearLayout lladvertise,adViewTop,llad_viewPhoneBoost, adViewPhoneBoost;
	private NativeAd nativeAdTop;
	private NativeAd nativeAdBottom;
	
	//=================================== Local Broadcast Receiver ========================
	
		private BroadcastReceiver mRefreshCircleProgressReceiver = new BroadcastReceiver() {
			
			// Local broadcasts only reach this receiver while it is registered, between onResume
			// and onPause.
			@Override
			public void onReceive(Context context, Intent intent) {
				
				if (intent.getAction().equals("action.REFRESH_CIRCULAR_PROGRESS"))
				{
					Log.i("force green", "BROADCAST_REFRESH_CIRCULAR_PROGRESS");
					forceGreenCircle = true;
					// Passing false redraws the gauges without showing the scanning dialog again.
					setData(false);
				}
			}
		};
	

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Every later findViewById in this class searches this view, so setReferences and
		// showAdvertisement must run after this inflate.
		mRootView = inflater.inflate(R.layout.fragment_allinonetab, null);
		
		setHeaderTitle(getActivity().getString(R.string.junk_standard));
		// setReferences ends by calling setData, so the gauges are filled before the child
		// fragments and ads are added.
		setReferences();
		setClickListeners();
		showProgressBar();
		((HomeTabFragmentActivity)getActivity()).showHideTabIndicator(true);
		setChildFragmentsAndAdvertisement();
		Log.e("All in one ", "on create view");
		return mRootView;
	}
	
	/**
	 * this method is responsible for Enabling and Disabling the buttons of All in One screen
	 */
	
	private void setButtonEnableDisable() 
	{	
		 // Polls every 500 ms and re-posts itself until both static load flags are true. It then
		 // reads the children's clean-button labels, so it relies on both children having been
		 // created by setChildFragmentsAndAdvertisement.
		 new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					if (isDATALoadJunk && isDataLoadPhone) 
					{
						// The labels are compared case-insensitively, so "BOOST 0 MB" also counts
						// as nothing to boost. The button is dimmed to 0.4 alpha and disabled only
						// when both children show zero; otherwise it is enabled at full alpha.
						if (phoneBoosterFragment.btnClean.getText().toString().equalsIgnoreCase("Boost 0 MB") 
								&& junkStandardFragment.mbtnTxtDeleteFiles.getText().toString().equalsIgnoreCase("clean junk 0 MB")) 
						{
							mtxtResolveAll.setEnabled(false);
							mtxtResolveAll.setAlpha((float) 0.4);
						} else {
							mtxtResolveAll.setEnabled(true);
							mtxtResolveAll.setAlpha(1);
						}
					} else {
						
						setButtonEnableDisable();
					}

				}
			}, 500);

	}

	/**
	 * this method make checkbutton enabled or disabled based on the status
	 */
	
	private void setCheckButton() {
		
		if (isCheckedStatus) {
			// mImgCheck must already hold an ImageView before this runs.
			mImgCheck.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.checked));
		} else {
			mImgCheck.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.unchecked));
		}
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		// Paired with the unregister call in onPause, so a refresh broadcast sent while the
		// fragment is paused is not received.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRefreshCircleProgressReceiver,
				new IntentFilter("action.REFRESH_CIRCULAR_PROGRESS"));
		// Re-runs the enable check each time the fragment resumes, in case the children's labels
		// changed while it was hidden.
		setButtonEnableDisable();
		Log.e("All in one", "on resume");
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.e("All in one", "on attach");
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		Log.e("All in one", "on detach");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.e("All in one", "on start");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.e("All in one", "on stop");
	}
	
	/**
	 * The junk fragment is added before the phone-boost fragment; both transactions commit before
	 * the ads are requested.
	 */
	private void setChildFragmentsAndAdvertisement() {
		
		setJunkStandardFragment();
		setPhoneBoostFragment();
		
		showAdvertisement();
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mRefreshCircleProgressReceiver);
		Log.e("All in one", "on pause");
	}
	
	/**
	 * this method is responsible to show facebook advertisement
	 */

	private void showAdvertisement() {
		
		// Any exception while setting up either ad is caught and printed, which leaves the ad
		// containers hidden.
		try {
			PopUtils.setWindowDimensions(getActivity());
			// Both ad containers start hidden and are shown only from their own onAdLoaded
			// callback.
			lladvertise = (LinearLayout)mRootView.findViewById(R.id.lladvertise);
			lladvertise.setVisibility(View.GONE);
			llad_viewPhoneBoost = (LinearLayout)mRootView.findViewById(R.id.llad_viewPhoneBoost);
			llad_viewPhoneBoost.setVisibility(View.GONE);
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With a non-null root, LayoutInflater.inflate attaches the layout to that root and
			// returns the root, so adViewTop refers to the lladvertise container itself.
			adViewTop = (LinearLayout) inflater.inflate(R.layout.inline_facebook_ad, lladvertise);
			adViewPhoneBoost = (LinearLayout) inflater.inflate(R.layout.inline_facebook_ad, llad_viewPhoneBoost);
			
			nativeAdTop = new NativeAd(getActivity(), "YOUR_FACEBOOK_PLACEMENT_ID");
			nativeAdTop.setAdListener(new AdListener() {

				@Override
				public void onError(Ad ad, AdError error) {
				}

				@Override
				public void onAdLoaded(Ad ad) {
					// Ignores a load callback for any ad object other than the one currently held
					// in nativeAdTop.
					if (nativeAdTop == null || nativeAdTop != ad) {
						return;
					}

					// The ad is unregistered from any earlier view before PopUtils binds it into
					// the inflated layout.
					nativeAdTop.unregisterView();
					PopUtils.inflateAdForListing(nativeAdTop, adViewTop, getActivity());
					lladvertise.setVisibility(View.VISIBLE);
					
				}

				@Override
				public void onAdClicked(Ad ad) {
				}
			});

			nativeAdTop.loadAd(NativeAd.MediaCacheFlag.ALL);
			
			nativeAdBottom = new NativeAd(getActivity(), "YOUR_FACEBOOK_PLACEMENT_ID");
			nativeAdBottom.setAdListener(new AdListener() {

				@Override
				public void onError(Ad ad, AdError error) {
				}

				@Override
				public void onAdLoaded(Ad ad) {
					// Same guard as the top ad: only the NativeAd currently in nativeAdBottom is
					// bound.
					if (nativeAdBottom == null || nativeAdBottom != ad) {
						return;
					}

					nativeAdBottom.unregisterView();
					PopUtils.inflateAdForListing(nativeAdBottom, adViewPhoneBoost, getActivity());
					llad_viewPhoneBoost.setVisibility(View.VISIBLE);
					
				}

				@Override
				public void onAdClicked(Ad ad) {
				}
			});
			
			nativeAdBottom.loadAd(NativeAd.MediaCacheFlag.ALL);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * set Phone booster fragment to layout 
	 */

	private void setPhoneBoostFragment() {
		
		// The child gets this fragment through its constructor and also as the listener that calls
		// boostEnable and boostDisable.
		phoneBoosterFragment = new PhoneBoosterFragment(this);
		phoneBoosterFragment.setBoostEnableDisableListener(this);
		phoneBoosterFragment.fromFragment = 0;
		// The child fragment manager ties both children to this fragment's lifecycle, and the
		// container ids come from fragment_allinonetab.
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		transaction
				.add(R.id.idPhoneBoostContainer, phoneBoosterFragment)
				.commit();

	}
	
	/**
	 * set Junk standard fragment to layout 
	 */

	private void setJunkStandardFragment() {
		
		// This fragment is passed twice: once as the resolve-button callback and once as the
		// list-height listener.
		junkStandardFragment = new JunkStandardFragment(this, this);
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.add(R.id.idJunkContainer, junkStandardFragment).commit();
	}

	/*
	 * code to set On click listener on view
	 */

	private void setClickListeners() {
		
		// Only the two sine waves and the resolve button have a case in onClick; clicks on the two
		// circular progress bars reach the default branch and do nothing.
		mStorageSineWave.setOnClickListener(this);
		mStorageCircularProgressbar.setOnClickListener(this);
		mtxtResolveAll.setOnClickListener(this);
		mRamSineWave.setOnClickListener(this);
		mRamCircularProgressbar.setOnClickListener(this);
	}

	/*
	 * code to set All the references for all ui views
	 */

	private void setReferences()
	{	
		imgCalculatingBg = (ImageView)mRootView.findViewById(R.id.imgCalculatingBg);
		scrollView = (ScrollView)mRootView.findViewById(R.id.scrollView);
		mStorageCircularProgressbar = (CircularProgressBar) mRootView.findViewById(R.id.circularProgress);
		mStorageSineWave = (SineWaveView) mRootView.findViewById(R.id.storageSineWave);
		mFreeableSpaceSuggested = (TextView)mRootView.findViewById(R.id.txtRamPercent);
		mRamPercent = (TextView)mRootView.findViewById(R.id.txtRamPercent);
		mSpaceValue = (TextView)mRootView.findViewById(R.id.txtSpaceValue);
		mImgGreen = (ImageView)mRootView.findViewById(R.id.imgGreen);
		mStoragePercent = (TextView)mRootView.findViewById(R.id.txtStoragePercent);
		mTxtUsedStorage = (TextView)mRootView.findViewById(R.id.txtFreeStorage);
		mFreeRam =(TextView)mRootView.findViewById(R.id.txtFreeRam);
		mTotalRam = (TextView)mRootView.findViewById(R.id.txtTotalRam);
		mTxtTotalStorage = (TextView)mRootView.findViewById(R.id.txtTotalStorage);
		mtxtResolveAll = (TextView)mRootView.findViewById(R.id.btnResolveAll);
		mRelativeAnim = (RelativeLayout)mRootView.findViewById(R.id.RlAnimation);
		mtxtAnimResolve = (TextView)mRootView.findViewById(R.id.txtResolving);
		mIMgANimIcn = (ImageView)mRootView.findViewById(R.id.imgAnimate);
		// The resolve button starts disabled and dimmed until setButtonEnableDisable finds
		// something to clean.
		mtxtResolveAll.setEnabled(false);
		mtxtResolveAll.setAlpha((float) 0.4);
		mRamSineWave = (SineWaveView)mRootView.findViewById(R.id.ramSineWave);
		mRamCircularProgressbar = (CircularProgressBar)mRootView.findViewById(R.id.circularProgressRam);
		
		// setData(true) also schedules the scanning dialog, so it is the only path that shows that
		// animation.
		setData(true);
	}
	
	float[] storageData;
	private String mUsageValue="";
	private String mUsageRamValue = "";

	/*
	 * set data for views
	 */

	private void setData(boolean animationRequired) {
		
		isDataLoadingAnimCompleted = false;
		// Index 0 is treated as total storage in GB, index 1 as used storage in GB, and index 2 as
		// the used percent.
		storageData = Utils.getStorageUsage();
		
		mStoragePercent.setText(String.valueOf((int)storageData[2]));
		
		// Values of at least 1 GB are shown in GB; smaller ones are multiplied by 1024 and shown
		// in MB. For example, 0.5 becomes "512.00 MB / " and 12.3456 becomes "12.35 GB / ".
		if (storageData[1]>=1) 
		{
			mTxtUsedStorage.setText(String.format("%.2f GB",storageData[1])+" / "+"");
			mUsageValue = mUsageValue.concat(String.format("%.2f GB",storageData[1])+" / ");
			
		} else {
			
			mTxtUsedStorage.setText(String.format("%.2f MB",storageData[1]*1024)+" / "+"");
			mUsageValue = mUsageValue.concat(String.format("%.2f MB",storageData[1]*1024)+" / ");
		}
		
		if (storageData[0]>=1) 
		{
			mTxtTotalStorage.setText(String.format("%.2f GB",storageData[0]));
			mUsageValue = mUsageValue.concat(String.format("%.2f GB",storageData[0]));
		}else {
			
			mTxtTotalStorage.setText(String.format("%.2f MB",storageData[0]*1024));
			mUsageValue = mUsageValue.concat(String.format("%.2f MB",storageData[0]*1024));
			
		}
		
		mUsedStorage = storageData[1];
		mTotalStorage= storageData[0];
		mPercent = (int)storageData[2];
		mStorageCircularProgressbar.setProgress((int)storageData[2]);
		mStorageSineWave.startAnimation((int)storageData[2]);

		// Above 80 percent used, both storage visuals turn red. At exactly 80 they stay green.
		if (mPercent > 80) {
			
			mStorageSineWave.displayColor(getResources().getColor(R.color.floating_red));
			mStorageCircularProgressbar.displayColor(getResources().getColor(R.color.floating_red));
		} else {
			mStorageSineWave.displayColor(getResources().getColor(R.color.floating_green));
			mStorageCircularProgressbar.displayColor(getResources().getColor(R.color.floating_green));
		}
		
		// Turns the free-RAM percent into a used percent. For example, 30 percent free gives
		// ramPercent 70.
		ramPercent = 100 - Utils.getFreeRamPercentage(getActivity());
		double ramData[] = Utils.getTotalRAM(getActivity());
		mRamPercent.setText(String.valueOf(ramPercent));
		mUsageRamValue = mUsageRamValue.concat(Utils.getCalculatedSize((long)(ramData[1]),false)+" / ");
		mTotalRam.setText(Utils.getCalculatedSize((long)(ramData[0]),false));
		
		// ramData[1] is shown before the slash and ramData[0], the total, after it; both pass
		// through Utils.getCalculatedSize.
		mFreeRam.setText(Utils.getCalculatedSize((long)(ramData[1]),false)+" / ");
		mUsageRamValue = mUsageRamValue.concat(Utils.getCalculatedSize((long)(ramData[0]),false));
		mRamCircularProgressbar.setProgress(ramPercent);
		mRamSineWave.startAnimation(ramPercent);
		
		// Must run before forceGreenCircle is reset on the next line, or a refresh broadcast would
		// not make the RAM gauge green.
		setRAMCircleAndWaveColor();
		forceGreenCircle = false;

		mStorageCircularProgressbar.startAnimation(1, new LinearInterpolator());
		mRamCircularProgressbar.startAnimation(1, new LinearInterpolator());
		
		if (animationRequired) {
			
			// Posted on the RAM progress bar 500 ms later, so the dialog opens after the view has
			// been attached and laid out.
			mRamCircularProgressbar.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					String strScannedSize = "MB";
					float usedStorageMb = storageData[1] * 1024;
					float totalStorageMb = mTotalStorage * 1024;
					
					// The used storage in MB is passed for both value arguments, with 8000 and 800
					// as the two timing values. When the animation ends, the calculating
					// background image is hidden.
					PopUtils.showDataCalculationAnimationDialog(getActivity(), getResources().getString(R.string.scanning), usedStorageMb, usedStorageMb, strScannedSize, getResources().getString(R.string.storage), 8000, 800, new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							imgCalculatingBg.setVisibility(View.GONE);
						}
					});
					
					
				}
			}, 500);
		}
		
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) 
	{
		// Compares view ids, so a view without one of these three ids falls through to default.
		switch (v.getId()) 
		{
		case R.id.ramSineWave:
			navigateToBoostScreen();
			break;

		case R.id.storageSineWave:
			navigateToSaveSpaceScreen();
			break;

		case R.id.btnResolveAll:
			btnResolveClicked();
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * this method switches to the phone boost tab
	 */
	
	private void navigateToBoostScreen() {
		
		((HomeTabFragmentActivity)getActivity()).setFragment(HomeTabFragmentActivity.BOOSTTAB);
	}
	
	
	private void llProtectionClicked() {
		
		// Toggles the protection state, swaps the check drawable to match and saves the new value
		// to preferences. The image and the stored value always change together.
		if (isCheckedStatus) 
		{
			mImgCheck.setImageDrawable(getActivity().getResources().getDrawable(
							R.drawable.unchecked));
			isCheckedStatus = false;
			MyApplication.mPrefs.setProtection(isCheckedStatus);
			
		} else {
			
			mImgCheck.setImageDrawable(getActivity().getResources().getDrawable(
							R.drawable.checked));
			isCheckedStatus = true;
			MyApplication.mPrefs.setProtection(isCheckedStatus);
		}
	}

	/*=========================================================Resolve click part================================================*/

	private void btnResolveClicked() 
	{	
		// Both children's selected sizes are summed before any cleaning starts, so the completion
		// screen shows the total as it was at the moment of the click.
		double totalSelected = junkStandardFragment.getSelectedItemSize() + phoneBoosterFragment.getSelectedItemSize();
		final String[] cleanSizeAnsPostFix = Utils.getCalculatedSizeWithPostfix((long) totalSelected, true);
		
		// Branch order matters: both non-zero labels clean both children and use the "resolved all
		// issues" title; otherwise the junk child alone, or the boost child alone, is cleaned with
		// its own title. When both labels read zero, only a toast is shown.
		if (!junkStandardFragment.mbtnTxtDeleteFiles.getText().toString().equalsIgnoreCase("clean junk 0 MB")
				&& !phoneBoosterFragment.btnClean.getText().toString().equalsIgnoreCase("Boost 0 MB")) 
		{
			
			// The clean calls run 100 ms later on the main thread, so the progress dialog below is
			// already shown before cleaning begins.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					junkStandardFragment.btnCleanClicked();
					phoneBoosterFragment.btnCleanPhoneClicked();

				}
			}, 100);
			
			// The dialog receives the sum of the two children's static RamPercent values.
			PopUtils.showProgressBtnDialog(getActivity(), true, (PhoneBoosterFragment.RamPercent + JunkStandardFragment.RamPercent), false, new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					
					// The completion screen opens only if the size helper returned exactly two
					// strings: the number, and its unit suffix.
					if (cleanSizeAnsPostFix!=null && cleanSizeAnsPostFix.length==2) {
						
						navigateToCleanAndBoostComplete(getResources().getString(R.string.resolved_all_issues),cleanSizeAnsPostFix[0],cleanSizeAnsPostFix[1]);
					}
					
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			});

		} 
		else if (!junkStandardFragment.mbtnTxtDeleteFiles.getText().toString().equalsIgnoreCase("clean junk 0 MB")) {
			
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					junkStandardFragment.btnCleanClicked();
				
				}
			}, 100);
			
			PopUtils.showProgressBtnDialog(getActivity(), true, (PhoneBoosterFragment.RamPercent + JunkStandardFragment.RamPercent), false, new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					
					if (cleanSizeAnsPostFix!=null && cleanSizeAnsPostFix.length==2) {
						
						navigateToCleanAndBoostComplete(getResources().getString(R.string.junk_clean_complete),cleanSizeAnsPostFix[0],cleanSizeAnsPostFix[1]);
					}
					
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			});
		
		} 
		else if (!phoneBoosterFragment.btnClean.getText().toString().equalsIgnoreCase("Boost 0 MB")) {
			
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					phoneBoosterFragment.btnCleanPhoneClicked();

				}
			}, 100);
			
			PopUtils.showProgressBtnDialog(getActivity(), true, (PhoneBoosterFragment.RamPercent + JunkStandardFragment.RamPercent), false, new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					
					if (cleanSizeAnsPostFix!=null && cleanSizeAnsPostFix.length==2) {
						
						navigateToCleanAndBoostComplete(getResources().getString(R.string.memory_boost_complete),cleanSizeAnsPostFix[0],cleanSizeAnsPostFix[1]);
					}
					
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			});
		
		} 
		
		else {
				
				Toast.makeText(getActivity(), "No item selected more than size of 0 ", Toast.LENGTH_LONG).show();
			
			}

		// Starts a new poll, so the button's state follows the children's labels after cleaning
		// changes them.
		setButtonEnableDisable();
		
	}

	/**
	 * shows the rotating resolve animation and re-checks the buttons when it ends
	 */
	private void showResolvingAnimation() {
		
		// Shows the overlay and spins the icon, starts the text animation when the spin starts,
		// and hides the overlay and re-checks the buttons when it ends.
		mRelativeAnim.setVisibility(View.VISIBLE);
		
		Animation mImgAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
		
		mIMgANimIcn.startAnimation(mImgAnim);

		mImgAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
				Animation mTxtAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.text_animate);	
				mtxtAnimResolve.startAnimation(mTxtAnim);
			
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				mRelativeAnim.setVisibility(View.GONE);
				setButtonEnableDisable();
			}
		});
	}

	private void navigateToSaveSpaceScreen() {
		
		Intent spaceIntent = new Intent(getActivity(),SaveSpaceLoadActivity.class);
		// Sends the labels exactly as displayed. For used storage the slash is removed and the
		// text trimmed, so "512.00 MB / " is sent as "512.00 MB".
		spaceIntent.putExtra("total_storage", mTxtTotalStorage.getText().toString());
		spaceIntent.putExtra("percent", mPercent);
		spaceIntent.putExtra("used_storage",mTxtUsedStorage.getText().toString().replace("/", "").trim());
		startActivity(spaceIntent);
		getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
	}

	@Override
	public void onDataLoaded(DataModel datamodel) 
	{
		
	}

	@Override
	public void onDataLoaded() 
	{
		
	}

	@Override
	public void onDataLoaded(ArrayList<Object> aryObj) {
		
		// Acts only when Utils.RunningAppDataModel is set. Alpha is 1 when its memory-boost list
		// has entries and 0.4 when it is empty; the button is left disabled in both cases until
		// setButtonEnableDisable enables it.
		if (Utils.RunningAppDataModel != null) 
		{
			if (Utils.RunningAppDataModel.getMemoryBoostList().size()>0) {
				
				mtxtResolveAll.setEnabled(false);
				mtxtResolveAll.setAlpha((float) 1);
				Log.e("SUCCESS CLEAN", "SUCESS");
				
			} else {
				mtxtResolveAll.setEnabled(false);
				mtxtResolveAll.setAlpha((float) 0.4);
				Log.e("SUCCESS CLEAN", "Fail");
			}
			
			// Redraws both gauges without the scanning dialog so they show the RAM and storage
			// levels after cleaning.
			setData(false);
		}
		
		
	}

	@Override
	public void onDataLoaded(ArrayList<Object> userApps,ArrayList<Object> allApps) {
		
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		Log.e("All in one", "on destroy view");
	}

	
	
	@Override
	public void fragmentBecameVisible() {
		// Forwards visibility to both children, which must already exist, and then re-polls the
		// resolve button.
		phoneBoosterFragment.fragmentBecameVisible();
		junkStandardFragment.fragmentBecameVisible();
		setButtonEnableDisable();
	}
	
	

	@Override
	public void setResolveButtonUpdate() 
	{
		Log.e("checking callback", "msg");
	}

	@Override
	public void onListHeightChanged() {
		// While either child has not finished measuring its list height, the scroll view is reset
		// to the top now and again 1 ms later. The second reset applies after the pending layout
		// pass.
		if (!junkStandardFragment.listHeightCalculated || !phoneBoosterFragment.listHeightCalculated) {
			scrollView.scrollTo(0, 0);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					scrollView.scrollTo(0, 0);
				}
			}, 1);
		}
	}

	/**
	 * this method is responsible to call CleanAndBoostCompleteActivity 
	 */
	
	public void navigateToCleanAndBoostComplete(String title,String cleaned,String cleanedSizePrefix)
	{
		// The title and both size strings are passed as extras; the last extra carries the unit
		// suffix produced in btnResolveClicked.
		Intent intent = new Intent(getActivity(),CleanAndBoostCompleteActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("cleaned", cleaned);
		intent.putExtra("cleanedSizePrefix", cleanedSizePrefix);
		startActivity(intent);
	}
	
	/**
	 * this method will change color of Ram Circle and Sine Wave
	 */
	@Override
	public void boostEnable() {
		// The Boolean tag on the RAM sine wave records the boost state; setRAMCircleAndWaveColor
		// reads it back.
		mRamSineWave.setTag(true);
		setRAMCircleAndWaveColor();
	}
	
	/**
	 * this method will change color of Ram Circle and Sine Wave
	 */
	@Override
	public void boostDisable() {
		// A false tag keeps the RAM gauge green on every later recolor, even above 75 percent,
		// until boostEnable sets it to true again.
		mRamSineWave.setTag(false);
		mRamCircularProgressbar.displayColor(getResources().getColor(R.color.floating_green));
		mRamSineWave.displayColor(getResources().getColor(R.color.floating_green));
	}
	
	/**
	 * this method is set RAM Circle and Sine Wave Color
	 */
	private void setRAMCircleAndWaveColor() {
		
		boolean mustBeGreenBecauseOfButton = false;
		// A missing tag, before either boost callback has run, counts as not forcing green.
		if (mRamSineWave.getTag()!=null && !(Boolean)mRamSineWave.getTag()) {
			mustBeGreenBecauseOfButton = true;
		}
		
		// Red requires all three: more than 75 percent used, no forced-green refresh and no false
		// boost tag. For example, 80 with a null tag paints red; the same 80 after boostDisable
		// paints green.
		if (ramPercent > 75 && !forceGreenCircle && !mustBeGreenBecauseOfButton) {
			mRamCircularProgressbar.displayColor(getResources().getColor(R.color.floating_red));
			mRamSineWave.displayColor(getResources().getColor(R.color.floating_red));
		} else {
			mRamCircularProgressbar.displayColor(getResources().getColor(R.color.floating_green));
			mRamSineWave.displayColor(getResources().getColor(R.color.floating_green));
		}
	}

}
