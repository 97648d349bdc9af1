/*
 * Loads the deposit amount and cash-card price, then lets the user pay one of them through WXPay.
 * onCreate builds the views and the two presenters, then requests the deposit; getDepositSuccess
 * keeps the first deposit entry and shows both prices. The deposit button sends that entry's type
 * to payPresenter, whose prepay data arrives in payDepositSuccess, while the card button calls
 * getFreeCard directly and handles the reply inline. Both paths build the same JSON parameter
 * string for WXPay, and a successful payment reloads the personal info into GApplication before
 * the screen closes.
 */
package ui.content;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import base.component.GApplication;

import baseframe.core.BaseActivity;
import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;
import baseframe.net.interactor.presenter.getDeposit.GetDepositPresenterImpl;
import baseframe.net.interactor.presenter.getDeposit.IGetDepositPresenter;
import baseframe.net.interactor.presenter.payDeposit.IPayDepositPresenter;
import baseframe.net.interactor.presenter.payDeposit.PayDepositPresenterImpl;
import baseframe.tools.Log;

import com.zenvenex.lybike.R;
import com.zenvenex.lybike.wx_pay.WXPay;

import java.text.DecimalFormat;

import ui.modes.BaseDataObject;
import ui.modes.DepositBalance;
import ui.modes.PersonalInfo;
import ui.modes.RechargeWXPrepayid;

/**
 * Implementing both presenter view interfaces lets each presenter report its result straight back
 * to this activity through the callback methods below.
 */
public class RegisterStepPayDepositActivity extends BaseActivity implements IGetDepositPresenter.GetDepositView, IPayDepositPresenter.PayDepositView {

