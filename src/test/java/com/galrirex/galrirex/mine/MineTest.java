package com.galrirex.galrirex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.brarero.broodon.talk.BaseMainActivity;
import com.galrirex.galrirex.AppTest;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.mine.activity.CarInfoActivity;

import org.junit.Test;

public class MineTest extends AppTest {

    @Test
    public void mineTabShowsTheLoggedInUsersNicknameAndLogsOut() {
        String session = loggedInUser();
        server.call("ych.user.modifyUser", params("session_id", session, "nickname", "小明", "gender", "m"));
        BaseMainActivity main = launch(BaseMainActivity.class);
        click(main, R.id.rb_task);
        await(() -> "小明".equals(((TextView) main.findViewById(R.id.userName_textView)).getText().toString()));
        assertTrue(visible(main, R.id.userInfo_layout));
        click(main, R.id.loginOut_layout);
        assertTrue(visible(main, R.id.login_layout));
    }

    @Test
    public void myCarsListsTheCarsOfMyOrders() {
        String session = loggedInUser();
        server.call("ych.order.takeUnionOrder", params("session_id", session, "seller_id", "2", "item_id", "100101",
                "order_desc", "", "carbrand", "大众", "caritem", "朗逸", "volume", "1.6L", "makeyear", "2019"));
        CarInfoActivity cars = launch(CarInfoActivity.class);
        ListView list = (ListView) cars.findViewById(R.id.listView);
        await(() -> list.getAdapter() != null);
        assertEquals("大众 朗逸 1.6L 2019", list.getAdapter().getItem(0));
    }
}
