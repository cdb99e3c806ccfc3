/*
 * Keeps the logged-in user's id and company flag in a private SharedPreferences file, so the login
 * survives restarts. init must run before any other method, because every method reads sPrefs. A
 * user is logged in exactly when a stored id exists that HelpClass.isEmpty does not treat as
 * empty.
 */
package tsou.bean;

import android.content.Context;
import android.content.SharedPreferences;

import tsou.utils.HelpClass;

/**
 * 登录的用户，保存在 SharedPreferences 中，重新启动后仍然登录
 */
public class User {
	private static final String PREFS_NAME = "user";
	private static final String KEY_USER_ID = "UserId";
	private static final String KEY_IS_COMPANY = "IsCompany";
	private static SharedPreferences sPrefs;

	/**
	 * 启动时(TsouApplication)调用
	 */
	public static void init(Context context) {
		sPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 登录成功后保存用户 id 和类型(企业用户或个人用户)
	 */
	public static void LogIn(String userId, boolean isCompany) {
		// commit writes synchronously, so the new id can be read as soon as this returns.
		sPrefs.edit().putString(KEY_USER_ID, userId).putBoolean(KEY_IS_COMPANY, isCompany).commit();
	}

	public static void LogOut() {
		// Clears the whole preferences file, which removes both the id and the company flag.
		sPrefs.edit().clear().commit();
	}

	public static boolean isUserLogined() {
		return !HelpClass.isEmpty(getUserId());
	}

	/**
	 * 没有登录时为 ""
	 */
	public static String getUserId() {
		return sPrefs.getString(KEY_USER_ID, "");
	}

	public static boolean isCompany() {
		// Defaults to false when nothing has been stored.
		return sPrefs.getBoolean(KEY_IS_COMPANY, false);
	}
}
