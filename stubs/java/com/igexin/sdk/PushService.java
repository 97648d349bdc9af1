// Stand-in for Getui push SDK 2.x com.igexin.sdk.PushService, the push channel's service. It talks
// to the app as Getui 2.x does, by broadcasts to the app's own package with the action
// "com.igexin.sdk.action.<PUSH_APPID>" (PUSH_APPID: meta-data of the application in the manifest):
//  - once created: "action" 10002 with "clientid";
//  - for each message: "action" 10001 with "appid", "payload" (bytes), "taskid", "messageid".
// A message arrives as an Intent started to this service carrying "payload" (byte[]) and
// optionally "taskid" and "messageid": that is how a test, playing the push server, sends one.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        Bundle bundle = new Bundle();
        bundle.putInt("action", 10002);
        bundle.putString("clientid", PushManager.clientId(this));
        send(bundle);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("payload")) {
            Bundle bundle = new Bundle(intent.getExtras());
            bundle.putInt("action", 10001);
            bundle.putString("appid", appId());
            send(bundle);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void send(Bundle bundle) {
        Intent intent = new Intent("com.igexin.sdk.action." + appId());
        intent.setPackage(getPackageName());
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    private String appId() {
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? "" : metaData.getString("PUSH_APPID", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
