/*
 * Holds a blog or forum post's id, title, logo, content and time as strings; there are no setters.
 */
package tsou.bean;

/**
 * 博客(论坛帖子)
 */
public class BlogBean {
	private String id;
	private String title;
	private String logo;
	private String content;
	private String regtime;

	public String getId() {
		return id;
	}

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
