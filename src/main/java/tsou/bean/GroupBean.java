/*
 * Holds a group-buy item's id, title and logo, and two prices, price1 and price2, all kept as
 * strings.
 */
package tsou.bean;

/**
 * 团购
 */
public class GroupBean {
	private String id;
	private String title;
	private String logo;
	private String price1;
	private String price2;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public String getPrice1() {
		return price1;
	}

	public String getPrice2() {
		return price2;
	}
}
