/*
 * Exercises MainActivity's ride flow under Robolectric, with LockStandIn locks and piles answering
 * Bluetooth LE scans and a test server holding users, bikes and rides. The home helpers build Main
 * as the welcome screen does, after a fast login and with BluetoothLeService bound. They keep its
 * controller in a field, so tests can pause, stop and resume it. Scan codes go through the
 * lybike.scan system property, and the scan screen's result is handed back to Main by hand.
 * lybike.location places the phone, and both properties are cleared after every test. Most steps
 * wait on HUD text, started activities or server state, since Main works asynchronously.
 */
package ui.content;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvenex.lybike.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import base.component.GApplication;
import baseframe.core.custom.ProgressHUD;
import baseframe.core.custom.RidingBenefitDialog;
import baseframe.core.custom.TakeCarDialog;
import baseframe.manager.UserManager;
import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;
import standin.LockStandIn;
import ui.AppTest;
import ui.modes.BaseDataObject;
import ui.modes.UnlockSave2;
import ui.modes.UserLoginInfo;
import ui.modes.VehicleLock;
import ui.service.BluetoothLeService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ride jobs on Main: scan or type a number, unlock over Bluetooth, ride, park, end the ride. */
public class RideTest extends AppTest {
    /**
     * A user the unlock gates let through, used by most tests.
     */
    private static final String PAID = "13800000001";
    /**
     * Set by home(phone, bike, minutes); refreshGates and unlock read it, so they work only after
     * home has run.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void clearSettings() {
        // Both properties are read by the app under test, so leaving them set would carry a scan
        // code or a location into the next test.
        System.clearProperty("lybike.scan");
        System.clearProperty("lybike.location");
    }

    @Test
    public void scanUnlocksNewLockAndShowsRidingPanel() {
        MainActivity main = home(PAID);
        scan(main, "http://shop.example/m.html?id=7");
        // A code that is not a bike number opens a web page, with the phone's longitude and
        // latitude appended to its query.
        assertEquals("http://shop.example/m.html?id=7&lng=104.0668&lat=30.5728", nextScreen(main).getStringExtra("pageUrl"));
        LockStandIn lock = LockStandIn.lock("8716117000001");
        scan(main, "http://qr.example/bike?no=8716117000001");
        unlock(lock);
        assertEquals("8716117000001", text(main, R.id.main_ride_bike_number));
        assertEquals(View.GONE, main.findViewById(R.id.main_sweeplock_btn).getVisibility());
        // The unlocked lock's MAC address is kept locally for the ride.
        assertEquals("C8:FD:19:00:00:01", UserManager.getInstance().getLocationMac(main));
        assertTrue(server.state().userByPhone(PAID).has("ride"));
    }

    @Test
    public void typedNumberUnlocksOldLock() {
        MainActivity main = home(PAID);
        LockStandIn lock = LockStandIn.lock("8716117000003");
        click(main, R.id.main_sweeplock_btn);
        SweepLockActivity sweep = start(SweepLockActivity.class, nextScreen(main));
        // Main is paused and stopped as if the scan screen covered it, and restarted before the
        // unlock goes on.
        controller.pause().stop();
        // A back camera with a flash is registered, so the torch on the number-entry screen can be
        // switched on and checked.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        ShadowCameraManager cameras = shadowOf(main.getSystemService(CameraManager.class));
        cameras.addCamera("0", back);
        click(sweep, R.id.sweepLock_input_textView);
        GradeUnlockActivity lit = start(GradeUnlockActivity.class, nextScreen(sweep));
        click(lit, R.id.gradeunlock_open_light);
        assertTrue(cameras.getTorchMode("0"));
        click(lit, R.id.gradeunlock_return_btn); // leaving puts the torch out
        assertTrue(lit.isFinishing() && !cameras.getTorchMode("0"));
        click(sweep, R.id.sweepLock_input_textView);
        GradeUnlockActivity grade = start(GradeUnlockActivity.class, nextScreen(sweep));
        click(grade, R.id.gradeunlock_open_light);
        // Five zeros give only five digits and are refused. The extra 3 makes 000003, six digits,
        // which are the last six of 8716117000003.
        for (int i = 0; i < 5; i++) {
            click(grade, R.id.gradeunlock_zero);
        }
        click(grade, R.id.gradeunlock_determine);
        assertEquals("请输入6位车辆编号", ShadowToast.getTextOfLatestToast());
        click(grade, R.id.gradeunlock_three);
        click(grade, R.id.gradeunlock_determine);
        assertTrue(grade.isFinishing() && sweep.isFinishing() && !cameras.getTorchMode("0"));
        // Main returns to the foreground, takes the typed number and starts the unlock.
        controller.restart().resume();
        unlock(lock);
        assertEquals("8716117000003", text(main, R.id.main_ride_bike_number));
        // unlockAfter confirmed the ride: the local record is gone
        waitUntil(() -> UserManager.getInstance().getUnlock(main, PAID) == null);
    }

    @Test
    public void unlockIsGatedInTheCodesOrder() {
        grantLocation();
        // Without a session, the scan button sends the user to sign in.
        MainActivity guest = start(MainActivity.class, new Intent());
        click(guest, R.id.main_sweeplock_btn);
        assertEquals(RegisterActivity.class.getName(), nextScreen(guest).getComponent().getClassName());

        MainActivity main = home("13900000001");
        JsonObject user = server.state().userByPhone("13900000001");
        // Bluetooth is switched off here, and the first scan turns it back on.
        BluetoothAdapter.getDefaultAdapter().disable();
        scan(main, "8716117000001");
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // Each gate shows its HUD and then opens the screen that clears it. The test sets the
        // matching server field and refreshes the profile before the next scan.
        assertEquals("请先交纳押金", showingHud());
        assertEquals(PayDepositActivity.class.getName(), later(main).getComponent().getClassName());
        user.addProperty("cash", 1);
        refreshGates();
        scan(main, "8716117000001");
        assertEquals("请先实名", showingHud());
        assertEquals(AuthenticationNameActivity.class.getName(), later(main).getComponent().getClassName());
        user.addProperty("authentication", 1);
        refreshGates();
        scan(main, "8716117000001");
        assertEquals("余额不足，请充值", showingHud());
        assertEquals("/original-ROOT/liaoyuannew/wallet.html", later(main).getStringExtra("pageUrl"));
        user.addProperty("balance", 5.0);
        refreshGates();
        // Twelve digits, one short of a bike number, get past every gate but are refused as a bad
        // code, and no ride is started on the server.
        scan(main, "871611700000");
        assertEquals("无效的二维码", showingHud());
        assertFalse(user.has("ride"));
    }

    @Test
    public void refusedUnlockRemovesLocalTrip() {
        // the server hands out another password than the lock holds
        server.state().bikes.get("8716117000002").addProperty("password", "1,2,3,4,5,6");
        MainActivity main = home(PAID);
        LockStandIn lock = LockStandIn.lock("8716117000002");
        scan(main, "8716117000002");
        // The lock advertises only after Main has started its LE scan.
        waitForScan();
        lock.advertise();
        // With the wrong password the lock stays shut, Main drops its local unlock record, and the
        // failure reaches the server as failcount.
        waitUntil(() -> "开锁失败,请关闭蓝牙重新打开".equals(showingHud()));
        assertFalse(lock.isOpen());
        assertNull(UserManager.getInstance().getUnlock(main, PAID));
        waitUntil(() -> server.state().bikes.get("8716117000002").has("failcount"));
    }

    @Test
    public void unfinishedRideIsRestored() {
        // the login brings a ride started 121 min ago 133 m from here: the panel counts on from it
        MainActivity main = home(PAID, "8716117000005", 121);
        // The count runs from the server's start time, so 121 minutes read as 02:01 followed by
        // seconds.
        waitUntil(() -> text(main, R.id.main_cuont_time_txt).startsWith("02:01:"));
        assertEquals("8716117000005", text(main, R.id.main_ride_bike_number));
        assertEquals("133米", text(main, R.id.main_distance_txt));
        assertEquals("1.50元", text(main, R.id.main_cost_txt));

        // a ride only the phone knows, the server out of reach: the panel shows, a new scan is refused
        UserLoginInfo card = login("13800000002");
        // The record holds the second user's token and id, a bike, a location, a MAC and the
        // current time, and is stored under that user's phone.
        UserManager.getInstance().saveUnlock(main, new UnlockSave2(card.getToken(), card.getUserid(),
                0, 0, "8716117000006", "104.0668", "30.5728", 80, "C8:FD:19:00:00:06", System.currentTimeMillis(), "g1"), "13800000002");
        BaseDataObject<UserLoginInfo> data = welcomeData();
        // With the server stopped, Main can only use the local record, so the panel takes
        // 8716117000006 from it.
        server.stop();
        MainActivity offline = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("userLoginInfoData", data)).setup().get();
        assertEquals("8716117000006", text(offline, R.id.main_ride_bike_number));
        LockStandIn.lock("8716117000006").advertise();
        waitUntil(() -> showingHud().isEmpty());
        // While a ride is held, the scan button is refused with a HUD instead of opening the scan
        // screen.
        click(offline, R.id.main_sweeplock_btn);
        assertEquals("您当前有行程，如没有行程面板，请重启App！", showingHud());
        // ends Main's retries every 50 s, which would run on in later tests
        UserManager.getInstance().removeInfo(offline, "13800000002");
    }

    @Test
    public void parkedOldLockOpensAgainOnContinue() {
        // After the lock answers Main's scan, pressing continue opens it again.
        MainActivity main = home(PAID, "8716117000006", 10);
        LockStandIn lock = LockStandIn.lock("8716117000006");
        waitForScan();
        lock.advertise();
        waitUntil(() -> showingHud().isEmpty());
        click(main, R.id.main_continue_button);
        waitUntil(() -> "开锁成功".equals(showingHud()));
        assertTrue(lock.isOpen());
        // parked again: the lock's report goes to the server
        lock.closeLock();
        // The server gains an electric field once the lock's close report arrives.
        waitUntil(() -> server.state().bikes.get("8716117000006").has("electric"));
    }

    @Test
    public void endRideLooksForPileThenShowsFee() {
        // The phone is placed far from every parking site, so ending the ride depends on finding a
        // pile by Bluetooth.
        System.setProperty("lybike.location", "30.5900,104.0900");
        MainActivity main = home(PAID);
        LockStandIn lock = LockStandIn.lock("8716117000004");
        scan(main, "8716117000004");
        unlock(lock);
        click(main, R.id.main_end_use_button);
        // The first end attempt runs while the lock is still open and is refused.
        waitUntil(() -> "请先关闭车锁,才能结算".equals(showingHud()));
        waitUntil(() -> showingHud().isEmpty());
        lock.closeLock();
        // far from every site: -789, and no pile answers the scan
        click(main, R.id.main_end_use_button);
        waitForScan();
        // Twenty seconds pass with no pile advertising, and the search ends with the parking-site
        // HUD.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("请在停车点附近结算", showingHud());
        waitUntil(() -> showingHud().isEmpty());
        click(main, R.id.main_end_use_button);
        waitForScan();
        // When pile 00000003 answers, the ride is settled: Main opens the end screen, shows the
        // scan button again, the server drops the ride and the stored MAC is cleared.
        LockStandIn.pile("00000003").advertise();
        Intent end = later(main);
        // The end screen's intent is checked by resolving it through the package manager, not by
        // reading a component.
        assertEquals(EndUseActivity.class.getName(), main.getPackageManager().resolveActivity(end, 0).activityInfo.name);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_sweeplock_btn).getVisibility());
        assertFalse(server.state().userByPhone(PAID).has("ride"));
        assertNull(UserManager.getInstance().getLocationMac(main));

        EndUseActivity done = start(EndUseActivity.class, end);
        // The end screen opens with a RidingBenefitDialog and shows the fee as ¥0.50.
        assertTrue(latestDialog() instanceof RidingBenefitDialog);
        assertEquals("¥0.50", text(done, R.id.endUse_totalCostInfo_textView));
        click(done, R.id.endUse_share_linearLayout);
        waitUntil(() -> latestDialog().findViewById(R.id.itinerarydetailsDialog_shareWX_linearLayout) != null);
        click(done, R.id.endUse_goDetails_relativeLayout);
        // The details row passes the id of the VehicleLock carried in the money extra as useid.
        assertEquals(((VehicleLock) end.getSerializableExtra("money")).getId(), nextScreen(done).getStringExtra("useid"));
    }

    @Test
    public void bluetoothOffDuringRideAsksToTurnItOn() {
        MainActivity main = home(PAID, "8716117000003", 5);
        BluetoothAdapter.getDefaultAdapter().disable();
        // Main learns of the change from this broadcast and answers by opening DialogActivity to
        // ask for Bluetooth.
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        DialogActivity ask = start(DialogActivity.class, later(main));
        assertEquals("是", text(ask, R.id.cancle_claim_dialog_confirm_btn));
        click(ask, R.id.cancle_claim_dialog_confirm_btn);
        // Confirming with 是 enables the adapter and closes the dialog screen.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled() && ask.isFinishing());
    }

    @Test
    public void takeCarCountdownWithoutAPicture() {
        // TakeCarDialog, which Main does not show yet, built with a theme and no background picture
        TakeCarDialog dialog = new TakeCarDialog(Robolectric.buildActivity(Activity.class).setup().get(), R.style.blur_dialog);
        dialog.show();
        assertTrue(dialog.isShowing());
        // After eleven seconds of countdown, the dialog's text reads 请取车.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("请取车", text(dialog.getWindow().getDecorView(), R.id.takecar_explain_textView));
    }

    private void grantLocation() {
        // Grants coarse location to the application before Main is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private MainActivity home(String phone) {
        return home(phone, null, 0);
    }

    /**
     * Main as Welcome opens it for the signed-in user, once the profile has set the unlock gates;
     * with a bike, the server holds a ride on it started minutes ago about 133 m from here.
     */
    private MainActivity home(String phone, String bike, int minutes) {
        login(phone);
        // With a bike, the server's user gets a ride on it and usetype 2, and the bike gets the
        // user as its rider.
        if (bike != null) {
            JsonObject user = server.state().userByPhone(phone);
            // Gson parses this leniently, with unquoted keys and single quotes. For minutes = 121,
            // the start time is now minus 7,260,000 ms.
            user.add("ride", JsonParser.parseString("{bikenumber:'" + bike + "',starttime:" + (System.currentTimeMillis() - minutes * 60000L)
                    + ",lat:30.5740,lon:104.0668}"));
            user.addProperty("usetype", 2);
            server.state().bikes.get(bike).add("rider", user.get("userid"));
        }
        grantLocation();
        // welcomeData must run after login, since it reads GApplication's session. It must also
        // run before Main is built, so the service binding is in place.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("userLoginInfoData", welcomeData())).setup();
        MainActivity main = controller.get();
        // Main has loaded the user once the drawer shows the phone number.
        waitUntil(() -> phone.equals(text(main, R.id.main_left_userid)));
        return main;
    }

