/*
 * Binds a key-only keyboard view to one EditText. The constructor loads the key layout into the
 * view and installs a listener that edits the EditText's text at its current selection. Show, hide
 * and the visibility check only change the view's visibility, so the caller decides when the
 * keyboard appears.
 */
package baseframe.core.custom.customKeyBord;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.zenvenex.lybike.R;

/**
 * 身份证号键盘：只有 0-9、X 和删除键（res/xml/keyboard_id_card.xml），按键输入到绑定的
 * EditText 的光标处。显示和隐藏就是键盘视图的可见性。
 */
public class CustomKeyboard {

    private MyKeyboardView mKeyboardView;
    private EditText mEditText;

    public CustomKeyboard(Context context, MyKeyboardView keyboardView, EditText editText) {
        mKeyboardView = keyboardView;
        mEditText = editText;
        mKeyboardView.setKeyboard(new Keyboard(context, R.xml.keyboard_id_card));
        // Key-press preview popups are off, so the only visible effect of a press is the text
        // change.
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                Editable editable = mEditText.getText();
                // Selection start and end can come in either order, and can be -1 when the field
                // has no selection, so the pair is sorted and clamped at 0. For example, start 5
                // and end 2 give the range 2..5.
                int start = Math.max(Math.min(mEditText.getSelectionStart(), mEditText.getSelectionEnd()), 0);
                int end = Math.max(Math.max(mEditText.getSelectionStart(), mEditText.getSelectionEnd()), 0);
                if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    // 有选中的字时删掉选中的，否则删光标前的一个字
                    if (start == end && start > 0) {
                        start--;
                    }
                    // With range 2..5 the three selected characters go. With a caret at 3 the
                    // range becomes 2..3 and one character goes. At 0 with no selection,
                    // delete(0,0) removes nothing.
                    editable.delete(start, end);
                } else {
                    // The key code is inserted directly as a character, so codes in the key layout
                    // must be character values. A non-empty selection is replaced by that single
                    // character.
                    editable.replace(start, end, String.valueOf((char) primaryCode));
                }
            }

            // The remaining callbacks are required by the listener interface and do nothing.
            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onText(CharSequence text) {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void swipeUp() {
            }
        });
    }

    public void showKeyboard() {
        mKeyboardView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        mKeyboardView.setVisibility(View.GONE);
    }

    /**
     * True only for VISIBLE, so INVISIBLE set elsewhere also reads as hidden.
     */
    public boolean isShowKeyboard() {
        return mKeyboardView.getVisibility() == View.VISIBLE;
    }
}
