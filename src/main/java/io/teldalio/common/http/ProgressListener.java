/*
 * Callback for a long task: start, progress counts, result or error.
 */
package io.teldalio.common.http;

public interface ProgressListener<T> {

    void onStarted();

    void onProgress(long current, long total);

    void onFinished(T result);

    void onError(InvocationError error);
}
