/*
 * Title bar that inflates its own layout into itself. It reads android:text from the XML for the
 * title, and its back button finishes the hosting activity.
 */
package baseframe.core.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvenex.lybike.R;

/**
 * 标题栏：左边返回，中间标题。标题取布局里的 android:text，也可用 setTitleTxt 更换。
 * 用它的页面都不处理返回，点返回时关闭所在的 Activity。
 */
public class CustomTitleBar extends RelativeLayout {

    private TextView titleTxt;

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated views become children of this bar.
        LayoutInflater.from(context).inflate(R.layout.custom_title_bar_layout, this, true);
        titleTxt = (TextView) findViewById(R.id.custom_title_bar_title);
        // Only the platform's android:text attribute is read. If the layout does not set it,
        // getText returns null and the title starts empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleTxt.setText(a.getText(0));
        // The TypedArray must be recycled after reading.
        a.recycle();
        findViewById(R.id.custom_title_bar_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setTitleTxt(String title) {
        titleTxt.setText(title);
    }
}
