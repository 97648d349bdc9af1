/*
 * Bridges H5 calls into BaseWebViewActivity. Methods marked @JavascriptInterface are called on a
 * WebView background thread, not the UI thread. So each method wraps its work in runOnUiThread,
 * and the page's method of the same name runs where views may be touched. The parameters are final
 * because the anonymous Runnable captures them. sweepLock is the one method that does more than
 * forward: it records the scan source before opening the scan page.
 */
package baseframe.base;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import base.component.GApplication;
import ui.content.BaseWebViewActivity;
import ui.content.SweepLockActivity;

/**
 * BaseWebViewActivity 注册为 "back" 的 JS 接口: H5 页面调用的方法在 UI 线程上交给页面自己的同名方法, 扫码则打开扫码页.
 */
public class MyJavascriptInterface {
    /**
     * This is the page that registered this bridge. Every call is forwarded to it, so it must stay
     * the same activity for as long as the WebView can call in.
     */
    private BaseWebViewActivity activity;

    public MyJavascriptInterface(BaseWebViewActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void goWXPay(final String businesskey, final String paymenScence, final String actual_money, final String discount) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.goWXPay(businesskey, paymenScence, actual_money, discount);
            }
        });
    }

    @JavascriptInterface
    public void yearCardPay(final String typeId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.yearCardPay(typeId);
            }
        });
    }

    @JavascriptInterface
    public void balancePay(final int type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.balancePay(type);
            }
        });
    }

    @JavascriptInterface
    public void cashPay(final int type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.cashPay(type);
            }
        });
    }

    @JavascriptInterface
    public void showShareDialog(final String title, final String subTitle, final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showShareDialog(title, subTitle, url);
            }
        });
    }

    @JavascriptInterface
    public void errorLogin() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.errorLogin();
            }
        });
    }

    @JavascriptInterface
    public void callPhone(final String phoneNumber) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.callPhone(phoneNumber);
            }
        });
    }

    /**
     * 页面扫码开锁: 扫码结果由 onActivityResult(0), 手动输入的车号由 onRestart 交回页面.
     */
    @JavascriptInterface
    public void sweepLock() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The source is set before the scan page starts, so that page can already read "2"
                // and know the request came from H5 rather than the home page.
                GApplication.UNLOCK_ORDER = "2";
                // Request code 0 is the code the page's onActivityResult checks for the scan
                // result.
                activity.startActivityForResult(new Intent(activity, SweepLockActivity.class), 0);
            }
        });
    }
}
