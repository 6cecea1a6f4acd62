/*
 * Sets the device state the app relies on before its own startup runs, so SysApplication's
 * onCreate begins with mounted storage and an empty screen stack.
 */
package com.tordalix.RYX;

import android.os.Environment;

import com.tordalix.RYX.taxi.ScreenManager;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * Robolectric's stand-in for SysApplication in every test (found by its name): the device has its SD card
 * mounted, as the app expects, and the screens of an earlier test are off the app's screen stack.
 */
public class TestSysApplication extends SysApplication {
    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ScreenManager.getScreenManager().popAllActivity();
        // The base startup runs last, so it already sees the mounted storage and the emptied stack
        // set just above.
        super.onCreate();
    }
}
