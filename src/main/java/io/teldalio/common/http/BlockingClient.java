/*
 * A synchronous HTTP client contract: each call returns the response converted to responseType, or
 * throws InvocationError on failure. Each verb comes in two forms, one taking an extra header map
 * and one without. Only post, put and patch take a data object to send as the body.
 */
package io.teldalio.common.http;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * In VolleyBlockingClient the header-less forms pass null headers, and the data object is turned
 * into a JSON body by its Converter.
 */
public interface BlockingClient {

    <T> T get(String url, Map<String, String> headers, Type responseType) throws InvocationError;

    <T> T post(String url, Map<String, String> headers, Object data, Type responseType) throws InvocationError;

    <T> T delete(String url, Map<String, String> headers, Type responseType) throws InvocationError;

    <T> T head(String url, Map<String, String> headers, Type responseType) throws InvocationError;

    <T> T put(String url, Map<String, String> headers, Object data, Type responseType) throws InvocationError;

    <T> T patch(String url, Map<String, String> headers, Object data, Type responseType) throws InvocationError;

    //****************************************************************************************************

    <T> T get(String url, Type responseType) throws InvocationError;

    <T> T post(String url, Object data, Type responseType) throws InvocationError;

    <T> T delete(String url, Type responseType) throws InvocationError;

    <T> T head(String url, Type responseType) throws InvocationError;

    <T> T put(String url, Object data, Type responseType) throws InvocationError;

    <T> T patch(String url, Object data, Type responseType) throws InvocationError;
}
