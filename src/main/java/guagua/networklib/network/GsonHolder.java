package guagua.networklib.network;

import com.google.gson.Gson;

/**
 * Holds the app's one Gson, shared by every converter.
 */
public class GsonHolder {

    private static final GsonHolder INSTANCE = new GsonHolder();
    private final Gson gson = new Gson();

    public static GsonHolder getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }
}
