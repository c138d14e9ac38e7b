/*
 * Offers callback-style HTTP calls on top of Volley. Each verb method funnels into one builder
 * that creates a ConverterRequest, applies the optional retry policy, queues the request and
 * returns a handle that cancels it. Results and VolleyErrors reach the caller's Listener through a
 * small adapter that turns errors into InvocationErrors. Overloads without headers pass null, and
 * GET, DELETE and HEAD always pass a null body.
 */
package io.teldalio.common.http.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import io.teldalio.common.Cancelable;
import io.teldalio.common.http.Converter;
import io.teldalio.common.http.Listener;
import io.teldalio.common.http.ListenerClient;

import java.lang.reflect.Type;
import java.util.Map;

class VolleyListenerClient extends VolleyClientSupport implements ListenerClient {

    /**
     * Optional; while null, each request keeps Volley's default retry policy.
     */
    private RetryPolicy retryPolicy;

    VolleyListenerClient(Converter converter, RequestQueue queue) {
        super(converter, queue);
    }

    /**
     * Same as the two-argument constructor, plus a retry policy applied to every request it
     * creates.
     */
    VolleyListenerClient(Converter converter, RequestQueue queue, RetryPolicy retryPolicy) {
        this(converter, queue);
        this.retryPolicy = retryPolicy;
    }

    private <T> Cancelable doRequest(int method, String url, Map<String, String> headers, Object body, Type responseType, Listener<T> listener) {
        // One adapter fills both listener roles of the request, so success and failure reach the
        // same caller listener.
        ListenerAdapter<T> adapter = new ListenerAdapter<>(listener);
        final Request<T> request = new ConverterRequest<>(method, url, headers, body, adapter, adapter, responseType, converter);
        // Read at send time, so a policy set later through setRetryPolicy affects only requests
        // made after that.
        if (retryPolicy != null) {
            request.setRetryPolicy(retryPolicy);
        }
        queue.add(request);
        // The handle's cancel returns true whether or not the request had already finished; once a
        // request is cancelled, Volley skips delivering its response.
        return new Cancelable() {
            @Override
            public boolean cancel() {
                request.cancel();
                return true;
            }
        };
    }

    @Override
    public <T> Cancelable get(String url, Map<String, String> headers, Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.GET, url, headers, null, responseType, listener);
    }

    @Override
    public <T> Cancelable post(String url, Map<String, String> headers, Object body, Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.POST, url, headers, body, responseType, listener);
    }

    @Override
    public <T> Cancelable delete(String url, Map<String, String> headers, Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.DELETE, url, headers, null, responseType, listener);
    }

    @Override
    public <T> Cancelable head(String url, Map<String, String> headers, Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.HEAD, url, headers, null, responseType, listener);
    }

    @Override
    public <T> Cancelable put(String url, Map<String, String> headers, Object body, Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.PUT, url, headers, body, responseType, listener);
    }

    @Override
    public <T> Cancelable patch(String url, Map<String, String> headers, Object body, Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.PATCH, url, headers, body, responseType, listener);
    }

    @Override
    public <T> Cancelable get(String url, Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.GET, url, null, null, responseType, listener);
    }

    @Override
    public <T> Cancelable post(String url, Object body, Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.POST, url, null, body, responseType, listener);
    }

    @Override
    public <T> Cancelable delete(String url, Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.DELETE, url, null, null, responseType, listener);
    }

    @Override
    public <T> Cancelable head(String url, Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.HEAD, url, null, null, responseType, listener);
    }

    @Override
    public <T> Cancelable put(String url, Object body, Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.PUT, url, null, body, responseType, listener);
    }

    @Override
    public <T> Cancelable patch(String url, Object body, Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.PATCH, url, null, body, responseType, listener);
    }

    @Override
    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    /**
     * Bridges Volley's separate success and error callbacks onto the single Listener type used by
     * this package.
     */
    private static class ListenerAdapter<T> implements Response.Listener<T>, Response.ErrorListener {
        private Listener<T> adaptee;

        public ListenerAdapter(Listener<T> listener) {
            this.adaptee = listener;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Errors are converted by ErrorUtils before they reach the caller, so callers see only
            // InvocationError.
            adaptee.onErrorResponse(ErrorUtils.toInvocationError(error));
        }

        @Override
        public void onResponse(T response) {
            adaptee.onResponse(response);
        }
    }
}
