/*
 * Checks how the account is kept and renewed against the stub server, through AppTestCase's
 * sign-in and call helpers. restart drops the AccountManager singleton and initialises a new one,
 * so values read afterwards come from storage, not memory. The tests cover identity and nullable
 * details surviving a restart, an expired token being renewed and the request resent, and a
 * refused refresh ending in the login action.
 */
package guagua.networklib.account;

import android.content.Intent;

import com.zalnetro.guagua.AppTestCase;

import guagua.networklib.bean.UserDetailInfo;
import guagua.networklib.bean.UserIdentityInfo;
import guagua.networklib.network.BusinessConstants;
import guagua.networklib.network.Client;

import io.teldalio.common.json.Response;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountStoreTest extends AppTestCase {

    /** As after a restart of the app: a new account manager over the same preferences. */
    private static void restart() {
        // Nulling the private static sInstance by reflection discards the manager built so far, so
        // nothing cached in it carries into the next one.
        ReflectionHelpers.setStaticField(AccountManager.class, "sInstance", null);
        AccountManager.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Saves the details, restarts, and returns what the new store reads back, so callers assert on
     * persisted values rather than on the object they built.
     */
    private static UserDetailInfo details(Integer age, Byte gender, Integer plantingScale) {
        UserDetailInfo d = new UserDetailInfo();
        d.setName("王大山");
        d.setAge(age);
        d.setGender(gender);
        d.setPlantingScale(plantingScale);
        d.setAddress("海淀");
        store().setUserDetailInfo(d);
        restart();
        return store().getUserDetailInfo();
    }

    /** Asks the server for the signed-in user's details and returns its reply. */
    private static Response<UserDetailInfo> userInfoReply() {
        return call(Client.buildGetUserInfoRequest(store().getUserId()), false);
    }

    @Test
    public void identityAndDetailsSurviveARestart() {
        restart();
        assertEquals("-1", store().getUserId());
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertNull(store().getUserDetailInfo());

        signIn("13700000001");
        String id = store().getUserId();
        String token = store().getLoginToken();
        String refreshToken = store().getRefreshToken();
        // Age and gender are set with scale null here, and the reverse on the second call, so each
        // nullable field is checked both present and absent after a restart.
        UserDetailInfo restored = details(30, (byte) 1, null);
        assertSame(UserInfoStore.class, store().getClass());
        assertEquals(id, store().getUserId());
        assertEquals(token, store().getLoginToken());
        assertEquals(refreshToken, store().getRefreshToken());
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals("王大山", restored.getName());
        assertEquals("海淀", restored.getAddress());
        assertEquals(Integer.valueOf(30), restored.getAge());
        assertEquals(Byte.valueOf((byte) 1), restored.getGender());
        assertNull(restored.getPlantingScale());

        restored = details(null, null, 5);
        assertNull(restored.getAge());
        assertNull(restored.getGender());
        assertEquals(Integer.valueOf(5), restored.getPlantingScale());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestSentAgain() {
        signIn("13700000002");
        // Only the access token is spoiled. With the refresh token still valid, the call is
        // expected to renew it and resend, returning OK.
        store().setLoginToken("expired");
        Response<UserDetailInfo> reply = userInfoReply();
        assertEquals(BusinessConstants.ERROR_CODE_OK, reply.getCode());
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertNotEquals("expired", store().getLoginToken());
        // A restart then shows the renewed token was stored, since the next call still succeeds
        // from what was saved.
        restart();
        assertEquals(BusinessConstants.ERROR_CODE_OK, userInfoReply().getCode());
    }

    @Test
    public void aRefusedRefreshSendsTheUserToSignInAgain() {
        signIn("13700000003");
        UserIdentityInfo stale = new UserIdentityInfo();
        stale.setId(Long.parseLong(store().getUserId()));
        stale.setToken("expired");
        // A refresh token the server does not know makes the renewal fail. The token-invalid reply
        // then reaches the caller, the token is cleared and the login action is started.
        stale.setRefreshToken("unknown");
        store().setUserIdentityInfo(stale);

        assertEquals(BusinessConstants.ERROR_CODE_TOKEN_INVALID, userInfoReply().getCode());
        assertNull(store().getLoginToken());
        assertFalse(AccountManager.getInstance().isLoggedIn());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AccountManager.ACTION_LOGIN, login.getAction());
    }
}
