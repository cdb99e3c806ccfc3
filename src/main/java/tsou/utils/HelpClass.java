/*
 * Null-safe string checks used for display decisions.
 */
package tsou.utils;

import tsou.constant.CONST;

public class HelpClass {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isEqual(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	/**
	 * 没有图片，或者是服务器的默认图片(文件名以 "0." 开头)
	 */
	public static boolean isEmptyLogo(String logo) {
		if (isEmpty(logo)) {
			return true;
		}
		// Keeps the text after the last '/'; with no slash, lastIndexOf gives -1, so the whole
		// string is checked.
		String name = logo.substring(logo.lastIndexOf('/') + 1);
		return name.startsWith(CONST.DEFAULT_LOGO_NAME_PRE);
	}

	/**
	 * 价格为空或为 0(如 "0"、"0.00")；不是数字的价格照原样显示，不算 0
	 */
	public static boolean isZeroPrice(String price) {
		if (isEmpty(price)) {
			return true;
		}
		try {
			// The parsed value is compared, so "0", "0.00" and "-0" all count as zero.
			return Double.parseDouble(price) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
