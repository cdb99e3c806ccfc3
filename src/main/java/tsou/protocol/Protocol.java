/*
 * Sends an HTTP GET, or a UTF-8 form POST when parameters are given, and returns the response body
 * as text. Relative URLs get NETWORK_CONST.port_serve in front, and toAscii makes the URL ASCII
 * before it is opened. Failures while connecting are rethrown as Apache HttpClient connection
 * exceptions, so callers can tell an unreachable server apart; any later failure or a non-200
 * status gives null.
 */
package tsou.protocol;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import tsou.constant.NETWORK_CONST;

/**
 * 访问服务器，返回应答的文字
 */
public class Protocol {
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;
	private static Protocol sInstance;

	/**
	 * Creates one shared instance on first use; synchronized so that concurrent first calls create
	 * only one.
	 */
	public static synchronized Protocol getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new Protocol();
		}
		return sInstance;
	}

	public String getJsonData(String url) throws HttpHostConnectException, ConnectTimeoutException {
		return getJsonData(url, null);
	}

	/**
	 * params 不为 null 时以 UTF-8 表单 POST。连不上服务器时抛出异常；其他错误或应答不是 200 时返回 null。
	 */
	public String getJsonData(String url, List<NameValuePair> params)
			throws HttpHostConnectException, ConnectTimeoutException {
		HttpURLConnection conn = null;
		URL u = null;
		try {
			// For example, "User_Login" becomes port_serve + "User_Login"; a URL that starts with
			// "http" is used as given.
			u = new URL(toAscii(url.startsWith("http") ? url : NETWORK_CONST.port_serve + url));
			conn = (HttpURLConnection) u.openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (params != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			}
			conn.connect();
		} catch (ConnectException e) {
			// Only errors from connect() reach these two catches as exceptions; a timeout while
			// reading the body later is an IOException in the second block and returns null.
			throw new HttpHostConnectException(e, new HttpHost(u.getHost(), u.getPort(), u.getProtocol()));
		} catch (SocketTimeoutException e) {
			throw new ConnectTimeoutException("Connect to " + u + " timed out");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		try {
			if (params != null) {
				OutputStream out = conn.getOutputStream();
				// The parameters are written after connect() and before getResponseCode(), which
				// finishes sending the request and waits for the status.
				out.write(URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded only after all bytes are collected, so a multi-byte character
			// split across two reads stays intact.
			return body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path of this block, including the early return on a non-200 status.
			conn.disconnect();
		}
	}

	/**
	 * 上报 IMEI，url 是完整地址
	 */
	public String getJsonIMEI(String url) throws HttpHostConnectException, ConnectTimeoutException {
		return getJsonData(url);
	}

	/**
	 * 中文、空格等按 UTF-8 转成 %XX，已编码的部分不变
	 */
	private static String toAscii(String url) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		// Steps by code point, so a character outside the BMP, stored as two chars, is encoded as
		// one four-byte UTF-8 sequence instead of two broken halves.
		for (int i = 0; i < url.length(); i += Character.charCount(url.codePointAt(i))) {
			int c = url.codePointAt(i);
			// Printable ASCII other than space is kept as it is; space, control characters and all
			// non-ASCII characters are encoded.
			if (c > ' ' && c < 127) {
				sb.append((char) c);
			} else {
				// URLEncoder writes a space as "+", which is replaced with "%20" so the URL keeps
				// it as a space; for example, "a b" becomes "a%20b".
				sb.append(URLEncoder.encode(new String(Character.toChars(c)), "UTF-8").replace("+", "%20"));
			}
		}
		return sb.toString();
	}
}
