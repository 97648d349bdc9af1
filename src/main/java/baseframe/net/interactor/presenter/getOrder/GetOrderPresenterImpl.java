/*
 * Loads a page of buy orders of the given type and passes the order list, or the error, straight
 * to the view.
 */
package baseframe.net.interactor.presenter.getOrder;

import android.content.Context;

import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;

import ui.modes.OrderBean;

public class GetOrderPresenterImpl implements IGetOrderPresenter {

    private IGetOrderView mGetOrderView;
    private Context mContext;

    /**
     * The view must be non-null, since both callbacks call it without a check.
     */
    public GetOrderPresenterImpl(IGetOrderView mGetOrderView, Context context) {
        this.mGetOrderView = mGetOrderView;
        this.mContext = context;
    }

    @Override
    public void getOrderList(String pageSize, String pageCount, String orderType) {
        // A fresh ServerResponse is created per request; pageSize, pageCount and orderType go to
        // the service as given.
        UserServiceImpl.getInstance(mContext).getBuyOrderList(pageSize, pageCount, orderType, new ServerResponse<OrderBean>() {
            @Override
            public void onNext(OrderBean orderBean) {
                mGetOrderView.onGetSuccess(orderBean.getOrderList());
            }


            @Override
            public void onError(Throwable e) {
                mGetOrderView.onGetFail(e);
            }
        });
    }
}