    /** Welcome's fast login answer, which Welcome hands to Main; and the Bluetooth service Main binds. */
    private BaseDataObject<UserLoginInfo> welcomeData() {
        // The fast-login answer arrives on a callback. onError does nothing, so a failed login
        // leaves the wait polling.
        AtomicReference<BaseDataObject<UserLoginInfo>> data = new AtomicReference<>();
        UserLoginInfo session = GApplication.getUserLoginInfo();
        UserServiceImpl.getInstance().fastLogin(session.getUserid(), session.getToken(), new ServerResponse<BaseDataObject<UserLoginInfo>>() {
            public void onNext(BaseDataObject<UserLoginInfo> d) { data.set(d); }
            public void onError(Throwable e) { }
        });
        waitUntil(() -> data.get() != null);
        // The service is created here and its binder registered, so Main's bindService receives
        // this instance.
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLeService.class), service.onBind(new Intent()));
        return data.get();
    }

    private void refreshGates() {
        // Waits out the previous gate's HUD, then clears the cached profile. The pause and resume
        // are followed by a wait until a new profile, reflecting the changed server field, is in
        // place.
        waitUntil(() -> showingHud().isEmpty());
        GApplication.setPersonalInfo(null);
        controller.pause().resume();
        waitUntil(() -> GApplication.getPersonalInfo() != null);
    }

    /** Scan to unlock: the scan screen reads the code and its result returns to Main. */
    private void scan(MainActivity main, String code) {
        // The scan screen reads its code from this property.
        System.setProperty("lybike.scan", code);
        click(main, R.id.main_sweeplock_btn);
        Intent scan = nextScreen(main);
        assertEquals(SweepLockActivity.class.getName(), scan.getComponent().getClassName());
        SweepLockActivity sweep = start(SweepLockActivity.class, scan);
        // One second lets the scan screen read the code and set its result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The two activities were started separately, so Main gets the scan screen's result by
        // hand, with the same request intent, code and data.
        shadowOf(main).receiveResult(scan, shadowOf(sweep).getResultCode(), shadowOf(sweep).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The lock answers Main's scan; Main opens it and shows the riding panel. */
    private void unlock(LockStandIn lock) {
        // The lock advertises only once Main's LE scan runs. The test then waits for the lock to
        // open and for the riding panel with no HUD left.
        waitForScan();
        lock.advertise();
        waitUntil(lock::isOpen);
        waitUntil(() -> controller.get().findViewById(R.id.main_ride_bike_number) != null && showingHud().isEmpty());
    }

    private static void waitForScan() {
        // Polls until at least one LE scan callback is registered on the default adapter.
        waitUntil(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    /** The screen the activity opens next, once it does. */
    private static Intent later(Activity activity) {
        // The next screen opens asynchronously, so the started activity is polled for first.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return nextScreen(activity);
    }

    /** The text of the loading/toast HUD now showing, or "". */
    private static String showingHud() {
        String message = "";
        // Every shown dialog is checked and the last ProgressHUD decides; a hidden one, or none,
        // gives "".
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressHUD) {
                message = dialog.isShowing() ? text(dialog.getWindow().getDecorView(), R.id.progress_hud_message) : "";
            }
        }
        return message;
    }
}
