/*
 * Shows an introduction web page described by an IntrVO passed in the launch intent, with a
 * title-bar button that opens a grid menu for sharing the page. onCreate builds a ShareObject from
 * the page data and the stored referral code, hands it to HYShareManager, registers with WeChat
 * and prepares the popup. showPopView loads the menu entries and shows the grid. The grid's click
 * listener then sends the share to QQ, Qzone, WeChat or SMS. WeChat sharing runs on a background
 * thread in shareToWechat, using the api that regToWx created.
 */
package com.galrirex.galrirex.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarero.broodon.base.AppContext;
import com.brarero.broodon.base.BaseActivity;
import com.brarero.broodon.util.ToastUtil;
import com.brarero.util.CommonUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.util.HYShareManager;
import com.galrirex.galrirex.util.MenuAdapter;
import com.galrirex.galrirex.util.MenuInfo;
import com.galrirex.galrirex.util.MenuUtils;
import com.galrirex.galrirex.util.ShareObject;
import com.galrirex.galrirex.util.WXUtil;

import java.io.IOException;
import java.net.URL;
import java.util.List;

public class IntroActivity extends BaseActivity {

    WebView mWebView;
    IntrVO intrVO;
    MenuAdapter menuAdapter;
    private Context mContext;
    GridView menuGridView;
    private List<MenuInfo> menulists;
    private PopupWindow popup;
    Tencent mTencent;
    /**
     * Describes what is shared: title, summary, page URL and image URL. It is filled in onCreate
     * and read by both HYShareManager and shareToWechat.
     */
    private ShareObject shareObject = null;
    /**
     * Static, so each new onCreate replaces the instance that the previous activity created.
     */
    private static HYShareManager hyShareManager = null;
    private int shareType = 0;
    /**
     * Side length in pixels of the square thumbnail attached to WeChat shares.
     */
    private static final int THUMB_SIZE = 150;
    public IWXAPI api;
    String introduceCode = "";
    private int currFrag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        // The launching intent must carry a serializable IntrVO under "intrVO". getExtras returns
        // null when there are no extras, and the next lines dereference intrVO at once.
        intrVO = (IntrVO) getIntent().getExtras()
                    .getSerializable("intrVO");

        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText(intrVO.getTitle());
        LinearLayout btn_title_left = (LinearLayout) findViewById(R.id.btn_title_left);
        btn_title_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                IntroActivity.this.finish();
            }
        });

        LinearLayout layout_title_right = (LinearLayout) findViewById(R.id.layout_title_right);
        layout_title_right.setVisibility(View.VISIBLE);

        TextView tv_title_right = (TextView) findViewById(R.id.tv_title_right);

        tv_title_right.setText("推荐");
        tv_title_right.setVisibility(View.VISIBLE);
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopView();
            }

        });

        TextView otherInfo_textView = (TextView)this.findViewById(R.id.otherInfo_textView);
        SharedPreferences sp = ((AppContext) getApplication())
                .getPreferences();
        // With a stored referral code, it is shown under the page and, wrapped in brackets,
        // becomes the share title. Without one, the share title stays the empty string.
        if (!CommonUtil.isEmpty(sp.getString("introduce_code",""))) {
            otherInfo_textView.setText("我的推荐码："+sp.getString("introduce_code",""));
            introduceCode = "【我的推荐码："+sp.getString("introduce_code","")+"】";
        }
        shareObject = new ShareObject();
        shareObject.setTitle(introduceCode);
        shareObject.setSummary(intrVO.getTitle());
        shareObject.setShareUrl(intrVO.getUrl());
        shareObject.setImageUrl(intrVO.getTitle_pic());

        mContext = this;
        hyShareManager = new HYShareManager(mContext);
        hyShareManager.setShareObject(shareObject);

        mWebView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = mWebView.getSettings();
        // Wide viewport plus overview mode fit the page to the screen width; JavaScript is enabled
        // for the page's own scripts.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);

        mWebView.setWebChromeClient(new WebChromeClient());
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to an external browser.
        mWebView.setWebViewClient(new WebViewClient());

        // Appending "" turns a null URL into the text "null" rather than passing null to loadUrl.
        mWebView.loadUrl(intrVO.getUrl()+"");

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID".toString(), mContext.getApplicationContext());
        // Must run before any WeChat share, since shareToWechat sends through the api that this
        // creates.
        regToWx();

        initPopuWindows();
        currFrag = 0;
    }

    private void initPopuWindows() {
        menuGridView = (GridView) View.inflate(this, R.layout.gridview_menu,
                null);
        // Full width and content height. Together with the background drawable, the focusable and
        // outside-touch flags let a tap outside the grid or the back key dismiss the popup.
        popup = new PopupWindow(menuGridView, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.menu_background));
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(R.style.menushow);
        popup.update();

        // The grid must be focusable to receive key events; pressing the menu key while the popup
        // shows closes it and consumes the key.
        menuGridView.setFocusableInTouchMode(true);
        menuGridView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean bvalue = false;
                if ((keyCode == KeyEvent.KEYCODE_MENU) && popup.isShowing()) {
                    popup.dismiss();// 这里写明模拟menu的PopupWindow退出就行
                    bvalue = true;
                }
                return bvalue;
            }
        });

        menuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // menulists is assigned in showPopView, so a click can only come after that method
                // has filled the grid.
                MenuInfo mInfo = menulists.get(position);
                popup.dismiss();
                IntroActivity hyMainActivity = (IntroActivity) mContext;
                hyMainActivity.setShareObject(shareObject);
                // Both install checks run for every item, before the switch picks the target.
                boolean isWXInstalled = hyShareManager.isWXAppInstalledAndSupported();
                String qqPackageName = "com.tencent.mobileqq";
                boolean isQQInstalled = hyShareManager.isQQInstalled(mContext, qqPackageName);
                // Hidden entries do nothing apart from closing the popup.
                if (!mInfo.ishide) {

                    switch (mInfo.menuId) {

                        // Ids 1 and 2 go through HYShareManager to Qzone and to a QQ friend; ids 3
                        // and 4 are WeChat chat and timeline. If the needed app is missing, each
                        // shows a toast and returns without sharing.
                        case 1:
                        {
							if (!isQQInstalled) {
								ToastUtil.show(mContext,"该设备未安装手机QQ");
								return;
							}
							hyShareManager.shareToQzone();
                        }
                        break;
                        case 2:// QQ
                        {
							if (!isQQInstalled) {
								ToastUtil.show(mContext,"该设备未安装手机QQ");
								return;
							}
							hyShareManager.shareToQQFriend();
                        }
                        break;
                        case 3:
                        {
							if (!isWXInstalled) {
								ToastUtil.show(mContext,"该设备未安装微信");
								return;
							}
							hyMainActivity.shareToWechat(0);
                        }
                        break;
                        case 4:
                        {
							if (!isWXInstalled) {
								ToastUtil.show(mContext,"该设备未安装微信");
								return;
							}
							hyMainActivity.shareToWechat(1);
                        }
                        break;
                        case 5:
                        {
                            // SMS share: opens the messaging app through an smsto: SENDTO intent.
                            // The body is the page summary, plus the referral code on a new line
                            // when one is stored.
                            String sms_body = intrVO.getTitle_summary();
                                        Uri uri = Uri.parse("smsto:");
                                        Intent it = new Intent(
                                                Intent.ACTION_SENDTO, uri);
                                SharedPreferences sp = ((AppContext) getApplication())
                                        .getPreferences();
                                if (!CommonUtil.isEmpty(sp.getString("introduce_code", ""))) {
                                    sms_body += "\r\n【我的推荐码："+sp.getString("introduce_code", "")+"】";
                                }
                                it.putExtra("sms_body", sms_body);
                                startActivity(it);
                        }
                        break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * True only when the WeChat app is both installed and supports the SDK API.
     */
    private static boolean isWXAppInstalledAndSupported(Context context,
                                                        IWXAPI api) {
        boolean isPaySupported = api.isWXAppInstalled()
                && api.isWXAppSupportAPI();
        return isPaySupported;
    }

    private void regToWx() {
        // Signature checking is off; the same app id is then registered so that later sendReq
        // calls are accepted.
        api = WXAPIFactory.createWXAPI(mContext,"YOUR_WX_APP_ID".toString(), false);
        api.registerApp("YOUR_WX_APP_ID".toString());
    }


    /**
     * A flag of 0 sends to a WeChat chat; any other value posts to the timeline. The work runs on
     * a new thread because the thumbnail is downloaded over the network, which Android forbids on
     * the main thread.
     */
    public void shareToWechat(int flag) {
        final int Type = flag;
        popup.dismiss();
        shareType = flag;
        if (shareObject == null) {
            ToastUtil.show(mContext,"获取分享信息失败，请重试");
        } else {
            final String url = shareObject.getShareUrl();
            final String imgUrl = shareObject.getImageUrl();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        WXWebpageObject localWXWebpageObject = new WXWebpageObject();
                        localWXWebpageObject.webpageUrl = url;
                        WXMediaMessage localWXMediaMessage = new WXMediaMessage(
                                localWXWebpageObject);

                        String messageTitle = shareObject.getTitle();
                        // Timeline posts show only the title, so the summary is folded into it.
                        // For example, title "X" and summary "Y" give "[X] Y", and an empty title
                        // gives just "Y". Chat shares use the title unchanged.
                        if (Type != 0) {
                            messageTitle = (CommonUtil.isEmpty(shareObject.getTitle()) ? "" : "["
                                    + shareObject.getTitle()
                                    + "] ")
                                    + shareObject.getSummary();
                        }

                        localWXMediaMessage.title = messageTitle;
                        localWXMediaMessage.description = shareObject.getSummary();

                        // A null or malformed image URL throws here and lands in the outer catch,
                        // so nothing is sent. A failed download only leaves the thumbnail out.
                        URL picUrl = new URL(imgUrl);
                        Bitmap bmp = null;
                        try {
                            bmp = BitmapFactory.decodeStream(picUrl
                                    .openStream());
                        } catch (IOException e) {
                            e.printStackTrace(); // shared without a thumbnail
                        }
                        if (bmp != null) {
                            // The download is scaled to 150 by 150, and the full image is recycled
                            // at once to free its memory before the thumbnail is encoded.
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp,
                                    THUMB_SIZE, THUMB_SIZE, true);
                            bmp.recycle();
                            localWXMediaMessage.thumbData = WXUtil.bmpToByteArray(
                                    thumbBmp, true);
                        }

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The current time in milliseconds serves as the transaction id that
                        // identifies this request.
                        req.transaction = String.valueOf(System
                                .currentTimeMillis());

                        req.message = localWXMediaMessage;
                        req.scene = Type == 0 ? SendMessageToWX.Req.WXSceneSession
                                : SendMessageToWX.Req.WXSceneTimeline;
                        boolean reslut = api.sendReq(req);
                        System.out.println(reslut);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }


    public ShareObject getShareObject() {
        return shareObject;
    }

    public void setShareObject(ShareObject shareObject) {
        this.shareObject = shareObject;
    }

    /**
     * Rebuilds the menu list and adapter on every call, so each opening shows a fresh list. The
     * popup is anchored at the bottom of the window through the web view.
     */
    public void showPopView() {
        if (popup == null) {
            initPopuWindows();
        }

        menulists = MenuUtils.getMenuList();
        menuAdapter = new MenuAdapter(this, menulists);
        menuGridView.setAdapter(menuAdapter);
        popup.showAtLocation((View) findViewById(R.id.webview),
                Gravity.BOTTOM, 0, 0);
    }
}
