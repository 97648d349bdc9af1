/*
 * Robolectric tests of WelcomeActivity's splash screen. They cover declining the privacy dialog
 * and a later start, where a saved login is renewed by a fast login while an ad counts down to
 * MainActivity. They also cover a fast login the server refuses, and leaving the splash before its
 * timers fire. The helpers build the launcher intent, mark the first start done in the "config"
 * preferences, read the countdown from the skip text and move the main looper's clock. Delayed
 * steps run only when passSeconds moves that clock, which lets each test check what happened or
 * did not happen at each second.
 */
package ui.content;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import base.component.GApplication;
import baseframe.tools.SharedPreferencesUtil;

import com.igexin.sdk.PushManager;
import com.zenvenex.lybike.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import ui.AppTest;
import ui.modes.BaseDataObject;
import ui.modes.UserLoginInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash paths besides the first start (AppStartTest). */
public class WelcomeActivityTest extends AppTest {

    private static WelcomeActivity launch() {
        // Builds the screen through setup() and returns only the activity, for tests that need no
        // lifecycle control later.
        return launched().get();
    }

    private static ActivityController<WelcomeActivity> launched() {
        // Started as the launcher would start it, with MAIN and LAUNCHER. setup() runs create,
        // start and resume.
        return Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    }

    /** A later start (first start done, saved login) up to the ad. */
    private static WelcomeActivity laterStart() {
        // is_first_start set to true marks the first start as done: declining the privacy dialog
        // leaves it false. The helper then waits for the ad view to become visible.
        new SharedPreferencesUtil(GApplication.getContext(), "config").putBoolean("is_first_start", true);
        WelcomeActivity welcome = launch();
        waitUntil(() -> welcome.findViewById(R.id.welcome_ad_rv).getVisibility() == View.VISIBLE);
        return welcome;
    }

    /** The N of the ad's "N 跳过". */
    private static int seconds(WelcomeActivity welcome) {
        // Drops the last three characters, the space and "跳过", so "3 跳过" gives 3.
        String skip = text(welcome.getWindow().getDecorView(), R.id.welcome_ad_jump_tv);
        // Checked first, so a different text fails here rather than as a number-format error.
        assertTrue(skip.endsWith(" 跳过"));
        return Integer.parseInt(skip.substring(0, skip.length() - 3));
    }

    private static void passSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Checks that the intent targets MainActivity and unwraps the login from its
     * "userLoginInfoData" extra, a BaseDataObject. The cast is unchecked.
     */
    private static UserLoginInfo loginSentToMain(Intent main) {
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return ((BaseDataObject<UserLoginInfo>) main.getSerializableExtra("userLoginInfoData")).getInfo();
    }

    @Test
    public void decliningPrivacyFinishes() {
        WelcomeActivity welcome = launch();
        // btn1 declines the privacy dialog; the screen finishes without opening anything.
        latestDialog().findViewById(R.id.btn1).performClick();
        assertTrue(welcome.isFinishing());
        assertNull(nextScreen(welcome));
        assertFalse(new SharedPreferencesUtil(welcome, "config").getBoolean("is_first_start"));
    }

    @Test
    public void savedLoginFastLogsInThenTheAdLeadsToMain() {
        // skip: Main gets the fast login; the cancelled countdown opens nothing more
        UserLoginInfo first = login("13800000001");
        // GApplication's data is cleared before the splash starts. The id and token Main receives
        // must then come from the fast login.
        GApplication.removeData();
        WelcomeActivity welcome = laterStart();
        int left = seconds(welcome);
        // The countdown shows 2 or 3, depending on how much time passed before the ad appeared.
        assertTrue(left == 2 || left == 3);
        passSeconds(1);
        // One more second lowers it by exactly one.
        assertEquals(left - 1, seconds(welcome));
        click(welcome, R.id.welcome_ad_jump_tv);
        UserLoginInfo fast = loginSentToMain(nextScreen(welcome));
        assertEquals(first.getUserid(), fast.getUserid());
        assertEquals(first.getToken(), fast.getToken());
        // Three more seconds would have ended any countdown. nextScreen being null shows that the
        // skip cancelled it.
        passSeconds(3);
        assertNull(nextScreen(welcome));
        // The server's user record gets a "cid" after login, and it equals the push client id of
        // this device.
        waitUntil(() -> server.state().users.get(first.getUserid()).has("cid"));
        assertEquals(PushManager.getInstance().getClientid(welcome), server.state().users.get(first.getUserid()).get("cid").getAsString());

        // a tap on the ad: Main, then the ad's link (nextScreen gives the last one first)
        UserLoginInfo second = login("13800000002");
        GApplication.removeData();
        welcome = laterStart();
        // A tap on the ad starts two screens. nextScreen returns the most recent first, so the
        // link comes before Main.
        click(welcome, R.id.welcome_ad_iv);
        Intent link = nextScreen(welcome);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1:" + server.port() + "/h5/ad.html", link.getDataString());
        assertEquals(second.getUserid(), loginSentToMain(nextScreen(welcome)).getUserid());
    }

    @Test
    public void failedFastLoginClearsTheSessionAndStillReachesMain() {
        UserLoginInfo info = login("13800000001");
        // signed in elsewhere since: the saved token is no longer the server's
        server.state().users.get(info.getUserid()).addProperty("token", "signed-in-elsewhere");
        WelcomeActivity welcome = laterStart();
        // The failed fast login clears the saved session.
        assertNull(GApplication.getUserLoginInfo());
        // After the three-second countdown, Main still opens, but without a login extra.
        passSeconds(3);
        Intent main = nextScreen(welcome);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(main.hasExtra("userLoginInfoData"));
    }

    @Test
    public void leavingTheSplashOpensNothingLater() throws InterruptedException {
        // first start, left during the 3 s wait after the privacy dialog
        ActivityController<WelcomeActivity> first = launched();
        // btn2 accepts the privacy dialog, which starts the three-second wait.
        latestDialog().findViewById(R.id.btn2).performClick();
        // The screen is destroyed during that wait.
        first.pause().stop().destroy();
        // A real sleep as well as an idle: work finishing on other threads posts back only after
        // real time passes.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextScreen(first.get()));
        // is_first_start stays false, because the first start was left before it finished.
        assertFalse(new SharedPreferencesUtil(first.get(), "config").getBoolean("is_first_start"));

        // later start, left while the ad counts down, and left before the ad came
        new SharedPreferencesUtil(GApplication.getContext(), "config").putBoolean("is_first_start", true);
        ActivityController<WelcomeActivity> ad = launched();
        waitUntil(() -> ad.get().findViewById(R.id.welcome_ad_rv).getVisibility() == View.VISIBLE);
        ad.pause().stop().destroy();
        ActivityController<WelcomeActivity> early;
        // The server.state() lock is held from launch to destroy, so any server reply that needs
        // the same lock comes only after this screen is gone.
        synchronized (server.state()) {
            early = launched().pause().stop().destroy();
        }
        // Real time lets the pending replies arrive. Five looper seconds then cover the whole
        // countdown of the screen destroyed during the ad.
        Thread.sleep(1000);
        passSeconds(5);
        assertNull(nextScreen(ad.get()));
        assertEquals(View.GONE, early.get().findViewById(R.id.welcome_ad_rv).getVisibility()); // the late ad is not shown
    }
}
