/*
 * Tests paying for orders through the WeChat pay flow. In one case a shop service is bought with a
 * coupon and the WeChat result carries no success code; in the other a card purchase gets a result
 * with code 0. buyCard creates a card order on the server, and payScreen builds the intent
 * BuyVipCardPayActivity opens with. orderStatus reads an order's status code back, which the tests
 * expect to be S before and after an unpaid result and P after a paid one.
 */
package com.galrirex.galrirex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.galrirex.galrirex.AppTest;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.card.vo.VipItemVO;
import com.galrirex.galrirex.home.YmdVO;
import com.galrirex.galrirex.meirong.MeiRongTakeOrderPayActivity;
import com.galrirex.galrirex.meirong.SelectTicketActivity;
import com.galrirex.galrirex.shop.ShopItemDetailActivity;
import com.galrirex.galrirex.ymd.YmdDetailActivity;
import com.galrirex.galrirex.shop.BuyVipCardPayActivity;
import com.galrirex.galrirex.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;

public class PayTest extends AppTest {

    private String buyCard(String session) {
        JsonObject r = server.call("ych.vip.purchaseVipCard", params("vipcard_id", "1", "session_id", session, "introduce_code", ""));
        // The new order's id comes back as response.value.
        return r.getAsJsonObject("response").get("value").getAsString();
    }

    private Intent payScreen(String orderId) {
        // Builds the card extra from fixed values instead of fetching it from the server.
        VipItemVO card = new VipItemVO();
        card.setVipcard_name("10次洗车卡");
        card.setAmount("200");
        Intent intent = new Intent(app(), BuyVipCardPayActivity.class);
        intent.putExtra("vipItemVO", card);
        intent.putExtra("order_id", orderId);
        return intent;
    }

    private String orderStatus(String session, String orderId) {
        return server.call("ych.order.queryOrdersByOrderId", params("session_id", session, "order_id", orderId))
                .getAsJsonObject("response").getAsJsonObject("value").get("status").getAsString();
    }

    @Test
    public void aServiceItemAtAShopIsOrderedAndPaidWithACouponButWeChatAnswersUnpaid() {
        String session = loggedInUser();
        server.call("ych.ticket.grabTicket", params("session_id", session, "ticket_id", "2")); // 美容优惠券, 10元
        YmdVO ymd = new YmdVO();
        // An empty YmdVO plus seller_id 1 is enough for the detail screen to load shop 1 from the
        // server, as the shop name check shows.
        Intent shop = new Intent(app(), YmdDetailActivity.class).putExtra("ymdVO", ymd).putExtra("seller_id", "1");
        YmdDetailActivity detail = launch(YmdDetailActivity.class, shop);
        ExpandableListView services = (ExpandableListView) detail.findViewById(R.id.listView);
        await(() -> services.getExpandableListAdapter() != null && "星光洗车美容".equals(text(detail, R.id.shopName)));
        services.performItemClick(null, 5, 0); // the third group's child: 美容套餐, 精致洗车打蜡
        ShopItemDetailActivity item = launch(ShopItemDetailActivity.class, nextStarted());
        assertEquals("200元", text(item, R.id.price_textView));
        // Listed price 200元 and discounted price 168; the discounted price becomes the order
        // amount 168.00元.
        assertEquals("168", text(item, R.id.discount_price_textView));
        ListView comments = (ListView) item.findViewById(R.id.listView);
        await(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 2); // all the shop's comments

        click(item, R.id.buy_textView);
        Intent payIntent = awaitStarted();
        MeiRongTakeOrderPayActivity pay = launch(MeiRongTakeOrderPayActivity.class, payIntent);
        assertEquals("精致洗车打蜡", text(pay, R.id.item_name_textView));
        assertEquals("168.00元", text(pay, R.id.amount_textView));
        String orderId = payIntent.getStringExtra("order_id");
        // A new order starts with status S.
        assertEquals("S", orderStatus(session, orderId));

        pay.selectTicket(null);
        Intent choose = nextStarted();
        SelectTicketActivity tickets = launch(SelectTicketActivity.class, choose);
        ListView list = (ListView) tickets.findViewById(R.id.listView);
        await(() -> list.getAdapter() != null);
        list.performItemClick(null, 0, 0);
        // Feeds the ticket screen's own result back to the pay screen; the 10元 coupon takes 168.00
        // down to 158.00.
        shadowOf(pay).receiveResult(choose, Activity.RESULT_OK, shadowOf(tickets).getResultIntent());
        assertEquals("美容优惠券", text(pay, R.id.ticket_textView));
        assertEquals("158.00元", text(pay, R.id.amount_textView));

        pay.pay(null);
        WXPayEntryActivity entry = launch(WXPayEntryActivity.class, nextStarted());
        // With no error code extra in the intent, the entry screen reports failure and the order
        // stays S.
        assertEquals("支付未成功", text(entry, R.id.pay_status_textView));
        awaitToast("订单未支付");
        // Cancelling finishes the entry screen without changing the order.
        entry.payCancel(null);
        assertTrue(entry.isFinishing());
        assertEquals("S", orderStatus(session, orderId));
    }

    @Test
    public void aPaidResultMarksTheOrderPaidAndGivesTheCard() {
        String session = loggedInUser();
        String orderId = buyCard(session);
        BuyVipCardPayActivity pay = launch(BuyVipCardPayActivity.class, payScreen(orderId));
        pay.pay(null);
        Intent paid = nextStarted();
        paid.putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0); // only a test may hand over a paid result
        WXPayEntryActivity entry = launch(WXPayEntryActivity.class, paid);
        // Code 0 reports success; the order becomes P, and the user holds card 1 with 10 uses
        // remaining.
        assertEquals("支付成功", text(entry, R.id.pay_status_textView));
        awaitToast("支付成功");
        assertEquals("P", orderStatus(session, orderId));
        assertEquals(10, server.call("ych.vip.queryVip", params("session_id", session))
                .getAsJsonObject("response").getAsJsonArray("list").get(0).getAsJsonObject().get("remain").getAsInt());
    }
}
