package com.galrirex.galrirex.order;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.brarero.broodon.MainFragment;
import com.brarero.broodon.talk.BaseMainActivity;
import com.galrirex.galrirex.AppTest;
import com.galrirex.galrirex.R;

import org.junit.Test;

public class OrdersTest extends AppTest {

    @Test
    public void ordersTabOpenedByTabIndexListsMyOrders() {
        String session = loggedInUser();
        server.call("ych.order.takeWashOrder", params("session_id", session, "seller_id", "1", "item_id", "101"));
        server.call("ych.order.takeUnionOrder", params("session_id", session, "seller_id", "2", "item_id", "100101", "order_desc", ""));
        Intent intent = new Intent(app(), BaseMainActivity.class);
        intent.putExtra("tabIndex", 1);
        BaseMainActivity main = launch(BaseMainActivity.class, intent);
        await(() -> MainFragment.getInstance().fragments.get(1).getView() != null);
        ListView orders = (ListView) MainFragment.getInstance().fragments.get(1).getView().findViewById(R.id.listView);
        await(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 2);
        assertEquals(2, orders.getAdapter().getCount());
    }
}
