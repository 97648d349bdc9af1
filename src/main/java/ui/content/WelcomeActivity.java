/*
 * Runs the splash sequence that decides how the app reaches MainActivity. On a first start it
 * shows a privacy dialog, waits three seconds, stores the first-start flag and goes straight to
 * the permission check. Otherwise it tries a fast login with the locally stored user ID and token,
 * then fetches an advertisement whose countdown, skip label or tap leads on; a missing ad or
 * failed request moves on at once. goMain asks for permissions when some are missing, and toHome
 * starts MainActivity, passing the login result when there is one, and closes the splash.
 */
package ui.content;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.component.GApplication;

import baseframe.core.BaseActivity;
import baseframe.core.custom.CountDownTimer;
import baseframe.core.custom.ShowDialogShare;
import baseframe.manager.UserManager;
import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;
import baseframe.tools.SharedPreferencesUtil;
import baseframe.tools.Util;

import com.igexin.sdk.PushManager;
import com.zenvenex.lybike.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Timer;
import java.util.TimerTask;

import ui.modes.Adver;
import ui.modes.BaseData;
import ui.modes.BaseDataObject;
import ui.modes.UserLoginInfo;

/**
 * 开屏页
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only when fast login succeeds; toHome passes it on and upCid reads its user ID.
     */
    private BaseDataObject<UserLoginInfo> mLoginData;
    private RelativeLayout welcome_ad_rv;
    private ImageView welcome_ad_iv;
    private TextView welcome_ad_jump_tv;
    private CountDownTimer countDownTimer;
    private Timer timer;
    private String jumpUrl;
    private boolean isHaveNet;
    /**
     * Holds the stored "is_first_start" value, which goGuide writes as true, so later starts read
     * it as true.
     */
    private boolean isNotFirstStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome_layout);


        // When the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the splash closes at once
        // with none of the setup below.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                != 0) {
            finish();
        } else {
            welcome_ad_rv = findViewById(R.id.welcome_ad_rv);
            welcome_ad_iv = findViewById(R.id.welcome_ad_iv);
            welcome_ad_jump_tv = findViewById(R.id.welcome_ad_jump_tv);

            SharedPreferencesUtil shared = new SharedPreferencesUtil(this, "config");
            isNotFirstStart = shared.getBoolean("is_first_start");
            // On a first start, firstIn and the click wiring wait until the privacy dialog reports
            // dismissal; otherwise they run immediately.
            if(!isNotFirstStart){
                ShowDialogShare.getInstance().showPrivateDialog(activity, new ShowDialogShare.IDialogDismissListener() {
                    @Override
                    public void onDismiss() {
                        firstIn();
                        initClick();
                    }
                });
            }else {
                firstIn();
                initClick();
            }

        }

    }

    private void initClick() {
        welcome_ad_iv.setOnClickListener(this);
        welcome_ad_jump_tv.setOnClickListener(this);
    }

    private void firstIn() {
        if(!isNotFirstStart){
            // The Timer fires goGuide on its own background thread after 3000 ms, and onDestroy
            // cancels it if the splash goes away first. This path skips both the login and the ad.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    goGuide();
                }
            }, 3 * 1000);
        }else {
            fastLogin();
        }

    }

    private void fastLogin() {

        // Every branch below ends in getAdver: after a successful fast login, after a failed one
        // (which first clears stored data through GApplication.removeData), or directly when no
        // local login exists.
        boolean alreadyLogin = UserManager.getInstance().isAlreadyLogin(context);
        if (alreadyLogin) {
            //进行快速登录
            int userid = UserManager.getInstance().getLocationUserId(activity);
            String locationToken = UserManager.getInstance().getLocationToken(activity);

            UserServiceImpl.getInstance().fastLogin(userid, locationToken, new ServerResponse<BaseDataObject<UserLoginInfo>>() {
                @Override
                public void onNext(BaseDataObject<UserLoginInfo> loginInfo) {
                    if (!isDestroy) {
                        mLoginData = loginInfo;
                        getAdver();
                        // upCid runs only here, after mLoginData is set, because it reads the user
                        // ID from it.
                        upCid();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (!isDestroy) {
                        GApplication.removeData();
                        getAdver();
                    }
                }
            });
        } else {
            getAdver();
        }
    }

    private void upCid() {
        // Sends the push client ID with the logged-in user's ID; success and failure are only
        // logged and do not affect navigation.
        String clientId = PushManager.getInstance().getClientid(context);
        UserServiceImpl.getInstance().
                sendCID(mLoginData.getInfo().getUserid(), clientId, new Observer<BaseData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseData baseData) {
                        Log.e("SendCid", "上传clientid成功" + clientId);

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("SendCid", "上传clientid失败" + clientId);

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void getAdver() {
        UserServiceImpl.getInstance().adverManage(new ServerResponse<BaseDataObject<Adver>>() {
            @Override
            public void onNext(BaseDataObject<Adver> adverData) {
                if (isDestroy)
                    return;
                // The ad container is made visible even when no ad comes back, just before goMain
                // runs.
                welcome_ad_rv.setVisibility(View.VISIBLE);
                if (adverData.getInfo() != null) {
                    Adver adver = adverData.getInfo();
                    String adUrl = adver.getAd_url();
                    jumpUrl = adver.getJump_url();
                    Util.loadImageWithMemory(adUrl, context, welcome_ad_iv, R.mipmap.welcome, R.mipmap.welcome);
                    // The ad's time is a whole number of seconds; a non-numeric value makes
                    // Integer.parseInt throw. For "5" the label starts at 5, the timer runs 5000
                    // ms ticking every 1000 ms, each tick shows the remaining milliseconds divided
                    // by 1000 (3999 shows 3), and onFinish calls goMain.
                    int time = Integer.parseInt(adver.getTime());
                    welcome_ad_jump_tv.setText(time + " 跳过");
                    countDownTimer = new CountDownTimer(time * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            welcome_ad_jump_tv.setText(millisUntilFinished / 1000 + " 跳过");
                        }

                        @Override
                        public void onFinish() {
                            goMain();
                        }
                    };
                    countDownTimer.start();
                } else {
                    goMain();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isDestroy)
                    return;
                // Any ad request failure goes straight to goMain.
                goMain();
            }
        });
    }

    private void goMain() {
        PackageManager pkgManager = getPackageManager();
        // p1 to p5 record whether each of the five permissions is already granted.
        boolean p1 = false, p2 = false, p3 = false, p4 = false, p5 = false;
        if (pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                getPackageName()) == PackageManager.PERMISSION_GRANTED)
            p1 = true;
        if (pkgManager.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                getPackageName()) == PackageManager.PERMISSION_GRANTED)
            p2 = true;
        if (pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE,
                getPackageName()) == PackageManager.PERMISSION_GRANTED)
            p3 = true;
        if (pkgManager.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                getPackageName()) == PackageManager.PERMISSION_GRANTED)
            p4 = true;
        if (pkgManager.checkPermission(Manifest.permission.CALL_PHONE,
                getPackageName()) == PackageManager.PERMISSION_GRANTED)
            p5 = true;
        // Storage write only counts from API 23; any other missing permission requests all five.
        // For example on API 21 with only WRITE_EXTERNAL_STORAGE missing, toHome runs without a
        // request.
        if ((Build.VERSION.SDK_INT >= 23 && !p1) || !p2 || !p3 || !p4 || !p5)
            requestPermission(65, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.CALL_PHONE
            );
        else
            toHome();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 65 matches the one sent in goMain; toHome runs whatever the user granted or
        // denied.
        if (requestCode == 65)
            toHome();
    }

    private void toHome() {
        Intent intent = new Intent(activity, MainActivity.class);

        // The extra is added only when fast login succeeded, so MainActivity gets no login data
        // after a failed or skipped login.
        if (mLoginData != null) {
            intent.putExtra("userLoginInfoData", mLoginData);
        }
        startActivity(intent);
        // finish removes the splash so going back does not reopen it.
        finish();

    }

    private void goGuide() {
        SharedPreferencesUtil shared = new SharedPreferencesUtil(this, "config");
        // Writing the flag before goMain makes later starts take the fast-login and ad path.
        shared.putBoolean("is_first_start", true);
        goMain();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash stops the waits that would open the main screen afterwards.
        if (timer != null) {
            timer.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void noNet() {
        isHaveNet = false;
    }

    @Override
    public void haveNet() {
        isHaveNet = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.welcome_ad_iv:
                // A tap on the ad acts only when the jump URL is non-empty: it cancels the
                // countdown, starts the main flow, then opens the URL in a browser.
                if (jumpUrl != null && !"".equals(jumpUrl)) {
                    countDownTimer.cancel();
                    goMain();
                    Util.goBrowser(jumpUrl, activity);
                }
                break;
            case R.id.welcome_ad_jump_tv:
                // Skipping cancels the countdown before moving on to goMain.
                countDownTimer.cancel();
                goMain();
                break;
            default:
                break;
        }
    }

}
