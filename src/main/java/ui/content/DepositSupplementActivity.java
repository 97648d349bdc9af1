/*
 * Lets the user pick one of two deposit amounts fetched from the server and pay it through WeChat.
 * onCreate binds the views and click handlers, then initCash loads the deposit list
 * asynchronously; only when it arrives do setView and setSizeAndColor fill in the option labels
 * and the styled explanation. Taps update the shared selection state in payMode and moneyType,
 * which the recharge button reads. With a wallet cash of "0" payment starts at once; otherwise a
 * confirmation dialog first calls depositRefund, whose success chains into goWeCharRecharge. A
 * successful payment refreshes the cached personal info and closes the screen.
 */
package ui.content;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.component.GApplication;

import baseframe.core.BaseActivity;
import baseframe.core.custom.DepositRefundDialog;
import baseframe.manager.UserManager;
import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;
import baseframe.tools.Util;

import com.zenvenex.lybike.R;
import com.zenvenex.lybike.wx_pay.WXPay;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import ui.modes.BaseData;
import ui.modes.BaseDataObject;
import ui.modes.DepositBalance;
import ui.modes.PersonalInfo;
import ui.modes.RechargeWXPrepayid;

public class DepositSupplementActivity extends BaseActivity implements View.OnClickListener {
    private Button depositSupplement_reCharge_button;
    private TextView   explainTextView, explainTitleTextView, depositSupplement_explain_textView;
    private ImageView  backKeyImageView, selectAliPayImageView, selectWeChatImageView;
    private RelativeLayout selectWeChatPayRelativeLayout, selectAliPayRelativeLayout;
    private LinearLayout   depositSupplement_replace_selectMoneyOne_linearLayout, depositSupplement_replace_selectMoneyTwo_linearLayout;
    /**
     * Read once when the activity instance is constructed, not when a request is made;
     * depositRefund sends these captured values.
     */
    final   int    userid = GApplication.getPersonalInfo().getUserid();
    final   String token  = GApplication.getPersonalInfo().getToken();
    /**
     * Amount texts of deposit entries 0 and 1 as the server sends them; they are shown with a "¥"
     * prefix and also compared textually with cash.
     */
    private String money1, money2;
    /**
     * Parsed from money1/money2 in setView and used only to compute the difference between the two
     * amounts.
     */
    private double intMoney1, intMoney2;

