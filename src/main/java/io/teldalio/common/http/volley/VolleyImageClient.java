/*
 * Loads bitmaps through a Volley ImageLoader backed by a caller-supplied LruCache and delivers
 * them into an ImageView, a listener or a Future. When useExpiredCache is on, each entry point
 * first looks for a cached copy, in memory and then in Volley's disk cache, decoding a stored
 * entry whether or not it has expired. Otherwise the loader fetches the image. ImageLoader must be
 * driven from the main thread, so those calls, and the delivery of cached results to views and
 * listeners, are run there through a main-looper Handler. Cancel handles wrap the loader's
 * ImageContainer.
 */
package io.teldalio.common.http.volley;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;

import io.teldalio.common.Cancelable;
import io.teldalio.common.http.ErrorType;
import io.teldalio.common.http.ImageClient;
import io.teldalio.common.http.InvocationError;
import io.teldalio.common.http.Listener;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

class VolleyImageClient implements ImageClient {
    /**
     * Returned when the result came straight from cache; there is no request to stop, so cancel
     * reports false.
     */
    private static final Cancelable CANCELABLE = new Cancelable() {
        @Override
        public boolean cancel() {
            return false;
        }
    };
    private ImageLoader loader;
    private RequestQueue queue;
    private ImageLoader.ImageCache imageCache;
    /**
     * On by default, so every lookup first consults cached data, including stale disk entries.
     */
    private boolean useExpiredCache = true;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    VolleyImageClient(RequestQueue queue, final LruCache<String, Bitmap> lruCache) {
        // Adapter that exposes the LruCache to ImageLoader under the loader's composite key;
        // getCached reads it using the same key layout.
        imageCache = new ImageLoader.ImageCache() {
            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                lruCache.put(url, bitmap);
            }

            @Override
            public Bitmap getBitmap(String url) {
                return lruCache.get(url);
            }
        };
        this.loader = new ImageLoader(queue, imageCache);
        this.queue = queue;
    }

    public void setUseExpiredCache(boolean useExpiredCache) {
        this.useExpiredCache = useExpiredCache;
    }

    private boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @SuppressWarnings("unchecked")
    private <T> T ensureRunOnMainThread(Callable<T> callable) {
        if (isOnMainThread()) {
            try {
                return callable.call();
            } catch (Exception e) {
                throw new AssertionError(e.getMessage());
            }
        } else {
            FutureTask<T> holder = new FutureTask<>(callable);
            mHandler.post(holder);

            T result;
            try {
                result = holder.get();
            } catch (InterruptedException e) {
                throw new AssertionError(e.getMessage());
            } catch (ExecutionException e) {
                throw new AssertionError(e.getMessage());
            }
            return result;
        }
    }

    @Override
    public Cancelable getInImageView(final String url, final ImageView view, final int maxWidth, final int maxHeight) {

        // Cache hit: the bitmap is set on the main thread and the network is skipped entirely.
        if (useExpiredCache) {
            final Bitmap bm = getCached(url);
            if (bm != null) {
                ensureRunOnMainThread(new Callable<Void>() {
                    @Override
                    public Void call() {
                        view.setImageBitmap(bm);
                        return null;
                    }
                });

                return CANCELABLE;
            }
        }

        Callable<Cancelable> callable = new Callable<Cancelable>() {
            @Override
            public Cancelable call() {
                // Zero resource ids mean Volley's image listener shows no placeholder or error
                // image; maxWidth and maxHeight make the loader scale the bitmap and key it by
                // that size.
                final ImageLoader.ImageContainer container = loader.get(url, ImageLoader.getImageListener(view, 0, 0), maxWidth, maxHeight);

                return new Cancelable() {
                    @Override
                    public boolean cancel() {
                        container.cancelRequest();
                        return true;
                    }
                };
            }
        };

        return ensureRunOnMainThread(callable);
    }

    @Override
    public Bitmap getBitmap(String url) throws InvocationError {
        // Blocks the calling thread until the future from getFuture completes; interruption maps
        // to INTERRUPTED_ERROR and other failures go through ErrorUtils.
        Future<Bitmap> future = getFuture(url);
        try {
            return future.get();
        } catch (InterruptedException e) {
            throw new InvocationError(ErrorType.INTERRUPTED_ERROR, e);
        } catch (ExecutionException e) {
            throw ErrorUtils.toInvocationError(e);
        }

    }

    @Override
    public Cancelable getInListener(final String url, final Listener<Bitmap> listener) {

        if (useExpiredCache) {
            final Bitmap bm = getCached(url);
            if (bm != null) {
                ensureRunOnMainThread(new Callable<Void>() {
                    @Override
                    public Void call() {
                        listener.onResponse(bm);
                        return null;
                    }
                });

                return CANCELABLE;
            }
        }


        final ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(ErrorUtils.toInvocationError(error));
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // When nothing is cached, ImageLoader first reports an immediate response with a
                // null bitmap; that call is skipped so the listener hears only the real image.
                if (response.getBitmap() != null) {
                    listener.onResponse(response.getBitmap());
                }
            }
        };

        Callable<Cancelable> callable = new Callable<Cancelable>() {
            @Override
            public Cancelable call() {
                // Loaded without size limits, so the bitmap is stored under the same 0x0 key that
                // getCached checks.
                final ImageLoader.ImageContainer container = loader.get(url, imageListener);
                return new Cancelable() {
                    @Override
                    public boolean cancel() {
                        container.cancelRequest();
                        return true;
                    }
                };
            }
        };

        return ensureRunOnMainThread(callable);
    }

    @Override
    public Future<Bitmap> getFuture(final String url) {
        // Completed either right away from cache or later by the image listener, so the caller
        // gets a future in both cases.
        final RequestFuture<Bitmap> future = RequestFuture.newFuture();
        if (useExpiredCache) {
            final Bitmap bm = getCached(url);
            if (bm != null) {
                future.onResponse(bm);
                return future;
            }
        }

        final ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                future.onErrorResponse(error);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Same null-bitmap guard as the listener path; completing the future with that
                // null result would end the wait before the image arrives.
                if (response.getBitmap() != null) {
                    future.onResponse(response.getBitmap());
                }
            }
        };

        Callable<Future<Bitmap>> callable = new Callable<Future<Bitmap>>() {
            @Override
            public Future<Bitmap> call() {
                // Must run on the main thread, hence the wrapping callable; the same future is
                // handed back to the caller.
                loader.get(url, imageListener);
                return future;
            }
        };

        return ensureRunOnMainThread(callable);
    }

    /**
     * Two-level lookup: the in-memory cache under the unscaled key, then Volley's disk cache by
     * URL, decoding the stored bytes. Returns null when neither holds a decodable image. The disk
     * entry's expiry is never checked, which is what lets stale images be shown. Decoding on the
     * main thread is slow, hence the warning.
     */
    private Bitmap getCached(String url) {
        if (isOnMainThread()) {
            Log.w("VolleyImageClient", "called in main thread while useExpiredCache is set true : " + url);
        }
        Bitmap cached = imageCache.getBitmap(getCacheKey(url, 0, 0));
        if (cached != null) {
            return cached;
        }
        Cache.Entry entry = queue.getCache().get(url);
        if (entry != null) {
            Response<Bitmap> response = ParsingImageRequest.parseCacheEntry(entry);
            if (response.isSuccess()) {
                return response.result;
            }
        }
        return null;
    }

    /**
     * Creates a cache key for use with the L1 cache.
     *
     * @param url       URL of the request.
     * @param maxWidth  Max image width.
     * @param maxHeight Max image height.
     */
    private static String getCacheKey(String url, int maxWidth, int maxHeight) {
        // Same key layout ImageLoader uses, with size 0x0 and its default CENTER_INSIDE scale type.
        // For example, "img.png" becomes "#W0#H0#S7img.png". A different layout would never hit
        // bitmaps the loader stored.
        return new StringBuilder(url.length() + 12).append("#W").append(maxWidth)
                .append("#H").append(maxHeight).append("#S").append(ImageView.ScaleType.CENTER_INSIDE.ordinal())
                .append(url).toString();
    }

    /**
     * Reuses ImageRequest's decoding for raw cache entries. A single instance, built with no URL,
     * listeners or size limits, serves every call; it is never queued, so only its parsing logic
     * runs.
     */
    private static class ParsingImageRequest extends ImageRequest {

        private static ParsingImageRequest imageRequest;

        static {
            imageRequest = new ParsingImageRequest();
        }

        public ParsingImageRequest() {
            super(null, null, 0, 0, null, null);
        }

        @Override
        protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
            return super.parseNetworkResponse(response);
        }

        public static Response<Bitmap> parseCacheEntry(Cache.Entry entry) {
            // Wraps the cached bytes and headers as a network response so the normal decode path
            // applies; with a maximum size of 0x0 the bitmap is decoded at full size.
            return imageRequest.parseNetworkResponse(new NetworkResponse(entry.data, entry.responseHeaders));
        }
    }
}
