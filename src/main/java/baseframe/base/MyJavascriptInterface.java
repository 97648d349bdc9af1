package baseframe.base;

import android.webkit.JavascriptInterface;

import ui.content.BaseWebViewActivity;

/**
 * BaseWebViewActivity 注册为 "back" 的 JS 接口: H5 页面调用的方法在 UI 线程上交给页面自己的同名方法.
 */
public class MyJavascriptInterface {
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
}
