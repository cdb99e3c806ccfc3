/*
 * Robolectric tests that open news lists and detail screens from a bare host Activity against the
 * stub. They tap the paging, search, share, cart, collect, phone, map and comment controls and
 * check toasts, texts, web URLs and started intents. The static helpers get, channel, follow, rows
 * and text are also used by the other test classes. Each instance captures the CONST flags it may
 * change, and restore puts them back and logs out after every test.
 */
package tsou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tsou.activity.news.NewsListActivity;
import tsou.activity.personal.LoginOrRegister;
import tsou.activity.personal.ShareListActivity;
import tsou.activity.personal.WebMessageCommentListActivity;
import tsou.bean.BlogBean;
import tsou.bean.ChannelBean;
import tsou.bean.CompanyBean;
import tsou.bean.GroupBean;
import tsou.bean.NeedsBean;
import tsou.bean.NewsBean;
import tsou.bean.ProductBean;
import tsou.bean.ShareBean;
import tsou.bean.ShowBean;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.constant.NETWORK_CONST;
import tsou.host.StubTest;
import tsou.lib.lj.R;

/** News list paging, search, and the details of each type with their buttons, against the stub. */
@RunWith(RobolectricTestRunner.class)
public class NewsAndDetailsTest extends StubTest {
	/**
	 * JUnit creates one instance per test, so each test gets its own host activity, and the flags
	 * below are captured before that test changes them.
	 */
	private final Activity mHost = Robolectric.buildActivity(Activity.class).setup().get();
	private final boolean mListSearch = CONST.HAS_LIST_SEARCH;
	private final boolean mListAdv = CONST.HAS_LIST_ADVERTISEMENT;
	private final boolean mPay = CONST.ENABLE_PRODUCT_PAY;
	private final boolean mUseCount = CONST.USE_COMMENT_COUNT_IN_DETAILS;

	@After
	public void restore() {
		CONST.HAS_LIST_SEARCH = mListSearch;
		CONST.HAS_LIST_ADVERTISEMENT = mListAdv;
		CONST.ENABLE_PRODUCT_PAY = mPay;
		CONST.USE_COMMENT_COUNT_IN_DETAILS = mUseCount;
		User.LogOut();
	}

	/**
	 * Reads the whole response for port_serve plus the request and decodes it as UTF-8. The tests
	 * use it to check the server's state directly.
	 */
	public static String get(String request) throws Exception {
		return new String(new URL(NETWORK_CONST.port_serve + request).openStream().readAllBytes(), "UTF-8");
	}

	/**
	 * Parses the served channel list and returns the bean with that chid. An absent chid fails
	 * with the chid as the message.
	 */
	public static ChannelBean channel(String chid) throws Exception {
		List<ChannelBean> list = new Gson().fromJson(get("Channel_List?cid=" + CONST.CID), new TypeToken<List<ChannelBean>>() {}.getType());
		for (ChannelBean c : list) {
			if (c.getChid().equals(chid)) {
				return c;
			}
		}
		throw new AssertionError(chid);
	}

	/**
	 * Takes the next intent the source started, asserts its target class, then builds and sets up
	 * that activity with the intent so its extras reach it. Each call uses up one started intent.
	 */
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Counts only data rows. For example, 14 items with one header and one footer give 12.
	 */
	public static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Parses the stub's JSON into the given bean class and opens it through Skip as a tapped item
	 * would. It returns the details screen once its title has any text.
	 */
	private TsouDetailsActivity details(String request, Class<?> bean) throws Exception {
		Skip.skipActivity(mHost, new Gson().fromJson(get(request), bean));
		final TsouDetailsActivity details = follow(mHost, TsouDetailsActivity.class);
		waitFor(() -> text(details, R.id.title).length() > 0);
		return details;
	}

