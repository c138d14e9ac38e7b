/*
 * Adapts Volley to the FileClient interface: the listener-based download builds a DownloadRequest
 * for a GET of the given URL with the target file, and hands it to the shared request queue, which
 * performs the transfer and reports the outcome through the listener.
 */
package io.teldalio.common.http.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import io.teldalio.common.Cancelable;
import io.teldalio.common.http.FileClient;
import io.teldalio.common.http.InvocationError;
import io.teldalio.common.http.Listener;
import io.teldalio.common.http.ProgressListener;
import io.teldalio.common.http.TaskController;

import java.io.File;
import java.lang.reflect.Type;

class VolleyFileClient implements FileClient {
    /**
     * Queue supplied by the creator; requests added here run on its network, cache and delivery
     * threads.
     */
    private RequestQueue queue;

    VolleyFileClient(RequestQueue queue) {
        this.queue = queue;
    }

    @Override
    public void download(String url, File destFile, Listener<File> listener) {
        // Nothing is returned, so the caller has no handle to cancel this download.
        Request<File> request = new DownloadRequest(Request.Method.GET, url, listener, destFile);
        queue.add(request);
    }

    @Override
    public TaskController download(String url, File destFile, ProgressListener<File> listener) {
        throw new UnsupportedOperationException("this method is not implemented yet!");
    }

    @Override
    public <T> void upload(String url, String uploadName, File uploadFile, Type responseType, Listener<T> listener) throws InvocationError {
        throw new UnsupportedOperationException("this method is not implemented yet!");
    }

    @Override
    public <T> Cancelable upload(String url, String uploadName, File uploadFile, Type responseType, ProgressListener<T> listener) throws InvocationError {
        throw new UnsupportedOperationException("this method is not implemented yet!");
    }
}
