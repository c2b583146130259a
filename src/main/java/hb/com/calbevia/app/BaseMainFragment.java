/*
 * Inflates a layout holding a ViewPager and fills it from a PagerTabAdapter.
 */
package hb.com.calbevia.app;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbevia.app.BaseFragment;
import com.calbevia.app.adapters.PagerTabAdapter;

/**
 * Hosts a view pager whose pages are supplied by the PagerTabAdapter.
 */
public class BaseMainFragment extends BaseFragment
{
	View mCurrentView;
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mCurrentView = inflater.inflate(R.layout.view_pager_main, null);
		// The child fragment manager ties the page fragments to this fragment's lifecycle instead
		// of the activity's.
		FragmentPagerAdapter adapter = new PagerTabAdapter(getChildFragmentManager());
		ViewPager pager = (ViewPager)mCurrentView.findViewById(R.id.viewpager);
		// Keeps four pages on each side of the current one alive, so swiping does not rebuild
		// them.
		pager.setOffscreenPageLimit(4);
		pager.setAdapter(adapter);
		return mCurrentView;

	}

}
