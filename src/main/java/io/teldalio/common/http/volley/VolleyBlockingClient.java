/*
 * A BlockingClient that turns each call into a ConverterRequest on the shared queue. It then
 * blocks the calling thread on a RequestFuture for at most timeout milliseconds. Every public
 * method goes through doRequest with a Volley method constant; header-less forms pass null
 * headers, and GET, DELETE and HEAD pass null data. The future completes only when the queue
 * delivers a result, so calling from the thread that performs that delivery waits until the
 * timeout.
 */
package io.teldalio.common.http.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;

import io.teldalio.common.http.BlockingClient;
import io.teldalio.common.http.Converter;
import io.teldalio.common.http.ErrorType;
import io.teldalio.common.http.InvocationError;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class VolleyBlockingClient extends VolleyClientSupport implements BlockingClient {

    /**
     * Milliseconds; VolleyClients supplies DEFAULT_TIMEOUT, 5 minutes = 300,000 ms, unless a
     * subclass overrides getTimeout.
     */
    private long timeout;

    VolleyBlockingClient(Converter converter, RequestQueue queue, long timeout) {
        super(converter, queue);
        this.timeout = timeout;
    }

    private <T> T doRequest(int method, String url, Map<String, String> headers, Object data, Type responseType) throws InvocationError {
        RequestFuture<T> future = RequestFuture.newFuture();
        // The future is both the success and error listener, so either outcome completes it.
        Request<T> request = new ConverterRequest<T>(method, url, headers, data, future, future, responseType, converter);
        // Linking the request lets cancelling the future cancel the queued Volley request.
        future.setRequest(request);
        // The request must be queued before waiting, or get would block until the timeout with
        // nothing in flight.
        queue.add(request);
        try {
            // For example, with 300,000 ms a server that never answers makes this throw
            // TimeoutException after 5 minutes.
            return future.get(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Interrupting the waiting thread ends the wait.
            throw new InvocationError(ErrorType.INTERRUPTED_ERROR, e);
        } catch (TimeoutException e) {
            // Nothing here cancels the queued request, so it may still run after the caller has
            // given up.
            throw new InvocationError(ErrorType.TIMEOUT_ERROR, e);
        } catch (ExecutionException e) {
            // The ExecutionException wraps the VolleyError given to the error listener; ErrorUtils
            // unwraps it to pick the ErrorType.
            throw ErrorUtils.toInvocationError(e);
        }
    }

    @Override
    public <T> T get(String url, Map<String, String> headers, Type responseType) throws InvocationError {
        return doRequest(Request.Method.GET, url, headers, null, responseType);
    }

    @Override
    public <T> T post(String url, Map<String, String> headers, Object data, Type responseType) throws InvocationError {
        return doRequest(Request.Method.POST, url, headers, data, responseType);
    }

    @Override
    public <T> T delete(String url, Map<String, String> headers, Type responseType) throws InvocationError {
        return doRequest(Request.Method.DELETE, url, headers, null, responseType);
    }

    @Override
    public <T> T head(String url, Map<String, String> headers, Type responseType) throws InvocationError {
        return doRequest(Request.Method.HEAD, url, headers, null, responseType);
    }

    @Override
    public <T> T put(String url, Map<String, String> headers, Object data, Type responseType) throws InvocationError {
        return doRequest(Request.Method.PUT, url, headers, data, responseType);
    }

    @Override
    public <T> T patch(String url, Map<String, String> headers, Object data, Type responseType) throws InvocationError {
        return doRequest(Request.Method.PATCH, url, headers, data, responseType);
    }

    @Override
    public <T> T get(String url, Type responseType) throws InvocationError {
        // Null headers make ConverterRequest keep its empty header map.
        return doRequest(Request.Method.GET, url, null, null, responseType);
    }

    @Override
    public <T> T post(String url, Object data, Type responseType) throws InvocationError {
        return doRequest(Request.Method.POST, url, null, data, responseType);
    }

    @Override
    public <T> T delete(String url, Type responseType) throws InvocationError {
        return doRequest(Request.Method.DELETE, url, null, null, responseType);
    }

    @Override
    public <T> T head(String url, Type responseType) throws InvocationError {
        return doRequest(Request.Method.HEAD, url, null, null, responseType);
    }

    @Override
    public <T> T put(String url, Object data, Type responseType) throws InvocationError {
        return doRequest(Request.Method.PUT, url, null, data, responseType);
    }

    @Override
    public <T> T patch(String url, Object data, Type responseType) throws InvocationError {
        // PATCH carries a JSON body like POST and PUT.
        return doRequest(Request.Method.PATCH, url, null, data, responseType);
    }
}
