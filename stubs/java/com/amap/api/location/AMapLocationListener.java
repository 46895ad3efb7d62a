// Stand-in for the AMap location SDK (the location device): a fix handed on by LocationManagerProxy.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
