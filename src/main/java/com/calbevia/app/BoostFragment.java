/*
 * Runs the phone-boost screen: RAM gauges, an expandable list, and a grid of saved games. The list
 * always has a CPU-temperature group. It also has a running-apps group whose entries can be
 * selected for clearing, unless the last boost was under CPU_CHK_TEMP_TIME minutes ago. The
 * MemoryBoostCallBack result reaches onDataLoaded, which rebuilds the list. The selection handlers
 * keep the header's check state, its selected count and the Boost label in step with the adapter.
 * Boosting stores a timestamp in PREFS, which list building and the cooler navigation both read,
 * and the shared itemPos field links gallery taps, popup actions, onResume and game launching.
 */
package com.calbevia.app;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbevia.app.adapters.GamesGalleryAdapter;
import com.calbevia.app.adapters.PhoneBoosterAdapter;
import com.calbevia.app.common.PREFS;
import com.calbevia.app.common.model.DataModel;
import com.calbevia.app.common.model.Header;
import com.calbevia.app.common.model.RunningApplicationInfoModel;
import com.calbevia.app.database.GameBoost;
import com.calbevia.app.interfaces.AdapterItemClicked;
import com.calbevia.app.interfaces.ExpandableItemCheckCallBack;
import com.calbevia.app.interfaces.MemoryBoostCallBack;
import com.calbevia.app.services.AlarmReceiver;
import com.calbevia.app.services.CPUChkAlarmService;
import com.calbevia.app.utils.AnimationUtils;
import com.calbevia.app.utils.Utils;
import com.calbevia.app.views.AnimatedExpandableListView;
import com.calbevia.app.views.CircularProgressBar;
import com.calbevia.app.views.SineWaveView;

import hb.com.calbevia.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements several callback interfaces, so the adapters, popups and loaders all report back into
 * this one fragment, which owns the shared list and gallery state.
 */
