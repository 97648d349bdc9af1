/*
 * RelativeLayout used in layouts, with no behavior beyond its parent's.
 */
package baseframe.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 布局里使用的 RelativeLayout，只用到父类的功能。
 */
public class GRelativeLayout extends RelativeLayout {

    public GRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
