/*
 * Activity that receives a payment result. It hands the intent to the shared WXPay API, forwards
 * the response's error code to WXPay.onResp, and closes.
 */
package com.zenvenex.lybike.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zenvenex.lybike.wx_pay.WXPay;

/**
 * 微信支付结果的回调, 交给 WXPay.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不是微信发来的支付结果时直接关闭
        if (WXPay.getInstance() == null || !WXPay.getInstance().getWXApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        WXPay.getInstance().onResp(baseResp.errCode);
        // Finishing right after forwarding keeps this screen from staying open.
        finish();
    }
}
