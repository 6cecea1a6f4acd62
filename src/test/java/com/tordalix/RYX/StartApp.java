/*
 * The run delivers a location fix before the first screen, so screens that use location already
 * have one. Each later screen is reached through follow, which takes the intent the current screen
 * started and builds that class. show measures and lays out the decor view at a fixed 480 by 800,
 * prints the visible texts depth-first, and draws the view into a bitmap. The bitmap is written as
 * a PNG numbered by shot, so the files sort in the order they were taken. NATIVE graphics mode
 * makes the drawing produce real pixels.
 */
package com.tordalix.RYX;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.Members;
import standin.StandInServer;

/**
 * The start command (see README): launches the manifest's launcher activity as the host does, follows the screens
 * the app opens (guide, login with an SMS code from the stand-in server, main menu), prints each screen's activity
 * and texts, and writes a PNG of it to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Incremented before use in show, so the first file is numbered 01.
     */
    private int shot = 0;

    @Test
    public void start() throws Exception {
        StandInServer.start();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.6586);
        fix.setLongitude(104.0648);
        fix.setAccuracy(30);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        Activity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        show(load);
        // Advances 2.5 s of looper time so the splash screen's delayed step can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Activity guide = follow(load);
        ViewGroup pages = guide.findViewById(R.id.guidePages);
        // Clicks every guide page that has a click listener; whichever page opens the next screen
        // leaves an intent for follow to pick up.
        for (int i = 0; i < pages.getChildCount(); i++)
            if (pages.getChildAt(i).hasOnClickListeners())
                pages.getChildAt(i).performClick();
        Login login = (Login) follow(guide);
        String phone = "13900000000";
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        login.findViewById(R.id.tv_dynamic_pwd).performClick();
        // The login screen asks the server for a code, and Members.CODES holds it once it is
        // issued, so it is copied into the password field.
        TestSupport.waitUntil(() -> Members.CODES.containsKey(phone));
        ((EditText) login.findViewById(R.id.edit_pwd)).setText(Members.CODES.get(phone));
        show(login);
        login.findViewById(R.id.tv_login).performClick();
        Activity main = follow(login);
        // Waits for the weather text so the last screenshot shows it filled.
        TestSupport.waitUntil(() -> ((TextView) main.findViewById(R.id.text_weather)).getText().length() > 0);
        show(main);
    }

    /** Waits for the screen that an activity opens, starts it as the host would, and shows it. */
    private Activity follow(Activity from) throws Exception {
        // peekNextStartedActivity leaves the intent in place; getNextStartedActivity then removes
        // it.
        TestSupport.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity next = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show(next);
        return next;
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Exact measure specs force the size to match the 480 by 800 bitmap, whatever
        // Robolectric's default window is.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The third screen, Login for example, is written as 03-Login.png.
        File png = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   " + png.getPath());
    }

    private static void collect(View v, StringBuilder texts) {
        // INVISIBLE and GONE views are both skipped, together with all their children.
        if (v.getVisibility() != View.VISIBLE)
            return;
        // Buttons extend TextView, so their labels are collected as well.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            texts.append(" [").append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), texts);
    }
}
