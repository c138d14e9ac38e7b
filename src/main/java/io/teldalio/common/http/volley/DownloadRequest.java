/*
 * A Volley request that writes the whole response body to destFile and delivers that File to a
 * Listener. Volley errors pass through ErrorUtils so the listener receives an InvocationError. The
 * body is already fully in memory as response.data before it is written, and parsing runs on
 * Volley's network thread.
 */
package io.teldalio.common.http.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.teldalio.common.http.Listener;
import io.teldalio.common.utils.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadRequest extends Request<File> {


    private File destFile;
    private Listener<File> listener;

    public DownloadRequest(int method, String url, final Listener<File> listener, File destFile) {
        // Adapts Volley's error callback to the project's Listener by translating each
        // VolleyError.
        super(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(ErrorUtils.toInvocationError(error));
            }
        });
        this.destFile = destFile;
        this.listener = listener;
    }

    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {
        // Removes any old file so the download replaces it rather than mixing with old content.
        if (destFile.exists()) {
            destFile.delete();
        }
        // The mkdirs result is ignored; if the parent still does not exist, opening the stream
        // throws FileNotFoundException below.
        destFile.getParentFile().mkdirs();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(destFile);
            fos.write(response.data);
        } catch (FileNotFoundException e) {
            // File errors are reported as ParseError, so the listener sees PARSE_ERROR rather than
            // an I/O-specific type.
            return Response.error(new ParseError(e));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        } finally {
            // Closes the stream on both success and failure paths.
            IOUtils.closeQuietly(fos);
        }
        // A null cache entry means nothing about this response is stored in the queue's cache.
        return Response.success(destFile, null);
    }

    @Override
    protected void deliverResponse(File response) {
        listener.onResponse(response);
    }
}
