/*
 * Fetches the deposit balance through the shared UserServiceImpl and reports it to the view via a
 * per-call ServerResponse. Errors reach getDepositFail whenever a view is set, while a successful
 * response is filtered by its record list.
 */
package baseframe.net.interactor.presenter.getDeposit;

import android.content.Context;

import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;

import ui.modes.DepositBalance;

/**
 * 获取余额，有余额记录时回调成功
 * */
public class GetDepositPresenterImpl implements IGetDepositPresenter {

    private IGetDepositPresenter.GetDepositView getDepositView;
    private Context context;
    private UserServiceImpl userService;

    public GetDepositPresenterImpl(Context context, GetDepositView getDepositView) {
        this.userService = UserServiceImpl.getInstance(context);
        this.context = context;
        this.getDepositView = getDepositView;
    }

    @Override
    public void getDeposit() {
        ServerResponse<DepositBalance> depositBalanceServerResponse = new ServerResponse<DepositBalance>() {
            @Override
            public void onNext(DepositBalance depositBalance) {
                // The view check comes first, so no balance is inspected without a listener; a
                // response whose info list is empty triggers no callback, and the view hears
                // neither success nor failure.
                if (null != getDepositView && depositBalance.getInfo().size()>0){
                    getDepositView.getDepositSuccess(depositBalance);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != getDepositView){
                    getDepositView.getDepositFail(e);
                }
            }
        };
        userService.getDeposit(depositBalanceServerResponse);
    }

}
