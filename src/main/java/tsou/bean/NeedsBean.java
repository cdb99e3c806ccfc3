/*
 * Holds a supply-or-demand listing's id, title, logo, phone, address and time as read-only
 * strings.
 */
package tsou.bean;

/**
 * 供需
 */
public class NeedsBean {
	private String id;
	private String title;
	private String logo;
	private String tel;
	private String address;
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

	public String getTel() {
		return tel;
	}

	public String getAddress() {
		return address;
	}

	public String getRegtime() {
		return regtime;
	}
}
