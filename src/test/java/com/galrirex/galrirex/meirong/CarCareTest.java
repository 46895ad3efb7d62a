/*
 * Follows the car-care path from a home tile through a category's items to the shops that sell one
 * item, then to its detail, the order form and the payment screen. shopsSelling launches each
 * screen by hand from the intent the previous screen started, then gives a location and waits for
 * the shop list. The first test orders as a logged-in user. The second pages the list by pulling
 * up and checks that buying without a login leads to the login screen.
 */
package com.galrirex.galrirex.meirong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.brarero.broodon.login.LoginActivity;
import com.brarero.broodon.talk.BaseMainActivity;
import com.galrirex.galrirex.AppTest;
import com.galrirex.galrirex.R;

import org.junit.Test;

public class CarCareTest extends AppTest {

    /** From the home tile through the category's items to the shops selling one of them. */
    private static MeiRongItemActivity shopsSelling(int tile, int item) {
        BaseMainActivity main = launch(BaseMainActivity.class);
        click(main, tile);
        // Robolectric does not move between screens on its own, so each screen is launched from
        // the intent the previous one started.
        MeiRongActivity category = launch(MeiRongActivity.class, nextStarted());
        ListView items = (ListView) category.findViewById(R.id.listView);
        // The category's items come from a server answer, so the adapter is awaited before a row
        // is clicked.
        await(() -> items.getAdapter() != null);
        items.performItemClick(null, item, item);
        MeiRongItemActivity shops = launch(MeiRongItemActivity.class, nextStarted());
        // The location is given once the shop screen is up, and only then is its list awaited.
        giveLocationFix(28.2, 112.95, "长沙市");
        ListView list = (ListView) shops.findViewById(R.id.listView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return shops;
    }

    @Test
    public void anItemIsOrderedAtAShopWithTheCarFieldsAndGoesToPayment() {
        loggedInUser();
        MeiRongItemActivity shops = shopsSelling(R.id.bao_yang_layout, 0);
        assertEquals("小保养", text(shops, R.id.tv_top_title));
        ListView list = (ListView) shops.findViewById(R.id.listView);
        assertEquals("星光洗车美容,湘江汽车服务中心,快乐车坊,株洲车立方,", shopNames(list));
        // Sorting by grade moves 快乐车坊 to the end, and the await waits for the sorted answer.
        click(shops, R.id.grade_textView);
        await(() -> shopNames(list).endsWith("快乐车坊,"));
        assertEquals("星光洗车美容,湘江汽车服务中心,株洲车立方,快乐车坊,", shopNames(list));
        // All four shops are already on the first page, so pulling up loads nothing and a toast
        // reports it.
        pull(shops.findViewById(R.id.sloo), -400);
        awaitToast("全部加载完了");

        // In the grade order, position 2 is 株洲车立方.
        list.performItemClick(null, 2, 2);
        MeiRongItemDetailActivity detail = launch(MeiRongItemDetailActivity.class, nextStarted());
        // The shop name and the discount price both come with the detail answer, so the test waits
        // for both.
        await(() -> "株洲车立方".equals(text(detail, R.id.shopName)) && "240".equals(text(detail, R.id.discount_pricetextView)));
        assertEquals("260元", text(detail, R.id.price_textView));
        detail.buyClick(null);
        MeiRongTakeOrderActivity form = launch(MeiRongTakeOrderActivity.class, nextStarted());
        assertTrue(visible(form, R.id.kb_wx_layout));
        form.takeWashOrderClick(null);
        // The form checks its fields in order and reports the first one missing, the brand.
        assertEquals("品牌不能为空", toast());
        type(form, R.id.pinpai_textView, "丰田");
        type(form, R.id.chexing_textView, "卡罗拉");
        type(form, R.id.pailiang_textView, "1.8L");
        form.takeWashOrderClick(null);
        // Once brand, model and displacement are filled in, the production year is the next field
        // missing.
        assertEquals("生产年份不能为空", toast());
        type(form, R.id.shenchangyuefen_textView, "2020");
        form.takeWashOrderClick(null);
        // The order goes to the server first, so the start of the payment screen is awaited.
        Intent pay = awaitStarted();
        assertEquals(MeiRongTakeOrderPayActivity.class.getName(), pay.getComponent().getClassName());
        MeiRongTakeOrderPayActivity payScreen = launch(MeiRongTakeOrderPayActivity.class, pay);
        // The amount is the discount price with two decimals: 240 becomes 240.00元.
        assertEquals("240.00元", text(payScreen, R.id.amount_textView));
        assertEquals("株洲车立方", text(payScreen, R.id.shopName));
    }

    @Test
    public void theShopsOfAnItemArePagedByPullingUpAndBuyingAsksForLogin() {
        MeiRongItemActivity shops = shopsSelling(R.id.bao_yang_layout, 1); // 大保养, 22 shops
        ListView list = (ListView) shops.findViewById(R.id.listView);
        // The first page holds 20 of the 22 shops; one pull up loads the other 2, and a second
        // pull loads none.
        assertEquals(20, list.getAdapter().getCount());
        pull(shops.findViewById(R.id.sloo), -400);
        await(() -> list.getAdapter().getCount() > 20);
        assertEquals(22, list.getAdapter().getCount());
        pull(shops.findViewById(R.id.sloo), -400);
        awaitToast("全部加载完了");

        list.performItemClick(null, 0, 0);
        MeiRongItemDetailActivity detail = launch(MeiRongItemDetailActivity.class, nextStarted());
        detail.buyClick(null);
        // With no login, buying starts LoginActivity instead of the order form.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
