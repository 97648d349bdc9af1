/*
 * Sends lock-record requests through UserServiceImpl from one lazily created shared instance, and
 * logs successful replies.
 */
package baseframe.manager;

import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;
import baseframe.tools.Log;

import ui.modes.BaseData;

public class NetWorkeManager {
    private static NetWorkeManager _instance;

    /**
     * Double-checked creation: only the first caller that finds the field null inside the lock
     * builds the instance.
     */
    public static NetWorkeManager getInstance() {
        if (_instance == null) {
            synchronized (NetWorkeManager.class) {
                if (_instance == null) {
                    _instance = new NetWorkeManager();
                }
            }
        }
        return _instance;
    }

    /**
     * Callback type accepted by updataLockInfo.
     */
    public interface IOnUpdataSuccessListener {
        void onUpdataSuccess();
    }

    public void updataLockInfo(String userId, String token, String bleMac ,IOnUpdataSuccessListener onUpdataSuccessListener){

    }

    /**
     * 蓝牙锁车记录请求
     */
    public void lockInfo(String userId, String token, String bikeNumber, String lon, String lat, String eletric) {
        // Passes every argument unchanged to the service; the reply is handled asynchronously in
        // the callback below.
        UserServiceImpl.getInstance().lockInfo(userId, token, bikeNumber, lon, lat, eletric, new ServerResponse<BaseData>() {
            @Override
            public void onNext(BaseData baseData) {
                // Only a non-null reply with return code 1 is logged; any other code, a null reply
                // or an error produces no output.
                if (baseData != null && baseData.getRetCode() == 1) {
                    Log.e("MainActivity:---" + "蓝牙锁车记录", baseData.getRetDesc() + "------蓝牙关锁");
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

}
