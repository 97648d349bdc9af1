/*
 * Exercises the orders screen: its status tabs, the confirm dialog in front of each row action,
 * paging with a failed second page and a retry, and the reload after an action. Orders are added
 * to or changed in the signed-in user's server list before the screen opens. Rows are found by
 * their order number text, so each check depends only on which order numbers are laid out at the
 * time.
 */
package ui.content;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.zenvenex.lybike.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import ui.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A tall screen, so that every row and the load-more footer are laid out. */
@Config(qualifiers = "h1500dp")
public class OrderAllTest extends AppTest {

    /**
     * Scans only the children laid out now and skips views without an order number, such as the
     * footer. It returns null when the order is not on screen, which the waits use to detect that
     * a row has gone.
     */
    private static View row(RecyclerView list, String orderId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.order_item_orderid_txt) != null && text(row, R.id.order_item_orderid_txt).equals(orderId)) {
                return row;
            }
        }
        return null;
    }

    /** Taps a row action and 确定 in the dialog that asks first. */
    private static void confirmed(View action, String title) {
        // The dialog is read as the latest one right after the tap, so the action must open it at
        // once.
        action.performClick();
        Dialog ask = latestDialog();
        // The title is checked first, so a wrong action or dialog fails here rather than in a
        // later wait.
        assertEquals(title, text(ask.getWindow().getDecorView(), R.id.confirm_dialog_title));
        // Pressing the button with the cancel id is what confirms here, matching the receiving
        // address test where the confirm id declines.
        ask.findViewById(R.id.cancle_claim_dialog_cancel_btn).performClick();
    }

    @Test
    public void tabsListOrdersAndEachActionIsConfirmedThenReloads() {
        login("13800000001");
        JsonArray orders = server.state().userByPhone("13800000001").getAsJsonArray("orders");
        // Copies the second order so the extra one has every field a row needs, then overrides its
        // key, number and payment fields to make it unpaid.
        JsonObject unpaid = orders.get(1).getAsJsonObject().deepCopy();
        unpaid.addProperty("OrdersKey", "O9");
        unpaid.addProperty("OrderID", "LY202401010009");
        unpaid.addProperty("IsPayment", "0");
        unpaid.addProperty("OrderStatus", "-1");
        unpaid.addProperty("OrderStatusDesc", "待付款");
        orders.add(unpaid);
        OrderAllActivity screen = start(OrderAllActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.order_rv_list);
        ViewGroup tabs = screen.findViewById(R.id.order_select);
        // The screen opens on a view listing all three orders, the added unpaid one included.
        waitUntil(() -> listEnded(list) && row(list, "LY202401010009") != null && row(list, "LY202401010002") != null && row(list, "LY202401010001") != null);

        // Switching tabs reloads the list, so each wait checks both an order that must appear and
        // one that must not.
        tabs.getChildAt(2).performClick();   // 待收货
        waitUntil(() -> listEnded(list) && row(list, "LY202401010001") != null && row(list, "LY202401010009") == null);
        assertEquals("SF1000000001", text(row(list, "LY202401010001"), R.id.order_item_express_txt));
        confirmed(row(list, "LY202401010001").findViewById(R.id.order_item_confirm_receive_txt), "确认收货订单");
        waitUntil(() -> row(list, "LY202401010001") == null);
        // Receipt sets the first order's status to 4 on the server, and the completed tab then
        // lists it.
        assertEquals("4", orders.get(0).getAsJsonObject().get("OrderStatus").getAsString());

        tabs.getChildAt(3).performClick();   // 已完成
        waitUntil(() -> listEnded(list) && row(list, "LY202401010002") != null && row(list, "LY202401010001") != null);
        confirmed(row(list, "LY202401010002").findViewById(R.id.order_item_delete_order_txt), "删除订单");
        waitUntil(() -> listEnded(list) && row(list, "LY202401010002") == null && row(list, "LY202401010001") != null);
        // Deleting removes the order from the server's array, leaving the first order and the
        // added unpaid one.
        assertEquals(2, orders.size());

        tabs.getChildAt(0).performClick();   // 待付款
        waitUntil(() -> listEnded(list) && row(list, "LY202401010009") != null && row(list, "LY202401010001") == null);
        View pay = row(list, "LY202401010009").findViewById(R.id.order_item_pay_order_txt);
        assertTrue(pay.isShown());
        confirmed(pay, "支付订单");
        // Payment stops at the missing-app check, so the order stays unpaid on the server.
        waitUntil(() -> "您还没有安装微信".equals(hud()));
        assertEquals("0", unpaid.get("IsPayment").getAsString());
    }

    @Test
    public void secondPageRetryOtherStatesAndReceiptWithTwoPages() {
        login("13800000001");
        JsonArray orders = server.state().userByPhone("13800000001").getAsJsonArray("orders");
        // Nine copies numbered 3 to 11 bring the list past one page. The %02d format keeps every
        // number the same width, so 3 gives LY202401010003.
        for (int i = 3; i <= 11; i++) {
            JsonObject order = orders.get(1).getAsJsonObject().deepCopy();
            order.addProperty("OrdersKey", "O" + i);
            order.addProperty("OrderID", String.format("LY2024010100%02d", i));
            orders.add(order);
        }
        // Index 2 is the first added copy, LY202401010003, whose action bar is checked as hidden
        // at the end.
        orders.get(2).getAsJsonObject().addProperty("OrderStatus", "1");   // paid, not yet sent: no action
        orders.get(2).getAsJsonObject().addProperty("OrderStatusDesc", "待发货");
        OrderAllActivity screen = start(OrderAllActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.order_rv_list);
        // Order 11 on screen marks the first page. Order 1 arrives only with the second page.
        waitUntil(() -> row(list, "LY202401010011") != null);

        orders.add(JsonNull.INSTANCE);   // the server fails while the second page is asked for
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> listFailed(list));
        // The null entry is removed right after the failure, so the retry from the footer gets a
        // normal page.
        orders.remove(orders.size() - 1);
        // The last child is the footer, which retries on tap after a failure.
        list.getChildAt(list.getChildCount() - 1).performClick();
        waitUntil(() -> {
            // Scrolling inside the wait keeps the footer laid out, so further pages keep being
            // requested.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);   // follows the rows as they come
            return listEnded(list);
        });
        // Second to last because the footer is the last child, and order 1 is the oldest and ends
        // the list.
        assertEquals("LY202401010001", text(list.getChildAt(list.getChildCount() - 2), R.id.order_item_orderid_txt));
        assertFalse(row(list, "LY202401010003").findViewById(R.id.order_item_bottom_layout).isShown());

        // receipt confirmed with two pages shown: both pages are there again, not the second alone
        confirmed(row(list, "LY202401010001").findViewById(R.id.order_item_confirm_receive_txt), "确认收货订单");
        waitUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            View received = row(list, "LY202401010001");
            return received != null && text(received, R.id.order_item_order_state_txt).equals("已完成") && listEnded(list);
        });
        // Eleven orders plus the footer give twelve items, which holds only if both pages were
        // reloaded after the receipt.
        assertEquals(12, list.getAdapter().getItemCount());
    }
}
