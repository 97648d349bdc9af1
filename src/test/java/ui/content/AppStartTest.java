/*
 * Launches the app the way the launcher does on a fresh install and accepts the privacy dialog. It
 * then follows the welcome screen into the main screen and checks that the first-start flag was
 * written to the "config" preferences.
 */
package ui.content;

import android.content.Intent;
import android.support.v7.app.AlertDialog;

import baseframe.tools.SharedPreferencesUtil;

import com.zenvenex.lybike.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import ui.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTest {

    @Test
    public void newInstallShowsPrivacyThenReachesMain() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity welcome = start(WelcomeActivity.class, launch);
        AlertDialog privacy = (AlertDialog) latestDialog();
        assertTrue(privacy.isShowing());
        // Pressing btn2 lets the welcome screen go on; the wait covers any delay before it starts
        // the next activity.
        privacy.findViewById(R.id.btn2).performClick();
        waitUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent main = nextScreen(welcome);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(new SharedPreferencesUtil(welcome, "config").getBoolean("is_first_start"));
        // setup() runs create, start and resume, so the drawer is laid out and can report itself
        // as shown.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, main).setup();
        assertTrue(home.get().findViewById(R.id.main_drawer).isShown());
        System.out.println("The app reached " + home.get().getClass().getName());
    }
}
