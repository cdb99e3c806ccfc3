/*
 * String helpers for request parameters, Base64 uploads and styled text.
 */
package tsou.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import tsou.bean.User;
import tsou.constant.CONST;

public class UtilString {

	/**
	 * CONST.ENABLE_ENCODE_UTF8 时把参数值按 UTF-8 做 URL 编码，否则原样返回
	 */
	public static String UTF_8(String str) {
		if (!CONST.ENABLE_ENCODE_UTF8) {
			return str;
		}
		try {
			// URLEncoder writes spaces as "+". UTF-8 is always supported, so the fallback below is
			// not reached in practice.
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}

	/**
	 * 修改登录用户资料的参数：{{"qq", "1"}, {"web", "w"}} 得到 "?id=(用户id)&qq=1&web=w"。值在调用处已编码。
	 */
	public static String getRequestString(String[][] params) {
		// With an empty array, only "?id=" and the user id remain.
		StringBuilder sb = new StringBuilder("?id=").append(User.getUserId());
		for (String[] param : params) {
			sb.append('&').append(param[0]).append('=').append(param[1]);
		}
		return sb.toString();
	}

	/**
	 * 图片数据转成 Base64 字符串上传
	 */
	public static String bytesToString(byte[] bytes) {
		// Base64.DEFAULT wraps lines, so the result contains a line break every 76 characters.
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	/**
	 * 依次拼接 strings，strings[i] 使用样式 spans[i]
	 */
	public static SpannableStringBuilder getStringBuilder(String[] strings, Object[] spans) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		for (int i = 0; i < strings.length; i++) {
			int start = builder.length();
			builder.append(strings[i]);
			// spans must be at least as long as strings, and each span object must be distinct,
			// because setting the same object again moves it rather than adding a copy.
			// EXCLUSIVE_EXCLUSIVE leaves text inserted later at an edge unstyled.
			builder.setSpan(spans[i], start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}
