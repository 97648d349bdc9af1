/*
 * Wraps one private preferences file for boolean reads and writes. getInstance keeps one shared
 * wrapper for the config file, while the constructor can open any file name.
 */
package baseframe.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private static SharedPreferencesUtil _instance;
    private SharedPreferences preferences;

    public SharedPreferencesUtil(Context context, String fileName) {
        // Uses the application context, so a wrapper held in the static field keeps no Activity
        // alive.
        preferences = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * 与 new SharedPreferencesUtil(context, "config") 是同一个文件.
     */
    public static SharedPreferencesUtil getInstance(Context context) {
        // Created on the first call; later calls ignore the context they pass.
        if (_instance == null) {
            _instance = new SharedPreferencesUtil(context, "config");
        }
        return _instance;
    }

    /**
     * 没有保存过时为 false.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, but the next getBoolean sees the new value at
        // once.
        preferences.edit().putBoolean(key, value).apply();
    }
}
