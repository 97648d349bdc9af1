/*
 * Shows a number between two image buttons; the left-hand id steps it down to no lower than 1 and
 * the other steps it up until it equals mMaxNum. The text view holds the count: each click parses
 * it, changes it and writes it back, then tells the optional listener. setSelectNum and setMaxNum
 * set the start value and the bound, and getSelectNum reads the text again.
 */
package baseframe.core.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvenex.lybike.R;

public class SelectNumView extends LinearLayout {

    private TextView select_num_view_num_txt;
    private ImageView select_num_view_num_jia;
    private ImageView select_num_view_num_jian;
    /**
     * Bound the increment handler compares against; it stays 0 until setMaxNum is called.
     */
    private int mMaxNum;
    private IOnNumChangeListener mOnNumChangeListener;
    /**
     * Holds the last value a click parsed; the text view, not this field, is what getSelectNum
     * reads.
     */
    private int selectNum;

    public SelectNumView(Context context) {
        // Skips init, so no layout is inflated and the child view fields stay null; only the attrs
        // constructor gives a working view.
        super(context);
    }

    public SelectNumView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // With attachToRoot true, inflate returns this view, so the lookups below search its new
        // children.
        View view = LayoutInflater.from(context).inflate(R.layout.select_num_view_layout, this, true);
        select_num_view_num_txt = (TextView) view.findViewById(R.id.select_num_view_num_txt);
        select_num_view_num_jia = (ImageView) view.findViewById(R.id.select_num_view_num_jia);
        select_num_view_num_jian = (ImageView) view.findViewById(R.id.select_num_view_num_jian);

        select_num_view_num_jia.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text that isn't a whole number throws NumberFormatException here; unlike
                // getSelectNum, it isn't trimmed.
                selectNum = Integer.parseInt(select_num_view_num_txt.getText().toString());
                // Example: "3" becomes 2 and the listener gets 2; "1" stays and no one is told.
                if (selectNum != 1) {
                    selectNum--;
                    select_num_view_num_txt.setText(String.valueOf(selectNum));
                    if (mOnNumChangeListener != null) {
                        mOnNumChangeListener.onNumChange(selectNum);
                    }
                }
            }
        });

        select_num_view_num_jian.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectNum = Integer.parseInt(select_num_view_num_txt.getText().toString());
                // Example: with a bound of 5, "4" becomes 5; "5" stays.
                if (selectNum != mMaxNum) {
                    selectNum++;
                    select_num_view_num_txt.setText(String.valueOf(selectNum));
                    if (mOnNumChangeListener != null) {
                        mOnNumChangeListener.onNumChange(selectNum);
                    }
                }
            }
        });
    }

    public void setOnNumChangeListener(IOnNumChangeListener onNumChangeListener) {
        mOnNumChangeListener = onNumChangeListener;
    }

    public interface IOnNumChangeListener {
        void onNumChange(int selectNum);
    }

    public int getSelectNum() {
        return Integer.parseInt(select_num_view_num_txt.getText().toString().trim());
    }

    public void setSelectNum(int num){
        // Sets the text with no bound check and without calling the listener.
        select_num_view_num_txt.setText(num+"");
    }

    public void setMaxNum(int maxNum){
        mMaxNum = maxNum;
    }
}
