/*
 * Creates started Volley request queues that send over an HTTP client stack with redirects
 * enabled. One queue without a cache is built when the class loads and is shared through
 * noCacheQueue(). Disk-cached queues come from cacheQueue, which keeps one queue per directory
 * string in a map guarded by a lock. newCacheQueue always builds a fresh queue and bypasses the
 * map.
 */
package guagua.networklib.network;

import android.net.http.AndroidHttpClient;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.NoCache;

import java.io.File;
import java.util.HashMap;

import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;

public class RequestQueueFactory {
    private static final String USER_AGENT = "";
    /**
     * Built during static initialization; USER_AGENT is a compile-time constant, so it is already
     * set when newHttpClient reads it.
     */
    private static final RequestQueue noCacheQueue = newNoCacheQueue();

    public static RequestQueue newNoCacheQueue() {
        BasicNetwork network = new BasicNetwork(new HttpClientStack(newHttpClient()));
        RequestQueue queue = new RequestQueue(new NoCache(), network);
        // Starting the queue launches its dispatcher threads, so callers get a queue that is ready
        // to take requests.
        queue.start();
        return queue;
    }

    public static RequestQueue newCacheQueue(String cacheRootDir, int maxCacheBytes) {
        return newCacheQueue(new File(cacheRootDir), maxCacheBytes);
    }

    public static RequestQueue newCacheQueue(File cacheRootDir, int maxCacheBytes) {
        if (!cacheRootDir.exists()) {
            // The mkdirs result is ignored; DiskBasedCache works against the path either way.
            cacheRootDir.mkdirs();
        }
        BasicNetwork network = new BasicNetwork(new HttpClientStack(newHttpClient()));
        RequestQueue queue = new RequestQueue(new NoExpireDiskBasedCache(cacheRootDir, maxCacheBytes), network);
        queue.start();
        return queue;
    }

    private static HttpClient newHttpClient() {
        AndroidHttpClient client = AndroidHttpClient.newInstance(USER_AGENT);
        HttpClientParams.setRedirecting(client.getParams(), true);
        return client;
    }

    public static RequestQueue noCacheQueue() {
        return noCacheQueue;
    }

    /**
     * Keyed by the exact path string, so "a/imgs" and "a/imgs/" get separate queues. A later call
     * for a known path ignores its maxCacheBytes.
     */
    private static HashMap<String, RequestQueue> cacheQueueMap = new HashMap<String, RequestQueue>();

    public static RequestQueue cacheQueue(String cacheRootDir, int maxCacheBytes) {
        // The lock makes check-then-put atomic, so two concurrent callers for one path cannot
        // start two queues.
        synchronized (cacheQueueMap) {
            RequestQueue queue = cacheQueueMap.get(cacheRootDir);
            if (queue == null) {
                queue = newCacheQueue(cacheRootDir, maxCacheBytes);
                cacheQueueMap.put(cacheRootDir, queue);
            }
            return queue;
        }
    }
}
