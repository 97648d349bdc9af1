/*
 * Lets the user pay a deposit through WeChat Pay. On creation it binds the views, asks the user
 * service for the deposit options and shows the first option's amount, then wires up the click
 * handlers. The recharge button asks the server for prepay data for the chosen option, builds the
 * pay request text from it and hands that to WXPay. After a successful payment the personal info
 * is fetched again, stored in GApplication and used to pick the next screen. deposits, position
 * and isWeChar are shared between the deposit request and the click handlers.
 */
package ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.component.GApplication;

import baseframe.core.BaseActivity;
import baseframe.manager.ActivityManager;
import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;
import baseframe.tools.Log;

import com.zenvenex.lybike.R;
import com.zenvenex.lybike.wx_pay.WXPay;

import java.util.ArrayList;

import ui.modes.BaseDataObject;
import ui.modes.DepositBalance;
import ui.modes.PersonalInfo;
import ui.modes.RechargeWXPrepayid;

public class PayDepositActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout perfectinformation_explain_linearLayout;      //押金说明

    private ImageView backKeyImageView;      //返回键

    private Button reChargeButton;    //充值按钮

    private LinearLayout selectMoneyOneLinearLayout;      //选择的押金



    private RelativeLayout selectWeChatPayRelativeLayout;      //微信支付

    private RelativeLayout selectAliPayRelativeLayout;       //支付宝支付

    private ImageView selectWeChatImageView;       //微信支付选择图标

    private ImageView selectAliPayImageView;       //支付宝支付选择图标

    /**
     * Filled by the deposit response and null until then. goWeCharRecharge does nothing while it
     * is null or empty.
     */
    private ArrayList<DepositBalance.DepositBean> deposits ;//保存押金信息

     private int position = 0;//默认选中第一个，因为只有一个所以设置为0 

     private boolean isWeChar = true;//false 支付宝支付

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paydeposit_layout);

        // initClick registers listeners on fields that initView assigns, and setDepositShow uses
        // the option layout found there, so initView has to come first.
        initView();//初始化控件

        requestDeposit();//请求押金数据

        initClick();//初始化控件点击事件

    }

    private void initClick() {
        // The explain layout is looked up again here; its click listener was already set in
        // initView.
        perfectinformation_explain_linearLayout = (LinearLayout)findViewById(R.id.perfectinformation_explain_linearLayout);

        selectMoneyOneLinearLayout.setOnClickListener(this);
        selectWeChatPayRelativeLayout.setOnClickListener(this);
        selectAliPayRelativeLayout.setOnClickListener(this);
        reChargeButton.setOnClickListener(this);
        backKeyImageView.setOnClickListener(this);
    }

    private void initView() {

        perfectinformation_explain_linearLayout = (LinearLayout)findViewById(R.id.perfectinformation_explain_linearLayout);
        perfectinformation_explain_linearLayout.setOnClickListener(this);

        backKeyImageView = (ImageView)findViewById(R.id.perfectinformation_backKey_imageView);

        reChargeButton = (Button)findViewById(R.id.perfectinformation_recharge_button);

        selectMoneyOneLinearLayout = (LinearLayout)findViewById(R.id.perfectinformation_replace_selectMoneyOne_linearLayout);


        selectWeChatPayRelativeLayout =(RelativeLayout)findViewById(R.id.perfectinformation_weChatPay_relativeLayout);
        selectAliPayRelativeLayout = (RelativeLayout)findViewById(R.id.perfectinformation_aliPay_relativeLayout);

        selectWeChatImageView = (ImageView)findViewById(R.id.perfectinformation_weChatPaySelect_imageView);
        selectAliPayImageView = (ImageView)findViewById(R.id.perfectinformation_aliPaySelect_imageView);


    }

    private void requestDeposit() { //请求押金数据

        showLoading("加载中...");
        UserServiceImpl.getInstance(context).getDeposit(new ServerResponse<DepositBalance>() {
            @Override
            public void onNext(DepositBalance depositBalance) {
                // A response that arrives after the activity is destroyed is ignored, including
                // hideLoading.
                if(!isDestroy) {
                    deposits = depositBalance.getInfo();
                    // Shows the money of entry 0, the same entry that position selects when
                    // recharging.
                    setDepositShow(deposits.get(0).getMoney());
                    hideLoading();
                }
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                showToastErr(e);
                Log.d("onError",":------------------- ");
            }
        });

    }

    private void setDepositShow(String oneMoney) {

        // The first child of the option layout must be a TextView. A money value of "99", for
        // example, is shown as "￥99".
        TextView one = (TextView) selectMoneyOneLinearLayout.getChildAt(0);

        one.setText("￥" +oneMoney);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.perfectinformation_backKey_imageView: finish();

                break;
            case R.id.perfectinformation_explain_linearLayout:
                // Opens the web view activity through the action string held by ActivityManager,
                // passing the page path as the pageUrl extra.
                Intent intent = new Intent(ActivityManager.BASE_WEBVIEW_ACTIVITY);
                intent.putExtra("pageUrl","/original-ROOT/depositInstructions.html");
                startActivity(intent);
                break;
            case R.id.perfectinformation_recharge_button:

                // A payment is started only while isWeChar is true.
                if (isWeChar){
                    goWeCharRecharge(position);
                }

                break;
            case R.id.perfectinformation_weChatPay_relativeLayout:
                // Selecting WeChat highlights its icon and sets the other icon back to plain.
                isWeChar = true;
                selectWeChatImageView.setImageResource(R.mipmap.yuankaung_highlight);
                selectAliPayImageView.setImageResource(R.mipmap.yuankuang);
                break;

            // Clicks on any other registered view do nothing here.
            default:
                break;

        }

    }



    private void goWeCharRecharge(final int position) {
        if (deposits != null &&  deposits.size() != 0) {
            // The chosen option's type string is parsed to an int. Integer.parseInt throws
            // NumberFormatException if it is not a whole number.
            int type = Integer.parseInt(deposits.get(position).getType());
            int style = 3;
            showLoading("请稍后");
            UserServiceImpl.getInstance(context).getPrepayid(type,style, new ServerResponse<BaseDataObject<RechargeWXPrepayid>>() {
                @Override
                public void onNext(BaseDataObject<RechargeWXPrepayid> prepayidBaseDataObject) {
                    // Results that arrive after the activity is destroyed are dropped without
                    // hiding the loading dialog.
                    if (!isDestroy) {
                        hideLoading();
                        RechargeWXPrepayid prepayid = prepayidBaseDataObject.getInfo();

                        // When the response has no info, the loading dialog is already hidden and
                        // nothing else happens.
                        if (null != prepayid) {
                            //规划第三方支付
                            String wx_appid = "YOUR_WX_APP_ID";
                            String appid = "\"appid\":\"" + prepayid.getAppid() + "\",";
                            String partnerid = "\"partnerid\":\"" + prepayid.getPartnerid() + "\",";
                            String prepayids = "\"prepayid\":\"" + prepayid.getPrepayid() + "\",";
                            String noncestr = "\"noncestr\":\"" + prepayid.getNoncestr() + "\",";
                            String timestamp = "\"timestamp\":\"" + prepayid.getTimestamp() + "\",";
                            String sign = "\"sign\":\"" + prepayid.getSign() + "\"";
                            // The fields are joined in a fixed order: appid, partnerid, prepayid,
                            // package fixed as "Sign=WXPay", noncestr, timestamp and sign. Every
                            // pair but the last ends with a comma, so appid "a" and sign "s" give
                            // text that starts {"appid":"a", and ends "sign":"s"}.
                            String pay_param = "{" + appid + partnerid + prepayids + "\"package\":\"Sign=WXPay\"," + noncestr +
                                    timestamp + sign + "}";

                            WXPay.init(getApplicationContext(),wx_appid);//要在支付前调用
                            WXPay.getInstance().doPay(pay_param, new WXPay.WXPayResultCallBack() {
                                @Override
                                public void onSuccess() {
                                    Toast.makeText(getApplication(),getResources().getString(R.string.pay_success_txt),Toast.LENGTH_SHORT).show();

                                    // The personal info is fetched again so that the next screen
                                    // can be picked from the stored data.
                                    requestPersonalInfo();
                                }

                                @Override
                                public void onError(int error_code) {
                                    // Only these three codes show a message; any other code shows
                                    // nothing.
                                    switch (error_code) {
                                        case WXPay.NO_OR_LOW_WX:
                                            Toast.makeText(getApplication(),getResources().getString(R.string.not_wechat_txt),Toast.LENGTH_SHORT).show();
                                            break;
                                        case WXPay.ERROR_PAY_PARAM:
                                            Toast.makeText(getApplication(),getResources().getString(R.string.parameter_error_txt),Toast.LENGTH_SHORT).show();
                                            break;
                                        case WXPay.ERROR_PAY:
                                            Toast.makeText(getApplication(),getResources().getString(R.string.pay_failure_txt),Toast.LENGTH_SHORT).show();
                                            break;
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    // Cancelling shows the same text as a failed payment.
                                    Toast.makeText(getApplication(),getResources().getString(R.string.pay_failure_txt),Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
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

    }

    private void requestPersonalInfo() {
        UserServiceImpl.getInstance(context).getPersonalInfo(new ServerResponse<BaseDataObject<PersonalInfo>>() {
            @Override
            public void onNext(BaseDataObject<PersonalInfo> personalInfoBaseData) {
                PersonalInfo personalInfo = personalInfoBaseData.getInfo();
                // The fresh info is stored in the application before this screen decides where to
                // go.
                GApplication.setPersonalInfo(personalInfo);

                // An authentication value of 0 opens the name authentication screen; any other
                // value closes this screen.
                if (personalInfo.getAuthentication() == 0){
                    goActivity(AuthenticationNameActivity.class);
                }else{
                    activity.finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failure is only logged, and this screen stays open.
                Log.d(TAG, "onError: -----"+e);
            }
        });
    }
}
