/*
 * Covers the claim screens reached from my claims: the claimed bikes, the all-claims list with its
 * long-press cancel, the repair payment, and the earnings summary with its red packet and sound.
 * It also covers the paged earnings detail, withdrawal, and the withdrawal record. Most tests run
 * once as OWNER, whose stored data fills the screens, and once as NEWCOMER, who has none, to check
 * the empty states. The helpers chain the screens as the app does: open() starts whatever activity
 * an intent names or resolves to and waits out any dialog, and fromEarnings() goes from my claims
 * to earnings and then to one row.
 */
package ui.content;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import baseframe.core.custom.red.FlakeView;
import baseframe.manager.ActivityManager;

import com.google.gson.JsonArray;
import com.zenvenex.lybike.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ui.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14: my claims, all claims, repair payment, earnings, earnings list, withdrawal and its record. */
public class ClaimTest extends AppTest {
    /**
     * User with two claimed bikes, four earnings records, a balance of 3.5 and one withdrawal
     * already made.
     */
    private static final String OWNER = "13800000001";
    /**
     * User with no claims or earnings, so a withdrawal of 1 is over its balance.
     */
    private static final String NEWCOMER = "13900000099";

    @Before
    public void soundPlays() {
        // Every media source gets a 1000 ms length with no preparation delay, so the shadow
        // MediaPlayer can prepare and play the earnings sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Starts the screen the intent names, or the one the manifest gives its action. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        // An explicit intent names its class; an action-only intent is resolved through the
        // package manager as startActivity would resolve it, so the manifest's filter has to
        // match.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        T screen = start((Class<T>) Class.forName(name), intent);
        // Returns once no dialog is left showing, so a loading dialog from the screen's first
        // request has closed.
        waitUntil(() -> latestDialog() == null || !latestDialog().isShowing());
        return screen;
    }

    private static MyClaimActivity myClaim(String phone) throws Exception {
        login(phone);
        return open(new Intent(ActivityManager.MY_CLAIM_ACTIVITY));
    }

    /** The earnings screen as my claims opens it, with its numbers in. */
    private static EarningsManagementActivity earnings(String phone) throws Exception {
        MyClaimActivity mine = myClaim(phone);
        click(mine, R.id.myClaim_earnings_relativeLayout);
        EarningsManagementActivity earnings = open(nextScreen(mine));
        // The balance text stays empty until the earnings request answers, so waiting on it makes
        // all three numbers readable.
        waitUntil(() -> text(earnings, R.id.earningsManagement_accountBalanceNumber_textView).length() > 0);
        return earnings;
    }

    /** The screen one of the earnings screen's rows opens. */
    private static <T extends Activity> T fromEarnings(String phone, int row) throws Exception {
        EarningsManagementActivity earnings = earnings(phone);
        click(earnings, row);
        return open(nextScreen(earnings));
    }

    private static PopupWindow popup() {
        // The popup shown last in the app, or null before any; the tests compare it by identity to
        // see whether a new one appeared.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void myClaimListsBikes() throws Exception {
        MyClaimActivity screen = myClaim(OWNER);
        ViewGroup list = screen.findViewById(R.id.myClaim_list);
        // OWNER's two claimed bikes are listed, with 8716117000004 first.
        assertEquals(2, list.getChildCount());
        assertEquals("8716117000004", text(list.getChildAt(0), R.id.item_claim_bikenumber));
        // a sound bike: the server's word, no payment
        list.getChildAt(0).performClick();
        waitUntil(() -> "车辆状态正常".equals(hud()));
        // A sound bike starts no payment screen.
        assertEquals(null, nextScreen(screen));
        click(screen, R.id.myClaim_earnings_relativeLayout);
        assertEquals(EarningsManagementActivity.class.getName(), nextScreen(screen).getComponent().getClassName());

        MyClaimActivity none = myClaim(NEWCOMER);
        assertEquals(0, ((ViewGroup) none.findViewById(R.id.myClaim_list)).getChildCount());
        assertTrue(none.findViewById(R.id.myClaim_empty_textView).isShown());
    }

