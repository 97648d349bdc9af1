/*
 * Checks SMS-code sign-in on RegisterActivity against the test server. signIn walks the happy
 * path, and once the screen finishes it compares the server's user record with the session in
 * GApplication and with the copies UserManager keeps. It then waits for the push client id to
 * reach the server. The two sign-in tests differ in what follows: a new user is sent to name
 * verification, while a verified user with a ride on the server gets that ride back in the
 * activity result. The third test feeds bad input one step at a time and pins down which refusal
 * each step produces.
 */
package ui.content;

import android.app.Activity;
import android.content.Intent;

import base.component.GApplication;
import baseframe.manager.UserManager;

import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.zenvenex.lybike.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ui.AppTest;
import ui.modes.BikeInfo;
import ui.modes.UserLoginInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in by SMS code; MainActivity opens RegisterActivity for a result, with no extras. */
public class RegisterActivityTest extends AppTest {

    /** Types the phone, gets the code, types the one texted (not answered), ticks the agreement and submits. */
    private RegisterActivity signIn(String phone) {
        RegisterActivity register = start(RegisterActivity.class, new Intent());
        type(register, R.id.register_phoneNumber_editText, phone);
        click(register, R.id.register_verificationCode_button);
        waitUntil(() -> "验证码已发送，请注意查收".equals(hud()));
        // The code field stays empty after sending, so the test reads the texted code from the
        // server's codes map.
        assertEquals("", text(register, R.id.register_verificationCode_editText));
        type(register, R.id.register_verificationCode_editText, server.state().codes.get(phone));
        // Once a code is sent, the button shows a countdown such as 重新发送(59s).
        assertTrue(text(register, R.id.register_verificationCode_button).matches("重新发送\\(\\d+s\\)"));
        click(register, R.id.register_agreement_checkBox);
        click(register, R.id.register_clickRegister_button);
        // Finishing shows that the login answer was handled, and the session checks below depend
        // on it.
        waitUntil(register::isFinishing);
        JsonObject user = server.state().userByPhone(phone);
        UserLoginInfo info = GApplication.getUserLoginInfo();
        assertEquals(user.get("userid").getAsInt(), info.getUserid());
        assertEquals(user.get("token").getAsString(), info.getToken());
        // The user id and token are also stored through UserManager and must equal the in-memory
        // session.
        assertEquals(info.getUserid(), UserManager.getInstance().getLocationUserId(register));
        assertEquals(info.getToken(), UserManager.getInstance().getLocationToken(register));
        // The push client id is uploaded after login, so the test waits for the server record to
        // carry it.
        waitUntil(() -> user.has("cid"));
        assertEquals(PushManager.getInstance().getClientid(register), user.get("cid").getAsString());
        return register;
    }

    @Test
    public void newUserSignsInThenVerifiesTheirName() {
        RegisterActivity register = signIn("13900000001");
        assertEquals(AuthenticationNameActivity.class.getName(), nextScreen(register).getComponent().getClassName());
    }

    @Test
    public void verifiedUserRidingGetsTheRideBackInMain() {
        UserLoginInfo before = login("13800000002");
        JsonObject ride = new JsonObject();
        ride.addProperty("bikenumber", "8716117000003");
        ride.addProperty("starttime", String.valueOf(System.currentTimeMillis()));
        // The ride is put on the server's user record. GApplication.removeData() then drops the
        // session made by login, so signIn starts signed out.
        server.state().users.get(before.getUserid()).add("ride", ride);
        GApplication.removeData();
        RegisterActivity register = signIn("13800000002");
        // Instead of opening another screen, RegisterActivity returns the ride to its caller: the
        // bike, the login info and a usetype extra.
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        Intent result = shadowOf(register).getResultIntent();
        assertEquals("8716117000003", ((BikeInfo) result.getParcelableExtra("bikeInfo")).getBikenumber());
        assertEquals(before.getUserid(), ((UserLoginInfo) result.getSerializableExtra("userLoginInfo")).getUserid());
        assertTrue(result.hasExtra("usetype"));
    }

    @Test
    public void inputIsRefusedInTheCodesOrder() {
        RegisterActivity register = start(RegisterActivity.class, new Intent());
        click(register, R.id.register_verificationCode_button);
        // With no phone number typed, the code button is refused first.
        assertEquals("手机号码格式不正确", hud());
        type(register, R.id.register_phoneNumber_editText, "1380000000");
        // A ten-digit number leaves the code button with no click listener.
        assertFalse(register.findViewById(R.id.register_verificationCode_button).hasOnClickListeners());

        // Register checks the agreement tick first, then the phone format, then that a code was
        // typed.
        click(register, R.id.register_clickRegister_button);
        assertEquals(register.getString(R.string.agree_user_agreement_txt), ShadowToast.getTextOfLatestToast());
        click(register, R.id.register_agreement_checkBox);
        click(register, R.id.register_clickRegister_button);
        assertEquals(register.getString(R.string.phonenumber_not_conformity_txt), ShadowToast.getTextOfLatestToast());
        type(register, R.id.register_phoneNumber_editText, "13900000009");
        click(register, R.id.register_clickRegister_button);
        assertEquals(register.getString(R.string.pleas_input_code_txt), ShadowToast.getTextOfLatestToast());

        type(register, R.id.register_verificationCode_editText, "000000");
        click(register, R.id.register_clickRegister_button);
        // Only the server catches a wrong code, so the test waits for the error dialog; the screen
        // stays open and no session is stored.
        waitUntil(() -> latestDialog().isShowing() && "验证码错误".equals(hud()));
        assertFalse(register.isFinishing());
        assertNull(GApplication.getUserLoginInfo());
    }
}
