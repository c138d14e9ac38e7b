/*
 * Declares the asynchronous REST calls, one per HTTP verb, each in a form with request headers and
 * one without. Every call names the reply's target as a reflective Type, so a generic reply such
 * as Response<List<X>> can be passed through TypeToken's getType. Each call returns a Cancelable
 * for the pending request. Only post, put and patch also carry a body object.
 */
package io.teldalio.common.http;

import com.android.volley.RetryPolicy;

import io.teldalio.common.Cancelable;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Asynchronous HTTP client. Each call returns at once, and the listener later gets the converted
 * response or an InvocationError. The shorter overloads send no extra headers.
 */
public interface ListenerClient {

    <T> Cancelable get(String url, Map<String, String> headers, Type responseType, Listener<T> listener);

    <T> Cancelable post(String url, Map<String, String> headers, Object body, Type responseType, Listener<T> listener);

    <T> Cancelable delete(String url, Map<String, String> headers, Type responseType, Listener<T> listener);

    <T> Cancelable head(String url, Map<String, String> headers, Type responseType, Listener<T> listener);

    <T> Cancelable put(String url, Map<String, String> headers, Object body, Type responseType, Listener<T> listener);

    <T> Cancelable patch(String url, Map<String, String> headers, Object body, Type responseType, Listener<T> listener);

    //***********************************************************************************************

    <T> Cancelable get(String url, Type responseType, Listener<T> listener);

    <T> Cancelable post(String url, Object body, Type responseType, Listener<T> listener);

    <T> Cancelable delete(String url, Type responseType, Listener<T> listener);

    <T> Cancelable head(String url, Type responseType, Listener<T> listener);

    <T> Cancelable put(String url, Object body, Type responseType, Listener<T> listener);

    <T> Cancelable patch(String url, Object body, Type responseType, Listener<T> listener);

    /**
     * Takes Volley's RetryPolicy, the type that sets a request's timeout and how often it is
     * retried after a failure.
     */
    void setRetryPolicy(RetryPolicy retryPolicy);
}
