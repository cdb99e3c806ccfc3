/*
 * Holds the flags for one content type and type id, read by TYPE_CONST.hasConfig. The CONFIG_
 * constants are option indices, and CONFIG_MAX is one past the last.
 */
package tsou.bean;

public class TypeBean {
	public static final int CONFIG_TYPE = 0;
	public static final int CONFIG_TYPEID = 1;
	public static final int CONFIG_HAS_BACKGROUND = 2;
	public static final int CONFIG_HAS_SEARCH = 3;
	public static final int CONFIG_MAX = 4;
	public String mType = "";
	public String mTypeId = "";
	public boolean mHasBackground = false;
	public boolean mHasSearch = false;
}
