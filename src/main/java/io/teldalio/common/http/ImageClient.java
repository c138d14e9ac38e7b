/*
 * Fetches a bitmap by URL by blocking, as a Future, into a size-bounded ImageView, or through a
 * listener; the last two return a Cancelable.
 */
package io.teldalio.common.http;

import android.graphics.Bitmap;
import android.widget.ImageView;

import io.teldalio.common.Cancelable;

import java.util.concurrent.Future;

public interface ImageClient {

    Bitmap getBitmap(String url) throws InvocationError;

    Future<Bitmap> getFuture(String url);

    Cancelable getInImageView(String url, ImageView imageView, int maxWidth, int maxHeight);

    Cancelable getInListener(String url, Listener<Bitmap> listener);
}
