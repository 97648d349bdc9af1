/*
 * Keeps an ordered list of open activities, oldest first, in one lazily created shared instance.
 * open and close register and unregister activities, getTop reads the newest entry, and
 * moveMainTop finishes every later entry that is not a MainActivity. The class also exposes string
 * constants holding dotted action names.
 */
package baseframe.manager;

import android.app.Activity;

import baseframe.base.Singleton;

import java.util.ArrayList;

import ui.content.MainActivity;

/**
 * Activity 管理器
 */

public class ActivityManager extends Singleton {

	/**
	 * Created on the first get_instance call; the second null check inside the lock stops two
	 * racing threads from each building one.
	 */
	private  static ActivityManager instance;
	/**
	 * Each constant is a dotted action name whose last segment names an activity; none is read
	 * inside this class.
	 */
	public static String SWEEP_LOCK = "com.kaopu.lycustomAction.SweepLockActivity";
	public static String RECHARGE_ACTIVITY = "com.kaopu.lycustomAction.RechargeActivity";
	public static String CHANGE_PHONE_NUMBER_ACTIVITY = "com.kaopu.lycustomAction.ChangePhoneNumberActivity";
	public static String COMPANY_OR_SCHOOL_ACTIVITY = "com.kaopu.lycustomAction.CompanyOrSchoolActivity";
	public static String SUBORDINATE_INDUSTRY_ACTIVITY = "com.kaopu.lycustomAction.SubordinateIndustryActivity";
	public static String ABOUT_US_ACTIVITY = "com.kaopu.lycustomAction.AboutUsActivity";
	public static String ITINERARY_DETAILS_ACTIVITY = "com.kaopu.lycustomAction.ItineraryDetailsActivity";
	public static String CHANGE_NUMBER_ACTIVITY = "com.kaopu.lycustomAction.ChangeNumberActivity";
	public static String REPORT_ILLEGAL_STOP_ACTIVITY = "com.kaopu.lycustomAction.ReportIllegalStopActivity";
	public static String HISTORICAL_CREDIT_RECORD_ACTIVITY = "com.kaopu.lycustomAction.HistoricalCreditRecordActivity";
	public static String MY_TRIP_ACTIVITY = "com.kaopu.lycustomAction.MyTripActivity";
	public static String MY_WALLET_ACTIVITY = "com.kaopu.lycustomAction.MyWalletActivity";
	public static String MY_CLAIM_ACTIVITY = "com.kaopu.lycustomAction.MyClaimActivity";
	public static String INVITE_FRIENDS_ACTIVITY = "com.kaopu.lycustomAction.InviteFriendsActivity";
	public static String PERSONAL_INFORMATION_ACTIVITY = "com.kaopu.lycustomAction.PersonalInformationActivity";
	public static String CREDIT_SCORE_ACTIVITY = "com.kaopu.lycustomAction.CreditScoreActivity";

	public static String SETTINGS_ACTIVITY = "com.kaopu.lycustomAction.SettingsActivity";
	public static String MYMESSAGE_ACTIVITY = "com.kaopu.lycustomAction.MyMessageActivity";
	public static String USEGUIDE_ACTIVITY = "com.kaopu.lycustomAction.UseGuideActivity";
	public static String USEEND_ACTIVITY = "com.kaopu.lycustomAction.EndUseActivity";
	public static String BASE_WEBVIEW_ACTIVITY = "com.kaopu.lycustomAction.BaseWebViewActivity";
	public static String EARNINGS_MANAGEMENT_ACTIVITY ="com.kaopu.lycustomAction.EarningsManagementActivity";
	public static String RETURNS_DETAILED_ACTIVITY ="com.kaopu.lycustomAction.ReturnsDetailedActivity";
	public static String WITHDRAW_DEPOSIT_ACTIVITY ="com.kaopu.lycustomAction.WithdrawDepositActivity";
	public static String WITHDRAW_DEPOSIT_RECORD_ACTIVITY ="com.kaopu.lycustomAction.WithdrawDepositRecordActivity";
	public static String MY_COUPON_ACTIVITY ="com.kaopu.lycustomAction.MyCouponActivity";
	public static String GROUP_PURCHASE_ACTIVITY ="com.kaopu.lycustomAction.GroupPurchaseActivity";
	//保存所有打开的ACTIVITY
    private ArrayList<Activity> activities = new ArrayList<Activity>();

	public static ActivityManager get_instance(){
	        if (instance == null)
	        {
	            synchronized (UserManager.class)
	            {
	                if (instance == null)
	                {
	                    instance = new ActivityManager();
	                }
	            }
	        }
	        return instance;
	    }
	/**
	 * Registers an activity once: indexOf compares with equals, so a repeat call leaves the list,
	 * and the activity's original position, unchanged.
	 */
	public void open(Activity activity) {
        if (activities.indexOf(activity) == -1) {
            activities.add(activity);
        }
    }

    /**
     * Closing an activity that was never opened, or was already closed, does nothing; the
     * remaining entries keep their order.
     */
    public void close(Activity activity) {
        if (activities.indexOf(activity) != -1) {
            activities.remove(activity);
        }
    }

    /**
     * Returns the most recently opened activity still registered, or null when the list is empty.
     */
    public Activity getTop() {
        return activities.size() > 0 ? activities.get(activities.size() - 1) : null;
    }

    /**
     * 将MainActivity 放至最上层
     */
    public void moveMainTop() {
        // Index 0 is never examined, so the oldest activity survives, as do MainActivity entries.
        // For example, [A, B, Main, C] finishes B and C and leaves [A, Main]. The loop also stops
        // once only one activity remains.
        for (int i = 1; activities.size() > 1; i++) {
            if (i > activities.size() - 1)
                return;
            Activity activity = activities.get(i);
            if (!(activity instanceof MainActivity)) {
                activities.remove(activity);
                // The entry leaves the list before finish runs, so a later close for it finds
                // nothing and does nothing.
                activity.finish();
                // 移除后后面的元素前移，下次仍检查当前位置
                i--;
            }
        }
    }
}
