/*
 * Drives the home screen of BaseMainActivity against the test server. It covers the shop list that
 * fills once a location arrives and refreshes on a pull up, the ad pager and its dots, the link
 * and tile views that start other screens, and the update offer that appears when the server's
 * aversion parameter is raised. Each test launches the main screen afresh and runs the main looper
 * until the server's answers have been handled. The two update tests change server parameters that
 * the other tests of the class also see, and put them back in a finally block.
 */
package com.galrirex.galrirex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brarero.broodon.base.BaseDialog;
import com.brarero.broodon.talk.BaseMainActivity;
import com.galrirex.galrirex.AppTest;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.meirong.MeiRongActivity;
import com.galrirex.galrirex.wash.vip.VipWashActivity;
import com.galrirex.galrirex.ymd.YmdDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

    @Test
    public void homeTabListsTheDefaultCitysShopsAndARowOpensTheShop() {
        BaseMainActivity main = launch(BaseMainActivity.class);
        ListView shops = (ListView) main.findViewById(R.id.listView);
        giveLocationFix(28.2, 112.95, "长沙市");
        // The answer comes on another thread, so the adapter is polled; await gives up with an
        // AssertionError after 15 seconds.
        await(() -> shops.getAdapter() != null && shops.getAdapter().getCount() > 0);
        // The first page of the home list may hold fewer shops than the server has, but never more
        // than six.
        assertTrue(shops.getAdapter().getCount() <= 6);
        YmdVO first = ((YouMengAdapter) shops.getAdapter()).shopList.get(0);
        // The first row's seller is looked up on the server to check that the list holds shops of
        // the city the location named.
        assertEquals("430100", server.call("ych.seller.querySellerById", params("seller_id", first.getSeller_id()))
                .getAsJsonObject("response").get("city_id").getAsString());
        // A null view and position 0 are enough here, because performItemClick hands them to the
        // list's item listener.
        shops.performItemClick(null, 0, 0);
        assertEquals(YmdDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("星光洗车美容", rowText(shops, 0, R.id.shopName));

        // With a negative distance, pull first scrolls the inner ScrollView to its end and then
        // drags upward from near the bottom edge.
        pull(main.findViewById(R.id.sloo), -400); // pulling up locates the phone again
        // The new position is in the same city, so a new first row follows from the position alone
        // and not from a change of city.
        giveLocationFix(28.11, 113.01, "长沙市");
        await(() -> "洁净之家".equals(rowText(shops, 0, R.id.shopName)));
        // Here aversion keeps the value that the finally blocks below restore, and a BaseDialog
        // would be an update offer.
        assertFalse("equal versions offer no update", ShadowDialog.getLatestDialog() instanceof BaseDialog);
    }

    @Test
    public void adsHotLinksTilesAndTheRecommendationOpenTheirScreens() {
        BaseMainActivity main = launch(BaseMainActivity.class);
        ViewPager ads = (ViewPager) main.findViewById(R.id.viewPager);
        ViewGroup dots = (ViewGroup) main.findViewById(R.id.dot_layout);
        // The adapter and the dots both come with the ad answer, so the test waits for both; two
        // dots stand for two ads.
        await(() -> ads.getAdapter() != null && dots.getChildCount() == 2);
        ads.setCurrentItem(1);
        // The enabled dot marks the current page, so moving to page 1 switches which dot is
        // enabled.
        assertFalse(dots.getChildAt(0).isEnabled());
        assertTrue(dots.getChildAt(1).isEnabled());
        // findViewById on the pager returns the first view with that id in its tree, so this
        // clicks an image of an ad page.
        ads.findViewById(R.id.image).performClick();
        Intent ad = nextStarted();
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        assertTrue(ad.getStringExtra("url").endsWith("/pages/ad1"));

        // A click made before the listener is set would start nothing, and nextStarted would then
        // return null.
        await(() -> main.findViewById(R.id.bao_xian_layout).hasOnClickListeners());
        click(main, R.id.bao_xian_layout);
        // Each click is followed by exactly one nextStarted, so every intent read matches the
        // click just before it.
        assertTrue(nextStarted().getStringExtra("url").endsWith("/pages/insurance"));
        click(main, R.id.gaojiamaiche_layout);
        assertTrue(nextStarted().getStringExtra("url").endsWith("/pages/sellcar"));

        await(() -> main.findViewById(R.id.tuijian_layout).hasOnClickListeners());
        click(main, R.id.tuijian_layout);
        Intent intro = nextStarted();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        // The recommendation reaches IntroActivity as a serialized IntrVO under the intrVO key.
        assertEquals("推荐好友，各得优惠", ((IntrVO) intro.getSerializableExtra("intrVO")).getTitle());

        click(main, R.id.wei_xiu_layout);
        Intent tile = nextStarted();
        assertEquals(MeiRongActivity.class.getName(), tile.getComponent().getClassName());
        // The tile passes its title and item id as string extras to MeiRongActivity.
        assertEquals("快速修理", tile.getStringExtra("title"));
        assertEquals("1003", tile.getStringExtra("item_id"));
        click(main, R.id.vip_wash_layout);
        assertEquals(VipWashActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aNewerServerVersionOffersTheUpdateAndDownloadsTheInstaller() {
        // A server version above the restored 1.0.1 makes the app offer an update.
        server.setParam("aversion", "1.0.2");
        try {
            launch(BaseMainActivity.class);
            // The offer is expected to be an AlertDialog, which is why the cast on the next line
            // is made.
            await(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog);
            AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
            // Accepting the offer starts the download, and awaitStarted then polls until the
            // install intent has been started.
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent install = awaitStarted();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // A non-empty file at the intent's path shows that the download was saved.
            assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
            // The latest dialog is now the progress dialog shown during the download, and it must
            // be gone by the time the installer has started.
            Dialog progress = ShadowDialog.getLatestDialog();
            assertFalse(progress.isShowing());
        } finally {
            server.setParam("aversion", "1.0.1");
        }
    }

    @Test
    public void aFailedDownloadIsReportedAndNotInstalled() {
        server.setParam("aversion", "1.0.3");
        // The download URL points at a path the server is not expected to serve, so accepting the
        // offer ends in a failed download.
        server.setParam("auploadurl", "http://api.example:8080/missing/app.apk");
        try {
            launch(BaseMainActivity.class);
            await(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            awaitToast("版本更新失败");
            // The failure must start no activity, and so no install intent.
            assertNull(nextStarted());
        } finally {
            // Both parameters are restored, even when an assertion fails, because the other tests
            // rely on these values.
            server.setParam("aversion", "1.0.1");
            server.setParam("auploadurl", "http://api.example:8080/files/app.apk");
        }
    }
}