	private static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aNewsChannelPagesUntilNoMoreAndAnItemOpensItsDetails() throws Exception {
		Skip.skipActivity(mHost, channel("9400"));
		final NewsListActivity news = follow(mHost, NewsListActivity.class);
		final ListView list = (ListView) news.findViewById(R.id.list);
		// The first page gives 12 rows, and one tap on more adds 2. The third request finds
		// nothing, so the not_data toast appears and the footer shows the finished hint.
		waitFor(() -> rows(list) == 12);
		View more = list.findViewById(R.id.xlistview_footer_content);
		more.performClick();
		waitFor(() -> rows(list) == 14);
		more.performClick();
		waitForToast(news.getString(R.string.not_data));
		assertEquals(news.getString(R.string.xlistview_footer_hint_finished),
				((TextView) list.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString());

		// Position header count + 13 is the fourteenth and last row. Its details must show its
		// title and load News_Content for its id in the web view.
		final NewsBean item = (NewsBean) list.getItemAtPosition(list.getHeaderViewsCount() + 13);
		list.performItemClick(null, list.getHeaderViewsCount() + 13, 0);
		final TsouDetailsActivity details = follow(news, TsouDetailsActivity.class);
		waitFor(() -> item.getTitle().equals(text(details, R.id.title)));
		String page = NETWORK_CONST.port_serve + "News_Content?id=" + item.getId();
		assertEquals(page, shadowOf((WebView) details.findViewById(R.id.content)).getLastLoadedUrl());
		User.LogIn("2", true); // a logged-in share is also listed in 我的分享
		details.findViewById(R.id.btnShare).performClick();
		// The started intent wraps the send intent in EXTRA_INTENT, whose text is the title, a
		// space, then the page URL.
		Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(item.getTitle() + " " + page, share.getStringExtra(Intent.EXTRA_TEXT));
		// Pending tasks finish first, so user 2's share has reached the server before
		// ShareListActivity must show it as the first row.
		waitForTasks();
		final ListView shares = (ListView) Robolectric.buildActivity(ShareListActivity.class).setup().get().findViewById(R.id.list);
		waitFor(() -> rows(shares) > 0);
		assertEquals(item.getTitle(), ((ShareBean) shares.getItemAtPosition(shares.getHeaderViewsCount())).getTitle());
	}

	@Test
	public void aListShowsItsAdvertAndAnEmptySearchTheHintWhileAWordListsWhatTheServerFinds() throws Exception {
		CONST.HAS_LIST_SEARCH = true;
		CONST.HAS_LIST_ADVERTISEMENT = true;
		Skip.skipActivity(mHost, channel("9400"));
		final NewsListActivity news = follow(mHost, NewsListActivity.class);
		// With both flags the list shows the advert banner and a search bar. An empty keyword
		// toasts the hint, and a word opens another NewsListActivity with the server's three
		// matches.
		waitFor(() -> "桂林山水甲天下".equals(text(news, R.id.advertisement_title)));
		news.findViewById(R.id.btnSearch).performClick();
		assertEquals(news.getString(R.string.main_search_hint), ShadowToast.getTextOfLatestToast());
		((EditText) news.findViewById(R.id.keyword)).setText("漓江");
		news.findViewById(R.id.btnSearch).performClick();
		NewsListActivity found = follow(news, NewsListActivity.class);
		final ListView list = (ListView) found.findViewById(R.id.list);
		waitFor(() -> rows(list) == 3);
		assertEquals(0, list.getHeaderViewsCount()); // results carry no search bar
	}

	@Test
	public void eachTypeShowsItsOwnBlocks() throws Exception {
		// Each type fills only its own views: a show's dates and status, a blog's time label with
		// no share button, the needs address with no phone button, and a group's price and its
		// Group_Content page.
		TsouDetailsActivity show = details("Show_Json?id=501", ShowBean.class);
		assertEquals("2099-05-01 ~ 2099-05-05", text(show, R.id.time));
		assertEquals("未结束", text(show, R.id.status));
		TsouDetailsActivity blog = details("Blog_Json?id=401", BlogBean.class);
		assertEquals("发表时间：", text(blog, R.id.timeTitle));
		assertEquals(View.GONE, blog.findViewById(R.id.btnShare).getVisibility());
		TsouDetailsActivity needs = details("Needs_Json?id=602", NeedsBean.class); // no phone number
		assertEquals("桂林市永福", text(needs, R.id.address));
		assertEquals(View.GONE, needs.findViewById(R.id.btnPhone).getVisibility());
		TsouDetailsActivity group = details("Group_Json?id=301", GroupBean.class);
		assertEquals("￥：260", text(group, R.id.price2));
		assertEquals(NETWORK_CONST.port_serve + "Group_Content?id=301",
				shadowOf((WebView) group.findViewById(R.id.content)).getLastLoadedUrl());
	}

	@Test
	public void aProductWithoutPriceShowsNoQuoteAndNoCartButtons() throws Exception {
		CONST.ENABLE_PRODUCT_PAY = true;
		// Product 104 has no price, so price2 shows CONST.PRICE_ZERO, price1 stays empty and both
		// cart buttons are gone even with paying enabled. Product 105 at 99 shows the add button.
		TsouDetailsActivity free = details("Pro_Json?id=104", ProductBean.class);
		assertEquals(CONST.PRICE_ZERO, text(free, R.id.price2));
		assertEquals("", text(free, R.id.price1));
		assertEquals(View.GONE, free.findViewById(R.id.btnAddToCart).getVisibility());
		assertEquals(View.GONE, free.findViewById(R.id.btnCart).getVisibility());
		TsouDetailsActivity priced = details("Pro_Json?id=105", ProductBean.class);
		assertEquals("￥：99", text(priced, R.id.price2));
		assertEquals(View.VISIBLE, priced.findViewById(R.id.btnAddToCart).getVisibility());
	}

	@Test
	public void addToCartAsksForLoginThenAddsOnceOnly() throws Exception {
		CONST.ENABLE_PRODUCT_PAY = true;
		// Logged out, adding opens LoginOrRegister. Logged in, the first add succeeds, and adding
		// the same product again is refused with its own toast.
		User.LogOut();
		TsouDetailsActivity details = details("Pro_Json?id=105", ProductBean.class);
		details.findViewById(R.id.btnAddToCart).performClick();
		assertEquals(LoginOrRegister.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		User.LogIn("1", false);
		details.findViewById(R.id.btnAddToCart).performClick();
		waitForToast("已成功添加至购物车");
		details.findViewById(R.id.btnAddToCart).performClick();
		waitForToast("不能重复购买");
	}

	@Test
	public void aCompanyShowsPhoneAndAddressToDialAndNavigate() throws Exception {
		// The phone button dials with ACTION_DIAL and a tel: URI of the shown number. The address
		// button opens a geo: URI that repeats the coordinates as position and query.
		TsouDetailsActivity company = details("Company_Json?id=201", CompanyBean.class);
		assertEquals("0773-2800001", text(company, R.id.phone));
		assertEquals("桂林市滨江路1号", text(company, R.id.address));
		company.findViewById(R.id.btnPhone).performClick();
		Intent dial = shadowOf(company).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0773-2800001", dial.getDataString());
		company.findViewById(R.id.btnAddress).performClick();
		assertEquals("geo:25.2736,110.2900?q=25.2736,110.2900", shadowOf(company).getNextStartedActivity().getDataString());
	}

	@Test
	public void needsDialTheirTel() throws Exception {
		// Needs 601 has a number, so its phone button dials it.
		TsouDetailsActivity needs = details("Needs_Json?id=601", NeedsBean.class);
		needs.findViewById(R.id.btnPhone).performClick();
		assertEquals("tel:13800000002", shadowOf(needs).getNextStartedActivity().getDataString());
	}

	@Test
	public void aCollectedItemIsStoredOnce() throws Exception {
		User.LogIn("1", false);
		TsouDetailsActivity details = details("News_Json?id=2", NewsBean.class);
		details.findViewById(R.id.btnCollect).performClick();
		waitForToast(details.getString(R.string.collect_succeed));
		// The favourite is checked in the server's list for user 1. Collecting the same item again
		// gives the delete_repeat toast instead of a second entry.
		assertTrue(get("Fav_List?id=1").contains("\"pid\":\"2\""));
		details.findViewById(R.id.btnCollect).performClick();
		waitForToast(details.getString(R.string.delete_repeat));
	}

	@Test
	public void theHeaderCountsCommentsAndASentCommentOpensThem() throws Exception {
		CONST.USE_COMMENT_COUNT_IN_DETAILS = true;
		User.LogIn("1", false);
		final TsouDetailsActivity details = details("News_Json?id=1", NewsBean.class);
		// With the count flag on, the header button shows 评论 with the count. Sending 好 raises it
		// from 1 to 2, empties the input and opens the comment list.
		waitFor(() -> "评论(1)".equals(text(details, R.id.header_btn_extra)));
		((EditText) details.findViewById(R.id.comments)).setText("好");
		details.findViewById(R.id.btnSend).performClick();
		waitFor(() -> "评论(2)".equals(text(details, R.id.header_btn_extra)));
		assertEquals("", text(details, R.id.comments));
		assertEquals(WebMessageCommentListActivity.class.getName(),
				shadowOf(details).getNextStartedActivity().getComponent().getClassName());
	}
}
