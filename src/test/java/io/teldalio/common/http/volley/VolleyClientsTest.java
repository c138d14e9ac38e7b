/*
 * Drives the teldalio HTTP layer through HttpClientCreator against the stub server named by the
 * client.host property. It covers the blocking, future and listener JSON clients, error mapping,
 * the image client and its shared cache, upload and download, and how ConverterRequest picks a
 * charset. Blocking calls run on another thread through offMain while the test thread waits in
 * waitUntil. Listener results are gathered in Result, which counts as finished once a value or an
 * error has arrived.
 */
package io.teldalio.common.http.volley;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.zalnetro.guagua.AppTestCase;

import guagua.networklib.bean.Category;
import guagua.networklib.bean.Page;
import guagua.networklib.bean.UploadResult;
import guagua.networklib.bean.UserDetailInfo;
import guagua.networklib.network.Client;
import guagua.networklib.network.HttpClientCreator;

import io.teldalio.common.http.ErrorType;
import io.teldalio.common.http.ImageClient;
import io.teldalio.common.http.InvocationError;
import io.teldalio.common.http.Listener;
import io.teldalio.common.http.ProgressListener;
import io.teldalio.common.json.Response;
import io.teldalio.common.json.TypeToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The HTTP library through the app's ClientCreator, against the stub server. */
public class VolleyClientsTest extends AppTestCase {

    /**
     * Gson needs the full generic type to build nested Response, Page and Category objects. The
     * anonymous TypeToken subclass captures that type, which a class literal cannot.
     */
    private static final Type CATEGORIES = new TypeToken<Response<Page<Category>>>() {}.getType();
    private final HttpClientCreator creator = new HttpClientCreator();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void blockingFutureAndListenerClientsCarryJsonBothWays() throws Exception {
        String url = url("/categories?currentPage=0&pageSize=2");
        // The same URL is fetched three ways so that one loop below can check each client style's
        // decoding. The future and listener calls return at once and complete later.
        Response<Page<Category>> blocking = offMain(() -> creator.newBlockingClient().get(url, CATEGORIES));
        Future<Response<Page<Category>>> future = creator.newFutureClient().get(url, CATEGORIES);
        Result<Response<Page<Category>>> listened = new Result<>();
        creator.newListenerClient().get(url, CATEGORIES, listened);
        waitUntil(() -> future.isDone() && listened.done());
        for (Response<Page<Category>> reply : Arrays.asList(blocking, future.get(), listened.value)) {
            assertEquals(2, reply.getPayload().getPayload().size());
            assertEquals("果树管理", reply.getPayload().getPayload().get(1).getName());
        }
        signIn("13800000017");
        UserDetailInfo info = new UserDetailInfo();
        info.setName("老王");
        // The login token goes in a token header and the details object is the JSON body, and the
        // reply must carry back the name that was sent.
        Map<String, String> headers = Collections.singletonMap("token", store().getLoginToken());
        Response<UserDetailInfo> posted = offMain(() -> creator.newBlockingClient().post(
                url("/users/" + store().getUserId() + "/info"), headers, info,
                new TypeToken<Response<UserDetailInfo>>() {}.getType()));
        assertEquals("老王", posted.getPayload().getName());
    }

