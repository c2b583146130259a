/*
 * Hosts the main tabbed screen: a ViewPager fed by PagerTabAdapter and bound to a
 * PagerSlidingTabStrip, plus a frame container that showHideTabIndicator swaps in place of the
 * tabs. onCreate reads the launching intent through setBundledata before it builds the pager,
 * because the stored mGoto decides whether the boost tab opens first. Selecting a page notifies
 * that page's fragment through YourFragmentInterface. The battery icon launches a separate app or
 * opens its store page.
 */
package com.calbevia.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbevia.app.adapters.PagerTabAdapter;
import com.calbevia.app.utils.Utils;
import com.calbevia.app.views.PagerSlidingTabStrip;

import hb.com.calbevia.app.R;

public class HomeTabFragmentActivity extends BaseActivity {

    /**
     * Page indices within the pager; of these, only BOOSTTAB is used here, to pick the starting
     * page.
     */
    public static final int ALLINONETAB = 0;
    public static final int BOOSTTAB = 1;
    public static final int CLEANTAB = 2;
    public static final int ANTIVIRUS = 3;

    public FrameLayout mFrameContainer;
    private LinearLayout mFrameLayoutTabPager;
    private ImageView mIMgANimIcn;
    private TextView mtxtAnimResolve;
    ViewPager pager;
    private ImageView mImgBattery;
    private String mGoto = "";

    /**
     * Implemented by pager fragments that need to refresh when their tab is selected; the page
     * listener in onCreate calls it.
     */
    public interface YourFragmentInterface {
        void fragmentBecameVisible();
    }

    private PagerTabAdapter adapter;
    /**
     * Only logs the "message" extra of any broadcast it receives.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("message");
            Log.d("receiver", "Got message: " + message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImgBattery = (ImageView) findViewById(R.id.icn_Battery);
        mImgBattery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToBatteyBosterApplication();
            }
        });
        showSpinner();
        // Must run before the pager is set up, because the mGoto value it chooses picks the
        // starting page.
        setBundledata();

        adapter = new PagerTabAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps up to four pages on each side of the current one alive, so their fragments are not
        // destroyed when they scroll off screen.
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(adapter);
        // Any "goto" extra leaves mGoto non-empty, so both "phone bhoost" and "cpu cool" open on
        // BOOSTTAB.
        if (mGoto != null && !TextUtils.isEmpty(mGoto)) {
            pager.setCurrentItem(BOOSTTAB);
        }
        mFrameLayoutTabPager = (LinearLayout) findViewById(R.id.llTabLinear);
        mFrameContainer = (FrameLayout) findViewById(R.id.frameLayout);
        mtxtAnimResolve = (TextView) findViewById(R.id.txtResolving);
        mIMgANimIcn = (ImageView) findViewById(R.id.imgAnimate);
        // Bind the tabs to the ViewPager
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabIndicator);
        tabs.setTextColor(getResources().getColor(R.color.cream));
        tabs.setDividerPadding(1);
        tabs.setIndicatorColor(getResources().getColor(R.color.white_text_color));
        tabs.setDividerColor(getResources().getColor(android.R.color.transparent));
        tabs.setViewPager(pager);

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                try {
                    // instantiateItem hands back the adapter's fragment for that position. A
                    // fragment that does not implement the interface throws ClassCastException,
                    // and the empty catch swallows it, so that page simply gets no callback.
                    YourFragmentInterface fragment = (YourFragmentInterface) adapter
                            .instantiateItem(pager, position);
                    if (fragment != null) {
                        fragment.fragmentBecameVisible();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    public void setFragment(int position) {
        // Smooth-scrolls to the given page; the position should be one of the tab constants above.
        pager.setCurrentItem(position, true);
    }

    private void setBundledata() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // When the key is present, "phone bhoost" (case ignored) is stored as is, and any
            // other value is stored as "cpu cool".
            if (getIntent().getExtras().containsKey("goto"))
                if (getIntent().getExtras().getString("goto")
                        .equalsIgnoreCase("phone bhoost"))
                    mGoto = "phone bhoost";
                else
                    mGoto = "cpu cool";
        }

    }

    public void showHideTabIndicator(boolean isShow) {
        // After each call exactly one of the tab pager and the frame container is visible.
        if (isShow) {
            mFrameLayoutTabPager.setVisibility(View.VISIBLE);
            mFrameContainer.setVisibility(View.GONE);
        } else {
            mFrameLayoutTabPager.setVisibility(View.GONE);
            mFrameContainer.setVisibility(View.VISIBLE);
        }
    }


    private void navigateToBatteyBosterApplication() {
        // Launches the named package if it is installed, otherwise opens its store page through
        // ACTION_VIEW.
        if (Utils.isAppInstalled("com.batterysaver.app", this)) {
            Utils.LaunchApplication("com.batterysaver.app", this);
        } else {
            Intent mIntent = new Intent(Intent.ACTION_VIEW);
            mIntent.setData(Uri
                    .parse("https://play.google.com/store/apps/details?id=com.batterysaver.app"));
            startActivity(mIntent);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        Log.e("HomeTabFragment", "on resume fragments");
    }
}
