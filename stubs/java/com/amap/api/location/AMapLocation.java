// Stand-in for the AMap location SDK: an Android fix whose extras carry the place names.
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {

    public AMapLocation(Location fix) {
        super(fix);
        if (getExtras() == null) {
            setExtras(new Bundle());
        }
    }

    private String extra(String key) {
        return getExtras().getString(key, "");
    }

    public String getProvince() {
        return extra("province");
    }

    public String getCity() {
        return extra("city");
    }

    public String getDistrict() {
        return extra("district");
    }

    public String getAdCode() {
        return extra("adcode");
    }
}
