/*
 * Declares the deposit-balance request and the view callbacks that receive the balance or the
 * error.
 */
package baseframe.net.interactor.presenter.getDeposit;

import ui.modes.DepositBalance;

public interface IGetDepositPresenter {
    void getDeposit();
    interface GetDepositView{
        void getDepositFail(Throwable throwable);
        void getDepositSuccess(DepositBalance depositBalance);
    }
}
