package com.zalnetro.guagua.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * One per process. Wraps the Baidu location client, passing each fix to the listener set last, and
 * keeps the region code fetched for each place (city + district) in SharedPreferences.
 */
public class MyLocation {
    private final String LOCATION_CODE_FILE_NAME = "location_code";

    private static MyLocation instance;

    private LocationClient locationClient;
    private BDLocationListener locationListener;
    private SharedPreferences sharedPreferences;

    private MyLocation(Context context) {
        sharedPreferences = context.getSharedPreferences(LOCATION_CODE_FILE_NAME, Context.MODE_PRIVATE);
        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (locationListener != null) {
                    locationListener.onReceiveLocation(bdLocation);
                }
            }
        });
    }

    public static MyLocation getInstance(Context context) {
        if (instance == null) {
            instance = new MyLocation(context.getApplicationContext());
        }
        return instance;
    }

    public void setLocationListener(BDLocationListener locationListener) {
        this.locationListener = locationListener;
    }

    public void start() {
        locationClient.start();
    }

    public void stop() {
        locationClient.stop();
    }

    /**
     * Returns the region code saved for this place, or "-1" when none is saved.
     */
    public String getLocationCode(String place) {
        return sharedPreferences.getString(place, "-1");
    }

    public void saveLocationCode(String place, String code) {
        sharedPreferences.edit().putString(place, code).commit();
    }
}
