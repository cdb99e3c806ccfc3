/*
 * Holds a product's id, title, logo, des1 text and two price strings. The list adapters show
 * price2 as the current price and price1 as the original price.
 */
package tsou.bean;

/**
 * 产品
 */
public class ProductBean {
	private String id;
	private String title;
	private String logo;
	private String des1;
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

	public String getDes1() {
		return des1;
	}

	public String getPrice1() {
		return price1;
	}

	public String getPrice2() {
		return price2;
	}
}
