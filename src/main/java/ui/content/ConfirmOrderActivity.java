/*
 * Shows one order passed in by intent, lets the user change its quantity and pick shipping and
 * invoice text, and pays for it through WXPay using the default receiving address. onCreate reads
 * the intent, binds the views and listeners, renders the order and then loads the address list.
 * Each quantity change is sent to the server, and the page is redrawn from the order that comes
 * back. Paying takes two requests in sequence: orderPay turns the default address key into an
 * order id, then wxPay fetches the payment fields that toWXPay hands to WXPay. The fields
 * hasDefault, defaultAddressKey, lastOrderKey and isWXPay carry state between these callbacks, the
 * click handler and onRestart.
 */
package ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import baseframe.core.BaseActivity;
import baseframe.core.custom.SelectNumView;
import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;
import baseframe.tools.PayUtil;
import baseframe.tools.UIUtil;
import baseframe.tools.Util;

import com.zenvenex.lybike.R;
import com.zenvenex.lybike.wx_pay.WXPay;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import ui.modes.OrderInfo;
import ui.modes.OrderPayInfo;
import ui.modes.Payment;
import ui.modes.ReceivingAddress;

/**
 * 确认订单
 */

public class ConfirmOrderActivity extends BaseActivity {
    private RelativeLayout confirm_order_receiving_address, confirm_order_express, confirm_order_invoice;
    private LinearLayout receiving_have_address;
    private TextView receiving_not_address;
    private TextView confirm_order_receiving_name, confirm_order_receiving_phone, receiving_address,
            confirm_order_title_txt, confirm_order_level,
            confirm_order_money, confirm_order_num,
            confirm_order_num_confirm, confirm_order_money_confirm,
            confirm_order_feight, confirm_order_money_other,
            confirm_order_money_count, confirm_order_express_txt, confirm_order_invoice_txt;
    private Button confirm_order_confirm_btn;
    private ImageView confirm_order_image;
    private SelectNumView confirm_order_select_num;
    private String goodsId, goodsSpecId;

