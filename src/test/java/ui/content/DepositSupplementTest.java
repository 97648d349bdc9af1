/*
 * Checks the deposit top-up screen for two users. One holds the basic 99 deposit, is offered the
 * 199 tier, and gets a confirm dialog. The other has no deposit and pays the chosen tier directly.
 * The wallet screen is opened first in every case, and each payment ends at the toast for a
 * missing WeChat install. Afterwards the test reads the server's user record to see what changed.
 */
package ui.content;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvenex.lybike.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import baseframe.core.custom.DepositRefundDialog;
import ui.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DepositSupplementTest extends AppTest {

    /** 钱包先载入 (缓存押金), 再打开补押金 */
    private DepositSupplementActivity open() {
        MyWalletActivity wallet = start(MyWalletActivity.class, new Intent());
        // A non-empty wallet text is the sign that the wallet's load, and with it the cached
        // deposit, has finished before the top-up screen starts.
        waitUntil(() -> !text(wallet, R.id.myWallet_writing_tv).isEmpty());
        DepositSupplementActivity supplement = start(DepositSupplementActivity.class, new Intent());
        // The explanation is filled only after the screen's data arrives, so the tier and title
        // asserts below would otherwise race it.
        waitUntil(() -> !text(supplement, R.id.depositSupplement_explain_textView).isEmpty());
        LinearLayout two = supplement.findViewById(R.id.depositSupplement_replace_selectMoneyTwo_linearLayout);
        assertEquals("¥199", ((TextView) two.getChildAt(0)).getText().toString());
        assertEquals("补押金，畅享骑行", text(supplement, R.id.depositSupplement_explainTitle_textView));
        return supplement;
    }

    @Test
    public void tiersShowAndTopUpRefundsThenStaysUnpaid() {
        login("13800000001");
        JsonObject user = server.state().userByPhone("13800000001");
        DepositSupplementActivity supplement = open();
        // The amount due is the chosen tier minus the current deposit, 199 − 99 = 100, and it is
        // printed as a floating-point value, hence "100.0".
        assertEquals("您当前押金为99元，如需升级为高级押金档位，则还需补交100.0元。", text(supplement, R.id.depositSupplement_explain_textView));
        // 选了支付宝: 充值键不做任何事
        click(supplement, R.id.depositSupplement_aliPay_relativeLayout);
        click(supplement, R.id.depositSupplement_reCharge_button);
        // Nothing new was shown, so the latest dialog is not a refund dialog.
        assertFalse(latestDialog() instanceof DepositRefundDialog);
        click(supplement, R.id.depositSupplement_weChatPay_relativeLayout);
        // This selects the second tier (¥199) before recharging with the WeChat payment option
        // picked.
        click(supplement, R.id.depositSupplement_replace_selectMoneyTwo_linearLayout);
        click(supplement, R.id.depositSupplement_reCharge_button);
        // Confirming the dialog runs the refund and then the payment. The payment stops at the
        // missing-WeChat toast, so the server shows cash at 2 while the deposit stays "99".
        latestDialog().findViewById(R.id.cancle_claim_dialog_confirm_btn).performClick();
        waitUntil(() -> "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, user.get("cash").getAsInt());
        assertEquals("99", user.get("deposit").getAsString());

        // 没交押金: 不退款, 直接支付所选档位
        ShadowToast.reset();
        login("13800000009");
        DepositSupplementActivity fresh = open();
        // With no deposit held, the explanation lists both tiers instead of stating a difference.
        assertTrue(text(fresh, R.id.depositSupplement_explain_textView).startsWith("押金分为两档：基础档押金为99元"));
        click(fresh, R.id.depositSupplement_reCharge_button);
        assertFalse(latestDialog() instanceof DepositRefundDialog);
        waitUntil(() -> "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        // This user's cash stays 0 because the payment never completes and no refund was run.
        assertEquals(0, server.state().userByPhone("13800000009").get("cash").getAsInt());
    }
}
