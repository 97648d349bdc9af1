/*
 * Checks the deposit-refund screen against the test server. A refund is first requested through
 * the user service, so the screen opens with a three-step progress timeline. Pressing cancel
 * reverts the request on the server and closes the screen. A second user with no refund in
 * progress only gets the failure message.
 */
package ui.content;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvenex.lybike.R;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicBoolean;

import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;
import ui.AppTest;
import ui.modes.BaseData;
import ui.modes.UserLoginInfo;

import static org.junit.Assert.assertEquals;

public class DepositRefundTest extends AppTest {

    @Test
    public void refundTimelineAndCancel() {
        UserLoginInfo login = login("13800000001");
        JsonObject user = server.state().userByPhone("13800000001");
        // 已在钱包里申请退押金
        AtomicBoolean asked = new AtomicBoolean();
        // The callback only raises the flag on success and swallows errors, so a failed request
        // shows up as the wait below never being met rather than as a thrown error.
        UserServiceImpl.getInstance().depositRefund(login.getUserid(), 3, login.getToken(), new ServerResponse<BaseData>() {
            public void onNext(BaseData data) { asked.set(true); }
            public void onError(Throwable e) { }
        });
        // The screen must open only after the server has recorded the request, or it would load
        // with no refund to draw a timeline for.
        waitUntil(asked::get);
        DepositRefundActivity refund = start(DepositRefundActivity.class, new Intent());
        LinearLayout steps = refund.findViewById(R.id.depositRefund_progress_linear);
        // Timeline rows are added after the screen's own request returns, so the test waits for
        // all three instead of reading them at once.
        waitUntil(() -> steps.getChildCount() == 3);
        // Each step row is a LinearLayout whose third child (index 2) holds the step title; row 0
        // is the submission step.
        assertEquals("提交退款申请", ((TextView) ((LinearLayout) steps.getChildAt(0)).getChildAt(2)).getText().toString());
        click(refund, R.id.depositRefund_cancle_button);
        waitUntil(() -> "取消退款成功！".equals(hud()));
        // The user object is the server's live record, so this reads the cash value the cancel
        // left behind, after the success HUD has appeared.
        assertEquals(1, user.get("cash").getAsInt());
        waitUntil(refund::isFinishing);

        // 没有进行中的退款: 取消失败, 界面不关
        login("13800000009");
        DepositRefundActivity none = start(DepositRefundActivity.class, new Intent());
        click(none, R.id.depositRefund_cancle_button);
        waitUntil(() -> "取消退款失败！".equals(hud()));
    }
}
