/*
 * Supplies the three parts VolleyClients asks for: an image cache, a data converter and a request
 * queue. The bitmap cache is static, so every HttpClientCreator shares one cache of decoded
 * images. getDataConverter makes a new converter on each call, around the one shared Gson.
 */
package guagua.networklib.network;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;

import guagua.networklib.utils.MemoryImageCache;

import io.teldalio.common.http.Converter;
import io.teldalio.common.http.volley.GsonConverter;
import io.teldalio.common.http.volley.VolleyClients;

/**
 * The app's clients: the shared no-cache queue, JSON through GsonHolder's Gson and one bitmap
 * cache for every image client.
 */
public class HttpClientCreator extends VolleyClients {

    private static final MemoryImageCache BITMAP_CACHE = new MemoryImageCache();

    @Override
    protected LruCache<String, Bitmap> getBitmapCache() {
        return BITMAP_CACHE;
    }

    @Override
    protected Converter getDataConverter() {
        return new GsonConverterDelegate(GsonHolder.getInstance().getGson());
    }

    @Override
    protected RequestQueue getRequestQueue() {
        return RequestQueueFactory.noCacheQueue();
    }

    /**
     * Adds no behaviour to GsonConverter; it only offers a public constructor that takes the Gson.
     */
    public static class GsonConverterDelegate extends GsonConverter {

        public GsonConverterDelegate(Gson gson) {
            super(gson);
        }
    }
}
