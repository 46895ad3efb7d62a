/*
 * Tests three things: the service tab, reached through the label next to its button, opening the
 * common questions page; closing before that page's fetch answers; and the discovery fragment's
 * coupon list, hosted in a bare FragmentActivity, refusing a second grab of the same coupon.
 */
package com.galrirex.galrirex.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brarero.broodon.MainFragment;
import com.brarero.broodon.talk.BaseMainActivity;
import com.galrirex.galrirex.AppTest;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.common.CommonWebViewActivity;
import com.galrirex.galrirex.faxian.FaXianFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ServiceAndCouponsTest extends AppTest {

    @Test
    public void theServiceTabOpensTheQuestionsPage() {
        BaseMainActivity main = launch(BaseMainActivity.class);
        assertFalse(visible(main, R.id.rb_talk)); // no tab behind it
        // The tab label is the second child of the service button's parent.
        TextView word = (TextView) ((ViewGroup) main.findViewById(R.id.rb_walk).getParent()).getChildAt(1);
        assertEquals("客服", word.getText().toString());
        tap(word); // the word passes the touch to its tab button
        await(() -> MainFragment.getInstance().fragments.get(2).getView() != null);
        // The questions page starts only after its fetch, hence awaitStarted; it must carry the
        // title and a url ending with the questions path.
        MainFragment.getInstance().fragments.get(2).getView().findViewById(R.id.question_imageView).performClick();
        Intent page = awaitStarted();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("常见问题", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").endsWith("/pages/question"));
    }

    @Test
    public void leavingBeforeTheQuestionsPageAnswersClosesQuietly() {
        ActivityController<BaseMainActivity> screen = Robolectric.buildActivity(BaseMainActivity.class).setup();
        click(screen.get(), R.id.rb_walk);
        await(() -> MainFragment.getInstance().fragments.get(2).getView() != null);
        MainFragment.getInstance().fragments.get(2).getView().findViewById(R.id.question_imageView).performClick();
        // Ending the activity before the answer arrives must leave nothing started.
        leave(screen);
        assertEquals(null, nextStarted());
    }

    @Test
    public void aHostedCouponListGrabsACouponOnce() {
        loggedInUser();
        FragmentActivity host = launch(FragmentActivity.class);
        // Hosts the fragment on its own, apart from the main screen.
        FaXianFragment coupons = new FaXianFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, coupons).commit();
        await(() -> coupons.getView() != null);
        ListView list = (ListView) coupons.getView().findViewById(R.id.listView);
        await(() -> list.getAdapter() != null);
        // Two coupons are on offer; clicking position 1 grabs it, and the same click again gets
        // the already-grabbed toast.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        awaitToast("领取成功");
        list.performItemClick(null, 1, 1);
        awaitToast("您已领取过该优惠券");
    }
}
