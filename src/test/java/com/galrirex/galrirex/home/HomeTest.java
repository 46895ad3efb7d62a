package com.galrirex.galrirex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.brarero.broodon.talk.BaseMainActivity;
import com.galrirex.galrirex.AppTest;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.ymd.YmdDetailActivity;

import org.junit.Test;

public class HomeTest extends AppTest {

    @Test
    public void homeTabListsTheDefaultCitysShopsAndARowOpensTheShop() {
        BaseMainActivity main = launch(BaseMainActivity.class);
        ListView shops = (ListView) main.findViewById(R.id.listView);
        giveLocationFix(28.2, 112.95, "长沙市");
        await(() -> shops.getAdapter() != null && shops.getAdapter().getCount() > 0);
        assertTrue(shops.getAdapter().getCount() <= 6);
        YmdVO first = ((YouMengAdapter) shops.getAdapter()).shopList.get(0);
        assertEquals("430100", server.call("ych.seller.querySellerById", params("seller_id", first.getSeller_id()))
                .getAsJsonObject("response").get("city_id").getAsString());
        shops.performItemClick(null, 0, 0);
        assertEquals(YmdDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
