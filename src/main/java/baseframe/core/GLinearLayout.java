/*
 * LinearLayout used in layouts, with no behavior beyond its parent's.
 */
package baseframe.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 布局里使用的 LinearLayout，只用到父类的功能。
 */
public class GLinearLayout extends LinearLayout {

    public GLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
