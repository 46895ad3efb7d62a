// Stand-in for the phone: starts the replacement server, then runs the app under Robolectric the way
// a launcher would (the MAIN/LAUNCHER activity, window focus, the first-run guide, the main screen),
// prints the texts the main screen shows and writes a screenshot to target/start.png.
// Run: mvn -q test-compile exec:exec
package com.galrirex.galrirex.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarero.broodon.welcome.WelcomeActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

public class StartApp {

    public static void main(String[] args) throws Exception {
        StubServer.start();
        Result result = new JUnitCore().run(Request.method(Phone.class, "run"));
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Phone {

        @Test
        public void run() throws Exception {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            screen.onWindowFocusChanged(true);
            screen = follow(screen);
            System.out.println("opened " + screen.getClass().getSimpleName());
            if (!screen.getClass().getSimpleName().equals("BaseMainActivity")) {
                screen.findViewById(com.galrirex.galrirex.R.id.lead_enter).performClick();
                screen = follow(screen);
                System.out.println("opened " + screen.getClass().getSimpleName());
            }
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(28.2);
            fix.setLongitude(112.95);
            Bundle extras = new Bundle();
            extras.putString("city", "长沙市");
            fix.setExtras(extras);
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(30);
            }
            View root = screen.getWindow().getDecorView();
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/start.png");
        }

        /** Lets the screen's delays pass and opens the activity it starts. */
        private static Activity follow(Activity from) throws Exception {
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null) {
                return from;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        }

        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
