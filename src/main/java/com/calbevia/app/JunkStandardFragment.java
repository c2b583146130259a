/*
 * Shows cleanable items in a four-group expandable list: running-app memory, cache files, obsolete
 * APK files and an advanced-cleaning entry. The user checks items and then runs a clean. Data
 * arrives through broadcasts: the junk-model-change action starts
 * Utils.getMemoryBoostFilesFromRunningApps with this fragment as its callback,
 * onDataLoaded(DataModel) sends the running-app action, and that branch rebuilds the list from
 * Utils.RunningAppDataModel through prepareListData and then setListAdapter. Check callbacks from
 * the adapter update per-item flags, per-header selection counts and the running total kept on
 * group 3, then refresh the clean button label and the static RamPercent. Receivers registered in
 * onCreateView are released in onDestroyView, so the two must stay paired.
 */
package com.calbevia.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import android.widget.TextView;

import com.calbevia.app.adapters.ExpandableJunkListAdapter;
import com.calbevia.app.common.model.AppInfo;
import com.calbevia.app.common.model.DataModel;
import com.calbevia.app.common.model.Header;
import com.calbevia.app.common.model.RunningApplicationInfoModel;
import com.calbevia.app.interfaces.ExpandableItemCheckCallBack;
import com.calbevia.app.interfaces.MemoryBoostCallBack;
import com.calbevia.app.utils.PopUtils;
import com.calbevia.app.utils.Utils;
import com.calbevia.app.views.AnimatedExpandableListView;
import com.calbevia.app.views.SineWaveView;

import hb.com.calbevia.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own listener for group and child clicks, adapter checkbox callbacks, memory-boost
 * data callbacks and tab-visibility notices, so all list state changes pass through this instance.
 */
public class JunkStandardFragment extends BaseFragment implements ExpandableListView.OnGroupClickListener, View.OnClickListener, ExpandableItemCheckCallBack, ExpandableListView.OnChildClickListener, MemoryBoostCallBack, HomeTabFragmentActivity.YourFragmentInterface {


    /**
     * Numeric part of the selected-size string, the token before its first space, parsed as a
     * Float and passed to the progress dialog when cleaning starts; being static, every instance
     * shares and overwrites it.
     */
    public static Float RamPercent = 0F;
    /**
     * Total selected size as last read from the adapter; it feeds the clean button label and
     * getSelectedItemSize.
     */
    public long cleanedJunk;
    private Runnable job;
    /**
     * Optional; setReciver forwards loaded data to it only when it is non-null.
     */
    MemoryBoostCallBack memoryBoostCallBack;
    /**
     * Keyed by the very Header objects stored in listDataHeader, so a header must be added to both
     * collections together; prepareListData replaces both with new instances.
     */
    HashMap<Object, List<Object>> listDataChild;
    List<Object> listDataHeader;
    SineWaveView mRamSineWave;
    public ExpandableJunkListAdapter mAdapterExpList;
    private View mRootView;
    private AnimatedExpandableListView mlvExpandable;
    public TextView mbtnTxtDeleteFiles;
    private TextView mFreeableSpaceSuggested, mSpaceValue;
    private ImageView topMenu;
    /**
     * Changed only by single-child toggles; group toggles and list rebuilds leave it as it is.
     */
    private long mSelectedItemsSize;
    private Handler mHandler;

    /**
     * Set true after every height pass, including the pass where the list has no adapter yet.
     */
    public boolean listHeightCalculated = false;
    private ListHeightChangedListener listHeightChangedListener;

    /**
     * Raised when the clean button is pressed and lowered by whichever of setReciver or
     * setReciverforRunningApps runs first, so the circular-progress refresh is sent once per
     * clean.
     */
    private boolean cleanClicked = false;
    /**
     * Leaves both callbacks null; setReciver and the height pass check for null and skip them.
     */
    public JunkStandardFragment() {
    }

    public JunkStandardFragment(MemoryBoostCallBack memoryBoostCallBack) {
        this.memoryBoostCallBack = memoryBoostCallBack;
    }

