/*
 * Base for the Volley clients, holding the converter and request queue that subclasses read
 * directly to build and enqueue requests.
 */
package io.teldalio.common.http.volley;

import com.android.volley.RequestQueue;

import io.teldalio.common.http.Converter;

abstract class VolleyClientSupport {
    protected Converter converter;
    protected RequestQueue queue;

    VolleyClientSupport(Converter converter, RequestQueue queue) {
        this.converter = converter;
        this.queue = queue;
    }
}
