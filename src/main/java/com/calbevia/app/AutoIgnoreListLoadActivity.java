/*
 * Opens AutoKillFragment when the "isAutoKill" extra is true, and IgnoreListFragment otherwise,
 * including when the intent has no extras. The fragment is loaded once in onCreate through
 * replaceFragment.
 */
package com.calbevia.app;

import android.os.Bundle;
import android.os.Handler;

import com.cytario.phoneboost.AutoKillFragment;
import com.cytario.phoneboost.IgnoreListFragment;

public class AutoIgnoreListLoadActivity extends MainActivity 
{
	private Boolean isAutoKill = false;
	private Handler mHandler;
	private Runnable job;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setBundleData();
		loadFragments();
	}
	
	private void setBundleData() 
	{
		if(getIntent().getExtras() != null)
			isAutoKill = getIntent().getExtras().getBoolean("isAutoKill");
	}
	
	private void loadFragments()
	{
		if(isAutoKill)
		{
			replaceFragment(new AutoKillFragment(), false);
		}
		else
		{

			replaceFragment(new IgnoreListFragment(), false);
		}
	}
}
