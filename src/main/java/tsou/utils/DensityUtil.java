/*
 * Converts dp to pixels using the density captured by initInstance; getInstance returns null until
 * that has run.
 */
package tsou.utils;

import android.content.Context;

public class DensityUtil {
	public static int densityDpi;
	private static DensityUtil sInstance;

	private float mDensity;

	private DensityUtil(Context context) {
		mDensity = context.getResources().getDisplayMetrics().density;
	}

	public static void initInstance(Context context) {
		sInstance = new DensityUtil(context);
	}

	public static DensityUtil getInstance() {
		return sInstance;
	}

	public int dip2px(float dpValue) {
		// Rounds to the nearest pixel: 3dp at density 1.5 is 4.5 + 0.5 = 5 px.
		return (int) (dpValue * mDensity + 0.5f);
	}
}
