/*
 * Holds one message or comment: the parent item's ptitle, its own title, content and time, the
 * author's uid and a logo, all read-only strings.
 */
package tsou.bean;

/**
 * 留言、评论
 */
public class WebMessageCommentBean {
	private String ptitle;
	private String title;
	private String content;
	private String regtime;
	private String uid;
	private String logo;

	public String getPtitle() {
		return ptitle;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getRegtime() {
		return regtime;
	}

	public String getUid() {
		return uid;
	}

	public String getLogo() {
		return logo;
	}
}
