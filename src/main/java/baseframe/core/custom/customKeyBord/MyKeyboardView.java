/*
 * Plain KeyboardView subclass with only the XML-inflation constructor, so it can be declared in
 * layouts and handed to CustomKeyboard.
 */
package baseframe.core.custom.customKeyBord;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * 身份证号键盘的按键视图，由 CustomKeyboard 装上键盘并处理按键。
 */
public class MyKeyboardView extends KeyboardView {

    public MyKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
