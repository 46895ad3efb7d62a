/*
 * Drives the shop-finding flows against the test server: name search from the home tab, the city's
 * full shop list, and the shop detail screen with its services, phone call and map navigation.
 * Most steps launch the intent that the previous screen started, so each chain follows the app's
 * own navigation and keeps its extras. Lists fill asynchronously, so their contents are awaited
 * before any assertion. navigateWith opens the detail screen's map chooser and picks an app by its
 * label; the test then checks the intent started, or the toast shown when nothing is started.
 */
package com.galrirex.galrirex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.brarero.broodon.talk.BaseMainActivity;
import com.galrirex.galrirex.AppTest;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.home.YmdVO;
import com.galrirex.galrirex.search.SearchActivity;
import com.galrirex.galrirex.ymd.YmdDetailActivity;

import com.google.gson.Gson;

import org.junit.Test;

public class FindShopTest extends AppTest {

    @Test
    public void searchListsTheCitysShopsByNameAndARowOpensTheShop() {
        click(launch(BaseMainActivity.class), R.id.search_home); // the home tab sets the default city
        // The search screen is launched from the exact intent the home tab started, so whatever
        // the home tab put in it reaches the search.
        SearchActivity search = launch(SearchActivity.class, nextStarted());
        ListView found = (ListView) search.findViewById(R.id.listView);
        // The search answers asynchronously after each edit, so each query waits on the adapter
        // instead of asserting at once; "车" matches three shops in the city.
        type(search, R.id.condition_editText, "车");
        await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 3);
        // A query with no match must show noneData and hide the list.
        type(search, R.id.condition_editText, "株洲");
        await(() -> visible(search, R.id.noneData));
        assertFalse(visible(search, R.id.listView));
        type(search, R.id.condition_editText, "星光");
        await(() -> !visible(search, R.id.noneData) && found.getAdapter().getCount() == 1);
        assertEquals("星光洗车美容", rowText(found, 0, R.id.shopName));
        assertTrue(visible(search, R.id.listView));
        // Clearing returns to the empty state with the list hidden, so the name is typed again
        // before a row can be tapped.
        click(search, R.id.clear);
        assertTrue(visible(search, R.id.noneData) && !visible(search, R.id.listView));
        type(search, R.id.condition_editText, "星光");
        await(() -> visible(search, R.id.listView));
        // performItemClick with a null view still reaches the list's item listener; the single
        // match must open YmdDetailActivity with seller id "1".
        found.performItemClick(null, 0, 0);
        Intent shop = nextStarted();
        assertEquals(YmdDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("seller_id"));
    }

    @Test
    public void moreShopsListsTheCitysShopsAndOpensOne() {
        click(launch(BaseMainActivity.class), R.id.more_textView);
        YmdAllActivity all = launch(YmdAllActivity.class, nextStarted());
        ListView shops = (ListView) all.findViewById(R.id.listView);
        await(() -> shops.getAdapter() != null);
        assertEquals(4, shops.getAdapter().getCount());
        // Four shops are listed for the city; position 3, the last row, must open its detail
        // screen.
        shops.performItemClick(null, 3, 3);
        assertEquals(YmdDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void shopDetailShowsTheSellerAndItsServicesAndCallsAndNavigates() {
        // Only the coordinates are set here; the name, stars and services are expected from the
        // server for seller id 1, which is why the test waits for shopName.
        YmdVO ymd = new YmdVO();
        ymd.setLat("28.196");
        ymd.setLng("112.977");
        Intent intent = new Intent(app(), YmdDetailActivity.class);
        intent.putExtra("ymdVO", ymd);
        intent.putExtra("seller_id", "1");
        YmdDetailActivity detail = launch(YmdDetailActivity.class, intent);
        ExpandableListView services = (ExpandableListView) detail.findViewById(R.id.listView);
        await(() -> services.getExpandableListAdapter() != null && "星光洗车美容".equals(text(detail, R.id.shopName)));
        // The fifth star must come from icon_half_star, so the rating loaded for this seller ends
        // in a half star.
        assertEquals(R.drawable.icon_half_star, shadowOf(((android.widget.ImageView) detail.findViewById(R.id.star5)).getDrawable()).getCreatedFromResId());
        assertTrue(services.isGroupExpanded(0));
        int rows = services.getAdapter().getCount(); // three groups of one item each
        // An ExpandableListView's flat adapter counts group rows plus the children of expanded
        // groups, so 3 groups + 3 children = 6 means every group is open, not just group 0.
        assertEquals(6, rows);
        // Idling the main looper lets the pending layout run; then one child view per row proves
        // no row is scrolled out of view.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(rows, services.getChildCount());
        assertTrue(services.getChildAt(rows - 1).getBottom() <= services.getHeight()); // shown whole
        tap(services.getChildAt(rows - 1)); // the last item of the last group
        // The tapped item's name travels in the item_name extra of the ShopItemDetailActivity
        // intent.
        Intent item = nextStarted();
        assertEquals(ShopItemDetailActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("美容套餐", item.getStringExtra("item_name"));

        // Called directly with a null view, call must dial the loaded seller's phone as a tel:
        // URI.
        detail.call(null);
        assertEquals("tel:0731-84000001", nextStarted().getDataString());

        // Baidu Maps is not installed here, so choosing it only shows a toast.
        navigateWith(detail, "使用百度地图");
        awaitToast("您还没有安装百度地图");

        navigateWith(detail, "使用高德地图");
        assertTrue(nextStarted().getDataString().startsWith("market://"));

        // Once com.autonavi.minimap is installed, AMapUtils.openAMapNavi finds it, and its navi
        // URI carries the ymdVO's lat=28.196.
        install("com.autonavi.minimap");
        navigateWith(detail, "使用高德地图");
        Intent navigate = nextStarted();
        assertEquals("com.autonavi.minimap", navigate.getPackage());
        assertTrue(navigate.getDataString().contains("lat=28.196"));
    }

    @Test
    public void aShopThatHasNotLoadedIsNotCalledAndIsNavigatedToAsListed() {
        // Name, address and coordinates come from JSON, and the seller id 999 is one for which no
        // detail is expected to load.
        YmdVO ymd = new Gson().fromJson("{\"seller_name\":\"New Wash\",\"address\":\"1 Main Rd\",\"lat\":\"28.196\",\"lng\":\"112.977\"}", YmdVO.class);
        install("com.baidu.BaiduMap");
        Intent intent = new Intent(app(), YmdDetailActivity.class).putExtra("ymdVO", ymd).putExtra("seller_id", "999");
        YmdDetailActivity detail = launch(YmdDetailActivity.class, intent);
        detail.call(null);
        // With no loaded phone number, call must start nothing, so no started intent follows.
        assertNull(nextStarted());
        navigateWith(detail, "使用百度地图");
        Intent navigate = nextStarted();
        assertEquals("com.baidu.BaiduMap", navigate.getPackage());
        // Navigation falls back to the listed ymdVO, with name and address percent-encoded in the
        // URI: "New Wash" becomes New%20Wash.
        assertTrue(navigate.getDataString().contains("title=New%20Wash&content=1%20Main%20Rd"));
    }

    /** Opens the shop's navigation sheet and chooses the map app with the label. */
    private static void navigateWith(YmdDetailActivity detail, String choice) {
        detail.daohang(null);
        // The sheet's labels appear asynchronously, so the chosen label is awaited before it is
        // clicked.
        await(() -> hasText(detail, choice));
        clickText(detail, choice);
    }
}
