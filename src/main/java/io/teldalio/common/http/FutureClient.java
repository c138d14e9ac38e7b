/*
 * A non-blocking counterpart of BlockingClient: each call returns at once with a Future that later
 * holds the response converted to responseType. It has the same two forms per verb, with and
 * without a header map, and a data body only for post, put and patch. A caller reading the Future
 * gets failures as ExecutionException, which ErrorUtils.toInvocationError(ExecutionException) maps
 * to an InvocationError.
 */
package io.teldalio.common.http;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.Future;

public interface FutureClient {

    <T> Future<T> get(String url, Map<String, String> headers, Type responseType);

    <T> Future<T> post(String url, Map<String, String> headers, Object data, Type responseType);

    <T> Future<T> delete(String url, Map<String, String> headers, Type responseType);

    <T> Future<T> head(String url, Map<String, String> headers, Type responseType);

    <T> Future<T> put(String url, Map<String, String> headers, Object data, Type responseType);

    <T> Future<T> patch(String url, Map<String, String> headers, Object data, Type responseType);

    //***********************************************************************************************

    <T> Future<T> get(String url, Type responseType);

    <T> Future<T> post(String url, Object data, Type responseType);

    <T> Future<T> delete(String url, Type responseType);

    <T> Future<T> head(String url, Type responseType);

    <T> Future<T> put(String url, Object data, Type responseType);

    <T> Future<T> patch(String url, Object data, Type responseType);
}
