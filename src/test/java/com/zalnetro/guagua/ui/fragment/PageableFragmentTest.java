/*
 * Tests paging in a bare FragmentActivity that hosts Pages, which records every page it asks for
 * and can redirect its request to a path that fails. First, the first page loads. A load-more that
 * fails keeps the count and shows the failed row, and tapping that row retries. The last page
 * removes the footer, and scrolling further asks for nothing. A pull-to-refresh then asks for page
 * 0 again and brings the footer back.
 */
package com.zalnetro.guagua.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetro.guagua.AppTestCase;
import com.zalnetro.guagua.R;
import com.zalnetro.guagua.ui.activity.QuestionListForCategoryActivityTest;
import com.zalnetro.guagua.ui.widget.PageablePullToRefreshListView;

import guagua.networklib.network.AsyncRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Paging of PageableFragment through PageablePullToRefreshListView's load-more and refresh modes. */
public class PageableFragmentTest extends AppTestCase {

    /** Category 1's questions (21, so two pages), noting each page asked; fail sends it to a missing path. */
    public static class Pages extends QuestionListFragment {
        final List<Integer> asked = new ArrayList<>();
        boolean fail;

        @Override
        protected AsyncRequest.Builder buildRequest(int page) {
            // The page is recorded before the request is built, so asked lists every attempt,
            // failed ones included.
            asked.add(page);
            AsyncRequest.Builder b = super.buildRequest(page);
            // With fail set, the built request is kept but its URL is replaced, so the load fails.
            return fail ? b.setUrl(System.getProperty("client.host") + "/client/none") : b;
        }
    }

    @Test
    public void loadMoreAsksTheNextPageAnErrorKeepsItAndTheLastPageAsksNothing() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Pages f = new Pages();
        Bundle args = new Bundle();
        args.putLong(QuestionListFragment.EXTRA_CAT_ID, 1);
        f.setArguments(args);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        // Runs the commit at once, so getView() on the next line is not null.
        a.getSupportFragmentManager().executePendingTransactions();
        PageablePullToRefreshListView ptr = (PageablePullToRefreshListView) f.getView().findViewById(R.id.list);
        ListView list = ptr.getRefreshableView();
        waitUntil(() -> f.getCount() == 20);

        f.fail = true;
        list.setSelection(20);
        // Two requests have been asked for, page 0 and the failed page 1, and the list is no
        // longer refreshing.
        waitUntil(() -> f.asked.size() == 2 && !ptr.isRefreshing());
        assertEquals(20, f.getCount());
        assertEquals("加载失败, 请检查您的网络", ShadowToast.getTextOfLatestToast());
        TextView moreText = (TextView) f.getView().findViewById(R.id.load_more_text);
        assertEquals(a.getString(R.string.loading_failed), moreText.getText().toString());

        f.fail = false;
        ((View) moreText.getParent().getParent()).performClick(); // tap the failed row to retry
        waitUntil(() -> f.getCount() == 21);
        assertEquals(0, list.getFooterViewsCount()); // no page left: the row is gone
        // Scrolling to the end after the last page must not ask for anything more.
        list.setSelection(21);
        ShadowLooper.idleMainLooper();
        assertFalse(ptr.isRefreshing());
        // asked stays [0, 1, 1]: the failed page 1, its retry, and no third request.
        assertEquals(Arrays.asList(0, 1, 1), f.asked);

        list.setSelection(0);
        ShadowLooper.idleMainLooper();
        QuestionListForCategoryActivityTest.pullDown(ptr);
        waitUntil(() -> f.getCount() == 20);
        // The refresh asks for page 0 again, which brings the load-more row back.
        assertEquals(Arrays.asList(0, 1, 1, 0), f.asked);
        assertEquals(1, list.getFooterViewsCount());
    }
}
