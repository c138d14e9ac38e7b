/*
 * Checks the main screen's tab layout and its sign-in prompt. Signed out, as every test starts,
 * the screen shows four tabs titled from the home_tabs_title array, opens on the home page and
 * starts the login action. After signIn it starts nothing.
 */
package com.zalnetro.guagua.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;
import com.zalnetro.guagua.AppTestCase;
import com.zalnetro.guagua.R;
import com.zalnetro.guagua.ui.fragment.HomeFragment;

import guagua.networklib.account.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    @Test
    public void showsTheFourTabsAndAsksASignedOutUserToSignIn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fragments are in place only after the main looper has run, so the test waits until at
        // least one exists.
        waitUntil(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());

        // The indicator's first child is the row of tab views, and each of its children is a
        // TextView holding one title.
        ViewGroup tabs = (ViewGroup) ((TabPageIndicator) activity.findViewById(R.id.indicator)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList(activity.getResources().getStringArray(R.array.home_tabs_title)), titles);
        assertEquals(4, titles.size());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // The pager's page 0 must be the home fragment.
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof HomeFragment);

        // resetAccount leaves no user, so the screen must have started the account manager's login
        // action.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountManager.ACTION_LOGIN, login.getAction());
    }

    @Test
    public void aSignedInUserIsNotAskedToSignIn() {
        signIn("13800000001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a stored identity, no activity is started at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
