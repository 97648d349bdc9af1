/*
 * Declares the deposit payment request and the callbacks that receive the RechargeWXPrepayid
 * result or the failure.
 */
package baseframe.net.interactor.presenter.payDeposit;

import ui.modes.RechargeWXPrepayid;

public interface IPayDepositPresenter {
    void payDeposit(String pay_type, String money);

    interface PayDepositView {
        void payDepositSuccess(RechargeWXPrepayid wxinfo);

        void payDepositFail(Throwable throwable);
    }
}
