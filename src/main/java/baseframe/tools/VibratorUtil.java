/*
 * Wraps the system vibrator service for a one-shot buzz, a pattern that can loop, and cancelling.
 */
package baseframe.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

/**
 * -------------
 * 添加震动权限 permission.VIBRATE
 * -------------
 */

public class VibratorUtil {
    /**
     * @param milliseconds 单位毫秒
     * */
    public static void Vibrate(final Activity activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity
                .getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    /**
     * Looping restarts at index 1, so pattern[0], the initial delay, plays once: {0, 200, 100}
     * then alternates 200 ms on and 100 ms off until cancelled.
     */
    public static void Vibrate(final Context context,long[] pattern,boolean isRepeat){
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                                         //-1表示不重复
        vib.vibrate(pattern, isRepeat ? 1 : -1);
    }

    public static void StopVibrate(Activity activity) {
        Vibrator vib = (Vibrator) activity
                .getSystemService(Context.VIBRATOR_SERVICE);
        vib.cancel();
    }


}
