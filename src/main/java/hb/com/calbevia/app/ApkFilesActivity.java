/*
 * Shows a screen with two tabs that swap fragments in one container: one tab shows
 * ApkfilesFragment and the other AppManagerFragment, while the back image or the back key closes
 * the activity. Setup in onCreate finds the views, opens the APK files tab and marks it selected.
 * After that, onClick uses two flags so that tapping the tab already shown does nothing. Each real
 * switch replaces the container's fragment with a new instance under the same slide animations.
 */
package hb.com.calbevia.app;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevia.app.ApkfilesFragment;
import com.calbevia.app.AppManagerFragment;
import com.calbevia.app.MainActivity;

public class ApkFilesActivity extends MainActivity implements View.OnClickListener
{
	private FrameLayout				llContainerLayout;
	private TextView				mtxtBtnUnInstall, mtxtBtnAllFiles, mtxtTitle;
	private ImageView				mImgBack;
	/**
	 * Exactly one of these is true after setup, mirroring the selected tab, so onClick never
	 * replaces a fragment with one of the same kind.
	 */
	private boolean					isUninstallClick, isAllFiles;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apk_files);
		// Must run before setonclickListeners, because the views it registers on are found here.
		setRefferences();
		setonclickListeners();

	}

	private void setonclickListeners()
	{
		mtxtBtnAllFiles.setOnClickListener(this);
		mtxtBtnUnInstall.setOnClickListener(this);
		mImgBack.setOnClickListener(this);
	}

	private void setRefferences()
	{
		llContainerLayout = (FrameLayout)findViewById(R.id.flFragContainer);
		mtxtBtnUnInstall = (TextView)findViewById(R.id.txtBtnUninstall);
		mtxtBtnAllFiles = (TextView)findViewById(R.id.txtBtnApkFiles);
		mtxtTitle = (TextView)findViewById(R.id.txtTitle);
		mImgBack = (ImageView)findViewById(R.id.btnBack);
		mtxtTitle.setText("App Manager");
		mtxtBtnAllFiles.setSelected(true);
		// Shows the first tab's fragment at once, and the flags set next match it so a tap on that
		// tab is ignored.
		btnApkFilesClicked();
		isUninstallClick = false;
		isAllFiles = true;
	}

	@Override public void onClick(View mView)
	{
		switch (mView.getId())
		{
			case R.id.btnBack :
				btnBackClicked();
				break;
			case R.id.txtBtnUninstall :
				if (!isUninstallClick)
				{
					btnunInstallClicked();
					mtxtBtnAllFiles.setSelected(false);
					mtxtBtnUnInstall.setSelected(true);
					isAllFiles = false;
					isUninstallClick = true;

				}
				break;

			case R.id.txtBtnApkFiles :
				if (!isAllFiles)
				{
					btnApkFilesClicked();
					mtxtBtnAllFiles.setSelected(true);
					mtxtBtnUnInstall.setSelected(false);
					isAllFiles = true;
					isUninstallClick = false;
				}

				break;

			default :
				break;
		}
	}

	private void btnBackClicked()
	{
		finish();

	}

	private void btnApkFilesClicked()
	{
		ApkfilesFragment mapkFilesFragment = new ApkfilesFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		setCustomAnimation(ft);
		// replace removes whatever fragment the container holds and nothing goes onto the back
		// stack, so only one tab's fragment is ever attached.
		ft.replace(R.id.flFragContainer, mapkFilesFragment).commit();

	}

	private void btnunInstallClicked()
	{
		AppManagerFragment mAppManagerFrag = new AppManagerFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		setCustomAnimation(ft);
		ft.replace(R.id.flFragContainer, mAppManagerFrag).commit();

	}

	private void setCustomAnimation(FragmentTransaction ft)
	{
		// The four animations are enter, exit, pop enter and pop exit, and the pop pair plays only
		// when a back-stack entry is popped.
		ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_in_left, R.anim.enter_from_left, R.anim.exit_to_right);

	}

	@Override public void onBackPressed()
	{
		// Uses the same pair as the fragment pop animations, so leaving the screen slides the same
		// way.
		overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
		finish();

	}

}
