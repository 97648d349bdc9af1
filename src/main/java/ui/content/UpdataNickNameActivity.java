/*
 * Lets the user submit a new nickname. The submit button sends the text field's value, with the
 * user ID and token from GApplication's profile, to updatePersonInfo; a successful reply closes
 * the screen and an error is shown as a toast. An empty field shows a prompt instead of sending.
 */
package ui.content;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import base.component.GApplication;

import baseframe.core.BaseActivity;
import baseframe.net.interactor.UserServiceImpl;
import baseframe.tools.Util;

import com.zenvenex.lybike.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import ui.modes.BaseData;

public class UpdataNickNameActivity extends BaseActivity {

    private ImageView updatanickname_backKey_imageView;
    private EditText updatanickname_newnickName_edt;
    private Button updatanickname_submit_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatanickname_layout);
        initView();
        initclick();
    }

    @Override
    public void noNet() {

    }

    @Override
    public void haveNet() {

    }

    private void initView() {
        updatanickname_backKey_imageView = findViewById(R.id.updatanickname_backKey_imageView);
        updatanickname_newnickName_edt = findViewById(R.id.updatanickname_newnickName_edt);
        updatanickname_submit_button = findViewById(R.id.updatanickname_submit_button);
    }

    private void initclick() {
        updatanickname_backKey_imageView.setOnClickListener(new MyClickListener());
        updatanickname_submit_button.setOnClickListener(new MyClickListener());
    }

    private void upDataNickName(String nickName) {
        // Requires GApplication to hold a profile, since both the user ID and token are read from
        // it without a null check.
        int userid = GApplication.getPersonalInfo().getUserid();
        String token = GApplication.getPersonalInfo().getToken();

        // Only the nickname argument carries a value; the other four profile fields are passed as
        // empty strings.
        UserServiceImpl.getInstance().updatePersonInfo(userid, "", "", "", "", nickName, token, new Observer<BaseData>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseData baseData) {
                // isDestroy guards both callbacks so a reply arriving after the activity is gone
                // neither finishes it nor toasts on it.
                if (!isDestroy) {
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isDestroy) {
                    Util.toastErr(UpdataNickNameActivity.this, e);
                }

            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * One class serves both back and submit, choosing by view ID; a separate instance is made for
     * each view.
     */
    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.updatanickname_backKey_imageView:
                    finish();
                    break;
                case R.id.updatanickname_submit_button:
                    String nickName = updatanickname_newnickName_edt.getText().toString();
                    // Only the exact empty string is refused, so input of only spaces is still
                    // sent.
                    if (!nickName.equals("")) {
                        upDataNickName(nickName);
                    } else {
                        Util.toToastAnimation(UpdataNickNameActivity.this, getResources().getString(R.string.please_input_nickname_txt));
                    }
                    break;
            }
        }
    }
}
