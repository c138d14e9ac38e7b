/*
 * Callback that receives either the converted response or an InvocationError.
 */
package io.teldalio.common.http;

public interface Listener<T> {

    void onResponse(T response);

    void onErrorResponse(InvocationError error);
}
