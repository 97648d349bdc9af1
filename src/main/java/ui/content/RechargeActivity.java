/*
 * Lets the user top up the balance: it fetches the available recharge amounts, shows one
 * equal-width option for each, tracks the selected one and starts a WeChat payment for it.
 * onCreate loads the amounts, and setMoneyView builds the options and selects the first. The pay
 * button calls recharge, which asks the server for prepay data for the chosen amount's type; wxPay
 * then reinitialises WXPay with the returned app id and hands it the payment JSON. Payment results
 * come back through the WXPay callback as toasts, and only success closes the screen.
 */
package ui.content;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.component.GApplication;

import baseframe.core.BaseActivity;
import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;
import baseframe.tools.PayUtil;
import baseframe.tools.Util;

import com.zenvenex.lybike.R;
import com.zenvenex.lybike.wx_pay.WXPay;

import java.util.ArrayList;

import ui.modes.BaseDataObject;
import ui.modes.RechargeAmountWX;
import ui.modes.RechargeWXPrepayid;

/**
 * 余额充值: 选一个充值金额, 微信支付.
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView recharge_backKey_imageView;
    private LinearLayout recharge_money_linearLayout;
    private Button recharge_pay_button;
    private int userid;
    private String token;
    /**
     * Null until the amount request succeeds; its indexes match the child order of
     * recharge_money_linearLayout.
     */
    private ArrayList<RechargeAmountWX> rechargeAmounts;
    /**
     * Index into both rechargeAmounts and the option views; it is 0 until the user taps another
     * option.
     */
    private int selectIndex;//选中的充值金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_layout);
        userid = GApplication.getPersonalInfo().getUserid();
        token = GApplication.getPersonalInfo().getToken();
        initView();
        initRechargeAmount();
    }

    private void initView() {
        recharge_backKey_imageView = (ImageView) findViewById(R.id.recharge_backKey_imageView);
        recharge_money_linearLayout = (LinearLayout) findViewById(R.id.recharge_money_linearLayout);
        recharge_pay_button = (Button) findViewById(R.id.recharge_pay_button);
        recharge_backKey_imageView.setOnClickListener(this);
        recharge_pay_button.setOnClickListener(this);
    }

    private void initRechargeAmount() {
        showLoading("加载中...");
        UserServiceImpl.getInstance().getRealBalance(userid, token, new ServerResponse<BaseDataObject<ArrayList<RechargeAmountWX>>>() {
            @Override
            public void onNext(BaseDataObject<ArrayList<RechargeAmountWX>> arrayListBaseDataObject) {
                if (!isDestroy) {
                    hideLoading();
                    rechargeAmounts = arrayListBaseDataObject.getInfo();
                    setMoneyView();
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

    private void setMoneyView() {
        for (int i = 0; i < rechargeAmounts.size(); i++) {
            TextView money = new TextView(this);
            // Width 0 with weight 1 makes every option share the row equally; three amounts each
            // take a third, less 6 dp of margin on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, Util.dip2px(this, 56), 1);
            params.setMargins(Util.dip2px(this, 6), 0, Util.dip2px(this, 6), 0);
            money.setLayoutParams(params);
            money.setGravity(Gravity.CENTER);
            money.setTextSize(18);
            money.setText(rechargeAmounts.get(i).getMoney() + getResources().getString(R.string.money_txt));
            // The index is stored as an Integer tag and unboxed again on click.
            money.setTag(i);
            money.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectMoney((Integer) view.getTag());
                }
            });
            recharge_money_linearLayout.addView(money);
        }
        // The first amount is selected by default; with no amounts this call touches no children,
        // and the button is disabled below.
        selectMoney(0);
        // 有可选金额才能充值
        recharge_pay_button.setEnabled(rechargeAmounts.size() != 0);
    }

    private void selectMoney(int index) {
        selectIndex = index;
        // Every child is cast to TextView, so the layout must hold only the options added by
        // setMoneyView.
        for (int i = 0; i < recharge_money_linearLayout.getChildCount(); i++) {
            TextView money = (TextView) recharge_money_linearLayout.getChildAt(i);
            // The selected option gets the true shape with white text; every other option gets the
            // false shape with black text.
            money.setBackgroundResource(i == index ? R.drawable.perfectinfomation_selectmonytrue_shape : R.drawable.perfectinfomation_selectmonyfalse_shape);
            money.setTextColor(getResources().getColor(i == index ? R.color.white : R.color.black));
        }
    }

    private void recharge() {
        showLoading("加载中...");
        // The request sends the type of the amount at selectIndex, not the money shown on the
        // option.
        UserServiceImpl.getInstance(context).getBalanceRecharge(rechargeAmounts.get(selectIndex).getType(), 3, new ServerResponse<BaseDataObject<RechargeWXPrepayid>>() {
            @Override
            public void onNext(BaseDataObject<RechargeWXPrepayid> rechargeWXPrepayidBaseDataObject) {
                if (!isDestroy) {
                    hideLoading();
                    wxPay(rechargeWXPrepayidBaseDataObject.getInfo());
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

    private void wxPay(RechargeWXPrepayid prepayid) {
        //支付参数
        String pay_param = PayUtil.getPayJson(prepayid).toString();
        // The app id comes from the server's prepay response, not from a constant.
        WXPay.init(getApplicationContext(), prepayid.getAppid());
        WXPay.getInstance().doPay(pay_param, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                // The toast uses the application context because the activity finishes right after
                // it.
                Toast.makeText(getApplication(), getResources().getString(R.string.pay_success_txt), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(int error_code) {
                // Each WXPay error code maps to its own message; an unknown code shows nothing.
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
                    default:
                        break;
                }
            }

            @Override
            public void onCancel() {
                // Cancelling leaves the screen open so the user can pay again or choose another
                // amount.
                Toast.makeText(getApplication(), getResources().getString(R.string.pay_cancle_txt), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_backKey_imageView:
                finish();
                break;
            case R.id.recharge_pay_button:
                recharge();
                break;
            default:
                break;
        }
    }
}
