/*
 * Holds the title, logo, content and regtime of one share as strings, with getters but no setters.
 */
package tsou.bean;

/**
 * 我的分享
 */
public class ShareBean {
	private String title;
	private String logo;
	private String content;
	private String regtime;

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public String getContent() {
		return content;
	}

	public String getRegtime() {
		return regtime;
	}
}
