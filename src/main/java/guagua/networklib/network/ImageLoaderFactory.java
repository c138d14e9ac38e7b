/*
 * Builds a Volley ImageLoader whose request queue caches images on disk under an "imgs" folder,
 * preferring external cache storage with a 20 MiB limit. If that folder cannot be created, it
 * falls back to internal cache storage with a 5 MiB limit. RequestQueueFactory.cacheQueue returns
 * one queue per path, so repeated calls reuse the same queue.
 */
package guagua.networklib.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import guagua.networklib.utils.MemoryImageCache;

import java.io.File;

public class ImageLoaderFactory {
    private static final String IMAGE_CACHE_DIR = "imgs";
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, against 20,971,520 for the external limit.
     */
    private static final int IMAGE_INTERNAL_MAX_CACHE_BYTES = 5 * 1024 * 1024;
    private static final int IMAGE_EXTERNAL_MAX_CACHE_BYTES = 20 * 1024 * 1024;

    /**
     * One memory cache backs every loader this factory returns, so decoded bitmaps are shared
     * between them.
     */
    private static final MemoryImageCache MEMORY_IMAGE_CACHE = new MemoryImageCache();

    public static ImageLoader newImageLoader(Context context) {
        File cacheDir = context.getExternalCacheDir();
        File imgDir = new File(cacheDir, IMAGE_CACHE_DIR);
        // Starts true so an already existing folder goes straight to the external queue without
        // calling mkdirs.
        boolean success = true;
        if (!imgDir.exists()) {
            success = imgDir.mkdirs();
        }
        RequestQueue queue;
        if (success) {
            queue = RequestQueueFactory.cacheQueue(imgDir.getAbsolutePath(), IMAGE_EXTERNAL_MAX_CACHE_BYTES);
        } else {
            // The internal folder is not created here; newCacheQueue creates it when missing.
            File internalImgDir = new File(context.getCacheDir(), IMAGE_CACHE_DIR);
            queue = RequestQueueFactory.cacheQueue(internalImgDir.getAbsolutePath(), IMAGE_INTERNAL_MAX_CACHE_BYTES);
        }
        return new ImageLoader(queue, MEMORY_IMAGE_CACHE);
    }
}
