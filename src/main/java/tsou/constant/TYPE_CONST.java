/*
 * Names the content types and, for each type, its layout id codes as numeric strings compared with
 * equals. CONFIG is a table of TypeBean flags that hasConfig searches by type and id. Every type
 * has its own id space, so a code such as "1" or "100" stands for different layouts under
 * different types, and the type must always be checked together with the id. All fields are
 * non-final and can be reassigned.
 */
package tsou.constant;

import tsou.bean.TypeBean;

public class TYPE_CONST {
	/**
	 * CONFIG must be assigned before hasConfig runs, because it is null until then and the loop
	 * would throw a NullPointerException.
	 */
	public static TypeBean[] CONFIG;

	public static String MENU = "menu";
	public static String MENU_DEFAULT_TOP = "0";
	public static String MENU_LIST = "1";
	public static String MENU_LIST_ADD_ALL = "6";
	public static String MENU_LIST_MAP = "3";
	public static String MENU_LIST_BLOCK = "4";
	public static String MENU_LOGO = "5";
	public static String MENU_GRID = "2";
	public static String MENU_ONLY_MENU = "11";

	public static String NEWS = "news";
	public static String NEWS_DEFAULT = "0";
	public static String NEWS_BILLBOARD = "100";
	public static String NEWS_I = "1";
	public static String NEWS_II = "2";
	public static String NEWS_III = "3";

	public static String IMAGE = "image";
	public static String IMAGE_DEFAULT = "0";
	public static String IMAGE_SHOW_TITLE_2IMAGE = "1";
	public static String IMAGE_SHOW_TITLE_2IMAGE_II = "2";
	public static String IMAGE_SHOW_TITLE_2IMAGE_III = "7";
	public static String IMAGE_NO_TITLE_3IMAGE = "6";
	public static String IMAGE_SHOW_TITLE_1IMAGE = "4";
	public static String IMAGE_NO_TITLE_2IMAGE_ii = "5";
	public static String IMAGE_NO_TITLE_2IMAGE = "3";

	public static String TXT = "txt";
	public static String TXT_DEFAULT = "0";
	public static String TXT_WEATHER_GPS = "1000";
	public static String TXT_WEATHER_FIX_CITY = "1001";
	public static String TXT_LINK = "1100";
	public static String TXT_SHOP = "500";
	public static String TXT_STAR = "499";
	public static String TXT_PRODUCT = "501";
	public static String TXT_PRODUCT_HOT = "100";
	public static String TXT_PRODUCT_TOP = "101";
	public static String TXT_PERSONAL = "200";

	public static String COMPANY = "company";
	public static String COMPANY_DEFAULT_SHOW_TITLE_2IMAGE = "0";
	public static String COMPANY_NO_TITLE_2IMAGE = "4";
	public static String COMPANY_NO_TITLE_3IMAGE = "3";
	public static String COMPANY_1IMAGE = "1";
	public static String COMPANY_2IMAGE = "5";
	public static String COMPANY_1IMAGE_II = "6";
	public static String COMPANY_2IMAGE_II = "7";
	public static String COMPANY_1IMAGE_III = "8";
	public static String COMPANY_DISPLAY_USAGE = "1000";
	public static String COMPANY_NO_IMAGE = "10";

	public static String BLOG = "blog";

	public static String PRODUCT = "product";
	public static String PRODUCT_DEFAULT = "0";
	public static String PRODUCT_1IMAGE = "1";
	public static String PRODUCT_2IMAGE = "2";
	public static String PRODUCT_1IMAGE_TIME = "3";

	public static String GROUP = "group";
	public static String GROUP_DEFAULT = "0";
	public static String GROUP_1IMAGE = "1";
	public static String GROUP_1IMAGE_II = "2";

	public static String SHOW = "show";

	public static String NEEDS = "needs";
	public static String NEEDS_MENU = "0";
	public static String NEEDS_SUPPLY = "1";
	public static String NEEDS_PURCHASE = "2";
	public static String NEEDS_PUBLISH = "3";

	public static String FIXED_MENU = "fixedMenu";

	public static String CUSTOM = "custom";
	public static String CUSTOM_SETTINGS = "customSettings";
	public static String CUSTOM_PERSONAL = "customPersonal";
	public static String CUSTOM_SEARCH = "customSearch";
	public static String CUSTOM_CART = "customCart";
	public static String CUSTOM_ORDER = "customOrder";
	public static String CUSTOM_MAP = "customMap";
	public static String CUSTOM_COMMENT = "customComment";
	public static String CUSTOM_SHAKE = "customShake";

	public static String USER_TYPE_PERSONAL = "local";
	/**
	 * This has the same text as COMPANY, "company", so a user-type value and a content-type value
	 * cannot be told apart by the string alone.
	 */
	public static String USER_TYPE_COMPANY = "company";

	/**
	 * Scans CONFIG in order and answers from the first bean whose mType and mTypeId both equal the
	 * arguments. Only CONFIG_HAS_BACKGROUND and CONFIG_HAS_SEARCH get an answer. Any other index
	 * keeps scanning past matching beans and ends at false, as does a lookup with no matching
	 * bean. For example, hasConfig("news", "1", TypeBean.CONFIG_HAS_SEARCH) returns mHasSearch of
	 * the first bean for news and id 1.
	 */
	public static boolean hasConfig(String type, String typeId, int config) {
		boolean hasConfig = false;
		for (TypeBean bean : CONFIG) {
			// String.equals returns false for a null argument, so a null type or id matches no
			// bean and the result is false.
			if (!bean.mType.equals(type))
				continue;
			if (!bean.mTypeId.equals(typeId))
				continue;
			if (config == TypeBean.CONFIG_HAS_BACKGROUND)
				return bean.mHasBackground;
			if (config == TypeBean.CONFIG_HAS_SEARCH)
				return bean.mHasSearch;
		}
		return hasConfig;
	}
}
