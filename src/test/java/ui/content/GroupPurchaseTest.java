package ui.content;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import baseframe.manager.ActivityManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenvenex.lybike.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import ui.AppTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so that every row and the load-more footer are laid out. */
@Config(qualifiers = "h1500dp")
public class GroupPurchaseTest extends AppTest {

    @Test
    public void listsPagesRefreshesAndOpensAProductOrTheOrders() {
        login("13800000001");
        GroupPurchaseActivity shop = start(GroupPurchaseActivity.class, new Intent(ActivityManager.GROUP_PURCHASE_ACTIVITY));
        RecyclerView list = shop.findViewById(R.id.group_purchase_content_rv_list);
        waitUntil(() -> listEnded(list) && list.getChildCount() == 4);
        assertEquals("已售58件", text(list.getChildAt(1), R.id.group_purchase_item_sold));
        SwipeRefreshLayout swipe = shop.findViewById(R.id.group_purchase_content_swipeLayout);
        swipe.setRefreshing(true);   // pulled down
        shop.onRefresh();
        waitUntil(() -> !swipe.isRefreshing() && listEnded(list) && list.getChildCount() == 4);
        list.getChildAt(1).performClick();
        Intent detail = nextScreen(shop);
        assertEquals(CommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("P1002", detail.getStringExtra("ProductKey"));
        assertEquals("9.90", detail.getStringExtra("price"));
        click(shop, R.id.group_purchase_order_imageView);
        assertEquals(OrderAllActivity.class.getName(), nextScreen(shop).getComponent().getClassName());

        GroupPurchaseActivity fromHome = start(GroupPurchaseActivity.class, new Intent().putExtra("isFromHome", true));
        assertEquals(OrderAllActivity.class.getName(), nextScreen(fromHome).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "h800dp")   // ten rows fill the screen: the next page is asked for when scrolled to
    public void failedPagesKeepTheRowsAndEachRowOpensItsOwnProduct() throws InterruptedException {
        login("13800000001");
        JsonArray products = server.state().seed.getAsJsonArray("products");
        for (int i = 4; i <= 11; i++) {
            JsonObject copy = products.get(1).getAsJsonObject().deepCopy();
            copy.addProperty("GoodsId", "P2" + i);
            products.add(copy);
        }
        JsonObject first = products.get(0).getAsJsonObject();   // alone on the second page
        JsonObject newest = products.get(10).getAsJsonObject();
        JsonArray specs = first.getAsJsonArray("specs");
        GroupPurchaseActivity shop = start(GroupPurchaseActivity.class, new Intent(ActivityManager.GROUP_PURCHASE_ACTIVITY));
        RecyclerView list = shop.findViewById(R.id.group_purchase_content_rv_list);
        SwipeRefreshLayout swipe = shop.findViewById(R.id.group_purchase_content_swipeLayout);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);

        // the second page fails (the server cannot list a product without specifications), and is asked for again
        first.add("specs", new JsonArray());
        list.scrollToPosition(10);
        waitUntil(() -> listFailed(list));
        first.add("specs", specs);
        list.getChildAt(list.getChildCount() - 1).performClick();
        waitUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);   // follows the rows as they come
            return listEnded(list);
        });
        View last = list.getChildAt(list.getChildCount() - 2);
        assertEquals("骑行手套", text(last, R.id.group_purchase_item_title));

        // a failed refresh keeps the rows, and a row still opens its product
        JsonArray newestSpecs = newest.getAsJsonArray("specs");
        newest.add("specs", new JsonArray());
        swipe.setRefreshing(true);
        shop.onRefresh();
        waitUntil(() -> !swipe.isRefreshing());
        last.performClick();
        assertEquals("P1001", nextScreen(shop).getStringExtra("ProductKey"));
        newest.add("specs", newestSpecs);

        // pulled down while the next page is still on its way: the first row opens the newest product
        list.scrollToPosition(0);
        swipe.setRefreshing(true);
        shop.onRefresh();
        waitUntil(() -> !swipe.isRefreshing());
        list.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();   // the footer asks for the next page,
        while (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(20);   // whose answer comes back but is not handled yet
        synchronized (server.state()) {            // the server holds page 1 back
            swipe.setRefreshing(true);
            shop.onRefresh();
            waitUntil(() -> list.getAdapter().getItemCount() == 12);   // the next page is handled first
        }
        waitUntil(() -> !swipe.isRefreshing());
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).performClick();
        assertEquals("P211", nextScreen(shop).getStringExtra("ProductKey"));
    }
}
