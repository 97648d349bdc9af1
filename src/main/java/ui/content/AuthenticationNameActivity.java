/*
 * Collects a real name and an 18-character ID number, checks both locally, submits them to the
 * user service, then fetches personal info to decide whether to open the deposit screen before
 * closing. onCreate inflates the layout, finds the views and makes the ID field use an in-layout
 * keyboard view instead of the system soft keyboard, and touch listeners on the two fields switch
 * between the two keyboards. A button click runs authenticationName, whose success callback chains
 * into goActivity, and every server callback returns early once isDestroy is set. The back key
 * hides the in-layout keyboard if it is shown, and otherwise finishes.
 */
package ui.content;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import base.component.GApplication;

import baseframe.core.BaseActivity;
import baseframe.core.custom.customKeyBord.CustomKeyboard;
import baseframe.core.custom.customKeyBord.MyKeyboardView;
import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;
import baseframe.tools.KeybordUtil;

import com.zenvenex.lybike.R;

import java.lang.reflect.Method;

import ui.modes.BaseDataObject;
import ui.modes.PersonalInfo;
import ui.modes.RealName;

/**
 * 实名认证
 */
public class AuthenticationNameActivity extends BaseActivity implements View.OnClickListener {
    private EditText importRealName_editText;
    private EditText importIdNumber_editText;
    private Button authenticationNameButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authenticationname_layout);
        // initView must run before initClick, because initClick uses the button that initView
        // looks up.
        initView();
        initClick();
    }

    private void initClick() {
        authenticationNameButton.setOnClickListener(this);
    }

    private void initView() {
        importRealName_editText = (EditText) findViewById(R.id.authenticationName_importRealName_editText);
        importIdNumber_editText = (EditText) findViewById(R.id.authenticationName_importIdNumber_editText);
        authenticationNameButton = (Button) findViewById(R.id.authenticationName_authentication_button);
        setIdCardInput();
    }

    /**
     * Set in setIdCardInput. The touch listeners and onKeyDown use it without a null check, so
     * setIdCardInput must run before any touch or key event.
     */
    private CustomKeyboard mCustomKeyboard;

    /**
     * 设置自定义身份证键盘
     */
    private void setIdCardInput() {
        // On API 10 and below, TYPE_NULL keeps the system keyboard from opening for the ID field.
        // Newer versions rely on the window mode and the reflective call below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            importIdNumber_editText.setInputType(InputType.TYPE_NULL);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                // getMethod finds only public methods. If the lookup or the call fails, the
                // exception is just printed, and the always-hidden soft input mode is the only
                // remaining guard.
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(importIdNumber_editText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        MyKeyboardView keyboardView = (MyKeyboardView) findViewById(R.id.customKeyboard);
        mCustomKeyboard = new CustomKeyboard(context, keyboardView, importIdNumber_editText);
        // The keyboard starts hidden and is shown only when the ID field is touched.
        mCustomKeyboard.hideKeyboard();
        importIdNumber_editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Closes the system keyboard before showing the ID keyboard. Returning false lets
                // the EditText still handle the touch for focus and cursor placement.
                KeybordUtil.closeKeybord(importRealName_editText, context);
                mCustomKeyboard.showKeyboard();
                return false;
            }
        });
        importIdNumber_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the keyboard once 18 characters are entered, which is the length
                // authenticationName requires. It runs on every change, so deleting to 17 and
                // typing one more character hides it again.
                if (s.length() == 18) {
                    mCustomKeyboard.hideKeyboard();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        importIdNumber_editText.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                // Key input is limited to digits and x or X. Characters outside this set are
                // dropped.
                return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'x', 'X',};
            }

            @Override
            public int getInputType() {
                // Reports a phone-class input type to any soft keyboard that still opens.
                return InputType.TYPE_CLASS_PHONE;
            }
        });
        importRealName_editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the name field hides the ID keyboard. Returning false lets the system
                // keyboard open as usual.
                if (mCustomKeyboard.isShowKeyboard()) {
                    mCustomKeyboard.hideKeyboard();
                }
                return false;
            }
        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.authenticationName_authentication_button:
                authenticationName();
                break;
        }
    }


    private void authenticationName() {
        int userid = GApplication.getUserLoginInfo().getUserid();
        String token = GApplication.getUserLoginInfo().getToken();
        String username = importRealName_editText.getText().toString();
        String id_number = importIdNumber_editText.getText().toString();

        // The name must be 1 to 5 characters and the ID exactly 18. If the name check fails, its
        // message is shown and the ID is not checked.
        if (!username.equals("") && username.length() <= 5) {
            if (!id_number.equals("") && id_number.length() == 18) {
                if (mCustomKeyboard != null && mCustomKeyboard.isShowKeyboard()) {
                    mCustomKeyboard.hideKeyboard();
                }
                showLoading("认证中...");
                // The RealName result is not inspected, so any successful response moves on to
                // goActivity.
                UserServiceImpl.getInstance().getRealName(userid, username, id_number, token, new ServerResponse<RealName>() {
                    @Override
                    public void onNext(RealName realName) {
                        // Skips the UI work if the activity was destroyed while the request was
                        // running.
                        if (isDestroy)
                            return;
                        hideLoading();
                        goActivity();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestroy)
                            return;
                        hideLoading();
                        showToastErr(e);
                    }
                });
            } else {
                showToast(getResources().getString(R.string.id_number_not_conformity_txt));
            }
        } else {
            showToast(getResources().getString(R.string.name_not_conformity_txt));
        }
    }

    /**
     * 判断实名制后是否已支付押金
     */
    private void goActivity() {
        // Shows a second loading state, because the first one was hidden just before this call.
        showLoading("请稍后");
        UserServiceImpl.getInstance(context).getPersonalInfo(new ServerResponse<BaseDataObject<PersonalInfo>>() {
            @Override
            public void onNext(BaseDataObject<PersonalInfo> personalInfoBaseDataObject) {
                if (isDestroy)
                    return;
                hideLoading();
                PersonalInfo personalInfo = personalInfoBaseDataObject.getInfo();
                // A cash value of 0 or less opens PayDepositActivity. In every case finish closes
                // this screen, so with positive cash the user returns to the previous screen.
                // getInfo is used without a null check.
                if (personalInfo.getCash() <= 0)
                    goActivity(PayDepositActivity.class);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                if (isDestroy)
                    return;
                // On failure the screen stays open, so the user can submit again.
                hideLoading();
                showToastErr(e);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled, and other keys return false without calling super. A first
        // back press hides a visible keyboard, and the next one finishes.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCustomKeyboard.isShowKeyboard()) {
                mCustomKeyboard.hideKeyboard();
                handled = true;
            } else {
                handled = true;
                finish();
            }
        }
        return handled;
    }
}
