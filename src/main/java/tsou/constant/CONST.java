/*
 * Holds app-wide settings: server result codes, page size, feature switches, style selectors, time
 * units, request-name strings and fixed menu tables. getRequestStr maps a TYPE_CONST content type
 * to its request-name string. Most switches and selectors are non-final static fields, so any code
 * can reassign them before they are read.
 */
package tsou.constant;

public class CONST {

	/**
	 * Both code groups reuse the value 1, so a code is meaningful only within its own group.
	 */
	public static final int RETURN_CODE_SUCCESS = 1;
	public static final int RETURN_CODE_REPEAT = -1;
	public static final int GET_SERVER_DATA_FAIL = 0;
	public static final int GET_SERVER_DATA_SUCCESS_NORMAL = 1;
	public static final int GET_SERVER_DATA_SUCCESS_END = 2;
	/**
	 * Page numbering starts at 1, not 0.
	 */
	public static final int FIRST_PAGE_INDEX = 1;

	public static final String DEFAULT_LOGO_NAME_PRE = "0.";

	public static final String KEY_UMENG = "YOUR_UMENG_APP_KEY";
	public static final String KEY_BAIDU_MAP = "YOUR_BAIDU_MAP_KEY";
	public static final String GOOGLE_ZH_APK_NAME = "20120425170147_56585.apk";

	public static String CID = "3";
	/**
	 * Number of items asked for per page, sent as the size parameter by ShowListActivity.
	 */
	public static final int SIZE = 12;
	public static final int CHAR_COUNT_BRIEF = 100;
	public static final int FIXED_MENU_ADD_ALL_POS = 0;
	public static String DB_NAME = "TSOUDB";

	public static boolean USE_WEB_IN_DETAILS = false;
	public static boolean USE_COMMENT_COUNT_IN_DETAILS = false;
	/**
	 * This flag is final, unlike the ones around it, so it cannot be toggled at runtime.
	 */
	public static final boolean IS_PULL_REFRESH_ENABLE = false;
	public static int CHANNEL_COUNT_IN_MAIN_TAB = 3;

	public static boolean HAS_HOME_ADVERTISEMENT = true;
	public static boolean HAS_HOME_PROMOTION = false;
	public static boolean HAS_HOME_COMPANY_PROMOTION = false;
	public static boolean HAS_HOME_COMPANY_RECOMMEND = false;
	public static boolean HAS_HOME_SEARCH = false;
	public static boolean HAS_HOME_SUB_TABHOST = false;

	public static boolean HAS_MENU_ADVERTISEMENT = false;
	public static boolean HAS_LIST_ADVERTISEMENT = false;

	public static boolean HAS_MENU_SEARCH = false;
	public static boolean HAS_LIST_SEARCH = false;
	public static boolean HAS_HEADER_SEARCH = false;

	public static boolean HAS_MAIN_TAB_SWITCH_BTN = false;
	public static boolean HAS_HOME_BTNS = false;
	/**
	 * Both header button fields start at 0, the value of BTN_FUNC_NULL below.
	 */
	public static int HEADER_BTN_RIGHT = 0;
	public static int HEADER_BTN_LEFT = 0;
	public static final int BTN_FUNC_NULL = 0;
	public static final int BTN_FUNC_PERSONAL = 1;
	public static final int BTN_FUNC_SETTINGS = 2;
	public static final int BTN_FUNC_MAP = 3;
	public static boolean HAS_ADV_BTN_PERSONAL = false;
	public static boolean HAS_ADV_BTN_SETTINGS = false;

	public static boolean ENABLE_ADV_AUTO_SWITCH = false;

	public static boolean HAS_BOOT_SCREEN = false;

	public static boolean HAS_AREA = false;
	public static boolean HAS_NOTIFICATION = false;

	public static boolean HAS_HEADER_EXTRA_BTN_GO_TO_HOME_PAGE = false;

	public static boolean HAS_SHOP = false;
	public static boolean HAS_PRODUCT_PUBLISH = false;

	public static boolean HAS_SHARE_SOFTWARE = false;
	public static String URL_SHARE_SOFTWARE = "http://m.anzhi.com/info_850929.html";

	public static boolean HAS_PERSONAL_SHARE = false;
	public static boolean HAS_PERSONAL_FORUM = false;
	public static boolean HAS_PERSONAL_PRODUCT_COMMENT = false;
	public static boolean HAS_PERSONAL_MEMBER_CARD = false;

	public static boolean HAS_REGISTER_TYPE = false;

	public static final String PRICE_ZERO = "暂无报价";

	/**
	 * Each group of final constants lists the choices for the non-final selector field that
	 * follows it, and that field is set to the group's first choice.
	 */
	public static final int WEATHER_STYLE_ONE_FIXED = 0;
	public static final int WEATHER_STYLE_ONE_GPS = 1;
	public static final int WEATHER_STYLE_MULTI = 2;
	public static int WEATHER_STYLE = WEATHER_STYLE_ONE_FIXED;

	public static final int HEADER_MORE_CONTENT_WEATHER = 0;
	public static final int HEADER_MORE_CONTENT_CHANNEL = 1;
	public static int HEADER_MORE_CONTENT = HEADER_MORE_CONTENT_WEATHER;

