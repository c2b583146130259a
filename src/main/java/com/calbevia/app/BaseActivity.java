/*
 * Hosts the shared screen shell for the app. It inflates one of two layouts, wires the top bar,
 * drop-down menus, progress overlay and CPU scan animation, and swaps fragments into the
 * base_layout container. Fragments drive this shell through the public show/hide and getter
 * methods, usually by way of BaseFragment. Creation starts two background services and installs a
 * process-wide crash handler. Each onResume registers screen and package receivers that onPause
 * unregisters, so those two callbacks must stay paired. Menu label taps all pass through one
 * onClick switch, and a back press on an empty back stack needs a second press to leave.
 */
package com.calbevia.app;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbevia.app.common.PREFS;
import com.calbevia.app.common.model.DataModel;
import com.calbevia.app.interfaces.MemoryBoostCallBack;
import com.calbevia.app.receivers.ApplicationUninstallReceiver;
import com.calbevia.app.receivers.ScreenONOffReceiver;
import com.calbevia.app.services.AutoKillService;
import com.calbevia.app.services.FrequencyService;
import com.calbevia.app.utils.AnimationUtils;
import com.calbevia.app.views.ScanViewCPU;
import com.cytario.phoneboost.AboutFragment;
import com.cytario.phoneboost.AddGamesFragment;
import com.cytario.phoneboost.AutoKillFragment;
import com.cytario.phoneboost.CreateGameFolderFragment;
import com.cytario.phoneboost.IgnoreListFragment;

import hb.com.calbevia.app.R;

import java.util.ArrayList;

