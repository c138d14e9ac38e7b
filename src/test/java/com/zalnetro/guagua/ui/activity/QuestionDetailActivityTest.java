/*
 * Checks the question page opened three ways: from its share link as a VIEW intent, from a
 * parcelled question, and from a link whose last segment is not an id. For question 1 it checks
 * the title and the two answers. It also checks that the picture pager opens the image viewer, and
 * that the share chooser's text carries the question and the link.
 */
package com.zalnetro.guagua.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zalnetro.guagua.AppTestCase;
import com.zalnetro.guagua.R;
import com.zalnetro.guagua.ui.fragment.QuestionDetailFragment;

import guagua.networklib.bean.Answer;
import guagua.networklib.network.Client;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuestionDetailActivityTest extends AppTestCase {

    /**
     * Fragment tags end in the question id, so the lookup waits until the fragment for that id has
     * been added.
     */
    static QuestionDetailFragment detail(QuestionDetailActivity a, long id) {
        waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("question.detail.fragment" + id) != null);
        return (QuestionDetailFragment) a.getSupportFragmentManager().findFragmentByTag("question.detail.fragment" + id);
    }

    @Test
    public void opensFromTheShareLinkAndFromTheParcelShowsPicturesAnswersAndShares() {
        signIn("13800000080");
        String link = Client.getShareUrlForQuestion(1);
        // setClass keeps the VIEW action and the link data but sends the intent straight to this
        // activity.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setClass(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class);
        QuestionDetailActivity a = Robolectric.buildActivity(QuestionDetailActivity.class, view).setup().get();
        QuestionDetailFragment f = detail(a, 1);
        assertEquals("黄瓜叶片发黄怎么办", ((TextView) a.findViewById(R.id.question_detail_name)).getText().toString());
        // The answers arrive separately from the question, so the test waits for both.
        waitUntil(() -> f.getCount() == 2);
        assertEquals("王建国", ((Answer) f.getItem(0)).getExpertName());

        ViewPager pictures = (ViewPager) a.findViewById(R.id.question_detail_image);
        assertEquals(1, pictures.getAdapter().getCount());
        // The pager holds one page for the question's one picture, and tapping it passes that
        // picture's URL on.
        pictures.getChildAt(0).performClick();
        Intent image = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertTrue(image.getStringExtra("extra.url").endsWith("/q1.png"));

        // The right toolbar button shares: the started intent is a chooser wrapping the share
        // intent, which holds the text.
        a.findViewById(R.id.right).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("我家的黄瓜叶片发黄") && text.contains(link));

        // Reuses the question the first activity loaded, so the second opening needs no link.
        Intent parcel = new Intent().putExtra("extra.question", a.question);
        QuestionDetailActivity b = Robolectric.buildActivity(QuestionDetailActivity.class, parcel).setup().get();
        detail(b, 1);
        assertEquals("黄瓜叶片发黄怎么办", ((TextView) b.findViewById(R.id.question_detail_name)).getText().toString());

        // A link whose last segment is no id fails like a question that can't be found.
        view.setData(Uri.parse(link.replaceAll("\\d+$", "x1")));
        QuestionDetailActivity c = Robolectric.buildActivity(QuestionDetailActivity.class, view).setup().get();
        // The activity finishes during setup instead of showing an empty page.
        assertTrue(c.isFinishing());
        assertEquals(c.getString(R.string.question_info_query_failed), ShadowToast.getTextOfLatestToast());
    }
}
