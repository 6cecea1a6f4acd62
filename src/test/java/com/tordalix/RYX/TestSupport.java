/*
 * Provides the setup and waiting the tests share. setUp starts the server and copies the three
 * database files from the directory named by the db.dir system property into the app's database
 * paths. waitUntil drives the main looper until a condition holds or ten seconds pass.
 */
package com.tordalix.RYX;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** What the tests share: the stand-in server, the bundled databases, and waiting for the app's background work. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stand-in server (once per JVM) and puts the bundled databases where LoadActivity would. */
    public static void setUp(Context context) throws Exception {
        StandInServer.start();
        // REPLACE_EXISTING lets every test start again from the copied files, discarding rows
        // earlier tests wrote.
        for (String name : new String[] {"config.db", "gps.db", "road.db"}) {
            File target = context.getDatabasePath(name);
            // The databases directory may not exist yet in a fresh Robolectric application.
            target.getParentFile().mkdirs();
            Files.copy(new File(System.getProperty("db.dir"), name).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Runs the main looper until the condition holds (background tasks post their results there); fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before each check delivers results posted from background threads. The
            // condition is always checked once more after the deadline passes, before the timeout
            // is thrown.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            try {
                // The 20 ms sleep gives background threads time to post their work before the next
                // idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