public class BoostFragment extends BaseFragment implements View.OnClickListener,
        SensorEventListener, MemoryBoostCallBack, ExpandableItemCheckCallBack,
        ExpandableListView.OnGroupClickListener, AdapterView.OnItemClickListener, AdapterItemClicked {
    /**
     * A window in whole minutes, compared against getTimeDifference: while fewer minutes than this
     * have passed since the last boost, the running-apps group is left out and Boost stays
     * disabled.
     */
    private static final long CPU_CHK_TEMP_TIME = 5;

    // Application fields

    private View mRootView;
    /**
     * Maps each group key (the Header object added to listDataHeader) to its children: the CPU
     * DataModel for group 0 and the running-app entries for group 1.
     */
    private HashMap<Object, List<Object>> listDataChild;
    /**
     * Holds one Header when inside the boost window and two otherwise; several methods test size()
     * == 2 to learn whether the running-apps group exists.
     */
    private List<Object> listDataHeader;
    private PhoneBoosterAdapter phoneBoosterAdapter;
    private AnimatedExpandableListView mlvExpandable;
    private DataModel mMemoryBoostModel;
    private CircularProgressBar mRamCircularProgressbar;
    private TextView btnClean, mFreeRam, mRamPercent, mSuggestedMemoryForCleaning, mSizeNotation, mTotalRam;
    private TextView mCreateGameFolderTxtVw;
    private SineWaveView mRamSineWave;
    private ImageView mImgGreen;
    private PopupWindow appPopUp, appPopUpCreateFolder, appPopUpWithOutUnistall;
   


    private PREFS mPrefs;
    private Runnable job;
    private Handler mHandler;

    /**
     * Running size of what is selected for clearing; it is reset to 0 after a boost and is
     * recomputed from the adapter after each child toggle.
     */
    private double mTotalMemToClean = 0.0;
    private GridView mGameGridView;
    /**
     * The hosting Activity, captured in setReferences and used later by the two-list onDataLoaded
     * callback.
     */
    private Context context;
    
    private GamesGalleryAdapter mGameGalleryAdater;
    /**
     * Rows read from the GameBoost store; each ContentValues carries at least "package_name" and
     * "app_size" as read elsewhere in this class.
     */
    private List<ContentValues> mGameBoostApplications;
    private ImageView mImgIcn;
    /**
     * Index of the gallery tile last tapped or long-pressed; the popup actions, onResume's
     * uninstall check and game launching all act on this index, so it must be set before any of
     * them runs.
     */
    private int itemPos = 0;
    /** Set by a tap on a game tile: the next running-apps load then opens that game. */
    private boolean mOpenGameOnLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated before setReferences runs, because every findViewById there searches this root.
        mRootView = inflater.inflate(R.layout.fragment_boost, container, false);

        showProgressBar();
        showTopBar();
        showSpinner();
        setHeaderTitle(getActivity().getString(R.string.phone_boost));
        // setReferences must precede setOnClickListeners, since the listeners are attached to the
        // views and popups it creates.
        setReferences();
        setOnClickListeners();
        return mRootView;

    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	//CLEAR THE NOTIFICATION
    	clearTemperatureNotification();
    	
    	 // The gallery's last cell is the add-games tile (see onItemClick), so it is excluded. For
    	 // any other tile whose package is no longer installed, for example after the uninstall
    	 // popup action, its recorded size is credited as storage saved and the tile is dropped.
    	 // mGameGalleryAdater is created in onActivityCreated, which the lifecycle runs before
    	 // onResume.
    	 if(!Utils.isAppInstalled(mGameGalleryAdater.getPackageNameAt(itemPos), getActivity())
    			 && (mGameGalleryAdater.getCount()-1) != itemPos) {
    		 	ContentValues contentValues = mGameGalleryAdater.getItem(itemPos);
    			// "app_size" is parsed as a long only when non-empty, so a blank size just skips
    			// the storage credit.
    			if(!TextUtils.isEmpty(contentValues.get("app_size").toString())){
    				new PREFS(getActivity()).setStorageSaved(Long.parseLong(contentValues.get("app_size").toString()));
    			}
    			mGameGalleryAdater.removeItem(mGameGalleryAdater.getItem(itemPos));
		}
	}
    
    /**
     * Clears the CPU temperature notifications
     */
    private void clearTemperatureNotification() {
		// Cancels both notification IDs each time the screen resumes, so an alert the user has
		// already acted on by opening this screen goes away.
		NotificationManager nMgr = (NotificationManager) getActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		nMgr.cancel(AlarmReceiver.NOTIFICATION_ID_CPU_TEMP);
		nMgr.cancel(AlarmReceiver.NOTIFICATION_ID_MEMORY);
	}
    
    private void setExpandableListForPhoneBoost() {
        // The header list and the child map are rebuilt from scratch on every load, so entries
        // from an earlier load never carry over.
        listDataHeader = new ArrayList<Object>();
        listDataChild = new HashMap<Object, List<Object>>();
        
      //Setup CPU UI SET
        Header header=new Header();
        header.setId(0);
        header.setTitle(getActivity().getString( R.string.cpu_temperature));
        header.setIcon(R.drawable.icn_big_file);
		
        // Adding child data
        List<Object> deviceTemp = new ArrayList<Object>();
        // This one DataModel is the CPU group's only child; it is added to deviceTemp before its
        // temperature may be overwritten below, and the list sees that later value because it
        // holds the same object.
        DataModel mDatamodel = new DataModel();
        
        PREFS prefs = new PREFS(getActivity());
        mDatamodel.setDeviceTemp(prefs.getCPUTemp());
        mDatamodel.setTitle(getActivity().getString(R.string.cpu_cooler));
        deviceTemp.add(mDatamodel);
         
        
        listDataHeader.add(header);
        listDataChild.put(listDataHeader.get(0), deviceTemp);

        // The running-apps group is built only outside the boost window. Example: a boost 4
        // minutes 59 seconds ago gives 299000 / 60000 = 4, which is under 5, so only the CPU group
        // is shown and Boost is disabled. At 300000 ms the difference is 5 and both groups are
        // built.
        if(!(mPrefs.getRamClearedTimeMillis() != 0 && getTimeDifference(mPrefs.getRamClearedTimeMillis()) < CPU_CHK_TEMP_TIME)){

        //Setup CPU UI SET
        mDatamodel.setDeviceTemp(Utils.getDeviceTemperature(getActivity()));
        // Outside the window the live device temperature replaces the stored one, and the cooled
        // flag that coolCPUTemp sets is cleared.
        mPrefs.setTemperatureCooled(false);
        
      //Setup Memory UI SET
        Header mMemoryBoost=new Header();
        
        mMemoryBoost.setId(1);
        mMemoryBoost.setTitle(getActivity().getString(R.string.running_apps));
        mMemoryBoost.setTotalSize(mMemoryBoostModel.getTotalSize());
        mMemoryBoost.setIcon(R.drawable.icn_app_catch);

        mMemoryBoost.setAppInformationsArrayList(mMemoryBoostModel.getMemoryBoostList());
        // Every running app starts out counted as selected, and the header is checked only when
        // that list is non-empty.
        mMemoryBoost.setNumberItemsSelected(mMemoryBoostModel.getMemoryBoostList().size());

        if (mMemoryBoostModel.getMemoryBoostList().size() > 0) {
            mMemoryBoost.setChecked(true);
        } else {
            mMemoryBoost.setChecked(false);
        }

        listDataHeader.add(mMemoryBoost);
        listDataChild.put(listDataHeader.get(1),mMemoryBoostModel.getMemoryBoostList());
        } else {
            disableCleanButton();
        }

        phoneBoosterAdapter = new PhoneBoosterAdapter(getActivity(), listDataHeader, listDataChild, this);
        // setting list adapter
        mlvExpandable.setAdapter(phoneBoosterAdapter);

        // Group 0 always exists, so it is expanded unconditionally; the height is measured between
        // the two expands so the first pass already includes its children.
        mlvExpandable.expandGroupWithAnimation(0);
        
        setListViewHeightBasedOnItems(mlvExpandable);

        if (listDataHeader.size() == 2) {
            mlvExpandable.expandGroupWithAnimation(1);

        }
        setListViewHeightBasedOnItems(mlvExpandable);
        // Re-measures after 500 ms, once the expand animations have laid out their rows, then
        // scrolls back to the top. Both branches make the same call.
        mlvExpandable.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (listDataHeader.size() == 2) {
                    setListViewHeightBasedOnItems(mlvExpandable);
                } else {
                    setListViewHeightBasedOnItems(mlvExpandable);
                }
                
            	mlvExpandable.smoothScrollBy(0, 0);
            	mlvExpandable.setSelection(0);
            }
        }, 500);

        // Repeats the window test so the bottom labels match the groups built above. Inside the
        // window everything shows zero; otherwise the model's total size drives the label, the
        // button state and mTotalMemToClean.
        if (mPrefs.getRamClearedTimeMillis() != 0 && getTimeDifference(mPrefs.getRamClearedTimeMillis()) < CPU_CHK_TEMP_TIME) {

            btnClean.setText("Boost " + Utils.getCalculatedSize(0, false));
            disableCleanButton();
            mTotalMemToClean = 0;
            // The first regex keeps only digits and the second drops digits and dots, splitting a
            // size string such as "12 MB" into "12" for the big number and " MB" for the unit
            // label.
            mSuggestedMemoryForCleaning.setText(Utils.getCalculatedSize(0).replaceAll("[\\D]", ""));
            mSizeNotation.setText(Utils.getCalculatedSize(0).replaceAll("[0-9.]", ""));

        } else {
            btnClean.setText("Boost " + Utils.getCalculatedSize(mMemoryBoostModel.getTotalSize(), false));
            if (mMemoryBoostModel.getTotalSize() > 0) {
                enableCleanButton();
            } else {
                disableCleanButton();
            }
            mTotalMemToClean = mMemoryBoostModel.getTotalSize();

            mSuggestedMemoryForCleaning.setText(Utils.getCalculatedSize(mMemoryBoostModel.getTotalSize()).replaceAll("[\\D]", ""));
            mSizeNotation.setText(Utils.getCalculatedSize(mMemoryBoostModel.getTotalSize()).replaceAll("[0-9.]", ""));
        }

    }


    private void setReferences() {

        // mPrefs is assigned first because setData, called at the end of this method, and later
        // handlers read it.
        mPrefs = new PREFS(getActivity());
        mlvExpandable = (AnimatedExpandableListView) mRootView.findViewById(R.id.lvExpandable);
        btnClean = (TextView) mRootView.findViewById(R.id.btnClean);
        mFreeRam = (TextView) mRootView.findViewById(R.id.txtFreeRam);
        mRamPercent = (TextView) mRootView.findViewById(R.id.txtStartScan);

        mSuggestedMemoryForCleaning = (TextView) mRootView.findViewById(R.id.txtRamPercent);
        mSizeNotation = (TextView) mRootView.findViewById(R.id.txtSpaceValue);

        mTotalRam = (TextView) mRootView.findViewById(R.id.txtTotalRam);

        mRamSineWave = (SineWaveView) mRootView.findViewById(R.id.ramSineWave);
        mImgGreen = (ImageView) mRootView.findViewById(R.id.imgGreen);
        
        mImgIcn = (ImageView) mRootView.findViewById(R.id.imgIcn);

        context = getActivity();
        mGameBoostApplications = new ArrayList<ContentValues>();

        mGameGridView = (GridView) mRootView.findViewById(R.id.gameList);
        
        // All three popups are built once here and reused; onClick dismisses every one of them
        // before acting on a choice.
        appPopUp = popupDisplay();
        appPopUpCreateFolder = popupCreateFolder();
        appPopUpWithOutUnistall = Utils.popupDisplayWithOutUninstall(getActivity(), this); 

        mCreateGameFolderTxtVw = (TextView) mRootView.findViewById(R.id.txtCreateGameFolder);

        mRamCircularProgressbar = (CircularProgressBar) mRootView.findViewById(R.id.circularProgressRam);

        // Starts the gauge animation 100 ms later, after the view has had a chance to attach. The
        // 3000 ms overshoot animation is run by CircularProgressBar.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mRamCircularProgressbar.startAnimation(3000, new OvershootInterpolator());

            }
        }, 100);
        
        // Runs last because it writes to mTotalRam, mFreeRam, mRamCircularProgressbar and
        // mRamSineWave, which are all looked up above.
        setData();



    }
    
    private PopupWindow popupCreateFolder(){
    	PopupWindow popupWindow = new PopupWindow(getActivity());
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.create_game_folder_popup, null);
        TextView tvCreateFolder = (TextView) view.findViewById(R.id.tvCreateFolder); 

        // The fragment is the click listener, but onClick has no case for tvCreateFolder, so a tap
        // there only dismisses the popups.
        tvCreateFolder.setOnClickListener(this);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        return popupWindow;
    }

    private PopupWindow popupDisplay() {
        PopupWindow popupWindow = new PopupWindow(getActivity());

        // inflate your layout.
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.gameboost_menu, null);
        TextView rename = (TextView)view.findViewById(R.id.lblRemove);
        TextView details = (TextView)view.findViewById(R.id.lblDetails);
        // The details entry is hidden; only remove and uninstall stay visible, and onClick handles
        // each through the shared itemPos.
        details.setVisibility(View.GONE);
        TextView uninstall = (TextView)view.findViewById(R.id.lblUnistall);
        
        rename.setOnClickListener(this);
        details.setOnClickListener(this);
        uninstall.setOnClickListener(this);
        

        // Set content view
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);

        return popupWindow;
    }
    
    private void setData() {
        PREFS prefs = new PREFS(getActivity());
        // Converts free RAM into used RAM. Example: 20 percent free gives 80 percent used, which
        // is above 75, so the gauge and the wave turn red; 30 percent free gives 70 and they stay
        // green.
        final int ramPercent = 100 - Utils.getFreeRamPercentage(getActivity());
        double totalFreeRam[] = Utils.getTotalRAM(getActivity());
        // getTotalRAM returns an array read here as [total, free]; each value is cast to long
        // before formatting.
        mTotalRam.setText(Utils.getCalculatedSize((long) totalFreeRam[0], false));
        mFreeRam.setText(Utils.getCalculatedSize((long) totalFreeRam[1], false) + " / ");
        mRamCircularProgressbar.setProgress(ramPercent);
        mRamSineWave.startAnimation(ramPercent);

        if (ramPercent > 75) {
            mRamCircularProgressbar.displayColor(getResources().getColor(R.color.floating_red));
            mRamSineWave.displayColor(getResources().getColor(R.color.floating_red));
        } else {
            mRamCircularProgressbar.displayColor(getResources().getColor(R.color.floating_green));
            mRamSineWave.displayColor(getResources().getColor(R.color.floating_green));
        }

    }

    /**
     * Gets the minutes passed since the given time
     */
    private long getTimeDifference(long oldTime) {
        // Integer division truncates to whole minutes, so 119999 ms since oldTime counts as 1
        // minute.
        return ((System.currentTimeMillis() - oldTime) / 60000);

    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The gallery adapter is created here rather than in onCreateView; onResume and the click
        // handlers depend on it existing by the time they run.
        getGameBoostApps();

    }

    private void getGameBoostApps() {
        
        GameBoost gameBoost = new GameBoost(getActivity());
        
        // The fetched rows back the grid adapter, which also treats its final position as the
        // add-games tile.
        mGameBoostApplications = gameBoost.getAllApps();
        mGameGalleryAdater = new GamesGalleryAdapter(mGameBoostApplications, getActivity(),this);
        mGameGridView.setAdapter(mGameGalleryAdater);
        
    }

    private void setOnClickListeners() {
        // The back button and drop-down views come from BaseFragment; all clicks are routed to
        // onClick.
        getBackButton().setOnClickListener(this);
        btnClean.setOnClickListener(this);

        mlvExpandable.setOnGroupClickListener(this);
        getDropDownMenuPhone().setOnClickListener(this);
        getDropDownMenuIcon().setOnClickListener(this);
        mRamCircularProgressbar.setOnClickListener(this);
        // A short tap on a grid tile goes to onItemClick; the adapter reports menu taps separately
        // through onItemClicked.
        mGameGridView.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
    	// Every click first closes any open popup, so a menu choice never leaves a popup on
    	// screen.
    	appPopUp.dismiss();
    	appPopUpCreateFolder.dismiss();
    	appPopUpWithOutUnistall.dismiss();
        switch (v.getId()) {

            case R.id.btnBack:
                onBackClicked();
                hideTopDropDownInstantly();

                break;

            case R.id.topMenu:

                showDropDownMenu();
                break;

            case R.id.btnClean:
                hideTopDropDownInstantly();
                coolCPUTemp();
                
                break;
                
            case R.id.lblUnistall:
                
                // Acts on itemPos as set by onItemClicked; if the package really disappears,
                // onResume removes its tile the next time the screen resumes.
                Utils.UninstallApplicaiton(mGameGalleryAdater.getPackageNameAt(itemPos),getActivity());
                break;
                
            case R.id.lblRemove:
            	removeAppAt(itemPos);
            	break;
            
			default:
                break;
        }

    }
    
    private void removeAppAt(int itemPos){
        GameBoost gameBoost = new GameBoost(getActivity());
        // Deletes the game from the GameBoost store by package name, then drops the same tile from
        // the adapter. The parameter shadows the itemPos field.
        gameBoost.removeItemAt(getActivity(),mGameGalleryAdater.getPackageNameAt(itemPos));
        mGameGalleryAdater.removeItem(mGameGalleryAdater.getItem(itemPos));
    }

    /**
     * Toggles the top drop down menu.
     */
    private void showDropDownMenu() {
        // A GONE menu is expanded and any other state is collapsed, each over 300 ms.
        if (getDropDownMenuPhone().getVisibility() == View.GONE) {
            AnimationUtils.expandCollapse(getDropDownMenuPhone(), true, 300);
        } else {
            AnimationUtils.expandCollapse(getDropDownMenuPhone(), false, 300);

        }
    }

    /**
     * Cools down the CPU Temperature
     */
    private void coolCPUTemp() {

        showProgressBar();

        // The timestamp is written first; from now on the list builder and the cooler navigation
        // treat the device as inside the boost window.
        mPrefs.setRamClearedTimeMillis(System.currentTimeMillis());

        //Reset the alarm timings
        resetAlarmService();
        
        // Uses group 1 directly, so this runs only when the running-apps group exists. Its apps
        // are passed to Utils.clearMemoryFiles and then removed from the adapter.
        Utils.clearMemoryFiles((Header) phoneBoosterAdapter.getGroup(1),getActivity());

        // remove running app group item
        Header selectedRunnginApps = (Header) phoneBoosterAdapter.getGroup(1);
        phoneBoosterAdapter.removeItems(selectedRunnginApps.getAppInformationsArrayList());

        btnClean.setText("Boost 0 MB");

        disableCleanButton();

        mTotalMemToClean = 0;

        mSuggestedMemoryForCleaning.setText(Utils.getCalculatedSize(0).replaceAll("[\\D]", ""));
        mSizeNotation.setText(Utils.getCalculatedSize(0).replaceAll("[0-9.]", ""));
        mPrefs.setCoolDownClicked(true);
        mPrefs.setTemperatureCooled(true);

        int currentTemp;
        int cooldDownTemp;

        currentTemp = Utils.getDeviceTemperature(getActivity());

        // Picks a temperature drop by band. Example: a reading of 47 falls in 45–49, so the drop
        // comes from getRandNumb(10, 12), and a drop of 11 stores 36. Readings under 40 use
        // getRandNumb(1, 5).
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

        // Collapses the running-apps group once it has no real children left, so no empty expanded
        // section remains.
        if (phoneBoosterAdapter.getRealChildrenCount(1) == 0) {
            mlvExpandable.collapseGroup(1);
        }
        
        // Updates the CPU group's single child in place with the stored temperature, and
        // notifyDataSetChanged redraws it.
        DataModel model = (DataModel) phoneBoosterAdapter.getChild(0, 0);
        model.setDeviceTemp(new PREFS(getActivity()).getCPUTemp());
        phoneBoosterAdapter.notifyDataSetChanged();
        
        hideProgressBar();

    }
    
    private void resetAlarmService(){

    	// Builds the broadcast PendingIntent from the same receiver, action and request code used
    	// for the CPU/RAM check alarm, so the alarm scheduled with it can be cancelled.
    	// CPUChkAlarmService is then started again.
    	Intent intentsOpen = new Intent(getActivity().getApplicationContext(), AlarmReceiver.class);
        intentsOpen.setAction(AlarmReceiver.ALARM_ACTION);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity().getApplicationContext(), CPUChkAlarmService.CPU_RAM_CHK_NOTIFICATION_ID, intentsOpen, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getActivity().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        pendingIntent.cancel();
        alarmManager.cancel(pendingIntent);
        

        getActivity().startService(new Intent(getActivity().getApplicationContext(), CPUChkAlarmService.class));

    
    }

    /**
     * Required by SensorEventListener; both sensor callbacks are empty.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onDataLoaded(DataModel datamodel) {

        // The model must be stored before the list is rebuilt, because
        // setExpandableListForPhoneBoost reads its sizes and running-app list.
        mMemoryBoostModel = datamodel;
        setExpandableListForPhoneBoost();
        
        // Only a load that follows a tap on a game opens it; the screen's own load opens none.
        if (mOpenGameOnLoad) {
            // The flag is cleared before launching, so a later reload will not open the game a
            // second time.
            mOpenGameOnLoad = false;
            openApplication(itemPos);
        }
        
        hideProgressBar();
    }
    
    private void openApplication(int position) {
    	
    	// Launches only when the package is still installed and the position is not the trailing
    	// add-games tile.
    	if(Utils.isAppInstalled(mGameGalleryAdater.getPackageNameAt(position), getActivity())
    			&& (mGameGalleryAdater.getCount()-1) != position) {
    		startActivity(getActivity().getPackageManager().getLaunchIntentForPackage(mGameGalleryAdater.getPackageNameAt(position)));
    	}
    	
    }

    /**
     * An interface overload with an empty body; only the DataModel and two-list variants do any
     * work.
     */
    @Override
    public void onDataLoaded() {    	
        
    }
    
    @Override
    public void onDataLoaded(ArrayList<Object> aryObj) {
    }

    private void gotoCPUCoolerFragment() {

        // Pass the list data only if RAM was not cleared within the last 5 minutes
        if (mPrefs.getRamClearedTimeMillis() != 0 && getTimeDifference(mPrefs.getRamClearedTimeMillis()) < CPU_CHK_TEMP_TIME) {

            startActivity(new Intent(getActivity(), CpuCoolDownLoadActivity.class));

        } else {

            Bundle parms = new Bundle();
            parms.putSerializable("header", (Serializable) listDataHeader);
            parms.putSerializable("child", listDataChild);

            Intent mIntent = new Intent(getActivity(), CpuCoolDownLoadActivity.class);
            setBundle(parms);
            startActivity(mIntent);

        }

    }

    @Override
    public void btnExpandableItemCheckClicked(View mImgView, int groupPosition) {

        // Group 0's check image opens the cooler screen after a delay; group 1's toggles every
        // running app at once.
        switch (groupPosition) {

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
    
    private void animateAndGotoCPUCoolerFrag(){
        // Hides this fragment and the top chrome for 5000 ms, then shows it again and navigates.
        // The runnable is stored in job so onPause can cancel it.
        getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();
        hideTopBar();
        hideSpinner();
        hideTopDropDownInstantly();
        
        job = new Runnable() {

            @Override
            public void run() {
                showSpinner();
                getActivity().getSupportFragmentManager().beginTransaction().show(BoostFragment.this).commit();
                gotoCPUCoolerFragment();
            }
        };

        mHandler = new Handler();
        mHandler.postDelayed(job, 5000);
    }

    private void selectctUnselectItems(View mImgView, int groupPosition) {

        // Toggles the header and then copies its state onto every child, so header and rows always
        // agree after a whole-group tap.
        Header header = (Header) phoneBoosterAdapter.getGroup(groupPosition);

        // change selection
        if (header.isChecked()) {
            mImgView.setSelected(false);
            header.setChecked(false);
            disableCleanButton();
            btnClean.setText("Boost 0 MB");
            mTotalMemToClean = 0;
            header.setNumberItemsSelected(0);

        } else {
            mImgView.setSelected(true);
            header.setChecked(true);
            mTotalMemToClean = header.getTotalSize();
            // Re-checking counts all of group 1's children as selected.
            header.setNumberItemsSelected(phoneBoosterAdapter.getChildrenCount(1));
        }
        for (int i = 0; i < phoneBoosterAdapter.getChildrenCount(groupPosition); i++) {
            RunningApplicationInfoModel mRunningInfo = (RunningApplicationInfoModel) phoneBoosterAdapter.getChild(groupPosition, i);

            if (!header.isChecked()) {
                mRunningInfo.isChecked = false;
            } else {
                mRunningInfo.isChecked = true;
            }

        }

        phoneBoosterAdapter.notifyDataSetChanged();

        // The final label comes from the adapter's selected size. The button is disabled when that
        // label reads "Boost 0 MB" (trimmed, case-insensitive), so it depends on getCalculatedSize
        // formatting zero exactly that way.
        btnClean.setText("Boost " + Utils.getCalculatedSize(phoneBoosterAdapter.getSelectedItemsSize(), false));
        if (btnClean.getText().toString().trim().equalsIgnoreCase("Boost 0 MB")) {
            disableCleanButton();
        } else {
            enableCleanButton();

        }

    }


    @Override
    public void btnExpandableItemCheckClicked(ImageView mImgView, int groupPosition, int childPosition) {

        Header header = (Header) phoneBoosterAdapter.getGroup(groupPosition);
        RunningApplicationInfoModel mRunningInfo = (RunningApplicationInfoModel) phoneBoosterAdapter.getChild(groupPosition, childPosition);

        double totalSize = mMemoryBoostModel.getTotalSize();

        // Flips one row and moves the header's selected count by one in the matching direction.
        if (mRunningInfo.isChecked) {
            mImgView.setSelected(false);
            mRunningInfo.isChecked = false;
            mTotalMemToClean -= mRunningInfo.appSize;
            header.setNumberItemsSelected(header.getNumberItemsSelected() - 1);
        } else {
            mImgView.setSelected(true);
            mRunningInfo.isChecked = true;
            mTotalMemToClean += mRunningInfo.appSize;
            header.setNumberItemsSelected(header.getNumberItemsSelected() + 1);
        }


        int selectedItemsCount = phoneBoosterAdapter.getSelectedItemsCount();

        // The header is checked only when the adapter's selected count equals the group's child
        // count; any smaller count clears it. Example: 3 of 4 rows selected leaves the header
        // unchecked.
        if (selectedItemsCount == phoneBoosterAdapter.getChildrenCount(groupPosition)) {

            ((Header) phoneBoosterAdapter.getGroup(groupPosition)).setChecked(true);

        } else if (selectedItemsCount < phoneBoosterAdapter.getChildrenCount(groupPosition)) {
            ((Header) phoneBoosterAdapter.getGroup(groupPosition)).setChecked(false);

        }

        if (selectedItemsCount == 0) {
            disableCleanButton();
        } else {
            enableCleanButton();
        }

        // Replaces the running total with the adapter's own sum of selected sizes, so the label
        // reflects the adapter's data.
        mTotalMemToClean = phoneBoosterAdapter.getSelectedItemsSize();

        btnClean.setText("Boost " + Utils.getCalculatedSize((long) mTotalMemToClean, false));

        phoneBoosterAdapter.notifyDataSetChanged();
    }

    private void enableCleanButton() {
        btnClean.setEnabled(true);
        // A full-alpha enabled button and a 0.4-alpha disabled one give the only visual cue of
        // whether Boost can run.
        btnClean.setAlpha(1.0f);
    }

    private void disableCleanButton() {
        btnClean.setEnabled(false);
        btnClean.setAlpha(0.4f);

    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

        // Groups with no real children ignore taps. Otherwise the expand/collapse is animated and
        // the list height is recomputed to fit.
        if (phoneBoosterAdapter.getRealChildrenCount(groupPosition) != 0) {

            if (mlvExpandable.isGroupExpanded(groupPosition)) {
                mlvExpandable.collapseGroupWithAnimation(groupPosition);

               
                Log.e("group-expand", groupPosition + "--> " + mlvExpandable.isGroupExpanded(groupPosition));

				// If the list still reports the group expanded right after the animated collapse
				// starts, the collapse is requested again and the height is re-measured after the
				// animation duration plus 400 ms.
				if (mlvExpandable.isGroupExpanded(groupPosition)) {
					mlvExpandable.collapseGroupWithAnimation(groupPosition);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							setListViewHeightBasedOnItems(mlvExpandable);

						}
					}, mlvExpandable.getAnimationDuration() + 400);

				}

            } else {
                if (phoneBoosterAdapter.getChildrenCount(groupPosition) > 0) {
                    mlvExpandable.expandGroupWithAnimation(groupPosition);
                    setListViewHeightBasedOnItems(mlvExpandable);
                }

            }
        }

        // Returning true consumes the click, so ExpandableListView does not also run its own
        // non-animated expand or collapse.
        return true;
    }

    private void setListViewHeight(ExpandableListView listView, int group) {

        PhoneBoosterAdapter listAdapter = (PhoneBoosterAdapter) listView.getExpandableListAdapter();
        int totalHeight = 0;
        // Children are measured at the list's exact current width and unbounded height, so each
        // row reports its natural height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {

            try {
                View groupItem = listAdapter.getGroupView(i, false, null, listView);

                groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

                totalHeight += groupItem.getMeasuredHeight();

                // Measures the list as it will look after group `group` toggles: children count
                // for groups that are expanded, except `group` itself, and for `group` if it is
                // currently collapsed.
                if (((listView.isGroupExpanded(i) && i != group) || (!listView.isGroupExpanded(i) && i == group))) {
                    for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                        View listItem = listAdapter.getChildView(i, j, false, null, listView);
                        listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

                        totalHeight += listItem.getMeasuredHeight();

                        ViewGroup.LayoutParams params = listView.getLayoutParams();
                        // The height is written after each child is added; any total under 10 is
                        // raised to 200.
                        int height = totalHeight + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
                        if (height < 10) {
                            height = 200;
                        }
                        params.height = height;

                        listView.setLayoutParams(params);
                        listView.requestLayout();

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Static, so the list height can be fitted without a fragment instance. It returns false
     * without touching the view when no adapter is set.
     */
    public static boolean setListViewHeightBasedOnItems(ExpandableListView listView) {

        PhoneBoosterAdapter listAdapter = (PhoneBoosterAdapter) listView.getExpandableListAdapter();
        if (listAdapter != null) {
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
            int totalHeight = 0;
            int items = listAdapter.getGroupCount();

            for (int i = 0; i < items; i++) {

                // Sums each group row plus, for expanded groups, every real child row. Example:
                // two 60 px groups, group 1 expanded with three 40 px children and a 2 px divider
                // give 60 + 60 + 120 + 2 = 242.
                View groupItem = listAdapter.getGroupView(i, listView.isGroupExpanded(i), null, listView);
                int noOfChilds = listAdapter.getRealChildrenCount(i);
                Log.e("group-expand", "measure :" + i + "--> " + listView.isGroupExpanded(i));
				if (listView.isGroupExpanded(i)) {

					for (int j = 0; j < noOfChilds; j++) {
						View listItem;
						// The last child is requested with isLastChild true, so its view is built
						// in that state before it is measured.
						if (j == noOfChilds - 1) {
							listItem = listAdapter.getRealChildView(i, j, true, null, listView);

						} else {
							listItem = listAdapter.getRealChildView(i, j, false, null, listView);

						}

						listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
						totalHeight += listItem.getMeasuredHeight();

					}
				}

				groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
				totalHeight += groupItem.getMeasuredHeight();

			}
			// One divider per gap between groups, i.e. group count minus one.
			int totalDividersHeight = listView.getDividerHeight() * (items - 1);
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + totalDividersHeight;
			Log.e("height", "" + params.height);
			listView.setLayoutParams(params);
            listView.requestLayout();

            return true;

        } else {
            return false;
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        if(mHandler!=null){
            // Cancels the pending cooler navigation so it does not fire after the fragment has
            // paused.
            mHandler.removeCallbacks(job);
        }
        
        hideTopDropDownInstantly();
        // Shows the fragment again in case animateAndGotoCPUCoolerFrag hid it and its job was just
        // cancelled.
        getActivity().getSupportFragmentManager().beginTransaction().show(this).commit();
    }

    private void hideTopDropDownInstantly() {
        if (getDropDownMenuPhone().getVisibility() == View.VISIBLE) {
            // Collapses in 10 ms rather than 300, and only when the menu is visible.
            AnimationUtils.expandCollapse(getDropDownMenuPhone(), false, 10);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the BaseFragment spinner that onCreateView showed when this fragment's view is
        // torn down.
        hideSpinner();
    }

	@Override
	public void onDataLoaded(ArrayList<Object> userApps,
			ArrayList<Object> allApps) {
        // Wraps the full app list in a throwaway Header because Utils.clearMemoryFiles takes a
        // Header; then it launches the gallery game at itemPos by its "package_name".
        Header header = new Header();
        header.setAppInformationsArrayList(allApps);
		Utils.clearMemoryFiles(header,context);
		Utils.LaunchApplication(String.valueOf(mGameGalleryAdater.getItem(itemPos).get("package_name")), getActivity());
		hideProgressBar();
	}

	@Override
	public void onItemClicked(View v, int pos) {
		// Stored first so that the remove and uninstall popup actions, which arrive later through
		// onClick, act on this tile.
		itemPos = pos;
		ContentValues gameData = mGameGalleryAdater.getItem(pos);
		int h = v.getHeight();
		int w = v.getWidth();
		int[] location=new int[2];

		v.getLocationOnScreen(location);

        // System apps get the popup without an uninstall entry.
        if(Utils.isSystemApp(getActivity(), String.valueOf(gameData.getAsString("package_name")))){
            // Near the screen bottom the popup is placed at the tile's own screen position instead
            // of dropping below it. Example: with SCREEN_HEIGHT 1920, a tile whose top is at y =
            // 1850 is past 1920 - 130 = 1790, so showAtLocation is used.
            if(location[1]>Utils.SCREEN_HEIGHT - 130){
                appPopUpWithOutUnistall.showAtLocation(v, Gravity.TOP | Gravity.LEFT, Utils.locateView(v).left,Utils.locateView(v).top);
            }else{
                appPopUpWithOutUnistall.showAsDropDown(v, (int) v.getPivotX(), (int)v.getPivotY());
            }
        }else{
        	if(location[1]>Utils.SCREEN_HEIGHT - 130){
                appPopUp.showAtLocation(v, Gravity.TOP | Gravity.LEFT, Utils.locateView(v).left,Utils.locateView(v).top);
        	}else{
        	    appPopUp.showAsDropDown(v, (int) v.getPivotX(), (int)v.getPivotY());
        	}
        }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The final grid cell is the add-games tile. Example: with count 5, position 4 satisfies 4
		// + 1 == 5.
		if((position+1) == mGameGalleryAdater.getCount()){
			gotoAddGamesFragment();
		} else {
			showProgressBar();
			// Sets the flag that makes the next DataModel load open this game.
			mOpenGameOnLoad = true;
			boostMemoryAndOpenRespectiveApplication(position);
			// itemPos is the value onDataLoaded reads when it opens the game.
			itemPos = position;
		}
	}

	private void gotoAddGamesFragment() {
	}
	
	private void boostMemoryAndOpenRespectiveApplication(int position) {
	}

}
