/*
 * Builds a real order through the service's updateGoodsNum call, then drives the confirm-order
 * screen with it. Paying with a default address records an unpaid order and returns RESULT_OK. The
 * screen reads the default address again each time it comes back to the front, and it refuses to
 * order without a default. Changes are made directly on the fake server's JSON, and each test
 * checks the orders stored there.
 */
package ui.content;

import android.app.Activity;
import android.content.Intent;

import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenvenex.lybike.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

import ui.AppTest;
import ui.modes.OrderInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConfirmOrderTest extends AppTest {

    /** The order CommodityDetailActivity gets from updateGoodsNum and hands on as "orderInfo". */
    private static Intent chosen(String goodsId, String specId) {
        // The AtomicReference lets the callback hand its answer to the waiting test.
        AtomicReference<OrderInfo> answer = new AtomicReference<>();
        UserServiceImpl.getInstance(RuntimeEnvironment.getApplication()).updateGoodsNum(goodsId, specId, "1", "", new ServerResponse<OrderInfo>() {
            public void onNext(OrderInfo info) { answer.set(info); }
            // An error becomes an AssertionError instead of leaving the wait to run on.
            public void onError(Throwable e) { throw new AssertionError(e); }
        });
        waitUntil(() -> answer.get() != null);
        // isFromHome is passed as true so the test can see it come back in the result intent.
        return new Intent().putExtra("orderInfo", answer.get().getOrderInfo()).putExtra("isFromHome", true);
    }

    @Test
    public void paysTheDefaultAddressOrderWhichStaysUnpaid() {
        login("13800000001");
        ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, chosen("P1002", "S2001"));
        waitUntil(() -> text(confirm, R.id.receiving_address).equals("示例省示例市示例区示例路1号"));
        click(confirm, R.id.select_num_view_num_jian);
        // After one minus press, the screen shows two items totalling 19.80, which is 9.90 each.
        waitUntil(() -> text(confirm, R.id.confirm_order_money_count).equals("￥19.80"));
        assertEquals("×2", text(confirm, R.id.confirm_order_num));

        click(confirm, R.id.confirm_order_confirm_btn);
        // Payment stops at WeChat, yet the order already exists on the server: status -1, unpaid,
        // for 19.80, to the default address A1.
        waitUntil(() -> "您还没有安装微信".equals(hud()));
        JsonArray orders = server.state().userByPhone("13800000001").getAsJsonArray("orders");
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals("-1", order.get("OrderStatus").getAsString());
        assertEquals("0", order.get("IsPayment").getAsString());
        assertEquals("19.80", order.get("OrderTotal").getAsString());
        assertEquals("A1", order.get("addressKey").getAsString());
        waitUntil(confirm::isFinishing);
        // The screen then closes with RESULT_OK and passes isFromHome back.
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertTrue(shadowOf(confirm).getResultIntent().getBooleanExtra("isFromHome", false));
    }

    @Test
    public void aReturnFromTheAddressesShowsTheDefaultAsItIsNow() {
        login("13800000001");
        JsonArray addresses = server.state().userByPhone("13800000001").getAsJsonArray("addresses");
        // Uses a controller instead of start() so the test can send the screen to the back and
        // bring it to the front again.
        ActivityController<ConfirmOrderActivity> controller = Robolectric.buildActivity(ConfirmOrderActivity.class,
                chosen("P1002", "S2001").setClass(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)).setup();
        ConfirmOrderActivity confirm = controller.get();
        waitUntil(() -> text(confirm, R.id.receiving_address).equals("示例省示例市示例区示例路1号"));

        // the default was deleted elsewhere, so the order is refused; then a new default is set on the address page
        JsonObject second = addresses.remove(0).getAsJsonObject();
        // The default is gone on the server, so the order is refused on the server's answer.
        click(confirm, R.id.confirm_order_confirm_btn);
        waitUntil(() -> "请选择收货地址".equals(hud()));
        second.addProperty("sKey", "A2");
        second.addProperty("UserDetailsAddress", "示例路2号");
        addresses.add(second);
        // A full pause-to-resume cycle makes the screen fetch the default again, and the text then
        // shows the new detail.
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> text(confirm, R.id.receiving_address).equals("示例省示例市示例区示例路2号"));

        // the default is unset there: the page says so and orders nothing
        second.addProperty("isDefault", "0");
        // With no address marked default, the no-address view shows and ordering is refused on the
        // screen itself.
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> confirm.findViewById(R.id.receiving_not_address).isShown());
        click(confirm, R.id.confirm_order_confirm_btn);
        assertEquals("请先添加默认收货地址", hud());
        // Still the two stored orders, so no refused attempt added one.
        assertEquals(2, server.state().userByPhone("13800000001").getAsJsonArray("orders").size());
    }

    @Test
    public void refusesToPayWithoutADefaultAddress() {
        login("13800000009");
        ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, chosen("P1001", "S1001"));
        waitUntil(() -> confirm.findViewById(R.id.receiving_not_address).isShown());
        click(confirm, R.id.confirm_order_confirm_btn);
        assertEquals("请先添加默认收货地址", hud());
        // Nothing is ordered for a user with no default address.
        assertEquals(0, server.state().userByPhone("13800000009").getAsJsonArray("orders").size());
        // Tapping the address area leads to the address list, so an address can be added.
        click(confirm, R.id.confirm_order_receiving_address);
        assertEquals(ReceivingAddressActivity.class.getName(), nextScreen(confirm).getComponent().getClassName());
    }
}
