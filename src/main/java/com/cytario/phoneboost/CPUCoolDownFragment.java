/*
 * Runs the CPU cooler screen: it shows the temperature and an app list handed over by
 * PhoneBoosterFragment, and on "clean" it records a lowered temperature and leaves the screen.
 * onCreateView builds the views and starts a native ad load, and onAdLoaded reveals the ad.
 * onActivityCreated takes the handed-over lists once and rebuilds them into one group via setData.
 * checkAlreadyCleaned then switches between the list UI and the "just optimized" UI, based on the
 * temperatureCooled preference. onClick on the clean button runs coolCPUTemp, which resets the
 * alarm service, writes preferences, clears the listed files, animates the rows away and goes back
 * after 500 ms.
 */
package com.cytario.phoneboost;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.calbevia.app.MainFragment;
import com.calbevia.app.adapters.CPUTemperatureAdapter;
import com.calbevia.app.common.PREFS;
import com.calbevia.app.common.model.DataModel;
import com.calbevia.app.common.model.Header;
import com.calbevia.app.services.AlarmReceiver;
import com.calbevia.app.services.CPUChkAlarmService;
import com.calbevia.app.utils.PopUtils;
import com.calbevia.app.utils.Utils;
import com.calbevia.app.views.AnimatedExpandableListView;

import hb.com.calbevia.app.R;

import java.util.HashMap;
import java.util.List;

/**
 * Class extends from the {@link MainFragment}.This is responsible to scan
 * the device for CPU cooling.
 */

public class CPUCoolDownFragment extends MainFragment implements View.OnClickListener, AdListener {

    private View mRootView;
    private AnimatedExpandableListView mlvExpandable;
    private TextView mTemerature, btnClean, txtSpaceValue,
            txtJustOptimized;

    private CPUTemperatureAdapter cpuTempAdapter;

    private ImageView imgJustOptimized;
    private PREFS mPrefs;

    private List<Object> listDataHeader;
    private HashMap<Object, List<Object>> listDataChild;

    private Handler mHandler;
    private Runnable mTask;
    private NativeAd nativeAd;

