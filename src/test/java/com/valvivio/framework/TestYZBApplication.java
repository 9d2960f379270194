package com.valvivio.framework;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric host set-up: the host has no native library dir for SoLoader, so its test mode is
 * turned on before the app's own onCreate runs (robolectric.properties names this class).
 */
public class TestYZBApplication extends YZBApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
