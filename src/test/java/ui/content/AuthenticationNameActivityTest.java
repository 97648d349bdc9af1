/*
 * Fills the verification screen with a name, and with an ID pressed key by key on the app's own
 * keyboard view. It checks the refusals for a too-long name and a too-short ID, then a valid
 * submission that updates the user held by the fake server. A user who is new is sent on to the
 * deposit screen afterwards, while a user who already has a deposit just sees the screen close.
 */
package ui.content;

import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import baseframe.core.custom.customKeyBord.MyKeyboardView;

import com.google.gson.JsonObject;
import com.zenvenex.lybike.R;

import org.junit.Test;

import ui.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Real-name check as RegisterActivity opens it (no extras); the ID is typed on the app's keyboard. */
public class AuthenticationNameActivityTest extends AppTest {

    /**
     * A down and an up at the same point, 50 ms apart, make one tap in the view's own coordinates;
     * enter() aims these at a key's centre.
     */
    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Types the name; touches the ID field unless the custom keyboard is up, then presses its keys. */
    private static void enter(AuthenticationNameActivity screen, String name, String idKeys) {
        ((EditText) screen.findViewById(R.id.authenticationName_importRealName_editText)).setText(name);
        MyKeyboardView keyboard = screen.findViewById(R.id.customKeyboard);
        // The keyboard is opened by touching the ID field only when it is hidden, so later calls
        // append to the ID already typed, and the valid case relies on that.
        if (keyboard.getVisibility() != View.VISIBLE) {
            touch(screen.findViewById(R.id.authenticationName_importIdNumber_editText), 10, 10);
        }
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        for (char c : idKeys.toCharArray()) {
            for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
                // Key codes are compared with the char itself, so "1" or "X" matches the key whose
                // first code is that character's value; a char with no key is skipped.
                if (key.codes[0] == c) {
                    touch(keyboard, key.x + key.width / 2f, key.y + key.height / 2f);
                }
            }
        }
    }

    /** Submits and returns the message shown, once it has gone. */
    private static String refused(AuthenticationNameActivity screen) {
        click(screen, R.id.authenticationName_authentication_button);
        String message = hud();
        waitUntil(() -> !latestDialog().isShowing());
        return message;
    }

    @Test
    public void newUserIsVerifiedThenAskedForTheDeposit() {
        JsonObject user = server.state().users.get(login("13900000002").getUserid());
        AuthenticationNameActivity screen = start(AuthenticationNameActivity.class, new Intent());
        // The six-character name is refused first; the 17 digits typed here stay in the field for
        // the next cases.
        enter(screen, "王小明王小明", "11010519491231002");
        assertEquals(screen.getString(R.string.name_not_conformity_txt), refused(screen));
        // No keys are added, so the ID stays at 17 characters and is refused.
        enter(screen, "王小明", "");
        assertEquals(screen.getString(R.string.id_number_not_conformity_txt), refused(screen));
        // Neither refusal starts another screen.
        assertNull(nextScreen(screen));

        // A final X makes the ID 18 characters long, after which the keyboard is expected to be
        // gone.
        enter(screen, "王小明", "X");
        assertEquals("11010519491231002X", text(screen.getWindow().getDecorView(), R.id.authenticationName_importIdNumber_editText));
        assertEquals(View.GONE, screen.findViewById(R.id.customKeyboard).getVisibility());
        click(screen, R.id.authenticationName_authentication_button);
        waitUntil(screen::isFinishing);
        assertEquals("王小明", user.get("username").getAsString());
        assertEquals("11010519491231002X", user.get("id_number").getAsString());
        assertEquals(1, user.get("authentication").getAsInt());
        assertEquals(PayDepositActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
    }

    @Test
    public void userWhoPaidTheDepositFirstJustCloses() {
        // PayDepositActivity opens this screen after a payment when the user is not verified yet
        JsonObject user = server.state().users.get(login("13800000001").getUserid());
        // Resetting the stored user to unverified with no name lets a user who already paid reach
        // this screen.
        user.addProperty("authentication", 0);
        user.addProperty("username", "");
        AuthenticationNameActivity screen = start(AuthenticationNameActivity.class, new Intent());
        enter(screen, "张示例", "510104199001011234");
        click(screen, R.id.authenticationName_authentication_button);
        waitUntil(screen::isFinishing);
        assertNull(nextScreen(screen));
        assertEquals("张示例", user.get("username").getAsString());
        assertEquals(1, user.get("authentication").getAsInt());
    }
}
