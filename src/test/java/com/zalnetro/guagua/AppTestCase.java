package com.zalnetro.guagua;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import guagua.networklib.account.AccountManager;
import guagua.networklib.account.UserInfoStore;
import guagua.networklib.network.AsyncRequest;
import guagua.networklib.network.Client;

import io.teldalio.common.http.InvocationError;
import io.teldalio.common.http.Listener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import stubserver.StubServer;

/**
 * Base of the app's tests: the stub server runs in this JVM on 127.0.0.1 and client.host points at
 * it; each test starts with a fresh account manager over the new application's preferences.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static StubServer server;

    static {
        if (System.getProperty("client.host") == null) {
            try {
                server = StubServer.start(0);
                System.setProperty("client.host", "http://127.0.0.1:" + server.getPort());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Before
    public void resetAccount() {
        ReflectionHelpers.setStaticField(AccountManager.class, "sInstance", null);
        AccountManager.init(RuntimeEnvironment.getApplication());
    }

    protected static UserInfoStore store() {
        return AccountManager.getInstance().getUserInfo();
    }

    /**
     * Runs the main looper, and its clock 10 ms a round (Volley's image loader delivers its batch
     * 100 ms late), until the condition holds, for up to ten seconds.
     */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The width of the picture that the image view with that id shows (the server's pictures are 16 wide). */
    public static int shownWidth(View parent, int id) {
        Object shown = ((ImageView) parent.findViewById(id)).getDrawable();
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap().getWidth() : -1;
    }

    /** Sends the request to the server and returns its reply. */
    @SuppressWarnings("unchecked")
    public static <T> T call(AsyncRequest.Builder<T> request, boolean post) {
        final Object[] reply = new Object[1];
        AsyncRequest<T> r = request.setResponseListener(new Listener<T>() {
            public void onResponse(T response) {
                reply[0] = response;
            }

            public void onErrorResponse(InvocationError error) {
                reply[0] = new AssertionError(error);
            }
        }).build();
        if (post) {
            r.post();
        } else {
            r.get();
        }
        waitUntil(() -> reply[0] != null);
        if (reply[0] instanceof AssertionError) {
            throw (AssertionError) reply[0];
        }
        return (T) reply[0];
    }

    /** Signs in through the server as the login screen does, and stores the identity. */
    protected static void signIn(String mobile) {
        call(Client.buildGetVerifyCodeRequest(mobile, "1"), false);
        String vcode = server.lastText(mobile);
        store().setUserIdentityInfo(call(Client.buildLoginRequest(mobile, vcode, "1", null), false).getPayload());
    }
}
