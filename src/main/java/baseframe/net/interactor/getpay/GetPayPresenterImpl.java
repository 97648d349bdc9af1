/*
 * Starts a pay request through the shared UserServiceImpl and relays its outcome to the view. A
 * ServerResponse built per call forwards the parsed payment data to onGetWXPaySuccess or the error
 * to onGetWXPayFail, and each callback skips a null view.
 */
package baseframe.net.interactor.getpay;

import android.content.Context;

import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;

import ui.modes.BaseDataObjectShopWX;
import ui.modes.PayInfo;

public class GetPayPresenterImpl implements IGetPayPresenter {

    private GetPayView mGetPayView;
    private Context mContext;
    private UserServiceImpl userSerivce;

    public GetPayPresenterImpl(GetPayView mGetPayView, Context context) {
        this.mGetPayView = mGetPayView;
        // The service is fetched once here from the context and reused for every getPay call.
        this.userSerivce = UserServiceImpl.getInstance(context);
        this.mContext = context;
    }


    @Override
    public void getPay(String paymentScene, String businesskey, String actualMoney, String discount) {
        ServerResponse<BaseDataObjectShopWX<PayInfo.PaymentBean>> serverResponse = new ServerResponse<BaseDataObjectShopWX<PayInfo.PaymentBean>>() {
            @Override
            public void onNext(BaseDataObjectShopWX<PayInfo.PaymentBean> baseDataObjectShopWX) {
                if (mGetPayView != null) {
                    mGetPayView.onGetWXPaySuccess(baseDataObjectShopWX);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mGetPayView != null) {
                    mGetPayView.onGetWXPayFail(e);
                }
            }
        };
        // All four strings go to the service unchanged; nothing is parsed or validated here.
        userSerivce.getPay(paymentScene, businesskey, actualMoney, discount, serverResponse);

    }
}
