package tsou.bean;

/**
 * 收藏
 */
public class CollectBean {
	private String id;

	public String getId() {
		return id;
	}
}
