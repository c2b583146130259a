/*
 * Builds the home dashboard, which shows storage and RAM usage and a cleaned-size total, and sends
 * taps on to other screens. onCreateView inflates the layout and adjusts shared chrome from the
 * base class. It then binds and fills the views through setHomeFragment and setData, and registers
 * click listeners. onActivityCreated runs afterwards and replaces the cleaned-size text. The
 * storage figures read in setData are kept in fields so navigateToSaveSpaceScreen can forward
 * them, and onClick debounces taps and collapses the drop-down menu before acting on the tapped
 * view.
 */
package com.calbevia.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbevia.antivirus.core.ScanActivity;
import com.calbevia.app.common.PREFS;
import com.calbevia.app.utils.AnimationUtils;
import com.calbevia.app.utils.Utils;
import com.calbevia.app.views.SineWaveView;
import com.cytario.phoneboost.CreateGameFolderFragment;
import com.cytario.phoneboost.PhoneBoosterFragment;

import hb.com.calbevia.app.R;

import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private View mRootView;
    SineWaveView mRamSineWave, mStorageSineWave;

    private Layout mlayoutClean;
    private Layout mlayoutJunck;
    /**
     * Last time button is clicked.
     */
    private long mLastClickTime = 0;

    /**
     * Storage figures from setData, kept in the units Utils.getStorageUsage returns; mPercent is
     * the usage percentage truncated to an int and passed on to the save-space screen.
     */
    private float mUsedStorage, mTotalStorage;
    private int mPercent;
    private RelativeLayout mTotalLayt;
    TextView mRamPercent, mFreeRam, mTotalRam, mTxtToalCleaned, mStoragePercent, mTxtUsedStorage, mTxtTotalStorage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A "goto" argument of "phone bhoost" or "cpu cool" (case ignored) leads straight to the
        // phone-boost fragment either way; any other value leaves this fragment in place.
        if (getArguments() != null) {
            if (getArguments().getString("goto")
                    .equalsIgnoreCase("phone bhoost"))
                navigateToPhoneBoostFragment();
            else if (getArguments().getString("goto")
                    .equalsIgnoreCase("cpu cool"))
                navigateToPhoneBoostFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null root, so layout params from the container are not applied to the
        // root view.
        mRootView = inflater.inflate(R.layout.activity_pccleanerhome, null);
        // Order matters: setHomeFragment binds the views that setOnClickListeners then registers,
        // so running them the other way round would touch unset fields.
        setLayoutVisibilities();
        setHomeFragment();
        setOnClickListeners();
        return mRootView;
    }

    private void setLayoutVisibilities() {
        invisibleTopBar();
        showSpinner();
        hideSelectAllButton();
        hideAddButton();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so it overwrites the total-cleaned text that setData wrote
        // with the stored storage-saved value.
        mTxtToalCleaned.setText(Utils.getCalculatedSize(new PREFS(getActivity()).getStorageSaved(), false));
        hideProgressBar();
    }

    public String getForgroundPackageName(Context mContext) {
        ActivityManager mActivityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> mRunningTaskInfo = mActivityManager
                .getRunningTasks(1);
        // Only one running task is requested, the top one; if the list comes back empty the method
        // returns null instead of a package name.
        if (!mRunningTaskInfo.isEmpty()) {
            ActivityManager.RunningTaskInfo mTopActInfo = mRunningTaskInfo
                    .get(0);
            ComponentName mComponent = mTopActInfo.topActivity;

            Log.i("current package", mComponent.getPackageName());
            return mComponent.getPackageName();
        }
        return null;
    }

    private void setOnClickListeners() {
        mStorageSineWave.setOnClickListener(this);
        mRamSineWave.setOnClickListener(this);
        mTotalLayt.setOnClickListener(this);
        // The back button gets a context menu rather than a click listener, so a long press on it
        // opens the menu owned by this fragment.
        registerForContextMenu(getBackButton());
        getDropDownMenuHome().setOnClickListener(this);
        getDropDownMenuIcon().setOnClickListener(this);
    }

    private void setHomeFragment() {
        mRamPercent = (TextView) mRootView.findViewById(R.id.txtRamPercent);
        mFreeRam = (TextView) mRootView.findViewById(R.id.txtFreeRam);
        mTotalRam = (TextView) mRootView.findViewById(R.id.txtTotalRam);
        mTxtToalCleaned = (TextView) mRootView.findViewById(R.id.txtTodayCleaned);
        mStoragePercent = (TextView) mRootView.findViewById(R.id.txtStoragePercent);
        mTxtUsedStorage = (TextView) mRootView.findViewById(R.id.txtFreeStorage);
        mTxtTotalStorage = (TextView) mRootView.findViewById(R.id.txtTotalStorage);
        mRamSineWave = (SineWaveView) mRootView.findViewById(R.id.ramSineWave);
        mStorageSineWave = (SineWaveView) mRootView.findViewById(R.id.storageSineWave);
        mTotalLayt = (RelativeLayout) mRootView.findViewById(R.id.totalLyt);
        setData();
    }

    private void setData() {
        PREFS mPrefs = new PREFS(getActivity());
        mTxtToalCleaned.setText(Utils.getCalculatedSize(mPrefs.getTotalSizeCleaned(), false));
        float[] storageArray = Utils.getStorageUsage();
        // Index 2 holds the usage percentage, shown truncated toward zero, so 67.8 displays as 67.
        mStoragePercent.setText(String.valueOf((int) storageArray[2]));
        // A size of 1 or more is shown in GB, and a smaller one is multiplied by 1024 into MB, so
        // 0.5 becomes "512.00 MB".
        if (storageArray[0] >= 1.0f) {
            mTxtTotalStorage.setText(String.format("%.2f GB", storageArray[0]));
        } else {
            mTxtTotalStorage.setText(String.format("%.2f MB", (storageArray[0] * 1024)));
        }

        if (storageArray[1] >= 1.0f) {
            // The trailing " / " lets this label read as "used / total" beside the total label;
            // navigateToSaveSpaceScreen strips it off again.
            mTxtUsedStorage.setText(String.format("%.2f GB", storageArray[1]) + " / ");
        } else {
            mTxtUsedStorage.setText(String.format("%.2f MB", (storageArray[1] * 1024)) + " / ");
        }
        mUsedStorage = storageArray[1];
        mTotalStorage = storageArray[0];
        mPercent = (int) storageArray[2];


        // The helper gives the free share, so the displayed figure is the used share: 35 percent
        // free displays 65.
        int percent = 100 - Utils.getFreeRamPercentage(getActivity());
        mRamPercent.setText(String.valueOf(percent));
        double[] ramArray = Utils.getTotalRAM(getActivity());
        // Index 0 is the total RAM and index 1 the free RAM; both are cast to long before
        // formatting.
        mTotalRam.setText(Utils.getCalculatedSize((long) (ramArray[0]), false));
        mFreeRam.setText(Utils.getCalculatedSize((long) (ramArray[1]), false) + " / ");

    }

    @Override
    public void onClick(View v) {
        // Taps less than 1000 ms after the last accepted tap are dropped: with an accepted tap at
        // 5000, a tap at 5600 is ignored and one at 6100 goes through.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        // The stamp changes only on accepted taps, so a burst of rapid taps does not keep
        // extending the blocked window.
        mLastClickTime = SystemClock.elapsedRealtime();
        hideTopDropDownInstantly(v);

        // Only the storage wave has an action; taps on the other registered views just pass the
        // debounce and collapse the menu.
        switch (v.getId()) {
            case R.id.storageSineWave:
                navigateToSaveSpaceScreen();
                break;
        }
    }

    private void navigateToBatteyBosterApplication() {
        // Launches the named package if it is installed, otherwise opens its store page through an
        // ACTION_VIEW intent.
        if (Utils.isAppInstalled("com.batterybooster.app", getActivity())) {
            Utils.LaunchApplication("com.batterybooster.app", getActivity());
        } else {
            Intent mIntent = new Intent(Intent.ACTION_VIEW);
            mIntent.setData(Uri
                    .parse("https://play.google.com/store/apps/details?id=com.batterybooster.app"));
            startActivity(mIntent);
        }
    }

    public void hideTopDropDownInstantly(View v) {
        // Collapses with a 10 ms animation only when the menu is visible, so a hidden menu is left
        // untouched.
        if (getDropDownMenuHome().getVisibility() == View.VISIBLE) {
            AnimationUtils.expandCollapse(getDropDownMenuHome(), false, 10);
        }
    }

    private void showDropDownMenuHome() {
        // Toggles the menu with a 300 ms animation: it expands when GONE and collapses in any
        // other state.
        if (getDropDownMenuHome().getVisibility() == View.GONE) {
            AnimationUtils.expandCollapse(getDropDownMenuHome(), true, 300);
        } else {
            AnimationUtils.expandCollapse(getDropDownMenuHome(), false, 300);
        }
    }

    private void navigateToCreateGameFolder() {
        CreateGameFolderFragment mCreateGameFolderFragment = new CreateGameFolderFragment();
        replaceFragment(mCreateGameFolderFragment, true);
    }

    private void navigateToAppManager() {
        AppManagerFragment mAppManagerFragment = new AppManagerFragment();
        replaceFragment(mAppManagerFragment, true);

    }

    private void navigateAntiViruesFragment() {
        Intent intent = new Intent(getActivity(), ScanActivity.class);
        getActivity().startActivity(intent);
        // Called right after startActivity, so the scan screen opens with the slide animations
        // instead of the default transition.
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
    }


    private void navigatetoJunkFragment() {
    }

    private void navigateToPhoneBoostFragment() {
        showProgressBar();
        PhoneBoosterFragment mPhoneBoosterFragment = new PhoneBoosterFragment();
        replaceFragment(mPhoneBoosterFragment, true);
    }

    private void navigateToSaveSpaceScreen() {
        Intent mSaveSpaceIntent = new Intent(getActivity(), SaveSpaceFragment.class);
        // Values are read back from the labels, so they carry the GB/MB unit text; a used label of
        // "12.34 GB / " is passed as "12.34 GB".
        mSaveSpaceIntent.putExtra("total_storage", mTxtTotalStorage.getText().toString());
        mSaveSpaceIntent.putExtra("percent", mPercent);
        mSaveSpaceIntent.putExtra("used_storage", (mTxtUsedStorage.getText().toString()).replace("/", "").trim());
        startActivity(mSaveSpaceIntent);

    }
}
