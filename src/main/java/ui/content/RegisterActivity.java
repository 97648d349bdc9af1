/*
 * Signs a user in with a phone number and an SMS verification code, then stores the returned user
 * and closes. A text watcher recolors and re-wires the code button as the number becomes valid.
 * getVerifi requests a code and starts a 60-second countdown that keeps that button disabled.
 * toRegister runs registerJudge, which also fills the phone and code fields that the login request
 * reads. The success path then runs loginSuccess, saveUserInfo and upCid. loginSuccess sets
 * bikeInfo before saveUserInfo reads it to build the result Intent, and the activity finishes
 * whichever branch saveUserInfo takes.
 */
package ui.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.component.GApplication;

import baseframe.core.BaseActivity;
import baseframe.manager.ActivityManager;
import baseframe.manager.UserManager;
import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;
import baseframe.tools.Util;

import com.igexin.sdk.PushManager;
import com.zenvenex.lybike.R;
import com.velveria.network.retrofit.set.ApiTypeAdapterFactory;
import com.velveria.network.retrofit.set.IOtherPrompt;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Timer;
import java.util.TimerTask;

import ui.modes.BaseData;
import ui.modes.BaseDataObject;
import ui.modes.BikeInfo;
import ui.modes.UserLoginInfo;
import ui.modes.VerificationCode;

