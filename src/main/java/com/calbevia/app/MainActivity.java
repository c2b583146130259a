/*
 * Hosts a single fragment container and the top bar around it, and gives the fragments shown there
 * one place to change that bar. setMainActivity inflates the layout, caches the top-bar views in
 * fields, registers the activity as click listener for the dropdown entries and, depending on the
 * launch intent's extras, may put a first fragment in the container. Fragments then call the
 * public show, hide and getter methods, usually through MainFragment. onClick routes dropdown taps
 * to replaceFragment, which swaps the container content with slide animations and an optional
 * back-stack entry. setBundle and getBundle keep one Bundle slot that fragments can use to pass
 * data to each other.
 */
package com.calbevia.app;

import android.content.Intent;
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

import com.calbevia.app.utils.AnimationUtils;
import com.calbevia.app.views.ScanViewCPU;
import com.cytario.phoneboost.AboutFragment;
import com.cytario.phoneboost.AddGamesFragment;
import com.cytario.phoneboost.AutoKillFragment;
import com.cytario.phoneboost.CreateGameFolderFragment;
import com.cytario.phoneboost.IgnoreListFragment;

import hb.com.calbevia.app.R;

/**
 * Base activity responsible for handling fragments. This activity also manage top bar related UI
 * components like menu, title, back, add and select all buttons.
 */

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private ImageView mBtnBack, mBtnAdd;
	private TextView mTitle;

	private RelativeLayout mMenuDropDownHome, mMenuDropDown, mRlTopBar;
	private LinearLayout mProgressBar, mMenuDropDownPhone;

	private TextView mCreateGameFolder, mAboutTxt, mFeedbackTxt,
			mCreateAppShortCut, mIgnoreList, mAutoKill;
	private TextView mCpuTxt, mAutoKillPhone, mIgnoreListPhone;
	private ImageView mMenuButton, mSelectAll;
	private ImageView mMenu;

	/**
	 * Scanning view shown together with mCpuTxt by showTemperatureAnimation and hidden together
	 * with it by hideTemperatureAnimation.
	 */
	private ScanViewCPU mTemperatureScanningAnimation;
	public static boolean isSetHomeFragment = false;
	/**
	 * Starts as "home" and is overwritten only when the launch intent carries a "goto" extra.
	 */
	private String mGoto = "home";
	/**
	 * Single slot written by setBundle and read by getBundle; it stays null until setBundle is
	 * first called.
	 */
	private Bundle data;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setMainActivity();
	}

	/**
	 * Method to set UI logic
	 */
	private void setMainActivity() {
		// The layout must be set before any findViewById below, or every lookup returns null.
		setContentView(R.layout.actvity_savespace_load);

		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("goto")) {

			// Only "phone bhoost", compared ignoring case, keeps that value; any other string,
			// such as "home", becomes "cpu cool".
			if (!getIntent().getExtras().getString("goto")
					.equalsIgnoreCase("phone bhoost"))
				mGoto = "cpu cool";
			else
				mGoto = "phone bhoost";
		}

		// Each view is looked up once here and cached, so later show and hide calls do not search
		// the view hierarchy again.
		mBtnBack = (ImageView) findViewById(R.id.btnBack);
		mBtnAdd = (ImageView) findViewById(R.id.btnAdd);
		mTitle = (TextView) findViewById(R.id.txtTitle);
		mMenuDropDown = (RelativeLayout) findViewById(R.id.dropdownlist);
		mMenu = (ImageView) findViewById(R.id.topMenu);
		// The top bar's one menu button, which hideMenuButton and showMenuButton toggle.
		mMenuButton = mMenu;
		mSelectAll = (ImageView) findViewById(R.id.btnSelectAll); 
		mRlTopBar=(RelativeLayout) findViewById(R.id.topbar);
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

		// All eight dropdown labels share this activity as their listener, and onClick tells them
		// apart by view id.
		mFeedbackTxt.setOnClickListener(this);
		mAboutTxt.setOnClickListener(this);
		mCreateAppShortCut.setOnClickListener(this);
		mAutoKill.setOnClickListener(this);
		mIgnoreList.setOnClickListener(this);
		mCreateGameFolder.setOnClickListener(this);

		mIgnoreListPhone.setOnClickListener(this);
		mAutoKillPhone.setOnClickListener(this);

		if (getIntent().getExtras() != null) {
			// A recreated activity has its fragments back already, so none is added again.
			if (getIntent().getExtras().getBoolean("fromGameShortcut") && getSupportFragmentManager().findFragmentById(R.id.frame_container) == null) {
				// The one-argument replaceFragment records a back-stack entry and plays no enter
				// animation, so Back pops this screen before the activity itself is closed.
				AddGamesFragment addGamesFragment = new AddGamesFragment(true);
				replaceFragment(addGamesFragment);
			}
			// A launch naming a MainFragment class (HomeActivity's tools) shows that fragment.
			if (getIntent().hasExtra("fragment")) {
				// Fragment.instantiate creates the fragment from its class name through its
				// no-argument constructor; passing false records no back-stack entry for this
				// replacement.
				replaceFragment(Fragment.instantiate(this, getIntent().getStringExtra("fragment")), false);
			}
		} else {
			Log.v("BaseActivity", "Intent null");
		}
	}

	/**
	 * Method used to hide spinner menu icon.
	 */
	public void hideSpinner() {
		// mMenu is the same view as mMenuButton, so hideSpinner and hideMenuButton, and their show
		// counterparts, all act on one icon.
		mMenu.setVisibility(View.GONE);
	}

	/**
	 * Method used to show spinner menu icon.
	 */
	public void showSpinner() {
		mMenu.setVisibility(View.VISIBLE);
	}

	public void hideSelectAllButton() {
		mSelectAll.setVisibility(View.GONE);
	}

	public void showSelectAllButton() {
		mSelectAll.setVisibility(View.VISIBLE);
	}

	/**
	 * Method used to hide add button.
	 */
	public void hideAddButton() {
		mBtnAdd.setVisibility(View.GONE);
	}

	/**
	 * Method used to show add button.
	 */
	public void showAddButton() {
		mBtnAdd.setVisibility(View.VISIBLE);
	}

	public void hideMenuButton() {
		mMenuButton.setVisibility(View.GONE);
	}

	public void showMenuButton() {
		mMenuButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Method used as a getter to get select all button.
	 */
	public ImageView getSelectAllBtn() {
		if (mBtnAdd != null) {
			return mSelectAll;
		} else {
			return (ImageView) findViewById(R.id.btnSelectAll);
		}
	}
	
	/**
	 * Method used as a getter to get add button.
	 */
	public ImageView getAddButton() {
		// Each getter returns its cached field, or looks the view up again when the field is still
		// null, for example if it is called before setMainActivity has run.
		if (mBtnAdd != null) {
			return mBtnAdd;
		} else {
			return (ImageView) findViewById(R.id.btnAdd);
		}
	}

	
	public ImageView getDropDownListIcon() {
		if (mMenu != null) {
			return mMenu;
		} else {
			return (ImageView) findViewById(R.id.topMenu);
		}
	}

	public LinearLayout getDropDownListPhone() {
		if (mMenuDropDownPhone != null) {
			return mMenuDropDownPhone;
		} else {
			return (LinearLayout) findViewById(R.id.dropdownlistPhone);
		}
	}

	/**
	 * Method used as a getter to get dropdown list.
	 */
	public RelativeLayout getDropDownList() {
		if (mMenuDropDown != null) {
			return mMenuDropDown;
		} else {
			return (RelativeLayout) findViewById(R.id.dropdownlist);
		}
	}

	public RelativeLayout getDropDownListHome() {

		if (mMenuDropDownHome != null) {
			return mMenuDropDownHome;
		} else {
			return (RelativeLayout) findViewById(R.id.dropdownlisthome);
		}
	}

	/**
	 * Method to open ignore list fragment
	 */
	private void gotoIgnoreListFragment() {
		IgnoreListFragment ignoreListFragment = new IgnoreListFragment();
		replaceFragment(ignoreListFragment, true);
	}

	/**
	 * Method used to show progress bar.
	 */
	public void showProgressBar() {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Method used to hide progress bar.
	 */
	public void hideProgressBar() {

		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Method to hide progress bar after a 500 ms delay
	 */
	public void hideProgressBarWithDelay() {
		// The Handler binds to the calling thread's Looper, so this must be called from a thread
		// that has one, normally the UI thread; a showProgressBar made during the wait is undone
		// when the runnable fires.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mProgressBar.setVisibility(View.GONE);
			}
		}, 500);

	}

	/**
	 * Method to set visible top bar.
	 */
	public void showTopBar() {
		mBtnBack.setVisibility(View.VISIBLE);
		mTitle.setVisibility(View.VISIBLE);
	}

	/**
	 * Method to hide top bar.
	 */
	public void hideTopBar() {
		// GONE frees the space of the back button and title, unlike invisibleTopBar, which keeps
		// their space and also hides the menu icon.
		mBtnBack.setVisibility(View.GONE);
		mTitle.setVisibility(View.GONE);
	}

	public void invisibleTopBar() {
		mBtnBack.setVisibility(View.INVISIBLE);
		mTitle.setVisibility(View.INVISIBLE);
		mMenu.setVisibility(View.INVISIBLE);
	}

	/**
	 * Method to set title of action bar.
	 * 
	 * @param title
	 */
	public void setHeaderTitle(String title) {
		// A null or empty title leaves the previous text in place instead of clearing it.
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
		}

	}

	/**
	 * Method used as a getter to get back button.
	 */
	public View getBackButton() {

		if (mBtnBack != null) {
			return mBtnBack;
		} else {
			return findViewById(R.id.btnBack);
		}
	}

	/**
	 * Method to replace fragment.
	 * 
	 * @param frag
	 */
	public void replaceFragment(Fragment frag, boolean shouldTransactionAdd) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		setCustomAnimation(ft);

		// The back-stack entry is named after the fragment's simple class name, so Back reverses
		// this replacement with the pop animations; without the entry, Back cannot return to the
		// old fragment.
		if (shouldTransactionAdd) {
			ft.replace(R.id.frame_container, frag)
					.addToBackStack(frag.getClass().getSimpleName()).commit();
		} else {
			ft.replace(R.id.frame_container, frag).commit();
		}
	}

	public void replaceFragment(Fragment frag) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// Unlike the two-argument form, this one always records a back-stack entry and plays no
		// enter or exit animation, only the pop animations on Back.
		setCustomAnimation(ft, 0);

		ft.replace(R.id.frame_container, frag)
				.addToBackStack(frag.getClass().getSimpleName()).commit();
	}

	/**
	 * Method to set custom animation while changing fragments.
	 * 
	 * @param ft
	 */
	private void setCustomAnimation(FragmentTransaction ft) {
		// The arguments are enter, exit, popEnter and popExit, in that order: the first two play
		// on replace, and the last two play when Back reverses it.
		ft.setCustomAnimations(R.anim.slide_in_right,
				R.anim.slide_in_left, R.anim.enter_from_left,
				R.anim.exit_to_right);
	}

	private void setCustomAnimation(FragmentTransaction ft, int i) {

		// Zero as an animation resource means no animation for the forward replace.
		ft.setCustomAnimations(0, 0, R.anim.enter_from_left,
				R.anim.exit_to_right);

	}

	@Override
	public void onClick(View v) {
		// The phone dropdown entries, Feedback and About collapse any open dropdown before
		// navigating; the Auto Kill, Ignore List and Create Game Folder entries navigate without
		// collapsing.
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
		}
	}

	private void hideTopDropDownInstantly() {
		// Only a dropdown that is currently VISIBLE is passed to AnimationUtils.expandCollapse
		// with false; the getters fall back to findViewById if the fields are null.
		if (getDropDownListHome().getVisibility() == View.VISIBLE) {
			AnimationUtils.expandCollapse(getDropDownListHome(), false, 10);
		}
		if (getDropDownListPhone().getVisibility() == View.VISIBLE) {
			AnimationUtils.expandCollapse(getDropDownListPhone(), false, 10);
		}

	}

	private void gotoEmail() {

		// An ACTION_SEND intent carrying a recipient, a subject and an empty body; createChooser
		// makes the system show an app picker each time instead of using a default app.
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { "feedback@mail.example" });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Pc Cleaner");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

		startActivity(Intent.createChooser(emailIntent, "Send Email..."));
	}

	private void gotoAboutFrag() {
		AboutFragment aboutFragment = new AboutFragment();
		replaceFragment(aboutFragment, true);
	}

	public void showTemperatureAnimation() {
		mCpuTxt.setVisibility(View.VISIBLE);
		mTemperatureScanningAnimation.setVisibility(View.VISIBLE);
		// A CycleInterpolator of 2.0 repeats the interpolation twice over the 5200 ms run, so each
		// cycle takes about 2600 ms.
		mTemperatureScanningAnimation
				.startAnimation(5200L, new CycleInterpolator(2.0f));

		mCpuTxt.setText(R.string.cpu_scanning);
	}

	public void hideTemperatureAnimation() {
		// Checking only the animation view is enough once setMainActivity has run, because it
		// assigns this view and mCpuTxt together.
		if (mTemperatureScanningAnimation != null) {
			mTemperatureScanningAnimation.setVisibility(View.INVISIBLE);
			mCpuTxt.setVisibility(View.GONE);
		}
	}

	private void gotoCreateGameFolderFrag() {
		CreateGameFolderFragment gameFolderFragment = new CreateGameFolderFragment();
		replaceFragment(gameFolderFragment, true);
	}

	/**
	 * Method to open auto kill fragment
	 */
	private void gotoAutoKillFragment() {
		AutoKillFragment autoKillFragment = new AutoKillFragment();
		replaceFragment(autoKillFragment, true);
	}

	public void setBundle(Bundle data) {
		// The new Bundle is always replaced. A non-null argument is stored as the same object, so
		// later changes by the caller show through getBundle, and a null argument empties the
		// slot.
		this.data = new Bundle();
		if (data != null)
			this.data = data;
		else
			this.data = null;
	}

	public Bundle getBundle() {

		return data;
	}

	@Override
	public void onBackPressed() {
		// FragmentActivity first pops the fragment back stack built by replaceFragment and
		// finishes the activity only when that stack is empty.
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
	}

}
