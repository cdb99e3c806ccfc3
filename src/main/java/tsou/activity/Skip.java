/*
 * Routes content to screens. A channel is matched by its type, type id and needs type to a list or
 * menu activity, and its id, title, type and area travel as extras. Custom channels instead switch
 * a main tab, open a standalone screen or hand off to the device map. An item bean is mapped to a
 * type string and an id and always opens TsouDetailsActivity, while getTaskData and getDataType
 * give list screens the request and the Gson element type for a channel.
 */
package tsou.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import tsou.activity.blog.BlogListActivity;
import tsou.activity.channel.MenuActivity;
import tsou.activity.company.CompanyListActivity;
import tsou.activity.group.GroupListActivity;
import tsou.activity.needs.NeedsListActivity;
import tsou.activity.news.NewsListActivity;
import tsou.activity.personal.CommentsListActivity;
import tsou.activity.personal.FamousPersonActivity;
import tsou.activity.personal.LoginOrRegister;
import tsou.activity.personal.MainPersonalCenterActivity;
import tsou.activity.product.ProductCartListActivity;
import tsou.activity.product.ProductHotListActivity;
import tsou.activity.product.ProductListActivity;
import tsou.activity.product.ProductOrderListActivity;
import tsou.activity.product.ProductTopListActivity;
import tsou.activity.show.ShowListActivity;
import tsou.bean.BlogBean;
import tsou.bean.ChannelBean;
import tsou.bean.CollectBean;
import tsou.bean.CompanyBean;
import tsou.bean.GroupBean;
import tsou.bean.ImageBean;
import tsou.bean.NeedsBean;
import tsou.bean.NewsBean;
import tsou.bean.ProductBean;
import tsou.bean.ProductCartBean;
import tsou.bean.ShowBean;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.constant.TYPE_CONST;
import tsou.protocol.TaskData;
import tsou.utils.Gps;

/**
 * From a bean, or a channel's type and type id, to its screen, the intent that opens it, the
 * request of its list and the bean type of its details.
 */
public class Skip {

	/**
	 * A channel opens its screen; an item opens its details.
	 */
	public static void skipActivity(Context context, Object data) {
		// Channels opened this way carry no area.
		if (data instanceof ChannelBean) {
			skipActivity(context, (ChannelBean) data, "");
			return;
		}
		String type = getType(data);
		// A bean of an unknown class gets a null type and opens nothing. getId is reached only
		// past this check, so its closing cast meets a CollectBean.
		if (type != null) {
			Intent intent = new Intent(context, TsouDetailsActivity.class);
			intent.putExtra("Id", getId(data));
			intent.putExtra("Type", type);
			context.startActivity(intent);
		}
	}

