/*
 * Holds one favorite entry: its own id, the pid and type of the favorited item, and the title,
 * logo and time that MainCollectionAdapter shows.
 */
package tsou.bean;

/**
 * 收藏
 */
public class CollectBean {
	private String id;
	private String pid;
	private String type;
	private String title;
	private String logo;
	private String regtime;

	public String getId() {
		return id;
	}

	/**
	 * 收藏的条目的 id
	 */
	public String getPid() {
		return pid;
	}

	/**
	 * 收藏的条目的类型(TYPE_CONST)
	 */
	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public String getRegtime() {
		return regtime;
	}
}