    /**
     * Supplies the data callback and the listener told each time the list height is reapplied.
     */
    public JunkStandardFragment(MemoryBoostCallBack memoryBoostCallBack, ListHeightChangedListener listHeightChangedListener) {
        this.memoryBoostCallBack = memoryBoostCallBack;
        this.listHeightChangedListener = listHeightChangedListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("action.BROADCAST_RUNNING_APP_DATA_MODEL_CHANGE");
        mIntentFilter.addAction("action.BROADCAST_JUNK_DATA_MODEL_CHANGE");

        // Registered on the activity context instead of LocalBroadcastManager because setReciver
        // and setReciverforRunningApps send these actions with Context.sendBroadcast.
        getActivity().registerReceiver(mDataModelChangeReceiver, mIntentFilter);

        // Inflated without a parent; the root view is returned as the fragment view.
        mRootView = inflater.inflate(R.layout.activity_junkstandard, null);

        setLayoutVisibilities();

        setHeaderTitle(this.getActivity().getString(R.string.junk_standard));

        // Must run before setClickListeners and prepareListData, which dereference the view fields
        // it fills.
        setReferences();

        setClickListeners();

        // The spinner stays visible until the running-app branch of mDataModelChangeReceiver or
        // onDataLoaded(ArrayList) hides it.
        showProgressBar();

        // In-app only: this action deletes and kills the checked junk, so no other app may send it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("action.JUNK_REFRESH_LIST"));

        return mRootView;
    }


    /**
     * Unregisters both receivers registered in onCreateView; it calls getActivity, so the fragment
     * must still be attached here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        getActivity().unregisterReceiver(mDataModelChangeReceiver);
    }

    private void setLayoutVisibilities() {
        showTopBar();
        hideSelectAllButton();
    }

    @Override
    public void onStart() {
        super.onStart();
    }





    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Called from onDataLoaded(ArrayList) after a clean. It passes the data on, then sends the
     * junk-model-change action, which makes mDataModelChangeReceiver rescan and rebuild the list.
     */
    public void setReciver(ArrayList<Object> aryObj) {
        if (memoryBoostCallBack != null)
            memoryBoostCallBack.onDataLoaded(aryObj);
        Intent mIntent = new Intent("action.BROADCAST_JUNK_DATA_MODEL_CHANGE");
        getActivity().sendBroadcast(mIntent);

        // The refresh goes out only for the first data callback after a clean; clearing the flag
        // stops later reloads from repeating it.
        if (cleanClicked) {

            Intent refreshCircleBroadcast = new Intent("action.REFRESH_CIRCULAR_PROGRESS");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(refreshCircleBroadcast);
            cleanClicked = false;
        }

    }

    private void setClickListeners() {
        mlvExpandable.setOnGroupClickListener(this);

        getBackButton().setOnClickListener(this);
        mbtnTxtDeleteFiles.setOnClickListener(this);
        mlvExpandable.setOnChildClickListener(this);
        topMenu.setOnClickListener(this);
    }

    /**
     * Requires prepareListData to have filled listDataHeader and listDataChild; a new adapter is
     * created on each rebuild, which drops any earlier adapter state.
     */
    private void setListAdapter() {
        mAdapterExpList = new ExpandableJunkListAdapter(getActivity(),
                listDataHeader, listDataChild);
        mAdapterExpList.setCallBack(this);
        mAdapterExpList.addListItems(listDataChild);
        mlvExpandable.setAdapter(mAdapterExpList);

        // The button shows the adapter's selected size, which can differ from the freeable-space
        // label built from all three groups.
        cleanedJunk = mAdapterExpList.getTotalSelectedSize();
        mbtnTxtDeleteFiles.setText("Clean Junk " + Utils.getCalculatedSize(cleanedJunk, false));

        // Assumes a string of the form "<number> <unit>"; only the number is kept, so RamPercent
        // carries no unit.
        RamPercent = Float.valueOf(Utils.getCalculatedSize(mAdapterExpList.getTotalSelectedSize(), false).split(" ")[0]);
        // The list is sized to its full content, so each new adapter needs a fresh height pass.
        setListViewHeightBasedOnItems(mlvExpandable, true);
    }