    @Test
    public void failuresArriveAsTheirErrorTypes() throws Exception {
        Result<Response<Object>> notJson = new Result<>();
        // A PNG is not JSON, so its reply fails to parse, while /nothing has no route on the
        // server and gives a 404.
        creator.newListenerClient().get(url("/files/cat1.png"), Response.class, notJson);
        Result<Response<Object>> missing = new Result<>();
        creator.newListenerClient().get(url("/nothing"), Response.class, missing);
        waitUntil(() -> notJson.done() && missing.done());
        assertEquals(ErrorType.PARSE_ERROR, notJson.error.getErrorType());
        // Volley reports a 404 as ClientError, a ServerError subclass; ErrorUtils matches exact classes.
        assertEquals(ErrorType.UNKNOWN_ERROR, missing.error.getErrorType());
        // Binding port 0 takes a free port, and closing it at once leaves an address with nothing
        // listening, so the connection is refused.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        String closed = "http://127.0.0.1:" + socket.getLocalPort() + "/client/categories";
        socket.close();
        try {
            offMain(() -> creator.newBlockingClient().get(closed, CATEGORIES));
            fail("no error");
        } catch (InvocationError e) {
            assertEquals(ErrorType.NO_CONNECTION_ERROR, e.getErrorType());
        }
        // A blocking client waits as long as its creator's getTimeout, here for a server that never answers.
        HttpClientCreator quick = new HttpClientCreator() {
            @Override
            protected long getTimeout() {
                return 300;
            }
        };
        long start = System.currentTimeMillis();
        // This socket takes connections into its backlog of one but never answers, so only the 300
        // ms creator timeout can end the wait.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            offMain(() -> quick.newBlockingClient().get(
                    "http://127.0.0.1:" + silent.getLocalPort() + "/client/categories", CATEGORIES));
            fail("no error");
        } catch (InvocationError e) {
            assertEquals(ErrorType.TIMEOUT_ERROR, e.getErrorType());
            assertTrue(System.currentTimeMillis() - start < 2000); // Volley itself gives up after 2.5 s
        }
    }

    @Test
    public void imageClientLoadsFourWaysAndReusesCachedBitmaps() throws Exception {
        ImageClient images = creator.newImageClient();
        String cat1 = url("/files/cat1.png");
        // Four pictures load by four paths: blocking, future, listener, and straight into an
        // ImageView with no size bound (0, 0). Each must come back 16 pixels wide.
        Bitmap bitmap = offMain(() -> images.getBitmap(cat1));
        Future<Bitmap> future = images.getFuture(url("/files/cat2.png"));
        Result<Bitmap> listened = new Result<>();
        images.getInListener(url("/files/cat3.png"), listened);
        ImageView view = new ImageView(app);
        images.getInImageView(url("/files/cat4.png"), view, 0, 0);
        waitUntil(() -> future.isDone() && listened.done() && view.getDrawable() != null);
        for (Bitmap b : Arrays.asList(bitmap, future.get(), listened.value,
                ((BitmapDrawable) view.getDrawable()).getBitmap())) {
            assertEquals(16, b.getWidth());
        }
        // A bound scales the 16x16 picture down to fit inside it, its aspect kept.
        ImageView bounded = new ImageView(app);
        // With a bound of 8×4 the square image fits only at 4×4, because the smaller bound decides
        // the scale.
        images.getInImageView(url("/files/cat5.png"), bounded, 8, 4);
        waitUntil(() -> bounded.getDrawable() != null);
        Bitmap small = ((BitmapDrawable) bounded.getDrawable()).getBitmap();
        assertEquals(Arrays.asList(4, 4), Arrays.asList(small.getWidth(), small.getHeight()));
        // Another client shares the app's cache: a cached bitmap comes back at once, even off the main thread.
        ImageClient other = new HttpClientCreator().newImageClient();
        // assertSame rather than equality: only a cache hit can return the very object loaded
        // earlier. The five-second limit keeps the test from hanging if it misses.
        assertSame(bitmap, Executors.newSingleThreadExecutor().submit(() -> other.getBitmap(cat1))
                .get(5, TimeUnit.SECONDS));
        Result<Bitmap> again = new Result<>();
        // There is no wait before the check, so the listener must be called at once for a cached
        // bitmap, or again.value would still be null.
        other.getInListener(url("/files/cat3.png"), again);
        assertSame(listened.value, again.value);
    }

    @Test
    public void volleyDownloadsWhatTheAppsFileClientUploaded() throws Exception {
        signIn("13800000018");
        // A seeded Random gives the same 20000 bytes each run. The expected events show progress
        // in 8192-byte steps: 8192, 16384, then the last 3616 bytes reaching 20000.
        byte[] bytes = new byte[20000];
        new Random(7).nextBytes(bytes);
        File photo = new File(app.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), bytes);
        List<String> events = new ArrayList<>();
        List<Response<Map<String, List<UploadResult>>>> reply = new ArrayList<>();
        Client.upload(app, "image", photo, new ProgressListener<Response<Map<String, List<UploadResult>>>>() {
            public void onStarted() {
                events.add("started");
            }

            public void onProgress(long current, long total) {
                events.add(current + "/" + total);
            }

            public void onFinished(Response<Map<String, List<UploadResult>>> result) {
                reply.add(result);
            }

            public void onError(InvocationError error) {
                throw new AssertionError(error);
            }
        });
        waitUntil(() -> !reply.isEmpty());
        assertEquals(Arrays.asList("started", "8192/20000", "16384/20000", "20000/20000"), events);
        // The server's name for the uploaded file, taken from the reply's image list, addresses
        // the download, and the copy must match the bytes sent.
        String fileName = reply.get(0).getPayload().get("image").get(0).getFileName();
        // The test never creates the down subdirectory, so the download has to make it.
        File copy = new File(app.getCacheDir(), "down/copy.jpg");
        Result<File> downloaded = new Result<>();
        creator.newFileClient().download(url("/files/" + fileName), copy, downloaded);
        waitUntil(downloaded::done);
        assertEquals(copy, downloaded.value);
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void converterRequestDecodesWithTheChosenCharset() {
        // The body is a JSON string literal encoded in GBK, and here the reply's Content-Type
        // charset decides how its bytes become text.
        byte[] gbk = "\"瓜田\"".getBytes(java.nio.charset.Charset.forName("GBK"));
        assertEquals("瓜田", parse(null, "application/json; charset=GBK", gbk).result);
        // The request's teldalio-response-charset header overrides the reply's Content-Type.
        assertEquals("瓜田", parse("GBK", "application/json; charset=utf-8", gbk).result);
        // With no charset named, Volley's default ISO-8859-1 applies.
        assertEquals(new String("瓜田".getBytes(UTF_8), ISO_8859_1),
                parse(null, "application/json", "\"瓜田\"".getBytes(UTF_8)).result);
        // An unknown charset name comes back as a ParseError in the response, not as a thrown
        // exception.
        assertTrue(parse(null, "application/json; charset=nonesuch", gbk).error instanceof ParseError);
    }

    /**
     * Builds a GET ConverterRequest with only the optional charset header and a Gson converter to
     * String. It runs the parser directly on a made-up NetworkResponse, so no network is involved.
     */
    private static com.android.volley.Response<Object> parse(String charset, String contentType, byte[] body) {
        ConverterRequest<Object> request = new ConverterRequest<>(Request.Method.GET, "http://127.0.0.1/",
                charset == null ? null : Collections.singletonMap("teldalio-response-charset", charset), null,
                null, null, String.class, new GsonConverter(new Gson()));
        return request.parseNetworkResponse(
                new NetworkResponse(body, Collections.singletonMap("Content-Type", contentType)));
    }

    /**
     * Paths sit under /client on the host given by the client.host system property.
     */
    private static String url(String path) {
        return System.getProperty("client.host") + "/client" + path;
    }

    /** Blocking calls wait for the main looper's delivery, so they run on another thread. */
    private static <T> T offMain(Callable<T> call) throws Exception {
        Future<T> future = Executors.newSingleThreadExecutor().submit(call);
        waitUntil(future::isDone);
        try {
            return future.get();
        } catch (ExecutionException e) {
            // The executor wraps whatever the call threw. Rethrowing the cause lets callers catch
            // InvocationError directly.
            throw (Exception) e.getCause();
        }
    }

    private static class Result<T> implements Listener<T> {
        T value;
        InvocationError error;

        public void onResponse(T response) {
            value = response;
        }

        public void onErrorResponse(InvocationError e) {
            error = e;
        }

        /**
         * Counts as finished once either field is set, so a listener answered with a null value
         * and no error never counts as done.
         */
        boolean done() {
            return value != null || error != null;
        }
    }
}
