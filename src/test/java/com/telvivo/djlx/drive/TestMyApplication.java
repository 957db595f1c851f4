package com.telvivo.djlx.drive;

import com.telvivo.host.StartApp;

/**
 * Robolectric takes this class in place of MyApplication in every test: the backend stand-in is
 * started, and the app pointed at it, before the application reads its backend setting.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        try {
            StartApp.startBackend();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
