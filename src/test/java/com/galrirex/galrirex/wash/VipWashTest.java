/*
 * Exercises the VIP wash flow: the shop list and card offers on VipWashActivity, taking a wash
 * order at a shop, and paying for it with a bought card after a password prompt. The helpers chain
 * the screens in order. openVipWash goes from the home tab to the list and gives a location fix,
 * takeWashOrder follows the first shop to its detail and then to VipWashBuyActivity, and
 * confirmPassword drives the password dialog there. buyCard creates cards by calling the test
 * server directly with a session from loggedInUser, before the screens that read the cards are
 * opened. Results are checked both on screen and by querying the server again.
 */
package com.galrirex.galrirex.wash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarero.broodon.talk.BaseMainActivity;
import com.galrirex.galrirex.AppTest;
import com.galrirex.galrirex.R;
import com.brarero.broodon.login.LoginActivity;
import com.galrirex.galrirex.shop.BuyVipCardActivity;
import com.galrirex.galrirex.shop.BuyVipCardPayActivity;
import com.galrirex.galrirex.shop.ShopDetailActivity;
import com.galrirex.galrirex.wash.vip.VipWashActivity;
import com.galrirex.galrirex.wash.vip.VipWashBuyActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class VipWashTest extends AppTest {

    /** A card bought and paid for, as the WeChat pay screen reports a paid order. */
    private static void buyCard(String session) {
        // The order id comes back in response.value and is reported with status 1, biz type V and
        // payment type wx; an empty introduce_code sends no referral.
        JsonObject r = server.call("ych.vip.purchaseVipCard", params("vipcard_id", "1", "session_id", session, "introduce_code", ""));
        server.call("ych.order.askOrderStatus", params("session_id", session, "order_id", r.getAsJsonObject("response").get("value").getAsString(),
                "status", "1", "biz_type", "V", "payment_type", "wx"));
    }

    private static VipWashActivity openVipWash() {
        BaseMainActivity main = launch(BaseMainActivity.class);
        click(main, R.id.vip_wash_layout);
        VipWashActivity wash = launch(VipWashActivity.class, nextStarted());
        // The location fix is given after the screen is launched; the helper then waits for the
        // shop adapter and for exactly two offers in vipItem_layout, which callers index as 0 and
        // 1.
        giveLocationFix(28.2, 112.95, "长沙市");
        ListView shops = (ListView) wash.findViewById(R.id.listView);
        await(() -> shops.getAdapter() != null && ((ViewGroup) wash.findViewById(R.id.vipItem_layout)).getChildCount() == 2);
        return wash;
    }

    /** Takes a wash order at the first shop and opens its payment. */
    private static VipWashBuyActivity takeWashOrder(VipWashActivity wash) {
        ((ListView) wash.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        ShopDetailActivity shop = launch(ShopDetailActivity.class, nextStarted());
        // buyClick is called only once shopName has text, that is, after the shop's details have
        // loaded.
        await(() -> text(shop, R.id.shopName).length() > 0);
        shop.buyClick(null);
        Intent pay = awaitStarted();
        assertEquals(VipWashBuyActivity.class.getName(), pay.getComponent().getClassName());
        VipWashBuyActivity buy = launch(VipWashBuyActivity.class, pay);
        // The buy screen counts as ready once its two offers are drawn; callers then check its
        // card or no-card layout.
        await(() -> ((ViewGroup) buy.findViewById(R.id.vipItem_layout)).getChildCount() == 2);
        return buy;
    }

    private static void confirmPassword(VipWashBuyActivity buy, String password) {
        // The pay button is the first Button inside takeWashOrder_layout; the dialog it opens is
        // taken as the latest one shown, the password is typed, and 确定 is clicked by its label.
        tap(first(buy.findViewById(R.id.takeWashOrder_layout), Button.class));
        Dialog prompt = ShadowDialog.getLatestDialog();
        first(prompt.getWindow().getDecorView(), EditText.class).setText(password);
        clickText(prompt.getWindow().getDecorView(), "确定");
    }

    /** The dialog that tells the result of the payment (the loading dialogs come and go around it). */
    private static android.app.AlertDialog resultDialog() {
        // ProgressDialog is a subclass of AlertDialog, so it is excluded by name; returning null
        // while no result has shown is what lets callers poll this.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.AlertDialog && !(dialog instanceof android.app.ProgressDialog)) {
                return (android.app.AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void withoutACardTheOffersShowAndTheWashCannotBePaid() {
        loggedInUser();
        VipWashActivity wash = openVipWash();
        // Without a card the offers start open, so the toggle reads 隐藏VIP卡; expand_layout then
        // hides them.
        assertEquals("隐藏VIP卡", text(wash, R.id.showHiddenVIP));
        click(wash, R.id.expand_layout);
        assertFalse(visible(wash, R.id.vipItem_layout));
        ListView shops = (ListView) wash.findViewById(R.id.listView);
        // Idling lets layout finish so the row at index 3 has its final bounds before they are
        // compared with the list height.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shops.getChildAt(3).getBottom() <= shops.getHeight()); // a row whose text wraps still fits
        click(wash, R.id.juli_textView); // the list is sorted by the fix once it is asked again
        // Each name is followed by a comma; sorting by distance from the fix at 28.2, 112.95 gives
        // this order, and the zhonghe sort swaps the second and third shops.
        await(() -> "星光洗车美容,湘江汽车服务中心,快乐车坊,洁净之家,".equals(shopNames(shops)));
        click(wash, R.id.zhonghe_textView);
        await(() -> "星光洗车美容,快乐车坊,湘江汽车服务中心,洁净之家,".equals(shopNames(shops)));
        // Pulling sloo up by 400 px asks for another page; with all four shops already loaded, the
        // screen only reports that everything is loaded.
        pull(wash.findViewById(R.id.sloo), -400);
        awaitToast("数据已全部加载");

        // After the zhonghe sort the first row is 星光洗车美容, and with no card the buy screen shows
        // none_card_layout and hides the order button.
        VipWashBuyActivity buy = takeWashOrder(wash);
        assertEquals("星光洗车美容", text(buy, R.id.shopName));
        assertTrue(visible(buy, R.id.none_card_layout));
        assertFalse(visible(buy, R.id.takeWashOrder_layout));
    }

    @Test
    public void aCardPaysForTheWashAfterThePassword() {
        String session = loggedInUser();
        buyCard(session);
        VipWashActivity wash = openVipWash();
        // With a bought card the toggle flips to 显示VIP卡 and the offers start hidden; this is
        // awaited because the cards load after the list.
        await(() -> "显示VIP卡".equals(text(wash, R.id.showHiddenVIP)));
        assertFalse(visible(wash, R.id.vipItem_layout));

        VipWashBuyActivity buy = takeWashOrder(wash);
        ViewGroup cards = (ViewGroup) buy.findViewById(R.id.card_layout);
        // One card, with all 10 washes left before paying.
        assertEquals(1, cards.getChildCount());
        assertEquals("10", ((TextView) cards.getChildAt(0).findViewById(R.id.remain_textView)).getText().toString());
        // The attempts run in order: an empty password is refused at once with a toast, a wrong
        // one only after the server answers, so that toast is awaited, and abc123 is accepted.
        confirmPassword(buy, "");
        assertEquals("请输入密码!", toast());
        confirmPassword(buy, "wrong1");
        awaitToast("密码错误");
        confirmPassword(buy, "abc123");
        // A one-slot array carries the dialog out of the lambda, which may only capture
        // effectively final locals.
        android.app.AlertDialog[] result = new android.app.AlertDialog[1];
        await(() -> (result[0] = resultDialog()) != null);
        android.app.AlertDialog paid = result[0];
        assertEquals("支付成功", shadowOf(paid).getMessage().toString());
        // Confirming the result opens BaseMainActivity at tab 1; a missing extra would read the
        // default 0 and fail. The card then has 9 washes left: 10 minus the one just paid.
        paid.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Intent orders = awaitStarted();
        assertEquals(BaseMainActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(1, orders.getIntExtra("tabIndex", 0));
        assertEquals(9, server.call("ych.vip.queryVip", params("session_id", session))
                .getAsJsonObject("response").getAsJsonArray("list").get(0).getAsJsonObject().get("remain").getAsInt());
    }

    @Test
    public void theCardChosenIsChargedAndStaysChosenWhenTheCardsAreDrawnAgain() {
        String session = loggedInUser();
        buyCard(session);
        buyCard(session);
        VipWashBuyActivity buy = takeWashOrder(openVipWash());
        ViewGroup cards = (ViewGroup) buy.findViewById(R.id.card_layout);
        // Two purchases give two cards; tapping the second selects it before paying.
        tap(cards.getChildAt(1));
        confirmPassword(buy, "abc123");
        await(() -> resultDialog() != null);
        // After payment the cards are drawn again, still two, and only the second is checked.
        assertEquals(2, cards.getChildCount());
        assertEquals(View.VISIBLE, cards.getChildAt(1).findViewById(R.id.check_imageView).getVisibility());
        assertFalse(cards.getChildAt(0).findViewById(R.id.check_imageView).getVisibility() == View.VISIBLE);
        // The server shows which card paid: index 0 still has 10 washes and index 1 has 9.
        JsonArray list = server.call("ych.vip.queryVip", params("session_id", session)).getAsJsonObject("response").getAsJsonArray("list");
        assertEquals(10, list.get(0).getAsJsonObject().get("remain").getAsInt());
        assertEquals(9, list.get(1).getAsJsonObject().get("remain").getAsInt());
    }

    @Test
    public void anOfferIsBoughtAfterLoginWithTheReferralCodeFromThirtyWashesUp() {
        VipWashActivity wash = openVipWash();
        ViewGroup offers = (ViewGroup) wash.findViewById(R.id.vipItem_layout);
        // Before login, buying an offer leads to LoginActivity instead of the purchase screen.
        offers.getChildAt(1).findViewById(R.id.buy_textView).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        String session = loggedInUser();
        // After login the first offer's purchase screen hides the referral field, while the second
        // offer, 30次洗车卡, shows it.
        offers.getChildAt(0).findViewById(R.id.buy_textView).performClick();
        assertFalse(visible(launch(BuyVipCardActivity.class, nextStarted()), R.id.introduce_code_layout));
        offers.getChildAt(1).findViewById(R.id.buy_textView).performClick();
        BuyVipCardActivity card = launch(BuyVipCardActivity.class, nextStarted());
        assertEquals("30次洗车卡", text(card, R.id.vipcard_name_textView));
        assertTrue(visible(card, R.id.introduce_code_layout));
        type(card, R.id.introduce_code_editText, "FRIEND1");
        tap(card.findViewById(R.id.btn_ok));
        Intent pay = awaitStarted();
        assertEquals(BuyVipCardPayActivity.class.getName(), pay.getComponent().getClassName());
        // The order is read back by the id handed to BuyVipCardPayActivity; it keeps the referral
        // code, and its real price comes back as the string "540".
        JsonObject order = server.call("ych.order.queryOrdersByOrderId", params("session_id", session,
                "order_id", pay.getStringExtra("order_id"))).getAsJsonObject("response").getAsJsonObject("value");
        assertEquals("FRIEND1", order.get("introduce_code").getAsString());
        assertEquals("540", order.get("real_price").getAsString());
    }

    @Test
    public void theShopsOfABigCityArePagedByPullingUp() {
        // commit writes the city code synchronously, so the screen reads 440300 as soon as it
        // starts; no location fix is given in this test.
        app().getSharedPreferences("YCH", Context.MODE_PRIVATE).edit().putString("city_code", "440300").commit();
        VipWashActivity wash = launch(VipWashActivity.class);
        ListView shops = (ListView) wash.findViewById(R.id.listView);
        await(() -> shops.getAdapter() != null);
        // The first page holds 20 shops; pulling up loads the next page, here one more shop,
        // 深圳湾车港, for a total of 21.
        assertEquals(20, shops.getAdapter().getCount());
        pull(wash.findViewById(R.id.sloo), -400);
        await(() -> shops.getAdapter().getCount() > 20);
        assertEquals(21, shops.getAdapter().getCount());
        assertTrue(shopNames(shops).contains("深圳湾车港"));
    }
}
