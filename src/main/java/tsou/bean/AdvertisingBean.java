/*
 * Holds an advert's id, title and logo image as read-only strings.
 */
package tsou.bean;

/**
 * 广告
 */
public class AdvertisingBean {
	private String id;
	private String title;
	private String logo;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}
}
