/*
 * Wraps the WeChat Open SDK payment call and routes its result back to a single caller. init
 * creates a new shared instance bound to an app id. doPay checks that the app is installed and new
 * enough, builds a PayReq from a JSON string, sends it and remembers the callback. onResp later
 * maps the returned error code onto that callback once and then drops it.
 */
package com.zenvenex.lybike.wx_pay;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付. 结果由 WXPayEntryActivity 经 onResp 交回.
 */
public class WXPay {
    /**
     * These codes are passed to WXPayResultCallBack.onError.
     */
    public static final int NO_OR_LOW_WX = 1; // 未安装微信或版本过低
    public static final int ERROR_PAY_PARAM = 2; // 支付参数错误
    public static final int ERROR_PAY = 3; // 支付失败

    private static WXPay mWXPay;
    private IWXAPI mWXApi;
    /**
     * Set by doPay and cleared by onResp, so each payment is answered at most once; a newer doPay
     * replaces a callback that has not been answered.
     */
    private WXPayResultCallBack mCallback;

    public interface WXPayResultCallBack {
        void onSuccess();

        void onError(int error_code);

        void onCancel();
    }

    private WXPay(Context context, String appId) {
        mWXApi = WXAPIFactory.createWXAPI(context, null);
        mWXApi.registerApp(appId);
    }

    /**
     * 每次支付前调用.
     */
    public static void init(Context context, String appId) {
        // Replaces any earlier instance, and with it that instance's pending callback.
        mWXPay = new WXPay(context, appId);
    }

    public static WXPay getInstance() {
        return mWXPay;
    }

    public IWXAPI getWXApi() {
        return mWXApi;
    }

    /**
     * payParam: json, 键为 appid, partnerid, prepayid, package, noncestr, timestamp, sign.
     */
    public void doPay(String payParam, WXPayResultCallBack callback) {
        mCallback = callback;
        // Fails early when the app is missing or its API level is below PAY_SUPPORTED_SDK_INT; the
        // callback has already been stored by this point.
        if (!mWXApi.isWXAppInstalled() || mWXApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            callback.onError(NO_OR_LOW_WX);
            return;
        }
        PayReq req = new PayReq();
        try {
            JSONObject param = new JSONObject(payParam);
            // optString returns an empty string for an absent key, so missing fields reach the
            // emptiness check below; only malformed JSON lands in the catch.
            req.appId = param.optString("appid");
            req.partnerId = param.optString("partnerid");
            req.prepayId = param.optString("prepayid");
            req.packageValue = param.optString("package");
            req.nonceStr = param.optString("noncestr");
            req.timeStamp = param.optString("timestamp");
            req.sign = param.optString("sign");
        } catch (JSONException e) {
            callback.onError(ERROR_PAY_PARAM);
            return;
        }
        if (TextUtils.isEmpty(req.appId) || TextUtils.isEmpty(req.partnerId) || TextUtils.isEmpty(req.prepayId)
                || TextUtils.isEmpty(req.packageValue) || TextUtils.isEmpty(req.nonceStr)
                || TextUtils.isEmpty(req.timeStamp) || TextUtils.isEmpty(req.sign)) {
            callback.onError(ERROR_PAY_PARAM);
            return;
        }
        // The result arrives later through WXPayEntryActivity, which calls onResp.
        mWXApi.sendReq(req);
    }

    /**
     * 微信返回的 errCode: 0 成功, -2 用户取消, 其他失败.
     */
    public void onResp(int errCode) {
        // A response that arrives when no payment is pending, for example one already answered, is
        // ignored.
        if (mCallback == null) {
            return;
        }
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            mCallback.onSuccess();
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            mCallback.onCancel();
        } else {
            mCallback.onError(ERROR_PAY);
        }
        mCallback = null;
    }
}
