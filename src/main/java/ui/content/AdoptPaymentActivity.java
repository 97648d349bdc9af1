/*
 * Shows a claim amount passed by the caller and, on confirm, requests a payment order for the
 * given bike number and hands the returned prepay data to the WXPay helper. The user id and token
 * are read once in onCreate from the application's stored personal info and sent with that
 * request. Request callbacks return early once isDestroy is set. The payment outcome is reported
 * as toasts, and only a successful payment closes the screen.
 */
package ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import base.component.GApplication;

import baseframe.core.BaseActivity;
import baseframe.net.interactor.UserServiceImpl;
import baseframe.tools.PayUtil;
import baseframe.tools.Util;

import com.zenvenex.lybike.R;
import com.zenvenex.lybike.wx_pay.WXPay;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import ui.modes.BaseDataObject;
import ui.modes.RechargeWXPrepayid;

public class AdoptPaymentActivity extends BaseActivity implements View.OnClickListener {

    private ImageView adoptPayment_backKey_imageView;
    private TextView adoptPayment_cashNumber_textView;
    private Button adoptPayment_sureAdopt_button;
    private int userid;
    private String token;
    private String claimBikenumber;
    /**
     * Sent unchanged as 0; nothing in this class assigns it another value.
     */
    private int payType = 0;//支付方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adopt_payment);
        // Read once here, so a later change to the stored personal info is not seen by this
        // screen.
        userid = GApplication.getPersonalInfo().getUserid();
        token = GApplication.getPersonalInfo().getToken();

        initView();

        getData();


    }


    private void initView() {
        adoptPayment_backKey_imageView = (ImageView) findViewById(R.id.adoptPayment_backKey_imageView);
        adoptPayment_cashNumber_textView = (TextView) findViewById(R.id.adoptPayment_cashNumber_textView);
        adoptPayment_sureAdopt_button = (Button) findViewById(R.id.adoptPayment_sureAdopt_button);

        adoptPayment_backKey_imageView.setOnClickListener(this);
        adoptPayment_sureAdopt_button.setOnClickListener(this);
    }

    private void getData() {
        Intent intent = getIntent();
        // Shows the amount with a currency sign using Java's double formatting; for example, 12.5
        // shows "￥12.5", and a missing extra shows "￥0.0".
        adoptPayment_cashNumber_textView.setText("￥" + intent.getDoubleExtra("claim_blance", 0));
        // Null if the caller passed no bike number; the value is sent to the server as it stands.
        claimBikenumber = intent.getStringExtra("claim_bikenumber");

    }

    @Override
    public void noNet() {

    }

    @Override
    public void haveNet() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.adoptPayment_backKey_imageView:
                finish();
                break;
            case R.id.adoptPayment_sureAdopt_button:
                confirmClaim();
                break;

            default:
                break;
        }
    }

    private void confirmClaim() {
        // Each press sends a new PayCost request; the response's info is turned into a payment
        // parameter string for WXPay.
        UserServiceImpl.getInstance().PayCost(userid, token, claimBikenumber, payType, new Observer<BaseDataObject<RechargeWXPrepayid>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseDataObject<RechargeWXPrepayid> rechargeWXPrepayidBaseDataObject) {
                // Skips all UI work when the response arrives after the activity has been
                // destroyed.
                if (isDestroy) {
                    return;
                }
                RechargeWXPrepayid wxPrepayid = rechargeWXPrepayidBaseDataObject.getInfo();

                // PayUtil builds the JSON payload from the prepay fields; its string form is what
                // doPay receives.
                StringBuilder json = PayUtil.getPayJson(wxPrepayid);
                String pay_param = json.toString();
                // init runs on every response, before getInstance is used.
                WXPay.init(getApplicationContext(), "WX_APP_ID_PLACEHOLDER");
                WXPay.getInstance().doPay(pay_param, new WXPay.WXPayResultCallBack() {

                    @Override
                    public void onSuccess() {
                        Toast.makeText(AdoptPaymentActivity.this.getApplication(), getResources().getString(R.string.pay_success_txt), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onError(int error_code) {
                        // Only these three error codes produce a message; any other code is
                        // ignored silently.
                        switch (error_code) {
                            case WXPay.NO_OR_LOW_WX:
                                Toast.makeText(AdoptPaymentActivity.this.getApplication(), getResources().getString(R.string.not_wechat_txt), Toast.LENGTH_SHORT).show();
                                break;
                            case WXPay.ERROR_PAY_PARAM:
                                Toast.makeText(AdoptPaymentActivity.this.getApplication(), getResources().getString(R.string.parameter_error_txt), Toast.LENGTH_SHORT).show();
                                break;
                            case WXPay.ERROR_PAY:
                                Toast.makeText(AdoptPaymentActivity.this.getApplication(), getResources().getString(R.string.pay_failure_txt), Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }

                    }

                    @Override
                    public void onCancel() {
                        // A cancelled payment shows the same failure text as ERROR_PAY and keeps
                        // the screen open.
                        Toast.makeText(AdoptPaymentActivity.this.getApplication(), getResources().getString(R.string.pay_failure_txt), Toast.LENGTH_SHORT).show();

                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                if (isDestroy) {
                    return;
                }
                // Request errors are shown through Util.toastErr; the screen stays open.
                Util.toastErr(AdoptPaymentActivity.this, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
