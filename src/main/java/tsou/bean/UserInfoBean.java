/*
 * Holds a user's profile fields as strings. The login callback uses getId to decide success and
 * getType to decide whether the account is a company account.
 */
package tsou.bean;

/**
 * 用户资料
 */
public class UserInfoBean {
	private String id;
	private String type;
	private String realname;
	private String sex;
	private String postcode;
	private String company;
	private String phone;
	private String tel;
	private String email;
	private String address;
	private String area;
	private String qq;
	private String web;
	private String des;
	private String companylogo;

	/**
	 * LoginOrRegister treats a null id as a failed login.
	 */
	public String getId() {
		return id;
	}

	/** TYPE_CONST.USER_TYPE_PERSONAL 或 USER_TYPE_COMPANY */
	public String getType() {
		return type;
	}

	public String getRealname() {
		return realname;
	}

	public String getSex() {
		return sex;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getCompany() {
		return company;
	}

	public String getPhone() {
		return phone;
	}

	public String getTel() {
		return tel;
	}

	public String getEmail() {
		return email;
	}

	public String getAddress() {
		return address;
	}

	public String getArea() {
		return area;
	}

	public String getQq() {
		return qq;
	}

	public String getWeb() {
		return web;
	}

	public String getDes() {
		return des;
	}

	public String getCompanylogo() {
		return companylogo;
	}
}
