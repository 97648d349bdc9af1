/*
 * Drives the coupon list screen against the test server's per-user records. A user with no coupons
 * sees the empty notice. A user with one coupon sees one row, and that row's text and detail
 * dialog match the coupon's amount and dates. Replacing the stored token makes the next launch
 * show the session-expired message. Expected dates are read from the same server record the screen
 * loads.
 */
package ui.content;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvenex.lybike.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import baseframe.manager.ActivityManager;
import ui.AppTest;
import ui.modes.UserLoginInfo;

import static org.junit.Assert.assertEquals;

/** My coupons from the drawer (issue 16). */
public class MyCouponTest extends AppTest {

    /**
     * Reads the field as a string of epoch milliseconds and formats it in the default time zone. A
     * missing key or a non-numeric value throws.
     */
    private static String date(JsonObject coupon, String key) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(coupon.get(key).getAsString())));
    }

    @Test
    public void couponsAndTheirDetails() {
        login("13800000002");
        MyCouponActivity none = start(MyCouponActivity.class, new Intent(ActivityManager.MY_COUPON_ACTIVITY));
        waitUntil(() -> none.findViewById(R.id.myCoupon_empty_textView).getVisibility() == View.VISIBLE);

        UserLoginInfo user = login("13800000001");
        // The first coupon is read before the screen opens, so the expected dates come from the
        // data the list will load.
        JsonObject coupon = server.state().users.get(user.getUserid()).getAsJsonArray("coupons").get(0).getAsJsonObject();
        MyCouponActivity screen = start(MyCouponActivity.class, new Intent(ActivityManager.MY_COUPON_ACTIVITY));
        LinearLayout list = screen.findViewById(R.id.myCoupon_list);
        waitUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        // Name, amount and validity are joined with spaces so that one assertion shows all three
        // row fields.
        assertEquals("骑行券 1.00元 有效期至" + date(coupon, "enddate"), text(row, R.id.item_coupon_name) + " "
                + text(row, R.id.item_coupon_money) + " " + text(row, R.id.item_coupon_time));
        row.performClick();
        waitUntil(() -> latestDialog() instanceof AlertDialog);
        assertEquals("金额：1.00元\n有效期：" + date(coupon, "startdate") + " 至 " + date(coupon, "enddate"),
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());

        // The phone keeps its old token, which no longer matches the server's. The third launch is
        // expected to show the expired-login text in the progress dialog instead of a list.
        server.state().users.get(user.getUserid()).addProperty("token", "signed-in-elsewhere");
        start(MyCouponActivity.class, new Intent(ActivityManager.MY_COUPON_ACTIVITY));
        waitUntil(() -> "登录已失效，请重新登录".equals(text(latestDialog().getWindow().getDecorView(), R.id.progress_hud_message)));
    }
}
