/*
 * Hosts the home screen as a swipeable set of tabs. onCreate starts login when no account is
 * signed in. It then reads three parallel resource arrays for tab titles, icons and fragment class
 * names, and wires a state-saving pager adapter to a ViewPager and its tab indicator. The inner
 * adapter only forwards to the activity's protected getters, so a subclass can change the pages by
 * overriding them. The adapter's fragment state is written in onSaveInstanceState and read back in
 * onCreate before the adapter is attached.
 */
package com.zalnetro.guagua.ui.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.zalnetro.guagua.R;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

import guagua.networklib.account.AccountManager;

public class MainActivity extends TitledActivity {

    private static final String TAG = "HomeActivity";

    private static final int REQUEST_CODE_LOGIN = 1;

    public static int EXPERTS_PAGE = 1;

    private static final String PAGER_STATE_TAG = "pager_state";

    private ViewPager viewPager;
    private TabPageIndicator indicator;
    private TabAdapter adapter;

    private CharSequence[] titleArr;
    private int[] iconArr;
    private String[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Login is started without waiting: the tabs below are built either way, and the result is
        // not acted on here since onActivityResult only calls super.
        if (!AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().login(this, REQUEST_CODE_LOGIN);
        }
        titleArr = getResources().getStringArray(R.array.home_tabs_title);
        TypedArray iconTypeArr = getResources().obtainTypedArray(R.array.home_tabs_icon);
        // Each icon entry becomes a resource id, with 0 for an entry that is not a resource; the
        // typed array must be recycled once read.
        int len = iconTypeArr.length();
        iconArr = new int[len];
        for (int i = 0; i < len; i++) {
            iconArr[i] = iconTypeArr.getResourceId(i, 0);
        }
        iconTypeArr.recycle();
        fragments = getResources().getStringArray(R.array.home_tabs_fragment);

        adapter = new TabAdapter(getSupportFragmentManager());
        // Restoring into the new adapter before setAdapter lets recreated pages get back their
        // saved fragment state.
        if (savedInstanceState != null) {
            Parcelable state = savedInstanceState.getParcelable(PAGER_STATE_TAG);
            if (state != null) {
                adapter.restoreState(state, getClassLoader());
            }
        }

        viewPager = (ViewPager)findViewById(R.id.viewpager);
        indicator = (TabPageIndicator)findViewById(R.id.indicator);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
    }

    /**
     * Switches the pager, and through it the indicator, to the given tab; valid only after
     * onCreate has set viewPager.
     */
    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Parcelable state = adapter.saveState();
        if (state != null) {
            outState.putParcelable(PAGER_STATE_TAG, state);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class TabAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {
        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getIconResId(int index) {
            return getPageIconRes(index);
        }

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public Fragment getItem(int index) {
            return instanceFragment(index);
        }

        @Override
        public CharSequence getPageTitle(int index) {
            return MainActivity.this.getPageTitle(index);
        }
    }

    /**
     * The title array alone sets the tab count, so the icon and fragment arrays need at least as
     * many entries or the getters below index past their end.
     */
    protected int getPageCount() {
        return titleArr.length;
    }

    protected int getPageIconRes(int position) {
        return iconArr[position];
    }

    protected CharSequence getPageTitle(int position) {
        return titleArr[position];
    }

    /**
     * Each entry is a fully qualified Fragment class name. An empty entry gives an empty page.
     */
    protected Fragment instanceFragment(int position) {
        String name = fragments[position];
        if (TextUtils.isEmpty(name)) {
            return new Fragment();
        }
        return Fragment.instantiate(this, name);
    }
}
