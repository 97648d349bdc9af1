/*
 * Declares the paged goods-list request and the view callbacks for the resulting Product.GoodList
 * items or an error.
 */
package baseframe.net.interactor.presenter.getGoodList;

import java.util.List;

import ui.modes.Product;

public interface IGetGoodListPresenter {
    void getGoodList(String pageSize, String pageCount);

    public interface GetGoodListView {
        void getSuccess(List<Product.GoodList> list);

        void getFail(Throwable e);
    }

}
