/*
 * Opens the dialer with the number filled in; ACTION_DIAL places no call by itself.
 */
package tsou.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

	/**
	 * 打开拨号界面并填好号码
	 */
	public static void dialPhone(Context context, String phone) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}
}
