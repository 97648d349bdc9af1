/*
 * Opens a product's detail screen and checks the description page and the share dialog. It then
 * goes through the specification dialog to the confirm-order screen and back. The order handed on
 * as "orderInfo" is checked for its spec and amount, and a result from the confirm screen sends
 * the detail on to the order list and finishes it. It ends with a product whose specs were
 * emptied, where buying is refused.
 */
package ui.content;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.zenvenex.lybike.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ui.AppTest;
import ui.modes.OrderInfo;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommodityDetailTest extends AppTest {

    @Test
    public void showsAndSharesProductThenSpecAndQuantityLeadToConfirmOrder() {
        login("13800000001");
        Intent intent = new Intent().putExtra("ProductKey", "P1001").putExtra("price", "19.90");
        CommodityDetailActivity detail = start(CommodityDetailActivity.class, intent);
        // The title fills in once the product request answers, and every later step needs the
        // loaded product.
        waitUntil(() -> text(detail, R.id.commodity_detail_title).equals("骑行手套"));
        // getView() unwraps the platform WebView so its shadow records the data last loaded.
        WebView memo = (WebView) ((com.tencent.smtt.sdk.WebView) detail.findViewById(R.id.commodity_detail_details_webview)).getView();
        // sent as base64, so its Chinese text and the header's "100%" arrive as written
        assertEquals("base64", shadowOf(memo).getLastLoadData().encoding);
        String page = new String(Base64.decode(shadowOf(memo).getLastLoadData().data, Base64.DEFAULT), UTF_8);
        assertTrue(page.contains("透气防滑骑行手套") && page.contains("width: 100%;"));
        click(detail, R.id.commodity_detail_share_friend_layout);
        waitUntil(() -> latestDialog() != null && latestDialog().findViewById(R.id.itinerarydetailsDialog_shareWX_linearLayout) != null);
        Dialog share = latestDialog();
        share.findViewById(R.id.itinerarydetailsDialog_shareWX_linearLayout).performClick();
        // Choosing the WeChat share closes the dialog.
        assertFalse(share.isShowing());

        click(detail, R.id.commodity_detail_now_buy);
        waitUntil(() -> latestDialog() != null && latestDialog().findViewById(R.id.shop_tag_dialog_tags) != null);
        Dialog specs = latestDialog();
        ViewGroup tags = specs.findViewById(R.id.shop_tag_dialog_tags);
        assertEquals(2, tags.getChildCount());
        specs.findViewById(R.id.shop_tag_dialog_confirm).performClick();
        // Confirming with no spec chosen is refused with a toast that names the spec group.
        assertEquals("请选择 颜色 规格", ShadowToast.getTextOfLatestToast());
        tags.getChildAt(1).performClick();
        // Choosing the second tag shows that spec's stock, 30.
        assertEquals("库存30件", text(specs.getWindow().getDecorView(), R.id.shop_tag_dialog_inventory));
        specs.findViewById(R.id.select_num_view_num_jian).performClick();
        specs.findViewById(R.id.shop_tag_dialog_confirm).performClick();
        // The confirm screen is started for a result, which the test later feeds back through
        // receiveResult.
        waitUntil(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        Intent confirm = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        OrderInfo.Order order = (OrderInfo.Order) confirm.getSerializableExtra("orderInfo");
        assertEquals("S1002", order.getShopsList().get(0).getGoodsList().get(0).getGoodsSpecId());
        assertEquals("43.80", order.getOrderAmount());

        // With isFromHome false, the detail screen starts the all-orders screen and finishes
        // itself.
        shadowOf(detail).receiveResult(confirm, Activity.RESULT_OK, new Intent().putExtra("isFromHome", false));
        assertEquals(OrderAllActivity.class.getName(), nextScreen(detail).getComponent().getClassName());
        assertTrue(detail.isFinishing());

        // a product with no specification: buying says so
        server.state().seed.getAsJsonArray("products").get(1).getAsJsonObject().add("specs", new JsonArray());
        CommodityDetailActivity none = start(CommodityDetailActivity.class, new Intent().putExtra("ProductKey", "P1002").putExtra("price", "9.90"));
        waitUntil(() -> text(none, R.id.commodity_detail_title).equals("车筐雨罩"));
        click(none, R.id.commodity_detail_now_buy);
        waitUntil(() -> "暂无可选规格".equals(hud()));
    }
}
