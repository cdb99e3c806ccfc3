/*
 * Drives MenuActivity, started from a plain host activity through Skip, against the server. The
 * tests cover the tab row built from a channel's answer, the child list each tab hosts, switching
 * by tap and by swipe, the needs square's two lists refreshed by results, the fixed and logo
 * menus, the retry on resume after a failed request, the search and the banner header. The helpers
 * open a channel and return once its tab count appears, read a tab's label, and fetch a child
 * activity's list once it holds the expected rows. The fields keep the CONST flags that tests
 * change, and restore puts them back after each test.
 */
package tsou.activity.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static tsou.activity.NewsAndDetailsTest.channel;
import static tsou.activity.NewsAndDetailsTest.follow;
import static tsou.activity.NewsAndDetailsTest.rows;
import static tsou.activity.NewsAndDetailsTest.text;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import tsou.activity.Skip;
import tsou.activity.news.NewsListActivity;
import tsou.bean.ChannelBean;
import tsou.constant.CONST;
import tsou.constant.NETWORK_CONST;
import tsou.constant.TYPE_CONST;
import tsou.host.StubTest;
import tsou.lib.lj.R;

/** The channel menu: its tabs from the server, the fixed menu and the needs square, each tab a child list. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest extends StubTest {
	/**
	 * A bare, set-up activity that only serves as the starting point Skip launches the menu from.
	 */
	private final Activity mHost = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Read at construction, before any test changes these global flags, so restore can write the
	 * starting values back.
	 */
	private final boolean mMenuSearch = CONST.HAS_MENU_SEARCH;
	private final boolean mMenuAdv = CONST.HAS_MENU_ADVERTISEMENT;
	private final int mWeatherStyle = CONST.WEATHER_STYLE;

	@After
	public void restore() {
		CONST.HAS_MENU_SEARCH = mMenuSearch;
		CONST.HAS_MENU_ADVERTISEMENT = mMenuAdv;
		CONST.WEATHER_STYLE = mWeatherStyle;
	}

	/**
	 * Returns only once the RadioGroup holds the expected number of tabs, because the tabs are
	 * built from a server answer that arrives after setup.
	 */
	private MenuActivity open(ChannelBean channel, int tabs) {
		Skip.skipActivity(mHost, channel);
		MenuActivity menu = follow(mHost, MenuActivity.class);
		RadioGroup group = (RadioGroup) menu.findViewById(R.id.radioGroupTab);
		waitFor(() -> group.getChildCount() == tabs);
		return menu;
	}

	private static String tab(Activity menu, int i) {
		return ((RadioButton) ((RadioGroup) menu.findViewById(R.id.radioGroupTab)).getChildAt(i)).getText().toString();
	}

	private static ListView childList(MenuActivity menu, int i, int rows) {
		// The LocalActivityManager keeps child activities under "MenuActivity" plus the tab index,
		// e.g. tab 2 is "MenuActivity2". The list is returned only after it shows the given number
		// of rows.
		ListView list = (ListView) menu.getLocalActivityManager().getActivity("MenuActivity" + i).findViewById(R.id.list);
		waitFor(() -> rows(list) == rows);
		return list;
	}

	@Test
	public void aMenuHasATabListPerSubChannelSwitchedByTapAndSwipe() throws Exception {
		MenuActivity menu = open(channel("10329"), 3);
		assertEquals("本地", tab(menu, 0));
		assertEquals("图片", tab(menu, 2));
		childList(menu, 0, 2);
		childList(menu, 1, 2);
		// The third tab's first row is a NewsBean, so the child list's adapter hands out the beans
		// themselves.
		assertEquals("漓江晨雾", ((tsou.bean.NewsBean) childList(menu, 2, 3).getItemAtPosition(0)).getTitle());

		ViewPager pager = (ViewPager) menu.findViewById(R.id.viewPager);
		RadioGroup group = (RadioGroup) menu.findViewById(R.id.radioGroupTab);
		// Tapping the third button moves the pager to page 2. The fake drag then pulls right by
		// one full pager width in ten steps, which goes back one page to 1, so the pager and the
		// radio group follow each other both ways.
		group.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		pager.beginFakeDrag();
		for (int i = 0; i < 10; i++) {
			pager.fakeDragBy(pager.getWidth() / 10);
		}
		pager.endFakeDrag();
		assertEquals(1, pager.getCurrentItem());
		// The checked id equals the page index, so each tab button carries its position as its id.
		assertEquals(1, group.getCheckedRadioButtonId());
	}

	@Test
	public void theNeedsSquareSplitsIntoSupplyAndPurchaseAndResultsReachTheirList() throws Exception {
		MenuActivity menu = open(channel("9413"), 2);
		assertEquals(CONST.NEEDS_MENU[0], tab(menu, 0));
		assertEquals(CONST.NEEDS_MENU[1], tab(menu, 1));
		ListView supply = childList(menu, 0, 2);
		ListView purchase = childList(menu, 1, 2);
		assertEquals("供应沙田柚", ((tsou.bean.NeedsBean) supply.getItemAtPosition(0)).getTitle());
		assertEquals("求购二手游船", ((tsou.bean.NeedsBean) purchase.getItemAtPosition(0)).getTitle());

		// A result for request code 2 empties the purchase list (tab 1) while it reloads, and
		// supply keeps its rows. Request code 1 does the same for supply, so the request code
		// selects the list that is refreshed.
		Intent publish = new Intent("publish");
		menu.startActivityForResult(publish, 2);
		((ShadowActivity) Shadow.extract(menu)).receiveResult(publish, Activity.RESULT_OK, null);
		assertEquals(0, rows(purchase)); // reloading
		assertEquals(2, rows(supply));
		// Purchase is waited on until it is full again before the next result, so the following
		// empty check on supply cannot be confused with the earlier reload.
		childList(menu, 1, 2);
		menu.startActivityForResult(publish, 1);
		((ShadowActivity) Shadow.extract(menu)).receiveResult(publish, Activity.RESULT_OK, null);
		assertEquals(0, rows(supply));
		assertEquals(2, rows(purchase));
	}

	@Test
	public void aFixedMenuHasTheFixedTabs() throws Exception {
		// The fixed menu has one tab per CONST.FIXED_MENU entry, labelled in array order, e.g. tab
		// 3 shows FIXED_MENU[3].
		MenuActivity menu = open(channel("9403"), CONST.FIXED_MENU.length);
		assertEquals(CONST.FIXED_MENU[3], tab(menu, 3));
		// the hot tab lists what its own request gives: the channel's two hot products, one row of two
		assertEquals("桂林米粉", ((tsou.bean.ProductBean) childList(menu, 3, 1).getItemAtPosition(0)).getTitle());
	}

	@Test
	public void moreThanThreeLogoTabsAreShown() throws Exception {
		ChannelBean channel = channel("9403");
		channel.setTypeid(TYPE_CONST.MENU_LOGO);
		// With the logo type there is a fourth tab, and it must get a non-zero height after
		// layout, so tabs past the third are not left without size.
		View last = ((RadioGroup) open(channel, CONST.FIXED_MENU.length).findViewById(R.id.radioGroupTab)).getChildAt(3);
		waitFor(() -> last.getHeight() > 0);
	}

	@Test
	public void aMenuThatCannotReachTheServerSaysSoAndAsksAgainOnResume() throws Exception {
		Intent intent = Skip.getSkipIntent(mHost, channel("10329"), "");
		// Pointing port_serve at an unreachable local port makes the first request fail and raises
		// the get_data_fail toast. After pointAtStub, a pause and resume of the same activity
		// alone must bring the three tabs, so the menu asks again on resume.
		NETWORK_CONST.port_serve = "http://127.0.0.1:1/";
		ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class, intent).setup();
		waitFor(() -> mHost.getString(R.string.get_data_fail).equals(ShadowToast.getTextOfLatestToast()));
		pointAtStub();
		controller.pause().resume();
		waitFor(() -> ((RadioGroup) controller.get().findViewById(R.id.radioGroupTab)).getChildCount() == 3);
	}

	@Test
	public void theMenuSearchNeedsAWord() throws Exception {
		// The flag is set before open, so the menu is created with search on. restore resets it
		// afterwards.
		CONST.HAS_MENU_SEARCH = true;
		MenuActivity menu = open(channel("10329"), 3);
		// An empty keyword answers with the search hint as a toast. With a word, the search opens
		// NewsListActivity, whose list must reach three rows.
		menu.findViewById(R.id.btnSearch).performClick();
		assertEquals(menu.getString(R.string.main_search_hint), ShadowToast.getTextOfLatestToast());
		((EditText) menu.findViewById(R.id.keyword)).setText("漓江");
		menu.findViewById(R.id.btnSearch).performClick();
		ListView found = (ListView) follow(menu, NewsListActivity.class).findViewById(R.id.list);
		waitFor(() -> rows(found) == 3);
	}

	@Test
	public void aLogoMenuShowsTheBannerAndTheMainHeaderItsWeather() throws Exception {
		// Both flags are set before the activity is built, so the menu is created with the banner
		// and the multi-line weather. restore resets them.
		CONST.HAS_MENU_ADVERTISEMENT = true;
		CONST.WEATHER_STYLE = CONST.WEATHER_STYLE_MULTI;
		ChannelBean channel = channel("10329");
		channel.setTypeid(TYPE_CONST.MENU_LOGO);
		// The HasMainHeader extra gives the logo menu the main header, whose city button and
		// weather line are read below.
		Intent intent = Skip.getSkipIntent(mHost, channel, "").putExtra("HasMainHeader", true);
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
		waitFor(() -> menu.findViewById(R.id.galleryAdv).getVisibility() == View.VISIBLE);
		// a finger on the banner keeps this menu's pager from taking the swipe
		assertSame(menu.findViewById(R.id.viewPager), ReflectionHelpers.getField(menu.findViewById(R.id.gallery), "mPager"));
		assertEquals("桂林山水甲天下", text(menu, R.id.advertisement_title));
		waitFor(() -> text(menu, R.id.TV_multi_weather).endsWith("武汉"));
		assertEquals("武汉市", text(menu, R.id.btn_city));
		waitFor(() -> ((RadioGroup) menu.findViewById(R.id.radioGroupTab)).getChildCount() == 3);
		assertEquals("", tab(menu, 0)); // logo tabs show their picture only
	}
}