public class BaseActivity extends FragmentActivity implements
		MemoryBoostCallBack, View.OnClickListener {
	/**
	 * Set by a first back press on an empty back stack and cleared 3.5 seconds later. While it is
	 * true, the next back press falls through to the default handling and leaves the activity.
	 */
	private boolean isConfirmedToExit = false;
	/**
	 * Bundle that fragments pass to each other through setBundle and getBundle. It is null until
	 * something is set, or after null is passed in.
	 */
	private Bundle data;
	private ScanViewCPU mTemperatureScanningAnimation;
	private LinearLayout mProgressBar;
	private TextView mTitle;
	private ImageView mBtnBack, mSelectAll, mBtnAdd, mMenuButton, mMenu;
	protected PREFS mPrefs;
	public static boolean isSetHomeFragment = false;
	private RelativeLayout mRlTopBar, mMenuDropDown, mMenuDropDownHome;
	private LinearLayout mMenuDropDownPhone;
	private TextView mCpuTxt, mAboutTxt, mFeedbackTxt, mCreateAppShortCut,
			mIgnoreList, mCreateGameFolder, mAutoKill, mIgnoreListPhone,
			mAutoKillPhone;
	/**
	 * Starts as "home" and is changed only by the "goto" intent extra in setBaseActivity.
	 */
	private String mGoto = "home";

	/**
	 * Receiver references are kept so onPause can unregister the same instances that onResume
	 * registered. Each onResume replaces both with new objects.
	 */
	private BroadcastReceiver mScreenONOffReceiver;
	private BroadcastReceiver pkgRemoveReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built from the application context, so the preferences wrapper does not keep a reference
		// to this activity.
		mPrefs = new PREFS(getApplicationContext());
		// Layout inflation and all view lookups happen here. Every show/hide method therefore
		// assumes onCreate has already run; called earlier, they dereference null views.
		setBaseActivity();
		startRequiredServices();
		// Replaces the default handler for every thread in the process, and does so again each
		// time any BaseActivity is created. An uncaught exception is printed and the process is
		// killed at once, skipping the platform's default crash handling.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				ex.printStackTrace();
				android.os.Process.killProcess(android.os.Process.myPid());
			}

		});
	}

	/**
	 * Creates and registers fresh receiver instances on each call and overwrites the fields. It is
	 * meant to run once per resume and be matched by the unregister calls in onPause.
	 */
	private void setBroadCastReceivers() {
		// ScreenON OFF Receivers here
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mScreenONOffReceiver = new ScreenONOffReceiver();
		registerReceiver(mScreenONOffReceiver, filter);

		// Application Uninstall receiver here
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// Package broadcasts carry a package: URI, so the filter needs the "package" data scheme
		// or the ADDED and REMOVED actions never match.
		intentFilter.addDataScheme("package");
		pkgRemoveReceiver = new ApplicationUninstallReceiver();
		registerReceiver(pkgRemoveReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any exception thrown during registration is swallowed, so resuming continues either way.
		try {
			setBroadCastReceivers();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This unregisters both receivers from the most recent onResume.
		unregisterReceiver(pkgRemoveReceiver);
		unregisterReceiver(mScreenONOffReceiver);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void setBaseActivity() {
		// HomeTabFragmentActivity gets its own layout and every other subclass uses the shared
		// container layout. Both layouts must define the view ids looked up below.
		setContentView(this instanceof HomeTabFragmentActivity ? R.layout.fragmentactivity_hometab
				: R.layout.container_layout);
		// The "goto" extra sets mGoto. A case-insensitive match on "phone bhoost" keeps that
		// value, and any other string becomes "cpu cool". When the extra is absent, "home" stays.
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("goto")) {
			if (getIntent().getExtras().getString("goto")
					.equalsIgnoreCase("phone bhoost")) {
				mGoto = "phone bhoost";
			} else
				mGoto = "cpu cool";
		}

		mBtnBack = (ImageView) findViewById(R.id.btnBack);
		mBtnAdd = (ImageView) findViewById(R.id.btnAdd);
		mTitle = (TextView) findViewById(R.id.txtTitle);
		mMenuDropDown = (RelativeLayout) findViewById(R.id.dropdownlist);
		mMenu = (ImageView) findViewById(R.id.topMenu);
		// The top bar's one menu button, which hideMenuButton and showMenuButton toggle.
		mMenuButton = mMenu;
		mSelectAll = (ImageView) findViewById(R.id.btnSelectAll);
		mRlTopBar = (RelativeLayout) findViewById(R.id.topbar);
		mTemperatureScanningAnimation = (ScanViewCPU) findViewById(R.id.temperatureCalAnimator);
		mCpuTxt = (TextView) findViewById(R.id.cpuTxt);

		mMenuDropDownHome = (RelativeLayout) findViewById(R.id.dropdownlisthome);
		mMenuDropDownPhone = (LinearLayout) findViewById(R.id.dropdownlistPhone);

		mProgressBar = (LinearLayout) findViewById(R.id.progressBar);
		mFeedbackTxt = (TextView) findViewById(R.id.lblFeedback);
		mAboutTxt = (TextView) findViewById(R.id.lblAbout);
		mCreateAppShortCut = (TextView) findViewById(R.id.lblCreateShortCut);
		mAutoKill = (TextView) findViewById(R.id.lblAutoKill);
		mIgnoreList = (TextView) findViewById(R.id.lblIgoneList);
		mCreateGameFolder = (TextView) findViewById(R.id.lblCreateGameFolder);
		mAutoKillPhone = (TextView) findViewById(R.id.lblAutoKillPhone);
		mIgnoreListPhone = (TextView) findViewById(R.id.lblIgoneListPhone);

		mFeedbackTxt.setOnClickListener(this);
		mAboutTxt.setOnClickListener(this);
		mCreateAppShortCut.setOnClickListener(this);
		mAutoKill.setOnClickListener(this);
		mIgnoreList.setOnClickListener(this);
		mCreateGameFolder.setOnClickListener(this);

		mIgnoreListPhone.setOnClickListener(this);
		mAutoKillPhone.setOnClickListener(this);

		// When launched with the fromGameShortcut flag, the add-games screen opens at once through
		// the single-argument replaceFragment. That call puts it on the back stack without enter
		// animations.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getBoolean("fromGameShortcut")) {
				replaceFragment(new AddGamesFragment(true));
			}
		} else {
			Log.v("BaseActivity", "Intent null");
		}

	}

	public void hideSpinner() {
		mMenu.setVisibility(View.GONE);
	}

	public void showSpinner() {
		mMenu.setVisibility(View.VISIBLE);
	}

	public void hideSelectAllButton() {
		mSelectAll.setVisibility(View.GONE);
	}

	public void showSelectAllButton() {
		mSelectAll.setVisibility(View.VISIBLE);
	}

	public void hideAddButton() {
		mBtnAdd.setVisibility(View.GONE);
	}

	public void showAddButton() {
		mBtnAdd.setVisibility(View.VISIBLE);
	}

	public void hideMenuButton() {
		mMenuButton.setVisibility(View.GONE);
	}

	public void showMenuButton() {
		mMenuButton.setVisibility(View.VISIBLE);
	}

	public ImageView getSelectAllBtn() {
		if (mBtnAdd != null)
			return mSelectAll;
		else
			return (ImageView) findViewById(R.id.btnSelectAll);
	}

	public ImageView getAddButton() {
		if (mBtnAdd != null)
			return mBtnAdd;
		else
			return (ImageView) findViewById(R.id.btnAdd);
	}

	/**
	 * Each getter returns the cached field when it is set and otherwise looks the view up again by
	 * id.
	 */
	public ImageView getDropDownListIcon() {
		if (mMenu != null)
			return mMenu;
		else
			return (ImageView) findViewById(R.id.topMenu);
	}

	public LinearLayout getDropDownListPhone() {
		if (mMenuDropDownPhone != null)
			return mMenuDropDownPhone;
		else
			return (LinearLayout) findViewById(R.id.dropdownlistPhone);
	}

	public RelativeLayout getDropDownList() {
		if (mMenuDropDown != null)
			return mMenuDropDown;
		else
			return (RelativeLayout) findViewById(R.id.dropdownlist);
	}

	public RelativeLayout getDropDownListHome() {
		if (mMenuDropDownHome != null)
			return mMenuDropDownHome;
		else
			return (RelativeLayout) findViewById(R.id.dropdownlisthome);
	}

	private void gotoIgnoreListFragment() {
		replaceFragment(new IgnoreListFragment(), true);
	}

	private void gotoHomeFragment() {
		startActivity(new Intent(BaseActivity.this,
				HomeTabFragmentActivity.class));
	}

	/**
	 * Shows the CPU text and scan view, then runs the scan for 5200 ms. CycleInterpolator(2) makes
	 * the animation swing back and forth through two full cycles in that time.
	 */
	public void showTemperatureAnimation() {
		mCpuTxt.setVisibility(View.VISIBLE);
		mTemperatureScanningAnimation.setVisibility(View.VISIBLE);
		mTemperatureScanningAnimation.startAnimation(5200, new CycleInterpolator(2));
		mCpuTxt.setText(R.string.cpu_scanning);
	}

	/**
	 * Only the scan view is null-checked. It becomes INVISIBLE and so keeps its layout space,
	 * while the text becomes GONE.
	 */
	public void hideTemperatureAnimation() {
		if (mTemperatureScanningAnimation != null) {
			mTemperatureScanningAnimation.setVisibility(View.INVISIBLE);
			mCpuTxt.setVisibility(View.GONE);
		}
	}

	public void showProgressBar() {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Hides the overlay 500 ms later. The no-argument Handler binds to the calling thread's
	 * looper, so this must be called from a looper thread such as the UI thread.
	 */
	public void hideProgressBarWithDelay() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mProgressBar.setVisibility(View.GONE);

			}
		}, 500);
	}

	public void showTopBar() {
		mBtnBack.setVisibility(View.VISIBLE);
		mTitle.setVisibility(View.VISIBLE);
	}

	public void hideTopBar() {
		mBtnBack.setVisibility(View.GONE);
		mTitle.setVisibility(View.GONE);
	}

	/**
	 * Unlike hideTopBar, this uses INVISIBLE so the bar keeps its height, and it also hides the
	 * menu icon.
	 */
	public void invisibleTopBar() {
		mBtnBack.setVisibility(View.INVISIBLE);
		mTitle.setVisibility(View.INVISIBLE);
		mMenu.setVisibility(View.INVISIBLE);

	}

	/**
	 * A null or empty title leaves the current text unchanged.
	 */
	public void setHeaderTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
		}
	}

	public View getBackButton() {
		if (mBtnBack != null)
			return mBtnBack;
		else
			return findViewById(R.id.btnBack);
	}

	/**
	 * Swaps frag into base_layout with slide animations. When shouldTransactionAdd is true, the
	 * transaction goes on the back stack under the fragment's simple class name, so back reverses
	 * it. Otherwise the previous fragment is replaced with no way back.
	 */
	public void replaceFragment(Fragment frag, boolean shouldTransactionAdd) {
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		setCustomAnimation(ft);
		if (shouldTransactionAdd) {
			ft.replace(R.id.base_layout, frag)
					.addToBackStack(frag.getClass().getSimpleName()).commit();
		} else {
			ft.replace(R.id.base_layout, frag).commit();
		}
	}
	
	/**
	 * Always goes on the back stack, but uses the zero-enter variant of setCustomAnimation, so
	 * only popping is animated.
	 */
	public void replaceFragment(Fragment frag){
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		setCustomAnimation(ft, 0);
		ft.replace(R.id.base_layout, frag)
				.addToBackStack(frag.getClass().getSimpleName()).commit();
	}

	/**
	 * The four resources apply in order to enter, exit, pop-enter and pop-exit.
	 */
	private void setCustomAnimation(FragmentTransaction ft) {
		ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_in_left,
				R.anim.enter_from_left, R.anim.exit_to_right);
	}

	/**
	 * Zero resource ids mean no animation on enter and exit, while pops still slide.
	 */
	private void setCustomAnimation(FragmentTransaction ft, int animType) {
		ft.setCustomAnimations(0, 0, R.anim.enter_from_left,
				R.anim.exit_to_right);
	}

	/**
	 * Double-press exit works like this. With an empty back stack, the first press only shows a
	 * toast and sets isConfirmedToExit for 3500 ms, and a second press inside that window reaches
	 * the default handler. Example: a press at 0 s shows the toast, a press at 2 s exits, and a
	 * press at 4 s would show the toast again. With entries on the stack, back pops one fragment
	 * as usual.
	 */
	@Override
	public void onBackPressed() {
		FragmentManager mFragmentManager = getSupportFragmentManager();
		if (mFragmentManager != null) {
			if (!isConfirmedToExit) {
				if (mFragmentManager.getBackStackEntryCount() == 0) {
					Toast.makeText(this, "Press again to exit",
							Toast.LENGTH_LONG).show();
					isConfirmedToExit = true;

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							isConfirmedToExit = false;

						}
					}, 3500);
				} else {
					super.onBackPressed();
				}
			} else {
				super.onBackPressed();
			}
		}
	}

	/**
	 * Called on every onCreate. For a service that is already running, the platform delivers
	 * another start command instead of creating a second instance.
	 */
	private void startRequiredServices() {
		startService(new Intent(this, FrequencyService.class));
		startService(new Intent(this, AutoKillService.class));
	}

	/**
	 * Empty callback bodies, so subclasses override only the variants they use.
	 */
	@Override
	public void onDataLoaded(DataModel dataModel) {

	}

	@Override
	public void onDataLoaded() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The phone drop-down labels and the feedback and about labels collapse any open drop-down
	 * first. The other labels navigate without collapsing. Every fragment target goes on the back
	 * stack.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lblAutoKillPhone:
			hideTopDropDownInstantly();
			gotoAutoKillFragment();
			break;
		case R.id.lblIgoneListPhone:
			hideTopDropDownInstantly();
			gotoIgnoreListFragment();
			break;

		case R.id.lblAutoKill:
			gotoAutoKillFragment();
			break;
		case R.id.lblIgoneList:
			gotoIgnoreListFragment();
			break;
		case R.id.lblCreateGameFolder:
			gotoCreateGameFolderFrag();
			break;
		case R.id.lblFeedback:
			hideTopDropDownInstantly();
			gotoEmail();
			break;
		case R.id.lblAbout:
			hideTopDropDownInstantly();
			gotoAboutFrag();
			break;
		default:
			break;
		}

	}

	/**
	 * Collapses whichever drop-down is visible, using a 10 ms duration so it disappears almost at
	 * once.
	 */
	private void hideTopDropDownInstantly() {
		if (getDropDownListHome().getVisibility() == View.VISIBLE)
			AnimationUtils.expandCollapse(getDropDownListHome(), false, 10);

		if (getDropDownListPhone().getVisibility() == View.VISIBLE) {
			AnimationUtils.expandCollapse(getDropDownListPhone(), false, 10);
		}
	}

	/**
	 * Opens a chooser listing apps that handle ACTION_SEND with an HTML type. The recipient and
	 * subject are pre-filled and the body is left empty.
	 */
	private void gotoEmail() {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { "feedback@pccleaner.example" });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Pc Cleaner");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
		startActivity(Intent.createChooser(emailIntent, "Send Email..."));
	}

	private void gotoAboutFrag() {
		replaceFragment(new AboutFragment(), true);
	}

	private void gotoCreateGameFolderFrag() {
		replaceFragment(new CreateGameFolderFragment(), true);
	}

	private void gotoAutoKillFragment() {
		replaceFragment(new AutoKillFragment(), true);
	}

	@Override
	public void onDataLoaded(ArrayList<Object> aryObj) {

	}

	@Override
	public void onDataLoaded(ArrayList<Object> userApps,
			ArrayList<Object> unusedApps) {

	}

	/**
	 * Keeps the passed bundle object itself, or null when null is passed. The Bundle created first
	 * is always overwritten.
	 */
	public void setBundle(Bundle data) {

		this.data = new Bundle();

		if (data != null)
			this.data = data;
		else
			this.data = null;
	}

	public Bundle getBundle() {
		return data;
	}
}
