/*
 * Holds a channel's id, title, logo, description, type fields and area, with child channels in
 * son, so channels form a tree. Unlike most of the beans it has setters for id, title, type,
 * typeid, area and needsType, so code can build or adjust channels.
 */
package tsou.bean;

import java.util.List;

/**
 * 频道
 */
public class ChannelBean {
	private String chid;
	private String title;
	private String logo;
	private String des;
	private String type;
	private String typeid;
	private String area;
	/** 供需子菜单的类型，由客户端设置，服务器的频道没有 */
	private String needsType = "";
	/** 子频道 */
	public List<ChannelBean> son;

	public String getChid() {
		return chid;
	}

	public void setChid(String chid) {
		this.chid = chid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLogo() {
		return logo;
	}

	public String getDes() {
		return des;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getNeedsType() {
		return needsType;
	}

	public void setNeedsType(String needsType) {
		this.needsType = needsType;
	}
}