    @Test
    public void allClaimCancelsALongPressedBike() throws Exception {
        MyClaimActivity mine = myClaim(OWNER);
        click(mine, R.id.myClaim_all_relativeLayout);
        AllClaimActivity screen = open(nextScreen(mine));
        ViewGroup list = screen.findViewById(R.id.allClaim_list);
        assertEquals(2, list.getChildCount());
        // The same long-press, copy and dialog path runs twice: first with cancel, then with
        // confirm, so only the second pass removes a bike.
        for (int button : new int[]{R.id.cancle_claim_dialog_cancel_btn, R.id.cancle_claim_dialog_confirm_btn}) {
            list.getChildAt(0).performLongClick();
            popup().getContentView().findViewById(R.id.tv_copy_txt).performClick();
            // Tapping the copy entry closes the popup before the cancel-claim dialog is used.
            assertFalse(popup().isShowing());
            latestDialog().findViewById(button).performClick();
        }
        // getMilliseconds gives the length of the last vibration, here 200 ms.
        assertEquals(200, shadowOf(screen.getSystemService(Vibrator.class)).getMilliseconds());
        // After the confirm, the list shrinks from two rows to one, and the server keeps one
        // claim.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("取消认领成功", ShadowToast.getTextOfLatestToast());
        assertEquals("8716117000003", text(list.getChildAt(0), R.id.item_claim_bikenumber));
        assertEquals(1, server.state().userByPhone(OWNER).getAsJsonArray("claims").size());

        MyClaimActivity none = myClaim(NEWCOMER);
        click(none, R.id.myClaim_all_relativeLayout);
        assertEquals(0, ((ViewGroup) open(nextScreen(none)).findViewById(R.id.allClaim_list)).getChildCount());
    }

