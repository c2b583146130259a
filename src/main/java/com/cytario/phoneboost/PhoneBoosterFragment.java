/*
 * Shows a two-group expandable list: a CPU temperature group, and a running-apps group whose
 * checked apps make up the amount shown on the boost button. The running-apps group is left out if
 * a boost happened less than five minutes ago. Loading goes through
 * Utils.getMemoryBoostFilesFromRunningApps, which calls back onDataLoaded. That sends a
 * data-model-change broadcast, and its receiver copies the shared DataModel of the tab chosen by
 * fromFragment and rebuilds the list. A boost stores a timestamp, clears the selected apps, lowers
 * the stored CPU temperature, restarts the alarm service and sends REFRESH_LIST to reload. After
 * each change, the list's height is set by hand to fit every visible row.
 */
package com.cytario.phoneboost;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbevia.app.AllinoneTabFragment;
import com.calbevia.app.AutoIgnoreListLoadActivity;
import com.calbevia.app.BaseFragment;
import com.calbevia.app.BoostTabFragment;
import com.calbevia.app.CleanAndBoostCompleteActivity;
import com.calbevia.app.CpuCoolDownLoadActivity;
import com.calbevia.app.HomeTabFragmentActivity;
import com.calbevia.app.JunkStandardFragment;
import com.calbevia.app.adapters.PhoneBoosterAdapter;
import com.calbevia.app.common.PREFS;
import com.calbevia.app.common.model.DataModel;
import com.calbevia.app.common.model.Header;
import com.calbevia.app.common.model.RunningApplicationInfoModel;
import com.calbevia.app.interfaces.ExpandableItemCheckCallBack;
import com.calbevia.app.interfaces.MemoryBoostCallBack;
import com.calbevia.app.services.AlarmReceiver;
import com.calbevia.app.services.CPUChkAlarmService;
import com.calbevia.app.utils.AnimationUtils;
import com.calbevia.app.utils.PopUtils;
import com.calbevia.app.utils.Utils;
import com.calbevia.app.views.AnimatedExpandableListView;

