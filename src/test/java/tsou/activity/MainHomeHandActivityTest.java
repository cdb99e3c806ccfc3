/*
 * Robolectric tests of the home screen. For each channel style they start MainHomeHandActivity,
 * wait until the stub's fourteen channels fill that style's views, then tap cells, rows, banners,
 * the search and the header buttons and check the started intent's class and extras. start sets
 * the static CONST.HOME_CHANNEL_STYLE before building the activity. Unless the server address ends
 * in port 1, it also waits for the served channel JSON to reach the activity's mStrChannel field.
 * Tests switch static CONST flags before start, and restoreFlags resets them after every test so
 * the next test starts from the same layout.
 */
package tsou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import tsou.activity.adapter.ChannelThreePerItemAdapter;
import tsou.activity.channel.MenuActivity;
import tsou.activity.news.NewsListActivity;
import tsou.activity.personal.LoginOrRegister;
import tsou.activity.product.ProductCartListActivity;
import tsou.bean.ChannelBean;
import tsou.constant.ACTIVITY_CONST;
import tsou.constant.CONST;
import tsou.constant.NETWORK_CONST;
import tsou.constant.TYPE_CONST;
import tsou.host.StubTest;
import tsou.protocol.Protocol;
import tsou.lib.lj.R;
import tsou.utils.Gps;

@RunWith(RobolectricTestRunner.class)
public class MainHomeHandActivityTest extends StubTest {
	// the stub's 14 top channels: 0 新闻 ... 9 展会, 10 供需, 11 个人中心, 12 商品, 13 名人
	private MainHomeHandActivity mHome;

	/**
	 * Resets each static flag these tests change to fixed values, because CONST outlives the
	 * activity and would carry one test's layout into the next. Gps.sCity is emptied for the same
	 * reason.
	 */
	@After
	public void restoreFlags() {
		CONST.HOME_CHANNEL_STYLE = CONST.HOME_CHANNEL_STYLE_GRID_HORIZONTAL;
		CONST.WEATHER_STYLE = CONST.WEATHER_STYLE_ONE_FIXED;
		CONST.HEADER_MORE_CONTENT = CONST.HEADER_MORE_CONTENT_WEATHER;
		Gps.sCity = "";
		CONST.HAS_HOME_SUB_TABHOST = false;
		CONST.HAS_HOME_COMPANY_PROMOTION = false;
		CONST.HAS_HOME_COMPANY_RECOMMEND = false;
		CONST.HAS_HOME_BTNS = false;
		CONST.HEADER_BTN_LEFT = CONST.HEADER_BTN_RIGHT = CONST.BTN_FUNC_NULL;
		CONST.HAS_HOME_PROMOTION = false;
		CONST.HAS_HOME_SEARCH = false;
	}

	/**
	 * The style is set before buildActivity, so the activity is created under it. setup() creates,
	 * starts and resumes the activity, and the result is kept in mHome, which view() searches.
	 */
	private MainHomeHandActivity start(int style) {
		CONST.HOME_CHANNEL_STYLE = style;
		mHome = Robolectric.buildActivity(MainHomeHandActivity.class).setup().get();
		// Skipped when the address ends in ":1/".
		// aSecondStartShowsTheCachedChannelsWithoutTheServer uses that address so only cached
		// channels are used, and nothing is fetched or awaited.
		if (!NETWORK_CONST.port_serve.endsWith(":1/")) {
			// the server's channels are laid out before a test changes the style they are laid out by
			String served;
			try {
				// Fetches the same list the activity fetches and waits until the activity has
				// stored exactly that text. It then lets pending tasks finish, so later checks see
				// the served channels rather than an earlier cached copy.
				served = Protocol.getInstance(mHome).getJsonData("Channel_List?cid=" + CONST.CID);
				waitFor(() -> served.equals(ReflectionHelpers.getField(mHome, "mStrChannel")));
				waitForTasks();
			} catch (Exception e) {
				// start declares no checked exception, so any fetch failure fails the test as an
				// AssertionError.
				throw new AssertionError(e);
			}
		}
		return mHome;
	}

	private View view(int id) {
		return mHome.findViewById(id);
	}

	private static String title(View cell) {
		return ((TextView) cell.findViewById(R.id.title)).getText().toString();
	}

