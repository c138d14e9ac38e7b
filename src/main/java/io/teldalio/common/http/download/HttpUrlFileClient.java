/*
 * Sends a file to a URL as a single multipart/form-data POST on a worker thread and reports back
 * on the main thread. The progress-listener upload submits doUpload to the executor and hands the
 * caller a Cancelable over the resulting Future. doUpload builds the part's header and closing
 * boundary and streams head, file and tail through a fixed-length connection. It then reads the
 * reply and converts it with the Converter. Callbacks, including errors built by deliverError, go
 * through one main-thread Handler, so the listener sees onStarted, then progress, then onFinished
 * or onError.
 */
package io.teldalio.common.http.download;

import android.os.Handler;
import android.os.Looper;

import io.teldalio.common.Cancelable;
import io.teldalio.common.http.Converter;
import io.teldalio.common.http.ErrorType;
import io.teldalio.common.http.FileClient;
import io.teldalio.common.http.InvocationError;
import io.teldalio.common.http.Listener;
import io.teldalio.common.http.ProgressListener;
import io.teldalio.common.http.TaskController;
import io.teldalio.common.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * FileClient over HttpURLConnection. Uploads run on the given executor as multipart/form-data
 * POSTs, and their callbacks are delivered on the main thread. Downloads are not implemented yet,
 * so the cache directory is not used.
 */
public class HttpUrlFileClient implements FileClient {

    /**
     * Delimits the part in the multipart body. At 29 characters it makes the closing tail,
     * "\r\n--" plus boundary plus "--\r\n", 4 + 29 + 4 = 37 bytes long.
     */
    private static final String BOUNDARY = "----HttpUrlFileClientBoundary";
    private final ExecutorService executor;
    private final Converter converter;
    private final Map<String, String> headers;
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread, in the order it
     * was posted.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The header map is kept by reference, not copied, and is read on the worker thread at each
     * upload.
     */
    public HttpUrlFileClient(File cacheDir, ExecutorService executor, Converter converter, Map<String, String> headers) {
        this.executor = executor;
        this.converter = converter;
        this.headers = headers;
    }

    @Override
    public void download(String url, File destFile, Listener<File> listener) {
        throw new UnsupportedOperationException("this method is not implemented yet!");
    }

    @Override
    public TaskController download(String url, File destFile, ProgressListener<File> listener) {
        throw new UnsupportedOperationException("this method is not implemented yet!");
    }

    @Override
    public <T> void upload(String url, String uploadName, File uploadFile, Type responseType, Listener<T> listener) {
        throw new UnsupportedOperationException("this method is not implemented yet!");
    }

    @Override
    public <T> Cancelable upload(final String url, final String uploadName, final File uploadFile,
                                 final Type responseType, final ProgressListener<T> listener) {
        // The whole upload, from opening the connection to converting the reply, runs on an
        // executor thread.
        final Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                doUpload(url, uploadName, uploadFile, responseType, listener);
            }
        });
        // cancel interrupts the running upload, which then stops at its next chunk and reports
        // nothing more.
        return new Cancelable() {
            @Override
            public boolean cancel() {
                // cancel(true) interrupts the worker if the upload is already running, or keeps it
                // from starting if it is still queued. It returns false once the task has finished
                // or was already cancelled.
                return future.cancel(true);
            }
        };
    }

    /**
     * Runs on the worker thread and owns the connection and both streams, which the finally block
     * closes on every exit. A failure is reported through deliverError, and a success through
     * onFinished.
     */
    private <T> void doUpload(String url, String uploadName, File file, Type responseType,
                              final ProgressListener<T> listener) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            // Part header: the boundary line, then a Content-Disposition naming the form field and
            // the file's own name, then a binary content type. It ends with the blank line that
            // precedes the file bytes.
            byte[] head = ("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + uploadName
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes("UTF-8");
            byte[] tail = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
            // Read once here and used both in the declared length and as the total in every
            // progress report.
            final long total = file.length();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Fixed-length streaming sends the body without first buffering it whole and expects
            // exactly this many bytes. For example, a 20000-byte file with a 150-byte head
            // declares 150 + 20000 + 37 = 20187.
            conn.setFixedLengthStreamingMode(head.length + total + tail.length);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            // Set after the caller's headers, so it replaces any Content-Type among them. Its
            // boundary must match the one written in head and tail.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // Posted before the file is opened, so onStarted still arrives when opening the file
            // or the output stream fails and onError follows. A malformed URL fails earlier, with
            // onError alone.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStarted();
                }
            });
            in = new FileInputStream(file);
            out = conn.getOutputStream();
            out.write(head);
            byte[] buffer = new byte[8192];
            long sent = 0;
            int count;
            // Each read adds a chunk of up to 8192 bytes. When every read fills the buffer, a
            // 20000-byte file reports 8192, 16384 and 20000 of 20000.
            while ((count = in.read(buffer)) != -1) {
                // Checked before each write, so a cancelled upload leaves without sending more or
                // posting any callback. The finally block still closes the streams and
                // disconnects.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                out.write(buffer, 0, count);
                sent += count;
                // Copied into a final local because the anonymous Runnable can only capture
                // effectively final values, and sent keeps changing.
                final long done = sent;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(done, total);
                    }
                });
            }
            out.write(tail);
            // The body is complete once the tail is written, and the stream is closed before the
            // status is asked for.
            out.close();
            int status = conn.getResponseCode();
            // A status of 300 or above fails the upload. 401 and 403 map to AUTH_FAILURE_ERROR,
            // and any other, such as 404 or 500, maps to SERVER_ERROR, with the status in the
            // cause's message.
            if (status >= 300) {
                boolean auth = status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN;
                deliverError(listener, auth ? ErrorType.AUTH_FAILURE_ERROR : ErrorType.SERVER_ERROR,
                        new IOException("HTTP " + status));
                return;
            }
            // The reply is read whole into memory, reusing the upload buffer, and is decoded as
            // UTF-8 before conversion.
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            InputStream replyStream = conn.getInputStream();
            while ((count = replyStream.read(buffer)) != -1) {
                reply.write(buffer, 0, count);
            }
            replyStream.close();
            final T result;
            // Only a RuntimeException from the converter counts as a parse failure; it is reported
            // as PARSE_ERROR instead of escaping the worker thread.
            try {
                result = converter.convertToObject(reply.toString("UTF-8"), responseType);
            } catch (RuntimeException e) {
                deliverError(listener, ErrorType.PARSE_ERROR, e);
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinished(result);
                }
            });
        } catch (SocketTimeoutException e) {
            // Timeouts and refused or unresolved connections are IOExceptions too, so these
            // catches must stay ahead of the general one. Any other IOException, such as a missing
            // file, becomes NETWORK_ERROR.
            deliverError(listener, ErrorType.TIMEOUT_ERROR, e);
        } catch (ConnectException | UnknownHostException e) {
            deliverError(listener, ErrorType.NO_CONNECTION_ERROR, e);
        } catch (IOException e) {
            deliverError(listener, ErrorType.NETWORK_ERROR, e);
        } finally {
            // On the normal path out is already closed. Closing here covers early returns and
            // exceptions, and disconnect releases the connection in every case.
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Builds the InvocationError on the worker thread and posts only its delivery to the main
     * thread.
     */
    private void deliverError(final ProgressListener<?> listener, ErrorType type, Throwable cause) {
        final InvocationError error = new InvocationError(type, cause);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
