/*
 * Holds one cart line: its own id, the product's proid, title, logo, price, the quantity num and
 * the isGroup flag, all kept as strings.
 */
package tsou.bean;

/**
 * 购物车中的产品
 */
public class ProductCartBean {
	private String id;
	private String proid;
	private String title;
	private String logo;
	private String price;
	private String num;
	private String isGroup;

	public String getId() {
		return id;
	}

	public String getProid() {
		return proid;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public String getPrice() {
		return price;
	}

	public String getNum() {
		return num;
	}

	public String getIsGroup() {
		return isGroup;
	}
}
