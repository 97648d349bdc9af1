/*
 * A row of five equal-width text tabs built in code. A tap on another tab moves the highlight and
 * reports that tab's index. The index is TITLES' position, so reordering TITLES changes the
 * numbers the listener gets.
 */
package baseframe.core.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 订单页的分类选择条，点中一个分类时把它的序号交给监听（订单页拿序号当 OrderType 请求列表）。
 * 订单页开始时的 OrderType 是 "4"，所以“全部”排在序号 4，开始时选中它。
 */
public class CustomOrderSelect extends LinearLayout {

    private static final String[] TITLES = {"待付款", "待发货", "待收货", "已完成", "全部"};
    /**
     * The colors are ARGB ints with full alpha: orange for the selected tab and grey for the
     * others.
     */
    private static final int SELECTED_COLOR = 0xFFFF5A00;
    private static final int NORMAL_COLOR = 0xFF666666;

    private int selectedIndex = 4;
    private IOnSelectedListener mOnSelectedListener;

    public CustomOrderSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // This converts 12dp to pixels. For example, a density of 3.0 gives 36px of top and bottom
        // padding.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < TITLES.length; i++) {
            // The loop variable is copied into a final local so each click listener keeps its own
            // tab's index.
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            // Width 0 with weight 1 splits the row into five equal parts, whatever the text
            // length.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Only the colors are set for the initial selection. The listener is not called for index
        // 4, and it is not attached yet anyway.
        showSelected();
    }

    /**
     * 点中已选中的分类时不重复通知。
     */
    private void select(int index) {
        if (index == selectedIndex) {
            return;
        }
        // The state and colors are updated before the listener runs, so the listener sees the new
        // selection already on screen.
        selectedIndex = index;
        showSelected();
        if (mOnSelectedListener != null) {
            mOnSelectedListener.onSelected(index);
        }
    }

    private void showSelected() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selectedIndex ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    public void setOnSelectedListener(IOnSelectedListener onSelectedListener) {
        mOnSelectedListener = onSelectedListener;
    }

    public interface IOnSelectedListener {
        void onSelected(int index);
    }
}
