/*
 * Supplies the home screen's view pager with one fragment and one title per tab. The pager asks
 * getCount for the number of tabs, then getItem for the fragment at each position and getPageTitle
 * for its label. Both index by the same position, so the order of TITLES has to line up with the
 * HomeTabFragmentActivity constants that getItem switches on.
 */
package com.calbevia.app.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calbevia.app.AllinoneTabFragment;
import com.calbevia.app.AntivirusFragment;
import com.calbevia.app.BoostTabFragment;
import com.calbevia.app.CleanTabFragment;
import com.calbevia.app.HomeTabFragmentActivity;

/**
 * The four home tabs, at the positions of HomeTabFragmentActivity's constants.
 */
public class PagerTabAdapter extends FragmentPagerAdapter {

    /**
     * Its length sets the tab count, and the order of its entries gives each position's title.
     */
    private static final String[] TITLES = {"ALL IN ONE", "BOOST", "CLEAN", "ANTIVIRUS"};

    public PagerTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position that matches none of BOOSTTAB, CLEANTAB or ANTIVIRUS falls to the default
        // branch, and so gets the ALL IN ONE fragment.
        switch (position) {
            case HomeTabFragmentActivity.BOOSTTAB:
                return new BoostTabFragment();
            case HomeTabFragmentActivity.CLEANTAB:
                return new CleanTabFragment();
            case HomeTabFragmentActivity.ANTIVIRUS:
                return new AntivirusFragment();
            default:
                return new AllinoneTabFragment();
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        return TITLES[position];
    }
}
