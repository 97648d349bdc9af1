/*
 * Drives the recharge screen under Robolectric against the test server. A signed-in user waits for
 * the three amount rows, picks the second (20元) and presses pay; this ends in the no-WeChat toast,
 * and the server balance then reads 20.0. A second user whose server-side token no longer matches
 * the one on the phone gets the session-expired HUD and a disabled pay button.
 */
package ui.content;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvenex.lybike.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ui.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class RechargeTest extends AppTest {

    @Test
    public void amountsLoadAndPaymentStaysUnpaid() {
        login("13800000001");
        RechargeActivity recharge = start(RechargeActivity.class, new Intent());
        LinearLayout amounts = recharge.findViewById(R.id.recharge_money_linearLayout);
        // The amount rows load asynchronously, so the child count is polled before any row is read
        // or clicked.
        waitUntil(() -> amounts.getChildCount() == 3);
        assertEquals("20元", ((TextView) amounts.getChildAt(1)).getText().toString());
        amounts.getChildAt(1).performClick();
        click(recharge, R.id.recharge_pay_button);
        waitUntil(() -> "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20.0, server.state().userByPhone("13800000001").get("balance").getAsDouble(), 0);

        // 登录已在别处失效: 没有金额, 不能充值
        login("13800000009");
        // Overwriting the server's token after login leaves the phone's stored token stale, so the
        // screen's first request is refused.
        server.state().userByPhone("13800000009").addProperty("token", "other");
        RechargeActivity stale = start(RechargeActivity.class, new Intent());
        waitUntil(() -> "登录已失效，请重新登录".equals(hud()));
        assertFalse(stale.findViewById(R.id.recharge_pay_button).isEnabled());
    }
}
