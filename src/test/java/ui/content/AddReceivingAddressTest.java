/*
 * Drives the add-address screen through its save checks one empty field at a time, then saves a
 * valid address and reopens it for editing from the address list. Each step is checked against
 * both the screen and the user record held by the fake server. The save helper reads the message
 * and hides it before the next tap, so each assertion sees only the latest refusal.
 */
package ui.content;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenvenex.lybike.R;

import org.junit.Test;

import ui.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AddReceivingAddressTest extends AppTest {

    /** Taps save and returns the message shown, then clears it as its two seconds would. */
    private static String save(AddReceivingAddressActivity add) {
        click(add, R.id.add_receiving_address_save_btn);
        String message = hud();
        add.hideLoading();
        return message;
    }

    @Test
    public void refusesEmptyFieldsInOrderThenAddsAndEdits() {
        login("13800000009");
        AddReceivingAddressActivity add = start(AddReceivingAddressActivity.class, new Intent());
        // With every field empty, the name check is the one that answers first.
        assertEquals("请输入收货人姓名", save(add));
        type(add, R.id.add_receiving_address_receiving_name, "王示例");
        type(add, R.id.add_receiving_address_receiving_address, "示例街5号");
        // The name and detailed address are filled, so the refusal moves on to the missing phone
        // number.
        assertEquals("请输入收货人手机号", save(add));
        type(add, R.id.add_receiving_address_receiving_phone, "13900000000");
        assertEquals("请选择收货地址", save(add));
        click(add, R.id.add_receiving_address_receiving_select);
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(add, R.id.add_receiving_address_receiving_level).equals("北京市北京市东城区"));
        // A single space is refused like an empty field, so whitespace alone does not pass the
        // detail check.
        type(add, R.id.add_receiving_address_receiving_address, " ");
        assertEquals("请输入收货人详细地址", save(add));
        type(add, R.id.add_receiving_address_receiving_address, "示例街5号");
        click(add, R.id.add_receiving_address_save_btn);
        waitUntil(add::isFinishing);
        // The stored address is marked default ("1") although the test never ticks the default
        // box.
        JsonArray addresses = server.state().userByPhone("13800000009").getAsJsonArray("addresses");
        JsonObject added = addresses.get(0).getAsJsonObject();
        assertEquals("北京市北京市东城区", added.get("UserAddress").getAsString());
        assertEquals("1", added.get("isDefault").getAsString());

        ReceivingAddressActivity list = start(ReceivingAddressActivity.class, new Intent());
        ViewGroup rows = list.findViewById(R.id.receiving_address_content_layout);
        waitUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.receiving_address_item_edit).performClick();
        // The edit button starts the add screen with extras; that intent makes it show the edit
        // title and the saved values.
        AddReceivingAddressActivity edit = start(AddReceivingAddressActivity.class, nextScreen(list));
        assertEquals("更改收货地址", text(edit, R.id.custom_title_bar_title));
        assertEquals("王示例", text(edit, R.id.add_receiving_address_receiving_name));
        assertTrue(((android.widget.CheckBox) edit.findViewById(R.id.add_receiving_address_receiving_set_default_ckb)).isChecked());
        type(edit, R.id.add_receiving_address_receiving_address, "示例街6号");
        click(edit, R.id.add_receiving_address_save_btn);
        waitUntil(edit::isFinishing);
        // The edit changes the same stored object in place: the array still holds one entry, and
        // the earlier reference already carries the new detail.
        assertEquals(1, addresses.size());
        assertEquals("示例街6号", added.get("UserDetailsAddress").getAsString());
    }
}
