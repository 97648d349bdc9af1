/*
 * Shows a themed, animated dialog with a money amount followed by "元", built through
 * Builder.create. A tap anywhere on the inflated layout closes the dialog and then tells the
 * optional listener. Touches outside the window don't close it, but the themed constructor makes
 * it cancelable otherwise.
 */
package baseframe.core.custom;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvenex.lybike.R;

public class RidingBenefitDialog extends Dialog {

    public RidingBenefitDialog(@NonNull Context context) {
        super(context);
    }

    public RidingBenefitDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Only this constructor sets cancelable; create uses it.
        this.setCancelable(true);
    }

    public static class Builder{
        private Context context;
        public Builder(Context context){
            this.context = context;
        }
        public RidingBenefitDialog create(final IOnRedClickListener listener ,String money){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final RidingBenefitDialog dialog = new RidingBenefitDialog(context,R.style.DialogStyle);
            dialog.getWindow().setWindowAnimations(R.style.draw_dialog);
            View layout = inflater.inflate(R.layout.riding_benefit_dialog_layout, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView riding_benefit_money_tv = (TextView) layout.findViewById(R.id.riding_benefit_money_tv);
            // Plain string joining, so a null amount shows as "null元".
            riding_benefit_money_tv.setText(money + "元");

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the listener runs; with a null listener the tap
                    // only closes it.
                    dialog.cancel();
                    dialog.dismiss();
                    if (listener!=null){
                        listener.onRedClick();
                    }
                }
            });


            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }

    public interface IOnRedClickListener{
        void onRedClick();
    }
}
