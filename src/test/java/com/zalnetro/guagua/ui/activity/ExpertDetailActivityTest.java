/*
 * Exercises the expert profile screen, opened both from the experts tab and from an id alone. The
 * first test signs in, opens the experts tab of the main screen, checks that a recycled row drops
 * a stale photo and opens the first expert. It then checks the profile header, the photo link, the
 * expanding description and the list of that expert's answered questions. The second test stops
 * the server so the profile fetch fails, restarts it on the same port and checks that the retry
 * button loads the profile.
 */
package com.zalnetro.guagua.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;
import com.zalnetro.guagua.AppTestCase;
import com.zalnetro.guagua.R;
import com.zalnetro.guagua.ui.fragment.ExpertDetailFragment;
import com.zalnetro.guagua.ui.fragment.ExpertsFragment;
import com.zalnetro.guagua.ui.widget.PageablePullToRefreshListView;

import guagua.networklib.bean.Expert;
import guagua.networklib.bean.Question;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static com.zalnetro.guagua.ui.fragment.HomeFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExpertDetailActivityTest extends AppTestCase {

    /**
     * Both lists sit inside the pull-to-refresh wrapper; the inner ListView is what holds the rows
     * and the headers.
     */
    private static ListView list(View root, int id) {
        return ((PageablePullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    @Test
    public void expertsTabOpensTheProfileAndItsAnsweredQuestions() {
        // Signed in first, so the main screen runs with a stored user.
        signIn("13800000090");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) ((TabPageIndicator) main.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(1).performClick();
        // The pager creates the experts fragment only after the tab click, so the helper may
        // return null at first. The server lists three experts.
        waitUntil(() -> experts(main) != null && experts(main).getCount() == 3);
        ListView experts = list(experts(main).getView(), R.id.list);
        // A row that showed a photo, reused for an expert without one, shows the default image.
        waitUntil(() -> experts.getChildCount() > 0 && shownWidth(experts.getChildAt(0), R.id.expert_photo) == 16);
        ((Expert) experts.getAdapter().getItem(2)).setPicture(null);
        // Reusing the first row for the third expert, whose picture was just cleared, must not
        // keep the 16-pixel photo.
        View reused = experts.getAdapter().getView(2, experts.getChildAt(0), experts);
        assertNotEquals(16, shownWidth(reused, R.id.expert_photo));
        // Position 0 with id 1 is what a tap on the first row sends, and the started intent
        // carries that expert as a parcel.
        experts.performItemClick(null, 0, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ExpertDetailActivity.class.getName(), open.getComponent().getClassName());
        Expert expert = open.getParcelableExtra("extra.expert");
        // Seven lines of description, set before the profile starts, are enough to make the
        // collapsed text offer its more button.
        expert.setDescription("1\n2\n3\n4\n5\n6\n7");
        open.putExtra("extra.expert", expert);

        ExpertDetailActivity a = Robolectric.buildActivity(ExpertDetailActivity.class, open).setup().get();
        // The name view exists only once the profile header is in place, so the test waits for it.
        waitUntil(() -> a.findViewById(R.id.expert_introduce_base_info_name) != null);
        View root = a.getWindow().getDecorView();
        assertEquals("王建国", text(root, R.id.expert_introduce_base_info_name));
        assertEquals("省农业科学院蔬菜研究所", text(root, R.id.expert_introduce_base_info_organization));
        a.findViewById(R.id.expert_introduce_base_info_head).performClick();
        Intent image = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertTrue(image.getStringExtra("extra.url").endsWith("/expert1.png"));

        View more = a.findViewById(R.id.expert_introduce_base_info_des_more);
        waitUntil(() -> more.getVisibility() == View.VISIBLE);
        more.performClick();
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(Integer.MAX_VALUE, ((TextView) a.findViewById(R.id.expert_introduce_base_info_des)).getMaxLines());

        ListView answered = list(root, R.id.expert_introduce_answer_list);
        ExpertDetailFragment f = (ExpertDetailFragment) a.getSupportFragmentManager()
                .findFragmentByTag("expert.detail.fragment");
        waitUntil(() -> f.getCount() == 2);
        answered.performItemClick(null, answered.getHeaderViewsCount() - 1, 0); // the profile opens nothing
        assertNull(shadowOf(a).getNextStartedActivity());
        // Positions count the header rows, so the first answered question sits at
        // getHeaderViewsCount().
        answered.performItemClick(null, answered.getHeaderViewsCount(), 1);
        Question q = shadowOf(a).getNextStartedActivity().getParcelableExtra("extra.question");
        assertEquals("黄瓜叶片发黄怎么办", q.getTitle());
    }

    @Test
    public void aProfileThatCantBeFetchedOffersRetry() throws Exception {
        Intent byId = new Intent(RuntimeEnvironment.getApplication(), ExpertDetailActivity.class)
                .putExtra("extra.expert.id", 102L);
        // The port is kept because client.host was fixed to it once for the whole run, so the
        // restarted server must listen on the same one.
        int port = server.getPort();
        server.stop();
        ExpertDetailActivity a;
        try {
            a = Robolectric.buildActivity(ExpertDetailActivity.class, byId).setup().get();
            waitUntil(() -> a.findViewById(R.id.expert_introduce_base_info_retry) != null
                    && a.findViewById(R.id.expert_introduce_base_info_retry).getVisibility() == View.VISIBLE);
        } finally {
            // Restarting in finally keeps the server up for later tests, even when the wait for
            // the retry button fails.
            server = StubServer.start(port);
        }
        a.findViewById(R.id.expert_introduce_base_info_retry).performClick();
        // The name appears only after the retried fetch succeeds against the restarted server.
        waitUntil(() -> "李秀兰".equals(text(a.getWindow().getDecorView(), R.id.expert_introduce_base_info_name)));
        assertEquals(View.GONE, a.findViewById(R.id.expert_introduce_base_info_retry).getVisibility());
    }

    /**
     * Returns null until the pager has created the experts fragment and its view, so callers wait
     * on it.
     */
    private static ExpertsFragment experts(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExpertsFragment && f.getView() != null) {
                return (ExpertsFragment) f;
            }
        }
        return null;
    }
}
