/*
 * Device and network queries, plus decoding of Base64 images.
 */
package tsou.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

public class Utils {

	/**
	 * 取不到 IMEI(没有权限或没有电话模块)时用 ANDROID_ID
	 */
	public static String getIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Can be null on devices without telephony; a missing permission throws
			// SecurityException, which is only logged.
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (HelpClass.isEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei;
	}

	public static boolean isConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, giving false.
		return info != null && info.isConnected();
	}

	/**
	 * Base64 编码的图片转成 Bitmap，无法解码时返回 null
	 */
	public static Bitmap getBitmap(String base64) {
		try {
			// Malformed Base64 throws IllegalArgumentException; bytes that are not an image make
			// decodeByteArray return null, so both cases end in null.
			byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
