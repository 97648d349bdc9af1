/*
 * Requests one page of goods and hands the view only the goods list taken from the Product
 * response, or the error on failure.
 */
package baseframe.net.interactor.presenter.getGoodList;

import android.content.Context;

import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;

import ui.modes.Product;

public class GetGoodListPresenterImpl implements IGetGoodListPresenter {

    private Context mContext;
    private GetGoodListView mView;

    public GetGoodListPresenterImpl(Context context, GetGoodListView view) {
        this.mContext = context;
        this.mView = view;
    }

    @Override
    public void getGoodList(String pageSize, String pageCount) {
        ServerResponse<Product> request = new ServerResponse<Product>() {
            @Override
            public void onNext(Product product) {
                if (mView != null) {
                    mView.getSuccess(product.getGoodsList());
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.getFail(e);
                }
            }
        };
        // The service is looked up from the stored context on each call rather than kept in a
        // field; the page arguments pass through as strings.
        UserServiceImpl.getInstance(mContext).getGoodList(pageSize, pageCount, request);
    }
}
