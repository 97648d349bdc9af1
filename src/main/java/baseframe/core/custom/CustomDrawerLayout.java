/*
 * DrawerLayout for the home page's side menu, with no behavior beyond its parent's.
 */
package baseframe.core.custom;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * 首页的抽屉布局，侧边菜单由 openDrawer/closeDrawer(Gravity.LEFT) 打开和关闭。
 */
public class CustomDrawerLayout extends DrawerLayout {

    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
