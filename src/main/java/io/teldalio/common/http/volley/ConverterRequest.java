/*
 * A Volley request that turns an optional request object into a JSON body through a Converter and
 * sends it as UTF-8. It decodes the response body with a chosen charset and passes the text to the
 * same Converter to build an object of responseType. The result goes to the given
 * Response.Listener, and caching is disabled. VolleyBlockingClient passes a RequestFuture as both
 * of its listeners.
 */
package io.teldalio.common.http.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import io.teldalio.common.http.Converter;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;

class ConverterRequest<T> extends Request<T> {

    private static final String PROTOCOL_CHARSET = "utf-8";
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);
    /**
     * If the caller's header map contains this key, its value overrides the response charset.
     * Because getHeaders returns the same map, the key is also sent to the server.
     */
    private static final String KEY_OF_RESPONSE_CHARSET = "teldalio-response-charset";
    private final Response.Listener<T> mListener;
    private final Type responseType;
    private String mRequestBody = null;
    /**
     * The empty-map default keeps getHeaders and the charset lookup free of null when no headers
     * are given.
     */
    private Map<String, String> headers = Collections.emptyMap();
    private final Converter converter;

    ConverterRequest(int method, String url, Map<String, String> headers, Object requestObject,
                     Response.Listener<T> listener, Response.ErrorListener errorListener,
                     Type responseType, Converter converter) {
        super(method, url, errorListener);
        if (converter == null) throw new NullPointerException("converter is null");
        mListener = listener;
        this.responseType = responseType;
        if (headers != null) this.headers = headers;
        if (requestObject != null) {
            // Converted eagerly, so a converter failure surfaces in the constructor rather than on
            // the network thread.
            mRequestBody = converter.convertToString(requestObject);
        }
        this.converter = converter;
        //do not cache
        setShouldCache(false);
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // For example, headers {"teldalio-response-charset": "gbk"} decode the body as GBK
            // whatever Content-Type says. Without the key, the charset comes from the response
            // headers.
            String charset = headers.get(KEY_OF_RESPONSE_CHARSET);
            if (charset == null) {
                charset = HttpHeaderParser.parseCharset(response.headers);
            }
            String jsonString = new String(response.data, charset);
            T obj = converter.convertToObject(jsonString, responseType);
            return Response.success(obj, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        byte[] body = null;
        try {
            // With no request object the body is null, so GET, DELETE and HEAD send no body.
            body = mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    mRequestBody, PROTOCOL_CHARSET);
        }
        return body;
    }
}
