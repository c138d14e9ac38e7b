/*
 * Wraps each call in a listener that checks the decoded reply before the caller sees it. An
 * invalid-token Response starts a refresh-login request, itself an AsyncRequest sent with retry
 * off. If that succeeds, the new identity goes into AccountManager's user info and the original
 * call is sent again, also with retry off, so a second invalid-token reply reaches the caller as
 * it is. Transport errors pass straight to the caller. Requests are made through Builder, which
 * also joins the query string.
 */
package guagua.networklib.network;

import android.net.Uri;

import guagua.networklib.account.AccountManager;
import guagua.networklib.bean.UserIdentityInfo;

import io.teldalio.common.http.InvocationError;
import io.teldalio.common.http.Listener;
import io.teldalio.common.http.ListenerClient;
import io.teldalio.common.json.Response;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * One server call, sent with the business headers through the app's ListenerClient. The listener
 * is called on the main thread. A reply saying the token is invalid makes the request refresh the
 * token and send itself once more; if the refresh fails the user is asked to sign in again and the
 * listener gets the reply as it came.
 */
public class AsyncRequest<T> {

    /**
     * One client shared by all requests, created when the class loads.
     */
    private static final ListenerClient CLIENT = new HttpClientCreator().newListenerClient();

    private final String url;
    private final Object requestBody;
    private final Type responseType;
    private final Listener<T> listener;

    private AsyncRequest(Builder<T> builder) {
        // With no query parameters the URL is used as given; otherwise '?' and the joined pairs
        // are appended, e.g. /list with page=2 becomes /list?page=2.
        url = builder.query.length() == 0 ? builder.url : builder.url + "?" + builder.query;
        requestBody = builder.requestBody;
        responseType = builder.responseType;
        listener = builder.listener;
    }

    public void get() {
        send(false, true);
    }

    public void post() {
        send(true, true);
    }

    /**
     * refreshOnInvalidToken is true for calls from get and post, and false for the resend and for
     * the refresh-login request itself, which stops a refresh from starting another refresh.
     */
    private void send(final boolean post, final boolean refreshOnInvalidToken) {
        Listener<T> wrapper = new Listener<T>() {
            @Override
            public void onResponse(T response) {
                // Only replies decoded as a Response carry a code; other response types pass
                // straight to the caller.
                if (refreshOnInvalidToken && response instanceof Response
                        && ((Response) response).getCode() == BusinessConstants.ERROR_CODE_TOKEN_INVALID) {
                    refreshToken(post, response);
                } else {
                    listener.onResponse(response);
                }
            }

            @Override
            public void onErrorResponse(InvocationError error) {
                listener.onErrorResponse(error);
            }
        };
        // Headers are fetched on each send, so a resend after a refresh uses the headers as they
        // are at that moment.
        Map<String, String> headers = BusinessConstants.getBusinessHeaders();
        if (post) {
            CLIENT.post(url, headers, requestBody, responseType, wrapper);
        } else {
            CLIENT.get(url, headers, responseType, wrapper);
        }
    }

    private void refreshToken(final boolean post, final T reply) {
        // Expects a signed-in user whose stored info holds a refresh token.
        String refreshToken = AccountManager.getInstance().getUserInfo().getRefreshToken();
        Client.buildRefreshLoginRequest(refreshToken).setResponseListener(new Listener<Response<UserIdentityInfo>>() {
            @Override
            public void onResponse(Response<UserIdentityInfo> response) {
                if (response.getCode() == BusinessConstants.ERROR_CODE_OK) {
                    AccountManager.getInstance().getUserInfo().setUserIdentityInfo(response.getPayload());
                    // Resends with the same method, URL and body, this time with retry off.
                    send(post, false);
                } else {
                    loginAgain(reply);
                }
            }

            @Override
            public void onErrorResponse(InvocationError error) {
                loginAgain(reply);
            }
        }).build().send(false, false);
    }

    /**
     * Clears the login and starts sign-in, then gives the caller the original invalid-token reply
     * rather than the refresh result.
     */
    private void loginAgain(T reply) {
        AccountManager.getInstance().invalidateUserLogin();
        AccountManager.getInstance().login();
        listener.onResponse(reply);
    }

    public static class Builder<T> {
        private String url;
        private StringBuilder query = new StringBuilder();
        private Object requestBody;
        private Type responseType;
        private Listener<T> listener;

        public Builder<T> setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * The value is turned into a string and URL-encoded, e.g. ("q", "a b") adds q=a%20b.
         */
        public Builder<T> addQueryParameter(String name, Object value) {
            // Pairs are joined with '&': adding a=1 and then b=2 gives a=1&b=2.
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(Uri.encode(name)).append('=').append(Uri.encode(String.valueOf(value)));
            return this;
        }

        public Builder<T> setRequestBody(Object requestBody) {
            this.requestBody = requestBody;
            return this;
        }

        public Builder<T> setResponseType(Type responseType) {
            this.responseType = responseType;
            return this;
        }

        /**
         * Accepts a listener of a narrower type too, e.g. a Listener&lt;Response&lt;String&gt;&gt; for a
         * Builder&lt;Response&gt;.
         */
        @SuppressWarnings("unchecked")
        public Builder<T> setResponseListener(Listener<? extends T> listener) {
            // The cast is unchecked; the listener receives whatever the response is decoded into
            // from responseType.
            this.listener = (Listener<T>) listener;
            return this;
        }

        /**
         * Setter calls made on the Builder after build do not affect the built request.
         */
        public AsyncRequest<T> build() {
            return new AsyncRequest<T>(this);
        }
    }
}
