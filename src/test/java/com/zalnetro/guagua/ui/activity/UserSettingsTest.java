/*
 * Covers the settings screen, the feedback form and the full-screen image viewer. An update check
 * must close its progress dialog and report that no update exists. The advice and share buttons
 * must start their screens. A second settings screen, destroyed while its check runs, must close
 * its spinner and show no toast. Feedback must refuse empty text, then store the text and contact
 * in the feedback agent, read back through reflection. The viewer must load a 16-pixel-wide image
 * from the server and scale it to fit the display.
 */
package com.zalnetro.guagua.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;

import com.umeng.fb.FeedbackAgent;
import com.zalnetro.guagua.AppTestCase;
import com.zalnetro.guagua.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings, feedback and the image viewer. */
public class UserSettingsTest extends AppTestCase {

    @Test
    public void settingsChecksUpdateOpensFeedbackAndSharesTheApp() {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        s.findViewById(R.id.setting_check_update).performClick();
        // The dialog shown by the click is the check's progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
        assertEquals(s.getString(R.string.checkupdate_update_nothing), ShadowToast.getTextOfLatestToast());
        s.findViewById(R.id.setting_advice).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        s.findViewById(R.id.setting_share).performClick();
        Intent share = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the share intent under EXTRA_INTENT, and that intent's text must carry
        // the app's link.
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
                .contains("http://farm-app.example/"));

        // A check whose screen closes first reports to nobody, and its spinner closes with the screen.
        ActivityController<SettingActivity> gone = Robolectric.buildActivity(SettingActivity.class).setup();
        gone.get().findViewById(R.id.setting_check_update).performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        // After the reset, any toast raised after destroy would show up as the latest one.
        ShadowToast.reset();
        gone.pause().stop().destroy();
        // Idling the main looper runs any result still posted for the destroyed screen before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(spinner.isShowing());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void feedbackRefusesEmptyTextThenSendsContentAndContact() {
        FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        f.findViewById(R.id.submit).performClick();
        assertEquals(f.getString(R.string.feedback_content_not_null), ShadowToast.getTextOfLatestToast());
        // Empty content is refused before any dialog is created.
        assertNull(ShadowDialog.getLatestDialog());
        ((EditText) f.findViewById(R.id.af_content)).setText("希望增加病虫害图库");
        ((EditText) f.findViewById(R.id.af_contact)).setText("13900000115");
        f.findViewById(R.id.submit).performClick();
        waitUntil(f::isFinishing);
        assertEquals(f.getString(R.string.feedback_thanks), ShadowToast.getTextOfLatestToast());
        // A new agent on the same context reads back the contact and the conversation that were
        // just stored.
        FeedbackAgent agent = new FeedbackAgent(f);
        assertEquals("13900000115", agent.getUserInfo().getContact().get(f.getString(R.string.feedback_contact)));
        // The replies list is read by reflection, and its last entry must hold the text just sent.
        List<?> replies = ReflectionHelpers.getField(agent.getDefaultConversation(), "replies");
        assertEquals("希望增加病虫害图库", ReflectionHelpers.getField(replies.get(replies.size() - 1), "content"));
    }

    @Test
    public void imageViewerScalesThePictureToFitAndClosesOnTap() {
        ImageActivity v = Robolectric.buildActivity(ImageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ImageActivity.class).putExtra("extra.url", System.getProperty("client.host") + "/client/files/q1.png"))
                .setup().get();
        ImageView image = (ImageView) v.findViewById(R.id.scaleImage);
        waitUntil(() -> image.getAnimation() != null);
        assertEquals(16, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        DisplayMetrics dm = v.getResources().getDisplayMetrics();
        // The target scale fits the 16-pixel side to the display, e.g. 320x480 gives min(20, 30) =
        // 20. mToX, read by reflection, is the animation's final x scale.
        float fit = Math.min(dm.widthPixels / 16f, dm.heightPixels / 16f);
        assertEquals(fit, (float) ReflectionHelpers.getField((ScaleAnimation) image.getAnimation(), "mToX"), 0.01f);
        v.findViewById(R.id.image_background).performClick();
        // Tapping the background closes the viewer.
        assertTrue(v.isFinishing());
    }
}
