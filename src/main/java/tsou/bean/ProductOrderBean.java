/*
 * Holds one order and turns its string status codes into display text and button decisions. Every
 * comparison uses "x".equals(field), so a null status falls through to the default branch instead
 * of throwing.
 */
package tsou.bean;

/**
 * 订单。sendStatus：0 未发货，1 已发货，2 已收货；payStatus：0 未付款，1 已付款
 */
public class ProductOrderBean {
	private String id;
	private String ordernum;
	private String title;
	private String price;
	private String num;
	private String regtime;
	private String payStatus;
	private String sendStatus;

	public String getId() {
		return id;
	}

	public String getOrdernum() {
		return ordernum;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getNum() {
		return num;
	}

	public String getRegtime() {
		return regtime;
	}

	public String getSendStatus() {
		return sendStatus;
	}

	public String getPayStatusString() {
		return "1".equals(payStatus) ? "已付款" : "未付款";
	}

	public String getSendStatusString() {
		// Any value other than "1" or "2", including null, shows as not shipped.
		return "1".equals(sendStatus) ? "已发货" : "2".equals(sendStatus) ? "已收货" : "未发货";
	}

	/**
	 * 未付款且未发货时付款；已发货时确认收货
	 */
	public boolean isPayBtnVisible() {
		// For example, payStatus "1" with sendStatus "0" (paid, waiting to ship) hides the button,
		// and so does sendStatus "2".
		return ("0".equals(payStatus) && "0".equals(sendStatus)) || "1".equals(sendStatus);
	}

	public String getPayBtnString() {
		// Only meaningful while the button is visible: an unshipped order shows the pay label, and
		// a shipped one shows the confirm-receipt label.
		return "0".equals(sendStatus) ? "付款" : "确认收货";
	}
}
