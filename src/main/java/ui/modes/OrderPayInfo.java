/*
 * Wraps a payment order in a DSBaseData reply. getOrderInfo can return null, while the nested
 * order's id reads as "" when it is unset.
 */
package ui.modes;

public class OrderPayInfo extends DSBaseData {
    private PayOrder OrderInfo;

    public PayOrder getOrderInfo() {
        return OrderInfo;
    }

    public void setOrderInfo(PayOrder orderInfo) {
        OrderInfo = orderInfo;
    }

    public static class PayOrder {
        private String OrderId;

        public String getOrderId() {
            return OrderId == null ? "" : OrderId;
        }

        public void setOrderId(String orderId) {
            OrderId = orderId;
        }
    }
}
