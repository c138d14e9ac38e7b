/*
 * Maps string weather codes to white or gray drawable resources, and keeps one cached weather
 * string in SharedPreferences. The two icon lookups share the same set of codes and return null
 * for any code without an entry. WeatherCache is a lazily created singleton whose save and read go
 * through one preferences key.
 */
package com.zalnetro.guagua.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import com.zalnetro.guagua.R;

import java.util.HashMap;
import java.util.Map;

public class WeatherUtils {

    /**
     * Keys are codes "0" to "40" and "53". Any other string, including null, finds no entry.
     */
    private static final Map<String, Integer> WEATHER_WHITE_ICON_MAP = new HashMap<String, Integer>() {
        {
            put("0", R.drawable.sun_white);
            put("1", R.drawable.cloud_sun_white);
            put("2", R.drawable.cloud_white);
            put("3", R.drawable.rain_white);
            put("4", R.drawable.lightning_white);
            put("5", R.drawable.hail_white);
            put("6", R.drawable.snow_white);
            put("7", R.drawable.rain_alt_white);
            put("8", R.drawable.rain_white);
            put("9", R.drawable.drizzle_white);
            put("10", R.drawable.hail_white);
            put("11", R.drawable.hail_alt_white);
            put("12", R.drawable.hail_alt_white);
            put("13", R.drawable.snow_white);
            put("14", R.drawable.snow_white);
            put("15", R.drawable.snow_white);
            put("16", R.drawable.snow_white);
            put("17", R.drawable.snow_white);
            put("18", R.drawable.fog_white);
            put("19", R.drawable.drizzle_white);
            put("20", R.drawable.hurricane_white);
            put("21", R.drawable.rain_alt_white);
            put("22", R.drawable.rain_white);
            put("23", R.drawable.drizzle_white);
            put("24", R.drawable.hail_white);
            put("25", R.drawable.hail_alt_white);
            put("26", R.drawable.snow_white);
            put("27", R.drawable.snow_alt_white);
            put("28", R.drawable.snow_alt_white);
            put("29", R.drawable.hurricane_white);
            put("30", R.drawable.hurricane_white);
            put("31", R.drawable.wind_white);
            put("32", R.drawable.rain_white);
            put("33", R.drawable.snow_white);
            put("34", R.drawable.cloud_white);
            put("35", R.drawable.lightning_white);
            put("36", R.drawable.lightning_white);
            put("37", R.drawable.lightning_white);
            put("38", R.drawable.lightning_white);
            put("39", R.drawable.cloud_white);
            put("40", R.drawable.cloud_white);
            put("53", R.drawable.fog_alt_white);
        }
    };

    /**
     * Has the same keys as the white map, paired with gray drawables.
     */
    private static final Map<String, Integer> WEATHER_GRAY_ICON_MAP = new HashMap<String, Integer>() {
        {
            put("0", R.drawable.sun_gray);
            put("1", R.drawable.cloud_sun_gray);
            put("2", R.drawable.cloud_gray);
            put("3", R.drawable.rain_gray);
            put("4", R.drawable.lightning_gray);
            put("5", R.drawable.hail_gray);
            put("6", R.drawable.snow_gray);
            put("7", R.drawable.rain_alt_gray);
            put("8", R.drawable.rain_gray);
            put("9", R.drawable.drizzle_gray);
            put("10", R.drawable.hail_gray);
            put("11", R.drawable.hail_alt_gray);
            put("12", R.drawable.hail_alt_gray);
            put("13", R.drawable.snow_gray);
            put("14", R.drawable.snow_gray);
            put("15", R.drawable.snow_gray);
            put("16", R.drawable.snow_gray);
            put("17", R.drawable.snow_gray);
            put("18", R.drawable.fog_gray);
            put("19", R.drawable.drizzle_gray);
            put("20", R.drawable.hurricane_gray);
            put("21", R.drawable.rain_alt_gray);
            put("22", R.drawable.rain_gray);
            put("23", R.drawable.drizzle_gray);
            put("24", R.drawable.hail_gray);
            put("25", R.drawable.hail_alt_gray);
            put("26", R.drawable.snow_gray);
            put("27", R.drawable.snow_alt_gray);
            put("28", R.drawable.snow_alt_gray);
            put("29", R.drawable.hurricane_gray);
            put("30", R.drawable.hurricane_gray);
            put("31", R.drawable.wind_gray);
            put("32", R.drawable.rain_gray);
            put("33", R.drawable.snow_gray);
            put("34", R.drawable.cloud_gray);
            put("35", R.drawable.lightning_gray);
            put("36", R.drawable.lightning_gray);
            put("37", R.drawable.lightning_gray);
            put("38", R.drawable.lightning_gray);
            put("39", R.drawable.cloud_gray);
            put("40", R.drawable.cloud_gray);
            put("53", R.drawable.fog_alt_gray);
        }
    };

    public static Drawable getWeatherWhiteIconDrawable(Context context, String weather) {
        Integer id = WEATHER_WHITE_ICON_MAP.get(weather);
        if (id == null) {
            return null;
        }

        Drawable drawable = context.getResources().getDrawable(id);
        // Bounds are set to the minimum size so the drawable can be passed directly to
        // TextView.setCompoundDrawables, which draws only within set bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    public static Drawable getWeatherGrayIconDrawable(Context context, String weather) {
        Integer id = WEATHER_GRAY_ICON_MAP.get(weather);
        if (id == null) {
            return null;
        }

        // Unlike the white variant, no bounds are set here. Callers placing it with
        // setCompoundDrawables must set bounds themselves.
        return context.getResources().getDrawable(id);
    }

    /**
     * A single process-wide instance. The application context of the first getInstance call is
     * kept, and contexts passed later are ignored.
     */
    public static class WeatherCache {
        /**
         * Passed as the preferences name, not as a file path.
         */
        private final String WEATHER_CACHE_FILE_NAME = "weather_cache.xml";
        private final String KEY_WEATHER_CACHE = "weatherCache";

        private Context context;
        private SharedPreferences sharedPreferences;
        /**
         * Created on the first getInstance call and then returned to every caller.
         */
        private static WeatherCache instance;

        /**
         * Returned by getCache when nothing has been saved, so callers compare against this
         * constant to detect an empty cache.
         */
        public static final String GET_CACHE_ERROR = "errpr";

        private WeatherCache(Context context) {
            this.context = context;
            this.sharedPreferences = context.getSharedPreferences(WEATHER_CACHE_FILE_NAME, Context.MODE_PRIVATE);
        }

        public static WeatherCache getInstance(Context context) {
            if (instance == null) {
                // The application context is kept, so holding the singleton does not keep the
                // caller's Activity alive.
                instance = new WeatherCache(context.getApplicationContext());
            }

            return instance;
        }

        public boolean saveCache(String weathercache) {
            // commit writes synchronously and returns whether the write succeeded. Each save
            // replaces the previous string.
            return sharedPreferences.edit().putString(KEY_WEATHER_CACHE, weathercache).commit();
        }

        public String getCache() {
            return sharedPreferences.getString(KEY_WEATHER_CACHE, GET_CACHE_ERROR);
        }
    }

}
