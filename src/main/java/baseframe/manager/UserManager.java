/*
 * Keeps the signed-in user's id, token, phone and name, plus unlock records, search history and a
 * device MAC, in the app's default SharedPreferences, and builds web page URLs that carry the
 * current credentials. One shared instance comes from getInstance, and each method opens the
 * preferences from the application context, so callers only pass an Activity or Context.
 * saveLocationUserIdOrToken copies credentials out of GApplication into storage, isAlreadyLogin
 * and the getLocation readers read them back, and loginOut clears both storage and GApplication.
 * Unlock and operation records are stored as Gson JSON under a caller-chosen key, so removeInfo
 * with the same key deletes either kind.
 */
package baseframe.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import base.component.GApplication;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import ui.modes.LocationInfo;
import ui.modes.UnlockOperationInfo;
import ui.modes.UnlockSave2;
import ui.modes.UserLoginInfo;
import ui.modes.UserWallet;

public class UserManager
{
	private static final String USER_PHONE = "phone";
	private static final String USER_ID = "userid";
	private static final String USER_TOKEN = "token";
	private static final String USER_NAME = "name";
	private static final String DEVICE_MAC = "mac";
	private static final String UNLOCKINFO = "unlockinfo";
	private static final String SEARCH_DATA_LIST = "SearchDataList";
	private static UserManager mInstance;
	private SharedPreferences preferences, locationPreferences, macPreferences;
	private ArrayList<LocationInfo> locationList = new ArrayList<>();
	/**
	 * Set while a logout is in progress and cleared by a timer 10 seconds later, so repeated
	 * loginOut calls in that window do nothing.
	 */
	private boolean isRun;

	/**
	 * Creates the instance lazily; the second null check inside the lock stops two threads that
	 * both saw null from each creating one.
	 */
	public static UserManager getInstance()
	{
		if (mInstance == null)
		{
			synchronized (UserManager.class)
			{
				if (mInstance == null)
				{
					mInstance = new UserManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Filled by isAlreadyLogin from storage, together with token below.
	 */
	private int userid;
	private String token;
	private UserWallet UserWalletBaseDataObjectInfo;

	public UserWallet getUserWalletBaseDataObjectInfo()
	{
		return UserWalletBaseDataObjectInfo;
	}

	public void setUserWalletBaseDataObjectInfo(UserWallet userWalletBaseDataObjectInfo)
	{
		UserWalletBaseDataObjectInfo = userWalletBaseDataObjectInfo;
	}

	/**
	 * For id, token and phone, login info is used when present and personal info otherwise; the
	 * name comes only from personal info and is stored as "" when that is null. commit writes
	 * synchronously before returning.
	 */
	public void saveLocationUserIdOrToken(Context context)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(USER_ID, GApplication.getUserLoginInfo() != null ? GApplication.getUserLoginInfo().getUserid()
																	   : GApplication.getPersonalInfo().getUserid());
		editor.putString(USER_TOKEN, GApplication.getUserLoginInfo() != null ? GApplication.getUserLoginInfo().getToken() : GApplication.getPersonalInfo().getToken());
		editor.putString(USER_PHONE, GApplication.getUserLoginInfo() != null ? GApplication.getUserLoginInfo().getPhonenumber()
																			 : GApplication.getPersonalInfo().getPhonenumber());
		editor.putString(USER_NAME, GApplication.getPersonalInfo() != null ? GApplication.getPersonalInfo().getUsername() : "");
		editor.commit();
	}

	/**
	 * Also refreshes the preferences, userid and token fields. Returns true only for a positive id
	 * and a non-empty token, so a stored id of 0 or a token of "" counts as logged out.
	 */
	public boolean isAlreadyLogin(Context context)
	{
		preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		userid = preferences.getInt(USER_ID, 0);
		token = preferences.getString(USER_TOKEN, "");

		if (userid > 0 && !"".equals(token))
			return true;

		return false;
	}

	public String h5Url(String pagerName)
	{
		String url = "";
		UserLoginInfo userLoginInfo = GApplication.getUserLoginInfo();
		if (userLoginInfo == null)
		{
			url = "http://app.example" + pagerName + "?user=&token=&type=android&lang=zh-Hans";
		}
		else if (pagerName.contains("idkey") || pagerName.contains("merchantHome"))
		{
			url = "http://app.example" + pagerName + "&user=" + userLoginInfo.getUserid() + "&token=" + userLoginInfo.getToken() + "&type=android&lang=zh-Hans";
		}
		else if (pagerName.contains("changeDetail.html"))
		{
			// Same as the default branch but with state=1 added at the end.
			url = "http://app.example" + pagerName + "?user=" + userLoginInfo.getUserid() + "&token=" + userLoginInfo.getToken() + "&type=android&lang=zh-Hans&state=1";
		}
		// 地址包含"/original-ROOT/appnew/recharge.html"交给H5处理
		else if (pagerName.contains("/original-ROOT/appnew/recharge.html"))
		{// 押金充值
			url = "http://app.example" + pagerName + "&user=" + userLoginInfo.getUserid() + "&token=" + userLoginInfo.getToken() + "&type=android&lang=zh-Hans";
		}
		else
		{
			url = "http://app.example" + pagerName + "?user=" + userLoginInfo.getUserid() + "&token=" + userLoginInfo.getToken() + "&type=android&lang=zh-Hans";
		}

		return url;
	}

	/*
	* 不需要附带userid和token
	* */
	public String h5Url2(String pagerName)
	{
		return "http://app.example" + pagerName + "?type=android&lang=zh-Hans";
	}

	/**
	 * Returns 0 when no id has been saved.
	 */
	public int getLocationUserId(Context context)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		return preferences.getInt(USER_ID, 0);
	}

	/**
	 * Returns "" when no token has been saved, as the phone and name readers below also do.
	 */
	public String getLocationToken(Context context)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		return preferences.getString(USER_TOKEN, "");
	}

	public String getLocationPhone(Context context)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		return preferences.getString(USER_PHONE, "");
	}

