/*
 * Checks the receiving address list. A second address is copied from the first and made
 * non-default. The test then sets it as default and handles a default request for an address
 * removed on the server. It also opens the add screen and deletes the remaining address after
 * first declining. Each row action goes through a dialog whose button is chosen by id.
 */
package ui.content;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenvenex.lybike.R;

import org.junit.Test;

import ui.AppTest;

import static org.junit.Assert.assertEquals;

public class ReceivingAddressTest extends AppTest {

    /** Taps a row's action and the given button of the dialog that asks first. */
    private static void answer(View row, int action, int button) {
        // The dialog is read as the latest one right after the tap, so the action must open it at
        // once.
        row.findViewById(action).performClick();
        Dialog ask = latestDialog();
        ask.findViewById(button).performClick();
    }

    @Test
    public void listsSetsDefaultAndDeletesEachAfterAsking() {
        login("13800000001");
        JsonArray addresses = server.state().userByPhone("13800000001").getAsJsonArray("addresses");
        // A deep copy keeps every field the row reads, while the key, street and default flag are
        // changed.
        JsonObject second = addresses.get(0).getAsJsonObject().deepCopy();
        second.addProperty("sKey", "A2");
        second.addProperty("UserDetailsAddress", "示例路2号");
        second.addProperty("isDefault", "0");
        addresses.add(second);
        ReceivingAddressActivity screen = start(ReceivingAddressActivity.class, new Intent());
        ViewGroup rows = screen.findViewById(R.id.receiving_address_content_layout);
        waitUntil(() -> rows.getChildCount() == 2);
        // The row text joins the province, city, district and street parts with no separators.
        assertEquals("示例省示例市示例区示例路2号", text(rows.getChildAt(1), R.id.receiving_address_item_address));

        answer(rows.getChildAt(1), R.id.receiving_address_item_set_default, R.id.cancle_claim_dialog_cancel_btn);
        waitUntil(() -> text(rows.getChildAt(1), R.id.receiving_address_item_default_address_txt).equals("默认地址"));
        assertEquals("设为默认地址", text(rows.getChildAt(0), R.id.receiving_address_item_default_address_txt));
        // Setting the default writes the flag to the server's copy of the second address.
        assertEquals("1", second.get("isDefault").getAsString());

        addresses.remove(0); // deleted elsewhere: setting it as default is refused, and the list reloads 2 s later
        answer(rows.getChildAt(0), R.id.receiving_address_item_set_default, R.id.cancle_claim_dialog_cancel_btn);
        // After the refused request the list reloads, and only the new default address remains.
        waitUntil(() -> rows.getChildCount() == 1);
        assertEquals("默认地址", text(rows.getChildAt(0), R.id.receiving_address_item_default_address_txt));

        click(screen, R.id.receiving_address_add_receiving_address);
        assertEquals(AddReceivingAddressActivity.class.getName(), nextScreen(screen).getComponent().getClassName());

        answer(rows.getChildAt(0), R.id.receiving_address_item_delete, R.id.cancle_claim_dialog_confirm_btn);   // 取消
        // Declining leaves the server still holding the one address.
        assertEquals(1, addresses.size());
        answer(rows.getChildAt(0), R.id.receiving_address_item_delete, R.id.cancle_claim_dialog_cancel_btn);    // 确定
        waitUntil(() -> rows.getChildCount() == 0);
        // Confirming removes the address from the server's array as well as from the screen.
        assertEquals(0, addresses.size());
    }
}