import hb.com.calbevia.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhoneBoosterFragment extends BaseFragment implements View.OnClickListener, SensorEventListener,
		MemoryBoostCallBack, ExpandableItemCheckCallBack, ExpandableListView.OnGroupClickListener,
		HomeTabFragmentActivity.YourFragmentInterface
{

	/** Minutes after a boost during which the RAM is treated as already cleared. */
	private static final long CPU_CHK_TEMP_TIME = 5;

	/** The static list data header phone boost. */
	public static List<Object> listDataHeaderPhoneBoostStatic;

	/** The static list data child phone boost. */
	public static HashMap<Object, List<Object>> listDataChildPhoneBoostStatic;

	/** The list data header phone boost. */
	private List<Object> listDataHeaderPhoneBoost;

	/** The list data child phone boost. */
	private HashMap<Object, List<Object>> listDataChildPhoneBoost;

	/** The ram percent. */
	public static Float RamPercent = 0.0f;

	/** The root view. */
	private View mRootView;

	/** The expandable phone boost list. */
	private AnimatedExpandableListView mlvExpandablePhoneBoost;

	/** The btn clean. */
	public TextView btnClean;

	/** The phone booster adapter. */
	private PhoneBoosterAdapter phoneBoosterAdapter;

	/** The prefs. */
	private PREFS mPrefs;

	/** The suggested memory for cleaning. */
	private TextView mSuggestedMemoryForCleaning;

	/** The size notation. */
	private TextView mSizeNotation;

	/** The memory boost model phone boost. */
	private DataModel mMemoryBoostModelPhoneBoost;

	private boolean isAlreadyBoosted;

	/**
	 * Created by animateAndGotoCPUCoolerFrag together with job; onPause removes job from this
	 * handler so the delayed navigation does not run after the fragment pauses.
	 */
	private Handler mHandler;

	private Runnable job;

	/**
	 * Set to true by every call of setListViewHeightBasedOnItems, with or without an adapter, and
	 * never reset to false here; it is public so other code can read it.
	 */
	public boolean listHeightCalculated = false;

	/**
	 * Told each time the boost button is enabled or disabled, so a host can mirror that state.
	 */
	public interface BoostEnableDisableListener
	{
		public void boostEnable();

		public void boostDisable();
	}

	private BoostEnableDisableListener boostEnableDisableListener;

	/**
	 * Picks the shared model the data-change receiver copies: 0 takes
	 * AllinoneTabFragment.mDataModel and 1 takes BoostTabFragment.mDataModel; any other value
	 * keeps the previous model.
	 */
	public int fromFragment = 0;
	/**
	 * Set by a boost-button press and cleared by the next onDataLoaded(DataModel), so each press
	 * sends at most one circular-progress refresh.
	 */
	private boolean boostClicked = false;

	/** The top menu. */
	private ImageView topMenu;
	/**
	 * Made visible in setReferences and hidden by the first data-model-change broadcast, so it
	 * covers the list until data arrives.
	 */
	private RelativeLayout relProgress;

	/**
	 * Fired by the broadcast that onDataLoaded sends. It builds a new DataModel from the chosen
	 * tab's static model, rebuilds both groups and removes the progress views.
	 */
	private BroadcastReceiver mDataModelChangeReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{

			if (fromFragment == 0)
			{
				mMemoryBoostModelPhoneBoost = new DataModel(AllinoneTabFragment.mDataModel);
			}
			else if (fromFragment == 1)
			{
				mMemoryBoostModelPhoneBoost = new DataModel(BoostTabFragment.mDataModel);
			}
			setExpandableListForPhoneBoost();

			hideProgressBar();
			relProgress.setVisibility(View.GONE);
		}

	};

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Handles REFRESH_LIST. It runs the boost where this list has its running-apps group
			// (none before the first load, or within the recent-boost window), collapses the
			// drop-down, and resizes the list. It then reloads running apps with this fragment as
			// the callback, so the results arrive in onDataLoaded.
			if (phoneBoosterAdapter != null && phoneBoosterAdapter.getGroupCount() > 1)
				coolCPUTemp();
			hideTopDropDownInstantly();
			setListViewHeightBasedOnItems(mlvExpandablePhoneBoost, true);
			Utils.getMemoryBoostFilesFromRunningApps(getActivity(), PhoneBoosterFragment.this);
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The inflated view is kept in mRootView because setReferences looks up every widget from
		// it.
		mRootView = inflater.inflate(R.layout.phone_boost_lyt, null);
		showProgressBar();
		showTopBar();
		showSpinner();
		setHeaderTitle(getActivity().getString(R.string.phone_boost));
		// These receivers are registered on the activity and unregistered in onDestroyView, so
		// each view creation is paired with one removal.
		getActivity().registerReceiver(mMessageReceiver, new IntentFilter("REFRESH_LIST"));
		getActivity().registerReceiver(mDataModelChangeReceiver,
				new IntentFilter("action.BROADCAST_RUNNING_APP_DATA_MODEL_CHANGE"));
		// Must run before setOnClickListeners, which uses btnClean, mlvExpandablePhoneBoost and
		// topMenu.
		setReferences();
		setOnClickListeners();
		return mRootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reloads the running-apps data on every resume.
		fragmentBecameVisible();
	}

	/**
	 * Sets the phone boost data.
	 */
	private void setPhoneBoostData()
	{
		// Only collapses the drop-down and refits the height. Before the first load there is no
		// adapter, so the resize returns false without changing anything.
		try
		{

			hideTopDropDownInstantly();
			setListViewHeightBasedOnItems(mlvExpandablePhoneBoost, true);

		}
		catch (Exception e)
		{
			e.printStackTrace();
			hideProgressBar();
		}
	}

	/**
	 * Clear temperature notification.
	 */
	private void clearTemperatureNotification()
	{
		// Cancels both the CPU-temperature and the memory notifications; fragmentBecameVisible
		// calls this each time the screen is shown.
		NotificationManager nMgr = (NotificationManager) getActivity().getApplicationContext().getSystemService(
				Context.NOTIFICATION_SERVICE);
		nMgr.cancel(AlarmReceiver.NOTIFICATION_ID_CPU_TEMP);
		nMgr.cancel(AlarmReceiver.NOTIFICATION_ID_MEMORY);
	}

	/**
	 * Sets the expandable list for phone boost.
	 */
	private void setExpandableListForPhoneBoost()
	{
		// Holds the monitor of this fragment while both list fields and the adapter are replaced.
		synchronized (this)
		{
			listDataHeaderPhoneBoost = new ArrayList<Object>();
			listDataChildPhoneBoost = new HashMap<Object, List<Object>>();

			// Group 0 is always added, and its single child starts with the CPU temperature stored
			// in preferences.
			Header header = new Header();
			header.setId(0);
			header.setTitle(getActivity().getString(R.string.cpu_temperature));
			header.setIcon(R.drawable.icn_big_file);

			List<Object> deviceTemp = new ArrayList<Object>();
			DataModel mDatamodel = new DataModel();
			PREFS preference = new PREFS(getActivity());

			mDatamodel.setDeviceTemp(preference.getCPUTemp());
			mDatamodel.setTitle(getActivity().getString(R.string.cpu_cooler));

			deviceTemp.add(mDatamodel);
			listDataHeaderPhoneBoost.add(header);
			listDataChildPhoneBoost.put(listDataHeaderPhoneBoost.get(0), deviceTemp);

			// With no model yet, only group 0 is built and the adapter already on the list is
			// kept.
			if (mMemoryBoostModelPhoneBoost != null)
			{
				// Inside the recent-boost window, group 1 is left out and the button stays
				// disabled. For example, a boost stored three minutes ago gives a difference of 3,
				// which is less than 5.
				if (mPrefs.getRamClearedTimeMillis() != 0
						&& getTimeDifference(mPrefs.getRamClearedTimeMillis()) < CPU_CHK_TEMP_TIME)
				{

					disableCleanButton();
					Log.e("in set expandable list=================>", "disable button"
							+ mMemoryBoostModelPhoneBoost.getMemoryBoostList().size());

				}
				else
				{
					// Outside the window, the live temperature replaces the stored one on the same
					// child object that group 0 already holds, and the cooled flag is cleared.
					mDatamodel.setDeviceTemp(Utils.getDeviceTemperature(getActivity()));
					mPrefs.setTemperatureCooled(false);

					Header mMemoryBoost = new Header();
					mMemoryBoost.setId(1);
					mMemoryBoost.setTitle(getActivity().getString(R.string.running_apps));
					mMemoryBoost.setTotalSize(mMemoryBoostModelPhoneBoost.getTotalSize());
					mMemoryBoost.setIcon(R.drawable.icn_app_catch);
					mMemoryBoost.setAppInformationsArrayList(mMemoryBoostModelPhoneBoost.getMemoryBoostList());
					// Every running app starts out selected; the group is checked only when there
					// is at least one app.
					mMemoryBoost.setNumberItemsSelected(mMemoryBoostModelPhoneBoost.getMemoryBoostList().size());

					if (mMemoryBoostModelPhoneBoost.getMemoryBoostList().size() > 0)
						mMemoryBoost.setChecked(true);
					else
						mMemoryBoost.setChecked(false);
					listDataHeaderPhoneBoost.add(mMemoryBoost);
					listDataChildPhoneBoost
							.put(listDataHeaderPhoneBoost.get(1), mMemoryBoostModelPhoneBoost.getMemoryBoostList());
				}

				AllinoneTabFragment.isDataLoadPhone = true;
				// A new adapter is built on each rebuild, with this fragment as its check-click
				// callback.
				phoneBoosterAdapter = new PhoneBoosterAdapter(getActivity(), listDataHeaderPhoneBoost, listDataChildPhoneBoost, this);

				mlvExpandablePhoneBoost.setAdapter(phoneBoosterAdapter);
				mlvExpandablePhoneBoost.requestLayout();
				mlvExpandablePhoneBoost.expandGroupWithAnimation(0);

				if (listDataHeaderPhoneBoost.size() > 1)
					mlvExpandablePhoneBoost.expandGroupWithAnimation(1);

				// After half a second, jumps back to the first row, once the expand animations
				// have started.
				mlvExpandablePhoneBoost.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						mlvExpandablePhoneBoost.smoothScrollBy(0, 0);
						mlvExpandablePhoneBoost.setSelection(0);
					}
				}, 500);

				// Refits the height to the groups as they now stand.
				setListViewHeightBasedOnItems(mlvExpandablePhoneBoost, false);

				// Same five-minute test as above; the summary shows zero. The digit-only filter
				// gives the number, removing digits and dots gives the unit text, and the first
				// space-separated token of the zero size goes to RamPercent.
				if (mPrefs.getRamClearedTimeMillis() != 0
						&& getTimeDifference(mPrefs.getRamClearedTimeMillis()) < CPU_CHK_TEMP_TIME)
				{

					mTotalMemToClean = 0;
					btnClean.setText("Boost " + Utils.getCalculatedSize(0, false));
					String[] mAppSize = Utils.getCalculatedSize(0, false).split(" ");

					disableCleanButton();
					Log.e("in set expandable list main if =================>",
							"disable button " + mMemoryBoostModelPhoneBoost.getTotalSize());
					mTotalMemToClean = 0;
					mSuggestedMemoryForCleaning.setText(Utils.getCalculatedSize(0).replaceAll("[\\D]", ""));
					RamPercent = Float.valueOf(mAppSize[0]);
					mSizeNotation.setText(Utils.getCalculatedSize(0).replaceAll("[0-9.]", ""));

				}

				else
				{
					// Sums the sizes the adapter reports as selected and formats them as "<value>
					// <unit>". For example, "350 MB" gives RamPercent 350.0, the number text "350"
					// and the unit "MB". The text must contain a space, because separated[1] is
					// read.
					mTotalMemToClean = phoneBoosterAdapter.getSelectedItemsSize();
					String runningAppboostSize = Utils.getCalculatedSize((long) mTotalMemToClean, false);
					String[] sizeParts = runningAppboostSize.split(" ");
					btnClean.setText("Boost " + (runningAppboostSize));
					RamPercent = Float.valueOf(sizeParts[0]);

					String[] separated = runningAppboostSize.split(" ");
					separated[0] = separated[0].trim();
					separated[1] = separated[1].trim();

					// The enabled state follows the model's total size, not the selected size.
					if (mMemoryBoostModelPhoneBoost.getTotalSize() > 0)
					{
						enableCleanButton();
						Log.e("in set expandable list in if condition=================>",
								"enable button " + mMemoryBoostModelPhoneBoost.getTotalSize());
					}
					else
					{
						disableCleanButton();
						Log.e("in set expandable list in if condition=================>",
								"disable button " + mMemoryBoostModelPhoneBoost.getTotalSize());
					}

					mTotalMemToClean = phoneBoosterAdapter.getSelectedItemsSize();

					mSuggestedMemoryForCleaning.setText(separated[0]);
					mSizeNotation.setText(separated[1]);

				}

				Log.e("in set expandable list in phone boost", "total size========>" + mMemoryBoostModelPhoneBoost.getTotalSize()
						+ "number of apps===========>" + mMemoryBoostModelPhoneBoost.getMemoryBoostList().size());

			}

		}
	}

	/**
	 * Sets the references.
	 */
	private void setReferences()
	{
		// mPrefs must exist before any rebuild, because the recent-boost test reads the stored
		// boost time from it.
		mPrefs = new PREFS(getActivity());
		mlvExpandablePhoneBoost = (AnimatedExpandableListView) mRootView.findViewById(R.id.lvExpandablePhone);
		btnClean = (TextView) mRootView.findViewById(R.id.btnCleanPhone);
		mSuggestedMemoryForCleaning = (TextView) mRootView.findViewById(R.id.txtRamPercentPhone);
		mSizeNotation = (TextView) mRootView.findViewById(R.id.txtSpaceValuePhone);
		topMenu = (ImageView) mRootView.findViewById(R.id.topMenu);
		relProgress = (RelativeLayout) mRootView.findViewById(R.id.relProgress);
		relProgress.setVisibility(View.VISIBLE);

	}

	/**
	 * Gets the time difference.
	 * 
	 * @param oldTime
	 *            the old time
	 * @return the time difference in minutes
	 */
	private long getTimeDifference(long oldTime)
	{
		// Integer division truncates to whole minutes: 299,999 ms gives 4, 300,000 ms gives 5. So
		// the window with CPU_CHK_TEMP_TIME covers exactly the first five minutes.
		return ((System.currentTimeMillis() - oldTime) / (60 * 1000));
	}

	/**
	 * Sets the on click listeners.
	 */
	private void setOnClickListeners()
	{
		// The back button and drop-down views come from BaseFragment, and all their clicks go to
		// onClick below.
		getBackButton().setOnClickListener(this);
		btnClean.setOnClickListener(this);
		mlvExpandablePhoneBoost.setOnGroupClickListener(this);
		getDropDownMenuPhone().setOnClickListener(this);
		getDropDownMenuIcon().setOnClickListener(this);
		topMenu.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnBack:
			onBackClicked();
			hideTopDropDownInstantly();
			break;
		case R.id.topMenu:
			// Builds a small popup with two entries. Both open AutoIgnoreListLoadActivity and
			// differ only by the "isAutoKill" extra, true or false.
			LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View popupView = layoutInflater.inflate(R.layout.phoneboost_popup_menu, null);

			final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			popupView.findViewById(R.id.lblAutoKillPhone).setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Bundle mParams = new Bundle();
					mParams.putBoolean("isAutoKill", true);
					Intent mAutoKillIntent = new Intent(getActivity(), AutoIgnoreListLoadActivity.class);
					mAutoKillIntent.putExtras(mParams);
					startActivity(mAutoKillIntent);
					popupWindow.dismiss();
				}
			});

			popupView.findViewById(R.id.lblIgoneListPhone).setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Bundle mParams = new Bundle();
					mParams.putBoolean("isAutoKill", false);
					Intent mAutoKillIntent = new Intent(getActivity(), AutoIgnoreListLoadActivity.class);
					mAutoKillIntent.putExtras(mParams);
					startActivity(mAutoKillIntent);
					popupWindow.dismiss();
				}
			});

			// The later call wins, so the popup is outside-touchable. With focus and a background
			// drawable set, a tap outside it closes it.
			popupWindow.setOutsideTouchable(false);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), ""));

			popupWindow.showAsDropDown(topMenu);
			break;
		case R.id.btnCleanPhone:
			// The size is read before btnCleanPhoneClicked, because coolCPUTemp sets
			// mTotalMemToClean to 0.
			final double totalSelected = getSelectedItemSize();
			// The value part is parsed into the dialog's float. The completion screen opens at the
			// end of the animation only when both value and unit are present.
			final String[] cleanSizeAnsPostFix = Utils.getCalculatedSizeWithPostfix((long) totalSelected, true);
			boostClicked = true;
			btnCleanPhoneClicked();
			PopUtils.showProgressBtnDialog(getActivity(), true, Float.valueOf(cleanSizeAnsPostFix[0]), false, new Animator.AnimatorListener()
			{

				@Override
				public void onAnimationStart(Animator animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animator animation)
				{
				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
					if (cleanSizeAnsPostFix != null && cleanSizeAnsPostFix.length == 2)
					{
						navigateToCleanAndBoostComplete(getResources().getString(R.string.memory_boost_complete), cleanSizeAnsPostFix[0],
								cleanSizeAnsPostFix[1]);
					}
				}

				@Override
				public void onAnimationCancel(Animator animation)
				{
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Btn clean phone clicked.
	 */
	public void btnCleanPhoneClicked()
	{
		// Clears first and then broadcasts REFRESH_LIST. This fragment's own receiver runs
		// coolCPUTemp again while the adapter has more than one group, then reloads running apps.
		coolCPUTemp();
		sendRefreshListBroadcast();

	}

	private void sendRefreshListBroadcast()
	{
		// Sent as an app-wide broadcast, so every receiver registered for REFRESH_LIST gets it,
		// including mMessageReceiver here.
		Intent refreshListBroadcast = new Intent("REFRESH_LIST");
		getActivity().sendBroadcast(refreshListBroadcast);

	}

	/**
	 * Show drop down menu.
	 */
	private void showDropDownMenu()
	{
		// Toggles the drop-down over 300 ms: it expands when gone and collapses otherwise.
		if (getDropDownMenuPhone().getVisibility() == View.GONE)
			AnimationUtils.expandCollapse(getDropDownMenuPhone(), true, 300);
		else
			AnimationUtils.expandCollapse(getDropDownMenuPhone(), false, 300);
	}

	/**
	 * Cool cpu temp.
	 */
	private void coolCPUTemp()
	{
		// Needs a non-null adapter. The timestamp is stored first so that rebuilds in the next
		// five minutes leave out the running-apps group.
		showProgressBar();
		mPrefs.setRamClearedTimeMillis(System.currentTimeMillis());
		resetAlarmService();
		// The apps in group 1 are passed to Utils.clearMemoryFiles and then removed from the
		// adapter.
		if (phoneBoosterAdapter.getGroup(1) != null)
			Utils.clearMemoryFiles((Header) phoneBoosterAdapter.getGroup(1), getActivity());

		final Header selectedRunnginApps = (Header) phoneBoosterAdapter.getGroup(1);
		phoneBoosterAdapter.removeItems(selectedRunnginApps.getAppInformationsArrayList());
		mTotalMemToClean = 0;
		btnClean.setText("Boost " + "0 MB");
		RamPercent = 0.0f;

		disableCleanButton();

		mTotalMemToClean = 0;
		mSuggestedMemoryForCleaning.setText(Utils.getCalculatedSize(0).replaceAll("[\\D]", ""));
		mSizeNotation.setText(Utils.getCalculatedSize(0).replaceAll("[0-9.]", ""));
		mPrefs.setCoolDownClicked(true);
		mPrefs.setTemperatureCooled(true);

		// The drop is drawn by getRandNumb from a range set by the current temperature: 50 and up
		// uses 12–15, 45–49 uses 10–12, 40–44 uses 5–7, and anything lower uses 1–5. For example,
		// 47 with a draw of 11 stores 36.
		int currentTemp = Utils.getDeviceTemperature(getActivity());
		int cooldDownTemp;
		if (currentTemp >= 50)
		{
			cooldDownTemp = Utils.getRandNumb(12, 15);
		}
		else if (currentTemp < 50 && currentTemp >= 45)
		{
			cooldDownTemp = Utils.getRandNumb(10, 12);
		}
		else if (currentTemp < 45 && currentTemp >= 40)
		{
			cooldDownTemp = Utils.getRandNumb(5, 7);
		}
		else
		{
			cooldDownTemp = Utils.getRandNumb(1, 5);
		}

		mPrefs.setCPUTemp(currentTemp - cooldDownTemp);
		// An emptied group 1 is collapsed, and the group 0 child is given the newly stored
		// temperature before the adapter refreshes.
		if (phoneBoosterAdapter.getRealChildrenCount(1) == 0)
			mlvExpandablePhoneBoost.collapseGroup(1);
		((DataModel) phoneBoosterAdapter.getChild(0, 0)).setDeviceTemp(new PREFS(getActivity()).getCPUTemp());

		phoneBoosterAdapter.notifyDataSetChanged();
		setListViewHeightBasedOnItems(mlvExpandablePhoneBoost, true);
		hideProgressBar();

	}

	/**
	 * Reset alarm service.
	 */
	private void resetAlarmService()
	{
		// Builds a PendingIntent with the same receiver, action and request code as the scheduled
		// check, cancels it and its alarm, then starts CPUChkAlarmService again.
		Intent intentsOpen = new Intent(getActivity().getApplicationContext(), AlarmReceiver.class);
		intentsOpen.setAction(AlarmReceiver.ALARM_ACTION);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity().getApplicationContext(), CPUChkAlarmService.CPU_RAM_CHK_NOTIFICATION_ID,
				intentsOpen, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getActivity().getApplicationContext().getSystemService(Context.ALARM_SERVICE);

		pendingIntent.cancel();
		alarmManager.cancel(pendingIntent);
		getActivity().startService(new Intent(getActivity().getApplicationContext(), CPUChkAlarmService.class));

	}

	/**
	 * These sensor callbacks do nothing.
	 */
	@Override
	public void onSensorChanged(SensorEvent event)
	{
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	public void onDataLoaded(DataModel datamodel)
	{
		// The model passed in is not used here; the receiver reads the chosen tab's static model
		// instead. The circular-progress refresh goes through LocalBroadcastManager only after a
		// boost press.
		getActivity().sendBroadcast(new Intent("action.BROADCAST_RUNNING_APP_DATA_MODEL_CHANGE"));
		if (boostClicked)
		{
			Intent refreshCircleBroadcast = new Intent("action.REFRESH_CIRCULAR_PROGRESS");
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(refreshCircleBroadcast);
			boostClicked = false;
		}

	}

	@Override
	public void onDataLoaded()
	{
	}

	@Override
	public void onDataLoaded(ArrayList<Object> aryObj)
	{
	}

	/**
	 * Goto cpu cooler fragment.
	 */
	private void gotoCPUCoolerFragment()
	{
		// Inside the recent-boost window, the cooler activity opens as is. Otherwise the current
		// lists are first copied into the static fields for that activity to read.
		if (mPrefs.getRamClearedTimeMillis() != 0 && getTimeDifference(mPrefs.getRamClearedTimeMillis()) < CPU_CHK_TEMP_TIME)
		{

			getActivity().startActivity(new Intent(getActivity(), CpuCoolDownLoadActivity.class));
		}

		else
		{

			Bundle mParams = new Bundle();
			listDataHeaderPhoneBoostStatic = listDataHeaderPhoneBoost;
			listDataChildPhoneBoostStatic = listDataChildPhoneBoost;
			Intent mIntent = new Intent(getActivity(), CpuCoolDownLoadActivity.class);

			getActivity().startActivity(mIntent);
		}

	}

	@Override
	public void btnExpandableItemCheckClicked(View mImgView, int groupPosition)
	{

		// A check tap on group 0 opens the cooler through an animation, and on group 1 it selects
		// or clears every app.
		switch (groupPosition)
		{
		case 0:
			animateAndGotoCPUCoolerFrag();
			break;
		case 1:
			selectctUnselectItems(mImgView, groupPosition);
			break;
		default:
			break;
		}

	}

	/**
	 * Animate and goto cpu cooler frag.
	 */
	private void animateAndGotoCPUCoolerFrag()
	{
		// Hides this fragment and shows the temperature animation for 5 s, then shows the fragment
		// again and navigates. The runnable is kept in job so onPause can cancel it.
		getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();
		hideTopBar();
		hideSpinner();
		hideTopDropDownInstantly();
		showTemperatureAnimation();
		job = new Runnable()
		{
			@Override
			public void run()
			{
				hideTemperatureAnimation();
				showSpinner();
				getActivity().getSupportFragmentManager().beginTransaction().show(PhoneBoosterFragment.this).commit();
				gotoCPUCoolerFragment();
			}
		};
		mHandler = new Handler();
		mHandler.postDelayed(job, 5000);
	}

	/**
	 * Selectct unselect items.
	 * 
	 * @param mImgView
	 *            the m img view
	 * @param groupPosition
	 *            the group position
	 */
	private void selectctUnselectItems(View mImgView, int groupPosition)
	{
		// Flips the group's checked state, sets every child's flag to match, then takes the total
		// from the adapter's selected size.
		Header header = (Header) phoneBoosterAdapter.getGroup(groupPosition);

		if (header.isChecked())
		{

			mImgView.setSelected(false);
			header.setChecked(false);
			disableCleanButton();
			mTotalMemToClean = 0;
			btnClean.setText("Boost " + "0 MB");
			RamPercent = 0.0f;
			mTotalMemToClean = 0;
			header.setNumberItemsSelected(0);
		}

		else
		{

			mImgView.setSelected(true);
			header.setChecked(true);
			mTotalMemToClean = header.getTotalSize();
			header.setNumberItemsSelected(phoneBoosterAdapter.getChildrenCount(1));
		}

		for (int i = 0; i < phoneBoosterAdapter.getChildrenCount(groupPosition); i++)
		{
			RunningApplicationInfoModel mRunningInfo = (RunningApplicationInfoModel) phoneBoosterAdapter.getChild(groupPosition, i);
			if (!header.isChecked())
				mRunningInfo.isChecked = new Boolean(false);
			else
				mRunningInfo.isChecked = new Boolean(true);
		}

		mTotalMemToClean = phoneBoosterAdapter.getSelectedItemsSize();
		btnClean.setText("Boost " + Utils.getCalculatedSize((long) mTotalMemToClean, false));
		RamPercent = ((float) phoneBoosterAdapter.getSelectedItemsSize());
		// Whether the button is enabled depends on the formatted text, so it works only while a
		// zero size formats as "Boost 0 MB", in any letter case.
		if (btnClean.getText().toString().trim().equalsIgnoreCase("Boost 0 MB"))
		{
			disableCleanButton();
			Log.e("in select Unselect Items=================>", "disable button");
		}
		else
		{
			enableCleanButton();
			Log.e("in select Unselect Items=================>", "enable button");
		}
		phoneBoosterAdapter.notifyDataSetChanged();
	}

	@Override
	public void btnExpandableItemCheckClicked(ImageView mImgView, int groupPosition, int childPosition)
	{
		try
		{
			// Flips one app, adjusts the running total and the header's count, then recomputes the
			// total from the adapter. Any exception is only printed.
			Header header = (Header) phoneBoosterAdapter.getGroup(groupPosition);
			RunningApplicationInfoModel mRunningInfo = (RunningApplicationInfoModel) phoneBoosterAdapter
					.getChild(groupPosition, childPosition);

			double d = mMemoryBoostModelPhoneBoost.getTotalSize();
			if (mRunningInfo.isChecked)
			{
				mImgView.setSelected(false);
				mRunningInfo.isChecked = false;
				mTotalMemToClean -= mRunningInfo.appSize;
				header.setNumberItemsSelected(header.getNumberItemsSelected() - 1);
			}

			else
			{
				mImgView.setSelected(true);
				mRunningInfo.isChecked = true;
				mTotalMemToClean += mRunningInfo.appSize;
				header.setNumberItemsSelected(header.getNumberItemsSelected() + 1);
			}

			int selectedItemsCount = phoneBoosterAdapter.getSelectedItemsCount();
			// The header is checked once the adapter's selected count equals the group's child
			// count. For example, with three apps, two selected, ticking the third gives 3 == 3.
			if (selectedItemsCount == phoneBoosterAdapter.getChildrenCount(groupPosition))
			{
				((Header) phoneBoosterAdapter.getGroup(groupPosition)).setChecked(true);
			}
			else if (selectedItemsCount < phoneBoosterAdapter.getChildrenCount(groupPosition))
			{
				((Header) phoneBoosterAdapter.getGroup(groupPosition)).setChecked(false);
			}
			if (selectedItemsCount == 0)
			{
				disableCleanButton();
				Log.e("in btn expandable item check=================>", "disable button");
			}

			else
			{
				enableCleanButton();
				Log.e("in btn expandable item check=================>", "enable button");
			}

			mTotalMemToClean = phoneBoosterAdapter.getSelectedItemsSize();
			btnClean.setText("Boost " + Utils.getCalculatedSize((long) mTotalMemToClean, false));
			// Only the numeric part of the "<value> <unit>" text is parsed
			RamPercent = Float.valueOf(Utils.getCalculatedSize((long) mTotalMemToClean, false).split(" ")[0]);
			phoneBoosterAdapter.notifyDataSetChanged();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void setBoostEnableDisableListener(BoostEnableDisableListener boostEnableDisableListener)
	{
		this.boostEnableDisableListener = boostEnableDisableListener;
	}

	/**
	 * Enable clean button.
	 */
	private void enableCleanButton()
	{
		// Full opacity marks the enabled state, and the listener, if set, is told.
		btnClean.setEnabled(true);
		btnClean.setAlpha(1.0f);
		if (boostEnableDisableListener != null)
		{
			boostEnableDisableListener.boostEnable();
		}

	}

	/**
	 * Disable clean button.
	 */
	private void disableCleanButton()
	{
		// Disabled is shown at 40% opacity, and the listener, if set, is told.
		btnClean.setEnabled(false);
		btnClean.setAlpha(0.4f);
		if (boostEnableDisableListener != null)
		{
			boostEnableDisableListener.boostDisable();
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
	{

		// Groups with no real children ignore the tap. Returning true consumes every click, so
		// only the animated calls here expand or collapse a group.
		if (phoneBoosterAdapter.getRealChildrenCount(groupPosition) != 0)
		{
			if (mlvExpandablePhoneBoost.isGroupExpanded(groupPosition))
			{
				mlvExpandablePhoneBoost.collapseGroupWithAnimation(groupPosition);

				// The resize waits for the collapse animation plus 400 ms, so the height is
				// measured with the group already collapsed.
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						setListViewHeightBasedOnItems(mlvExpandablePhoneBoost, false);
					}
				}, mlvExpandablePhoneBoost.getAnimationDuration() + 400);
			}
			else
			{
				if (phoneBoosterAdapter.getChildrenCount(groupPosition) > 0)
				{
					mlvExpandablePhoneBoost.expandGroupWithAnimation(groupPosition);
					setListViewHeightBasedOnItems(mlvExpandablePhoneBoost, false);
				}
			}
		}

		return true;

	}

	@Override
	public void onPause()
	{
		super.onPause();
		Log.e("phoneboost", "onPause");
		// Drops the pending five-second navigation.
		if (mHandler != null)
			mHandler.removeCallbacks(job);
	}

	/**
	 * Hide top drop down instantly.
	 */
	private void hideTopDropDownInstantly()
	{

		// Collapses within 10 ms, and only when the menu is showing.
		if (getDropDownMenuPhone().getVisibility() == View.VISIBLE)
			AnimationUtils.expandCollapse(getDropDownMenuPhone(), false, 10);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		Log.i("phoneboost", "onDestroyView");
		hideSpinner();
		// Pairs with the two registrations in onCreateView.
		getActivity().unregisterReceiver(mMessageReceiver);
		getActivity().unregisterReceiver(mDataModelChangeReceiver);

	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}

	@Override
	public void onDataLoaded(ArrayList<Object> userApps, ArrayList<Object> allApps)
	{
	}

	/**
	 * The listener given here is told after every height change; the no-argument constructor
	 * leaves it null.
	 */
	public PhoneBoosterFragment(JunkStandardFragment.ListHeightChangedListener listHeightChangedListener)
	{
		this.listHeightChangedListener = listHeightChangedListener;
	}

	private JunkStandardFragment.ListHeightChangedListener listHeightChangedListener;

	public PhoneBoosterFragment()
	{
		super();
	}

	/**
	 * Measures each group view, and for expanded groups each real child at the list's exact width
	 * with unspecified height, then adds one divider between each pair of groups. For example, two
	 * 80 px groups, one 120 px child and 2 px dividers give 80+120+80+2 = 282. The result is set
	 * as the list's fixed height; it returns false only when no adapter is set.
	 */
	public boolean setListViewHeightBasedOnItems(ExpandableListView listView, boolean isJunkClicked)
	{

		// Get list adapter of the listView.
		PhoneBoosterAdapter listAdapter = (PhoneBoosterAdapter) listView.getExpandableListAdapter();

		// Check if the adapter is set or not.
		if (listAdapter != null)
		{

			int totalHeight = 0;
			int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);

			// Get the number of items in the list adapter.
			int numberOfItems = listAdapter.getGroupCount();

			// Iterate and get total height of list view.
			for (int itemPos = 0; itemPos < numberOfItems; itemPos++)
			{

				View item = listAdapter.getGroupView(itemPos, listView.isGroupExpanded(itemPos), null, listView);
				int noOfChilds = listAdapter.getRealChildrenCount(itemPos);
				if (listView.isGroupExpanded(itemPos))
				{
					for (int childPos = 0; childPos < noOfChilds; childPos++)
					{

						View childItem;
						if (childPos == noOfChilds - 1)
							childItem = listAdapter.getRealChildView(itemPos, childPos, true, null, listView);
						else
							childItem = listAdapter.getRealChildView(itemPos, childPos, false, null, listView);

						childItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
						totalHeight += childItem.getMeasuredHeight();

					}
				}

				item.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
				totalHeight += item.getMeasuredHeight();
			}

			// Calculate number of dividers.
			int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);

			// Get total height of items and dividers.
			int totHeight = totalHeight + totalDividersHeight;

			// Set height to the listView to show the complete list view items.
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totHeight;
			listView.setLayoutParams(params);

			if (listHeightChangedListener != null)
			{
				listHeightChangedListener.onListHeightChanged();
			}
			listView.requestLayout();
			listHeightCalculated = true;
			return true;
		}
		else
		{
			// No adapter is set.
			listHeightCalculated = true;
			return false;
		}
	}

	@Override
	public void fragmentBecameVisible()
	{
		Log.e("fragmentBecameVisible", "fragmentBecameVisible");
		try
		{
			// Empties the old rows before reloading, so stale apps are not shown while new data
			// loads.
			if (phoneBoosterAdapter != null)
			{
				listDataHeaderPhoneBoost.clear();
				listDataChildPhoneBoost.clear();
				phoneBoosterAdapter.notifyDataSetChanged();
			}
			Utils.getMemoryBoostFilesFromRunningApps(getActivity(), this);
			setPhoneBoostData();

		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		// Runs even if the reload throws.
		clearTemperatureNotification();
	}

	/**
	 * Sum of the selected app sizes, in the units Utils.getCalculatedSize formats; set to 0 by a
	 * boost or by clearing the group.
	 */
	private double mTotalMemToClean = 0;

	public double getSelectedItemSize()
	{
		return mTotalMemToClean;
	}

	/**
	 * Opens the completion screen with the title, the cleaned amount and its unit as extras.
	 */
	public void navigateToCleanAndBoostComplete(String title, String cleaned, String cleanedSizePrefix)
	{
		Intent intent = new Intent(getActivity(), CleanAndBoostCompleteActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("cleaned", cleaned);
		intent.putExtra("cleanedSizePrefix", cleanedSizePrefix);
		startActivity(intent);
	}

}