	public String getLocationUserName(Context context)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		return preferences.getString(USER_NAME, "");
	}

	/**
	 * Only the id and token keys are removed, so the stored phone and name stay behind;
	 * isAlreadyLogin still returns false afterwards.
	 */
	public void loginOut(Activity activity)
	{
		if (!isRun)
		{
			isRun = true;
			GApplication.removeData();

			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
			SharedPreferences.Editor editor = preferences.edit();
			editor.remove(USER_ID);
			editor.remove(USER_TOKEN);
			editor.commit();
			GApplication.removeData();
			GApplication.setPersonalInfo(null);
			GApplication.setUserLoginInfo(null);
			// Brings the main screen to the top after the in-memory session is cleared.
			ActivityManager.get_instance().moveMainTop();

			// Runs on the Timer's own thread, not the UI thread.
			new Timer().schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					isRun = false;
				}
			}, 10000);
		}
	}

	/**
	 * The key comes from the caller, so each unlock record needs its own key to avoid overwriting
	 * another entry in the same preferences.
	 */
	public void saveUnlock(Activity activity, UnlockSave2 unlockSave2, String UNLOCKUID)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		SharedPreferences.Editor editor = preferences.edit();
		Gson gson = new Gson();
		String json = gson.toJson(unlockSave2);
		editor.putString(UNLOCKUID, json);
		editor.commit();
	}

	/**
	 * Returns null when nothing is stored under the key.
	 */
	public UnlockSave2 getUnlock(Activity activity, String UNLOCKUID)
	{
		UnlockSave2 unlockSave2 = null;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		String unlockinfo = preferences.getString(UNLOCKUID, null);
		if (unlockinfo != null)
		{
			Gson gson = new Gson();
			unlockSave2 = gson.fromJson(unlockinfo, new TypeToken<UnlockSave2>()
			{
			}.getType());
		}
		return unlockSave2;
	}


	/**
	 * Uses the same keyspace as saveUnlock, so one key holds either an unlock record or an
	 * operation record, whichever was saved last.
	 */
	public void saveUnlockOperation(Activity activity, UnlockOperationInfo UnlockOperationInfo, String UNLOCKUID)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		SharedPreferences.Editor editor = preferences.edit();
		Gson gson = new Gson();
		String json = gson.toJson(UnlockOperationInfo);
		editor.putString(UNLOCKUID, json);
		editor.commit();
	}

	public UnlockOperationInfo getUnlockOperation(Activity activity, String UNLOCKUID)
	{
		UnlockOperationInfo unlockOperationInfo = null;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		String unlockinfo = preferences.getString(UNLOCKUID, null);
		if (unlockinfo != null)
		{
			Gson gson = new Gson();
			unlockOperationInfo = gson.fromJson(unlockinfo, new TypeToken<UnlockOperationInfo>()
			{
			}.getType());
		}
		return unlockOperationInfo;
	}

	// 删除
	public void removeInfo(Activity activity, String UNLOCKUID)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(UNLOCKUID);
		editor.commit();
	}

	// 保存搜索框的数据
	public void saveSearchDataList(Activity activity, ArrayList<LocationInfo> locationList)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		SharedPreferences.Editor editor = preferences.edit();
		Gson gson = new Gson();
		String json = gson.toJson(locationList);
		editor.putString(SEARCH_DATA_LIST, json);
		editor.commit();
	}

	/**
	 * The loaded list is also kept in the locationList field and that object is returned; with
	 * nothing saved, the field's current list comes back, empty until something has been loaded.
	 */
	public ArrayList<LocationInfo> getSearchDataList(Activity activity)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		String locationinfo = preferences.getString(SEARCH_DATA_LIST, null);
		if (locationinfo != null)
		{
			Gson gson = new Gson();
			locationList = gson.fromJson(locationinfo, new TypeToken<ArrayList<LocationInfo>>()
			{
			}.getType());
		}
		return locationList;
	}

	public void saveMacAddress(Activity activity, String Mac)
	{
		macPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		SharedPreferences.Editor editor = macPreferences.edit();
		editor.putString(DEVICE_MAC, Mac);
		editor.commit();
	}

	/**
	 * Returns null when no MAC has been saved.
	 */
	public String getLocationMac(Activity activity)
	{
		macPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		return macPreferences.getString(DEVICE_MAC, null);
	}

	// 删除MAC
	public void removeMac(Activity activity)
	{
		macPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		SharedPreferences.Editor editor = macPreferences.edit();
		editor.remove(DEVICE_MAC);
		editor.commit();
	}

}
