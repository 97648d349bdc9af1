/*
 * Deposit dialog made like CancleClaimDialog. It uses ConfirmDialog's build() with
 * cancle_claim_layout, so only the message and both buttons are shown, and a title set with
 * setTitle is ignored.
 */
package baseframe.core.custom;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zenvenex.lybike.R;

/**
 * 押金的确认对话框（退押金、补押金）：内容和两个按钮，与取消认领对话框共用 cancle_claim_layout。
 */
public class DepositRefundDialog extends ConfirmDialog {

    /**
     * The theme comes from the builder, which passes R.style.DialogStyle.
     */
    public DepositRefundDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder extends ConfirmDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public DepositRefundDialog create() {
            DepositRefundDialog dialog = new DepositRefundDialog(context, R.style.DialogStyle);
            // The layout has no title view, so only build() runs here and the title step in
            // ConfirmDialog.create() is skipped.
            build(dialog, R.layout.cancle_claim_layout);
            return dialog;
        }
    }
}
