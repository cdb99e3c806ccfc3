/*
 * Holds one of the user's comments as read-only title, content and time strings.
 */
package tsou.bean;

/**
 * 我的评论
 */
public class CommentsBean {
	private String title;
	private String content;
	private String regtime;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getRegtime() {
		return regtime;
	}
}
