package com.galrirex.galrirex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brarero.broodon.login.LoginResultVO;
import com.brarero.broodon.login.UserUtil;
import com.brarero.broodon.util.MD5;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Runs the app under Robolectric against the replacement server, as a user of the phone would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text has its real size, as when the app starts
public abstract class AppTest {

    protected static StubServer server;
    private static final Random RANDOM = new Random();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @Before
    public void grantInstallPermissions() {
        // targetSdk 22: the manifest's permissions are granted at install
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (the server answers on Volley's threads). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper for the given wall-clock time, for what happens by the clock (animations, timeouts). */
    protected static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The user leaves the screen, and then the answers it still waits for come in. */
    protected static void leave(ActivityController<?> screen) {
        screen.pause().stop().destroy();
        runFor(2000);
    }

    /** Makes the phone have the app of the package installed. */
    protected static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app(), type));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Touches the view's middle through its window, as a finger does, so that whichever view takes the touch acts. */
    protected static void tap(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // a list acts once the press has shown
    }

    /** Clicks the shown view whose text is the given one, wherever the screen placed it. */
    protected static void clickText(Activity activity, String label) {
        clickText(activity.getWindow().getDecorView(), label);
    }

    protected static void clickText(View root, String label) {
        View found = findText(root, label);
        if (found == null) {
            throw new AssertionError("no " + label);
        }
        found.performClick();
    }

    protected static boolean hasText(Activity activity, String label) {
        return findText(activity.getWindow().getDecorView(), label) != null;
    }

    /** The first view of the type under the root, depth first. */
    protected static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View findText(View view, String label) {
        if (view instanceof TextView && view.isShown() && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Waits for the screen to start the next activity, and returns its intent. */
    protected static Intent awaitStarted() {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    protected static void awaitToast(String expected) {
        await(() -> expected.equals(toast()));
    }

    protected static String newPhone() {
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    protected static Map<String, String> params(String... keyValues) {
        Map<String, String> p = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            p.put(keyValues[i], keyValues[i + 1]);
        }
        return p;
    }

    protected static String md5(String text) {
        return new MD5().getMD5ofStr(text).toLowerCase();
    }

    /** A user registered on the server (with the SMS code it sent). */
    protected static void registerUser(String mp, String password) {
        server.call("ych.vcode.sms.get", params("mp", mp));
        server.call("ych.user.reg", params("mp", mp, "psw", md5(password), "vcode", server.lastSmsCode(mp)));
    }

    /** Registers a user and stores the login in the app as LoginActivity does; returns the session. */
    protected static String loggedInUser() {
        String mp = newPhone();
        registerUser(mp, "abc123");
        JsonObject login = server.call("ych.user.login", params("mp", mp, "psw", md5("abc123"))).getAsJsonObject("response");
        LoginResultVO vo = new LoginResultVO();
        vo.setSession_id(login.get("session_id").getAsString());
        vo.setUser_type(login.get("user_type").getAsString());
        vo.setUname(login.get("uname").getAsString());
        vo.setUser_id(login.get("user_id").getAsString());
        UserUtil.saveUser(app(), vo);
        return vo.getSession_id();
    }

    /** A fix from the phone's location device, as the AMap stand-in receives it. */
    protected static void giveLocationFix(double lat, double lng, String city) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        extras.putString("city", city);
        extras.putString("citycode", "0731");
        extras.putString("desc", city);
        fix.setExtras(extras);
        shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    /** Drags a pull-to-refresh view as a finger does (a positive distance pulls down), and lets it settle. */
    protected static void pull(View view, int distance) {
        View scrolled = ((PullToRefreshBase<?>) view).getRefreshableView();
        if (scrolled instanceof ScrollView) { // a fling to the end that is pulled first
            scrolled.scrollTo(0, distance < 0 ? ((ScrollView) scrolled).getChildAt(0).getHeight() : 0);
        }
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = distance > 0 ? 10 : view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y + distance * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y + distance, 0));
        runFor(600); // the library animates by the wall clock
    }

    /** The text of a view in the row that the list's adapter draws at the position. */
    protected static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The shop names of a shop list, in its order, each followed by a comma. */
    protected static String shopNames(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(rowText(list, i, R.id.shopName)).append(',');
        }
        return names.toString();
    }

    protected static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