    @Test
    public void adoptPaymentStaysUnpaid() throws Exception {
        MyClaimActivity mine = myClaim(OWNER);
        ((ViewGroup) mine.findViewById(R.id.myClaim_list)).getChildAt(1).performClick();
        waitUntil(() -> shadowOf(mine).peekNextStartedActivity() != null);
        AdoptPaymentActivity screen = open(nextScreen(mine));
        assertEquals("￥15.0", text(screen, R.id.adoptPayment_cashNumber_textView));
        click(screen, R.id.adoptPayment_sureAdopt_button);
        // PayCost's prepay parameters go to WeChat, which is not installed here
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        // The screen stays open when the payment cannot start.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void earningsShowTodaysRedPacket() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created, so the test can check that the sound plays for OWNER
        // and that no second player is made for NEWCOMER.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        EarningsManagementActivity screen = earnings(OWNER);
        assertEquals(4, ((ViewGroup) screen.findViewById(R.id.earnings_list)).getChildCount());
        assertEquals("0.5", text(screen, R.id.earningsManagement_earnimgsNumber_textView));
        assertEquals("4.5", text(screen, R.id.earningsManagement_accumulatedEarningsNumber_textView));
        assertEquals("3.5", text(screen, R.id.earningsManagement_accountBalanceNumber_textView));
        // one task at a time up to the red packet: a timer takes its flakes away after 2 s
        for (int i = 0; i < 1000 && popup() == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("0.5元", text(popup().getContentView(), R.id.red_getmoney));
        assertTrue(((ViewGroup) popup().getContentView().findViewById(R.id.red_container)).getChildAt(0) instanceof FlakeView);
        assertTrue(players.get(0).isPlaying());

        // nothing earned today: no red packet, no sound
        PopupWindow red = popup();
        EarningsManagementActivity empty = earnings(NEWCOMER);
        assertEquals("0.0", text(empty, R.id.earningsManagement_earnimgsNumber_textView));
        assertEquals(0, ((ViewGroup) empty.findViewById(R.id.earnings_list)).getChildCount());
        // Half a second of idling gives a red packet time to appear if one were due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(red, popup());
        // Still one player, so the NEWCOMER screen created none.
        assertEquals(1, players.size());

        // left before the red packet comes: it never shows
        EarningsManagementActivity left = earnings(OWNER);
        // Leaves at once, before the looper reaches the red packet, so idling afterwards brings no
        // new popup.
        click(left, R.id.earningsManagement_backKey_imageView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(red, popup());
    }

    /** A drag by dy and release, then the refresh's second. */
    private static void pull(View view, float dy) {
        // Pending layout runs first so getHeight() is real; with a height of 800 and dy -400, the
        // touches fall at y 400, 200, 0 and 0, all at x 100. A negative dy pulls up, which loads
        // more, and a positive dy pulls down, which refreshes.
        shadowOf(Looper.getMainLooper()).idle();
        float[] ys = {0, dy / 2, dy, dy};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 100, view.getHeight() / 2f + ys[i], 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void returnsDetailedPagesTenAtATime() throws Exception {
        login(OWNER);
        JsonArray returns = server.state().userByPhone(OWNER).getAsJsonArray("returns");
        // Ten copies plus OWNER's own returns exceed one page of ten; the second page brings the
        // count to 14, so OWNER starts with four.
        for (int i = 0; i < 10; i++) {
            returns.add(returns.get(0).deepCopy());
        }
        ReturnsDetailedActivity screen = fromEarnings(OWNER, R.id.earningsManagement_earningsDetail_relativeLayout);
        View pullView = screen.findViewById(R.id.returnsDetailed_listView);
        ListView list = screen.findViewById(android.R.id.list);
        assertEquals(10, list.getCount());
        // Selecting the last row puts the list at its bottom, so the upward pull loads the next
        // page.
        list.setSelection(9);
        pull(pullView, -pullView.getHeight() / 2f);
        assertEquals("加载成功", ShadowToast.getTextOfLatestToast());
        assertEquals(14, list.getCount());
        // Back at the top, the downward pull reloads the first page only, so the count returns to
        // 10.
        list.setSelection(0);
        pull(pullView, pullView.getHeight() / 2f);
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
        assertEquals(10, list.getCount());

        ReturnsDetailedActivity none = fromEarnings(NEWCOMER, R.id.earningsManagement_earningsDetail_relativeLayout);
        assertTrue(none.findViewById(R.id.returnsDetailed_emptyView_relativeLayout).isShown());
    }

    /**
     * Fills the withdrawal form with a fixed card number and account name, plus the given bank and
     * amount, and presses confirm; the caller reads the outcome.
     */
    private static void fill(Activity screen, String bank, String money) {
        ((EditText) screen.findViewById(R.id.withdrawDeposit_bankCard_editText)).setText("6222000000000002");
        ((EditText) screen.findViewById(R.id.withdrawDeposit_bankName_editText)).setText(bank);
        ((EditText) screen.findViewById(R.id.withdrawDeposit_accountName_editText)).setText("张示例");
        ((EditText) screen.findViewById(R.id.withdrawDeposit_money_editText)).setText(money);
        click(screen, R.id.withdrawDeposit_sure_button);
    }

    @Test
    public void withdrawSendsTheFilledForm() throws Exception {
        WithdrawDepositActivity screen = fromEarnings(OWNER, R.id.earningsManagement_withdrawDeposit_relativeLayout);
        assertEquals("可提现余额：3.5元", text(screen, R.id.withdrawDeposit_balance_textView));
        // An empty bank name is refused on the screen before any request, so the message can be
        // read at once.
        fill(screen, "", "2");
        assertEquals("请输入开户银行", hud());
        fill(screen, "示例银行", "2");
        waitUntil(screen::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        JsonArray records = server.state().userByPhone(OWNER).getAsJsonArray("withdrawals");
        // Index 1 because OWNER already had one withdrawal, and the new one is appended after it.
        assertEquals("6222000000000002", records.get(1).getAsJsonObject().get("bankcard").getAsString());

        WithdrawDepositActivity none = fromEarnings(NEWCOMER, R.id.earningsManagement_withdrawDeposit_relativeLayout);
        fill(none, "示例银行", "1");
        // This refusal is also read at once, so the balance check happens on the screen.
        assertEquals("提现金额不能大于可提现余额", hud());
    }

    @Test
    public void withdrawRecordListsTheWithdrawals() throws Exception {
        WithdrawDepositRecordActivity screen = fromEarnings(OWNER, R.id.earningsManagement_withdrawDepositRecord_relativeLayout);
        ListView list = screen.findViewById(R.id.withdrawDepositRecord_listView);
        // Rows come from a request, so the test waits for OWNER's single stored withdrawal.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("示例银行", text(list.getChildAt(0), R.id.item_returnDetailedNumber_textView));

        WithdrawDepositRecordActivity none = fromEarnings(NEWCOMER, R.id.earningsManagement_withdrawDepositRecord_relativeLayout);
        assertTrue(none.findViewById(R.id.withdrawDepositRecord_empty_textView).isShown());
    }
}
