/*
 * Shows a bottom picker over a string array and writes the chosen item into the given TextView.
 */
package baseframe.tools;

import android.app.Activity;
import android.widget.TextView;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;

public class UIUtil {
    /**
     * 自定义样式-底部弹出
     */
    public static void showBottomSelectPicker(Activity context, final TextView displayView, final String[] source, String title, int defIndex) {
        // The wheel lists source in order; defIndex, set further down, selects its starting entry
        // by position.
        SinglePicker<String> picker = new SinglePicker<>(context, source);
        picker.setCanLoop(true);//不禁用循环
        // Colors here are ARGB ints; the leading 0xFF makes each one fully opaque.
        picker.setTopBackgroundColor(0xFFEEEEEE);
        picker.setTopHeight(50);
        picker.setTopLineColor(0xFF3DAAC5);
        picker.setTopLineHeight(1);
        picker.setTitleText(title);
        picker.setTitleTextColor(0xFF999999);
        picker.setTitleTextSize(15);
        picker.setCancelTextColor(0xFF3DAAC5);
        picker.setCancelTextSize(15);
        picker.setSubmitTextColor(0xFF3DAAC5);
        picker.setSubmitTextSize(15);
        //选中状态
        picker.setSelectedTextColor(0xFF3DAAC5);//前景色
        //未选中
        picker.setUnSelectedTextColor(0xFF999999);
        LineConfig config = new LineConfig();
        config.setColor(0xFF3DAAC5);//线颜色
        // Alpha 140 on the 0-255 scale leaves the divider about 55% opaque.
        config.setAlpha(140);//线透明度
        config.setRatio((float) (1.0 / 8.0));
        picker.setLineConfig(config);
        picker.setItemWidth(200);
        picker.setBackgroundColor(0xFFE1E1E1);
        picker.setSelectedIndex(defIndex);
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // Only the picked text is kept and the index is ignored, so the caller reads the
                // choice back from displayView.
                displayView.setText(item);
            }
        });
        picker.show();
    }

}
