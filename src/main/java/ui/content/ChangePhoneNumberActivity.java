/*
 * Lets the signed-in user replace their phone number. They type a new number, request a
 * verification code for it, then confirm with that code. One click listener routes all three
 * controls. The code button checks the number, starts a 60-second countdown that locks and
 * relabels the button, and asks the server for a code. Confirming sends the user id and token from
 * the shared application profile along with the new number and code, and on success closes this
 * screen and the earlier phone-number screen after a short delay. Every server callback checks
 * isDestroy first, so no UI is touched once the activity is gone.
 */
package ui.content;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import base.component.GApplication;

import baseframe.core.BaseActivity;
import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;
import baseframe.tools.Util;

import com.zenvenex.lybike.R;

import java.util.Timer;
import java.util.TimerTask;

import ui.modes.BaseData;
import ui.modes.VerificationCode;

public class ChangePhoneNumberActivity extends BaseActivity {

    private ImageView chengephonenumber_backKey_imageView;
    private EditText changephonenumber_newnumber_edt;
    private EditText changephonenumber_code_edt;
    private Button changephonenumber_code_button;
    private Button chengephonenumber_confirm_button;

    /**
     * One timer per activity, shared by the click handler and by its own callbacks: 60000 ms in
     * total, with a tick every 1000 ms.
     */
    final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changephonenumber_layout);
        initView();
        initClick();
    }

    @Override
    public void noNet() {

    }

    @Override
    public void haveNet() {

    }

    private void initView() {
        chengephonenumber_backKey_imageView = (ImageView) findViewById(R.id.chengephonenumber_backKey_imageView);
        changephonenumber_newnumber_edt = (EditText) findViewById(R.id.changephonenumber_newnumber_edt);
        changephonenumber_code_edt = (EditText) findViewById(R.id.changephonenumber_code_edt);
        changephonenumber_code_button = (Button) findViewById(R.id.changephonenumber_code_button);
        chengephonenumber_confirm_button = (Button) findViewById(R.id.chengephonenumber_confirm_button);
    }

    private void initClick() {
        changephonenumber_code_button.setOnClickListener(new MyClickListener());
        chengephonenumber_confirm_button.setOnClickListener(new MyClickListener());
        chengephonenumber_backKey_imageView.setOnClickListener(new MyClickListener());

    }

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.changephonenumber_code_button:
                    String newPhoneNumber = changephonenumber_newnumber_edt.getText().toString();
                    if (Util.checkPhone(newPhoneNumber)) {
                        // The countdown starts before the request returns, so the button stays
                        // locked for the full minute even if fetching the code fails. An invalid
                        // number does nothing here and shows no message.
                        myCountDownTimer.start();
                        getCode(newPhoneNumber);
                    }

                    break;
                case R.id.chengephonenumber_confirm_button:
                    changePhoneNumber();
                    break;
                case R.id.chengephonenumber_backKey_imageView:
                    finish();
                    break;
            }
        }
    }

    private void changePhoneNumber() {
        int userid = GApplication.getPersonalInfo().getUserid();
        String token = GApplication.getPersonalInfo().getToken();

        String code = changephonenumber_code_edt.getText().toString();
        String newPhoneNumber = changephonenumber_newnumber_edt.getText().toString();

        // Only the number is checked locally. The code goes to the server as typed, even if empty,
        // and the server's reply decides the outcome.
        if (!newPhoneNumber.equals("") && Util.checkPhone(newPhoneNumber)) {
            showLoading("正在修改");
            // Empty strings fill the other profile fields, so only the phone number and its code
            // are sent as changes.
            UserServiceImpl.getInstance().updatePersonInfo(userid, "", newPhoneNumber, code, "", "", token, new ServerResponse<BaseData>() {
                @Override
                public void onNext(BaseData baseData) {
                    if (isDestroy)
                        return;
                    hideLoading();
                    showToast(baseData.getRetDesc());
                    // A 2000 ms delay lets the success toast be read before this screen and the
                    // phone-number screen are both closed.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            PhoneNumberActivity.phoneNumberActivity.finish();
                            activity.finish();
                        }
                    }, 2000);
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
            showToast(getResources().getString(R.string.phonenumber_not_conformity_txt));
        }
    }

    private void getCode(String newPhoneNumber) {
        showLoading("正在获取验证码...");
        UserServiceImpl.getInstance().getVerificationCode(newPhoneNumber, this, new ServerResponse<VerificationCode>() {
            @Override
            public void onNext(VerificationCode verificationCode) {
                if (isDestroy)
                    return;
                hideLoading();
                showToast("获取成功");
            }

            @Override
            public void onError(Throwable e) {
                if (isDestroy)
                    return;
                hideLoading();
                showToastErr(e);
            }
        });
    }

    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            changephonenumber_code_button.setClickable(false);
            // Integer division truncates the remaining time, so with 45300 ms left the label ends
            // in "(45s)".
            changephonenumber_code_button.setText(getResources().getString(R.string.resend_txt) + "(" + millisUntilFinished / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            // Restores the original label and re-enables clicks so a new code can be requested.
            changephonenumber_code_button.setText(R.string.changephonenumber_code_button);
            changephonenumber_code_button.setClickable(true);
        }
    }

}
