/*
 * Checks the wallet screen across deposit and balance states by editing the test server's user
 * records before opening or restarting the activity. The cases are a user with a negative balance
 * that is later topped up, a user holding a half-year card, a user who has paid no deposit, and
 * that same user with a deposit whose wallet answer fails. Each case asserts what the deposit
 * button shows and which screen or dialog a tap leads to.
 */
package ui.content;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.zenvenex.lybike.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ui.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class MyWalletTest extends AppTest {
    /**
     * Kept in a field so the test can drive the lifecycle of the most recently opened wallet
     * through pause, stop, restart and resume.
     */
    private ActivityController<MyWalletActivity> controller;

    /**
     * Builds and fully sets up a new activity, then waits until the explanatory text view is
     * filled, which marks the end of loading. It replaces the controller, so earlier wallets can
     * no longer be restarted through it.
     */
    private MyWalletActivity open() {
        controller = Robolectric.buildActivity(MyWalletActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class)).setup();
        waitUntil(() -> !text(controller.get(), R.id.myWallet_writing_tv).isEmpty());
        return controller.get();
    }

    /**
     * Class name of the intent the wallet launched last. It throws if that intent carries no
     * component.
     */
    private static String screen(MyWalletActivity wallet) {
        return nextScreen(wallet).getComponent().getClassName();
    }

    @Test
    public void walletByDepositState() {
        login("13800000001");
        JsonObject user = server.state().userByPhone("13800000001");
        // The negative balance is set before opening, so the first load shows the minus figure and
        // the refund is refused later.
        user.addProperty("balance", -1.0);
        MyWalletActivity wallet = open();
        assertEquals("-1.00 元", text(wallet, R.id.myWallet_balance_text_new));
        assertEquals("已交", text(wallet, R.id.myWallet_cashState_text_new));
        // 现金卡: 微信未安装, 没有买成
        click(wallet, R.id.myWallet_cash_card_button);
        waitUntil(() -> "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        // The card state stays at zero because the purchase stopped at the payment-app check.
        assertEquals("0", user.get("cashCardState").getAsString());
        click(wallet, R.id.myWallet_recharge_button_new);
        // Recharge opens its screen directly, with no dialog in front of it.
        assertEquals(RechargeActivity.class.getName(), screen(wallet));
        click(wallet, R.id.myWallet_applyCard_linear);
        Intent card = nextScreen(wallet);
        // A user without a card gets no remaining-days extra on the card screen, only the price.
        assertNull(card.getStringExtra("days_key"));
        assertEquals("60", card.getStringExtra("cardPrice"));
        // 余额为负时不能退押金
        click(wallet, R.id.myWallet_cash_button_new);
        latestDialog().findViewById(R.id.cancle_claim_dialog_confirm_btn).performClick();
        assertEquals("请先把余额充值为正，再进行押金退款", hud());
        // 充值回来 (onRestart 重新载入) 后退押金
        user.addProperty("balance", 20.0);
        // The same activity is restarted rather than a new one opened. The new balance appears
        // only if the restart triggers a reload.
        controller.pause().stop().restart().resume();
        waitUntil(() -> "20.00 元".equals(text(wallet, R.id.myWallet_balance_text_new)));
        click(wallet, R.id.myWallet_cash_button_new);
        latestDialog().findViewById(R.id.cancle_claim_dialog_confirm_btn).performClick();
        waitUntil(() -> "查看进度".equals(text(wallet, R.id.myWallet_cash_button_new)));
        // The refund request sets the server's deposit state to 2. The button then shows the
        // progress link, which leads to the refund screen.
        assertEquals(2, user.get("cash").getAsInt());
        click(wallet, R.id.myWallet_cash_button_new);
        assertEquals(DepositRefundActivity.class.getName(), screen(wallet));

        // 半年卡用户不能退押金, 卡页面带上剩余天数
        login("13800000002");
        MyWalletActivity holder = open();
        assertEquals("半年卡到期后可退", text(holder, R.id.myWallet_cash_button_new));
        // With no click listener attached, the button does nothing for card holders.
        assertFalse(holder.findViewById(R.id.myWallet_cash_button_new).hasOnClickListeners());
        assertEquals("已购买", text(holder, R.id.myWallet_cash_card_button));
        click(holder, R.id.myWallet_applyCard_linear);
        // The card holder's remaining days travel to the card screen as a string extra.
        assertEquals("120", nextScreen(holder).getStringExtra("days_key"));

        login("13800000009");
        MyWalletActivity fresh = open();
        assertEquals("未交", text(fresh, R.id.myWallet_cashState_text_new));
        click(fresh, R.id.myWallet_cash_button_new);
        // Without a deposit, the same button leads to the deposit payment screen.
        assertEquals(PayDepositActivity.class.getName(), screen(fresh));

        // 余额没载入 (钱包请求失败), 押金已交: 退押金照常提交
        JsonObject paid = server.state().userByPhone("13800000009");
        paid.addProperty("cash", 1);
        paid.addProperty("balance", "?"); // the stand-in's wallet answer fails
        MyWalletActivity failed = open();
        assertEquals("退押金", text(failed, R.id.myWallet_cash_button_new));
        click(failed, R.id.myWallet_cash_button_new);
        latestDialog().findViewById(R.id.cancle_claim_dialog_confirm_btn).performClick();
        waitUntil(() -> "查看进度".equals(text(failed, R.id.myWallet_cash_button_new)));
    }
}
