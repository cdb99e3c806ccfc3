/*
 * Holds a delivery address's recipient name, phone and address text as read-only strings.
 */
package tsou.bean;

/**
 * 收货地址
 */
public class AddressBean {
	private String name;
	private String phone;
	private String address;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}
}