	public static void skipActivity(Context context, ChannelBean data, String area) {
		Intent intent = getSkipIntent(context, data, area);
		// Null means the custom route already acted or had nothing to open.
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * Wraps the pair in a new ChannelBean, so the chid, title and needs type are whatever a new
	 * bean holds.
	 */
	public static void skipActivity(Context context, String type, String typeId) {
		ChannelBean data = new ChannelBean();
		data.setType(type);
		data.setTypeid(typeId);
		skipActivity(context, data, "");
	}

	public static void skipSearchActivity(Context context, String type, String title, String searchWord) {
		// Product searches open the product list, and every other type opens the news list.
		Class<?> cls = TYPE_CONST.PRODUCT.equals(type) ? ProductListActivity.class : NewsListActivity.class;
		// the hot and top lists search into a list of their own kind
		if (context instanceof ProductHotListActivity || context instanceof ProductTopListActivity) {
			cls = context.getClass();
		}
		Intent intent = new Intent(context, cls);
		intent.putExtra("Type", type);
		// TypeId goes out empty and IsSearchResult true; TsouActivity reads them into mTypeId and
		// mIsSearchResult along with SearchWord.
		intent.putExtra("TypeId", "");
		intent.putExtra("Title", title);
		intent.putExtra("SearchWord", searchWord);
		intent.putExtra("IsSearchResult", true);
		context.startActivity(intent);
	}

	/**
	 * The intent that opens a channel, or null where nothing is to be started (a custom screen that
	 * is a main tab is switched to instead, a map is handed to the device's map app).
	 */
	public static Intent getSkipIntent(Context context, ChannelBean data, String area) {
		String type = data.getType();
		String typeId = data.getTypeid();
		// Default for unmatched types, including TXT with a type id that none of the TXT branches
		// name.
		Class<?> cls = NewsListActivity.class;
		// a needs channel of one kind (supply or purchase) lists it; the needs square is a menu of both
		String needsType = data.getNeedsType().length() > 0 ? data.getNeedsType() : typeId;
		// Custom channels return early and skip the extras below.
		if (TYPE_CONST.CUSTOM.equals(type)) {
			return getCustomIntent(context, typeId);
		} else if (TYPE_CONST.NEEDS.equals(type)
				&& (TYPE_CONST.NEEDS_SUPPLY.equals(needsType) || TYPE_CONST.NEEDS_PURCHASE.equals(needsType))) {
			// This check comes before the generic needs branch, which would otherwise send supply
			// and purchase channels to the menu. Example: type NEEDS with an empty needs type and
			// typeId NEEDS_SUPPLY lists supplies, while any other typeId opens MenuActivity.
			cls = NeedsListActivity.class;
		} else if (TYPE_CONST.MENU.equals(type) || TYPE_CONST.NEEDS.equals(type) || TYPE_CONST.FIXED_MENU.equals(type)) {
			cls = MenuActivity.class;
		} else if (TYPE_CONST.PRODUCT.equals(type)) {
			cls = ProductListActivity.class;
		} else if (TYPE_CONST.TXT.equals(type) && TYPE_CONST.TXT_PRODUCT_HOT.equals(typeId)) {
			cls = ProductHotListActivity.class;
		} else if (TYPE_CONST.TXT.equals(type) && TYPE_CONST.TXT_PRODUCT_TOP.equals(typeId)) {
			cls = ProductTopListActivity.class;
		} else if (TYPE_CONST.SHOW.equals(type)) {
			cls = ShowListActivity.class;
		} else if (TYPE_CONST.COMPANY.equals(type)) {
			cls = CompanyListActivity.class;
		} else if (TYPE_CONST.GROUP.equals(type)) {
			cls = GroupListActivity.class;
		} else if (TYPE_CONST.BLOG.equals(type)) {
			cls = BlogListActivity.class;
		} else if (TYPE_CONST.TXT.equals(type) && TYPE_CONST.TXT_STAR.equals(typeId)) {
			cls = FamousPersonActivity.class;
		}
		Intent intent = new Intent(context, cls);
		intent.putExtra("Id", data.getChid());
		intent.putExtra("Title", data.getTitle());
		intent.putExtra("Type", type);
		intent.putExtra("TypeId", typeId);
		intent.putExtra("Area", area);
		intent.putExtra("NeedsType", needsType);
		// True only for FIXED_MENU channels.
		intent.putExtra("EffectIsFixedData", TYPE_CONST.FIXED_MENU.equals(type));
		return intent;
	}

	private static Intent getCustomIntent(Context context, String typeId) {
		// tag stays null for screens that are not main tabs.
		String tag = null;
		Class<?> cls = null;
		if (TYPE_CONST.CUSTOM_PERSONAL.equals(typeId)) {
			tag = "MainTabPersonal";
			cls = User.isUserLogined() ? MainPersonalCenterActivity.class : LoginOrRegister.class;
		} else if (TYPE_CONST.CUSTOM_SETTINGS.equals(typeId)) {
			tag = "MainTabSettings";
			cls = MainSettingActivity.class;
		} else if (TYPE_CONST.CUSTOM_CART.equals(typeId)) {
			cls = ProductCartListActivity.class;
		} else if (TYPE_CONST.CUSTOM_ORDER.equals(typeId)) {
			cls = ProductOrderListActivity.class;
		} else if (TYPE_CONST.CUSTOM_COMMENT.equals(typeId)) {
			cls = User.isUserLogined() ? CommentsListActivity.class : LoginOrRegister.class;
		} else if (TYPE_CONST.CUSTOM_MAP.equals(typeId)) {
			// The map needs no screen of its own; Gps's static coordinates go straight to the
			// device's map app.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + Gps.sLatitude + ","
					+ Gps.sLongitude)));
			return null;
		} else {
			// An unknown custom id opens nothing.
			return null;
		}
		// Null tags give -1 here, because getTabId falls back to 0 and the tag check fails, so
		// cart, order and comment always start a screen. Personal and settings switch tabs only
		// while the tab host is alive and runs them.
		int index = MainActivity.getTabIndex(tag);
		if (index >= 0) {
			MainActivity.setCurrentTab(index);
			return null;
		}
		Intent intent = new Intent(context, cls);
		// Sign carries the tag, which is null for screens that are not main tabs.
		intent.putExtra("Sign", tag);
		return intent;
	}

	/**
	 * The first page of a channel's list.
	 */
	public static TaskData getTaskData(ChannelBean data) {
		TaskData taskData = new TaskData();
		// The request is the type's request string followed by _List?id= with the chid, then the
		// page size and the first page index.
		taskData.mUrl = CONST.getRequestStr(data.getType()) + "_List?id=" + data.getChid() + "&size=" + CONST.SIZE
				+ "&page=" + CONST.FIRST_PAGE_INDEX;
		// Builds ArrayList of the element bean for Gson; for example, a company channel parses as
		// ArrayList<CompanyBean>.
		taskData.mDataType = TypeToken.getParameterized(java.util.ArrayList.class, getDataType(data.getType())).getType();
		return taskData;
	}

	/**
	 * The bean of an item's details; news also for images, the unknown types too.
	 */
	public static Type getDataType(String type) {
		if (TYPE_CONST.COMPANY.equals(type))
			return CompanyBean.class;
		// Fixed menus list products.
		if (TYPE_CONST.PRODUCT.equals(type) || TYPE_CONST.FIXED_MENU.equals(type))
			return ProductBean.class;
		if (TYPE_CONST.GROUP.equals(type))
			return GroupBean.class;
		if (TYPE_CONST.BLOG.equals(type))
			return BlogBean.class;
		if (TYPE_CONST.SHOW.equals(type))
			return ShowBean.class;
		if (TYPE_CONST.NEEDS.equals(type))
			return NeedsBean.class;
		return NewsBean.class;
	}

	/**
	 * The type string for the details screen, or null when the bean is none of these; a collect
	 * entry carries its own type string.
	 */
	private static String getType(Object data) {
		if (data instanceof NewsBean)
			return TYPE_CONST.NEWS;
		if (data instanceof CompanyBean)
			return TYPE_CONST.COMPANY;
		if (data instanceof ProductBean)
			return TYPE_CONST.PRODUCT;
		if (data instanceof GroupBean)
			return TYPE_CONST.GROUP;
		if (data instanceof BlogBean)
			return TYPE_CONST.BLOG;
		if (data instanceof ShowBean)
			return TYPE_CONST.SHOW;
		if (data instanceof NeedsBean)
			return TYPE_CONST.NEEDS;
		if (data instanceof ImageBean)
			return TYPE_CONST.IMAGE;
		if (data instanceof CollectBean)
			return ((CollectBean) data).getType();
		if (data instanceof ProductCartBean)
			return "1".equals(((ProductCartBean) data).getIsGroup()) ? TYPE_CONST.GROUP : TYPE_CONST.PRODUCT;
		return null;
	}

	/**
	 * The id passed as the details extra. The checks mirror getType: cart lines give their proid,
	 * and anything else is taken to be a CollectBean and read by its pid.
	 */
	private static String getId(Object data) {
		if (data instanceof NewsBean)
			return ((NewsBean) data).getId();
		if (data instanceof CompanyBean)
			return ((CompanyBean) data).getId();
		if (data instanceof ProductBean)
			return ((ProductBean) data).getId();
		if (data instanceof GroupBean)
			return ((GroupBean) data).getId();
		if (data instanceof BlogBean)
			return ((BlogBean) data).getId();
		if (data instanceof ShowBean)
			return ((ShowBean) data).getId();
		if (data instanceof NeedsBean)
			return ((NeedsBean) data).getId();
		if (data instanceof ProductCartBean)
			return ((ProductCartBean) data).getProid();
		if (data instanceof ImageBean)
			return ((ImageBean) data).getId();
		return ((CollectBean) data).getPid();
	}
}
