/*
 * Response holding one PaymentInfo with four String parameters; getPayment returns null until set,
 * while each PaymentInfo getter returns "" for a null field.
 */
package ui.modes;

public class Payment extends DSBaseData {
    /**
     * The field shares its name with the class; inside this class the bare name Payment in an
     * expression means the field.
     */
    private PaymentInfo Payment;

    public PaymentInfo getPayment() {
        return Payment;
    }

    public void setPayment(PaymentInfo payment) {
        Payment = payment;
    }

    /**
     * Inner class, so each PaymentInfo belongs to an enclosing Payment instance.
     */
    public class PaymentInfo {
        private String appId;
        private String MchId;
        private String Package;
        private String Sign;

        public String getAppId() {
            return appId == null ? "" : appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getMchId() {
            return MchId == null ? "" : MchId;
        }

        public void setMchId(String mchId) {
            MchId = mchId;
        }

        public String getPackage() {
            return Package == null ? "" : Package;
        }

        public void setPackage(String aPackage) {
            Package = aPackage;
        }

        public String getSign() {
            return Sign == null ? "" : Sign;
        }

        public void setSign(String sign) {
            Sign = sign;
        }
    }
}
