/*
 * Shows an item order's shop name, item name and amount due, lets the user pick a coupon through
 * SelectTicketActivity, and starts a WeChat payment. showAmount runs on create and again after a
 * coupon comes back, recomputing from sellerItemVO and myTicketVO each time. The static wxPay is
 * also used by BuyVipCardPayActivity. It stores the order's payment details in the AppContext
 * application object before sending the request.
 */
package com.galrirex.galrirex.meirong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarero.broodon.base.AppContext;
import com.brarero.broodon.base.BaseActivity;
import com.brarero.util.AppConstant;
import com.brarero.util.CommonUtil;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.mine.vo.MyTicketVO;
import com.galrirex.galrirex.shop.ShopVO;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付保养、美容等项目订单：可选优惠券，微信支付
 */
public class MeiRongTakeOrderPayActivity extends BaseActivity {

    private String order_id;
    private SellerItemVO sellerItemVO;
    /**
     * Coupon returned by SelectTicketActivity. While it is null, no discount is applied and no
     * ticket_id is sent.
     */
    private MyTicketVO myTicketVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mei_rong_take_order_pay);
        ((TextView) findViewById(R.id.tv_top_title)).setText("订单支付");
        findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Expects the extras shopVO, itemVO, sellerItemVO and order_id. The two VOs read below and
        // sellerItemVO in showAmount must be present.
        Bundle bundle = getIntent().getExtras();
        ShopVO shopVO = (ShopVO) bundle.getSerializable("shopVO");
        ItemVO itemVO = (ItemVO) bundle.getSerializable("itemVO");
        sellerItemVO = (SellerItemVO) bundle.getSerializable("sellerItemVO");
        order_id = bundle.getString("order_id");
        ((TextView) findViewById(R.id.shopName)).setText(shopVO.getSeller_name());
        ((TextView) findViewById(R.id.item_name_textView)).setText(itemVO.getItem_name());
        showAmount();
    }

    /**
     * 应付金额：优惠价（没有时用原价）减去优惠券金额
     */
    private void showAmount() {
        // An empty discount price falls back to the list price. The chosen string must parse as a
        // number, or parseDouble throws.
        String price = CommonUtil.isEmpty(sellerItemVO.getDiscount_price()) ? sellerItemVO.getPrice() : sellerItemVO.getDiscount_price();
        double amount = Double.parseDouble(price);
        if (myTicketVO != null) {
            ((TextView) findViewById(R.id.ticket_textView)).setText(myTicketVO.getTicket_name());
            // Clamped at zero: a price of 80 with a 100 coupon gives max(0, -20) = 0 and shows
            // 0.00元, while 120 with a 30 coupon shows 90.00元.
            amount = Math.max(0, amount - Double.parseDouble(myTicketVO.getAmount()));
        }
        ((TextView) findViewById(R.id.amount_textView)).setText(String.format("%.2f元", amount));
    }

    public void selectTicket(View v) {
        Intent intent = new Intent(this, SelectTicketActivity.class);
        intent.putExtra("order_id", order_id);
        // The picked coupon comes back in onActivityResult under this request code.
        startActivityForResult(intent, AppConstant.SELECT_TICKET);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results are ignored, so any earlier coupon and the amount shown stay
        // as they were.
        if (requestCode == AppConstant.SELECT_TICKET && resultCode == RESULT_OK && data != null) {
            myTicketVO = (MyTicketVO) data.getSerializableExtra("myTicketVO");
            showAmount();
        }
    }

    public void pay(View v) {
        Map<String, String> params = new HashMap<String, String>();
        // Only a chosen coupon adds ticket_id; wxPay adds the order and payment fields.
        if (myTicketVO != null) {
            params.put("ticket_id", myTicketVO.getTicket_id());
        }
        wxPay(this, order_id, "U", "ych.order.payUnionOrder", params);
    }

    /**
     * 记下订单的支付参数（WXPayEntryActivity 用它们通知服务器支付结果），然后发起微信支付
     */
    public static void wxPay(Activity activity, String orderId, String bizType, String payApi, Map<String, String> params) {
        // Writes into the caller's map, so the params stored below include these three keys
        // alongside any the caller added.
        params.put("order_id", orderId);
        params.put("biz_type", bizType);
        params.put("payment_type", "wx");
        // Assumes the Application is an AppContext. The same values are also kept there one by
        // one, next to the full params map.
        AppContext appContext = (AppContext) activity.getApplication();
        appContext.setOrder_id(orderId);
        appContext.setBiz_type(bizType);
        appContext.setPayment_type("wx");
        appContext.setPayApi(payApi);
        appContext.setPayParams(params);
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.prepayId = orderId;
        // The nonce and the timestamp, in seconds, are generated locally for each request.
        req.nonceStr = String.valueOf(System.nanoTime());
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID").sendReq(req);
    }
}
