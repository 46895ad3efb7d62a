/*
 * Exercises LocationActivity, the city picker. It covers the list ordered by pinyin with a header
 * row for the located city, the letter bar with its overlay window, the search box, and the result
 * handed back to the home screen. openCities builds the screen through a controller, so that a
 * test can destroy it, and waits for the eight rows. overlay() looks for the letter overlay among
 * the window manager's roots as a visible TextView root.
 */
package com.galrirex.galrirex.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brarero.broodon.talk.BaseMainActivity;
import com.brarero.util.DivisionVO;
import com.galrirex.galrirex.AppTest;
import com.galrirex.galrirex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CityChoiceTest extends AppTest {

    private static ActivityController<LocationActivity> openCities(Intent request) {
        ActivityController<LocationActivity> controller = Robolectric.buildActivity(LocationActivity.class, request).setup();
        ListView cities = (ListView) controller.get().findViewById(R.id.list_view);
        // There are eight rows: the located-city header at position 0 and then seven cities.
        await(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 8);
        return controller;
    }

    private static TextView overlay() {
        // The overlay is a root of its own rather than a view in the activity, so every root the
        // window manager holds is searched.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
                return (TextView) root;
            }
        }
        // A null result means no overlay is visible, which is the state the first test expects
        // after destroy.
        return null;
    }

    @Test
    public void citiesAreListedByPinyinAndTheLetterBarAndSearchFindThem() {
        ActivityController<LocationActivity> controller = openCities(new Intent(app(), LocationActivity.class));
        LocationActivity location = controller.get();
        ListView cities = (ListView) location.findViewById(R.id.list_view);
        StringBuilder names = new StringBuilder();
        // The loop starts at 1 to skip the header row.
        for (int i = 1; i < 8; i++) {
            names.append(rowText(cities, i, R.id.name)).append(',');
        }
        assertEquals("安庆市,北京市,长沙市,广州市,深圳市,湘潭市,株洲市,", names.toString());
        // Row 3, 長沙市's row, is the only C city, so its alpha header shows C.
        assertEquals("C", rowText(cities, 3, R.id.alpha));

        View letters = location.findViewById(R.id.MyLetterListView01);
        // With 28 equal slots, y = height × 7.5 / 28 lands in the middle of slot 7; for a height
        // of 560, y is 150, inside slot 140 to 160.
        float y = letters.getHeight() * 7.5f / 28; // the eighth letter, G
        letters.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        // The overlay text is read with no looper idle in between, so the touch sets it right
        // away.
        assertEquals("G", overlay().getText().toString());

        // The search also matches pinyin, and "zhu" matches a single city.
        type(location, R.id.cityNameEditText, "zhu");
        ListView found = (ListView) location.findViewById(R.id.search_list_view);
        assertTrue(found.isShown());
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("株洲市", rowText(found, 0, android.R.id.text1));
        type(location, R.id.cityNameEditText, "长沙");
        assertEquals("长沙市", rowText(found, 0, android.R.id.text1));
        // Clearing the search empties the box and hides the result list.
        click(location, R.id.clear);
        assertFalse(found.isShown());
        assertEquals("", text(location, R.id.cityNameEditText));

        giveLocationFix(28.2, 112.95, "长沙市");
        // The header shows the located city's name without its last character, 长沙 for 长沙市.
        await(() -> "长沙".equals(rowText(cities, 0, R.id.city_name)));
        // The header row is drawn fresh through the adapter and its button is clicked directly,
        // which reaches the button's own listener.
        Button located = (Button) cities.getAdapter().getView(0, null, cities).findViewById(R.id.city_name);
        located.performClick();
        // Picking a city finishes the screen with a result that carries a DivisionVO.
        await(location::isFinishing);
        DivisionVO chosen = (DivisionVO) shadowOf(location).getResultIntent().getSerializableExtra("divisionVO");
        assertEquals("430100", chosen.getCode());
        controller.destroy();
        // Destroying the screen must remove its overlay window, so the looper runs until it is
        // gone.
        await(() -> overlay() == null);
    }

    @Test
    public void aFixThatComesBeforeTheCityListIsShownInItsHeader() {
        // Only create() runs before the location arrives, so the update comes before start, resume
        // and the city list.
        ActivityController<LocationActivity> controller = Robolectric.buildActivity(LocationActivity.class, new Intent(app(), LocationActivity.class)).create();
        giveLocationFix(28.2, 112.95, "长沙市");
        // These are the remaining steps of setup(), run by hand after the location.
        controller.start().postCreate(null).resume().visible();
        ListView cities = (ListView) controller.get().findViewById(R.id.list_view);
        await(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 8);
        // The early location is still shown in the header once the list has arrived.
        assertEquals("长沙", rowText(cities, 0, R.id.city_name));
        controller.destroy();
    }

    @Test
    public void aPickedCityBecomesTheHomeCityAndItsShopsAreListed() {
        BaseMainActivity main = launch(BaseMainActivity.class);
        click(main, R.id.location_layout);
        // The started intent serves as the picker's intent and later as the request key for
        // receiveResult, so the result is matched to its request.
        Intent request = nextStarted();
        LocationActivity location = openCities(request).get();
        type(location, R.id.cityNameEditText, "zhuzhou");
        ((ListView) location.findViewById(R.id.search_list_view)).performItemClick(null, 0, 0);
        // Picking from the search list finishes the picker with no waiting.
        assertTrue(location.isFinishing());

        // Robolectric does not pass results between activities by itself, so the picker's result
        // is delivered to the home screen by hand.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(location).getResultIntent());
        assertEquals("株洲市", text(main, R.id.location_textView));
        // The chosen city's code is saved under city_code in the YCH preferences.
        assertEquals("430200", app().getSharedPreferences("YCH", Context.MODE_PRIVATE).getString("city_code", ""));
        ListView shops = (ListView) main.findViewById(R.id.listView);
        await(() -> shops.getAdapter() != null && shops.getAdapter().getCount() > 0);
        // The chosen city is expected to have exactly one shop.
        assertEquals(1, shops.getAdapter().getCount());
        assertEquals("株洲车立方", rowText(shops, 0, R.id.shopName));
    }
}
