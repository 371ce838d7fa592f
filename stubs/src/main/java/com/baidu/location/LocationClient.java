// Plain stand-in for Baidu location's LocationClient (a device location service that cannot run here):
// start() reports, on the main thread, the province given in the system property "location.province"
// as a network fix, or TypeCriteriaException when none is set.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
    private BDAbstractLocationListener listener;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        this.listener = listener;
    }

    public void start() {
        started = true;
        // Reads this property, not the device's position as Baidu's client does.
        String province = System.getProperty("location.province", "");
        BDLocation location = province.isEmpty() ? new BDLocation(BDLocation.TypeCriteriaException, null)
                : new BDLocation(BDLocation.TypeNetWorkLocation, province);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (started && listener != null) listener.onReceiveLocation(location);
        });
    }

    public void stop() {
        started = false;
    }
}
