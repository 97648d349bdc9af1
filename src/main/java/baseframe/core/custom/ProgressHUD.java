/*
 * Loading box built by the static show(), which sets the content view, message, spinner and cancel
 * behavior, then shows it. setMessage can be called again later to change the text of a box that
 * is already on screen.
 */
package baseframe.core.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvenex.lybike.R;

/**
 * 加载提示框：转圈加一行文字。DialogHelper 用它显示加载中，也用它显示两秒的提示。
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 更换正在显示的文字，空文字时隐藏文字行。
     */
    public void setMessage(CharSequence message) {
        // findViewById only works after setContentView, which is why show() sets the layout before
        // calling this.
        TextView messageTxt = (TextView) findViewById(R.id.progress_hud_message);
        messageTxt.setText(message);
        messageTxt.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * @param indeterminate  是否显示转圈
     * @param cancelable     点外部能否关闭
     * @param cancelListener 关闭时的回调，可为 null
     * @param isCancelable   能否被用户关闭（返回键和点外部），为 false 时 cancelable 不起作用
     */
    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate, boolean cancelable,
                                   DialogInterface.OnCancelListener cancelListener, boolean isCancelable) {
        ProgressHUD dialog = new ProgressHUD(context, R.style.DialogStyle);
        dialog.setContentView(R.layout.progress_hud);
        dialog.setMessage(message);
        // With indeterminate false, the spinner is hidden and only the text shows, which suits a
        // plain notice.
        dialog.findViewById(R.id.progress_hud_spinner).setVisibility(indeterminate ? View.VISIBLE : View.GONE);
        // setCanceledOnTouchOutside(true) also makes the dialog cancelable, so setCancelable comes
        // after it. That way isCancelable set to false still wins.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(isCancelable);
        // The listener runs only when the user cancels the box, not when code calls dismiss().
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
