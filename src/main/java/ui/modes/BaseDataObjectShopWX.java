package ui.modes;

/**
 * 商城微信支付返回: retCode 和 retDesc 同 BaseData, payload 叫 data.
 */
@SuppressWarnings("serial")
public class BaseDataObjectShopWX<T> extends BaseData {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
