/*
 * Tests the mine tab of the main screen: what it offers logged out and logged in, the pages its
 * rows open, logout, and closing before the about page answers. It also covers the car, card and
 * coupon lists reached from the tab. mineTab launches the main activity, selects the tab and waits
 * until the fragment at index 3 has a view. Tests that need data create it first through server
 * calls, so each screen loads that data when it opens.
 */
package com.galrirex.galrirex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.brarero.broodon.MainFragment;
import com.brarero.broodon.login.LoginActivity;
import com.brarero.broodon.login.UpdatePasswordActivity;
import com.brarero.broodon.talk.BaseMainActivity;
import com.galrirex.galrirex.AppTest;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.home.AdActivity;
import com.galrirex.galrirex.mine.activity.CarInfoActivity;
import com.galrirex.galrirex.mine.activity.MyTicketActivity;
import com.galrirex.galrirex.mine.activity.MyVipCardActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MineTest extends AppTest {

    /**
     * Returns only once the fragment at index 3 exists with a view, since the tests look up its
     * layouts in the main activity right after.
     */
    private static BaseMainActivity mineTab() {
        BaseMainActivity main = launch(BaseMainActivity.class);
        click(main, R.id.rb_task);
        await(() -> MainFragment.getInstance().fragments.get(3).getView() != null);
        return main;
    }

    @Test
    public void loggedOutTheMineTabOffersLoginAndLoggedInItShowsTheUser() {
        BaseMainActivity main = mineTab();
        assertTrue(visible(main, R.id.login_layout));
        // Logged out, both the login row and the VIP card row start LoginActivity.
        click(main, R.id.login_layout);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(main, R.id.myVipCard_layout);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        loggedInUser();
        MainFragment.getInstance().fragments.get(3).onResume(); // back from the login screen
        // A fresh user has no nickname, which the tab shows as "未设置昵称".
        await(() -> "未设置昵称".equals(text(main, R.id.userName_textView)));
        assertTrue(visible(main, R.id.userInfo_layout));
    }

    @Test
    public void mineTabShowsTheLoggedInUsersNicknameOpensItsPagesAndLogsOut() {
        String session = loggedInUser();
        server.call("ych.user.modifyUser", params("session_id", session, "nickname", "小明", "gender", "m"));
        BaseMainActivity main = mineTab();
        await(() -> "小明".equals(text(main, R.id.userName_textView)));
        click(main, R.id.about_us_layout);
        // The about page starts only once the screen hears back, hence awaitStarted; its url extra
        // must end with the about path.
        Intent about = awaitStarted();
        assertEquals(AdActivity.class.getName(), about.getComponent().getClassName());
        assertTrue(about.getStringExtra("url").endsWith("/pages/about"));
        click(main, R.id.editPwd_layout);
        assertEquals(UpdatePasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Logging out brings back the login row in the same screen.
        click(main, R.id.loginOut_layout);
        assertTrue(visible(main, R.id.login_layout));
    }

    @Test
    public void leavingBeforeTheAboutPageAnswersClosesQuietly() {
        loggedInUser();
        // Built through a controller so the test can end the activity with leave while the about
        // request is still out.
        ActivityController<BaseMainActivity> screen = Robolectric.buildActivity(BaseMainActivity.class).setup();
        click(screen.get(), R.id.rb_task);
        await(() -> MainFragment.getInstance().fragments.get(3).getView() != null);
        click(screen.get(), R.id.about_us_layout);
        leave(screen);
        // Leaving before the answer arrives must start nothing.
        assertEquals(null, nextStarted());
    }

    @Test
    public void myCarsListsTheCarsOfMyOrders() {
        String session = loggedInUser();
        // A union order that carries car details; the car list row joins brand, model, volume and
        // year with single spaces.
        server.call("ych.order.takeUnionOrder", params("session_id", session, "seller_id", "2", "item_id", "100101",
                "order_desc", "", "carbrand", "大众", "caritem", "朗逸", "volume", "1.6L", "makeyear", "2019"));
        click(mineTab(), R.id.myCar_layout);
        CarInfoActivity cars = launch(CarInfoActivity.class, nextStarted());
        ListView list = (ListView) cars.findViewById(R.id.listView);
        await(() -> list.getAdapter() != null);
        assertEquals("大众 朗逸 1.6L 2019", list.getAdapter().getItem(0));
    }

    @Test
    public void myCardsAndMyCouponsListWhatIHold() {
        String session = loggedInUser();
        // Buys card 1 and then reports its order paid with status 1, so the user holds the card;
        // coupon 1 is grabbed next.
        JsonObject order = server.call("ych.vip.purchaseVipCard", params("vipcard_id", "1", "session_id", session, "introduce_code", ""));
        server.call("ych.order.askOrderStatus", params("session_id", session, "status", "1", "biz_type", "V", "payment_type", "wx",
                "order_id", order.getAsJsonObject("response").get("value").getAsString()));
        server.call("ych.ticket.grabTicket", params("session_id", session, "ticket_id", "1"));
        BaseMainActivity main = mineTab();

        click(main, R.id.myVipCard_layout);
        MyVipCardActivity cards = launch(MyVipCardActivity.class, nextStarted());
        ListView cardList = (ListView) cards.findViewById(R.id.listView);
        await(() -> cardList.getAdapter() != null);
        assertEquals("10次洗车卡", rowText(cardList, 0, R.id.vipcard_name_textView));
        assertEquals("10", rowText(cardList, 0, R.id.remain_textView));
        // The card's expiry date is checked only for its yyyy-MM-dd shape, while the coupon's end
        // date below is fixed.
        assertTrue(rowText(cardList, 0, R.id.to_time).matches("\\d{4}-\\d\\d-\\d\\d"));

        click(main, R.id.myTicket_layout);
        MyTicketActivity tickets = launch(MyTicketActivity.class, nextStarted());
        ListView ticketList = (ListView) tickets.findViewById(R.id.listView);
        await(() -> ticketList.getAdapter() != null);
        assertEquals("保养优惠券", rowText(ticketList, 0, R.id.ticketName_textView));
        assertEquals("20", rowText(ticketList, 0, R.id.amount_textView));
        assertEquals("2027-06-30", rowText(ticketList, 0, R.id.toDate_textView));
    }
}
