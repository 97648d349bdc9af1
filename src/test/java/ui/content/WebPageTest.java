/*
 * Robolectric tests of the app's web screens. BaseWebViewActivity loads an H5 page with the
 * session appended, and its "back" JavaScript bridge reaches other screens, permissions and the
 * share sheet. Scanned or typed bike numbers are pushed into the page as javascript: URLs, and the
 * back key walks the page history. LocalHtmlWebViewActivity loads bundled asset pages, and
 * CommonImageActivity shows the help image. RecordingWebView is installed through @Config, so
 * every loadUrl the screen makes lands in one list per view, which the tests read in order. Static
 * state (MainActivity.cenLat/cenLon, GApplication.UNLOCK_ORDER and INPUT_BIKENUMBER) is set before
 * the step that reads it.
 */
package ui.content;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.media.UMWeb;
import com.zenvenex.lybike.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import base.component.GApplication;
import baseframe.base.MyJavascriptInterface;
import baseframe.manager.ActivityManager;
import ui.AppTest;
import ui.modes.UserLoginInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 container, the local agreement pages and the help image (issue 16). */
@Config(shadows = WebPageTest.RecordingWebView.class)
public class WebPageTest extends AppTest {

    /** The system web view X5 falls back to, keeping every URL it loads (the page, then the javascript: calls). */
    @Implements(android.webkit.WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Kept in call order and never cleared: index 0 is the page itself, and later javascript:
         * calls follow it.
         */
        final List<String> urls = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url) {
            urls.add(url);
            // Passing the call on keeps ShadowWebView's own record of the last loaded URL, which
            // other assertions may read.
            super.loadUrl(url);
        }
    }

    private static RecordingWebView web(BaseWebViewActivity screen) {
        return Shadow.extract(((WebView) screen.findViewById(R.id.base_webview)).getView());
    }

    /**
     * setClass makes the intent explicit while it keeps the BASE_WEBVIEW_ACTIVITY action. setup()
     * takes the screen through create, start and resume before any assertion runs.
     */
    private static ActivityController<BaseWebViewActivity> page(String pageUrl) {
        Intent intent = new Intent(ActivityManager.BASE_WEBVIEW_ACTIVITY).putExtra("pageUrl", pageUrl);
        return Robolectric.buildActivity(BaseWebViewActivity.class, intent.setClass(GApplication.getContext(), BaseWebViewActivity.class)).setup();
    }

    /** The page calls the bridge on its own thread, as a WebView's JS does. */
    private static void fromPage(Runnable call) throws InterruptedException {
        Thread js = new Thread(call);
        js.start();
        // join first, so the bridge method has returned before the main looper runs whatever it
        // posted there; idling earlier could miss that work.
        js.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageGetsTheSessionTheBikeNumberAndTheMapCentre() {
        // The page URL must carry this user's id and token, so the login has to come before the
        // screen starts.
        UserLoginInfo user = login("13800000001");
        // The map centre is read when the page loads; the getLocation address asserted below
        // belongs to this point.
        MainActivity.cenLat = 30.5728;
        MainActivity.cenLon = 104.0668;
        BaseWebViewActivity screen = start(BaseWebViewActivity.class, new Intent(ActivityManager.BASE_WEBVIEW_ACTIVITY)
                .putExtra("pageUrl", "/original-ROOT/mainTenance.html").putExtra("bikeNumberKey", "8716117000003")); // as EndUse does
        List<String> urls = web(screen).urls;
        assertEquals("http://app.example/original-ROOT/mainTenance.html?user=" + user.getUserid() + "&token=" + user.getToken()
                + "&type=android&lang=zh-Hans", urls.get(0));
        // The bike number and the location are sent after a delay, so the looper clock is moved on
        // one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> urls.size() == 3); // a second later, the bike number and the address of the map centre
        assertTrue(urls.contains("javascript:setCode('8716117000003')"));
        assertTrue(urls.contains("javascript:getLocation('四川省成都市武侯区天府大道中段1号')"));

        // A different centre for the second page shows that the address is taken at load time, not
        // left over from the first screen.
        MainActivity.cenLat = 30.5815;
        MainActivity.cenLon = 104.0720;
        String news = "http://app.example/news.html?id=3&type=android&state=1"; // a full address is loaded as it is
        List<String> newsUrls = web(page(news).get()).urls;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only two URLs here, the page and getLocation: without a bikeNumberKey extra no setCode
        // call is made.
        waitUntil(() -> newsUrls.size() == 2);
        assertEquals(Arrays.asList(news, "javascript:getLocation('四川省成都市武侯区天府一街50号')"), newsUrls);
    }

    @Test
    public void pageCallsReachTheScreen() throws InterruptedException {
        BaseWebViewActivity screen = page("/original-ROOT/settings.html").get();
        // The bridge object is registered under the name "back"; the test calls its methods
        // directly, as the page's script would.
        MyJavascriptInterface back = (MyJavascriptInterface) web(screen).getJavascriptInterface("back");

        fromPage(back::errorLogin); // the page found no valid session
        // errorLogin sends the user to RegisterActivity.
        assertEquals(RegisterActivity.class.getName(), nextScreen(screen).getComponent().getClassName());

        fromPage(() -> back.callPhone("02885000000")); // no phone permission yet: asked for, no call
        // Without CALL_PHONE, the screen requests it and places no call.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records a permission request as a started activity with the
        // REQUEST_PERMISSIONS action. The null that follows proves no ACTION_CALL intent came
        // after it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextScreen(screen).getAction());
        assertNull(nextScreen(screen));
        // The grant is set on the application shadow, so the screen's next permission check
        // passes.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        fromPage(() -> back.callPhone("02885000000")); // granted: the call goes on
        Intent call = nextScreen(screen);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:02885000000"), call.getData());

        fromPage(() -> back.showShareDialog("骑行红包", "一起骑车", "http://app.example/redPacket.html?id=7"));
        android.app.Dialog sheet = latestDialog();
        assertTrue(sheet.isShowing());
        // The share link keeps its own query and gains &isSharePage=1. The private UMWeb field
        // "web" is read by reflection.
        assertEquals("http://app.example/redPacket.html?id=7&isSharePage=1", ReflectionHelpers.<UMWeb>getField(screen, "web").toUrl());
        sheet.findViewById(R.id.itinerarydetailsDialog_sharePengYouQuan_linearLayout).performClick();
        // With no share target installed, the share ends once the latest dialog is a dismissed
        // ProgressDialog, and the sheet is closed by then.
        waitUntil(() -> latestDialog() instanceof ProgressDialog && !latestDialog().isShowing()); // no WeChat here: the share ends
        assertFalse(sheet.isShowing());
    }

    @Test
    public void scannedAndTypedNumbersReachThePageAndBackWalksItsHistory() throws InterruptedException {
        ActivityController<BaseWebViewActivity> controller = page("/original-ROOT/report.html");
        BaseWebViewActivity screen = controller.get();
        RecordingWebView web = web(screen);

        // sweepLock opens SweepLockActivity for a result and sets GApplication.UNLOCK_ORDER to
        // "2".
        fromPage(((MyJavascriptInterface) web.getJavascriptInterface("back"))::sweepLock); // the page asks for a scan
        assertEquals(new ComponentName(screen, SweepLockActivity.class), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent());
        assertEquals("2", GApplication.UNLOCK_ORDER);
        // A cancelled scan with null data must not reach the page; the count of exactly one
        // setCode below proves it.
        shadowOf(screen).callOnActivityResult(0, Activity.RESULT_CANCELED, null); // scan given up: nothing for the page
        // The page receives only the part after "@": "1@8716117000004" gives
        // setCode('8716117000004').
        shadowOf(screen).callOnActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("result", "1@8716117000004")); // SweepLock's answer
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, web.urls.stream().filter(url -> url.startsWith("javascript:setCode")).count());
        assertTrue(web.urls.contains("javascript:setCode('8716117000004')"));

        // With UNLOCK_ORDER "2", a number typed elsewhere is pushed to the page when the screen
        // comes back to the front.
        GApplication.UNLOCK_ORDER = "2"; // the number typed on GradeUnlock instead
        GApplication.INPUT_BIKENUMBER = "8716117000005";
        // The restart cycle runs onRestart, onStart and onResume, where the typed number is sent.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.urls.contains("javascript:setCode('8716117000005')"));
        // INPUT_BIKENUMBER is emptied after it is sent, so a later resume does not send it again.
        assertEquals("", GApplication.INPUT_BIKENUMBER);

        // Two history entries give the web view a page to go back to.
        web.pushEntryToHistory("http://app.example/original-ROOT/report.html");
        web.pushEntryToHistory("http://app.example/original-ROOT/reportPhoto.html");
        KeyEvent backKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press goes back in the web history (one goBack) and leaves the screen
        // open. The second press finishes the screen.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, backKey);
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(screen.isFinishing());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, backKey);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void agreementPagesComeFromTheAssets() throws Exception {
        // Each pair holds the title shown on the screen and the asset file's base name.
        for (String[] link : new String[][]{{"《服务协议》", "agreement"}, {"《隐私政策》", "private"}}) { // the privacy dialog's links
            LocalHtmlWebViewActivity screen = start(LocalHtmlWebViewActivity.class,
                    new Intent().putExtra("webTitle", link[0]).putExtra("webPage", link[1]));
            assertEquals(link[0], text(screen.findViewById(android.R.id.content), R.id.html_title));
            assertEquals("file:///android_asset/web/" + link[1] + ".html",
                    shadowOf((android.webkit.WebView) screen.findViewById(R.id.local_html_web_view)).getLastLoadedUrl());
            // The asset must exist in the app's assets, or the screen would show an empty page.
            assertNotNull(screen.getAssets().open("web/" + link[1] + ".html"));
            // Valid extras produce no toast.
            assertNull(ShadowToast.getTextOfLatestToast());
        }
        // With neither extra, the screen shows the "参数错误！" toast.
        start(LocalHtmlWebViewActivity.class, new Intent());
        assertEquals("参数错误！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpShowsItsImage() {
        CommonImageActivity screen = start(CommonImageActivity.class, new Intent()); // from the drawer's help entry
        ImageView image = screen.findViewById(R.id.common_image);
        // getCreatedFromResId compares the drawable's source resource, not its pixels.
        assertEquals(R.drawable.common_help, shadowOf(image.getDrawable()).getCreatedFromResId());
        // The back image finishes the screen.
        click(screen, R.id.backKey_imageView);
        assertTrue(screen.isFinishing());
    }
}