    /**
     * Choices for the two bottom pickers; UIUtil writes the chosen text into the matching text
     * view, and nothing in this class reads that text back or sends it with the payment.
     */
    private String[] expresses = {"快递 免邮费", "顺丰 邮费到付"};
    private String[] invoices = {"不开发票", "个人发票"};
    private OrderInfo.Order order;
    /**
     * sKey of the address marked default, the only value orderPay receives; it keeps its old value
     * if a later load finds no default, but hasDefault then blocks its use.
     */
    private String defaultAddressKey;
    /**
     * hasDefault gates the confirm button; isWXPay makes onRestart skip exactly one address
     * reload.
     */
    private boolean hasDefault = false, isWXPay;
    private boolean isFromHome;
    /**
     * Order id from the last orderPay response, kept so a retry goes straight to wxPay instead of
     * creating another order; only a successful payment clears it.
     */
    private String lastOrderKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing the layout when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_confirm_order_layout);
        // The order must be read before setView runs; if the extra is absent, setView does nothing
        // and the layout keeps its defaults.
        getIntentData();
        initView();
        initClick();
        setSelectListener();
        setView();
        getUserAddress();
    }

    private void setSelectListener() {
        confirm_order_select_num.setOnNumChangeListener(new SelectNumView.IOnNumChangeListener() {
            @Override
            public void onNumChange(int num) {
                // Every change goes to the server; the shown quantity, price and total change only
                // when the returned order reaches setView.
                updateGoodsNum(num, "");
            }
        });
    }

    /**
     * 修改商品数量
     */
    private void updateGoodsNum(int selectNum, String isAddNum) {
        showLoading("加载中...");
        UserServiceImpl.getInstance(context).updateGoodsNum(goodsId, goodsSpecId, String.valueOf(selectNum),
                isAddNum, new ServerResponse<OrderInfo>() {
                    @Override
                    public void onNext(OrderInfo orderInfo) {
                        hideLoading();
                        // The whole order is replaced, so setView also re-reads goodsId and
                        // goodsSpecId for the next quantity change.
                        order = orderInfo.getOrderInfo();
                        setView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToastErr(e);
                    }
                }
        );
    }

    /**
     * 获取已存在的默认收货地址
     */
    private void getUserAddress() {
        showLoading("加载中...");
        UserServiceImpl.getInstance(context).getUserAddressList(new ServerResponse<ReceivingAddress>() {
            @Override
            public void onNext(ReceivingAddress receivingAddress) {
                ArrayList<ReceivingAddress.Address> addresses = receivingAddress.getVUserAddressInfo();
                // Each load decides afresh, so a default removed since the last load is not used.
                hasDefault = false;
                // With an empty list, the not-address view keeps whatever text it last had, since
                // only the no-default branch below sets it.
                if (addresses.size() == 0) {
                    hideLoading();
                    showNotAddress();
                } else {
                    for (int i = 0; i < addresses.size(); i++) {
                        ReceivingAddress.Address address = addresses.get(i);
                        // A default is recognised only by the exact string "1"; if several entries
                        // match, the loop keeps overwriting, so the view and the key come from the
                        // last one.
                        if (address.getIsDefault().equals("1")) {
                            //默认收货地址
                            hasDefault = true;
                            setAddressView(address);
                            defaultAddressKey = address.getsKey();
                        }
                    }
                    if (hasDefault) {
                        showHaveAddress();
                    } else {
                        // For example, two saved addresses with isDefault "0" land here: the name
                        // block is hidden and this message is shown instead.
                        receiving_not_address.setText("暂无默认地址，请先设置默认地址");
                        showNotAddress();
                    }
                }
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                showToastErr(e);
            }
        });
    }

    /**
     * 设置地址布局的内容
     */
    private void setAddressView(ReceivingAddress.Address address) {
        confirm_order_receiving_name.setText(address.getUserName());
        confirm_order_receiving_phone.setText(address.getUserPhone());
        // Region and detail address are joined with no separator between them.
        receiving_address.setText(address.getUserAddress() + address.getUserDetailsAddress());
    }

    /**
     * 订单支付
     */
    private void orderPay(String sKey) {
        showLoading("加载中...");
        UserServiceImpl.getInstance(context).orderPay(sKey, new ServerResponse<OrderPayInfo>() {
            @Override
            public void onNext(OrderPayInfo orderPayInfo) {
                // The loading dialog stays up; wxPay's callbacks hide it. The order id in the
                // response becomes the key for the payment request.
                wxPay(orderPayInfo.getOrderInfo().getOrderId());
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                showToastErr(e);
                // No payment started, so the next restart reloads the addresses.
                isWXPay = false;
            }
        });
    }

    /**
     * 微信支付的请求
     */
    private void wxPay(String orderKey) {
        // Stored before the request, so if the request fails, the next confirm click retries with
        // this id rather than creating a new order.
        lastOrderKey = orderKey;
        UserServiceImpl.getInstance(context).WPaymentRequest(orderKey, new ServerResponse<Payment>() {
            @Override
            public void onNext(Payment payment) {
                hideLoading();
                toWXPay(payment);
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                showToastErr(e);
                isWXPay = false;
            }
        });
    }

    /**
     * 调起微信支付
     */
    private void toWXPay(Payment payment) {
        // With a null payment no pay screen opens and goOrder is never scheduled, so the page
        // stays open.
        if (payment != null) {
            String appId = "YOUR_WX_APP_ID";
            Payment.PaymentInfo paymentInfo = payment.getPayment();
            // A fresh nonce and the current time are generated on every attempt, while the mch id,
            // package and sign come from the server's payment info.
            String noncestr = PayUtil.getNonceStr();
            StringBuilder pay_param = PayUtil.getDSPayJson(
                    appId,
                    paymentInfo.getMchId(),
                    paymentInfo.getPackage(),
                    noncestr,
                    String.valueOf(Util.getCurrentDateWithSecond()),
                    paymentInfo.getSign()
            );
            String param = pay_param.toString();
            WXPay.init(getApplicationContext(), appId);//要在支付前调用
            WXPay.getInstance().doPay(param, new WXPay.WXPayResultCallBack() {
                @Override
                public void onSuccess() {
                    showToast(getResources().getString(R.string.pay_success_txt));
                    // Clearing it means a later order starts from orderPay; on the error and
                    // cancel paths the key is kept, but goOrder closes the page anyway.
                    lastOrderKey = null;
                    goOrder();
                }

                @Override
                public void onError(int error_code) {
                    // Any error code other than these three shows nothing and leaves the page
                    // open.
                    switch (error_code) {
                        case WXPay.NO_OR_LOW_WX:
                            showToast(getResources().getString(R.string.not_wechat_txt));
                            goOrder();
                            break;
                        case WXPay.ERROR_PAY_PARAM:
                            showToast(getResources().getString(R.string.parameter_error_txt));
                            goOrder();
                            break;
                        case WXPay.ERROR_PAY:
                            showToast(getResources().getString(R.string.pay_failure_txt));
                            goOrder();
                            break;
                    }
                }

                @Override
                public void onCancel() {
                    // isDestroy comes from BaseActivity; only the cancel path checks it before
                    // showing a toast and closing.
                    if (!isDestroy) {
                        showToast(getResources().getString(R.string.pay_cancle_txt));
                        goOrder();
                    }
                }
            });
        }
    }

    /**
     * 延时返回结果并关闭当前页
     */
    private void goOrder() {
        // Each call makes its own Timer, whose task runs on the timer's thread after the delay and
        // hands the caller back the same isFromHome it passed in, with RESULT_OK.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromHome", isFromHome);
                resultIntent.putExtras(bundle);
                activity.setResult(RESULT_OK, resultIntent);
                activity.finish();
            }
        };
        // The 2000 ms delay leaves time for the toast just shown to be read before the page
        // finishes.
        timer.schedule(task, 2000);
    }

    private void showHaveAddress() {
        receiving_have_address.setVisibility(View.VISIBLE);
        receiving_not_address.setVisibility(View.GONE);
    }

    private void showNotAddress() {
        receiving_have_address.setVisibility(View.GONE);
        receiving_not_address.setVisibility(View.VISIBLE);
    }

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.confirm_order_confirm_btn:
                    // Without a default address the button only shows a toast; no request is made
                    // and isWXPay is not touched.
                    if (hasDefault) {
                        if (!TextUtils.isEmpty(lastOrderKey)) {
                            wxPay(lastOrderKey);
                        } else {
                            orderPay(defaultAddressKey);
                        }
                        // This is set on every click with a default address, even before payment
                        // starts, so that onRestart skips the next reload; a failed order or
                        // payment request clears it again.
                        isWXPay = true;
                    } else {
                        showToast("请先添加默认收货地址");
                    }
                    break;
                case R.id.confirm_order_express://快递方式
                    UIUtil.showBottomSelectPicker(activity, confirm_order_express_txt, expresses,
                            "请选择快递方式", 0);
                    break;
                case R.id.confirm_order_invoice://发票类型 0为不开发票，1为个人发票
                    UIUtil.showBottomSelectPicker(activity, confirm_order_invoice_txt, invoices,
                            "请选择发票类型", 0);
                    break;
                case R.id.confirm_order_receiving_address://收货地址选择
                    // Started without asking for a result; when the user returns, onRestart
                    // reloads the list, so a newly chosen default appears here.
                    Intent intent = new Intent(activity, ReceivingAddressActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    private void setView() {
        if (null != order) {
            // Only the first good of the first shop is shown; an order with an empty shop or goods
            // list would have nothing at index 0 here.
            OrderInfo.Good good = order.getShopsList().get(0).getGoodsList().get(0);
            goodsId = good.getGoodsId();
            goodsSpecId = good.getGoodsSpecId();
            Util.loadImageBanner(good.getGoodsImage(), context, confirm_order_image,
                    R.mipmap.fzwt,
                    R.mipmap.fzwt);
            confirm_order_title_txt.setText(good.getGoodsName());
            confirm_order_level.setText(good.getGoodsSpecName());
            // For example, price "99" and quantity "2" show "￥99", "×2" and "2件"; the total comes
            // from getOrderAmount, not from multiplying these.
            confirm_order_money.setText("￥" + good.getGoodsPrice());
            confirm_order_num.setText("×" + good.getGoodsNum());
            // The quantity arrives as a string and must parse as an int to seed the selector.
            confirm_order_select_num.setSelectNum(Integer.parseInt(good.getGoodsNum()));
            confirm_order_num_confirm.setText(good.getGoodsNum() + "件");
            confirm_order_money_confirm.setText("￥" + good.getGoodsPrice());
            //运费
            confirm_order_feight.setText("￥0");
            // Freight and the other fee are fixed text here; the total on the next line is not
            // summed from them.
            confirm_order_money_other.setText("￥0");
            confirm_order_money_count.setText("￥" + order.getOrderAmount());
        }
    }

    private void getIntentData() {
        // getSerializableExtra returns null when the extra is missing; setView checks for that.
        order = (OrderInfo.Order) getIntent().getSerializableExtra("orderInfo");
        isFromHome = getIntent().getBooleanExtra("isFromHome", false);
    }

    /**
     * 点击事件
     */
    private void initClick() {
        // Four separate listener instances are created, but they hold no state, so each behaves
        // the same and dispatches on the view id.
        confirm_order_receiving_address.setOnClickListener(new MyClickListener());
        confirm_order_express.setOnClickListener(new MyClickListener());
        confirm_order_invoice.setOnClickListener(new MyClickListener());
        confirm_order_confirm_btn.setOnClickListener(new MyClickListener());
    }

    /**
     * 初始化视图
     */
    private void initView() {
        confirm_order_receiving_address = findViewById(R.id.confirm_order_receiving_address);
        receiving_have_address = findViewById(R.id.receiving_have_address);
        receiving_not_address = findViewById(R.id.receiving_not_address);
        confirm_order_receiving_name = findViewById(R.id.confirm_order_receiving_name);
        confirm_order_receiving_phone = findViewById(R.id.confirm_order_receiving_phone);
        receiving_address = findViewById(R.id.receiving_address);
        confirm_order_image = findViewById(R.id.confirm_order_image);
        confirm_order_title_txt = findViewById(R.id.confirm_order_title_txt);
        confirm_order_level = findViewById(R.id.confirm_order_level);
        confirm_order_money = findViewById(R.id.confirm_order_money);
        confirm_order_num = findViewById(R.id.confirm_order_num);
        confirm_order_num_confirm = findViewById(R.id.confirm_order_num_confirm);
        confirm_order_money_confirm = findViewById(R.id.confirm_order_money_confirm);
        confirm_order_feight = findViewById(R.id.confirm_order_feight);
        confirm_order_money_other = findViewById(R.id.confirm_order_money_other);
        confirm_order_money_count = findViewById(R.id.confirm_order_money_count);
        confirm_order_confirm_btn = findViewById(R.id.confirm_order_confirm_btn);
        confirm_order_select_num = findViewById(R.id.confirm_order_select_num);

        confirm_order_express = findViewById(R.id.confirm_order_express);
        confirm_order_invoice = findViewById(R.id.confirm_order_invoice);
        confirm_order_express_txt = findViewById(R.id.confirm_order_express_txt);
        confirm_order_invoice_txt = findViewById(R.id.confirm_order_invoice_txt);
    }

    @Override
    public void noNet() {

    }

    @Override
    public void haveNet() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // isWXPay is set on the confirm click, so a restart that comes after a click whose
        // requests are still running also skips the reload.
        if (isWXPay) {
            isWXPay = false;
        } else {
            getUserAddress();
        }
    }
}
