package tsou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sun.net.httpserver.HttpServer;

import java.net.URL;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tsou.activity.address.AddressInfoActivity;
import tsou.activity.address.AddressListActivity;
import tsou.activity.channel.CityListActivity;
import tsou.activity.personal.CollectionListActivity;
import tsou.activity.personal.CommentsListActivity;
import tsou.activity.personal.ShareListActivity;
import tsou.activity.shop.ShopMyProductListActivity;
import tsou.bean.TypeBean;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.constant.NETWORK_CONST;
import tsou.constant.TYPE_CONST;
import tsou.lib.lj.R;

/** The personal centre's screens, the address pick and the city screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PersonalScreensTest {
	private HttpServer mServer;
	private final boolean mHasHomeAdvertisement = CONST.HAS_HOME_ADVERTISEMENT;

	@Before
	public void setUp() {
		mServer = server.StubServer.start(0, Paths.get("stubs/data.json"));
		NETWORK_CONST.port_serve = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		}
		if (TYPE_CONST.CONFIG == null) {
			TYPE_CONST.CONFIG = new TypeBean[0];
		}
		User.init(RuntimeEnvironment.getApplication());
		User.LogIn("1", false);
	}

	@After
	public void tearDown() {
		CONST.HAS_HOME_ADVERTISEMENT = mHasHomeAdvertisement;
		mServer.stop(0);
	}

	private static void waitUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	private static ListView loadedList(Activity activity) throws Exception {
		final ListView list = (ListView) activity.findViewById(R.id.list);
		waitUntil(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		return list;
	}

	private static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list).findViewById(id))
				.getText().toString();
	}

	private static void tap(ListView list, int position) {
		list.performItemClick(null, list.getHeaderViewsCount() + position, 0);
	}

	private static void setText(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private String get(String request) throws Exception {
		return new String(new URL(NETWORK_CONST.port_serve + request).openStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void passwordChangesOnlyWithTheRightOldPassword() throws Exception {
		final Activity activity = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		setText(activity, R.id.old_password, "654321");
		setText(activity, R.id.new_password, "abc&123");
		setText(activity, R.id.register_pwAgain_edit, "abc&12");
		activity.findViewById(R.id.update_login).performClick();
		assertEquals(activity.getString(R.string.promptAgainPw), ShadowToast.getTextOfLatestToast());
		setText(activity, R.id.register_pwAgain_edit, "abc&123");
		activity.findViewById(R.id.update_login).performClick();
		waitUntil(() -> activity.getString(R.string.old_password_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());

		setText(activity, R.id.old_password, "123456");
		activity.findViewById(R.id.update_login).performClick();
		waitUntil(activity::isFinishing);
		assertEquals("0", get("User_Login?name=test&pwd=123456"));
		assertFalse("0".equals(get("User_Login?name=test&pwd=abc%26123")));
	}

	@Test
	public void aTappedAddressGoesBackToTheOrder() throws Exception {
		Activity activity = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		ListView list = loadedList(activity);
		assertEquals("张三", rowText(list, 0, R.id.name));
		tap(list, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("桂林市中山路1号", shadowOf(activity).getResultIntent().getStringExtra("Address"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aNewAddressIsSavedForTheUser() throws Exception {
		Activity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		list.findViewById(R.id.btnNewAddress).performClick();
		Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(AddressInfoActivity.class.getName(), started.getComponent().getClassName());

		final Activity activity = Robolectric.buildActivity(AddressInfoActivity.class, started).setup().get();
		activity.findViewById(R.id.confirm).performClick();
		assertFalse(activity.isFinishing()); // no address: nothing sent
		setText(activity, R.id.realname, "王五");
		setText(activity, R.id.tel, "13900000000");
		setText(activity, R.id.address, "桂林市七星路 2 号");
		activity.findViewById(R.id.confirm).performClick();
		waitUntil(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(get("Address_List?uid=1").contains("桂林市七星路 2 号"));
	}

	@Test
	public void aCityOpensItsHomeWhoseChannelsKeepTheArea() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityListActivity.class).putExtra("CityType", 1);
		Activity cities = Robolectric.buildActivity(CityListActivity.class, intent).setup().get();
		ListView list = loadedList(cities);
		String title = rowText(list, 0, R.id.title);
		tap(list, 0);
		Intent home = shadowOf(cities).getNextStartedActivity();
		assertEquals(CityHomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(title, home.getStringExtra("Title"));
		String area = home.getStringExtra("Area");
		assertFalse(area.isEmpty());

		CONST.HAS_HOME_ADVERTISEMENT = false; // the banner is TsouActivity's
		Activity activity = Robolectric.buildActivity(CityHomeActivity.class, home).setup().get();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
		waitUntil(() -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount()); // 12 channels, 8 a page
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 800);
		pager.findViewById(R.id.grid0).performClick();
		Intent channel = shadowOf(activity).getNextStartedActivity();
		assertEquals("新闻", channel.getStringExtra("Title"));
		assertEquals(area, channel.getStringExtra("Area"));
	}

	@Test
	public void myListsShowTheLoggedInUsersItems() throws Exception {
		ListView comments = loadedList(Robolectric.buildActivity(CommentsListActivity.class).setup().get());
		assertEquals("终于可以坐船了。", rowText(comments, 0, R.id.myComments_style_comments));
		assertEquals("漓江游船春季恢复运营", rowText(comments, 0, R.id.myComments_style_title));
		ListView collections = loadedList(Robolectric.buildActivity(CollectionListActivity.class).setup().get());
		assertEquals("漓江啤酒鱼", rowText(collections, 1, R.id.title));
		ListView shares = loadedList(Robolectric.buildActivity(ShareListActivity.class).setup().get());
		assertEquals("桂林米粉", rowText(shares, 0, R.id.title));
		assertEquals("推荐桂林米粉", rowText(shares, 0, R.id.content));

		User.LogIn("2", true);
		ListView shop = loadedList(Robolectric.buildActivity(ShopMyProductListActivity.class).setup().get());
		assertEquals(3, shop.getAdapter().getCount() - shop.getHeaderViewsCount() - shop.getFooterViewsCount());
		assertEquals("桂林米粉", rowText(shop, 0, R.id.title));
	}
}
