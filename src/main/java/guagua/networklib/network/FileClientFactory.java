/*
 * Creates file clients for uploads. Each client gets a cache directory, its own worker thread, a
 * Gson converter and the business headers minus Content-Type.
 */
package guagua.networklib.network;

import android.content.Context;
import android.os.Environment;

import io.teldalio.common.http.FileClient;
import io.teldalio.common.http.download.HttpUrlFileClient;
import io.teldalio.common.http.volley.GsonConverter;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Executors;

public class FileClientFactory {

    /**
     * Prefers the app's external cache directory when external storage is mounted, and falls back
     * to the internal cache directory otherwise.
     */
    private static File getCacheDir(Context context){
    	File tempDir = null;
    	if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
    		tempDir = context.getExternalCacheDir();
    	} else {
    		tempDir = context.getCacheDir();
    	}
    	return tempDir;
    }
    
    public static FileClient createSingleThreadFileClient(final Context context) {
        Map<String, String> headers = BusinessConstants.getBusinessHeaders();
        // getBusinessHeaders returns a new map each time, so removing the JSON Content-Type here
        // touches only this client's headers.
        headers.remove("Content-Type");
        return new HttpUrlFileClient(getCacheDir(context), Executors.newSingleThreadExecutor(),
                new GsonConverter(GsonHolder.getInstance().getGson()), headers);
    }

}
