/*
 * Confirmation dialog made through its Builder. The setters only store text and listeners.
 * create() makes the dialog, then build() inflates the given layout and fills in the message and
 * buttons, and create() adds the title. Subclasses reuse build() with their own layout and skip
 * the title step. All of this happens when create() is called, so setters called after create()
 * have no effect.
 */
package baseframe.core.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenvenex.lybike.R;

/**
 * 带标题、内容和两个按钮的确认对话框。按钮文字和回调都由调用方给出，回调收到的
 * DialogInterface 就是本对话框，由调用方自己 dismiss。
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Each setter returns the builder, so calls can be chained, and nothing is applied until
     * create().
     */
    public static class Builder {
        /**
         * This is protected so subclass builders can make their own dialog type with the same
         * context.
         */
        protected Context context;
        private String title;
        private String message;
        private String confirmText;
        private String cancelText;
        private DialogInterface.OnClickListener confirmListener;
        private DialogInterface.OnClickListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setConfirmButton(String text, DialogInterface.OnClickListener listener) {
            this.confirmText = text;
            this.confirmListener = listener;
            return this;
        }

        public Builder setCancelButton(String text, DialogInterface.OnClickListener listener) {
            this.cancelText = text;
            this.cancelListener = listener;
            return this;
        }

        public ConfirmDialog create() {
            ConfirmDialog dialog = new ConfirmDialog(context, R.style.DialogStyle);
            // build() needs the dialog to attach the layout and bind the buttons. It returns the
            // view so create() can fill in the title, which only confirm_dialog_layout has.
            View layout = build(dialog, R.layout.confirm_dialog_layout);
            ((TextView) layout.findViewById(R.id.confirm_dialog_title)).setText(title);
            return dialog;
        }

        /**
         * 把布局放进对话框，显示内容和两个按钮的文字。布局里的内容和按钮沿用
         * cancle_claim_layout 的 id。点外部不关闭，返回键可以关闭。
         */
        protected View build(final Dialog dialog, int layoutId) {
            // The layout is inflated with no parent, so the size of its root is set by the
            // explicit layout params in setContentView below.
            View layout = LayoutInflater.from(context).inflate(layoutId, null);
            ((TextView) layout.findViewById(R.id.cancle_claim_dialog_message)).setText(message);
            setButton(dialog, (Button) layout.findViewById(R.id.cancle_claim_dialog_confirm_btn),
                    confirmText, confirmListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (Button) layout.findViewById(R.id.cancle_claim_dialog_cancel_btn),
                    cancelText, cancelListener, DialogInterface.BUTTON_NEGATIVE);
            // The animation style is applied to the dialog's window; it takes effect when the
            // dialog is shown.
            dialog.getWindow().setWindowAnimations(R.style.draw_dialog);
            // The width matches the window and the height wraps the content, so the dialog is as
            // tall as its text and buttons.
            dialog.setContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCanceledOnTouchOutside(false);
            return layout;
        }

        /**
         * The "which" value passed to the listener is BUTTON_POSITIVE or BUTTON_NEGATIVE. One
         * listener used for both buttons can tell them apart.
         */
        private void setButton(final Dialog dialog, Button button, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog itself is passed, so the listener can call dismiss() on it.
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
