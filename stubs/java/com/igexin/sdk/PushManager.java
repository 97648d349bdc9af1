// Stand-in for Getui push SDK 2.x com.igexin.sdk.PushManager: no push server can be reached here.
// initialize starts the app's push service; the client id is "" until initialize has run, then a
// stable id generated from the package and the device's ANDROID_ID (32 hex digits, like Getui's).
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private boolean initialized;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public <T extends Service> void initialize(Context context, Class<T> serviceClass) {
        initialized = true;
        context.startService(new Intent(context, serviceClass));
    }

    public String getClientid(Context context) {
        return initialized ? clientId(context) : "";
    }

    static String clientId(Context context) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((context.getPackageName() + "/" + device).getBytes()).toString().replace("-", "");
    }
}
