/*
 * Builds the payment JSON text, either from a server prepay object or from separate fields, and
 * creates random nonce strings.
 */
package baseframe.tools;

import java.util.UUID;

import ui.modes.RechargeWXPrepayid;

/**
 * 拼微信支付参数 (WXPay.doPay 读取的 json).
 */
public class PayUtil {

    public static StringBuilder getPayJson(RechargeWXPrepayid prepayid) {
        // Passes the six fields, in order, to getDSPayJson.
        return getDSPayJson(prepayid.getAppid(), prepayid.getPartnerid(), prepayid.getPrepayid(),
                prepayid.getNoncestr(), prepayid.getTimestamp(), prepayid.getSign());
    }

    /**
     * 商城支付: prepayid 为服务器返回的 Package, package 固定为 Sign=WXPay.
     */
    public static StringBuilder getDSPayJson(String appid, String partnerid, String prepayid, String noncestr,
                                             String timestamp, String sign) {
        StringBuilder json = new StringBuilder();
        // Values are appended as given without escaping, so they must not contain quotes or
        // backslashes. timestamp is written as a string, and package is always the fixed value.
        json.append("{")
                .append("\"appid\":\"").append(appid).append("\",")
                .append("\"partnerid\":\"").append(partnerid).append("\",")
                .append("\"prepayid\":\"").append(prepayid).append("\",")
                .append("\"package\":\"Sign=WXPay\",")
                .append("\"noncestr\":\"").append(noncestr).append("\",")
                .append("\"timestamp\":\"").append(timestamp).append("\",")
                .append("\"sign\":\"").append(sign).append("\"")
                .append("}");
        return json;
    }

    /**
     * 32 位随机字符串, 每次不同.
     */
    public static String getNonceStr() {
        // A random UUID has 36 characters including four dashes; removing the dashes leaves 32 hex
        // digits.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
