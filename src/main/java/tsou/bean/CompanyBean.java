/*
 * Holds a company's id, title, logo, phone, address and map coordinates. maplat and maplng are
 * strings, so any map use must parse them.
 */
package tsou.bean;

/**
 * 企业
 */
public class CompanyBean {
	private String id;
	private String title;
	private String logo;
	private String tel;
	private String address;
	private String maplat;
	private String maplng;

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

	public String getMaplat() {
		return maplat;
	}

	public String getMaplng() {
		return maplng;
	}
}