    private TextView step_pay_deposit_money_tv;
    private TextView step_pay_deposit_card_price_tv;
    private Button step_pay_deposit_pay_button;
    private Button step_pay_deposit_pay_card_button;
    private IGetDepositPresenter getPresenter;
    /**
     * Set only in getDepositSuccess and null until then, so the deposit button does nothing before
     * the deposit list has loaded.
     */
    private DepositBalance.DepositBean deposit;
    private IPayDepositPresenter payPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step_pay_deposit_layout);
        initView();
        initClick();
        // The presenters must exist before getDeposit runs on the next line, because getDeposit
        // calls getPresenter at once.
        getPresenter = new GetDepositPresenterImpl(context, this);
        payPresenter = new PayDepositPresenterImpl(context, this);
        getDeposit();
    }

    private void initClick() {
        step_pay_deposit_pay_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPayDeposit();
            }
        });

        step_pay_deposit_pay_card_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPayCashCard();
            }
        });
    }


    /**
     * Skips the presenters and asks UserServiceImpl for the card order itself; the reply carries
     * the same prepay fields as the deposit path.
     */
    private void doPayCashCard() {
        showLoading("请稍后");
        UserServiceImpl.getInstance(context)
                .getFreeCard(new ServerResponse<BaseDataObject<RechargeWXPrepayid>>() {
                    @Override
                    public void onNext(BaseDataObject<RechargeWXPrepayid> rechargeWXPrepayidBaseDataObject) {
                        // If the activity was destroyed while the request ran, the reply is
                        // dropped and no loading dialog or payment UI is touched.
                        if (!isDestroy) {
                            hideLoading();
                            RechargeWXPrepayid rechargeWXPrepayid = rechargeWXPrepayidBaseDataObject.getInfo();
                            // A reply with no info hides the loading dialog but starts no payment
                            // and shows no message.
                            if (rechargeWXPrepayid != null) {
                                /**
                                 * 调取微信支付
                                 */
                                final String wx_appid = "YOUR_WECHAT_APP_ID";
                                String appid = "\"appid\":" + "\"" + rechargeWXPrepayid.getAppid() + "\",";
                                String partnerid = "\"partnerid\":" + "\"" + rechargeWXPrepayid.getPartnerid() + "\",";
                                String prepayid = "\"prepayid\":" + "\"" + rechargeWXPrepayid.getPrepayid() + "\",";
                                String noncestr = "\"noncestr\":" + "\"" + rechargeWXPrepayid.getNoncestr() + "\",";
                                String timestamp = "\"timestamp\":" + "\"" + rechargeWXPrepayid.getTimestamp() + "\",";
                                String sign = "\"sign\":" + "\"" + rechargeWXPrepayid.getSign() + "\"";
                                // Assembles the fields in a fixed key order, with a constant
                                // package value and every value in quotes; for appid "a" and
                                // partnerid "p" the string begins {"appid":"a","partnerid":"p",
                                // and the timestamp is also sent as a quoted string.
                                final String pay_param = "{" + appid + partnerid + prepayid + "\"package\":\"Sign=WXPay\"," + noncestr + timestamp + sign + "}";
                                // WXPay is set up with the app id on every payment, before
                                // getInstance is used to start the payment.
                                WXPay.init(getApplicationContext(), wx_appid);
                                WXPay.getInstance().doPay(pay_param, new WXPay.WXPayResultCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        Toast.makeText(getApplication(), getResources().getString(R.string.pay_success_txt), Toast.LENGTH_SHORT).show();
                                        requestPersonalInfo();
                                    }

                                    @Override
                                    public void onError(int error_code) {
                                        // Only these three codes show a message; any other error
                                        // code ends the payment with no feedback.
                                        switch (error_code) {
                                            case WXPay.NO_OR_LOW_WX:
                                                Toast.makeText(getApplication(), getResources().getString(R.string.not_wechat_txt), Toast.LENGTH_SHORT).show();
                                                break;
                                            case WXPay.ERROR_PAY_PARAM:
                                                Toast.makeText(getApplication(), getResources().getString(R.string.parameter_error_txt), Toast.LENGTH_SHORT).show();
                                                break;
                                            case WXPay.ERROR_PAY:
                                                Toast.makeText(getApplication(), getResources().getString(R.string.pay_failure_txt), Toast.LENGTH_SHORT).show();
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        // A cancelled payment shows the same failure text as
                                        // ERROR_PAY.
                                        Toast.makeText(getApplication(), getResources().getString(R.string.pay_failure_txt), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed request the loading dialog is hidden and BaseActivity's
                        // showToastErr reports the throwable.
                        hideLoading();
                        showToastErr(e);
                    }
                });


    }


    /**
     * Pays with WXPay for the deposit entry loaded in getDepositSuccess; the entry's type tells
     * the server which deposit is meant.
     */
    private void doPayDeposit() {
        if (deposit != null) {
            showLoading("请稍后");
            String type = deposit.getType();
            String style = "3";//微信支付
            // The loading dialog stays up until payDepositSuccess or payDepositFail hides it.
            payPresenter.payDeposit(type, style);
        }
    }

    private void getDeposit() {
        showLoading("加载中");
        // Completes in getDepositSuccess or getDepositFail, which both hide the loading dialog
        // shown here.
        getPresenter.getDeposit();
    }


    private void initView() {
        step_pay_deposit_money_tv = (TextView) findViewById(R.id.step_pay_deposit_money_tv);
        step_pay_deposit_card_price_tv = (TextView) findViewById(R.id.step_pay_deposit_card_price_tv);
        step_pay_deposit_pay_button = (Button) findViewById(R.id.step_pay_deposit_pay_button);
        step_pay_deposit_pay_card_button = (Button) findViewById(R.id.step_pay_deposit_pay_card_button);
    }

    @Override
    public void getDepositSuccess(DepositBalance depositBalance) {
        if (!isDestroy) {
            hideLoading();
            // The response must hold at least one deposit entry; only the first is kept, and
            // doPayDeposit later uses its type.
            deposit = depositBalance.getInfo().get(0);
            // "#0.00" always prints two decimals: a money string "199" becomes "199.00" and "0.5"
            // becomes "0.50"; text that Double.parseDouble cannot read throws instead.
            DecimalFormat df = new DecimalFormat("#0.00");
            step_pay_deposit_money_tv.setText(df.format(Double.parseDouble(deposit.getMoney())) + " 元");
            step_pay_deposit_card_price_tv.setText(df.format(Double.parseDouble(depositBalance.getCashCardPrice())) + " 元");
        }
    }

    @Override
    public void getDepositFail(Throwable e) {
        if (!isDestroy) {
            hideLoading();
            showToastErr(e);
        }
    }

    @Override
    public void payDepositSuccess(RechargeWXPrepayid rechargeWXPrepayid) {
        if (!isDestroy) {
            hideLoading();
            if (rechargeWXPrepayid != null) {
                /**
                 * 调取微信支付
                 */
                final String wx_appid = "YOUR_WECHAT_APP_ID";
                String appid = "\"appid\":" + "\"" + rechargeWXPrepayid.getAppid() + "\",";
                String partnerid = "\"partnerid\":" + "\"" + rechargeWXPrepayid.getPartnerid() + "\",";
                String prepayid = "\"prepayid\":" + "\"" + rechargeWXPrepayid.getPrepayid() + "\",";
                String noncestr = "\"noncestr\":" + "\"" + rechargeWXPrepayid.getNoncestr() + "\",";
                String timestamp = "\"timestamp\":" + "\"" + rechargeWXPrepayid.getTimestamp() + "\",";
                String sign = "\"sign\":" + "\"" + rechargeWXPrepayid.getSign() + "\"";
                final String pay_param = "{" + appid + partnerid + prepayid + "\"package\":\"Sign=WXPay\"," + noncestr + timestamp + sign + "}";
                WXPay.init(getApplicationContext(), wx_appid);
                WXPay.getInstance().doPay(pay_param, new WXPay.WXPayResultCallBack() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(getApplication(), getResources().getString(R.string.pay_success_txt), Toast.LENGTH_SHORT).show();
                        requestPersonalInfo();
                    }

                    @Override
                    public void onError(int error_code) {
                        switch (error_code) {
                            case WXPay.NO_OR_LOW_WX:
                                Toast.makeText(getApplication(), getResources().getString(R.string.not_wechat_txt), Toast.LENGTH_SHORT).show();
                                break;
                            case WXPay.ERROR_PAY_PARAM:
                                Toast.makeText(getApplication(), getResources().getString(R.string.parameter_error_txt), Toast.LENGTH_SHORT).show();
                                break;
                            case WXPay.ERROR_PAY:
                                Toast.makeText(getApplication(), getResources().getString(R.string.pay_failure_txt), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(getApplication(), getResources().getString(R.string.pay_failure_txt), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Both outcomes close the screen: on success the new PersonalInfo replaces the one held in
     * GApplication first, and on failure the error is only logged.
     */
    private void requestPersonalInfo() {
        UserServiceImpl.getInstance(context)
                .getPersonalInfo(new ServerResponse<BaseDataObject<PersonalInfo>>() {
                    @Override
                    public void onNext(BaseDataObject<PersonalInfo> personalInfoBaseData) {
                        PersonalInfo personalInfo = personalInfoBaseData.getInfo();
                        GApplication.setPersonalInfo(personalInfo);
                        activity.finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError: -----"+e);
                        activity.finish();
                    }
                });
    }

    @Override
    public void payDepositFail(Throwable e) {
        // Hides the loading dialog from doPayDeposit and reports the error, but only while the
        // activity is still alive.
        if (!isDestroy) {
            hideLoading();
            showToastErr(e);
        }
    }
}
