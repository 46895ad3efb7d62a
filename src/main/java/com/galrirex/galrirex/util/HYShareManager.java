/*
 * Sends the current ShareObject to QQ friends, Qzone, or a WeChat chat or timeline through the
 * Tencent and WeChat SDKs. The constructor creates the QQ client and registers the WeChat API.
 * setShareObject must be called before any share method: each share method first records
 * shareType, then shows a toast and stops if no share object is set. A successful QQ-friend share
 * goes through BaseUiListener to shareComplete, while Qzone shares report results with their own
 * toasts.
 */
package com.galrirex.galrirex.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.brarero.broodon.util.ToastUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class HYShareManager {
	
	/**
	 * Edge length in pixels of the square WeChat thumbnail; a downloaded image of any size is
	 * scaled to 150x150.
	 */
	private static final int THUMB_SIZE = 150; 
	private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();

	Tencent mTencent;
	Context context;
	/**
	 * Static, so every instance shares one WeChat API object, and the instance constructed last
	 * sets it.
	 */
	private static IWXAPI api;
	ShareObject shareObject;
	/**
	 * Records the last share target: 2 for QQ friend, 3 for Qzone, and the WeChat type (0 or 1)
	 * for WeChat; shareComplete switches on it.
	 */
	private int shareType = 0;

	/**
	 * context must be an Activity if QQ shares are used, because both QQ paths cast it.
	 */
	public HYShareManager(Context context) {
		this.context = context;
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				context.getApplicationContext()); // qq分享
		regToWx();
	}

	/**
	 * Despite its name, url is the package name to look up; any installed package found gives
	 * true, and NameNotFoundException gives false.
	 */
	public final boolean isQQInstalled(Context context, String url) {
		boolean bool = false;
		try {
			context.getPackageManager().getApplicationInfo(url,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			bool = true;
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			bool = false;
		}
		return bool;
	}

	/**
	 * Sends a picture-and-text share with req_type 1, and the image goes as a single URL string.
	 */
	public void shareToQQFriend() {
		shareType = 2;
		if (shareObject == null) {
			ToastUtil.show(context, "获取分享信息失败，请重试");
			return;
		}
		Bundle localBundle = new Bundle();
		localBundle.putInt("req_type", 1);// 图文

		localBundle.putString("title",
				shareObject.getTitle());// title
		localBundle.putString("summary",
				shareObject.getSummary());// summary

		localBundle.putString("targetUrl",
				shareObject.getShareUrl());// 底下超鏈結
		localBundle.putString("imageUrl",
				shareObject.getImageUrl());// 圖檔URL

		localBundle.putString("appName", "易车荟");

		mTencent.shareToQQ((Activity) context, localBundle,
				new BaseUiListener());
	}
	
	public void shareToQzone(){
		shareType = 3;
		if (shareObject == null) {
			ToastUtil.show(context, "获取分享信息失败，请重试");
			return;
		}
		final Bundle localBundle = new Bundle();
		localBundle.putInt("req_type", 1);// 图文
		localBundle.putString("title", shareObject.getTitle());// title
		localBundle.putString("summary", shareObject.getSummary());// summary
		localBundle.putString("appName", "易车荟"); // appname
		localBundle.putString("targetUrl", shareObject.getShareUrl());// 底下超鏈結
		// Qzone takes its images as a string list, so the single image URL is wrapped in a
		// one-element list.
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(shareObject.getImageUrl());
		localBundle.putStringArrayList("imageUrl", imageUrls);// 圖檔URL
		doShareToQzone(localBundle);
	}
	
	/**
	 * Calls the Qzone share from a new thread; the Activity is taken from context when the
	 * Runnable is created.
	 */
	private void doShareToQzone(final Bundle localBundle){
		new Thread(new Runnable() {
			Activity activity = (Activity) context; 
            public void run() {
            	mTencent.shareToQzone(activity, localBundle, new IUiListener() {
					
					@Override
					public void onCancel() {
						Toast.makeText(context, "取消发送", Toast.LENGTH_LONG).show();
					}
					
					@Override
					public void onError(UiError arg0) {
						Toast.makeText(context, "发送失败！", Toast.LENGTH_LONG).show();
					}
					
					@Override
					public void onComplete(Object arg0) {
						ToastUtil.show(context, "发送成功");
						Toast.makeText(context, "发送成功！", Toast.LENGTH_LONG).show();
						System.out.println("分享到QQ成功");
						
					}
				});
            }
        }).start();
	}

	/**
	 * Depends on api having been set by a constructor; both install and API support must hold.
	 */
	public boolean isWXAppInstalledAndSupported() {
		return api.isWXAppInstalled() && api.isWXAppSupportAPI();
	}

	/**
	 * 微信注册函数
	 */
	private void regToWx() {
		api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
	/**
	 * 微信发送
	 * @param type 0好友 1朋友圈
	 */
	public void shareToWechat(int type) {
		shareType = type;
		if (shareObject == null) {
			ToastUtil.show(context, "获取分享信息失败，请重试");
			return;
		}

		String webUrl = shareObject.getShareUrl();
		String imageUrl = shareObject.getImageUrl();

		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = webUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);

			String title = shareObject.getTitle();
			// For the timeline (any type other than 0) the title carries the summary as well, e.g.
			// title "Sale" and summary "50% off" give "[Sale] 50% off".
			if(type != 0){
				title = "["+shareObject.getTitle()+"] "+shareObject.getSummary();
			}
			msg.title = title;

			msg.description = shareObject.getSummary();
			// Downloads the image on the calling thread and decodes it into a full bitmap before
			// scaling.
			URL url = new URL(imageUrl);
			InputStream is = url.openStream();
			Bitmap bmp = null;
			bmp = BitmapFactory.decodeStream(is);
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
					THUMB_SIZE, true);
			// Only the full-size bitmap is recycled here; the scaled copy is passed on to WXUtil.
			bmp.recycle();
			msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction is just the current time in milliseconds, e.g. "1700000000000".
			req.transaction = "" + System.currentTimeMillis();
			req.message = msg;
			// Type 0 goes to a chat session, and every other value goes to the timeline.
			req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			boolean flag = api.sendReq(req);
			System.out.println(flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	
	/**
	 * Only onComplete acts; cancel and error are ignored for QQ-friend shares.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onCancel() {
		}
		@Override
		public void onComplete(Object arg0) {
			System.out.println("分享到QQ成功");
			shareComplete();
		}
		@Override
		public void onError(UiError arg0) {
		}
	}
	
	public ShareObject getShareObject() {
		return shareObject;
	}
	public void setShareObject(ShareObject shareObject) {
		this.shareObject = shareObject;
	}
	
	/**
	 * Reached from BaseUiListener after a QQ-friend share succeeds; it dereferences shareObject,
	 * so the object must still be set.
	 */
	public void shareComplete(){
		shareObject.getCnt_type();
		shareObject.getCnt_id();
		shareObject.getTitle();
		shareObject.getSummary();
		switch(shareType){
		default:
			return;
		}
	}
}
