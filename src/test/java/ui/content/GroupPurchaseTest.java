package ui.content;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import baseframe.manager.ActivityManager;

import com.zenvenex.lybike.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import ui.AppTest;

import static org.junit.Assert.assertEquals;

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
}
