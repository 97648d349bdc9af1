/*
 * Base class for the app's screens. It registers the activity with ActivityManager and listens for
 * connectivity broadcasts for its whole life. It also wraps DialogHelper for loading boxes and
 * toasts. onCreate and onDestroy pair the registration and removal, so subclasses that override
 * them must call super.
 */
package baseframe.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import baseframe.manager.ActivityManager;
import baseframe.tools.DialogHelper;

/**
 * 所有界面的基类: 加载框和提示 (DialogHelper), 网络状态变化时调用 noNet/haveNet.
 */
public class BaseActivity extends AppCompatActivity {
    protected Activity activity;
    protected Context context;
    protected volatile boolean isDestroy;
    /**
     * This holds the runtime class name, so each subclass logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();
    // 上次的网络状态; 开始时按有网算, 所以进入界面时有网不会调用 haveNet
    private boolean netConnected = true;

    /**
     * The receiver compares each broadcast with the last known state and calls back only on a
     * change. For example, online to offline calls noNet once, and further offline broadcasts call
     * nothing until the network returns.
     */
    private final BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            boolean connected = info != null && info.isConnected();
            if (connected != netConnected) {
                netConnected = connected;
                if (connected) {
                    haveNet();
                } else {
                    noNet();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        // From this point ActivityManager tracks the screen, until close in onDestroy.
        ActivityManager.get_instance().open(this);
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        // The flag is set first, so work that finishes during or after teardown can check
        // isDestroy before touching views.
        isDestroy = true;
        // This unregisters the receiver registered in onCreate. Without it, the destroyed activity
        // would leak and keep getting callbacks.
        unregisterReceiver(netReceiver);
        ActivityManager.get_instance().close(this);
        super.onDestroy();
    }

    /**
     * 没有网络.
     */
    public void noNet() {
    }

    /**
     * 网络恢复.
     */
    public void haveNet() {
    }

    /**
     * 已显示时只换文字.
     */
    public void showLoading(String msg) {
        DialogHelper.getInstance(this).show(msg, false);
    }

    /**
     * 可在任意线程调用.
     */
    public void hideLoading() {
        DialogHelper.getInstance(this).hide();
    }

    /**
     * 可在任意线程调用.
     */
    public void showToast(final String msg) {
        // DialogHelper is reached on the UI thread here, so background callbacks may call this
        // directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.getInstance(BaseActivity.this).Toast(msg);
            }
        });
    }

    public void showToastErr(Throwable e) {
        DialogHelper.getInstance(this).show(e, this);
    }

    /**
     * 换掉正在显示的加载框的文字.
     */
    public void setContent(String msg) {
        DialogHelper.getInstance(this).setContent(msg);
    }

    /**
     * 打开界面, 当前界面不关闭.
     */
    public void goActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * The result comes back in onRequestPermissionsResult with the same requestCode.
     */
    public void requestPermission(int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }
}
