// Stand-in for the WeChat SDK and the WeChat app. It counts as installed only when the WeChat
// package is on the device; registering tells the WeChat app the app id. A share opens the WeChat app with the page; a pay request is always answered unpaid: the
// app's WXPayEntryActivity is started with a cancelled pay result (errCode -2).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    /** What this stand-in hands the WeChat app and the app's pay screen (names of its own). */
    public static final String ACTION_REGISTER = "standin.wechat.REGISTER_APP";
    public static final String EXTRA_COMMAND_TYPE = "command_type";
    public static final String EXTRA_ERR_CODE = "err_code";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                if (isWXAppInstalled()) { // WeChat learns the app's id from this broadcast
                    context.sendBroadcast(new Intent(ACTION_REGISTER)
                            .setPackage("com.tencent.mm").putExtra("appid", id));
                }
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return isWXAppInstalled();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req instanceof PayReq) {
                    Intent intent = new Intent();
                    intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                    intent.putExtra(EXTRA_COMMAND_TYPE, req.getType());
                    intent.putExtra(EXTRA_ERR_CODE, -2);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (req instanceof SendMessageToWX.Req) {
                    SendMessageToWX.Req share = (SendMessageToWX.Req) req;
                    Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm");
                    intent.putExtra(Intent.EXTRA_SUBJECT, share.message.title);
                    intent.putExtra(Intent.EXTRA_TEXT, ((WXWebpageObject) share.message.mediaObject).webpageUrl);
                    intent.putExtra("scene", share.scene);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                return isWXAppInstalled();
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != 5) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
