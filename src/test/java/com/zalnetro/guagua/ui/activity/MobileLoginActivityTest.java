/*
 * Drives the SMS sign-in screen against the local server. The first test asks for a code, types
 * the code the server recorded and signs in, then checks that the server accepts the stored
 * identity. The second checks that a ten-digit number is refused by both buttons, and that a code
 * with one wrong digit leaves the user signed out.
 */
package com.zalnetro.guagua.ui.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnetro.guagua.AppTestCase;
import com.zalnetro.guagua.R;

import guagua.networklib.account.AccountManager;
import guagua.networklib.network.Client;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MobileLoginActivityTest extends AppTestCase {

    private MobileLoginActivity activity;

    private TextView view(int id) {
        return (TextView) activity.findViewById(id);
    }

    /** Opens the screen, types the number and asks for a code; types the texted code when one is expected. */
    private void requestCode(String mobile, boolean expectCode) {
        // A fresh activity for each request, so each call starts from an empty form.
        activity = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
        view(R.id.mobile).setText(mobile);
        view(R.id.get_vcode).performClick();
        if (expectCode) {
            // Waits for the code-sent toast, which shows only after the server has answered.
            waitUntil(() -> "验证码已发送至您的手机请注意查收".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("", view(R.id.vcode).getText().toString()); // only the SMS has it
            // server.lastText gives what the server texted to that number; typing it in stands for
            // the user reading the SMS.
            view(R.id.vcode).setText(server.lastText(mobile));
        }
    }

    @Test
    public void signsInWithTheSmsCode() {
        requestCode("13900000002", true);
        // Once a code is sent, the button becomes a countdown starting at 60 seconds and cannot be
        // pressed again.
        assertEquals("60 s", view(R.id.get_vcode).getText().toString());
        assertFalse(view(R.id.get_vcode).isClickable());

        view(R.id.login).performClick();
        // The screen finishes after the login reply is handled, so finishing marks the end of the
        // sign-in.
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(AccountManager.getInstance().isLoggedIn());
        // The stored id and token are the server's: it serves this user's details to them.
assertEquals(0, call(Client.buildGetUserInfoRequest(store().getUserId()), false).getCode());
    }

    @Test
    public void aShortNumberOrAWrongCodeSignsNobodyIn() {
        // Ten digits, one short, so the screen refuses the number and sends no code.
        requestCode("1390000000", false);
        assertEquals(activity.getString(R.string.activity_mobile_login_check_mobile),
                ShadowToast.getTextOfLatestToast());
        assertTrue(view(R.id.get_vcode).isClickable());
        assertEquals("", view(R.id.vcode).getText().toString());
        // Cleared so the next assertion can only pass on a toast raised by the login click.
        ShadowToast.reset();
        view(R.id.login).performClick();
        assertEquals(activity.getString(R.string.activity_mobile_login_check_mobile),
                ShadowToast.getTextOfLatestToast());

        requestCode("13900000003", true);
        String code = view(R.id.vcode).getText().toString();
        ((EditText) view(R.id.vcode)).setText(code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        view(R.id.login).performClick();
        waitUntil(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(AccountManager.getInstance().isLoggedIn());
        // -1 is what the store holds when nobody is signed in.
        assertEquals("-1", store().getUserId());
    }
}
