/*
 * This dialog uses ConfirmDialog's builder but overrides create() with cancle_claim_layout.
 * build() sets only the message and the two buttons, so a title set with setTitle is never shown.
 */
package baseframe.core.custom;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zenvenex.lybike.R;

/**
 * 取消认领的确认对话框：内容和两个按钮，布局 cancle_claim_layout（DialogActivity 也用这个布局）。
 */
public class CancleClaimDialog extends ConfirmDialog {

    /**
     * The theme comes from the builder, which passes R.style.DialogStyle.
     */
    public CancleClaimDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder extends ConfirmDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public CancleClaimDialog create() {
            CancleClaimDialog dialog = new CancleClaimDialog(context, R.style.DialogStyle);
            // The dialog and its inflated layout are tied together here; the layout view is not
            // needed further.
            build(dialog, R.layout.cancle_claim_layout);
            return dialog;
        }
    }
}
