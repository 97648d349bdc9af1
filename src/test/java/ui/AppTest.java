package ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvenex.lybike.R;

import base.component.GApplication;
import baseframe.core.custom.ProgressHUD;
import baseframe.manager.UserManager;
import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.ServerStandIn;
import ui.modes.BaseDataObject;
import ui.modes.PersonalInfo;
import ui.modes.UserLoginInfo;
import ui.modes.VerificationCode;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: a fresh server stand-in per test, the app pointed at it through the
 * lybike.server setting (or at the server that setting already names when given to mvn), and
 * waits that run the main looper while the network answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final String GIVEN_SERVER = System.getProperty("lybike.server");
    /** Static, so that login can read the code the stand-in texts. */
    protected static ServerStandIn server;

    @Before
    public void startServer() throws Exception {
        if (GIVEN_SERVER == null) {
            server = ServerStandIn.start(0);
            System.setProperty("lybike.server", "http://127.0.0.1:" + server.port());
        }
        GApplication.setUserLoginInfo(null);
        GApplication.setPersonalInfo(null);
        GApplication.INPUT_BIKENUMBER = "";
        GApplication.UNLOCK_ORDER = "";
    }

    @After
    public void stopServer() throws InterruptedException {
        // Main asks for page news 1 s after it starts, setting UserServiceImpl's static session from its
        // own context: let that happen in this test, not in the next one
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        if (server != null) {
            server.stop();
            System.clearProperty("lybike.server");
        }
    }

    /** Runs the main looper until the condition holds, as the app's answers arrive. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Signs in as the app does (code, login, session saved, profile loaded) and returns the login. */
    public static UserLoginInfo login(String phone) {
        final AtomicReference<Object> answer = new AtomicReference<>();
        UserServiceImpl.getInstance().getVerificationCode(phone, RuntimeEnvironment.getApplication(), new ServerResponse<VerificationCode>() {
            public void onNext(VerificationCode code) { answer.set(code); }
            public void onError(Throwable e) { answer.set(e); }
        });
        waitUntil(() -> answer.get() != null);
        String code = server.state().codes.get(phone);
        answer.set(null);
        UserServiceImpl.getInstance().login(phone, code, new ServerResponse<BaseDataObject<UserLoginInfo>>() {
            public void onNext(BaseDataObject<UserLoginInfo> info) { answer.set(info.getInfo()); }
            public void onError(Throwable e) { answer.set(e); }
        });
        waitUntil(() -> answer.get() != null);
        UserLoginInfo info = (UserLoginInfo) answer.get();
        GApplication.setUserLoginInfo(info);
        UserManager.getInstance().saveLocationUserIdOrToken(RuntimeEnvironment.getApplication());
        answer.set(null);
        UserServiceImpl.getInstance(RuntimeEnvironment.getApplication()).getPersonalInfo(new ServerResponse<BaseDataObject<PersonalInfo>>() {
            public void onNext(BaseDataObject<PersonalInfo> personal) { answer.set(personal.getInfo()); }
            public void onError(Throwable e) { answer.set(e); }
        });
        waitUntil(() -> answer.get() != null);
        GApplication.setPersonalInfo((PersonalInfo) answer.get());
        return info;
    }

    /** Starts a screen as its caller does and runs it to resumed. */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen));
        return controller.setup().get();
    }

    /** The screen the activity opened last, or null. */
    public static Intent nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A paged list shows its end: the load-more footer asked for the next page and got none. */
    public static boolean listEnded(RecyclerView list) {
        View last = list.getChildAt(list.getChildCount() - 1);
        return last instanceof TextView && ((TextView) last).getText().toString().equals("没有更多数据");
    }

    /** A paged list's load-more footer shows that the request failed; a tap on it asks again. */
    public static boolean listFailed(RecyclerView list) {
        View last = list.getChildAt(list.getChildCount() - 1);
        return last instanceof TextView && ((TextView) last).getText().toString().equals("加载失败，请点我重试");
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The text of the loading/toast HUD (BaseActivity's showLoading, showToast, showToastErr) shown last, or "". */
    public static String hud() {
        Dialog hud = latestDialog();
        return hud instanceof ProgressHUD ? text(hud.getWindow().getDecorView(), R.id.progress_hud_message) : "";
    }
}