	public static final int HOME_CHANNEL_STYLE_GRID_HORIZONTAL = 0;
	public static final int HOME_CHANNEL_STYLE_LIST = 1;
	public static final int HOME_CHANNEL_STYLE_GRID_GALLERY = 2;
	public static final int HOME_CHANNEL_STYLE_GRID_VERTICAL = 3;
	public static final int HOME_CHANNEL_STYLE_LIST_GRID = 4;
	public static final int HOME_CHANNEL_STYLE_CIRCLE = 5;
	public static final int HOME_CHANNEL_STYLE_GRID = 6;
	public static final int HOME_CHANNEL_STYLE_HEXAGON = 7;
	public static final int HOME_CHANNEL_STYLE_GRID_FIXED_POSITION = 8;
	public static int HOME_CHANNEL_STYLE = HOME_CHANNEL_STYLE_GRID_HORIZONTAL;

	public static final int MAIN_SEARCH_STYLE_LIST = 0;
	public static final int MAIN_SEARCH_STYLE_GRID = 1;
	public static final int MAIN_SEARCH_STYLE_GRID_II = 2;
	public static int MAIN_SEARCH_STYLE = MAIN_SEARCH_STYLE_LIST;

	public static final int HOME_CHANNEL_LIST_STYLE_NORMAL = 0;
	public static final int HOME_CHANNEL_LIST_STYLE_NO_LOGO_PADDING = 1;
	public static final int HOME_CHANNEL_LIST_STYLE_3CHANNEL_PER_ITEM = 2;
	public static final int HOME_CHANNEL_LIST_STYLE_NEWS = 3;
	public static int HOME_CHANNEL_LIST_STYLE = HOME_CHANNEL_LIST_STYLE_NORMAL;

	public static boolean IS_SHOW_HOME_CHANNEL_TITLE = false;

	public static boolean IS_HIDE_HOME_TAB = false;

	public static boolean ENABLE_PRODUCT_PAY = false;
	public static boolean ENABLE_ENCODE_UTF8 = true;
	public static boolean ENABLE_BROADCAST_CHANNEL = false;
	public static boolean ENABLE_BITMAP_LIMIT_SIZE = false;

	/**
	 * 24 * 3600 * 1000 = 86,400,000 is computed in int arithmetic, which is within int range, and
	 * then widened to long. A product larger than the int range would overflow before the
	 * widening.
	 */
	public final static long DAY_MILLIS = 24 * 3600 * 1000;
	public final static long HOUR_MILLIS = 3600 * 1000;
	public final static long MINUTE_MILLIS = 60 * 1000;
	public final static long SECOND_MILLIS = 1000;

	public static final String REQUEST_STR_NEWS = "News";
	public static final String REQUEST_STR_IMAGE = "Image";
	public static final String REQUEST_STR_COMPANY = "Company";
	public static final String REQUEST_STR_PRODUCT = "Pro";
	public static final String REQUEST_STR_GROUP = "Group";
	public static final String REQUEST_STR_BLOG = "Blog";
	public static final String REQUEST_STR_SHOW = "Show";
	public static final String REQUEST_STR_NEEDS = "Needs";
	
	/**
	 * The text of an empty JSON array.
	 */
	public static final String JSON_NULL = "[]";

	/**
	 * FIXED_MENU and FIXED_MENU_REQUEST_STR are parallel: index i holds a menu title and its
	 * request prefix, and both have four entries. Each prefix ends in "id=", so an id must be
	 * appended, and a new entry must be added at the same index in both arrays.
	 */
	public static final String[] FIXED_MENU = { "全部", "今日优惠", "最新推荐", "热门美食" };
	public static final String[] FIXED_MENU_REQUEST_STR = { "Pro_ListSon?id=",
			"Pro_ListSonTj?str=new&id=", "Pro_ListSonTj?str=top&id=",
			"Pro_ListSonTj?str=hot&id=" };

	public static final String[] NEEDS_MENU = { "供应信息", "求购信息" };
	/**
	 * The TYPE_CONST values are copied into this array when CONST is initialized. Those fields are
	 * not final, so reassigning them later does not change the array.
	 */
	public static final String[] NEEDS_MENU_TYPE = { TYPE_CONST.NEEDS_SUPPLY,
			TYPE_CONST.NEEDS_PURCHASE };

	/**
	 * Tests are made in order and the first match wins. Null gives "", NEWS and IMAGE share
	 * "News", and PRODUCT and FIXED_MENU share "Pro". Any other type, such as TXT or CUSTOM, falls
	 * back to "News". For example, "show" gives "Show", the same prefix as the "Show_List" request
	 * built by ShowListActivity.
	 */
	public static String getRequestStr(String type) {
		if (type == null)
			return "";
		// Each test compares against the current value of a non-final TYPE_CONST field, so
		// reassigning that field changes what matches.
		if (type.equals(TYPE_CONST.NEWS) || type.equals(TYPE_CONST.IMAGE))
			return REQUEST_STR_NEWS;
		if (type.equals(TYPE_CONST.COMPANY))
			return REQUEST_STR_COMPANY;
		if (type.equals(TYPE_CONST.PRODUCT)
				|| type.equals(TYPE_CONST.FIXED_MENU))
			return REQUEST_STR_PRODUCT;
		if (type.equals(TYPE_CONST.GROUP))
			return REQUEST_STR_GROUP;
		if (type.equals(TYPE_CONST.NEEDS))
			return REQUEST_STR_NEEDS;
		if (type.equals(TYPE_CONST.BLOG))
			return REQUEST_STR_BLOG;
		if (type.equals(TYPE_CONST.SHOW))
			return REQUEST_STR_SHOW;
		return REQUEST_STR_NEWS;
	}

}
