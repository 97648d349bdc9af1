/*
 * Declares the paged, type-filtered order request and the view callbacks that receive the
 * OrderBean.Order list or the failure.
 */
package baseframe.net.interactor.presenter.getOrder;

import java.util.List;

import ui.modes.OrderBean;

public interface IGetOrderPresenter {
    void getOrderList(String pageSize, String pageCount, String orderType);

    public interface IGetOrderView {
        void onGetSuccess(List<OrderBean.Order> mList);

        void onGetFail(Throwable e);
    }
}
