/*
 * Holds the server address and the image upload address as mutable statics. Protocol puts
 * port_serve in front of any request URL that does not start with "http".
 */
package tsou.constant;

public class NETWORK_CONST {
	/**
	 * 服务器地址(TsouApplication 从 server_url 读取)，相对的请求地址接在它后面
	 */
	public static String port_serve = "";
	/**
	 * 用户上传的图片所在的地址
	 */
	public static String url_image_upload = "";
}
