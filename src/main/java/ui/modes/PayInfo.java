/*
 * Groups payment response types as nested classes under an outer class that declares no fields of
 * its own. AliPayBean wraps a single data string, and PaymentBean carries eight w_-prefixed
 * parameters as Strings. Both nested classes are static, so each can be created without a PayInfo
 * instance.
 */
package ui.modes;

/**
 *
 * Description 订单操作实体类
 */

public class PayInfo extends BaseData {
    // 支付宝返回结果实体类
    public static class AliPayBean extends BaseData{
        /**
         * The whole payment result as one string; getData returns "" when it is unset.
         */
        private String data;

        public String getData() {
            return data == null ?  "" : data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

    /**
     * Does not extend BaseData, unlike AliPayBean, so it carries only the eight fields below.
     */
    public static class PaymentBean{
        private String w_orderkey;
        private String w_appid;
        private String w_partnerid;
        private String w_prepayid;
        private String w_package;
        private String w_noncestr;
        private String w_timestamp;
        /**
         * Kept as received text; nothing in this class builds or checks it.
         */
        private String w_sign;

        /**
         * The one getter in this class with no null fallback: an unset order key comes back as
         * null, while every other getter here returns "".
         */
        public String getW_orderkey() {
            return w_orderkey;
        }

        public void setW_orderkey(String w_orderkey) {
            this.w_orderkey = w_orderkey;
        }

        public String getW_appid() {
            return w_appid == null ? "" : w_appid;
        }

        public void setW_appid(String w_appid) {
            this.w_appid = w_appid;
        }

        public String getW_partnerid() {
            return w_partnerid == null ? "": w_partnerid;
        }

        public void setW_partnerid(String w_partnerid) {
            this.w_partnerid = w_partnerid;
        }

        public String getW_prepayid() {
            return w_prepayid == null ? "": w_prepayid;
        }

        public void setW_prepayid(String w_prepayid) {
            this.w_prepayid = w_prepayid;
        }

        public String getW_package() {
            return w_package == null ? "": w_package;
        }

        public void setW_package(String w_package) {
            this.w_package = w_package;
        }

        public String getW_noncestr() {
            return w_noncestr == null ? "": w_noncestr;
        }

        public void setW_noncestr(String w_noncestr) {
            this.w_noncestr = w_noncestr;
        }

        public String getW_timestamp() {
            return w_timestamp == null ? "": w_timestamp;
        }

        public void setW_timestamp(String w_timestamp) {
            this.w_timestamp = w_timestamp;
        }

        public String getW_sign() {
            return w_sign == null ? "": w_sign;
        }

        public void setW_sign(String w_sign) {
            this.w_sign = w_sign;
        }
    }
}
