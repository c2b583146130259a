/*
 * Shows the saved games from the GameBoost database in a grid dialog and launches one after a
 * memory boost. A tap on a game stores its position in itemPos, shows the progress bar and starts
 * Utils.getMemoryBoostFilesFromRunningApps; the DataModel callback sends a broadcast, and this
 * activity's own receiver then hides the bar and launches the game at itemPos. The last grid cell
 * opens AddGamesLoadActivity, and the adapter's item callback opens a popup whose Remove and
 * Uninstall entries act on the same itemPos. The activity finishes itself whenever it stops.
 */
package com.cytario.phoneboost;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbevia.app.adapters.GamesGalleryAdapter;
import com.calbevia.app.common.model.DataModel;
import com.calbevia.app.database.GameBoost;
import com.calbevia.app.interfaces.AdapterItemClicked;
import com.calbevia.app.interfaces.MemoryBoostCallBack;
import com.calbevia.app.utils.Utils;

import hb.com.calbevia.app.R;

import java.util.ArrayList;
import java.util.List;

public class GameDialogActivity extends Activity implements AdapterItemClicked,
        OnItemClickListener, MemoryBoostCallBack, OnClickListener {

    private List<ContentValues> mGameBoostApplications;
    private GamesGalleryAdapter mGameGalleryAdater;
    private GridView mGameGridView;
    private PopupWindow appPopUp;
    /**
     * Shared position written by both click handlers and read later by the popup actions and the
     * broadcast receiver, so a newer tap replaces the target of a pending launch.
     */
    private int itemPos = 0;
    private ProgressBar mProgressBar;
    private PopupWindow appPopUpWithOutUnistall;


    /**
     * ------------------------------------------------------------------------
     * *
     * --------------- Private BroadCast For datamodel Changes
     * ---------------- *
     * ------------------------------------------------------------------------
     * *
     */
    private BroadcastReceiver mDataModelChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            mProgressBar.setVisibility(View.GONE);
            // Reads itemPos when the broadcast arrives, not when the game was tapped.
            openApplication(itemPos);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.game_dialog_activity);
        setReferences();
        getGameBoostApps();
        // Registered here and unregistered in onDestroy, so the receiver lives as long as this
        // activity instance.
        registerReceiver(mDataModelChangeReceiver, new IntentFilter(
                "action.BROADCAST_RUNNING_APP_DATA_MODEL_CHANGE"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mDataModelChangeReceiver);
        super.onDestroy();
    }

    private void setReferences() {
        mGameBoostApplications = new ArrayList<ContentValues>();
        mGameGridView = (GridView) findViewById(R.id.gameList);
        appPopUp = popupDisplay();
        appPopUpWithOutUnistall=Utils.popupDisplayWithOutUninstall(this,this);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    public PopupWindow popupDisplay() {

        final PopupWindow popupWindow = new PopupWindow(this);

        // inflate the popup menu layout
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.gameboost_menu, null);

        TextView remove = (TextView) view.findViewById(R.id.lblRemove);
        TextView details = (TextView) view.findViewById(R.id.lblDetails);
        // Details is hidden, and any click on it would reach onClick's default branch, which
        // ignores it.
        details.setVisibility(View.GONE);
        TextView uninstall = (TextView) view.findViewById(R.id.lblUnistall);
        remove.setTextColor(getResources().getColor(R.color.black));
        details.setTextColor(getResources().getColor(R.color.black));
        uninstall.setTextColor(getResources().getColor(R.color.black));

        remove.setOnClickListener(this);
        details.setOnClickListener(this);
        uninstall.setOnClickListener(this);

        popupWindow.setFocusable(true);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        popupWindow.setContentView(view);

        return popupWindow;
    }

    private void getGameBoostApps() {
        GameBoost gameBoost = new GameBoost(this);
        mGameBoostApplications = gameBoost.getAllApps();
        mGameGalleryAdater = new GamesGalleryAdapter(mGameBoostApplications,
                this, this);
        mGameGridView.setAdapter(mGameGalleryAdater);
        mGameGridView.setOnItemClickListener(this);
    }

    private void gotoAddGamesFragment() {
        Intent intent = new Intent(this,AddGamesLoadActivity.class);
        intent.putExtra("fromGameShortcut", true);
        startActivity(intent);
    }

    @Override
    public void onItemClicked(View v, int pos) {
        itemPos = pos;
        final ContentValues gameData = mGameGalleryAdater.getItem(pos);
        int _Height = v.getHeight();
        int _Width = v.getWidth();
        int [] values = new int[2];
        v.getLocationOnScreen(values);

        // system apps get the menu without the uninstall entry; near the bottom the popup is placed over the item
        if (Utils.isSystemApp(this, String.valueOf(gameData.getAsString("package_name")))) {
            // values[1] is the item's top edge on screen. Example: with SCREEN_HEIGHT 1920 the
            // limit is 1790, so an item at 1850 gets showAtLocation at its own position, while one
            // at 900 gets the drop-down offset by its pivot.
            if (values[1] > (Utils.SCREEN_HEIGHT- 130))   {
                appPopUpWithOutUnistall.showAtLocation(v, Gravity.TOP | Gravity.LEFT,Utils.locateView(v).left,
                        Utils.locateView(v).top);
            } else {
                appPopUpWithOutUnistall.showAsDropDown(v, (int) v.getPivotX() , (int) v.getPivotY());
            }
        }
        else {

            if (values[1] > (Utils.SCREEN_HEIGHT- 130)){
                appPopUp.showAtLocation(v, Gravity.TOP | Gravity.LEFT, Utils
                        .locateView(v).left, Utils.locateView(v).top);
            }
            else {
                appPopUp.showAsDropDown(v, (int) v.getPivotX(), (int) v.getPivotY());
            }

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        itemPos = position;
        // The adapter's last position is the add-games entry rather than a game, so it opens
        // AddGamesLoadActivity with fromGameShortcut set instead of boosting.
        if (itemPos == (mGameGalleryAdater.getCount() - 1))
            gotoAddGamesFragment();
        else {
            // The launch does not happen here; it waits for the boost result to come back through
            // onDataLoaded(DataModel) and the broadcast.
            mProgressBar.setVisibility(View.VISIBLE);
            Utils.getMemoryBoostFilesFromRunningApps(
                    getApplicationContext(), this);
        }
    }

    @Override
    public void onDataLoaded(DataModel datamodel) {
        // The result is relayed through a broadcast instead of launching directly; a receiver
        // registered without a handler runs onReceive on the main thread, so the progress bar and
        // launch run there whatever thread delivers this callback.
        sendBroadcast(new Intent(
                "action.BROADCAST_RUNNING_APP_DATA_MODEL_CHANGE"));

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

    @Override
    public void onClick(View v) {
        // Either popup may be the one showing, so both are dismissed before acting.
        appPopUp.dismiss();
        appPopUpWithOutUnistall.dismiss();
        switch (v.getId()) {
            case R.id.lblUnistall:
                Utils.UninstallApplicaiton(
                        mGameGalleryAdater.getPackageNameAt(itemPos), this);
                break;
            case R.id.lblRemove:
                removeAppAt(itemPos);
                break;
            default:
                break;
        }

    }

    private void removeAppAt(int itemPos) {
        GameBoost gameBoost = new GameBoost(this);
        // The database row is removed first, while itemPos still maps to the same package, then
        // the adapter item, so the stored list and the grid stay in step.
        gameBoost.removeItemAt(this,
                mGameGalleryAdater.getPackageNameAt(itemPos));
        mGameGalleryAdater.removeItem(mGameGalleryAdater.getItem(itemPos));
    }

    private void openApplication(int position) {
        // Skips packages that are no longer installed and the trailing add-games cell;
        // getLaunchIntentForPackage returns null for a package with no launcher entry, hence the
        // null check.
        if (Utils.isAppInstalled(mGameGalleryAdater.getPackageNameAt(position), this) &&
                ((mGameGalleryAdater.getCount() - 1) != position)) {
            Intent launchapplication = getPackageManager()
                    .getLaunchIntentForPackage(mGameGalleryAdater.getPackageNameAt(position));
            if (launchapplication != null) {
                startActivity(launchapplication);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v("GameDialog","On Stop Called");
        // Finishing on every stop closes the dialog once another activity hides it, such as the
        // launched game or AddGamesLoadActivity, or when the user leaves.
        finish();
    }

}
