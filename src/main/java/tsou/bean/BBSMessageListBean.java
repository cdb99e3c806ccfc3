/*
 * Holds one reply to a post: the post title, the reply content and time, the replying user's id
 * and a logo. All are strings with getters only.
 */
package tsou.bean;

/**
 * 帖子的回复
 */
public class BBSMessageListBean {
	private String btitle;
	private String content;
	private String regtime;
	private String uid;
	private String logo;

	public String getBtitle() {
		return btitle;
	}

	public String getContent() {
		return content;
	}

	public String getRegtime() {
		return regtime;
	}

	public String getUid() {
		return uid;
	}

	public String getLogo() {
		return logo;
	}
}
