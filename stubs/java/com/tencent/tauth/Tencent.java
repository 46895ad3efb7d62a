// Stand-in for the QQ SDK and the QQ app: a share to QQ or Qzone completes its listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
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
        listener.onComplete(params);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onComplete(params);
    }
}
