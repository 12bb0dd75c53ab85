package com.taldeno;

import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The app as Robolectric hosts it (robolectric.properties names it): Robolectric does not create the
 * manifest's content providers at start as a device does, so the startup provider that initialises
 * WorkManager is created here, before the application's own onCreate, in the device's order.
 * External storage is one folder for the whole run, as on a device: the app's storage paths and
 * FileProvider's roots are fixed once per process.
 */
public class TestTaldeNoApplication extends TaldeNoApplication {
    private static File externalStorage;

    @Override
    public void onCreate() {
        try {
            if (externalStorage == null)
                externalStorage = Files.createTempDirectory("taldeno-sdcard").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ShadowEnvironment.setExternalStorageDirectory(externalStorage.toPath());
        Robolectric.setupContentProvider(InitializationProvider.class, "com.taldeno.androidx-startup");
        super.onCreate();
    }
}
