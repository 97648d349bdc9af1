/*
 * Opens the wallet web page in the app's web view and calls each payment method of the page's
 * "back" JavaScript interface directly. Without WeChat installed, each one ends in a toast and the
 * page is never sent moneys(). The stored balance and deposit stay unchanged, and a token
 * invalidated on the server makes the deposit payment end with the expired-login message.
 */
package ui.content;

import android.content.Intent;

import com.tencent.smtt.sdk.WebView;
import com.zenvenex.lybike.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import baseframe.base.MyJavascriptInterface;
import baseframe.manager.ActivityManager;
import ui.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class BaseWebViewPayTest extends AppTest {
    /**
     * Shadow of the page opened last by open(); unpaid() reads the URL it loaded last.
     */
    private ShadowWebView page;

    /** 打开 H5 钱包页, 返回页面的 "back" 接口 */
    private MyJavascriptInterface open() {
        Intent intent = new Intent(ActivityManager.BASE_WEBVIEW_ACTIVITY).putExtra("pageUrl", "/original-ROOT/liaoyuannew/wallet.html");
        BaseWebViewActivity web = start(BaseWebViewActivity.class, intent);
        // The SDK view wraps a platform WebView; getView() exposes it so the Robolectric shadow
        // can return the registered interfaces.
        page = shadowOf((android.webkit.WebView) ((WebView) web.findViewById(R.id.base_webview)).getView());
        return (MyJavascriptInterface) page.getJavascriptInterface("back");
    }

    /** 微信未安装: 提示, 页面不会收到 moneys() */
    private void unpaid(Runnable pay, String toast) {
        ShadowToast.reset();
        pay.run();
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals("javascript:moneys()", page.getLastLoadedUrl());
    }

    @Test
    public void pagePaymentsReachWeChatAndStayUnpaid() {
        login("13800000001");
        MyJavascriptInterface back = open();
        unpaid(() -> back.goWXPay("B1", "1", "9.90", "0"), "未安装微信或微信版本过低！");
        unpaid(() -> back.yearCardPay("1"), "您还没有安装微信");
        unpaid(() -> back.balancePay(2), "您还没有安装微信");
        // The balance is still 20.0 after the three attempts.
        assertEquals(20.0, server.state().userByPhone("13800000001").get("balance").getAsDouble(), 0);

        login("13800000009");
        MyJavascriptInterface fresh = open();
        unpaid(() -> fresh.cashPay(1), "您还没有安装微信");
        // The deposit stays 0 for a user who never paid one.
        assertEquals(0, server.state().userByPhone("13800000009").get("cash").getAsInt());
        // 登录已在别处失效: 押金支付取不到预支付参数
        server.state().userByPhone("13800000009").addProperty("token", "other");
        fresh.cashPay(1);
        waitUntil(() -> "登录已失效，请重新登录".equals(hud()));
    }
}
