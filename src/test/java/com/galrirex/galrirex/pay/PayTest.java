package com.galrirex.galrirex.pay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.galrirex.galrirex.AppTest;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.card.vo.VipItemVO;
import com.galrirex.galrirex.shop.BuyVipCardPayActivity;
import com.galrirex.galrirex.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

public class PayTest extends AppTest {

    private String buyCard(String session) {
        JsonObject r = server.call("ych.vip.purchaseVipCard", params("vipcard_id", "1", "session_id", session, "introduce_code", ""));
        return r.getAsJsonObject("response").get("value").getAsString();
    }

    private Intent payScreen(String orderId) {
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
    public void weChatAnswersUnpaidAndTheOrderStaysUnpaid() {
        String session = loggedInUser();
        String orderId = buyCard(session);
        BuyVipCardPayActivity pay = launch(BuyVipCardPayActivity.class, payScreen(orderId));
        pay.pay(null);
        Intent result = nextStarted();
        assertEquals(WXPayEntryActivity.class.getName(), result.getComponent().getClassName());
        WXPayEntryActivity entry = launch(WXPayEntryActivity.class, result);
        assertEquals("支付未成功", text(entry, R.id.pay_status_textView));
        awaitToast("订单未支付");
        assertEquals("S", orderStatus(session, orderId));
    }

    @Test
    public void aPaidResultMarksTheOrderPaidAndGivesTheCard() {
        String session = loggedInUser();
        String orderId = buyCard(session);
        BuyVipCardPayActivity pay = launch(BuyVipCardPayActivity.class, payScreen(orderId));
        pay.pay(null);
        Intent paid = nextStarted();
        paid.putExtra("_wxapi_baseresp_errcode", 0); // only a test may hand over a paid result
        WXPayEntryActivity entry = launch(WXPayEntryActivity.class, paid);
        assertEquals("支付成功", text(entry, R.id.pay_status_textView));
        awaitToast("支付成功");
        assertEquals("P", orderStatus(session, orderId));
        assertEquals(10, server.call("ych.vip.queryVip", params("session_id", session))
                .getAsJsonObject("response").getAsJsonArray("list").get(0).getAsJsonObject().get("remain").getAsInt());
    }
}
