/*
 * Tests the orders tab, opened directly through the tabIndex extra. The test seeds ten wash
 * orders, a union order and a card purchase, then checks the first page and the row layouts and
 * pages forward and back by pulling. It checks that each kind of order starts the right pay
 * screen, and that a paid card order shows as paid once its result returns. row builds a fresh row
 * view from the adapter, so the test can click views inside it.
 */
package com.galrirex.galrirex.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brarero.broodon.MainFragment;
import com.brarero.broodon.talk.BaseMainActivity;
import com.galrirex.galrirex.AppTest;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.card.vo.VipItemVO;
import com.galrirex.galrirex.meirong.MeiRongTakeOrderPayActivity;
import com.galrirex.galrirex.shop.BuyVipCardPayActivity;
import com.galrirex.galrirex.shop.ShopVO;
import com.galrirex.galrirex.wash.vip.VipWashBuyActivity;

import org.junit.Test;

public class OrdersTest extends AppTest {

    private static View row(ListView list, int position) {
        // Asks the adapter for a new view at the position, passing no view to reuse.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void ordersTabOpenedByTabIndexPagesMyOrdersAndPaysEachKind() {
        String session = loggedInUser();
        // Twelve orders in all, one more page than the first ten: ten washes, one union order and
        // one card purchase.
        for (int i = 0; i < 10; i++) {
            server.call("ych.order.takeWashOrder", params("session_id", session, "seller_id", "1", "item_id", "101"));
        }
        server.call("ych.order.takeUnionOrder", params("session_id", session, "seller_id", "2", "item_id", "100101", "order_desc", ""));
        server.call("ych.vip.purchaseVipCard", params("session_id", session, "vipcard_id", "2", "introduce_code", ""));

        Intent intent = new Intent(app(), BaseMainActivity.class);
        intent.putExtra("tabIndex", 1);
        BaseMainActivity main = launch(BaseMainActivity.class, intent);
        await(() -> MainFragment.getInstance().fragments.get(1).getView() != null);
        View tab = MainFragment.getInstance().fragments.get(1).getView();
        ListView orders = (ListView) tab.findViewById(R.id.listView);
        await(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 10);
        // Newest first: the card purchase is row 0, the union order row 1 and the last wash row 2.
        assertEquals("30次洗车卡", rowText(orders, 0, R.id.biz_type_textView));
        assertEquals("540", rowText(orders, 0, R.id.price_textView));
        assertEquals("快乐车坊", rowText(orders, 1, R.id.seller_name_textView));
        assertEquals("普通洗车", rowText(orders, 2, R.id.biz_type_textView));
        assertTrue(rowText(orders, 2, R.id.create_time_textView).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Wash rows hide their price.
        assertEquals(View.GONE, row(orders, 2).findViewById(R.id.price_textView).getVisibility());
        // Pulling up by 400 loads the next page, taking the list from 10 to 12 rows; pulling down
        // by 400 reloads the first page, back to 10.
        pull(tab.findViewById(R.id.sloo), -400);
        await(() -> orders.getAdapter().getCount() > 10);
        assertEquals(12, orders.getAdapter().getCount());
        pull(tab.findViewById(R.id.sloo), 400);
        await(() -> orders.getAdapter().getCount() == 10);

        // Each row's buy button starts a different pay screen, carrying the order's card or shop
        // as a serializable extra.
        row(orders, 0).findViewById(R.id.buy_textView).performClick();
        Intent card = awaitStarted();
        assertEquals(BuyVipCardPayActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("30次洗车卡", ((VipItemVO) card.getSerializableExtra("vipItemVO")).getVipcard_name());
        row(orders, 1).findViewById(R.id.buy_textView).performClick();
        Intent union = awaitStarted();
        assertEquals(MeiRongTakeOrderPayActivity.class.getName(), union.getComponent().getClassName());
        assertEquals("快乐车坊", ((ShopVO) union.getSerializableExtra("shopVO")).getSeller_name());
        row(orders, 2).findViewById(R.id.buy_textView).performClick();
        Intent wash = awaitStarted();
        assertEquals(VipWashBuyActivity.class.getName(), wash.getComponent().getClassName());
        assertEquals("星光洗车美容", ((ShopVO) wash.getSerializableExtra("shopVO")).getSeller_name());

        // Marks the card order paid on the server before returning RESULT_OK, so the refreshed
        // list shows row 0 as "已支付".
        server.call("ych.order.askOrderStatus", params("session_id", session, "order_id", card.getStringExtra("order_id"),
                "status", "1", "biz_type", "V", "payment_type", "wx"));
        shadowOf(main).receiveResult(card, Activity.RESULT_OK, null);
        await(() -> orders.getAdapter() != null && "已支付".equals(rowText(orders, 0, R.id.status_textView)));
    }
}
