/*
 * Drives the home screen against the test server: map sites and fences, the side menu, the bottom
 * bar, the customer-service sheet, popups and payments. home() sets up permissions and the
 * running-task list, then starts MainActivity with or without a splash login. map() reaches the
 * AMap instance, and opened() reduces the last started intent to one string. Each test clicks
 * controls and compares opened() against an expected value, counts markers and polygons, or reads
 * the server's user records.
 */
package ui.content;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.PopupWindow;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.zenvenex.lybike.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import base.component.GApplication;
import baseframe.manager.UserManager;
import ui.AppTest;
import ui.modes.BaseDataObject;
import ui.modes.UserLoginInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainHomeTest extends AppTest {

    /** Opens the home screen as the splash does: with its login, or none (then Main signs in from the saved session). */
    private static MainActivity home(UserLoginInfo splashLogin) {
        // the user allows location; the device reports Main as its top task
        Application app = RuntimeEnvironment.getApplication();
        // Location permission is granted before start, so the screen can use the location fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        // The running-task list contains only MainActivity, so any check of the top activity finds
        // this screen.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Intent intent = new Intent();
        if (splashLogin != null) {
            // The splash's login travels wrapped in a BaseDataObject under "userLoginInfoData";
            // with null no extra is added, and Main must use the saved session.
            BaseDataObject<UserLoginInfo> data = new BaseDataObject<>();
            data.setInfo(splashLogin);
            intent.putExtra("userLoginInfoData", data);
        }
        return start(MainActivity.class, intent);
    }

    private static AMap map(MainActivity main) {
        return ((MapView) main.findViewById(R.id.main_mapview)).getMap();
    }

    /** What the activity opened last: a web page's pageUrl, a call's number, or the screen's class name; null if nothing. */
    private static String opened(Activity activity) {
        Intent next = nextScreen(activity);
        // A missing intent gives null, and a phone call gives its data string, for example
        // "tel:4000000000" as listed in the service-sheet table.
        if (next == null || Intent.ACTION_CALL.equals(next.getAction())) {
            return next == null ? null : next.getDataString();
        }
        // Explicit intents name their component. Implicit ones are resolved through the package
        // manager to the activity that would handle them.
        ComponentName screen = next.getComponent() != null ? next.getComponent() : next.resolveActivity(activity.getPackageManager());
        // Only the simple class name is kept, so "a.b.MyClaimActivity" becomes "MyClaimActivity",
        // and the tables can list short names.
        String name = screen.getClassName().substring(screen.getClassName().lastIndexOf('.') + 1);
        // A pageUrl extra is only accepted from the web view screen, and then the URL itself is
        // what the tables compare.
        if (next.hasExtra("pageUrl")) {
            assertEquals("BaseWebViewActivity", name);
            return next.getStringExtra("pageUrl");
        }
        return name;
    }

    @Test
    public void sessionFillsSideMenuAndSetsGates() {
        MainActivity out = home(null);
        // With no one signed in, every one of these gated controls must send the user to
        // registration instead of its own screen.
        for (int id : new int[]{R.id.main_menu_btn, R.id.main_customer_service_btn, R.id.main_bottom_service,
                R.id.main_bottom_wallet, R.id.main_bottom_shangjia, R.id.main_red_envelopes_top}) {
            click(out, id);
            // Taking the next started-for-result intent removes it, so each pass sees only the
            // intent from its own click, and request code 2 is checked every time.
            ShadowActivity.IntentForResult next = shadowOf(out).getNextStartedActivityForResult();
            assertEquals(RegisterActivity.class.getName(), next.intent.getComponent().getClassName());
            assertEquals(2, next.requestCode);
        }
        // no network: a banner; back again: the banner goes and the fences are fetched again
        ConnectivityManager net = (ConnectivityManager) out.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = net.getActiveNetworkInfo();
        // Clearing the active network and broadcasting the connectivity action is how the screen
        // is told the connection has dropped.
        shadowOf(net).setActiveNetworkInfo(null);
        out.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> out.findViewById(R.id.main_net_state_layout).isShown() && !out.findViewById(R.id.red_envelopes_view).isShown());
        shadowOf(net).setActiveNetworkInfo(up);
        out.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The polygon count rising to 8, twice the 4 that one load draws in the map test, shows
        // that the fences were fetched again after reconnecting.
        waitUntil(() -> !out.findViewById(R.id.main_net_state_layout).isShown() && map(out).getPolygons().size() == 8);

        MainActivity main = home(login("13800000001"));
        waitUntil(() -> text(main, R.id.main_left_userid).equals("13800000001"));
        assertEquals("骑行者", text(main, R.id.main_left_username));
        assertEquals("信用分 100", text(main, R.id.main_left_reputation_btn));
        assertEquals("立即办理", text(main, R.id.main_year_card_text));
        click(main, R.id.main_left_myClaim_btn);
        // A user who has paid the deposit and has a real name reaches the claims screen directly.
        assertEquals("MyClaimActivity", opened(main));

        // a saved session and no login from the splash: Main signs in itself
        login("13800000002");
        // Clearing the in-memory login leaves only the saved session from login(), which is what
        // Main must sign in with.
        GApplication.setUserLoginInfo(null);
        MainActivity fast = home(null);
        waitUntil(() -> text(fast, R.id.main_left_userid).equals("13800000002"));
        assertEquals("年卡用户", text(fast, R.id.main_left_username));
        assertEquals("立即续费", text(fast, R.id.main_year_card_text));
        // The server record gains a cid property once Main's own sign-in path has sent it.
        waitUntil(() -> server.state().userByPhone("13800000002").has("cid"));

        // a new user: claims wait for the deposit, then for the real name
        MainActivity fresh = home(login("13800000009"));
        waitUntil(() -> text(fresh, R.id.main_left_username).equals("昵称"));
        click(fresh, R.id.main_left_myClaim_btn);
        // The deposit gate comes first: with cash at 0 the claim button opens the deposit screen.
        assertEquals("PayDepositActivity", opened(fresh));
        server.state().userByPhone("13800000009").addProperty("cash", 1);
        // Reopening the menu reloads personal info, and the wait on getCash() confirms the
        // server's new cash value has reached the app before the second claim click.
        click(fresh, R.id.main_menu_btn);
        waitUntil(() -> GApplication.getPersonalInfo().getCash() == 1);
        click(fresh, R.id.main_left_myClaim_btn);
        assertEquals("AuthenticationNameActivity", opened(fresh));
    }

    @Test
    public void mapShowsSitesAndFencesAroundTheFix() {
        MainActivity main = home(null);
        AMap map = map(main);
        // Four site markers and four fence polygons are drawn around the fix once both requests
        // return.
        waitUntil(() -> map.getMapScreenMarkers().size() == 4 && map.getPolygons().size() == 4);
        // The camera is centred on the fix at 30.5728, 104.0668 with zoom 17.
        assertEquals(30.5728, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(104.0668, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(17, map.getCameraPosition().zoom, 0);
        List<Marker> markers = map.getMapScreenMarkers();
        // Markers are drawn in the server's site order, and each one's icon resource tells the
        // site types apart.
        int[] icons = {R.mipmap.zixingche, R.mipmap.sy_hbc, R.mipmap.sy_hbc_h, R.mipmap.zixingche};
        for (int i = 0; i < 4; i++) {
            assertEquals(icons[i], shadowOf(markers.get(i).getIcons().get(0).getBitmap()).getCreatedFromResId());
        }
        Marker east = markers.get(1);
        map.performMarkerClick(east);
        // The title and snippet are filled only after the click's request returns, and the info
        // window opens with them; a click on the map closes it.
        waitUntil(() -> east.getTitle() != null);
        assertEquals("起点红包站点", east.getTitle());
        assertEquals("示例市中心区东门街12号", east.getSnippet());
        assertTrue(east.isInfoWindowShown());
        map.performMapClick(new LatLng(30.57, 104.06));
        assertFalse(east.isInfoWindowShown());

        // refresh loads at the camera centre, at most once per 10 s
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(30.70, 104.20)));
        click(main, R.id.main_refresh_btn);
        // Refresh loads at the camera centre, and no sites lie around 30.70, 104.20, so every
        // marker is cleared.
        waitUntil(() -> map.getMapScreenMarkers().isEmpty());
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(30.5728, 104.0668)));
        click(main, R.id.main_refresh_btn);
        // The second refresh comes within 10 s of the first, so it is refused with a toast and the
        // markers stay empty.
        assertEquals("刷新太频繁，请稍后再试", ShadowToast.getTextOfLatestToast());
        // Advancing the looper clock by 10 s lets the next refresh through without real waiting.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(10));
        click(main, R.id.main_refresh_btn);
        waitUntil(() -> map.getMapScreenMarkers().size() == 4);
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(10)); // refresh free again for later tests
        // the locate button brings the camera back to the fix
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(30.70, 104.20)));
        click(main, R.id.main_location_btn);
        assertEquals(30.5728, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void homeInfoAndPageNews() {
        // The popup seen before start is recorded, so the wait notices when the news popup
        // replaces it.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        MainActivity main = home(login("13800000001"));
        waitUntil(() -> shadowOf(main.getApplication()).getLatestPopupWindow() != before);
        PopupWindow news = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(news.isShowing());
        news.getContentView().findViewById(R.id.mall_popup_btn).performClick();
        assertFalse(news.isShowing());
        // The news button closes the popup and opens the news page for id 1 on the server set by
        // the lybike.server property.
        assertEquals(System.getProperty("lybike.server") + "/h5/news.html?id=1&type=android&state=1", opened(main));
        click(main, R.id.main_adopt_btn);
        assertEquals(System.getProperty("lybike.server") + "/h5/marketing.html", opened(main));
    }

    @Test
    public void sideMenuBarsAndServiceSheetOpenTheirScreens() {
        UserLoginInfo user = login("13800000001");
        MainActivity main = home(user);
        AMap map = map(main);
        waitUntil(() -> map.getMapScreenMarkers().size() == 4);
        // the marketing link is there once the home info has come
        waitUntil(() -> {
            click(main, R.id.main_adopt_btn);
            return nextScreen(main) != null;
        });
        // The merchant page carries the fix's longitude and latitude as query parameters.
        String merchants = "/original-ROOT/allianceMerchant/merchantHome.html?lng=104.0668&lat=30.5728";
        // Each row pairs a control with its expected opened() result. Null means the click starts
        // nothing, and paths stand for web pages loaded through pageUrl.
        Object[][] entries = {
                {R.id.main_left_menu_title, "PersonalInformationActivity"},
                {R.id.main_left_icon, "PersonalInformationActivity"},
                {R.id.main_left_changePhone_btn, "PhoneNumberActivity"},
                {R.id.main_left_reputation_btn, null},
                {R.id.main_left_mywallet_btn, "/original-ROOT/liaoyuannew/wallet.html"},
                {R.id.main_left_myinformation_btn, "/original-ROOT/liaoyuannew/myInform.html"},
                {R.id.main_left_mytrip_btn, "MyTripActivity"},
                {R.id.main_left_mydiscount_btn, "MyCouponActivity"},
                {R.id.main_left_mypurchase_btn, "GroupPurchaseActivity"},
                {R.id.main_left_liaoyuanChoose_btn, System.getProperty("lybike.server") + "/h5/marketing.html"},
                {R.id.main_left_liaoyuanMessage_btn, null},
                {R.id.main_left_liaoyuanShop_btn, merchants},
                {R.id.main_left_useguide_btn, "CommonImageActivity"},
                {R.id.main_left_setting_btn, "/original-ROOT/settings.html"},
                {R.id.main_left_invitefriends_btn, "InviteFriendsActivity"},
                {R.id.main_message_btn, "/original-ROOT/liaoyuannew/myInform.html"},
                {R.id.main_bottom_message, null},
                {R.id.main_bottom_wallet, "/original-ROOT/liaoyuannew/wallet.html"},
                {R.id.main_bottom_shangjia, merchants},
                {R.id.main_red_envelopes_top, "MyWalletActivity"},
                {R.id.main_red_envelopes_bottom, "/original-ROOT/liaoyuannew/redStrategy.html"},
        };
        for (Object[] entry : entries) {
            click(main, (int) entry[0]);
            assertEquals(entry[1], opened(main));
        }
        String wallet = UserManager.getInstance().h5Url("/original-ROOT/liaoyuannew/wallet.html");
        // h5Url adds the user id and token as query parameters, followed by more parameters, hence
        // the trailing "&".
        assertTrue(wallet, wallet.contains("?user=" + user.getUserid() + "&token=" + user.getToken() + "&"));

        // the customer-service sheet with the home info's contacts; the report names the address nearest the map centre
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The camera is moved so the report entry can name the address nearest the new centre.
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(30.5776, 104.0702)));
        Object[][] sheet = {
                {R.id.customerDialog_phone_layout, "tel:4000000000"},
                {R.id.customerDialog_complaint_phone_layout, "tel:4000000001"},
                {R.id.customerDialog_wx_layout, null},
                {R.id.customerDialog_report_linearLayout, "/original-ROOT/report.html"},
                {R.id.customerDialog_shangbao_layout, "/original-ROOT/mainTenance.html"},
                {R.id.customerDialog_mainTenance_linearLayout, "/original-ROOT/mainTenance.html"},
                {R.id.customerDialog_otherQuestion_linearLayout, "/original-ROOT/other.html"},
                {R.id.customerDialog_unLockQuestion_linearLayout, "CommonImageActivity"},
        };
        for (Object[] entry : sheet) {
            // Every entry closes the sheet, so it is reopened each pass, and the wait on isShowing
            // keeps the next click from reaching a dismissed dialog.
            click(main, R.id.main_bottom_service);
            Dialog dialog = latestDialog();
            dialog.findViewById((int) entry[0]).performClick();
            waitUntil(() -> !dialog.isShowing());
            if (entry[1] != null && entry[1].toString().contains("report")) {
                // Peeking leaves the report intent in place, so opened() below still compares its
                // URL.
                assertEquals("四川省成都市武侯区锦城大道100号", shadowOf(main).peekNextStartedActivity().getStringExtra("curAddress"));
            }
            assertEquals(entry[1], opened(main));
        }
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The WeChat entry starts nothing; its effect is the text copied to the clipboard.
        assertEquals("lybike_kefu", clipboard.getText().toString());

        // the year card: its payment answers unpaid (no WeChat here)
        click(main, R.id.main_year_card_text);
        latestDialog().findViewById(R.id.mian_cardDialog_confirm).performClick();
        waitUntil(() -> "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        // Confirming the year-card dialog tries to pay; cashCardState stays "0" after the
        // not-installed toast.
        assertEquals("0", server.state().userByPhone("13800000001").get("cashCardState").getAsString());

        // the openid debug button: no WeChat to sign in with
        click(main, R.id.main_wxOpenid_btn);
        // Signing in for the openid needs WeChat, so only a failure toast appears.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("失败："));

        click(main, R.id.main_shuaXin_btn);
        assertEquals("MainActivity", opened(main));
        // The refresh button starts a new home screen and finishes the current one.
        assertTrue(main.isFinishing());
    }
}
