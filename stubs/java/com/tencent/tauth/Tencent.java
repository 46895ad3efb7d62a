// Stand-in for the QQ SDK: a share opens the QQ app with the shared page. No answer comes back
// from it here, so the listener is not called.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params);
    }

    private void share(Activity activity, Bundle params) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mobileqq");
        intent.putExtras(params);
        intent.putExtra("appid", appId);
        activity.startActivity(intent);
    }
}
