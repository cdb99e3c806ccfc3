/*
 * Holds an image entry's id, title, logo and description as read-only strings.
 */
package tsou.bean;

/**
 * 图片
 */
public class ImageBean {
	private String id;
	private String title;
	private String logo;
	private String des;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public String getDes() {
		return des;
	}
}
