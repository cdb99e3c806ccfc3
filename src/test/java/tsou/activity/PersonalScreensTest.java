/*
 * Robolectric tests of the personal-centre screens, the address pick and the city home against the
 * stub server. logIn logs user 1 in before each test, and restore logs out after it. The list
 * helpers offset positions by the header count so that 0 is the first data row.
 * NewsAndDetailsTest.get reads the server's state to confirm what a screen sent.
 */
package tsou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tsou.activity.NewsAndDetailsTest.get;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.host.StubTest;
import tsou.lib.lj.R;

/** The personal centre's screens, the address pick and the city screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PersonalScreensTest extends StubTest {
	/**
	 * Captured per instance, before the city test clears the flag, and put back in restore.
	 */
	private final boolean mHasHomeAdvertisement = CONST.HAS_HOME_ADVERTISEMENT;

	@Before
	public void logIn() {
		User.LogIn("1", false);
	}

	@After
	public void restore() {
		CONST.HAS_HOME_ADVERTISEMENT = mHasHomeAdvertisement;
		User.LogOut();
	}

	/**
	 * Waits until the list holds at least one row beyond its headers and footers, then returns it.
	 */
	private static ListView loadedList(Activity activity) {
		final ListView list = (ListView) activity.findViewById(R.id.list);
		waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		return list;
	}

	/**
	 * Builds a fresh row view from the adapter rather than reading an on-screen child, so the list
	 * need not be laid out.
	 */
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

	@Test
	public void passwordChangesOnlyWithTheRightOldPassword() throws Exception {
		// A mismatched repeat is refused locally with the promptAgainPw toast. A wrong old
		// password gets old_password_error and the screen stays open, and the right one finishes
		// the screen.
		final Activity activity = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		setText(activity, R.id.old_password, "654321");
		setText(activity, R.id.new_password, "abc&123");
		setText(activity, R.id.register_pwAgain_edit, "abc&12");
		activity.findViewById(R.id.update_login).performClick();
		assertEquals(activity.getString(R.string.promptAgainPw), ShadowToast.getTextOfLatestToast());
		setText(activity, R.id.register_pwAgain_edit, "abc&123");
		activity.findViewById(R.id.update_login).performClick();
		waitFor(() -> activity.getString(R.string.old_password_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());

		setText(activity, R.id.old_password, "123456");
		activity.findViewById(R.id.update_login).performClick();
		waitFor(activity::isFinishing);
		// Reads the login answers directly: "0" is expected for 123456 and anything else for
		// abc&123, whose & is URL-encoded as %26.
		assertEquals("0", get("User_Login?name=test&pwd=123456"));
		assertFalse("0".equals(get("User_Login?name=test&pwd=abc%26123")));
	}

	@Test
	public void aNewAddressIsSavedForTheUser() throws Exception {
		Activity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		list.findViewById(R.id.btnNewAddress).performClick();
		// The new-address button starts AddressInfoActivity for a result, and that same intent
		// builds the screen below.
		Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(AddressInfoActivity.class.getName(), started.getComponent().getClassName());

		final Activity activity = Robolectric.buildActivity(AddressInfoActivity.class, started).setup().get();
		activity.findViewById(R.id.confirm).performClick();
		assertFalse(activity.isFinishing()); // no address: nothing sent
		setText(activity, R.id.realname, "王五");
		setText(activity, R.id.tel, "13900000000");
		setText(activity, R.id.address, "桂林市七星路 2 号");
		activity.findViewById(R.id.confirm).performClick();
		// With name, phone and address filled in, confirm finishes with RESULT_OK, and the
		// server's list for user 1 must contain the address.
		waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(get("Address_List?uid=1").contains("桂林市七星路 2 号"));
	}

	@Test
	public void aCityOpensItsHomeWhoseChannelsKeepTheArea() throws Exception {
		// The list is opened with CityType 1. Tapping row 0 opens CityHomeActivity with that row's
		// title and a non-empty Area.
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
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount()); // 14 channels, 8 a page
		// Measuring and laying out the pager at 480×800 makes it add its page views so grid0 can
		// be found. Tapping it must pass channel 0's title and the same Area on.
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

		// User 2, logged in with true, must see three shop products with 桂林米粉 first.
		User.LogIn("2", true);
		ListView shop = loadedList(Robolectric.buildActivity(ShopMyProductListActivity.class).setup().get());
		assertEquals(3, shop.getAdapter().getCount() - shop.getHeaderViewsCount() - shop.getFooterViewsCount());
		assertEquals("桂林米粉", rowText(shop, 0, R.id.title));
	}
}
