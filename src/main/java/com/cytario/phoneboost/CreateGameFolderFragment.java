/*
 * Shows the games stored in the GameBoost database as a grid whose last tile opens the add-games
 * screen, sized so every row fits. A tap on a game shows progress and asks Utils for running-app
 * memory data, with this fragment as the MemoryBoostCallBack; the callbacks clear memory or launch
 * the game at itemPos. The adapter's item callback opens a remove/uninstall popup, and onClick
 * carries out the chosen action. itemPos is the state shared by the tap, popup, resume and launch
 * paths. A receiver registered in onCreateView and removed in onDestroyView hides the progress bar
 * when the data-model broadcast arrives.
 */
package com.cytario.phoneboost;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbevia.app.BaseFragment;
import com.calbevia.app.CreateGameInstructionLoadActivity;
import com.calbevia.app.adapters.GamesGalleryAdapter;
import com.calbevia.app.common.PREFS;
import com.calbevia.app.common.model.DataModel;
import com.calbevia.app.common.model.Header;
import com.calbevia.app.database.GameBoost;
import com.calbevia.app.interfaces.AdapterItemClicked;
import com.calbevia.app.interfaces.MemoryBoostCallBack;
import com.calbevia.app.utils.Utils;

import hb.com.calbevia.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the game boost folder as a grid, boosts memory before launching a
 * game and lets the user remove or uninstall the listed games.
 */

public class CreateGameFolderFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterItemClicked, View.OnClickListener, MemoryBoostCallBack {


