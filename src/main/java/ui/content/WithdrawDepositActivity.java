/*
 * Collects the bank card, bank name, account holder and amount, checks them against the balance
 * passed in, and sends a withdrawal request. onCreate reads the user id and token from
 * GApplication's login info and the "blance" extra, which is 0 when the caller sends none. It then
 * builds the views and shows that balance. The confirm button runs withdrawal, which calls
 * checkInput first; checkInput fills the bankcard, bankname, accountname and money fields that the
 * request then sends.
 */
package ui.content;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.component.GApplication;

import baseframe.core.BaseActivity;
import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;
import baseframe.tools.Util;

import com.zenvenex.lybike.R;

import ui.modes.BaseData;

/**
 * 收益提现到银行卡.
 */
public class WithdrawDepositActivity extends BaseActivity implements View.OnClickListener {
    private ImageView withdrawDeposit_backKey_imageView;
    private TextView withdrawDeposit_balance_textView;
    private EditText withdrawDeposit_bankCard_editText, withdrawDeposit_bankName_editText, withdrawDeposit_accountName_editText, withdrawDeposit_money_editText;
    private Button withdrawDeposit_sure_button;
    private int userid;
    private String token;
    private double blance;//可提现余额
    /**
     * Set by checkInput on each confirm press and read by withdrawal straight after, so they match
     * the current field contents when the request goes out.
     */
    private String bankcard, bankname, accountname;
    private double money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_deposit_layout);
        userid = GApplication.getUserLoginInfo().getUserid();
        token = GApplication.getUserLoginInfo().getToken();
        blance = getIntent().getDoubleExtra("blance", 0);
        initView();
        // The double is joined as is, so 12.5 shows as "12.5" and 10 as "10.0", followed by the
        // currency string.
        withdrawDeposit_balance_textView.setText("可提现余额：" + blance + getResources().getString(R.string.money_txt));
    }

    private void initView() {
        withdrawDeposit_backKey_imageView = (ImageView) findViewById(R.id.withdrawDeposit_backKey_imageView);
        withdrawDeposit_balance_textView = (TextView) findViewById(R.id.withdrawDeposit_balance_textView);
        withdrawDeposit_bankCard_editText = (EditText) findViewById(R.id.withdrawDeposit_bankCard_editText);
        withdrawDeposit_bankName_editText = (EditText) findViewById(R.id.withdrawDeposit_bankName_editText);
        withdrawDeposit_accountName_editText = (EditText) findViewById(R.id.withdrawDeposit_accountName_editText);
        withdrawDeposit_money_editText = (EditText) findViewById(R.id.withdrawDeposit_money_editText);
        withdrawDeposit_sure_button = (Button) findViewById(R.id.withdrawDeposit_sure_button);
        withdrawDeposit_backKey_imageView.setOnClickListener(this);
        withdrawDeposit_sure_button.setOnClickListener(this);
    }

    /**
     * 按银行卡号, 开户银行, 开户人, 金额的顺序返回第一个没填的提示, 金额不能超过余额; 都可以时返回 null.
     */
    private String checkInput() {
        bankcard = withdrawDeposit_bankCard_editText.getText().toString().trim();
        bankname = withdrawDeposit_bankName_editText.getText().toString().trim();
        accountname = withdrawDeposit_accountName_editText.getText().toString().trim();
        String moneyStr = withdrawDeposit_money_editText.getText().toString().trim();
        // Dots are removed only for the empty test, so an amount of "." alone counts as missing
        // and never reaches parseDouble.
        if (bankcard.equals("") || bankname.equals("") || accountname.equals("") || moneyStr.replace(".", "").equals("")) {
            return bankcard.equals("") ? "请输入银行卡号" : bankname.equals("") ? "请输入开户银行"
                    : accountname.equals("") ? "请输入开户人姓名" : "请输入提现金额";
        }
        money = Double.parseDouble(moneyStr);
        // Equal amounts pass: with blance 50.0, an amount of 50 returns null while 50.01 returns
        // the limit message.
        return money > blance ? "提现金额不能大于可提现余额" : null;
    }

    private void withdrawal() {
        String result = checkInput();
        // isEmpty also covers the null that checkInput returns for valid input, so only a real
        // message stops the request.
        if (!TextUtils.isEmpty(result)) {
            showToast(result);
            return;
        }
        showLoading("提交中...");
        // On success the screen shows an animated toast and closes. On error it stays open with
        // the inputs kept, so the user can correct them and press confirm again.
        UserServiceImpl.getInstance().withdrawal(userid, token, bankcard, bankname, accountname, money, new ServerResponse<BaseData>() {
            @Override
            public void onNext(BaseData baseData) {
                // The reply can arrive after the user has left, and this guard keeps it from
                // touching the loading dialog or finishing a destroyed screen.
                if (!isDestroy) {
                    hideLoading();
                    Util.toToastAnimation(WithdrawDepositActivity.this, "提现申请已提交");
                    finish();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdrawDeposit_backKey_imageView:
                finish();
                break;
            case R.id.withdrawDeposit_sure_button:
                withdrawal();
                break;
            default:
                break;
        }
    }
}