    private LinearLayout adCPUCooler, llad_CPUCooler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.cpu_cooldown_lyt, null);
        showTopBar();
        // Reset on every screen open. coolCPUTemp sets this flag back to true when the user
        // cleans.
        new PREFS(getActivity()).setCoolDownClicked(false);
        setHeaderTitle(getActivity().getString(R.string.cpu_cooler));
        setReferences();
        setOnClickListeners();
        showAdvertisement();

        return mRootView;
    }

    /**
     * method to check if CPU is already cooled or not
     */
    private void checkAlreadyCleaned() {
        PREFS prefs = new PREFS(getActivity());

        // temperatureCooled is written true by coolCPUTemp. The cooled branch hides the list views
        // with INVISIBLE, so they keep their space, while the other branch removes the optimized
        // image and label with GONE.
        if (prefs.getTemperatureCooled()) {
            //Hide the content UI and Show that CPU temperature is cooled
            mlvExpandable.setVisibility(View.INVISIBLE);
            btnClean.setVisibility(View.INVISIBLE);
            txtSpaceValue.setVisibility(View.INVISIBLE);
            imgJustOptimized.setVisibility(View.VISIBLE);
            txtJustOptimized.setVisibility(View.VISIBLE);
            mTemerature.setVisibility(View.INVISIBLE);
        } else {
            mTemerature.setVisibility(View.VISIBLE);
            mlvExpandable.setVisibility(View.VISIBLE);
            btnClean.setVisibility(View.VISIBLE);
            txtSpaceValue.setVisibility(View.VISIBLE);
            imgJustOptimized.setVisibility(View.GONE);
            txtJustOptimized.setVisibility(View.GONE);
        }
    }

    private void showAdvertisement() {
        try {
            llad_CPUCooler = (LinearLayout) mRootView.findViewById(R.id.llad_CPUCooler);
            // The ad container starts hidden and only onAdLoaded makes it visible, so a failed or
            // missing ad leaves no empty box.
            llad_CPUCooler.setVisibility(View.GONE);
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a non-null root, inflate attaches the layout to llad_CPUCooler and returns that
            // root, so adCPUCooler refers to the same container.
            adCPUCooler = (LinearLayout) inflater.inflate(R.layout.facebook_adview, llad_CPUCooler);
            nativeAd = new NativeAd(getActivity(), "YOUR_NATIVE_AD_PLACEMENT_ID");
            nativeAd.setAdListener(this);
            nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
        } catch (Exception e) {
            // Any failure while setting up the ad is printed, and the screen carries on without an
            // ad.
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The identity check limits this to the ad this fragment created. unregisterView clears
        // any earlier view registration before PopUtils fills the container.
        if (nativeAd != null && nativeAd == ad) {
            nativeAd.unregisterView();
            //  inflate nativeAd here.
            PopUtils.inflateAd(nativeAd, adCPUCooler, getActivity());
            llad_CPUCooler.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    /**
     * Errors are ignored, so the ad container simply stays GONE.
     */
    @Override
    public void onError(Ad ad, AdError error) {
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null && mTask != null) {
            mHandler.removeCallbacks(mTask);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The static lists are consumed once: they are nulled right after copying, so a recreated
        // screen takes the else branch and cpuTempAdapter stays null.
        if (PhoneBoosterFragment.listDataHeaderPhoneBoostStatic != null && PhoneBoosterFragment.listDataChildPhoneBoostStatic != null) {
            listDataHeader = PhoneBoosterFragment.listDataHeaderPhoneBoostStatic;
            listDataChild = PhoneBoosterFragment.listDataChildPhoneBoostStatic;

            PhoneBoosterFragment.listDataChildPhoneBoostStatic = null;
            PhoneBoosterFragment.listDataHeaderPhoneBoostStatic = null;

            setData();
            checkAlreadyCleaned();

        } else {
            checkAlreadyCleaned();
        }
    }

    private void setData() {
        // Requires at least two headers. The first header's child list must start with a DataModel
        // carrying the device temperature, and the second entry must be a Header holding the app
        // list and its total size.
        mTemerature.setText(String.valueOf((((DataModel) listDataChild.get(listDataHeader.get(0)).get(0)).getDeviceTemp())));
        Header temperatureHeader = new Header();
        temperatureHeader.setTitle(getActivity().getString(R.string.cool_the_cpu_further));
        temperatureHeader.setIcon(R.drawable.icn_big_file);
        temperatureHeader.setAppInformationsArrayList(((Header) listDataHeader.get(1)).getAppInformationsArrayList());
        temperatureHeader.setTotalSize(((Header) listDataHeader.get(1)).getTotalSize());

        // These are the same list and map objects that were handed over, so clearing them empties
        // the shared structures in place.
        listDataHeader.clear();
        listDataChild.clear();

        listDataHeader.add(temperatureHeader);
        // The result is a single group, keyed by the new header, whose children are the app list
        // taken from the old second header.
        listDataChild.put(listDataHeader.get(0), temperatureHeader.getAppInformationsArrayList());

        cpuTempAdapter = new CPUTemperatureAdapter(getActivity(), listDataHeader, listDataChild);
        mlvExpandable.setAdapter(cpuTempAdapter);

        mlvExpandable.expandGroup(0);
        // Clean is enabled at full opacity only when the group has children; with none it is
        // disabled and dimmed to 0.4.
        if (cpuTempAdapter.getRealChildrenCount(0) > 0) {
            btnClean.setEnabled(true);
            btnClean.setAlpha(1.0f);
        } else {
            btnClean.setEnabled(false);
            btnClean.setAlpha(0.4f);
        }
    }


    /**
     * Initializing the references
     */
    private void setReferences() {

        mPrefs = new PREFS(getActivity());
        // The temperature is shown in the view whose id is txtRamPercent.
        mTemerature = (TextView) mRootView.findViewById(R.id.txtRamPercent);
        mlvExpandable = (AnimatedExpandableListView) mRootView.findViewById(R.id.lvExpandable);
        btnClean = (TextView) mRootView.findViewById(R.id.btnClean);
        txtSpaceValue = (TextView) mRootView.findViewById(R.id.txtSpaceValue);
        imgJustOptimized = (ImageView) mRootView.findViewById(R.id.imgJustOptimized);
        txtJustOptimized = (TextView) mRootView.findViewById(R.id.lblJustOptimized);
    }


    private void setOnClickListeners() {
        btnClean.setOnClickListener(this);
        getBackButton().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClean:
                // Exceptions from the cooling steps are only printed, so a failed clean leaves the
                // user on the screen without a message.
                try {
                    coolCPUTemp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btnBack:
                onBackClicked();
                break;
        }
    }


    /**
     * Order of steps: cancel and restart the alarm service, record the click and time, clear the
     * files, mark as cooled, store the new temperature, schedule the return, then animate the
     * rows.
     */
    private void coolCPUTemp() {
        //Stop repeatedly running AlarmService
        resetAlarmService();

        mPrefs.setCoolDownClicked(true);
        mPrefs.setRamClearedTimeMillis(System.currentTimeMillis());

        // A screen made again after the lists were handed over has no list to clear.
        if (cpuTempAdapter != null)
            Utils.clearMemoryAllFiles((Header) cpuTempAdapter.getGroup(0), getActivity());
        mPrefs.setTemperatureCooled(true);

        //Reset the CPU temperature to 'minus' the temperature
        int currentTemp = Utils.getDeviceTemperature(getActivity());
        int cooldDownTemp;

        // The reduction depends on the current temperature band. For example, at 47 the value
        // comes from getRandNumb(10, 12); if that returns 11, the stored temperature is 36. At 38
        // the range is 1 to 5.
        if (currentTemp >= 50) {
            cooldDownTemp = Utils.getRandNumb(12, 15);
        } else if (currentTemp < 50 && currentTemp >= 45) {
            cooldDownTemp = Utils.getRandNumb(10, 12);
        } else if (currentTemp < 45 && currentTemp >= 40) {
            cooldDownTemp = Utils.getRandNumb(5, 7);
        } else {
            cooldDownTemp = Utils.getRandNumb(1, 5);
        }

        mPrefs.setCPUTemp(currentTemp - cooldDownTemp);

        // This Handler uses the calling thread's looper, the UI thread here. It leaves the screen
        // 500 ms later, while the staggered row animations play.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                onBackClicked();
            }
        }, 500);

        if (cpuTempAdapter != null)
            removeItemsWithAnimation();
    }


    private void resetAlarmService() {
        Intent intentsOpen = new Intent(getActivity().getApplicationContext(), AlarmReceiver.class);
        intentsOpen.setAction(AlarmReceiver.ALARM_ACTION);
        // An alarm is matched by receiver class, action and request code. Rebuilding this
        // PendingIntent therefore lets cancel reach any alarm registered with that same
        // combination.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity().getApplicationContext(),
                CPUChkAlarmService.CPU_RAM_CHK_NOTIFICATION_ID,
                intentsOpen, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getActivity().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        pendingIntent.cancel();
        alarmManager.cancel(pendingIntent);

        // After cancelling, CPUChkAlarmService is started again.
        getActivity().startService(new Intent(getActivity().getApplicationContext(), CPUChkAlarmService.class));
    }

    private void removeItemsWithAnimation() {

        // Each row's animation starts 40 ms after the previous one: offsets 0, 40, 80 and so on.
        int startOffset = 0;

        // Visible row 0 is skipped. The loop walks visible rows 1 up to the group's child count,
        // so with three children it animates rows 1, 2 and 3.
        for (int i = 1; i <= cpuTempAdapter.getRealChildrenCount(0); i++) {
            final View listItemView = mlvExpandable.getChildAt(i);

            try {
                Animation animation;
                animation = AnimationUtils.loadAnimation(getActivity(), R.anim.remove_row);
                animation.setStartOffset(startOffset);

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hiding the row at the end keeps it from reappearing once the removal
                        // animation finishes.
                        listItemView.setVisibility(View.INVISIBLE);
                    }
                });

                listItemView.startAnimation(animation);
                startOffset += 40;
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

    }
}
