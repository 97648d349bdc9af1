package ui.modes;

/**
 * 商城微信支付返回, 字段名和 BaseData 相同但 payload 叫 data.
 */
public class BaseDataObjectShopWX<T> {
    private int retCode;
    private String retDesc;
    private T data;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetDesc() {
        return retDesc == null ? "" : retDesc;
    }

    public void setRetDesc(String retDesc) {
        this.retDesc = retDesc;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
