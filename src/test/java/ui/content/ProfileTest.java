/*
 * Tests the profile screen and the screens its rows open, each run once for a user with full data
 * and once for a fresh one. Helpers open the profile and wait out its progress dialog, follow a
 * row to the screen it launches, and come back through a restart so the profile reloads what the
 * child screen sent. Other tests cover the credit gauge's animation and size, the invite code and
 * share link with the server up and down, and the place search that stores a common address.
 */
package ui.content;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.umeng.socialize.media.UMWeb;
import com.yancy.imageselector.ImageSelectorActivity;
import com.zenvenex.lybike.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import base.component.GApplication;
import baseframe.manager.ActivityManager;
import ui.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 13: the profile (J15, opened by the drawer header's action) and the screens its rows open (J16-J19);
 * credit score (J21) and common address (J23), which nothing starts, with the intent their code reads; invite (J22).
 */
public class ProfileTest extends AppTest {
    /**
     * The first phone has a nickname, distance and verified name, while the second has none, so
     * every loop covers both kinds of profile.
     */
    private static final String[] PHONES = {"13800000001", "13900000009"};

    /**
     * Builds the profile with its action and explicit class, then waits for its loading dialog to
     * close so that callers read loaded text.
     */
    private static ActivityController<PersonalInformationActivity> profile(String phone) {
        login(phone);
        ActivityController<PersonalInformationActivity> c = Robolectric.buildActivity(PersonalInformationActivity.class,
                new Intent(ActivityManager.PERSONAL_INFORMATION_ACTIVITY).setClass(RuntimeEnvironment.getApplication(), PersonalInformationActivity.class)).setup();
        waitUntil(() -> !latestDialog().isShowing());
        return c;
    }

    /**
     * Clicks the row, then starts the launched intent as a real activity so the child screen can
     * be driven until it finishes.
     */
    private static <T extends Activity> T open(ActivityController<PersonalInformationActivity> c, int row, Class<T> screen) {
        click(c.get(), row);
        return start(screen, nextScreen(c.get()));
    }

    /** Back on the profile, which reloads on restart. */
    private static String back(ActivityController<PersonalInformationActivity> c, int id) {
        // Drives the full return path to the profile. The reload is triggered here, and the wait
        // lets it finish before the text is read.
        c.pause().stop().restart().start().resume();
        waitUntil(() -> !latestDialog().isShowing());
        return text(c.get(), id);
    }

    private static String link(Activity a) {
        // Reads the activity's private share object by reflection. Null means no share content has
        // been built yet, which the invite test waits past.
        UMWeb web = ReflectionHelpers.getField(a, "web");
        return web == null ? null : web.toUrl();
    }

    @Test
    public void profileShowsInfoOpensItsScreensAndUploadsTheAvatar() throws Exception {
        for (String phone : PHONES) {
            PersonalInformationActivity p = profile(phone).get();
            // The first user shows saved nickname, distance and verified state. The second shows
            // the placeholder texts and zero distance.
            assertEquals(phone.equals(PHONES[0]) ? "骑行者 0.81公里 已认证 " + phone : "设置昵称 0公里 未认证 " + phone,
                    text(p, R.id.personalInformation_nickname_txt) + " " + text(p, R.id.personalInformation_cumulativeDistance_txt) + " "
                    + text(p, R.id.personalInformation_realNameAuthentication_txt) + " " + text(p, R.id.personalInformation_bindPhone_txt));
            int[] rows = {R.id.personalInformation_nickname_txt, R.id.personalInformation_bindPhone_relativeLayout, R.id.personalInformation_industry_relativeLayout,
                    R.id.personalInformation_companyOrschool_relativeLayout, R.id.personalInformation_cumulativeTime_linearLayout, R.id.personalInformation_receiving_address_manage,
                    R.id.personalInformation_creditScore_linearLayout};
            Class<?>[] screens = {UpdataNickNameActivity.class, PhoneNumberActivity.class, SubordinateIndustryActivity.class, CompanyOrSchoolActivity.class,
                    TotalStrokeActivity.class, ReceivingAddressActivity.class, CreditScoreActivity.class};
            // Each row must launch its matching screen, so the two arrays must stay the same
            // length and in the same order.
            for (int i = 0; i < rows.length; i++) {
                click(p, rows[i]);
                assertEquals(screens[i].getName(), nextScreen(p).getComponent().getClassName());
            }
            ((Spanned) ((TextView) p.findViewById(R.id.private_text)).getText()).getSpans(5, 9, ClickableSpan.class)[0].onClick(null);
            assertEquals("private", nextScreen(p).getStringExtra("webPage"));

            click(p, R.id.personalInformation_picture_upload);
            ShadowActivity.IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
            assertEquals(ImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
            // A cancelled pick comes first, and the check below confirms the server still has no
            // avatar after it.
            shadowOf(p).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
            File photo = new File(p.getCacheDir(), "photo.png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // A real 300 by 300 PNG is written to the cache so that the upload has a file to
                // read.
                Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            assertFalse(server.state().userByPhone(phone).has("headportrait"));
            shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(photo.getPath()))));
            waitUntil(() -> GApplication.getPersonalInfo().getHeadportrait() != null && !latestDialog().isShowing());
            // The server stores the avatar with a placeholder for its base address. The
            // placeholder is replaced with the configured server so it can be compared with the
            // value the app keeps.
            assertEquals(server.state().userByPhone(phone).get("headportrait").getAsString().replace("{server}", System.getProperty("lybike.server")),
                    GApplication.getPersonalInfo().getHeadportrait());
        }
    }

    @Test
    public void nicknameCompanyAndIndustryAreSentAndReadBack() {
        for (String phone : PHONES) {
            ActivityController<PersonalInformationActivity> c = profile(phone);
            // Takes the last two digits of the phone, so the first user gets the suffix 01 and
            // each user sets a distinct nickname.
            String name = "小骑" + phone.substring(9);
            UpdataNickNameActivity n = open(c, R.id.personalInformation_nickname_txt, UpdataNickNameActivity.class);
            click(n, R.id.updatanickname_submit_button);
            // An empty nickname is refused with a toast and the screen stays open.
            assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
            type(n, R.id.updatanickname_newnickName_edt, name);
            click(n, R.id.updatanickname_submit_button);
            waitUntil(n::isFinishing);
            assertEquals(name, back(c, R.id.personalInformation_nickname_txt));

            CompanyOrSchoolActivity s = open(c, R.id.personalInformation_companyOrschool_relativeLayout, CompanyOrSchoolActivity.class);
            // Submitting an empty name must leave the screen open.
            type(s, R.id.companyOrSchool_companyName_edt, "");
            click(s, R.id.companyOrSchool_submit_button);
            assertFalse(s.isFinishing());
            type(s, R.id.companyOrSchool_companyName_edt, name + "大学");
            click(s, R.id.companyOrSchool_submit_button);
            waitUntil(s::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
            assertEquals(name + "大学", back(c, R.id.personalInformation_companyOrschool_txt));

            SubordinateIndustryActivity t = open(c, R.id.personalInformation_industry_relativeLayout, SubordinateIndustryActivity.class);
            ViewGroup list = t.findViewById(R.id.subordinateIndustry_list);
            // The industry list has thirteen entries. The eighth, at index 7, is the one read back
            // on the profile.
            assertEquals(13, list.getChildCount());
            list.getChildAt(7).performClick();
            waitUntil(t::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
            assertEquals("教育", back(c, R.id.personalInformation_industry_txt));
        }
    }

    @Test
    public void phoneIsChangedWithTheCodeForAValidNumberOnly() {
        for (String phone : PHONES) {
            ActivityController<PersonalInformationActivity> c = profile(phone);
            PhoneNumberActivity p = open(c, R.id.personalInformation_bindPhone_relativeLayout, PhoneNumberActivity.class);
            assertEquals(phone, text(p, R.id.phonenumber_number_txt));
            click(p, R.id.phonenumber_confirm_button);
            ChangePhoneNumberActivity ch = start(ChangePhoneNumberActivity.class, nextScreen(p));
            // Seven digits is not a valid number, so the code button keeps its label and
            // confirming shows the wrong-number message.
            type(ch, R.id.changephonenumber_newnumber_edt, "1230000");
            click(ch, R.id.changephonenumber_code_button);
            assertEquals("获取验证码", text(ch, R.id.changephonenumber_code_button));
            click(ch, R.id.chengephonenumber_confirm_button);
            assertEquals("请输入正确的手机号码", hud());
            waitUntil(() -> !latestDialog().isShowing());

            // Replaces the 138 or 139 prefix with 137, so 13800000001 becomes 13700000001.
            String next = "137" + phone.substring(3);
            type(ch, R.id.changephonenumber_newnumber_edt, next);
            click(ch, R.id.changephonenumber_code_button);
            // The countdown label on the button shows that the code request went out.
            assertTrue(text(ch, R.id.changephonenumber_code_button).startsWith("重新发送("));
            waitUntil(() -> "获取成功".equals(hud()));
            assertEquals("", text(ch, R.id.changephonenumber_code_edt)); // texted, not in the answer
            // The code is taken from the server's record for the new number, the way a text
            // message would deliver it.
            type(ch, R.id.changephonenumber_code_edt, server.state().codes.get(next));
            click(ch, R.id.chengephonenumber_confirm_button);
            // A successful change closes both the change screen and the phone screen.
            waitUntil(() -> ch.isFinishing() && p.isFinishing());
            assertEquals(next, back(c, R.id.personalInformation_bindPhone_txt));
        }
    }

    /** What the gauge draws now: its number, and whether its first tick mark is inside the view. */
    private static String drawn(View gauge) {
        // A 1 by 1 bitmap is enough, because only the shadow's record of draw calls is read, not
        // pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        gauge.draw(canvas);
        ShadowCanvas c = shadowOf(canvas);
        // The second-to-last text drawn is taken as the score. A first line starting below the top
        // edge counts as inside the view.
        return c.getDrawnTextEvent(c.getTextHistoryCount() - 2).text + (c.getDrawnLine(0).startY > 0 ? " inside" : " outside");
    }

    @Test
    public void creditGaugeLinksAndImproveShare() {
        // Opened before any login, so the gauge value and the share link both carry a zero score.
        CreditScoreActivity none = start(CreditScoreActivity.class, new Intent());
        // 未登录: 0 分
        assertEquals("0 http://share.example//creditShare.html?creditScore=0",
                ReflectionHelpers.getField(none.findViewById(R.id.creditScore_creditValue_myProgressView), "mValue") + " " + link(none));
        for (String phone : PHONES) {
            login(phone);
            // Pausing the choreographer holds the animation at its start until the looper clock is
            // advanced.
            ShadowChoreographer.setPaused(true); // 动画只随时钟走
            CreditScoreActivity a = start(CreditScoreActivity.class, new Intent());
            assertEquals("100 http://share.example//creditShare.html?creditScore=100",
                    ReflectionHelpers.getField(a.findViewById(R.id.creditScore_creditValue_myProgressView), "mValue") + " " + link(a));
            // 分数随动画从 0 数到 100; 放进滚动视图 (UNSPECIFIED) 时表盘仍有默认大小
            View gauge = a.findViewById(R.id.creditScore_creditValue_myProgressView);
            assertEquals("0 inside", drawn(gauge));
            ShadowChoreographer.setPaused(false);
            // 1600 ms of looper time lets the count run from 0 to 100.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
            assertEquals("100 inside", drawn(gauge));
            gauge.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // This is 250 dp rounded to pixels, so density 1 gives 250 and density 1.5 gives 375.
            assertEquals((int) (250 * a.getResources().getDisplayMetrics().density + 0.5f), gauge.getMeasuredHeight());
            int[] links = {R.id.creditScore_historicalCreditRecord_linearLayout, R.id.creditScore_personalNegativeRecords_linearLayout, R.id.creditScore_reputation_rule};
            String[] pages = {"/creditHistory.html", "/original-ROOT/negativeRecord.html", "/original-ROOT/creditrules.html"};
            for (int i = 0; i < links.length; i++) {
                click(a, links[i]);
                Intent page = nextScreen(a);
                // Action and page URL are compared as one string, so a failure shows both.
                assertEquals(ActivityManager.BASE_WEBVIEW_ACTIVITY + " " + pages[i], page.getAction() + " " + page.getStringExtra("pageUrl"));
            }
            click(a, R.id.creditScore_rask_in_character);
            latestDialog().findViewById(R.id.itinerarydetailsDialog_shareWX_linearLayout).performClick();
            // The share attempt ends in the progress dialog's message view, and the wait only
            // checks that the view appeared.
            waitUntil(() -> latestDialog().findViewById(R.id.progress_hud_message) != null);
            // 没有装微信
            assertEquals("分享失败", hud());
        }
    }

    @Test
    public void inviteCodeAndShareOfTheServersLinkOrTheFallback() {
        // Kept after the loop so the offline case can expect the last user's id in the fallback
        // link.
        int userid = 0;
        for (String phone : PHONES) {
            userid = login(phone).getUserid();
            InviteFriendsActivity a;
            // The screen starts and its share button is pressed while the server state is locked.
            // The assertion after the block expects the progress dialog not to be showing.
            synchronized (server.state()) { // 分享信息还没回来时点分享: 什么也不分享
                a = start(InviteFriendsActivity.class, new Intent(ActivityManager.INVITE_FRIENDS_ACTIVITY));
                a.findViewById(R.id.invite_wechar_share_btn).performClick();
            }
            assertFalse(ReflectionHelpers.<ProgressDialog>getField(a, "dialog").isShowing());
            // The code text must be longer than its four-character label, which shows that the
            // server's code arrived.
            waitUntil(() -> link(a) != null && text(a, R.id.inviteFriends_inviteCode_textView).length() > 4);
            assertEquals("邀请码：LY" + userid, text(a, R.id.inviteFriends_inviteCode_textView));
            assertEquals(System.getProperty("lybike.server") + "/h5/shareToFriends.html?name=" + userid, link(a));
        }
        // 服务器不通: 邀请码不变, 分享代码里的链接
        server.stop();
        InviteFriendsActivity a = start(InviteFriendsActivity.class, new Intent(ActivityManager.INVITE_FRIENDS_ACTIVITY));
        waitUntil(() -> link(a) != null && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("邀请码：", text(a, R.id.inviteFriends_inviteCode_textView));
        assertEquals("http://share.example//shareToFriends.html?name=" + userid, link(a));
    }

    @Test
    public void commonAddressSearchListsPlacesAndStoresTheTappedOne() {
        for (int i = 0; i < PHONES.length; i++) {
            login(PHONES[i]);
            // Only the first user passes a type of 1. The stored address type is then 1 for that
            // user and 100 for the other.
            CommonAddressActivity a = start(CommonAddressActivity.class, i == 0 ? new Intent().putExtra("type", 1) : new Intent());
            EditText input = a.findViewById(R.id.commonAddress_inputAddress_editText);
            ListView list = a.findViewById(R.id.commonAddress_address_listView);
            input.setText("无此地");
            waitUntil(() -> list.getAdapter() != null);
            assertEquals(0, list.getAdapter().getCount());
            // Called directly with a null result and an error code, to check that a failed search
            // leaves the list empty.
            a.onPoiSearched(null, 1804); // 没有网络: AMap 只给错误码
            assertEquals(0, list.getAdapter().getCount());
            // 一个字一个字地输入
            input.setText("中");
            input.append("心");
            // An always-true wait gives queued work one pass before the list is filled.
            waitUntil(() -> true);
            // Populates the shadow list so its children exist to count and click. Three rows are
            // expected for the typed text.
            shadowOf(list).populateItems();
            assertEquals(3, list.getChildCount());
            assertEquals("体育中心 天府二街66号", text(list.getChildAt(1), R.id.commonAddressItem_addressTitle_textView) + " "
                    + text(list.getChildAt(1), R.id.commonAddressItem_address_textView));
            shadowOf(list).performItemClick(1);
            waitUntil(a::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
            JsonObject stored = server.state().userByPhone(PHONES[i]).getAsJsonArray("commonAddresses").get(0).getAsJsonObject();
            assertEquals("体育中心 天府二街66号 104.0598 30.5662 " + (i == 0 ? 1 : 100), stored.get("addresstitle").getAsString() + " " + stored.get("address").getAsString()
                    + " " + stored.get("lon").getAsString() + " " + stored.get("lat").getAsString() + " " + stored.get("addresstype").getAsString());
        }
    }
}
