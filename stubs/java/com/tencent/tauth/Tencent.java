// Stand-in for the QQ SDK: a share opens the QQ app with the shared page, and the QQ app's answer
// completes the listener on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    private void share(final Activity activity, final Bundle params, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mobileqq");
                intent.putExtras(params);
                intent.putExtra("appid", appId);
                activity.startActivity(intent);
                listener.onComplete(params);
            }
        });
    }
}
