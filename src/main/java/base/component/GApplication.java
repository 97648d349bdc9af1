/*
 * Keeps process-wide state in static fields: the application context, the current login and
 * personal info, and the bike number and scan source passed between pages. For example,
 * MyJavascriptInterface.sweepLock sets UNLOCK_ORDER to "2". onCreate stores the context first and
 * then starts push and share setup. Because everything is static and held only in memory, the
 * session is gone whenever the process ends, and removeData clears it sooner.
 */
package base.component;

import android.app.Application;
import android.content.Context;

import com.umeng.socialize.UMShareAPI;

import ui.modes.PersonalInfo;
import ui.modes.UserLoginInfo;
import ui.service.MyPushReceiver;

/**
 * 应用入口: 初始化推送和分享, 保存当前登录的会话.
 */
public class GApplication extends Application {
    private static Context context;
    private static UserLoginInfo userLoginInfo; // null 表示未登录
    private static PersonalInfo personalInfo;
    // 扫码或输入的车号, "" 或 13 位
    public static String INPUT_BIKENUMBER = "";
    // 扫码的来源: "0" 首页, "2" H5 页面, "" 已处理
    public static String UNLOCK_ORDER = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before the push and share setup so that getContext() already returns a value
        // during that setup; before onCreate it returns null.
        context = getApplicationContext();
        // 个推
        MyPushReceiver.init(this);
        // 友盟分享
        UMShareAPI.get(this);
    }

    public static Context getContext() {
        return context;
    }

    public static UserLoginInfo getUserLoginInfo() {
        return userLoginInfo;
    }

    public static void setUserLoginInfo(UserLoginInfo userLoginInfo) {
        GApplication.userLoginInfo = userLoginInfo;
    }

    public static PersonalInfo getPersonalInfo() {
        return personalInfo;
    }

    public static void setPersonalInfo(PersonalInfo personalInfo) {
        GApplication.personalInfo = personalInfo;
    }

    /**
     * 清除内存中的登录会话 (登录信息和个人信息).
     */
    public static void removeData() {
        userLoginInfo = null;
        personalInfo = null;
    }
}
