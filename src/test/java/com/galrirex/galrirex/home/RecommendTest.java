/*
 * Checks the recommendation screen, IntroActivity, and its share menu. It covers the referral code
 * shown on the screen and added to shared text, the toasts shown while the share apps are missing,
 * and the intents those apps receive once install() has registered their packages. The share
 * helper opens the popup by clicking the visible 推荐 text and then picks a cell of the grid by its
 * position.
 */
package com.galrirex.galrirex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.brarero.broodon.base.AppContext;
import com.brarero.broodon.talk.BaseMainActivity;
import com.galrirex.galrirex.AppTest;
import com.galrirex.galrirex.R;
import com.google.gson.Gson;

import org.junit.Test;

public class RecommendTest extends AppTest {

    /** Picks a share target in the menu that 推荐 opens. */
    private static void share(IntroActivity intro, int position) {
        clickText(intro, "推荐");
        // The content view of the popup that the click just opened is taken to be the grid of
        // share targets.
        GridView menu = (GridView) shadowOf(app()).getLatestPopupWindow().getContentView();
        // The position doubles as the id, and the grid's item listener needs no real view.
        menu.performItemClick(null, position, position);
    }

    @Test
    public void theRecommendationShowsMyCodeAndSharesItWhereTheAppsAreInstalled() {
        // A logged-in user is needed so that the mine tab has a referral code to fetch and store.
        loggedInUser();
        BaseMainActivity main = launch(BaseMainActivity.class);
        await(() -> main.findViewById(R.id.tuijian_layout).hasOnClickListeners());
        click(main, R.id.tuijian_layout);
        // The intro intent is kept and launched only after the code is stored, since the screen's
        // text includes that code.
        Intent open = nextStarted();
        click(main, R.id.rb_task); // the mine tab stores my referral code
        // The code is stored after a server answer, so the preference is polled until it is no
        // longer empty.
        await(() -> !((AppContext) app()).getPreferences().getString("introduce_code", "").isEmpty());
        String code = ((AppContext) app()).getPreferences().getString("introduce_code", "");

        IntroActivity intro = launch(IntroActivity.class, open);
        assertEquals("我的推荐码：" + code, text(intro, R.id.otherInfo_textView));
        // The WebView's shadow reports the last URL the screen asked it to load.
        assertTrue(shadowOf(intro.mWebView).getLastLoadedUrl().endsWith("/pages/intro"));

        share(intro, 2); // QQ好友
        // With the packages absent, the menu answers with a toast and starts nothing.
        assertEquals("该设备未安装手机QQ", toast());
        share(intro, 1); // 微信好友
        assertEquals("该设备未安装微信", toast());
        share(intro, 4); // 短信
        // The SMS target needs no installed package and starts a SENDTO intent whose body ends
        // with the bracketed code.
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").endsWith("【我的推荐码：" + code + "】"));

        // Once the package manager's shadow knows the two packages, the same menu items start
        // those apps instead of showing a toast.
        install("com.tencent.mobileqq");
        install("com.tencent.mm");
        share(intro, 2);
        // These shares are read with awaitStarted because their intents may only come after
        // further looper work.
        Intent qq = awaitStarted();
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertEquals("【我的推荐码：" + code + "】", qq.getStringExtra("title"));
        share(intro, 3); // QQ空间
        assertEquals("com.tencent.mobileqq", awaitStarted().getPackage());
        share(intro, 0); // 朋友圈
        Intent moments = awaitStarted();
        assertEquals("com.tencent.mm", moments.getPackage());
        // The timeline target sends scene 1 and ends its text with the intro's URL.
        assertEquals(1, moments.getIntExtra("scene", -1));
        assertTrue(moments.getStringExtra(Intent.EXTRA_TEXT).endsWith("/pages/intro"));
    }

    @Test
    public void withoutACodeOrAThumbnailTheMomentsShareStillGoesOutUnderTheIntrosTitle() {
        // The JSON gives only a title, a URL and a picture path the server is not expected to
        // serve, and no one is logged in, so there is neither a code nor a thumbnail.
        IntrVO intr = new Gson().fromJson("{\"title\":\"洗车月\",\"url\":\"http://api.example:8080/pages/intro\","
                + "\"title_pic\":\"http://api.example:8080/missing.png\"}", IntrVO.class);
        Bundle extras = new Bundle();
        extras.putSerializable("intrVO", intr);
        IntroActivity intro = launch(IntroActivity.class, new Intent(app(), IntroActivity.class).putExtras(extras));
        install("com.tencent.mm");
        share(intro, 0); // 朋友圈
        // Without a code, the subject is the intro's own title.
        assertEquals("洗车月", awaitStarted().getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