	/** The title of the promotion gallery's selected item, "" until it has one. */
	private static String promoted(View promotion) {
		View selected = ((AdapterView<?>) promotion.findViewById(R.id.gallery)).getSelectedView();
		return selected == null || selected.findViewById(R.id.title) == null ? "" : title(selected);
	}

	/**
	 * Overload for adapter items: positions in lists and galleries return ChannelBean objects
	 * rather than views, so the title comes from the bean.
	 */
	private static String title(Object channel) {
		return ((ChannelBean) channel).getTitle();
	}

	/**
	 * Checks both the page count and the first cell's title. A pager that has an adapter but not
	 * yet channel 0 in grid0 does not count.
	 */
	private boolean pagerHasBothPages() {
		ViewPager pager = (ViewPager) view(R.id.viewPager);
		return pager.getAdapter() != null && pager.getAdapter().getCount() == 2
				&& "新闻".equals(title(pager.getChildAt(0).findViewById(R.id.grid0)));
	}

	@Test
	public void eachStyleLaysTheChannelsIntoItsViews() {
		// Runs styles 0 to 8 in one test, each with a fresh activity from start. The switch picks
		// the condition that proves that style placed the channels, and style 8 falls to default.
		for (int style = 0; style <= 8; style++) {
			start(style);
			BooleanSupplier placed;
			switch (style) {
			case 0:
				placed = this::pagerHasBothPages;
				break;
			case 1:
				placed = () -> {
					ListView list = (ListView) view(R.id.list);
					// Fifteen items for fourteen channels, with channel 11 at position 12, so the
					// list carries one item ahead of the channels.
					return list.getCount() == 15 && title(list.getItemAtPosition(12)).equals("个人中心");
				};
				break;
			case 2:
				// Channels 0 to 9 fill grid0 to grid9, so grid9 shows 展会. The gallery shows
				// channel 11 at position 1, so it starts at channel 10.
				placed = () -> title(view(R.id.grid9)).equals("展会")
						&& title(((AdapterView<?>) view(R.id.channelGallery)).getItemAtPosition(1)).equals("个人中心");
				break;
			case 3:
				placed = () -> ((AdapterView<?>) view(R.id.list)).getCount() == 14;
				break;
			case 4:
				placed = () -> {
					ListView list = (ListView) view(R.id.list);
					// With two list headers the ten-cell grid is child 1. Rows start at position
					// 2, so position 3 is the second row, channel 11.
					View grid = ((HeaderViewListAdapter) list.getAdapter()).getHeadersCount() == 2
							? list.getChildAt(1) : null;
					return grid != null && title(grid.findViewById(R.id.grid9)).equals("展会")
							&& title(list.getItemAtPosition(3)).equals("个人中心");
				};
				break;
			case 5:
				placed = () -> {
					ViewGroup circle = (ViewGroup) view(R.id.list);
					// The channel bean for these checks is read from child 25's tag, not from a
					// title view.
					return circle.getChildCount() == 28 && title(circle.getChildAt(25).getTag()).equals("个人中心");
				};
				break;
			case 6:
				placed = () -> title(view(R.id.grid9)).equals("展会");
				break;
			case 7:
				placed = () -> title(view(R.id.grid9)).equals("展会") && ((ViewGroup) view(R.id.list)).getChildCount() == 24;
				break;
			default:
				placed = () -> ((ViewGroup) view(R.id.grid)).getChildCount() == 14
						&& title(((ViewGroup) view(R.id.grid)).getChildAt(11)).equals("个人中心");
			}
			waitFor(placed);
			if (style == 7) {
				// laid out again, as when the server's list follows the cached one: each channel once
				ReflectionHelpers.callInstanceMethod(mHome, "handleChannelData");
				assertEquals(24, ((ViewGroup) view(R.id.list)).getChildCount());
			}
		}
	}

	@Test
	public void theServersChannelsFillTheSharedListOnTheMainThread() {
		List<ChannelBean> shared = MainHomeHandActivity.sChannelBeanList;
		boolean[] offMain = new boolean[1];
		// The static list is swapped for one whose clear() records whether it ran off the main
		// looper. |= keeps a true from any call, and finally puts the shared list back for later
		// tests.
		MainHomeHandActivity.sChannelBeanList = new ArrayList<ChannelBean>() {
			@Override
			public void clear() {
				offMain[0] |= Looper.myLooper() != Looper.getMainLooper();
				super.clear();
			}
		};
		try {
			start(0);
			waitFor(this::pagerHasBothPages);
			assertFalse(offMain[0]);
		} finally {
			MainHomeHandActivity.sChannelBeanList = shared;
		}
	}

