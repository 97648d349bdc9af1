/*
 * Hides the soft keyboard by passing a view's window token to the input method manager. The two
 * public methods differ only in which view supplies the token.
 */
package baseframe.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 收起软键盘.
 */
public class KeybordUtil {

    public static void hintKb(Activity activity, Context context) {
        // Without a focused view there is no token to pass, so nothing happens.
        View view = activity.getCurrentFocus();
        if (view != null) {
            hide(view, context);
        }
    }

    public static void closeKeybord(EditText editText, Context context) {
        hide(editText, context);
    }

    private static void hide(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
