/*
 * Offers blocking-style HTTP calls on top of Volley. Each verb method delegates to one shared
 * builder that creates a ConverterRequest, queues it and returns a Volley RequestFuture; the
 * inherited converter turns the body into the request payload and the response into the given
 * type. Callers get the converted value, or the failure, by waiting on that future. Overloads
 * without headers pass null, and GET, DELETE and HEAD always pass a null body.
 */
package io.teldalio.common.http.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;

import io.teldalio.common.http.Converter;
import io.teldalio.common.http.FutureClient;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.Future;

class VolleyFutureClient extends VolleyClientSupport implements FutureClient {

    VolleyFutureClient(Converter converter, RequestQueue queue) {
        super(converter, queue);
    }

    /**
     * The future is passed twice, as success and as error listener, so whichever outcome Volley
     * delivers completes it.
     */
    private <T> Future<T> doRequest(int method, String url, Map<String, String> headers, Object body, Type responseType) {
        RequestFuture<T> future = RequestFuture.newFuture();
        Request<T> request = new ConverterRequest<>(method, url, headers, body, future, future, responseType, converter);
        // Linking the request lets cancel on the returned future also cancel the queued Volley
        // request.
        future.setRequest(request);
        // Queued before returning, so this call never blocks; only get on the returned future
        // waits.
        queue.add(request);
        return future;
    }

    @Override
    public <T> Future<T> get(String url, Map<String, String> headers, Type responseType) {
        // Example: get(url, headers, type) queues a GET with no body, and future.get() then waits
        // for the response converted to that type.
        return doRequest(Request.Method.GET, url, headers, null, responseType);
    }

    @Override
    public <T> Future<T> post(String url, Map<String, String> headers, Object body, Type responseType) {
        return doRequest(Request.Method.POST, url, headers, body, responseType);
    }

    @Override
    public <T> Future<T> delete(String url, Map<String, String> headers, Type responseType) {
        return doRequest(Request.Method.DELETE, url, headers, null, responseType);
    }

    @Override
    public <T> Future<T> head(String url, Map<String, String> headers, Type responseType) {
        return doRequest(Request.Method.HEAD, url, headers, null, responseType);
    }

    @Override
    public <T> Future<T> put(String url, Map<String, String> headers, Object body, Type responseType) {
        return doRequest(Request.Method.PUT, url, headers, body, responseType);
    }

    @Override
    public <T> Future<T> patch(String url, Map<String, String> headers, Object body, Type responseType) {
        return doRequest(Request.Method.PATCH, url, headers, body, responseType);
    }

    /**
     * The short overloads send no extra headers and otherwise match the header-taking versions
     * above.
     */
    @Override
    public <T> Future<T> get(String url, Type responseType) {
        return doRequest(Request.Method.GET, url, null, null, responseType);
    }

    @Override
    public <T> Future<T> post(String url, Object body, Type responseType) {
        return doRequest(Request.Method.POST, url, null, body, responseType);
    }

    @Override
    public <T> Future<T> delete(String url, Type responseType) {
        return doRequest(Request.Method.DELETE, url, null, null, responseType);
    }

    @Override
    public <T> Future<T> head(String url, Type responseType) {
        return doRequest(Request.Method.HEAD, url, null, null, responseType);
    }

    @Override
    public <T> Future<T> put(String url, Object body, Type responseType) {
        return doRequest(Request.Method.PUT, url, null, body, responseType);
    }

    @Override
    public <T> Future<T> patch(String url, Object body, Type responseType) {
        return doRequest(Request.Method.PATCH, url, null, body, responseType);
    }

}
