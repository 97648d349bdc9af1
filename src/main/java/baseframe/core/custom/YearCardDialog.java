/*
 * Builder.create makes a YearCardDialog with the year-card theme and animation, inflates its
 * layout and wires two buttons. Both buttons cancel and dismiss the dialog; confirm then calls the
 * listener if one was given. Touches outside the dialog do not close it.
 */
package baseframe.core.custom;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenvenex.lybike.R;

public class YearCardDialog extends Dialog{

    public YearCardDialog(@NonNull Context context, int themeResId
    ) {

        super(context, themeResId);


    }

    public static class Builder {

        private Context context;



        public Builder(Context context) {
            this.context = context;
        }

        /**
         * listener may be null; confirm then only closes the dialog.
         */
        public YearCardDialog create(IOnCardClickListener listener) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final YearCardDialog dialog = new YearCardDialog(context, R.style.yearCard_dialog);
            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.yearCard_dialog);  //添加动画
            View layout = inflater.inflate(R.layout.year_card_dialog_layout, null);
            // The same inflated view is also passed to setContentView at the end, which replaces
            // the content with it using the window's default layout params.
            dialog.addContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // set the cancel and confirm buttons
            Button cancelButton = ((Button) layout.findViewById(R.id.mian_cardDialog_cancel));
            Button confirmButton=((Button) layout.findViewById(R.id.mian_cardDialog_confirm));
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                    dialog.dismiss();
                }
            });
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.cancel();
                    dialog.dismiss();
                    // Runs after the dialog is closed, so the callback may open another dialog or
                    // screen.
                    if (listener!=null){
                        listener.onCardClick();
                    }
                }
            });
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }


    public interface IOnCardClickListener {
        void onCardClick();
    }
}
