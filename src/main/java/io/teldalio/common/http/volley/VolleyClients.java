package io.teldalio.common.http.volley;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;

import io.teldalio.common.http.BlockingClient;
import io.teldalio.common.http.ClientCreator;
import io.teldalio.common.http.Converter;
import io.teldalio.common.http.FileClient;
import io.teldalio.common.http.FutureClient;
import io.teldalio.common.http.ImageClient;
import io.teldalio.common.http.ListenerClient;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.concurrent.TimeUnit;

/**
 * This is the factory of
 * {@link io.teldalio.common.http.BlockingClient},
 * {@link io.teldalio.common.http.FileClient},
 * {@link io.teldalio.common.http.FutureClient},
 * {@link io.teldalio.common.http.ImageClient},
 * {@link io.teldalio.common.http.ListenerClient}.
 * To use VolleyClients need to add following jar in your project's classpath.<br/>
 * a. volley jar.
 * b. google gson jar.
 */
public abstract class VolleyClients implements ClientCreator {

    /**
     * 5 minutes = 300000 ms.
     */
    public static final long DEFAULT_TIMEOUT = TimeUnit.MINUTES.toMillis(5);

    static {
        // to ensure cookie for volley work.
        if (null == CookieHandler.getDefault()) {
            // Installs a process-wide cookie store only when none is set, so cookies persist
            // across requests made through HttpURLConnection. An existing handler is left in
            // place.
            CookieManager cookieManager = new CookieManager();
            CookieHandler.setDefault(cookieManager);
        }
    }

    /**
     * @return The default timeout milliseconds.
     */
    protected long getTimeout() {
        return DEFAULT_TIMEOUT;
    }

    /**
     * see {@link io.teldalio.common.http.ClientCreator#newBlockingClient()}
     */
    @Override
    public BlockingClient newBlockingClient() {
        // Each call builds a new client, but all of them share whatever queue getRequestQueue
        // returns.
        return new VolleyBlockingClient(getDataConverter(), getRequestQueue(), getTimeout());
    }

    /**
     * see {@link io.teldalio.common.http.ClientCreator#newFutureClient()}
     */
    @Override
    public FutureClient newFutureClient() {
        // Future and listener clients take no timeout from this factory.
        return new VolleyFutureClient(getDataConverter(), getRequestQueue());
    }

    /**
     * see {@link io.teldalio.common.http.ClientCreator#newListenerClient()}
     */
    @Override
    public ListenerClient newListenerClient() {
        return new VolleyListenerClient(getDataConverter(), getRequestQueue());
    }

    /**
     * see {@link io.teldalio.common.http.ClientCreator#newImageClient()}
     */
    @Override
    public ImageClient newImageClient() {
        // Image clients share cached bitmaps only if getBitmapCache returns the same LruCache on
        // every call.
        return new VolleyImageClient(getRequestQueue(), getBitmapCache());
    }

    /**
     * see {@link io.teldalio.common.http.ClientCreator#newFileClient}
     */
    @Override
    public FileClient newFileClient() {
        return new VolleyFileClient(getRequestQueue());
    }

    /**
     * @return cache implementation of {@link android.graphics.Bitmap},
     * you should maintain state of this object.
     */
    protected abstract LruCache<String, Bitmap> getBitmapCache();

    /**
     * @return The data converter in {@link io.teldalio.common.http.BlockingClient}
     * and {@link io.teldalio.common.http.FutureClient} and {@link io.teldalio.common.http.ListenerClient}.
     */
    protected abstract Converter getDataConverter();

    /**
     * @return request queue for network requests.
     */
    protected abstract RequestQueue getRequestQueue();
}