/**
 * Implementing IOtherPrompt lets the network type adapter call onNeedUpdata on this screen once
 * onCreate has registered it.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, IOtherPrompt {

    private ImageView register_cancel_imageView;
    /**
     * Static handle assigned in onCreate; registerJudge uses it as the Toast context, so
     * validation relies on onCreate having run first.
     */
    public static RegisterActivity registerActivity;
    private TextView register_user_agreement;
    private RelativeLayout register_wxlogin_btn;
    private RelativeLayout register_qqlogin_btn;
    private EditText register_phoneNumber_editText;
    private EditText register_verificationCode_editText;
    private CheckBox register_agreement_checkBox;

    private LinearLayout register_third_layout;

    private TextView register_version_txt;

    private BikeInfo bikeInfo;

    private Button clickRegisterButton , registerVerificationCodeButton;

    /**
     * Written by registerJudge just before toRegister passes them to the login call, so they hold
     * the text from the last submit attempt.
     */
    private String phone , code;

    private InputMethodManager imm;


    /**
     * Created once with the activity, so every successful code request reuses this timer: 60,000
     * ms in total, ticking every 1,000 ms.
     */
    final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from API 21, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        setContentView(R.layout.activity_register_layout);

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // initView must run before setVersion and initClick, because both dereference the views it
        // looks up.
        initView();

        setVersion();

        initClick();

        registerActivity = this;

        // Registers this activity as the receiver for the network layer's update prompt, which
        // leads to onNeedUpdata.
        ApiTypeAdapterFactory.setIOtherPrompt(RegisterActivity.this);
    }

    private void setVersion(){
        // Joins two values from Util with a dot after a label; for example 3 and 12 give the label
        // followed by "3.12".
        register_version_txt.setText("版本:" + Util.getVersionCode(context) + "." + Util.getVersionBuildCode(context));
    }


    private void initClick(){
        clickRegisterButton.setOnClickListener(this);
        register_user_agreement.setOnClickListener(this);
        registerVerificationCodeButton.setOnClickListener(this);
        register_cancel_imageView.setOnClickListener(this);
        register_wxlogin_btn.setOnClickListener(this);
        register_qqlogin_btn.setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
    private void initView(){
        register_cancel_imageView = (ImageView) findViewById(R.id.register_cancel_imageView);
        register_user_agreement = (TextView) findViewById(R.id.register_user_agreement);
        register_wxlogin_btn = (RelativeLayout) findViewById(R.id.register_wxlogin_btn);
        register_qqlogin_btn = (RelativeLayout) findViewById(R.id.register_qqlogin_btn);
        register_phoneNumber_editText = (EditText) findViewById(R.id.register_phoneNumber_editText);
        register_verificationCode_editText = (EditText) findViewById(R.id.register_verificationCode_editText);
        register_agreement_checkBox = (CheckBox) findViewById(R.id.register_agreement_checkBox);
        register_version_txt = (TextView) findViewById(R.id.register_version_txt);
        register_third_layout = (LinearLayout) findViewById(R.id.register_third_layout);
        clickRegisterButton = (Button) findViewById(R.id.register_clickRegister_button);
        registerVerificationCodeButton = (Button) findViewById(R.id.register_verificationCode_button);

        setButtonClick(false);

        // Both callbacks apply the same rule; onTextChanged sees the new text and runs after
        // beforeTextChanged, so its result is the one left in place.
        register_phoneNumber_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String phone = String.valueOf(s);
                if(!phone.equals("") && Util.checkPhone(phone)){
                    setButtonClick(true);
                }else{
                    setButtonClick(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = String.valueOf(s);
                if(!phone.equals("") && Util.checkPhone(phone)){
                    setButtonClick(true);
                }else{
                    setButtonClick(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Enables or disables the code button by attaching or removing this activity as its click
     * listener and switching its text color; setEnabled is not used.
     */
    private void setButtonClick(boolean canClick){
        if(canClick){
            registerVerificationCodeButton.setOnClickListener(this);
            registerVerificationCodeButton.setTextColor(getResources().getColor(R.color.color_line));
        }else{
            registerVerificationCodeButton.setOnClickListener(null);
            registerVerificationCodeButton.setTextColor(getResources().getColor(R.color.text_gray));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so its sign-in callbacks can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register_cancel_imageView:
                finish();
                break;
            case R.id.register_user_agreement:
                Intent intent = new Intent(ActivityManager.BASE_WEBVIEW_ACTIVITY);
                // A site-relative page path handed to the web view activity through the "pageUrl"
                // extra.
                intent.putExtra("pageUrl" ,  "/original-ROOT/userAgreement.html");
                startActivity(intent);
                break;
            case R.id.register_clickRegister_button:
                toRegister();
                break;
            case R.id.register_verificationCode_button:
                getVerifi();
                break;
        }
    }

    @Override
    public void onNeedUpdata(final String url) {
        Util.toToastAnimation(RegisterActivity.this, "当前版本已经不可用，即将跳转网页下载新版本", 5000);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                });
            }
        }, 5000);
    }

    /**
     * 验证码按钮的倒计时
     * */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            setButtonClick(false);
            registerVerificationCodeButton.setText(getResources().getString(R.string.resend_txt) + "(" + millisUntilFinished / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            registerVerificationCodeButton.setText(getResources().getString(R.string.changephonenumber_code_button));
            setButtonClick(true);
        }
    }

    /**
     * 获取验证码
     * */
    public void getVerifi(){
        // The loading dialog opens before validation, so the invalid-number branch must hide it as
        // well.
        showLoading("获取验证码中");

        String phone = register_phoneNumber_editText.getText().toString();
        View view =getWindow().peekDecorView();

        if(!phone.equals("") && Util.checkPhone(phone)){
            if(view != null){
                // Toggles the soft keyboard so the success message is not hidden behind it; this
                // is skipped when the window has no decor view yet.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
            UserServiceImpl.getInstance().getVerificationCode(phone, this, new ServerResponse<VerificationCode>() {

                @Override
                public void onNext(VerificationCode verificationCode) {
                    // Callbacks can arrive after the activity is destroyed; the isDestroy guard
                    // stops them from touching views or starting the timer then.
                    if (!isDestroy) {
                        myCountDownTimer.start();
                        registerVerificationCodeButton.setOnClickListener(null);
                        registerVerificationCodeButton.setTextColor(getResources().getColor(R.color.text_gray));
                        setContent(getResources().getString(R.string.getcode_success_txt));
                        // The loading dialog stays up 2,000 ms so the success text set through
                        // setContent can be read before hideLoading runs on the timer thread.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        }, 2000);
                        // Moves focus to the code field so the user can type the code as soon as
                        // it arrives.
                        register_verificationCode_editText.requestFocus();
                    }

                }

                @Override
                public void onError(Throwable e) {
                    if (!isDestroy) {
                        hideLoading();

                        showToastErr(e);
                    }
                }
            });
        }else{
            hideLoading();
            showToast("手机号码格式不正确");
        }
    }

    /**
     * 注册客户登录网络请求
     * */
    private void toRegister(){
        // Opens the loading dialog first, so the failed-validation branch closes it itself.
        showLoading("请稍后");
        if(registerJudge()){
            // Detaching the listener and switching the background block a second submit while the
            // login request is pending; both callbacks reattach it.
            clickRegisterButton.setOnClickListener(null);
            clickRegisterButton.setBackgroundResource(R.drawable.register_verificationbutton_shape);
            UserServiceImpl.getInstance().login(phone, code, new ServerResponse<BaseDataObject<UserLoginInfo>>() {

                @Override
                public void onNext(BaseDataObject<UserLoginInfo> personalInfoBaseData) {
                    if (!isDestroy) {
                        hideLoading();

                        clickRegisterButton.setOnClickListener(RegisterActivity.this);
                        clickRegisterButton.setBackgroundResource(R.drawable.registerbtn_selector);

                        // loginSuccess calls finish, but upCid still runs next because finish only
                        // schedules the activity's teardown.
                        loginSuccess(personalInfoBaseData);

                        upCid(personalInfoBaseData.getInfo().getUserid());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (!isDestroy) {
                        hideLoading();

                        showToastErr(e);

                        clickRegisterButton.setOnClickListener(RegisterActivity.this);
                        clickRegisterButton.setBackgroundResource(R.drawable.registerbtn_selector);
                    }
                }
            });
        }else{
            hideLoading();
        }

    }


    /**
     * 上传个推的唯一cid
     * */
    private void upCid(int userid){
        // Reads the push service's client id for this device and sends it with the user id; either
        // outcome is only logged, and login proceeds regardless.
        final String clientId = PushManager.getInstance().getClientid(context);
        UserServiceImpl.getInstance().sendCID(userid, clientId, new Observer<BaseData>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseData baseData) {
                Log.e("SendCid" , "上传clientid成功" + clientId);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("SendCid" , "上传clientid失败" + clientId);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Stops at the first failing check and shows one matching toast. The checks run in order:
     * agreement box, an 11-character number, a non-empty code, then Util.checkPhone. For example,
     * a 10-digit number shows the format message even when a code was typed. Returns true only
     * when all four pass.
     */
    private boolean registerJudge(){
        boolean result = false;

        phone = register_phoneNumber_editText.getText().toString();
        code = register_verificationCode_editText.getText().toString();

        if(register_agreement_checkBox.isChecked()){
            if(!phone.equals("") && phone.length() == 11){
                if(!code.equals("")){
                    if(Util.checkPhone(phone)){
                        result = true;
                    }else{
                        Toast.makeText(registerActivity, getResources().getString(R.string.phonenumber_not_conformity_txt), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(registerActivity, getResources().getString(R.string.pleas_input_code_txt) , Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(registerActivity, getResources().getString(R.string.phonenumber_not_conformity_txt), Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(registerActivity, getResources().getString(R.string.agree_user_agreement_txt), Toast.LENGTH_SHORT).show();
        }

        return result;
    }

    /**
     * 验证通过后需要保存当前已经登录的用户信息等
     * 用户识别码和用户token
     * */
    private void loginSuccess(BaseDataObject<UserLoginInfo> personalInfoBaseData){
        // bikeInfo is replaced only when the response carries one, so a null here leaves any
        // earlier value in place.
        if(personalInfoBaseData.getBikeInfo() != null){
            //存在绑定的车辆
            bikeInfo = personalInfoBaseData.getBikeInfo();
        }
        saveUserInfo(personalInfoBaseData);
    }

    /**
     * 存储当前登录用户的信息
     * */
    private void saveUserInfo(BaseDataObject<UserLoginInfo> personalInfoBaseData){
        // Publishes the user to GApplication before UserManager persists the id and token, since
        // the save reads that shared login info.
        UserLoginInfo userLoginInfo = personalInfoBaseData.getInfo();
        GApplication.setUserLoginInfo(userLoginInfo);
        UserManager.getInstance().saveLocationUserIdOrToken(context);
        // An authentication value of 0 opens the name-verification screen instead of returning a
        // result. Any other value sets RESULT_OK only when a bike is bound; without one the caller
        // receives Android's default canceled result.
        if(userLoginInfo.getAuthentication() == 0){
            goActivity(AuthenticationNameActivity.class);
        }else{
            //login success
            if(bikeInfo != null){
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                // The caller reads these three extras by key: the bound bike, the serialized login
                // info and its use type.
                bundle.putParcelable("bikeInfo", bikeInfo);
                bundle.putSerializable("userLoginInfo", userLoginInfo);
                bundle.putInt("usetype", userLoginInfo.getUsetype());
                resultIntent.putExtras(bundle);
                setResult(RESULT_OK , resultIntent);
            }
        }
        finish();
    }


    private SHARE_MEDIA login_medias[] = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ};
}