	@Test
	public void styleEightPlacesEveryChannelAndATapInsideItsPolygonOpensIt() {
		int width = ACTIVITY_CONST.SCREEN_WIDTH;
		// The narrow width is in force only while start runs, and it is restored even if start
		// throws.
		ACTIVITY_CONST.SCREEN_WIDTH = 320;
		try {
			start(8);
		} finally {
			ACTIVITY_CONST.SCREEN_WIDTH = width;
		}
		ViewGroup grid = (ViewGroup) view(R.id.grid);
		waitFor(() -> grid.getChildCount() == 14);
		// POLYGON is a private field of the grid, read by reflection and indexed in the same order
		// as the grid's children.
		PointF[][] polygons = ReflectionHelpers.getField(grid, "POLYGON");
		for (int i = 0; i < grid.getChildCount(); i++) {
			float x = 0, y = 0;
			// The tap point is the mean of the polygon's vertices. For example, the square (0,0),
			// (10,0), (10,10), (0,10) gives (5,5), which lies inside any convex polygon.
			for (PointF point : polygons[i]) {
				x += point.x / polygons[i].length;
				y += point.y / polygons[i].length;
			}
			long now = SystemClock.uptimeMillis();
			// A down event and an up event 50 ms later at the same point make one tap on the grid.
			grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
			Intent intent = shadowOf(mHome).getNextStartedActivity();
			String title = title(grid.getChildAt(i));
			// Each cell's intent must carry the cell's title as its Title extra, except 个人中心,
			// whose intent carries none, so null is expected. The title is also the failure
			// message.
			assertEquals(title, title.equals("个人中心") ? null : title, intent.getStringExtra("Title"));
		}
	}

