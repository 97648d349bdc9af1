/*
 * Checks the screens that pay the deposit and the card during registration. Each payment tries
 * WeChat and ends at the not-installed toast. The server's user records, read through
 * server.state(), must stay unpaid afterwards. A session whose token was changed on the server
 * must show the server's expired-login message instead of reaching payment.
 */
package ui.content;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvenex.lybike.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ui.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Paying the deposit and the registration steps; WeChat is not installed here (WXPay code 1). */
public class DepositTest extends AppTest {

    private static PayDepositActivity depositScreen() {
        // The screen is only handed back once the first tier label reads ￥99, meaning the tier
        // data has loaded and a recharge click acts on it.
        PayDepositActivity screen = start(PayDepositActivity.class, new Intent());
        LinearLayout tier = screen.findViewById(R.id.perfectinformation_replace_selectMoneyOne_linearLayout);
        waitUntil(() -> "￥99".equals(((TextView) tier.getChildAt(0)).getText().toString()));
        return screen;
    }

    /** Waits for toast number shown + 1 and returns it. */
    private static String nextToast(int shown) {
        // Comparing against a count already seen, rather than the latest text, keeps an earlier
        // toast with the same message from satisfying the wait.
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void wechatPayAnswersUnpaidAndNothingIsPaid() {
        // users is keyed by user id, and the returned object is the live server record that the
        // asserts below read.
        JsonObject user = server.state().users.get(login("13900000003").getUserid());
        PayDepositActivity screen = depositScreen();
        click(screen, R.id.perfectinformation_recharge_button);
        // The payment attempt produces the first toast, cash stays 0, and no other screen is
        // started.
        assertEquals(screen.getString(R.string.not_wechat_txt), nextToast(0));
        assertEquals(0, user.get("cash").getAsInt());
        assertNull(nextScreen(screen));

        // a session since replaced on the server: the server's message is shown
        server.state().users.get(login("13900000004").getUserid()).addProperty("token", "signed-in-elsewhere");
        screen = depositScreen();
        click(screen, R.id.perfectinformation_recharge_button);
        // Because the server's token no longer matches the client's, the request is answered with
        // the expired-login message in a dialog and HUD.
        waitUntil(() -> latestDialog().isShowing() && "登录已失效，请重新登录".equals(hud()));
        // Toasts were not reset, so a count of 1 means only the first part's toast exists: this
        // payment never got as far as WeChat.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void registrationStepsWorkWhenStarted() {
        JsonObject user = server.state().users.get(login("13900000005").getUserid());
        RegisterStepPayDepositActivity step = start(RegisterStepPayDepositActivity.class, new Intent());
        // The amounts are read from the window's decor view and are formatted with two decimals
        // and a unit; the test waits because they arrive from the server.
        waitUntil(() -> "99.00 元".equals(text(step.getWindow().getDecorView(), R.id.step_pay_deposit_money_tv)));
        assertEquals("30.00 元", text(step.getWindow().getDecorView(), R.id.step_pay_deposit_card_price_tv));
        click(step, R.id.step_pay_deposit_pay_button);
        assertEquals(step.getString(R.string.not_wechat_txt), nextToast(0));
        click(step, R.id.step_pay_deposit_pay_card_button);
        // The card button makes a second payment attempt, so this waits for toast number two.
        assertEquals(step.getString(R.string.not_wechat_txt), nextToast(1));
        assertEquals(0, user.get("cash").getAsInt());
        // Neither the deposit nor the card is recorded as paid on the server, and the step screen
        // stays open.
        assertEquals("0", user.get("cashCardState").getAsString());
        assertFalse(step.isFinishing());

        RegisterSuccessfulActivity done = start(RegisterSuccessfulActivity.class, new Intent());
        click(done, R.id.registerSuccessful_immediateUse_button);
        // The immediate-use button only has to close the success screen.
        assertTrue(done.isFinishing());
    }
}
