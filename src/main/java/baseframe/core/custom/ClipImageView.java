/*
 * ImageView used as the foreground picture of the pick-up dialog, with no drawing of its own.
 */
package baseframe.core.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 取车对话框的前景图片。
 */
public class ClipImageView extends ImageView {

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
