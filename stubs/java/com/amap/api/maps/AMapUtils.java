// Stand-in for the AMap map SDK (the navigation app): starts the AMap app when it is installed.
package com.amap.api.maps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.amap.api.maps.model.NaviPara;

public class AMapUtils {

    static final String AMAP_PACKAGE = "com.autonavi.minimap";

    public static void openAMapNavi(NaviPara para, Context context) throws AMapException {
        try {
            context.getPackageManager().getPackageInfo(AMAP_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AMapException("AMap is not installed");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?lat="
                + para.getTargetPoint().latitude + "&lon=" + para.getTargetPoint().longitude
                + "&style=" + para.getNaviStyle()));
        intent.setPackage(AMAP_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void getLatestAMapApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AMAP_PACKAGE));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
