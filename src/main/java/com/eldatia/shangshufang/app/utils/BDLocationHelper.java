/*
 * Requests a location from the Baidu client and hands the result to a listener. The constructor
 * builds the client on the application context and registers a callback, and start() begins the
 * request. Each received location stops the client before it is sorted into a fix or an error.
 */
package com.eldatia.shangshufang.app.utils;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

/**
 * One location fix through Baidu location: the location, or an error message.
 */
public class BDLocationHelper {
    public interface LocationListener {
        void getLocation(BDLocation location);

        void error(String msg);
    }

    private final LocationClient client;

    public BDLocationHelper(Context context, LocationListener listener) {
        client = new LocationClient(context.getApplicationContext());
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The client is stopped first, so one received location ends the request.
                client.stop();
                int type = location.getLocType();
                // Only GPS and network fixes count; any other type goes to error() with its code
                // in the message.
                if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation) {
                    listener.getLocation(location);
                } else {
                    listener.error("定位失败(" + type + ")");
                }
            }
        });
    }

    public void start() {
        client.start();
    }
}
