/*
 * Drives the category question list screen through Robolectric. The test opens the screen with a
 * category id and name, then waits for the list fragment to load its first page. It then covers
 * load-more at the list end, pull-to-refresh, search, tapping a result and recreation. Each step
 * waits on the fragment's item count, so the next action starts only after the previous load has
 * landed. The static pullDown gesture is also used by PageableFragmentTest.
 */
package com.zalnetro.guagua.ui.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetro.guagua.AppTestCase;
import com.zalnetro.guagua.R;
import com.zalnetro.guagua.ui.fragment.QuestionListFragment;
import com.zalnetro.guagua.ui.widget.PageablePullToRefreshListView;

import guagua.networklib.bean.Question;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class QuestionListForCategoryActivityTest extends AppTestCase {

    /** Drags the list down by 300 px from its top, as a finger does. */
    public static void pullDown(PageablePullToRefreshListView ptr) {
        // All four events share one down time t, and their event times step 0, 50, 100 and 150 ms
        // after it. The pointer stays at x 50. The two MOVE events show the view a small motion
        // and then the full one before UP arrives at the same height as the last move.
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 60, 310, 310};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 50, ys[i], 0));
        }
    }

    @Test
    public void pagesLoadsMoreRefreshesSearchesAndOpensAQuestion() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionListForCategoryActivity.class)
                .putExtra("extra.cat.id", 1L).putExtra("extra.cat.name", "蔬菜种植");
        // setup() runs create, start and resume, so the fragment transaction can already be under
        // way when the wait below begins.
        ActivityController<QuestionListForCategoryActivity> c =
                Robolectric.buildActivity(QuestionListForCategoryActivity.class, intent).setup();
        QuestionListForCategoryActivity a = c.get();
        waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("question.fragment") != null);
        QuestionListFragment f = (QuestionListFragment) a.getSupportFragmentManager().findFragmentByTag("question.fragment");
        PageablePullToRefreshListView ptr = (PageablePullToRefreshListView) a.findViewById(R.id.list);
        ListView list = ptr.getRefreshableView();
        assertEquals("蔬菜种植", ((TextView) a.findViewById(R.id.title)).getText().toString());
        // The first page holds 20 items, so the category's first load is expected to fill exactly
        // one page.
        waitUntil(() -> f.getCount() == 20);
        assertEquals(21, f.getItem(0).getId()); // newest first

        // Selecting position 20 brings the last row into view, which asks for the next page. The
        // count reaching 21 shows that page holds one item, with id 1.
        list.setSelection(20); // scroll to the end
        waitUntil(() -> f.getCount() == 21);
        assertEquals(1, f.getItem(20).getId());

        list.setSelection(0);
        ShadowLooper.idleMainLooper(); // lays the list out at its top
        // The refresh reloads from the first page and replaces the list, so the count drops back
        // from 21 to 20.
        pullDown(ptr);
        waitUntil(() -> f.getCount() == 20);

        ((EditText) a.findViewById(R.id.universal_search_edit)).setText("cucumber");
        a.findViewById(R.id.universal_search_btn).performClick();
        // The search narrows the same fragment's list to a single match.
        waitUntil(() -> f.getCount() == 1);
        // The item click passes a null view, position 0 and id 21. The started intent must carry
        // the tapped Question as a parcelable extra.
        list.performItemClick(null, 0, 21);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Cucumber seedlings wilting", ((Question) open.getParcelableExtra("extra.question")).getTitle());

        c.recreate(); // the restored fragment is kept, and the title set again
        assertEquals("蔬菜种植", ((TextView) c.get().findViewById(R.id.title)).getText().toString());
    }
}
