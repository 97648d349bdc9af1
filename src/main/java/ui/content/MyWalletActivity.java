/*
 * Shows a user's wallet screen with the balance, the deposit, a deposit-backed card and a
 * half-year card, and sends each tap to another screen or to a server action. Loading runs as a
 * fixed chain: requestWallet, then initDepositState, then initCardTypeInfo, then initWriting. Each
 * step starts the next from both its success and its error callback, so the loading indicator
 * shown by the first step is hidden only by the last. The callbacks fill balance, balanceState,
 * sTime and cardPrice, which onClick later reads. The chain restarts on onRestart, after a refund
 * request and after a paid card purchase.
 */
package ui.content;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.component.GApplication;

import baseframe.core.BaseActivity;
import baseframe.core.custom.DepositRefundDialog;
import baseframe.manager.ActivityManager;
import baseframe.manager.UserManager;
import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;
import baseframe.net.interactor.presenter.getWriting.GetWritingPresenterImpl;
import baseframe.net.interactor.presenter.getWriting.IGetWritingPresenter;

import com.zenvenex.lybike.R;
import com.zenvenex.lybike.wx_pay.WXPay;

import java.text.DecimalFormat;

import ui.modes.BaseData;
import ui.modes.BaseDataObject;
import ui.modes.CardTypeInfo;
import ui.modes.PersonalInfo;
import ui.modes.RechargeWXPrepayid;
import ui.modes.UserDepositState;
import ui.modes.UserWallet;

