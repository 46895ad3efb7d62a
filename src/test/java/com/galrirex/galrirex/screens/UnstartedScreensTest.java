/*
 * Tests screens one at a time by launching each activity straight from a hand-built intent instead
 * of reaching it through the app's navigation, then asserting on its views and on what it finishes
 * or starts. The tests use the AppTest base for shared pieces: the server the app talks to, the
 * session returned by loggedInUser, and the intents read back after a screen starts another.
 * orderCount queries that server directly, so orders placed by a screen can be counted without
 * going through the UI.
 */
package com.galrirex.galrirex.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarero.broodon.photoview.ViewPagerActivity;
import com.galrirex.galrirex.AppTest;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.baoxian.BaoXianActivity;
import com.galrirex.galrirex.cheli.RemarkActivity;
import com.galrirex.galrirex.kefu.TechnicalConsultingActivity;
import com.galrirex.galrirex.mine.activity.MyTicketAddActivity;
import com.galrirex.galrirex.card.vo.MyCardVO;
import com.galrirex.galrirex.order.TakeWashOrderActivity;
import com.galrirex.galrirex.shop.ShopVO;
import com.galrirex.galrirex.wash.vip.VipWashBuyActivity;
import com.galrirex.galrirex.wash.vip.VipWashTakeOrderActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;

import uk.co.senab.photoview.PhotoView;

public class UnstartedScreensTest extends AppTest {

    /**
     * Builds a new ShopVO on each call with the seller id, name and phone that the wash order
     * screens read; the name is the one later expected in the shopName view.
     */
    private static ShopVO shop() {
        ShopVO shop = new ShopVO();
        shop.setSeller_id("2");
        shop.setSeller_name("快乐车坊");
        shop.setTelephone("0731-84000002");
        return shop;
    }

    /**
     * Calls the server's order query for the session and returns the response's total, so a test
     * can see how many orders its screens have placed so far.
     */
    private static int orderCount(String session) {
        return server.call("ych.order.queryOrderByUser", params("session_id", session))
                .getAsJsonObject("response").get("total").getAsInt();
    }

    @Test
    public void staticScreensShowTheirTitleAndGoBack() {
        // All three screens are launched before any is checked, and each is matched by index to
        // its title below, so the two arrays must stay in the same order.
        Activity[] screens = {launch(TechnicalConsultingActivity.class), launch(BaoXianActivity.class), launch(MyTicketAddActivity.class)};
        String[] titles = {"技术咨询", "车险预购", "添加爱车"};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(titles[i], text(screens[i], R.id.tv_top_title));
            // The left title button must finish the screen; isFinishing turns true as soon as
            // finish() is called, before the activity is destroyed.
            click(screens[i], R.id.btn_title_left);
            assertTrue(screens[i].isFinishing());
        }
    }

    @Test
    public void remarkStarsFillUpToTheTappedOne() {
        RemarkActivity remark = launch(RemarkActivity.class);
        // Tapping the third star should fill stars one to three and leave four and five empty;
        // each star's drawable is traced back to the resource it was created from, e.g. i = 2
        // expects start_full and i = 3 expects start_empty.
        click(remark, R.id.star3);
        int[] stars = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};
        for (int i = 0; i < stars.length; i++) {
            int drawn = shadowOf(((ImageView) remark.findViewById(stars[i])).getDrawable()).getCreatedFromResId();
            assertEquals(i < 3 ? R.drawable.start_full : R.drawable.start_empty, drawn);
        }
    }

    @Test
    public void imagePagesShowTheirPositionAndATapCloses() {
        Intent intent = new Intent(app(), ViewPagerActivity.class);
        intent.putExtra("imgUrls", new String[]{"http://api.example:8080/files/shop1.png", "http://api.example:8080/files/shop2.png"});
        intent.putExtra("isLocalImage", false);
        // With two URLs the pager should hold two pages, and the caption shows the 1-based page
        // over the total, "1/2" for the first page.
        ViewPagerActivity pages = launch(ViewPagerActivity.class, intent);
        ViewPager viewPager = first(pages.getWindow().getDecorView(), ViewPager.class);
        assertEquals(2, viewPager.getAdapter().getCount());
        assertEquals("1/2", first(viewPager, TextView.class).getText().toString());
        // Color.WHITE is only the fallback if the theme lacks colorBackground, and its luminance
        // of 1 would fail the dark-background check.
        TypedArray theme = pages.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        assertTrue(Color.luminance(theme.getColor(0, Color.WHITE)) < 0.2f); // the white caption reads
        PhotoView photo = first(viewPager, PhotoView.class);
        // The tap listener is called directly at (1, 1) instead of dispatching a touch event; any
        // tap on the photo is expected to finish the screen.
        photo.getOnViewTapListener().onViewTap(photo, 1, 1);
        assertTrue(pages.isFinishing());
    }

    @Test
    public void theWashOrderScreensTakeTheirOrders() {
        String session = loggedInUser();
        VipWashTakeOrderActivity take = launch(VipWashTakeOrderActivity.class,
                new Intent(app(), VipWashTakeOrderActivity.class).putExtra("shopVO", shop()));
        assertEquals("快乐车坊", text(take, R.id.shopName));
        // The click handler is called directly with a null view; it must start VipWashBuyActivity
        // and leave exactly one order on the server.
        take.takeWashOrderClick(null);
        Intent pay = awaitStarted();
        assertEquals(VipWashBuyActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, orderCount(session));

        // remain is an int, 7, but the screen shows it as the text "7"; the expiry date is set and
        // not asserted.
        MyCardVO card = new MyCardVO();
        card.setVipcard_name("10次洗车卡");
        card.setRemain(7);
        card.setTo_time("2027-03-01");
        Intent withCard = new Intent(app(), TakeWashOrderActivity.class).putExtra("shopVO", shop()).putExtra("myCardVO", card);
        TakeWashOrderActivity order = launch(TakeWashOrderActivity.class, withCard);
        assertEquals("7", text(order, R.id.remain_textView));
        assertEquals("10次洗车卡", text(order, R.id.vipcard_name_textView));
        // No button is tapped on this screen, yet a second order must appear; it arrives
        // asynchronously, so the test polls until the total is 2: one from each screen.
        await(() -> orderCount(session) == 2);
    }

    @Test
    public void theWeChatRefreshBroadcastRegistersTheAppWithWeChat() {
        // The WeChat package is installed first. The test then polls every broadcast Robolectric
        // has recorded until one carries WXAPIFactory.ACTION_REGISTER, targets com.tencent.mm and
        // has the configured app id as its appid extra.
        install("com.tencent.mm");
        app().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        await(() -> shadowOf(app()).getBroadcastIntents().stream().anyMatch(
                i -> WXAPIFactory.ACTION_REGISTER.equals(i.getAction()) && "com.tencent.mm".equals(i.getPackage())
                        && "YOUR_WECHAT_APP_ID".equals(i.getStringExtra("appid"))));
    }
}
