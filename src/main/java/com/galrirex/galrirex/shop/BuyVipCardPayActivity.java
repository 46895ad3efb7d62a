/*
 * Shows a VIP card order's name and amount from the vipItemVO and order_id extras. It then pays
 * the order through MeiRongTakeOrderPayActivity.wxPay with biz type "V" and the ych.vip.payVipcard
 * API.
 */
package com.galrirex.galrirex.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarero.broodon.base.BaseActivity;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.card.vo.VipItemVO;
import com.galrirex.galrirex.meirong.MeiRongTakeOrderPayActivity;

import java.util.HashMap;

/**
 * 支付 VIP 洗车卡订单（微信支付）
 */
public class BuyVipCardPayActivity extends BaseActivity {

    private String order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vip_card_pay);
        ((TextView) findViewById(R.id.tv_top_title)).setText("订单支付");
        findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // vipItemVO must be present, because its name and amount are read right below.
        VipItemVO vipItemVO = (VipItemVO) getIntent().getSerializableExtra("vipItemVO");
        order_id = getIntent().getStringExtra("order_id");
        ((TextView) findViewById(R.id.vipcard_name_textView)).setText(vipItemVO.getVipcard_name());
        ((TextView) findViewById(R.id.amount_textView)).setText(vipItemVO.getAmount() + "元");
    }

    public void pay(View v) {
        // An empty map is passed because this payment carries no coupon; wxPay fills in order_id,
        // biz_type and payment_type.
        MeiRongTakeOrderPayActivity.wxPay(this, order_id, "V", "ych.vip.payVipcard", new HashMap<String, String>());
    }
}