	@Test
	public void aTapOpensTheChannelThroughSkip() {
		start(0);
		waitFor(this::pagerHasBothPages);
		((ViewPager) view(R.id.viewPager)).getChildAt(0).findViewById(R.id.grid0).performClick();
		Intent intent = shadowOf(mHome).getNextStartedActivity();
		assertEquals(NewsListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("9400", intent.getStringExtra("Id"));
	}

	@Test
	public void aListRowBelowTheHeadersOpensItsOwnChannel() {
		// style 4: banner and ten-cell grid are list headers, the rows hold channels 10 to 13
		start(4);
		ListView list = (ListView) view(R.id.list);
		// Six items are two headers and four rows, so position 2 is the first row, channel 10.
		waitFor(() -> list.getCount() == 6);
		list.performItemClick(null, 2, 0);
		Intent intent = shadowOf(mHome).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("9413", intent.getStringExtra("Id"));
	}

	@Test
	public void threeChannelsARowHideTheLastRowsEmptyCellsAndACellOpensItsChannel() {
		// HOME_CHANNEL_LIST_STYLE_3CHANNEL_PER_ITEM
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ChannelThreePerItemAdapter adapter = new ChannelThreePerItemAdapter(activity);
		// Seven beans make ceil(7 / 3) = 3 rows. Row 2 holds only the seventh bean, chid 7, so its
		// grid1 is hidden with INVISIBLE, which keeps the row's layout.
		adapter.setData(new Gson().fromJson("[{\"chid\":\"1\"},{},{},{},{},{},{\"chid\":\"7\",\"type\":\"news\"}]",
				new TypeToken<List<ChannelBean>>() {}.getType()));
		assertEquals(3, adapter.getCount());
		View row = adapter.getView(2, null, new ListView(activity));
		assertEquals(View.INVISIBLE, row.findViewById(R.id.grid1).getVisibility());
		row.findViewById(R.id.grid0).performClick();
		assertEquals("7", shadowOf(activity).getNextStartedActivity().getStringExtra("Id"));
	}

	@Test
	public void aSecondStartShowsTheCachedChannelsWithoutTheServer() {
		start(0);
		waitFor(this::pagerHasBothPages);
		// Finishing the activity and emptying the shared static list leave only what the first
		// start cached. With the port-1 address no served list can arrive, and start skips its
		// server wait.
		mHome.finish();
		MainHomeHandActivity.sChannelBeanList.clear();
		NETWORK_CONST.port_serve = "http://127.0.0.1:1/";
		start(0);
		waitFor(this::pagerHasBothPages);
	}

	@Test
	public void bannerTitleFollowsTheSelectionAndATapOpensTheAdPage() {
		start(0);
		TextView title = (TextView) view(R.id.advertisement_title);
		// The banner starts on 桂林山水甲天下. Moving the selection on by one must switch the title to
		// 阳朔西街美食节.
		waitFor(() -> "桂林山水甲天下".equals(title.getText().toString()));
		AdapterView<?> banner = (AdapterView<?>) view(R.id.gallery);
		int next = banner.getSelectedItemPosition() + 1;
		banner.setSelection(next);
		waitFor(() -> "阳朔西街美食节".equals(title.getText().toString()));
		// Tapping the selected advert opens TsouWebActivity with that advert's title and a Url
		// built on port_serve.
		banner.performItemClick(banner.getSelectedView(), next, 0);
		Intent intent = shadowOf(mHome).getNextStartedActivity();
		assertEquals(TsouWebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("阳朔西街美食节", intent.getStringExtra("Title"));
		assertEquals(NETWORK_CONST.port_serve + "Adv_Page?id=2", intent.getStringExtra("Url"));
	}

	@Test
	public void theHomeSearchNeedsAWordThenOpensItsResults() {
		CONST.HAS_HOME_SEARCH = true;
		View search = start(0).findViewById(R.id.search);
		// With an empty keyword the button only toasts the search hint.
		search.findViewById(R.id.btnSearch).performClick();
		assertEquals(mHome.getString(R.string.main_search_hint), ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.keyword)).setText("漓江");
		search.findViewById(R.id.btnSearch).performClick();
		Intent intent = shadowOf(mHome).getNextStartedActivity();
		assertEquals(NewsListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("漓江", intent.getStringExtra("SearchWord"));
	}

	@Test
	public void headerShowsTheWeatherOfTheFixedCity() {
		start(0);
		TextView weather = (TextView) view(R.id.TV_weather);
		// The fixed city's weather is written as the temperature range, a newline, then the city,
		// and the weather icon must be set.
		waitFor(() -> "22℃~30℃\n桂林".equals(weather.getText().toString()));
		assertNotNull(((ImageView) view(R.id.IV_weather)).getDrawable());
	}

	@Test
	public void theWeatherFollowsTheGpsCityOrThePickedCityAndMoreOpensAChannel() {
		CONST.WEATHER_STYLE = CONST.WEATHER_STYLE_ONE_GPS;
		start(0);
		// In the GPS style the city comes from Gps.sCity, set before the ACTION_GPS broadcast,
		// after which the header must show that city's weather.
		Gps.sCity = "武汉";
		mHome.sendBroadcast(new Intent(Gps.ACTION_GPS));
		waitFor(() -> "18℃~26℃\n武汉".equals(((TextView) view(R.id.TV_weather)).getText().toString()));

		CONST.WEATHER_STYLE = CONST.WEATHER_STYLE_MULTI;
		// Each start builds a new activity under the style set just before it. In the multi style
		// the city button opens a popup whose item 0 is 南宁, which then also labels the button.
		start(0);
		view(R.id.btn_city).performClick();
		headerPopupList().performItemClick(null, 0, 0);
		waitFor(() -> "24℃~32℃\n南宁".equals(((TextView) view(R.id.TV_multi_weather)).getText().toString()));
		assertEquals("南宁", ((Button) view(R.id.btn_city)).getText().toString());

		CONST.WEATHER_STYLE = CONST.WEATHER_STYLE_ONE_FIXED;
		// With the more-content flag set to channel, the same popup lists channels, and item 1
		// opens a NewsListActivity that must show two rows.
		CONST.HEADER_MORE_CONTENT = CONST.HEADER_MORE_CONTENT_CHANNEL;
		start(0);
		headerPopupList().performItemClick(null, 1, 0);
		final ListView news = (ListView) NewsAndDetailsTest.follow(mHome, NewsListActivity.class).findViewById(R.id.list);
		waitFor(() -> NewsAndDetailsTest.rows(news) == 2);
	}

	@Test
	public void insideTheTabHostTheHomeButtonsOpenTheirScreens() {
		CONST.HAS_HOME_BTNS = true;
		// Here the home screen runs as the tab host's current activity. After the home button and
		// a Skip to the cart each start their screen, the host must still be on tab 0. destroy
		// runs in finally so the host is torn down even on failure.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		try {
			mHome = (MainHomeHandActivity) controller.get().getCurrentActivity();
			view(R.id.homeBtn1).performClick();
			assertEquals(LoginOrRegister.class.getName(), shadowOf(mHome).getNextStartedActivity().getComponent().getClassName());
			Skip.skipActivity(mHome, TYPE_CONST.CUSTOM, TYPE_CONST.CUSTOM_CART);
			assertEquals(ProductCartListActivity.class.getName(), shadowOf(mHome).getNextStartedActivity().getComponent().getClassName());
			assertEquals(0, controller.get().getTabHost().getCurrentTab());
		} finally {
			controller.destroy();
		}
	}

	private ListView headerPopupList() {
		// The popup is reached through the private field mPwHeaderCity, which must already be set
		// when this is called.
		PopupWindow popup = ReflectionHelpers.getField(mHome, "mPwHeaderCity");
		return (ListView) popup.getContentView().findViewById(R.id.list);
	}

	@Test
	public void flaggedBlocksShowTheirDataAndButtonsOpenTheirScreens() throws Exception {
		// Style 3 with every home block and both header buttons turned on. restoreFlags turns them
		// off again.
		CONST.HAS_HOME_SUB_TABHOST = true;
		CONST.HAS_HOME_COMPANY_PROMOTION = true;
		CONST.HAS_HOME_COMPANY_RECOMMEND = true;
		CONST.HAS_HOME_BTNS = true;
		CONST.HAS_HOME_PROMOTION = true;
		CONST.HEADER_BTN_LEFT = CONST.BTN_FUNC_SETTINGS;
		CONST.HEADER_BTN_RIGHT = CONST.BTN_FUNC_MAP;
		start(3);
		View promotion = view(R.id.galleryPromotion);
		// Waits for all three blocks at once: both content containers hold one child, and the
		// promotion gallery has a selection with a title.
		waitFor(() -> ((ViewGroup) view(R.id.content2)).getChildCount() == 1
				&& ((ViewGroup) view(R.id.content)).getChildCount() == 1
				&& promoted(promotion).length() > 0);
		// the channel grid keeps rows on screen, and the blocks below scroll to the home buttons
		assertTrue(((ViewGroup) view(R.id.list)).getChildCount() >= 4);
		// homeBtns sits two levels below the ScrollView. Scrolling by the first child's full
		// height is clamped to the bottom, where homeBtns must be visible.
		ScrollView blocks = (ScrollView) view(R.id.homeBtns).getParent().getParent();
		blocks.scrollTo(0, blocks.getChildAt(0).getHeight());
		assertTrue(view(R.id.homeBtns).getLocalVisibleRect(new Rect()));
		AdapterView<?> gallery = (AdapterView<?>) promotion.findViewById(R.id.gallery);
		gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
		// Either promotion may be selected. 灵川红薯 must open Id 115, and any other must open 116.
		assertEquals(promoted(promotion).equals("灵川红薯") ? "115" : "116", shadowOf(mHome).getNextStartedActivity().getStringExtra("Id"));
		assertEquals("漓江游船春季恢复运营", title(view(R.id.content0)));
		assertEquals("桂林米粉", title(view(R.id.content1)));
		assertEquals("漓江晨雾", title(view(R.id.content2)));
		View companies = view(R.id.companyPromotion);
		assertEquals("漓江旅行社", title(companies.findViewById(R.id.grid0)));
		assertEquals("桂林米粉店", title(companies.findViewById(R.id.grid1)));
		assertEquals("桂林三花酒厂", title(view(R.id.content)));
		view(R.id.homeBtn3).performClick();
		assertEquals(LoginOrRegister.class.getName(), shadowOf(mHome).getNextStartedActivity().getComponent().getClassName());
		// The header buttons take their labels from BTN_FUNC_SETTINGS and BTN_FUNC_MAP, and the
		// left one opens MainSettingActivity.
		assertEquals("设置", ((TextView) view(R.id.leftBtn)).getText().toString());
		assertEquals("选择位置", ((TextView) view(R.id.rightBtn)).getText().toString());
		view(R.id.leftBtn).performClick();
		assertEquals(MainSettingActivity.class.getName(), shadowOf(mHome).getNextStartedActivity().getComponent().getClassName());
	}
}