    /**
     * Replaced by the server list in initCash; indices 0 and 1 correspond to moneyType 0 and 1 and
     * to the two option layouts.
     */
    private ArrayList<DepositBalance.DepositBean> deposits;
    /**
     * 支付方式
     */
    private int    payMode;
    /**
     * Text form of the wallet cash, compared as a string against money1, money2 and "0", so the
     * formats must match character for character.
     */
    private String cash;
    /**
     * Index of the chosen amount option; it starts at 0 to match the first option, and only the
     * two option click cases change it.
     */
    private int moneyType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_depositsupplement_layout);
        // initView must run first because initClick attaches listeners to the views it finds;
        // initCash comes last since its callback writes into those views.
        initView();
        initClick();
        initCash();
    }

    /**
     * Runs only from the deposit-list callback, after money1/money2 are set. It chooses one of
     * three explanation templates by comparing the wallet cash with the two amounts. Example:
     * money1 "99", money2 "199", cash "99" selects the first template, filled with "99" and
     * String.valueOf(199.0 - 99.0) = "100.0".
     */
    private void setView() {
        ((TextView) depositSupplement_replace_selectMoneyOne_linearLayout.getChildAt(0)).setText("¥" + money1);
        ((TextView) depositSupplement_replace_selectMoneyTwo_linearLayout.getChildAt(0)).setText("¥" + money2);

        //  获取当前余额
        cash = String.valueOf(UserManager.getInstance().getUserWalletBaseDataObjectInfo().getCash());
        // Throws NumberFormatException if the server amount text is not numeric.
        intMoney1 = Double.parseDouble(money1);
        intMoney2 = Double.parseDouble(money2);

        // Equality is textual: a cash of "99.0" does not match an amount of "99".
        if (cash.equals(money1)) {
            String depositSupplementTxt1 = getResources().getString(R.string.paydeposit1_txt);
            String sFinal1               = String.format(depositSupplementTxt1, cash, String.valueOf(intMoney2 - intMoney1));
            depositSupplement_explain_textView.setText(sFinal1);
        } else if (cash.equals(money2)) {
            String depositSupplementTxt2 = getResources().getString(R.string.paydeposit2_txt);
            String sFinal2               = String.format(depositSupplementTxt2, cash);
            depositSupplement_explain_textView.setText(sFinal2);
        } else {
            String depositSupplementTxtNo = getResources().getString(R.string.paydepositno_txt);
            String sFinalNo               = String.format(depositSupplementTxtNo, money1, money2);
            depositSupplement_explain_textView.setText(sFinalNo);
        }


    }

    /**
     * On success it stores the list and renders; on failure it only hides the loading indicator
     * and shows the error. The isDestroy checks keep the callback from touching views after the
     * activity is gone.
     */
    private void initCash() {
        showLoading("加载中...");
        int    userId = GApplication.getPersonalInfo().getUserid();
        String token  = GApplication.getPersonalInfo().getToken();
        UserServiceImpl.getInstance(context).getDeposit(new ServerResponse<DepositBalance>() {
            @Override
            public void onNext(DepositBalance depositBalance) {
                if (!isDestroy) {
                    deposits = depositBalance.getInfo();
                    // Requires the server list to hold at least two entries; with fewer, get(1)
                    // throws.
                    money1 = deposits.get(0).getMoney();
                    money2 = deposits.get(1).getMoney();
                    // setView must come before setSizeAndColor, because the styling reads cash,
                    // intMoney1/2 and the explanation text that setView writes.
                    setView();
                    setSizeAndColor();
                    hideLoading();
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
    }

    @Override
    public void noNet() {

    }

    @Override
    public void haveNet() {

    }

    /**
     * Every span offset here is a fixed character position in the resource strings and the
     * formatted explanation. Rewording those strings moves the styled ranges.
     */
    private void setSizeAndColor() {
        SpannableString explainStyledText = new SpannableString(getResources().getString(R.string.depositSupplement_explainTitle_textView));
        // 设置指定位置文字的样式
        explainStyledText.setSpan(new TextAppearanceSpan(this, R.style.explainTextStyle0), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置指定位置文字的尺寸和字体颜色
        explainStyledText.setSpan(new TextAppearanceSpan(this, R.style.explainTextStyle1), 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        explainTitleTextView.setText(explainStyledText, TextView.BufferType.SPANNABLE);

        // Copies the plain explanation that setView just set, so the colour spans can be laid over
        // it.
        SpannableStringBuilder style = new SpannableStringBuilder(depositSupplement_explain_textView.getText());
        // 设置指定位置字体的颜色

        int cashLength  = cash.length();
        int cash1Length = money1.length();
        int cash2Length = money2.length();

        if (cash.equals(money1)) {

            // Recomputed exactly as in setView so the span length matches the number inserted
            // there. Example: cash "99" with a difference of "100.0" colours the five characters
            // from 99's length + 25, i.e. offsets 27 to 32.
            String payAgain          = String.valueOf(intMoney2 - intMoney1);
            int    payAgainLength    = payAgain.length();
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_line)), cashLength + 25, cashLength + 25 + payAgainLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (cash.equals(money2)) {
            // In this template the cash value starts at character 7, so the span covers just the
            // cash digits.
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_line)), 7, cashLength + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Both amounts are coloured: money1 begins at character 13, and money2 begins 32
            // characters after the start of the text plus money1's length, so a longer first
            // amount shifts the second span.
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_line)), 13, cash1Length + 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_line)), cash1Length + 32, cash1Length + 32 + cash2Length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        // explainTextView was looked up with the same id as depositSupplement_explain_textView, so
        // the styled text replaces the plain text in the same view.
        explainTextView.setText(style);
    }

    /**
     * All six clickable views share the single onClick below, which branches on the view id.
     */
    private void initClick() {
        backKeyImageView.setOnClickListener(this);
        selectWeChatPayRelativeLayout.setOnClickListener(this);
        selectAliPayRelativeLayout.setOnClickListener(this);
        depositSupplement_reCharge_button.setOnClickListener(this);
        depositSupplement_replace_selectMoneyOne_linearLayout.setOnClickListener(this);
        depositSupplement_replace_selectMoneyTwo_linearLayout.setOnClickListener(this);
    }

    private void initView() {
        deposits = new ArrayList<>();
        depositSupplement_reCharge_button = (Button) findViewById(R.id.depositSupplement_reCharge_button);
        backKeyImageView = (ImageView) findViewById(R.id.depositSupplement_backKey_imageView);
        explainTitleTextView = (TextView) findViewById(R.id.depositSupplement_explainTitle_textView);
        explainTextView = (TextView) findViewById(R.id.depositSupplement_explain_textView);
        selectWeChatPayRelativeLayout = (RelativeLayout) findViewById(R.id.depositSupplement_weChatPay_relativeLayout);
        selectAliPayRelativeLayout = (RelativeLayout) findViewById(R.id.depositSupplement_aliPay_relativeLayout);
        selectWeChatImageView = (ImageView) findViewById(R.id.depositSupplement_weChatPaySelect_imageView);
        selectAliPayImageView = (ImageView) findViewById(R.id.depositSupplement_aliPaySelect_imageView);
        depositSupplement_replace_selectMoneyOne_linearLayout = (LinearLayout) findViewById(R.id.depositSupplement_replace_selectMoneyOne_linearLayout);
        depositSupplement_replace_selectMoneyTwo_linearLayout = (LinearLayout) findViewById(R.id.depositSupplement_replace_selectMoneyTwo_linearLayout);
        depositSupplement_explain_textView = (TextView) findViewById(R.id.depositSupplement_explain_textView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.depositSupplement_backKey_imageView:
                finish();
                break;
            case R.id.depositSupplement_weChatPay_relativeLayout:
                // payMode 0 marks WeChat; the two indicator images are swapped so only the chosen
                // method shows the highlight.
                payMode = 0;
                selectWeChatImageView.setImageResource(R.mipmap.yuankaung_highlight);
                selectAliPayImageView.setImageResource(R.mipmap.yuankuang);
                break;
            case R.id.depositSupplement_aliPay_relativeLayout:
                payMode = 1;
                selectWeChatImageView.setImageResource(R.mipmap.yuankuang);
                selectAliPayImageView.setImageResource(R.mipmap.yuankaung_highlight);
                break;
            // Only payMode 0 starts a payment; with payMode 1 this case does nothing.
            case R.id.depositSupplement_reCharge_button:
                //微信支付
                if (payMode == 0) {
                    //  判断当前余额是否为0，不为0则弹框提示
                    if (cash.equals("0")) {
                        // moneyType is passed on as the index into deposits for the amount to pay.
                        if (moneyType == 0) {
                            goWeCharRecharge(0);
                        } else if (moneyType == 1) {
                            goWeCharRecharge(1);
                        }
                    } else {
                        showDialog();
                    }
                }
                break;
            case R.id.depositSupplement_replace_selectMoneyOne_linearLayout:
                // Besides setting moneyType, this swaps the backgrounds and recolours children 0
                // to 2 of both option layouts, so each layout needs at least three TextView
                // children in that order.
                moneyType = 0;
                depositSupplement_replace_selectMoneyOne_linearLayout.setBackgroundResource(R.drawable.perfectinfomation_selectmonytrue_shape);
                depositSupplement_replace_selectMoneyTwo_linearLayout.setBackgroundResource(R.drawable.perfectinfomation_selectmonyfalse_shape);
                ((TextView) depositSupplement_replace_selectMoneyOne_linearLayout.getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
                ((TextView) depositSupplement_replace_selectMoneyOne_linearLayout.getChildAt(1)).setTextColor(getResources().getColor(R.color.white));
                ((TextView) depositSupplement_replace_selectMoneyOne_linearLayout.getChildAt(2)).setTextColor(getResources().getColor(R.color.white));
                ((TextView) depositSupplement_replace_selectMoneyTwo_linearLayout.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
                ((TextView) depositSupplement_replace_selectMoneyTwo_linearLayout.getChildAt(1)).setTextColor(getResources().getColor(R.color.black));
                ((TextView) depositSupplement_replace_selectMoneyTwo_linearLayout.getChildAt(2)).setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.depositSupplement_replace_selectMoneyTwo_linearLayout:
                moneyType = 1;
                depositSupplement_replace_selectMoneyOne_linearLayout.setBackgroundResource(R.drawable.perfectinfomation_selectmonyfalse_shape);
                depositSupplement_replace_selectMoneyTwo_linearLayout.setBackgroundResource(R.drawable.perfectinfomation_selectmonytrue_shape);
                ((TextView) depositSupplement_replace_selectMoneyOne_linearLayout.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
                ((TextView) depositSupplement_replace_selectMoneyOne_linearLayout.getChildAt(1)).setTextColor(getResources().getColor(R.color.black));
                ((TextView) depositSupplement_replace_selectMoneyOne_linearLayout.getChildAt(2)).setTextColor(getResources().getColor(R.color.black));
                ((TextView) depositSupplement_replace_selectMoneyTwo_linearLayout.getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
                ((TextView) depositSupplement_replace_selectMoneyTwo_linearLayout.getChildAt(1)).setTextColor(getResources().getColor(R.color.white));
                ((TextView) depositSupplement_replace_selectMoneyTwo_linearLayout.getChildAt(2)).setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                break;
        }
    }

    /**
     * Confirm dismisses the dialog and starts depositRefund with the moneyType current at the
     * moment of the tap; Cancel only dismisses.
     */
    private void showDialog() {
        DepositRefundDialog.Builder builder = new DepositRefundDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.deposit_supplement_dialog_message));
        builder.setConfirmButton(getResources().getString(R.string.determine_txt),
                 new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                         dialog.dismiss();
                         if (moneyType == 0) {
                             depositRefund(0);
                         } else if (moneyType == 1) {
                             depositRefund(1);
                         }
                     }
                 });

        builder.setCancelButton(getResources().getString(R.string.deposit_refund_dialog_cancel_btn),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * position indexes deposits, so it must be 0 or 1 and the list must already be loaded. The
     * entry's type text is parsed as an int and sent with the fixed value 3, the same constant
     * depositRefund sends.
     */
    private void goWeCharRecharge(int position) {
        int    userid = GApplication.getUserLoginInfo().getUserid();
        int    type   = Integer.parseInt(deposits.get(position).getType());
        int    style  = 3;
        UserServiceImpl.getInstance(context).getPrepayid(type, style, new Observer<BaseDataObject<RechargeWXPrepayid>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseDataObject<RechargeWXPrepayid>
                                       prepayidBaseDataObject) {
                if (!isDestroy) {
                    RechargeWXPrepayid prepayid = prepayidBaseDataObject.getInfo();
                    // A response without info ends silently, with no message to the user.
                    if (prepayid != null) {
                        // 微信支付
                        final String wx_appid      = "YOUR_WX_APP_ID";
                        String       s             = "\"appid\":\"" + prepayid.getAppid() + "\",";
                        String       s1            = "\"partnerid\":\"" + prepayid.getPartnerid() + "\",";
                        String       s2            = "\"prepayid\":\"" + prepayid.getPrepayid() + "\",";
                        String       s3            = "\"noncestr\":\"" + prepayid.getNoncestr() + "\",";
                        String       s4            = "\"timestamp\":\"" + prepayid.getTimestamp() + "\",";
                        String       s5            = "\"sign\":\"" + prepayid.getSign() + "\"";
                        // The payment parameters are assembled by hand as one JSON object in the
                        // order appid, partnerid, prepayid, package, noncestr, timestamp, sign.
                        // Only the package value is a constant; sign comes last, so it has no
                        // trailing comma.
                        String       pay_param     = "{"
                                + s
                                + s1
                                + s2
                                + "\"package\":\"Sign=WXPay\","
                                + s3
                                + s4
                                + s5
                                + "}";
                        // init must be called before getInstance so the payment helper is
                        // configured with the app id and context.
                        WXPay.init(getApplicationContext(), wx_appid); WXPay.getInstance().doPay(pay_param, new WXPay.WXPayResultCallBack() {
                            // 支付成功时回调
                            @Override
                            public void onSuccess() {
                                Util.toToastAnimation(getApplication(), getResources().getString(R.string.pay_success_txt));
                                // The refreshed profile request also finishes the activity when it
                                // succeeds.
                                requestPersonalInfo();
                            }

                            @Override
                            public void onError(int error_code) {
                                // Error codes other than these three produce no message.
                                switch (error_code) {
                                    case WXPay.NO_OR_LOW_WX:
                                        Util.toToastAnimation(getApplication(), getResources().getString(R.string.not_wechat_txt));
                                        break;
                                    case WXPay.ERROR_PAY_PARAM:
                                        Util.toToastAnimation(getApplication(), getResources().getString(R.string.parameter_error_txt));
                                        break;
                                    case WXPay.ERROR_PAY:
                                        Util.toToastAnimation(getApplication(), getResources().getString(R.string.pay_failure_txt));
                                        break;
                                }
                            }
                            // 用户取消支付时回调
                            @Override
                            public void onCancel() {
                                Util.toToastAnimation(getApplication(), getResources().getString(R.string.pay_cancle_txt));
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isDestroy) {
                    Util.toastErr(DepositSupplementActivity.this, e);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 充值成功回调请求个人信息并更新到缓存
     */
    private void requestPersonalInfo() {
        // On success the returned info replaces the globally cached PersonalInfo and the screen
        // closes; on error the screen stays open and shows the error.
        UserServiceImpl.getInstance(context).getPersonalInfo(new Observer<BaseDataObject<PersonalInfo>>() {
            @Override
            public void onSubscribe
                    (Disposable d) {

            }

            @Override
            public void onNext(BaseDataObject<PersonalInfo> personalInfoBaseData) {
                if (!isDestroy) {
                    PersonalInfo personalInfo = personalInfoBaseData.getInfo();
                    GApplication.setPersonalInfo(personalInfo);
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isDestroy) {
                    Util.toastErr(DepositSupplementActivity.this, e);
                }
            }

            @Override
            public void onComplete
                    () {

            }
        });
    }

    /**
     * The parameter shadows the field, and because it is final the callback can use the value
     * captured when the dialog was confirmed. A successful refund response chains straight into
     * goWeCharRecharge; a failure only shows the error, so no payment starts.
     */
    private void depositRefund(final int moneyType) {

        UserServiceImpl.getInstance().depositRefund(userid, 3, token, new Observer<BaseData>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseData baseData) {
                if (!isDestroy) {
                    goWeCharRecharge(moneyType);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isDestroy) {
                    Util.toastErr(DepositSupplementActivity.this, e);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

}
