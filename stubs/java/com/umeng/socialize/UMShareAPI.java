// Stand-in for Umeng share SDK com.umeng.socialize.UMShareAPI. Sign-in through a platform needs its
// app, and none is installed here: getPlatformInfo answers onStart, then onError with Umeng's
// "not installed" error, on the main looper. No platform screen is ever open, so onActivityResult
// has nothing to hand on.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    static Throwable notInstalled() {
        return new Throwable("错误码：2008 错误信息：没有安装应用");
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 2: UMAuthListener.ACTION_GET_PROFILE
                listener.onError(platform, 2, notInstalled());
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
