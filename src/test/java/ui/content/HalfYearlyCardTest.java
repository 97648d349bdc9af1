/*
 * Checks the half-year card screen, which is opened with a days-remaining extra and a fixed card
 * price. A user without a card can buy one, but the payment stops at the missing-WeChat toast. A
 * user with 120 days left gets a disabled renewal button. When the shared seed loses its third
 * writing, the screen reports that the card notice is empty.
 */
package ui.content;

import android.content.Intent;

import com.zenvenex.lybike.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ui.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class HalfYearlyCardTest extends AppTest {

    private HalfYearlyCardActivity open(String days) {
        // A null days extra stands for a user with no card. The screen is only used after its
        // instructions text has loaded from the server.
        HalfYearlyCardActivity card = start(HalfYearlyCardActivity.class, new Intent().putExtra("days_key", days).putExtra("cardPrice", "60"));
        waitUntil(() -> !text(card, R.id.halfYearlyCard_instructions_tv).isEmpty());
        return card;
    }

    @Test
    public void buyingIsUnpaidAndRenewalWaitsForTheLastMonth() {
        login("13800000001");
        HalfYearlyCardActivity card = open(null);
        assertEquals("60元/半年", text(card, R.id.halfYearlyCard_price_text_new));
        click(card, R.id.halfYearlyCard_applyCard_button_new);
        // 标着 "确定" 的是取消键的位置
        assertEquals("确定", text(latestDialog().getWindow().getDecorView(), R.id.cancle_claim_dialog_cancel_btn));
        // The button that pays sits at the dialog's cancel-button id despite its label, so the
        // test clicks that id.
        latestDialog().findViewById(R.id.cancle_claim_dialog_cancel_btn).performClick();
        waitUntil(() -> "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        // The server record gains no card end date because the payment never completes.
        assertFalse(server.state().userByPhone("13800000001").has("cardenddate"));

        // 半年卡还剩 30 天以上: 不能续费
        login("13800000002");
        HalfYearlyCardActivity held = open("120");
        assertEquals("剩余时间少于30天时可续费", text(held, R.id.halfYearlyCard_applyCard_button_new));
        // With 120 days left, above the 30-day threshold in the button text, renewal is shown as
        // text only and the button is not clickable.
        assertFalse(held.findViewById(R.id.halfYearlyCard_applyCard_button_new).isClickable());

        // 文案只有两条时没有办卡须知
        server.state().seed.getAsJsonArray("writings").remove(2);
        start(HalfYearlyCardActivity.class, new Intent().putExtra("days_key", "120").putExtra("cardPrice", "60"));
        waitUntil(() -> "办卡须知为空".equals(hud()));
    }
}