/**
 * Each clickable view registers this activity as its listener, so every tap arrives in onClick,
 * where the view id tells the taps apart.
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    private Button myWallet_recharge_button_new;
    private ImageView myWallet_backKey_imageView_new;
    private TextView myWallet_price_text_new;
    private TextView myWallet_cashNumber_text_new;
    private TextView myWallet_detail_textView_new;
    private TextView myWallet_balance_text_new;
    private TextView myWallet_cashState_text_new;
    private Button myWallet_cash_button_new;
    private TextView myWallet_applyCard_text_new;
    private LinearLayout myWallet_applyCard_linear;
    private TextView myWallet_cash_card_state_text;
    private TextView myWallet_cash_card_price_text;
    private TextView myWallet_applyCard_name;
    private TextView myWallet_applyCard_priceName;
    private TextView myWallet_cash_hint_text_tv;
    private TextView myWallet_writing_tv;
    private TextView myWallet_applyCard_goBuy;

    private TextView myWallet_cash_card_button;
    /**
     * Parsed from the wallet response and null until that response arrives. The refund
     * confirmation in onClick reads it to stop the refund while the balance is negative.
     */
    private Double  balance;

    /**
     * 保证金状态
     */
    private int balanceState;

    /**
     * 用户ID
     */
    private int userid;
    /**
     * userid and token are read in onCreate and again at the start of each requestWallet. They
     * fall back to 0 and an empty string when no personal info is stored, and the loading chain's
     * service calls use these copies.
     */
    private String token;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet_layout_new);
        initView();
        PersonalInfo personalInfo = GApplication.getPersonalInfo();
        userid = personalInfo != null ? personalInfo.getUserid() : 0;
        token = personalInfo != null ? personalInfo.getToken() : "";
        // initView must run before initClick, because initClick attaches listeners to the views
        // that initView looks up; initData then starts the loading chain.
        initClick();
        initData();
    }
    /**
     *
     * 初始化卡类型信息
     */
    private void initCardTypeInfo(){
        // Third step of the loading chain. Both callbacks start initWriting, which hides the
        // loading indicator, so a failure here still ends the chain.
        UserServiceImpl.getInstance().getCardTypeInfo(userid, token, new ServerResponse<CardTypeInfo>() {
            @Override
            public void onNext(CardTypeInfo cardTypeInfo) {
                if (!isDestroy){
                    initWriting();

                    String title_name = cardTypeInfo.getName();

                    // An empty name from the server falls back to a fixed half-year card title.
                    myWallet_applyCard_name.setText("".equals(title_name)?"辽源公共自行车半年卡":title_name);
                    // This default hint stays whenever the card state is anything other than "1".
                    String hint = "交押金骑行0.5元/小时，可办理半年卡";
                    // State "1" means the half-year card is active. The remaining days are kept in
                    // sTime for the card screen, and the buy link and price are hidden. The
                    // deposit button is greyed and loses its listener, so tapping it does nothing
                    // while the card runs.
                    if ("1".equals(cardTypeInfo.getState())){
                             sTime = cardTypeInfo.getRemainingTime();
                            myWallet_applyCard_text_new.setText("已办卡，使用中");
                            myWallet_applyCard_priceName.setText("剩余时间"+sTime+"天");
                            myWallet_applyCard_goBuy.setVisibility(View.INVISIBLE);
                            myWallet_price_text_new.setVisibility(View.INVISIBLE);
                            hint = "您已购买半年卡，半年卡到期后可退押金";
                            myWallet_cash_button_new.setText("半年卡到期后可退");
                            myWallet_cash_button_new.setBackgroundResource(R.drawable.shape_radius_b2);
                            myWallet_cash_button_new.setOnClickListener(null);
                    }
                    myWallet_cash_hint_text_tv.setText(hint);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isDestroy){
                    initWriting();
                }

            }
        });
    }

    /**
     * 获取文案
     */
    private void initWriting(){
        // Last step of the loading chain: fetches display text with the key "0". It hides the
        // loading indicator that requestWallet showed, whether the fetch succeeds or fails.
        new GetWritingPresenterImpl(new IGetWritingPresenter.IGetWritingView() {
            @Override
            public void getSWritingSuccess(String s) {
                if (!isDestroy){

                    hideLoading();
                    myWallet_writing_tv.setText(s);
                }
            }

            @Override
            public void getWritingFail(Throwable e) {
                if (!isDestroy){
                    hideLoading();
                    showToastErr(e);
                }
            }
        },context).getWriting("0");
    }

    /**
     * 保证金状态
     */
    private void initDepositState() {

        // Second step of the chain. Both callbacks go on to initCardTypeInfo, so the card info
        // still loads when the deposit state request fails.
        UserServiceImpl.getInstance().getUserDepositState(userid, token, new ServerResponse<UserDepositState>() {
            @Override
            public void onNext(UserDepositState userDepositState) {
                if (!isDestroy){
                    initCardTypeInfo();
                    if (userDepositState != null) {
                        if (userDepositState.getDispostState() != null) {
                            String userDepositState1 = userDepositState.getDispostState();
                            Log.e("userDepositState", userDepositState1);
                            // The parsed state decides what the deposit button does in onClick.
                            // Until a state is parsed the field keeps its default of 0, so before
                            // then the button opens the deposit payment screen.
                            balanceState = Integer.parseInt(userDepositState1);
                            // States 0 and 3 show the same red "not paid" label. Any value outside
                            // 0 to 3 leaves the label and the button text as the layout or an
                            // earlier load set them.
                            switch (balanceState) {
                                case 0:
                                    //未缴保证金
                                    myWallet_cashState_text_new.setText("未交");
                                    myWallet_cash_button_new.setText("交押金");
                                    myWallet_cashState_text_new.setTextColor(MyWalletActivity.this.getResources().getColor(R.color.biking_red));
                                    break;
                                case 1:
                                    //已缴保证金
                                    myWallet_cashState_text_new.setText("已交");
                                    myWallet_cash_button_new.setText("退押金");
                                    myWallet_cashState_text_new.setTextColor(MyWalletActivity.this.getResources().getColor(R.color.color_scan_frame));
                                    break;
                                case 2:
                                    //正在退款
                                    myWallet_cashState_text_new.setText("退款中");
                                    myWallet_cash_button_new.setText("查看进度");
                                    myWallet_cashState_text_new.setTextColor(MyWalletActivity.this.getResources().getColor(R.color.color_yellow));
                                    break;
                                case 3:
                                    myWallet_cashState_text_new.setText("未交");
                                    myWallet_cash_button_new.setText("交押金");
                                    myWallet_cashState_text_new.setTextColor(MyWalletActivity.this.getResources().getColor(R.color.biking_red));
                                    break;
                            }
                        }
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                if (!isDestroy){
                    initCardTypeInfo();
                    Log.e("userDepositState", "e" + e);

                }

            }
        });
    }

    /**
     * Single entry point that onCreate, onRestart and a finished refund use to reload the whole
     * screen.
     */
    private  void initData(){
        requestWallet();
    }

    /**
     * First step of the loading chain. It shows the loading indicator that initWriting later
     * hides, and it re-reads the user id and token so that a reload uses the current login.
     */
    private void requestWallet() {
        PersonalInfo personalInfo = GApplication.getPersonalInfo();
        userid = personalInfo != null ? personalInfo.getUserid() : 0;
        token = personalInfo != null ? personalInfo.getToken() : "";
        showLoading("请稍后");
        //获得个人的余额
        UserServiceImpl.getInstance().getUserWallet(userid, token, new ServerResponse<BaseDataObject<UserWallet>>() {
            @Override
            public void onNext(BaseDataObject<UserWallet> userWalletBaseDataObject) {
                if (!isDestroy){
                    // Two fixed decimals with at least one integer digit, so 3.5 shows as "3.50"
                    // and 0 as "0.00".
                    DecimalFormat df = new DecimalFormat("#0.00");
                    UserWallet userWallet = userWalletBaseDataObject.getInfo();
                    //把钱包信息存储
                    UserManager.getInstance().setUserWalletBaseDataObjectInfo(userWallet);
                    balance = Double.parseDouble(userWallet.getBalance());
                    // cardPrice is shown here with a per-half-year suffix, and onClick later
                    // passes it to the half-year card screen.
                    cardPrice = userWalletBaseDataObject.getInfo().getCardPrice();
                    myWallet_price_text_new.setText(cardPrice+"元/半年");
                    myWallet_balance_text_new.setText(df.format(balance)+" 元");
                    myWallet_cashNumber_text_new.setText(df.format(Double.parseDouble(userWallet.getCash())) + " 元");
                    myWallet_cash_card_price_text.setText(df.format(Double.parseDouble(userWallet.getCaseCardPrice())) + " 元");

                    String cash_card_state = userWallet.getCashCardState();
                    // Card state "1" marks the deposit-backed card as bought: its button is greyed
                    // and loses its listener. Any other value re-attaches this activity as the
                    // listener. That undoes a setOnClickListener(null) left by an earlier load in
                    // which the card was bought.
                    if ("1".equals(cash_card_state)) {
                        myWallet_cash_card_state_text.setText("已办理");
                        myWallet_cash_card_state_text.setTextColor(MyWalletActivity.this.getResources().getColor(R.color.color_scan_frame));
                        myWallet_cash_card_button.setOnClickListener(null);
                        myWallet_cash_card_button.setText("已购买");
                        myWallet_cash_card_button.setBackgroundResource(R.drawable.shape_radius_content_gray);
                    } else {
                        myWallet_cash_card_state_text.setText("未办理");
                        myWallet_cash_card_state_text.setTextColor(MyWalletActivity.this.getResources().getColor(R.color.biking_red));
                        myWallet_cash_card_button.setOnClickListener(MyWalletActivity.this);
                        myWallet_cash_card_button.setText("购买");
                        myWallet_cash_card_button.setBackgroundResource(R.drawable.registerbtn_selector);

                    }
                    // The chain moves on only after all wallet fields are set. The error path also
                    // continues, so the deposit and card sections still load when the wallet
                    // request fails.
                    initDepositState();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isDestroy){
                    initDepositState();
                }
            }
        });
    }

    /**
     * 点击事件
     */
    private void initClick(){

        // The deposit-backed card button is not registered here. requestWallet attaches or removes
        // its listener depending on whether that card is bought.
        myWallet_cash_button_new.setOnClickListener(this);
        myWallet_applyCard_linear.setOnClickListener(this);
        myWallet_backKey_imageView_new.setOnClickListener(this);
        myWallet_recharge_button_new.setOnClickListener(this);
        myWallet_detail_textView_new.setOnClickListener(this);
    }

    private void initView() {
        myWallet_applyCard_goBuy = (TextView) findViewById(R.id.myWallet_applyCard_goBuy);
        myWallet_price_text_new = (TextView) findViewById(R.id.myWallet_price_text_new);
        myWallet_applyCard_text_new = (TextView) findViewById(R.id.myWallet_applyCard_text_new);
        myWallet_applyCard_name = (TextView) findViewById(R.id.myWallet_applyCard_name);
        myWallet_applyCard_priceName = (TextView) findViewById(R.id.myWallet_applyCard_priceName);
        myWallet_cashState_text_new = (TextView) findViewById(R.id.myWallet_cashState_text_new);
        myWallet_cash_hint_text_tv = (TextView) findViewById(R.id.myWallet_cash_hint_text_tv);
        myWallet_cash_card_state_text = (TextView) findViewById(R.id.myWallet_cash_card_state_text);
        myWallet_cash_card_price_text = (TextView) findViewById(R.id.myWallet_cash_card_price_text);
        myWallet_writing_tv = (TextView) findViewById(R.id.myWallet_writing_tv);
        myWallet_cash_card_button = (TextView) findViewById(R.id.myWallet_cash_card_button);
        myWallet_cash_button_new  = (Button) findViewById(R.id.myWallet_cash_button_new);
        myWallet_applyCard_linear = (LinearLayout) findViewById(R.id.myWallet_applyCard_linear);
        myWallet_backKey_imageView_new = (ImageView) findViewById(R.id.myWallet_backKey_imageView_new);
        myWallet_recharge_button_new = (Button) findViewById(R.id.myWallet_recharge_button_new);
        myWallet_detail_textView_new = (TextView) findViewById(R.id.myWallet_detail_textView_new);
        myWallet_cashNumber_text_new = (TextView) findViewById(R.id.myWallet_cashNumber_text_new);
        myWallet_balance_text_new = (TextView) findViewById(R.id.myWallet_balance_text_new);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //充值
            case R.id.myWallet_recharge_button_new:
                Intent intentRecharge = new Intent(MyWalletActivity.this, RechargeActivity.class);
                startActivity(intentRecharge);
                break;
            //返回
            case R.id.myWallet_backKey_imageView_new:
                this.finish();
                break;

            case R.id.myWallet_cash_button_new:
                // Uses the state from the last initDepositState. States 0 and 3 both open the
                // deposit payment screen, 1 asks for confirmation before a refund, and 2 opens the
                // refund progress screen.
                switch (balanceState) {
                    case 0:
                        //缴纳保证金
                        Intent intentDepositSupplement = new Intent(MyWalletActivity.this, PayDepositActivity.class);
                        startActivity(intentDepositSupplement);
                        break;
                    case 1:
                        DepositRefundDialog.Builder builder = new DepositRefundDialog.Builder(this);
                        builder.setMessage(getResources().getString(R.string.deposit_refund_dialog_message));
                        builder.setConfirmButton(getResources().getString(R.string.my_wallet_determine_txt), new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // A negative balance blocks the refund; a balance of exactly zero
                                // is allowed, and so is one that failed to load.
                                if (balance != null && balance < 0) {
                                    showToast("请先把余额充值为正，再进行押金退款");
                                } else {
                                    depositRefund();
                                }
                            }
                        });
                        builder.setCancelButton(getResources().getString(R.string.deposit_refund_dialog_cancel_btn), new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                        break;
                    case 2:
                        //查看退款进度
                        Intent cashIntent = new Intent(MyWalletActivity.this, DepositRefundActivity.class);
                        startActivity(cashIntent);
                        break;
                    case 3:
                        //重新缴纳保证金
                        Intent intentDepositSupplement2 = new Intent(MyWalletActivity.this, PayDepositActivity.class);
                        startActivity(intentDepositSupplement2);
                        break;
                }
                break;
            case R.id.myWallet_detail_textView_new:
                //零钱明细
                Intent intentDetail = new Intent(ActivityManager.BASE_WEBVIEW_ACTIVITY);
                intentDetail.putExtra("pageUrl", "/original-ROOT/liaoyuannew/changeDetail.html");
                startActivity(intentDetail);
                break;
            case R.id.myWallet_cash_card_button:

                getFreeCard();
                break;
            case R.id.myWallet_applyCard_linear:
                Intent applyCardIntent = new Intent(this, HalfYearlyCardActivity.class);
                // sTime stays null unless the card info reported state "1", and cardPrice stays
                // null until the wallet has loaded.
                applyCardIntent.putExtra("days_key", sTime);
                applyCardIntent.putExtra("cardPrice",cardPrice);
                startActivity(applyCardIntent);
                break;
        }
    }

    /**
     * 通过微信支付购买卡
     */
    private void getFreeCard() {
        // Asks the server for a prepay order, then builds the payment parameters as a JSON string
        // and hands them to WXPay. The loading indicator is hidden as soon as the server answers,
        // before payment starts, and a null info object ends the flow silently.
        showLoading("请稍后");
        UserServiceImpl.getInstance(context).getFreeCard(new ServerResponse<BaseDataObject<RechargeWXPrepayid>>() {
            @Override
            public void onNext(BaseDataObject<RechargeWXPrepayid> baseData) {
                hideLoading();
                RechargeWXPrepayid rechargeWXPrepayid = baseData.getInfo();
                if (rechargeWXPrepayid != null) {
                    String wx_pay_app_id = "YOUR_WECHAT_APP_ID";
                    // Built by plain string concatenation with every value quoted, including the
                    // timestamp. The package field is always the fixed value "Sign=WXPay".
                    String wx_pay_params = "{"
                            + "\"appid\":\"" + rechargeWXPrepayid.getAppid() + "\","
                            + "\"partnerid\":\"" + rechargeWXPrepayid.getPartnerid() + "\","
                            + "\"prepayid\":\"" + rechargeWXPrepayid.getPrepayid() + "\","
                            + "\"package\":\"Sign=WXPay\","
                            + "\"noncestr\":\"" + rechargeWXPrepayid.getNoncestr() + "\","
                            + "\"timestamp\":\"" + rechargeWXPrepayid.getTimestamp() + "\","
                            + "\"sign\":\"" + rechargeWXPrepayid.getSign() + "\""
                            + "}";
                    // WXPay is initialised again before each payment; doPay then reports the
                    // outcome through the callback below.
                    WXPay.init(getApplicationContext(), wx_pay_app_id);
                    WXPay.getInstance().doPay(wx_pay_params, new WXPay.WXPayResultCallBack() {
                        @Override
                        public void onSuccess() {
                            Toast.makeText(getApplication(), getResources().getString( R.string.pay_success_txt), Toast.LENGTH_SHORT).show();
                            // Reloading the whole chain refreshes the card state, which switches
                            // the buy button to its bought form.
                            requestWallet();
                        }

                        @Override
                        public void onError(int error_code) {
                            // Error codes other than these three show no message.
                            switch (error_code) {
                                case WXPay.NO_OR_LOW_WX:
                                    Toast.makeText(getApplication(), getResources().getString( R.string.not_wechat_txt), Toast.LENGTH_SHORT).show();
                                    break;
                                case WXPay.ERROR_PAY_PARAM:
                                    Toast.makeText(getApplication(), getResources().getString( R.string.parameter_error_txt), Toast.LENGTH_SHORT).show();
                                    break;
                                case WXPay.ERROR_PAY:
                                    Toast.makeText(getApplication(), getResources().getString( R.string.pay_failure_txt), Toast.LENGTH_SHORT).show();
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
            @Override
            public void onError(Throwable e) {
                hideLoading();
                showToastErr(e);
            }
        });
    }
    private void depositRefund() {
        // Reads the user id and token straight from GApplication rather than from the fields that
        // the loading chain uses.
        int userid = GApplication.getPersonalInfo().getUserid();
        String token = GApplication.getPersonalInfo().getToken();
        showLoading("请稍后...");
        UserServiceImpl.getInstance().depositRefund(userid, 3, token, new ServerResponse<BaseData>() {

            @Override
            public void onNext(BaseData baseData) {
                // On an answer the server's description is shown, and initData reloads the screen
                // so that the deposit label and button follow the new state.
                if(!isDestroy){
                    hideLoading();
                    showToast(baseData.getRetDesc());
                    initData();
                }

            }

            @Override
            public void onError(Throwable e) {
                if (!isDestroy){
                    hideLoading();
                    showToastErr(e);
                }

            }

        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads everything when the activity returns from being stopped, so changes made on the
        // recharge, deposit or card screens show up.
        initData();
    }

    private String sTime;

    private String cardPrice;

    /**
     * The network state callbacks required by BaseActivity do nothing on this screen.
     */
    @Override
    public void noNet() {

    }

    @Override
    public void haveNet() {

    }
}
