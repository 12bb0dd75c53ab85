package com.taldeno;

import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;

/**
 * The app as Robolectric hosts it (robolectric.properties names it): Robolectric does not create the
 * manifest's content providers at start as a device does, so the startup provider that initialises
 * WorkManager is created here, before the application's own onCreate, in the device's order.
 */
public class TestTaldeNoApplication extends TaldeNoApplication {
    @Override
    public void onCreate() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.taldeno.androidx-startup");
        super.onCreate();
    }
}
