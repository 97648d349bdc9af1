/*
 * Requests prepay data for a deposit top-up from the shared UserServiceImpl and hands the
 * unwrapped result to the view. The string arguments become integers before the request is sent.
 */
package baseframe.net.interactor.presenter.payDeposit;

import android.content.Context;

import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;

import ui.modes.BaseDataObject;
import ui.modes.RechargeWXPrepayid;

/**
 * 押金充值支付
 */
public class PayDepositPresenterImpl implements IPayDepositPresenter {

    private PayDepositView payDepositView;
    private Context context;
    private UserServiceImpl userService;

    public PayDepositPresenterImpl(Context context, PayDepositView payDepositView) {
        this.userService = UserServiceImpl.getInstance(context);
        this.context = context;
        this.payDepositView = payDepositView;
    }

    @Override
    public void payDeposit(String pay_type, String money) {
        ServerResponse<BaseDataObject<RechargeWXPrepayid>> request =
                new ServerResponse<BaseDataObject<RechargeWXPrepayid>>() {
                    @Override
                    public void onNext(BaseDataObject<RechargeWXPrepayid> prepayidBaseDataObject) {
                        // getInfo() is read even when no view is set, and whatever it returns,
                        // null included, is passed on unchanged.
                        RechargeWXPrepayid prepayid = prepayidBaseDataObject.getInfo();
                        if (null != payDepositView) {
                            payDepositView.payDepositSuccess(prepayid);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != payDepositView) {
                            payDepositView.payDepositFail(e);
                        }
                    }
                };
        // Both strings must be integers: "100" works, but "10.5" or "abc" makes Integer.valueOf
        // throw here, before any request is sent and without any callback.
        userService.getPrepayid(Integer.valueOf(pay_type), Integer.valueOf(money), request);
    }
}
