/*
 * A Volley disk cache whose hits are wrapped so that they never count as expired or stale. Volley
 * therefore serves any stored response without revalidating it, whatever its ttl and softTtl say.
 * Size limits and eviction stay those of DiskBasedCache.
 */
package guagua.networklib.network;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

public class NoExpireDiskBasedCache extends DiskBasedCache {
    public NoExpireDiskBasedCache(File rootDirectory) {
        super(rootDirectory);
    }

    public NoExpireDiskBasedCache(File rootDirectory, int maxCacheSizeInBytes) {
        super(rootDirectory, maxCacheSizeInBytes);
    }

    @Override
    public synchronized Cache.Entry get(String key) {
        Cache.Entry entry = super.get(key);
        // A miss stays null so Volley still goes to the network.
        return entry != null ? new NoExipreCacheEntry(entry) : null;
    }

    /**
     * Copies every field of the stored entry, so etag, dates and headers stay available even
     * though the expiry checks are overridden.
     */
    class NoExipreCacheEntry extends Cache.Entry {

        public NoExipreCacheEntry(Cache.Entry entry) {
            this.data = entry.data;
            this.etag = entry.etag;
            this.serverDate = entry.serverDate;
            this.lastModified = entry.lastModified;
            this.ttl = entry.ttl;
            this.softTtl = entry.softTtl;
            this.responseHeaders = entry.responseHeaders;
        }

        @Override
        public boolean isExpired() {
            // Ignores ttl, so a cached entry is returned even long after its server expiry.
            return false;
        }

        @Override
        public boolean refreshNeeded() {
            return false;
        }
    }


}