    /**
     * Adds the measured height of every group view, and of every real child in expanded groups, to
     * the divider heights, and writes the sum into the list's layout height. Worked example: 4
     * groups of 60 px with group 0 expanded to 3 children of 50 px and 2 px dividers gives 240 +
     * 150 + 6 = 396 px. It returns false when no adapter is set.
     */
    private boolean setListViewHeightBasedOnItems(
            AnimatedExpandableListView listView, boolean b) {

        ExpandableJunkListAdapter listAdapter = (ExpandableJunkListAdapter) listView
                .getExpandableListAdapter();
        if (listAdapter != null) {

            // Calculate view width from the list view width
            // Width will be same for each child
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                    View.MeasureSpec.EXACTLY);

            int numberOfItems = listAdapter.getGroupCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {

                // Get item object
                View item = listAdapter.getGroupView(itemPos,
                        listView.isGroupExpanded(itemPos), null, listView);
                // Some times the group headers haven't specific view, so they
                // need to be manually measured

                int noOfChilds = listAdapter.getRealChildrenCount(itemPos);
                Log.e("group-expand", "measure :" + itemPos + "--> "
                        + listView.isGroupExpanded(itemPos));

                if (listView.isGroupExpanded(itemPos)) {
                    for (int childPos = 0; childPos < noOfChilds; childPos++) {

                        View childItem;
                        // The last child is built with the last-child flag so it is measured with
                        // the same layout the adapter uses for the final row.
                        if (childPos == noOfChilds - 1) {
                            childItem = listAdapter.getRealChildView(itemPos,
                                    childPos, true, null, listView);

                        } else {
                            childItem = listAdapter.getRealChildView(itemPos,
                                    childPos, false, null, listView);

                        }
                        // Exact width with unspecified height lets wrapped text report its full
                        // height.
                        childItem.measure(desiredWidth,
                                View.MeasureSpec.UNSPECIFIED);
                        totalItemsHeight += childItem.getMeasuredHeight();
                    }
                }
                item.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalItemsHeight += item.getMeasuredHeight();

            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight()
                    * (numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();

            params.height = totalItemsHeight + totalDividersHeight;
            Log.e("height", "" + params.height);
            listView.setLayoutParams(params);

            // The listener is told before requestLayout, so it sees the new params but not yet the
            // new layout.
            if (listHeightChangedListener != null)
                listHeightChangedListener.onListHeightChanged();

            listView.requestLayout();

            listHeightCalculated = true;
            return true;

        } else {
            listHeightCalculated = true;
            return false;
        }

    }

    private void setReferences() {
        mlvExpandable = (AnimatedExpandableListView) mRootView
                .findViewById(R.id.lvExpandable);
        mbtnTxtDeleteFiles = (TextView) mRootView.findViewById(R.id.btnClean);
        mFreeableSpaceSuggested = (TextView) mRootView.findViewById(R.id.txtRamPercent);
        mSpaceValue = (TextView) mRootView.findViewById(R.id.txtSpaceValue);
        topMenu = (ImageView) mRootView.findViewById(R.id.topMenu);

    }

    /**
     * Builds the four groups in a fixed order with ids 0 to 3. Other methods depend on that order:
     * they cast children of group 0 to RunningApplicationInfoModel and children of groups 1 and 2
     * to AppInfo, and they read the running total from group 3.
     */
    private void prepareListData(DataModel mMemoryBoostModel) {

        AllinoneTabFragment.isDATALoadJunk = true;

        listDataHeader = new ArrayList<Object>();

        listDataChild = new HashMap<Object, List<Object>>();

        Header mMemoryBoost = new Header();

        mMemoryBoost.setId(0);

        mMemoryBoost.setTitle(getActivity().getString(R.string.memory_boost));
        mMemoryBoost.setTotalSize(mMemoryBoostModel.getTotalSize());
        mMemoryBoost.setIcon(R.drawable.icn_app_catch);
        mMemoryBoost.setAppInformationsArrayList(mMemoryBoostModel.getMemoryBoostList());
        // Every item counts as selected from the start, and the header is checked only when the
        // list is non-empty.
        mMemoryBoost.setNumberItemsSelected(mMemoryBoostModel.getMemoryBoostList().size());

        if (mMemoryBoostModel.getMemoryBoostList().size() > 0)
            mMemoryBoost.setChecked(true);
        else
            mMemoryBoost.setChecked(false);
        listDataHeader.add(mMemoryBoost);
        listDataChild.put(listDataHeader.get(0),
                mMemoryBoostModel.getMemoryBoostList()); // Header, Child data

        // The cache group is filled from Utils.getCacheListFromSdCard.
        DataModel mCacheFilesModel = Utils.getCacheListFromSdCard(getActivity());

        List<Object> mCacheFilesList = mCacheFilesModel.getAppInformationsArrayList();
        Header mCacheFilesHeader = new Header();
        mCacheFilesHeader.setId(1);
        mCacheFilesHeader.setTitle(getActivity().getResources().getString(R.string.cache_junk));
        mCacheFilesHeader.setTotalSize(mCacheFilesModel.getTotalSize());
        mCacheFilesHeader.setIcon(R.drawable.icn_app_catch);
        mCacheFilesHeader.setAppInformationsArrayList(mCacheFilesModel
                .getAppInformationsArrayList());
        mCacheFilesHeader.setNumberItemsSelected(mCacheFilesModel
                .getAppInformationsArrayList().size());
        // Unlike the other groups, the cache header always starts unchecked even though its
        // selected count equals its size.
        mCacheFilesHeader.setChecked(false);
        listDataHeader.add(mCacheFilesHeader);
        listDataChild.put(listDataHeader.get(1), mCacheFilesList);

        // The obsolete APK model comes from Utils.setFilePath with the flag true.
        DataModel mObsoleteApkModel = Utils.setFilePath(getActivity(), true);

        Header mObsoleteApksHeader = new Header();
        mObsoleteApksHeader.setId(2);
        mObsoleteApksHeader.setTitle(getActivity().getString(
                R.string.obsolete_apks));
        mObsoleteApksHeader.setTotalSize(mObsoleteApkModel.getTotalSize());
        mObsoleteApksHeader.setIcon(R.drawable.icn_app_catch);
        mObsoleteApksHeader.setAppInformationsArrayList(mObsoleteApkModel
                .getApkFilesList());
        mObsoleteApksHeader.setNumberItemsSelected(mObsoleteApkModel
                .getApkFilesList().size());
        if (mObsoleteApkModel.getApkFilesList().size() > 0)
            mObsoleteApksHeader.setChecked(true);
        else
            mObsoleteApksHeader.setChecked(false);
        listDataHeader.add(mObsoleteApksHeader);
        listDataChild.put(listDataHeader.get(2),
                mObsoleteApkModel.getApkFilesList());

        Header mCleanMoreHeader = new Header();
        mCleanMoreHeader.setId(3);
        mCleanMoreHeader.setTitle(getActivity()
                .getString(R.string.clean_more));
        // The advanced-cleaning header shows the cache total as its size.
        mCleanMoreHeader.setTotalSize(mCacheFilesModel.getTotalSize());
        mCleanMoreHeader.setIcon(R.drawable.icn_app_catch);

        ArrayList<Object> mAdvancedClean = new ArrayList<Object>();

        AppInfo mAppInfo = new AppInfo();
        mAppInfo.setAppIcon(this.getResources().getDrawable(R.drawable.junk));
        mAppInfo.setName(getActivity().getString(
                R.string.advanced_cleaning));
        mAdvancedClean.add(mAppInfo);
        // The last group keeps the running total of cleanable junk
        mCleanMoreHeader
                .setTotalClenableJunk((int) (mMemoryBoostModel.getTotalSize() + mObsoleteApkModel
                        .getTotalSize()));
        mCleanMoreHeader.setCleanMoreInformationList(mAdvancedClean);
        listDataHeader.add(mCleanMoreHeader);
        listDataChild.put(listDataHeader.get(3), mAdvancedClean);

        // The freeable-space label adds all three groups, cache included; part 0 is the number and
        // part 1 the unit, so the string must contain a space.
        String[] sizeParts = Utils.getCalculatedSize(
                (mMemoryBoostModel.getTotalSize()
                        + mCacheFilesModel.getTotalSize() + mObsoleteApkModel
                        .getTotalSize()), false).split(" ");

        mFreeableSpaceSuggested.setText(sizeParts[0]);
        mSpaceValue.setText(sizeParts[1]);

        // If only the cache group has content, the total is 0 and the clean button starts
        // disabled.
        if (mCleanMoreHeader.getTotalClenableJunk() > 0) {
            enableCleanButton();
        } else {
            disableCleanButton();
        }
    }

    private void navigateToCacheFilesActivity() {
        CacheCleanFragment mCacheCleanFragment = new CacheCleanFragment();
        replaceFragment(mCacheCleanFragment, true);
    }

    /**
     * Does the same work as the clean button, deleting and killing the currently checked items,
     * with this fragment as the completion callback.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("receiver", "BroadcastReceiver");
            Utils.clearJunk(mAdapterExpList, getActivity(),
                    JunkStandardFragment.this);

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnBack:
                onBackClicked();
                break;

            case R.id.btnClean:
                // Reads the size before clearJunk runs, so the completion screen shows what was
                // selected rather than what remains.
                final String[] cleanSizeAnsPostFix = Utils.getCalculatedSizeWithPostfix(getSelectedItemSize(), true);

                // Must be set before btnCleanClicked, because a data callback triggered by the
                // clean checks this flag.
                cleanClicked = true;
                btnCleanClicked();

                PopUtils.showProgressBtnDialog(getActivity(), true, RamPercent, false,
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Opens the completion screen only for a two-element result (value
                                // and postfix), so a null or odd result skips navigation.
                                if (cleanSizeAnsPostFix != null && cleanSizeAnsPostFix.length == 2) {
                                    navigateToCleanAndBoostComplete(getResources()
                                                    .getString(R.string.junk_clean_complete),
                                            cleanSizeAnsPostFix[0],
                                            cleanSizeAnsPostFix[1]);
                                }
                            }
                        });

                break;

            case R.id.topMenu:
                // Builds the overflow menu as a new popup each time the menu icon is tapped.
                LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View popupView = layoutInflater.inflate(
                        R.layout.junkstandard_popup_menu, null);

                final PopupWindow popupWindow = new PopupWindow(popupView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                View lblfeedback = popupView
                        .findViewById(R.id.lblFeedback);

                lblfeedback.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps;
                        // subject and body are empty and the request code is 100.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                        emailIntent.setData(Uri.parse("mailto:"));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                        startActivityForResult(Intent.createChooser(emailIntent, "Send email"), 100);
                        popupWindow.dismiss();
                    }
                });

                View lblabout = popupView
                        .findViewById(R.id.lblAbout);

                lblabout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent mAboutUsIntent = new Intent(getActivity(),
                                AboutUsLoadActivity.class);

                        startActivity(mAboutUsIntent);
                        popupWindow.dismiss();
                    }
                });

                View lblprivacypolicy = popupView
                        .findViewById(R.id.lblPrivacyPolicy);

                lblprivacypolicy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mPrivacyIntent = new Intent(getActivity(),
                                PrivacyPolicyActivity.class);
                        startActivity(mPrivacyIntent);
                        popupWindow.dismiss();
                    }
                });

                // The later setOutsideTouchable(true) wins, and together with focus and a
                // background drawable a touch outside or a back press dismisses the popup.
                popupWindow.setOutsideTouchable(false);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable(
                        getResources(), ""));
                popupWindow.showAsDropDown(topMenu);
                break;


            default:

                break;
        }
    }

    public void btnCleanClicked() {
        Utils.clearJunk(mAdapterExpList, getActivity(), this);
    }

    /**
     * Toggles a whole group and keeps group 3's running total in step. Unchecking subtracts the
     * header total. Checking adds the header total and then subtracts children that were already
     * checked so they are not counted twice: with a header of 100 and one checked child of 30, the
     * total rises by 70. Group 3 matches no case, so only its flag and count change.
     */
    @Override
    public void btnExpandableItemCheckClicked(View mimgView,
                                              int groupPosition) {

        Header header = ((Header) mAdapterExpList.getGroup(groupPosition));

        Header totalJunkSizeHeader = (Header) mAdapterExpList.getGroup(3);
        double totalJnk = totalJunkSizeHeader
                .getTotalClenableJunk();
        if (header.isChecked()) {
            mimgView.setSelected(false);
            header.setChecked(false);

            totalJnk -= header.getTotalSize();

        } else {
            mimgView.setSelected(true);
            header.setChecked(true);

            totalJnk += header.getTotalSize();

        }

        // The header state was just flipped above, so this tests the new state.
        if (header.isChecked() == false) {

            header.setNumberItemsSelected(0);
        } else {

            header.setNumberItemsSelected(mAdapterExpList
                    .getChildrenCount(groupPosition));
        }

        switch (groupPosition) {
            case 0:
                for (int i = 0; i < mAdapterExpList
                        .getChildrenCount(groupPosition); i++) {
                    RunningApplicationInfoModel mRunningInfo = (RunningApplicationInfoModel) mAdapterExpList
                            .getChild(groupPosition, i);

                    if (header.isChecked() == false) {
                        mRunningInfo.isChecked = false;
                    } else {
                        // Only children already checked before this press are subtracted, since
                        // the header total added above already covers them.
                        if (mRunningInfo.isChecked)
                            totalJnk -= mRunningInfo.appSize;

                        mRunningInfo.isChecked = true;
                    }
                }
                break;
            case 1:
                for (int i = 0; i < mAdapterExpList
                        .getChildrenCount(groupPosition); i++) {
                    AppInfo mAppInfo = (AppInfo) mAdapterExpList.getChild(
                            groupPosition, i);

                    if (header.isChecked() == false) {
                        mAppInfo.setChecked(false);

                    } else {
                        if (mAppInfo.isChecked())
                            totalJnk -= mAppInfo.getSize();

                        mAppInfo.setChecked(true);
                    }
                }
                break;
            case 2:
                for (int i = 0; i < mAdapterExpList
                        .getChildrenCount(groupPosition); i++) {
                    AppInfo readFileInfo = (AppInfo) mAdapterExpList
                            .getChild(groupPosition, i);

                    if (header.isChecked() == false) {
                        readFileInfo.setChecked(false);

                    } else {
                        if (readFileInfo.isChecked())
                            totalJnk -= readFileInfo.getSize();

                        readFileInfo.setChecked(true);
                    }
                }

                break;
        }

        totalJunkSizeHeader.setTotalClenableJunk(totalJnk);

        // Enablement follows the adapter's selected size, not the running total computed above.
        if (mAdapterExpList.getTotalSelectedSize() == 0) {
            disableCleanButton();
        } else {
            enableCleanButton();
        }

        mAdapterExpList.notifyDataSetChanged();


        // Recomputed after notifyDataSetChanged so the label matches the updated flags.
        cleanedJunk = mAdapterExpList.getTotalSelectedSize();
        mbtnTxtDeleteFiles.setText("Clean Junk " + Utils.getCalculatedSize(cleanedJunk, false));
        RamPercent = Float.valueOf(Utils.getCalculatedSize(mAdapterExpList.getTotalSelectedSize(), false).split(" ")[0]);
    }

    /**
     * Toggles a single child and moves the header count by one and the running total by the
     * child's size. The header is then checked exactly when its count equals the child count: with
     * 3 children and 2 selected, checking the third makes the count 3 and checks the header.
     */
    @Override
    public void btnExpandableItemCheckClicked(ImageView mImgView,
                                              int groupPosition, int childPosition) {
        Header header = ((Header) mAdapterExpList.getGroup(groupPosition));
        Header totalJunkSizeHeader = (Header) mAdapterExpList.getGroup(3);
        double totalJnk = totalJunkSizeHeader
                .getTotalClenableJunk();
        switch (groupPosition) {
            case 0:
                RunningApplicationInfoModel mRunningInfo = ((RunningApplicationInfoModel) mAdapterExpList
                        .getChild(groupPosition, childPosition));
                if (mRunningInfo.isChecked) {

                    mImgView.setSelected(false);

                    mRunningInfo.isChecked = false;

                    mSelectedItemsSize -= mRunningInfo.appSize;
                    header.setNumberItemsSelected(header
                            .getNumberItemsSelected() - 1);

                    totalJnk -= mRunningInfo.appSize;

                } else {
                    mImgView.setSelected(true);

                    mRunningInfo.isChecked = true;
                    mSelectedItemsSize += mRunningInfo.appSize;
                    header.setNumberItemsSelected(header
                            .getNumberItemsSelected() + 1);

                    totalJnk += mRunningInfo.appSize;
                }
                break;

            case 1:
                AppInfo mAppInfo = ((AppInfo) mAdapterExpList.getChild(
                        groupPosition, childPosition));
                if (mAppInfo.isChecked()) {

                    mImgView.setSelected(false);

                    mAppInfo.setChecked(false);

                    mSelectedItemsSize -= mAppInfo.getSize();
                    header.setNumberItemsSelected(header
                            .getNumberItemsSelected() - 1);

                    totalJnk -= mAppInfo.getSize();
                } else {

                    mImgView.setSelected(true);

                    mAppInfo.setChecked(true);
                    mSelectedItemsSize += mAppInfo.getSize();
                    header.setNumberItemsSelected(header
                            .getNumberItemsSelected() + 1);

                    totalJnk += mAppInfo.getSize();
                }
                break;
            case 2:
                AppInfo readFileModel = (AppInfo) mAdapterExpList.getChild(
                        groupPosition, childPosition);
                if (readFileModel.isChecked()) {
                    mImgView.setSelected(false);
                    readFileModel.setChecked(false);
                    // Only APK entries skip the tracked-size update for zero sizes; the running
                    // total below is still adjusted.
                    if (readFileModel.getSize() != 0) {
                        mSelectedItemsSize -= readFileModel.getSize();
                    }
                    header.setNumberItemsSelected(header
                            .getNumberItemsSelected() - 1);

                    totalJnk -= readFileModel.getSize();
                } else {

                    mImgView.setSelected(true);
                    readFileModel.setChecked(true);
                    if (readFileModel.getSize() != 0) {
                        mSelectedItemsSize += readFileModel.getSize();
                    }
                    header.setNumberItemsSelected(header
                            .getNumberItemsSelected() + 1);

                    totalJnk += readFileModel.getSize();
                }
                break;
        }
        // A count above the child count matches neither branch and leaves the header flag
        // unchanged.
        if (header.getNumberItemsSelected() == mAdapterExpList
                .getChildrenCount(groupPosition)) {
            ((Header) mAdapterExpList.getGroup(groupPosition)).setChecked(true);
        } else if (header.getNumberItemsSelected() < mAdapterExpList
                .getChildrenCount(groupPosition)) {
            ((Header) mAdapterExpList.getGroup(groupPosition)).setChecked(false);
        }


        totalJunkSizeHeader.setTotalClenableJunk(totalJnk);
        mAdapterExpList.notifyDataSetChanged();

        cleanedJunk = mAdapterExpList.getTotalSelectedSize();
        mbtnTxtDeleteFiles.setText("Clean Junk " + Utils.getCalculatedSize(cleanedJunk, false));
        RamPercent = Float.valueOf(Utils.getCalculatedSize(mAdapterExpList.getTotalSelectedSize(), false).split(" ")[0]);

        Log.e("TOTAL ITEMS COUNT", header.getNumberItemsSelected() + "FF" + mAdapterExpList
                .getChildrenCount(groupPosition));

        // Done last so the button reflects flags changed in both the switch and the header update.
        if (mAdapterExpList.getTotalSelectedSize() == 0) {
            disableCleanButton();
        } else {
            enableCleanButton();
        }

    }

    private void enableCleanButton() {
        mbtnTxtDeleteFiles.setEnabled(true);
        mbtnTxtDeleteFiles.setAlpha(1);
    }

    /**
     * Dimmed to 40 percent opacity as well as disabled, so the state is visible.
     */
    private void disableCleanButton() {
        mbtnTxtDeleteFiles.setEnabled(false);
        mbtnTxtDeleteFiles.setAlpha(0.4f);
    }

    /**
     * Always returns true, so the default expand or collapse never runs and only the animated
     * calls below change groups. Groups with no real children ignore the click.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {

        if (mAdapterExpList.getRealChildrenCount(groupPosition) != 0) {
            if (mlvExpandable.isGroupExpanded(groupPosition)) {

                mlvExpandable.collapseGroupWithAnimation(groupPosition);

                // Re-measure once the collapse animation has finished
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setListViewHeightBasedOnItems(mlvExpandable, true);

                    }
                }, mlvExpandable.getAnimationDuration() + 400);

            } else {
                if (mAdapterExpList.getChildrenCount(groupPosition) > 0) {

                    mlvExpandable.expandGroupWithAnimation(groupPosition);

                    // On expand the height is recomputed at once, so the list grows before the
                    // rows animate in.
                    setListViewHeightBasedOnItems(mlvExpandable, true);

                }
            }
        }

        return true;
    }

    /**
     * Only the first child of group 3, the advanced-cleaning entry, navigates; every child click
     * is consumed.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {

        switch (groupPosition) {
            case 3:
                if (childPosition == 0) {
                    navigateToAdvancedCleaningActivity();
                }
                break;

            default:
                break;
        }
        return true;
    }

    private void navigateToAdvancedCleaningActivity() {
        Intent mIntent = new Intent(getActivity(),
                AdvancedCleaningLoadActivity.class);
        startActivity(mIntent);
    }

    /**
     * Runs when the running-app scan started by mDataModelChangeReceiver reports back, and passes
     * the result on as the running-app broadcast.
     */
    @Override
    public void onDataLoaded(DataModel datamodel) {
        setReciverforRunningApps();
    }

    @Override
    public void onDataLoaded() {
    }

    @Override
    public void onDataLoaded(ArrayList<Object> allObjects,
                             ArrayList<Object> newObjects) {

    }


    /**
     * Sends the one-time circular-progress refresh after a clean, then the running-app action that
     * rebuilds the list and hides the spinner.
     */
    public void setReciverforRunningApps() {
        if (cleanClicked) {
            Intent refreshCircleBroadcast = new Intent("action.REFRESH_CIRCULAR_PROGRESS");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(refreshCircleBroadcast);
            cleanClicked = false;
        }
        Intent mIntent = new Intent("action.BROADCAST_RUNNING_APP_DATA_MODEL_CHANGE");
        getActivity().sendBroadcast(mIntent);

    }

    /**
     * For the junk action it starts a new running-app scan and, if a model already exists,
     * rebuilds the list at once from it; any exception there is caught and the receiver returns.
     * For the running-app action it rebuilds from the stored model and always hides the spinner,
     * even when the model is null.
     */
    private BroadcastReceiver mDataModelChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(
                    "action.BROADCAST_JUNK_DATA_MODEL_CHANGE")) {

                try {
                    Utils.getMemoryBoostFilesFromRunningApps(getActivity(),
                            JunkStandardFragment.this);
                    if (Utils.RunningAppDataModel != null) {
                        prepareListData(Utils.RunningAppDataModel);
                        setListAdapter();
                    }
                } catch (Exception e) {

                }

            } else if (intent.getAction().equals(
                    "action.BROADCAST_RUNNING_APP_DATA_MODEL_CHANGE")) {

                if (Utils.RunningAppDataModel != null) {
                    prepareListData(Utils.RunningAppDataModel);
                    setListAdapter();
                }
                hideProgressBar();
            }

        }
    };

    /**
     * Hides the spinner and then hands off to setReciver, which starts the next rescan cycle.
     */
    @Override
    public void onDataLoaded(ArrayList<Object> alObjectsCleanMore) {
        hideProgressBar();
        setReciver(alObjectsCleanMore);
    }


    /**
     * Runs only once an adapter exists; it empties the collections the adapter was built from,
     * notifies it, and keeps the clean button disabled until the next rebuild enables it.
     */
    @Override
    public void fragmentBecameVisible() {

        if (mAdapterExpList != null) {

            listDataHeader.clear();
            listDataChild.clear();
            mAdapterExpList.notifyDataSetChanged();
            disableCleanButton();
        }
    }

    /**
     * Returns the value last stored in cleanedJunk, not a fresh read from the adapter.
     */
    public long getSelectedItemSize() {
        return cleanedJunk;
    }

    /**
     * Passes the title and the two size parts as extras under the keys "title", "cleaned" and
     * "cleanedSizePrefix".
     */
    public void navigateToCleanAndBoostComplete(String title, String cleaned, String cleanedSizePrefix) {
        Intent intent = new Intent(getActivity(), CleanAndBoostCompleteActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("cleaned", cleaned);
        intent.putExtra("cleanedSizePrefix", cleanedSizePrefix);
        startActivity(intent);
    }


    /**
     * Called each time the list height is reapplied, before the layout request.
     */
    public interface ListHeightChangedListener {

        public void onListHeightChanged();
    }

    public interface SetResolveButtonInterface {

        public void setResolveButtonUpdate();
    }


}
