/*
 * Contract between a screen that asks for payment details and the presenter that fetches them;
 * GetPayView receives either the payment payload or the failure.
 */
package baseframe.net.interactor.getpay;

import ui.modes.BaseDataObjectShopWX;
import ui.modes.PayInfo;

public interface IGetPayPresenter {
    public void getPay(String paymenScene, String businesskey, String actual_money, String discount);

    public interface GetPayView {
        void onGetWXPaySuccess(BaseDataObjectShopWX<PayInfo.PaymentBean> wxPayInfo);
        void onGetWXPayFail(Throwable throwable);
    }
}
