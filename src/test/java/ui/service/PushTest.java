/*
 * Tests that a push payload handed to GeTuiPushService becomes notification 10. They check that a
 * tap on it opens or skips the message's web page depending on the task the ActivityManager shadow
 * reports. They also check that SpeakUtil waits for its speech engine and that
 * SendNotifactionService posts its foreground notification. push() first registers media info for
 * the default notification sound, then runs one start command with the JSON bytes in the "payload"
 * extra. onTop sets the running task list before each tap.
 */
package ui.service;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;

import baseframe.tools.SpeakUtil;
import ui.AppTest;
import ui.content.BaseWebViewActivity;
import ui.content.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Getui messages to notifications, a notification's tap, and the ride's foreground notification (issue 16). */
public class PushTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every test reads the notifications this shadow has recorded for the application.
     */
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** The push channel hands a message to the app, as Getui's service does; the phone has a notification sound. */
    private void push(String json) {
        // Media info of 500 ms duration and no preparation delay, so ShadowMediaPlayer can play
        // the default notification sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI), new ShadowMediaPlayer.MediaInfo(500, 0));
        // The service is created and receives one start command: flags 0, start id 1.
        Robolectric.buildService(GeTuiPushService.class, new Intent().putExtra("payload", json.getBytes())).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's task as the system reports it, with this screen on top. */
    private void onTop(Class<?> screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, screen);
        // The shadow then reports a single task with the given screen as its top activity.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void messageShowsANotificationWhoseTapOpensItsPage() throws Exception {
        push("{\"title\":\"早先的消息\",\"body\":\"http://app.example/news.html?id=1\"}"); // still up when the next one comes
        push("{\"title\":\"您有一条新消息\",\"body\":\"http://app.example/original-ROOT/liaoyuannew/myInform.html\"}");
        // Both messages use id 10, so only the second is shown. Its title is the app's name, and
        // its text is the message title.
        Notification message = notifications.getNotification(10);
        assertEquals("示例单车", shadowOf(message).getContentTitle());
        assertEquals("您有一条新消息", shadowOf(message).getContentText());
        onTop(MainActivity.class);
        // With MainActivity on top, the tap opens the web screen. The body gets type=android
        // appended with "?" when it has no query and "&" when it does: news.html?id=4 becomes
        // news.html?id=4&type=android.
        message.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(baseframe.manager.ActivityManager.BASE_WEBVIEW_ACTIVITY, page.getAction());
        assertEquals("http://app.example/original-ROOT/liaoyuannew/myInform.html?type=android", page.getStringExtra("pageUrl"));
        // After the tap, no notification is left.
        assertEquals(0, notifications.size());

        push("{\"title\":\"红包活动\",\"body\":\"http://app.example/news.html?id=3\"}"); // the web page is already open: it stays
        onTop(BaseWebViewActivity.class);
        notifications.getNotification(10).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // With the web screen already on top, no new screen is started, but the notification is
        // still cleared.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, notifications.size());

        push("{\"title\":\"骑行券\",\"body\":\"http://app.example/news.html?id=4\"}"); // the app's tasks are closed: the page opens
        // An empty task list stands for an app with no open tasks, and the page opens in that case
        // too.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        notifications.getNotification(10).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://app.example/news.html?id=4&type=android", shadowOf(app).getNextStartedActivity().getStringExtra("pageUrl"));

        push("{\"title\":\"没有正文\"}"); // a message with no body posts nothing
        // A message without a body posts no notification.
        assertEquals(0, notifications.size());
    }

    @Test
    public void messageIsSpokenOnceTheSpeechEngineIsReady() {
        // SpeakUtil, the voice for push messages, which nothing calls yet
        SpeakUtil.speakVoice(app, "您有一条新消息");
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Nothing is spoken before onInit, which the test calls itself.
        assertNull(engine.getLastSpokenText()); // a real engine drops what comes before onInit
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Once the engine reports SUCCESS, the pending text is spoken.
        assertEquals("您有一条新消息", engine.getLastSpokenText());
    }

    @Test
    public void rideServiceShowsItsForegroundNotification() {
        SendNotifactionService service = Robolectric.buildService(SendNotifactionService.class).create().startCommand(0, 1).get();
        // The foreground notification uses id 1.
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("你正在使用用示例单车，请不要关闭App", shadowOf(shadowOf(service).getLastForegroundNotification()).getContentText());
    }
}
