/*
 * Horizontal progress bar for the pick-up dialog. The third constructor argument makes the system
 * horizontal style its default.
 */
package baseframe.core.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 取车对话框的水平进度条（setMax/setProgress），默认用系统的水平进度条样式。
 */
public class SaundProgressBar extends ProgressBar {

    public SaundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
