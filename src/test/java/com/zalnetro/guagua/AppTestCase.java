package com.zalnetro.guagua;

import android.os.Looper;

import guagua.networklib.account.AccountManager;
import guagua.networklib.account.UserInfoStore;
import guagua.networklib.bean.UserIdentityInfo;
import guagua.networklib.network.Client;

import io.teldalio.common.http.InvocationError;
import io.teldalio.common.http.Listener;
import io.teldalio.common.json.Response;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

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

    static {
        if (System.getProperty("client.host") == null) {
            try {
                System.setProperty("client.host", "http://127.0.0.1:" + StubServer.start(0).getPort());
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

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in through the server as the login screen does, and stores the identity. */
    protected static void signIn(final String mobile) {
        final Response<String>[] vcode = new Response[1];
        Client.buildGetVerifyCodeRequest(mobile, "1").setResponseListener(new Listener<Response<String>>() {
            public void onResponse(Response<String> response) {
                vcode[0] = response;
            }

            public void onErrorResponse(InvocationError error) {
                throw new AssertionError(error);
            }
        }).build().get();
        waitUntil(() -> vcode[0] != null);
        final Response<UserIdentityInfo>[] login = new Response[1];
        Client.buildLoginRequest(mobile, vcode[0].getPayload(), "1", null)
                .setResponseListener(new Listener<Response<UserIdentityInfo>>() {
                    public void onResponse(Response<UserIdentityInfo> response) {
                        login[0] = response;
                    }

                    public void onErrorResponse(InvocationError error) {
                        throw new AssertionError(error);
                    }
                }).build().get();
        waitUntil(() -> login[0] != null);
        store().setUserIdentityInfo(login[0].getPayload());
    }
}