    private GridView mGameGridView;
    private GamesGalleryAdapter mGameGalleryAdater;
    private PopupWindow appPopUp, appPopUpCreateFolder, appPopUpWithOutUnistall;
    private TextView mCreateGameFolderTxtVw;
    private Context context;
    private List<ContentValues> mGameBoostApplications;
    /**
     * The position of the last tapped or menu-opened tile. Uninstall, remove, launch and the
     * missing-app check in onResume all act on it.
     */
    private int itemPos = 0;
    private View mRootView;
    private ImageView topMenu;
    /**
     * Set only when the create-folder option is chosen, just before
     * CreateGameInstructionLoadActivity starts. It exposes the current adapter beyond this
     * fragment's lifetime.
     */
    public static GamesGalleryAdapter mGameGalleryAdaterStatic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered on each view creation and matched by unregisterReceiver in onDestroyView. An
        // unmatched unregister would throw IllegalArgumentException.
        getActivity().registerReceiver(mDataModelChangeReceiver, new IntentFilter("action.BROADCAST_RUNNING_APP_DATA_MODEL_CHANGE"));
        mRootView = inflater.inflate(R.layout.gamefolder_layout, null);
        showTopBar();
        setHeaderTitle(getActivity().getString(R.string.game_boost));
        showSpinner();
        setRefenences();
        setOnClickListeners();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(mDataModelChangeReceiver);
        super.onDestroyView();
    }

    private void setRefenences() {
        context = getActivity();
        mGameBoostApplications = new ArrayList<ContentValues>();
        mGameGridView = (GridView) mRootView.findViewById(R.id.gameList);
        // The popups are built once per view creation and reused for every tile.
        appPopUp = popupDisplay();
        appPopUpCreateFolder = popupCreateFolder();
        appPopUpWithOutUnistall = Utils.popupDisplayWithOutUninstall(getActivity(), this);
        mCreateGameFolderTxtVw = (TextView) mRootView.findViewById(R.id.txtCreateGameFolder);
        topMenu = (ImageView) mRootView.findViewById(R.id.topMenu);
    }

    private void setOnClickListeners() {
        mGameGridView.setOnItemClickListener(this);
        mCreateGameFolderTxtVw.setOnClickListener(this);
        getBackButton().setOnClickListener(this);
        getDropDownMenuIcon().setOnClickListener(this);
        topMenu.setOnClickListener(this);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void getGameBoostApps() {
        // Each call reads the database again and replaces the adapter, so removed or newly added
        // games show up.
        GameBoost gameBoost = new GameBoost(getActivity());
        mGameBoostApplications = gameBoost.getAllApps();
        mGameGalleryAdater = new GamesGalleryAdapter(mGameBoostApplications, getActivity(), this);
        mGameGridView.setAdapter(mGameGalleryAdater);

        mGameGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Once per load: resizing the grid lays it out again, which would call this again.
                mGameGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                getTotalHeightofGridView(mGameGridView);
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The add-games tile is always last. With three games the count is 4, so position 3 opens
        // the add-games screen and positions 0 to 2 boost and launch.
        if (position + 1 == mGameGalleryAdater.getCount()) {
            gotoAddGamesFragment();
        } else {
            // The progress bar is hidden again by the broadcast receiver or by onDataLoaded with
            // both app lists.
            showProgressBar();
            boostMemoryAndOpenRespectiveApplication(position);
            itemPos = position;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The grid is rebuilt from the database on every resume. If the app at itemPos is no
        // longer installed, for example after uninstalling it from the popup, its size is recorded
        // as saved storage and the game is dropped from the folder. itemPos starts at 0.
        getGameBoostApps();

        if (!Utils.isAppInstalled(mGameGalleryAdater.getPackageNameAt(itemPos), getActivity())) {
            //the last item is the add-games tile, it must not be deleted
            if (mGameGalleryAdater.getCount() - 1 != itemPos) {
                ContentValues contentValues = mGameGalleryAdater.getItem(itemPos);
                // app_size must hold a decimal long for parseLong. Missing or empty values are
                // skipped.
                if (!TextUtils.isEmpty(contentValues.getAsString("app_size"))) {
                    // The stored size is credited as saved storage before the entry is removed.
                    new PREFS(getActivity()).setStorageSaved(Long.parseLong(contentValues.get("app_size").toString()));
                }
                removeAppAt(itemPos);
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    private void gotoAddGamesFragment() {
        startActivity(new Intent(getActivity(), AddGamesLoadActivity.class));
    }

    private void boostMemoryAndOpenRespectiveApplication(final int position) {


        // Results come back through this fragment's onDataLoaded overloads. The launch one reads
        // itemPos rather than the position argument.
        Utils.getMemoryBoostFilesFromRunningApps(getActivity(), this);

    }

    /**
     * Builds the options menu for non-system games. The details entry is hidden, and remove and
     * uninstall clicks go to onClick.
     */
    public PopupWindow popupDisplay() {

        final PopupWindow popupWindow = new PopupWindow(getActivity());

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.gameboost_menu, null);

        TextView remove = (TextView) view.findViewById(R.id.lblRemove);
        TextView details = (TextView) view.findViewById(R.id.lblDetails);
        details.setVisibility(View.GONE);
        TextView uninstall = (TextView) view.findViewById(R.id.lblUnistall);


        remove.setOnClickListener(this);
        details.setOnClickListener(this);
        uninstall.setOnClickListener(this);

        popupWindow.setFocusable(true);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        popupWindow.setContentView(view);

        return popupWindow;
    }

    /**
     * A one-entry menu opened from topMenu. Its create-folder entry is handled in onClick.
     */
    public PopupWindow popupCreateFolder() {

        final PopupWindow popupWindow = new PopupWindow(getActivity());

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.create_game_folder_popup, null);

        TextView tvCreateFolder = (TextView) view.findViewById(R.id.tvCreateFolder);

        tvCreateFolder.setOnClickListener(this);

        popupWindow.setFocusable(true);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        popupWindow.setContentView(view);

        return popupWindow;
    }

    /**
     * Shows the options popup for the clicked game item
     */

    @Override
    public void onItemClicked(View v, int pos) {

        // Stored so that the later remove or uninstall choice acts on this tile.
        itemPos = pos;

        ContentValues gameData = mGameGalleryAdater.getItem(pos);

        int totHeight = v.getHeight();
        int totWidth = v.getWidth();

        int[] values = new int[2];

        v.getLocationOnScreen(values);

        // System apps get the popup without an uninstall entry.
        if (Utils.isSystemApp(getActivity(), String.valueOf(gameData.getAsString("package_name")))) {

            // A tile whose top lies within 130 of the screen height is too low for a drop-down.
            // For example, with a height of 1920 a tile at y 1850 exceeds 1790, so the popup is
            // placed at the tile's own position.
            if (values[1] > Utils.SCREEN_HEIGHT - 130) {
                appPopUpWithOutUnistall.showAtLocation(v, Gravity.TOP | Gravity.LEFT, Utils.locateView(v).left, Utils.locateView(v).top);
            } else {
                // The pivot defaults to the view's centre, so the drop-down is shifted by half the
                // tile's width and height.
                appPopUpWithOutUnistall.showAsDropDown(v, (int) v.getPivotX(), (int) v.getPivotY());
            }

        } else {

            if (values[1] > Utils.SCREEN_HEIGHT - 130) {
                appPopUp.showAtLocation(v, Gravity.TOP | Gravity.LEFT, Utils.locateView(v).left, Utils.locateView(v).top);
            } else {
                appPopUp.showAsDropDown(v, (int) v.getPivotX(), (int) v.getPivotY());
            }

        }

    }


    @Override
    public void onClick(View v) {
        // All three popups are dismissed first, so any click closes whichever menu was open before
        // acting.
        appPopUp.dismiss();
        appPopUpCreateFolder.dismiss();
        appPopUpWithOutUnistall.dismiss();
        switch (v.getId()) {
            case R.id.btnBack:
                onBackClicked();
                break;

            case R.id.topMenu:
                appPopUpCreateFolder.showAsDropDown(v, (int) v.getPivotX() + 20, (int) v.getPivotY() + 40);
                break;

            case R.id.tvCreateFolder:
                mGameGalleryAdaterStatic = mGameGalleryAdater;
                startActivity(new Intent(getActivity(), CreateGameInstructionLoadActivity.class));
                break;

            case R.id.lblUnistall:
                // The uninstall only starts here. onResume later finds the package missing,
                // credits its size and drops it from the folder.
                Utils.UninstallApplicaiton(mGameGalleryAdater.getPackageNameAt(itemPos), getActivity());
                break;

            case R.id.lblRemove:
                removeAppAt(itemPos);
                break;
            default:
                break;
        }
    }

    /**
     * The parameter shadows the field. The entry is deleted from the database by package name,
     * then the same item is removed from the adapter.
     */
    private void removeAppAt(int itemPos) {
        GameBoost gameBoost = new GameBoost(getActivity());
        gameBoost.removeItemAt(getActivity(), mGameGalleryAdater.getPackageNameAt(itemPos));

        mGameGalleryAdater.removeItem(mGameGalleryAdater.getItem(itemPos));
    }

    private BroadcastReceiver mDataModelChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hideProgressBar();
        }
    };


    @Override
    public void onDataLoaded(ArrayList<Object> list) {

    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onDataLoaded(DataModel dataModel) {
        // The broadcast reaches mDataModelChangeReceiver, which hides the progress bar before the
        // game at itemPos is launched.
        getActivity().sendBroadcast(new Intent("action.BROADCAST_RUNNING_APP_DATA_MODEL_CHANGE"));

        openApplication(itemPos);

    }

    @Override
    public void onDataLoaded(ArrayList<Object> userApps, ArrayList<Object> allApps) {
        Header header = new Header();
        // The full app list is wrapped in a Header because clearMemoryFiles takes one.
        header.setAppInformationsArrayList(allApps);

        Utils.clearMemoryFiles(header, context);

        hideProgressBar();
    }

    private void openApplication(int position) {
        //the last item is the add-games tile, it is not launched
        if (Utils.isAppInstalled(mGameGalleryAdater.getPackageNameAt(position), getActivity()) && mGameGalleryAdater.getCount() - 1 != position) {
            Intent launchapplication = getActivity().getPackageManager().getLaunchIntentForPackage(mGameGalleryAdater.getPackageNameAt(position));
            startActivity(launchapplication);
        }


    }


    /**
     * Sets the grid's height to the sum of its rows. The first item of each row is measured
     * unconstrained and 30 dp is added per row. For example, 7 items in 3 columns give 3 rows;
     * items 0, 3 and 6 are measured, and at 200 px each with 30 dp = 90 px the height is 870. An
     * empty adapter gives 0.
     */
    public void getTotalHeightofGridView(GridView gridview) {

        ListAdapter mAdapter = gridview.getAdapter();

        int totalHeight = 0;

        // measure the first item of each row
        for (int i = 0, j = 0; i < Math.ceil((float) mAdapter.getCount() / gridview.getNumColumns()) && j <= mAdapter.getCount() - 1; j += gridview.getNumColumns(), i++) {
            View mView = mAdapter.getView(j, null, gridview);

            mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));


            totalHeight += mView.getMeasuredHeight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        }

        ViewGroup.LayoutParams params = gridview.getLayoutParams();
        params.height = totalHeight;
        gridview.setLayoutParams(params);
        gridview.requestLayout();
    }

}
