/*
 * Wrapper over the platform log whose three levels print only when the build flag is set, so the
 * calls can stay in code.
 */
package baseframe.tools;

import com.zenvenex.lybike.BuildConfig;

/**
 * 日志, 只在 BuildConfig.SHOW_LOG 打开时输出.
 */
public class Log {

    public static void d(String tag, String msg) {
        if (BuildConfig.SHOW_LOG) android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.SHOW_LOG) android.util.Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.SHOW_LOG) android.util.Log.i(tag, msg);
    }
}
