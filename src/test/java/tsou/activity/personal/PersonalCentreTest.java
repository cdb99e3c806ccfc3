/*
 * Covers the personal centre and the screens its rows open. The tests check where a personal
 * channel leads with and without a login, which rows show for each flag and user type, and logout
 * inside and outside the tab host. They also cover editing one's own info with a picked portrait,
 * another user's read-only info, company info with a map location and a new logo, and deleting a
 * collection. Before each test user 1 logs in as a non-company user, and restore resets the five
 * CONST flags kept in mFlags and logs out. get reads the server directly so that saves are checked
 * at their source, and pickPhoto answers the gallery request a screen started with a bitmap of a
 * single colour.
 */
package tsou.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tsou.activity.NewsAndDetailsTest.channel;
import static tsou.activity.NewsAndDetailsTest.follow;
import static tsou.activity.NewsAndDetailsTest.rows;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tsou.activity.MainActivity;
import tsou.activity.Skip;
import tsou.activity.TsouDetailsActivity;
import tsou.activity.UpdatePasswordActivity;
import tsou.activity.map.MapGetLocationActivity;
import tsou.activity.product.ProductCartListActivity;
import tsou.activity.product.ProductOrderListActivity;
import tsou.activity.product.ProductPublishActivity;
import tsou.activity.shop.ShopMyProductListActivity;
import tsou.bean.ChannelBean;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.constant.NETWORK_CONST;
import tsou.constant.TYPE_CONST;
import tsou.host.StubTest;
import tsou.lib.lj.R;

/** The personal centre and the screens of its rows against the stub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalCentreTest extends StubTest {
	/**
	 * Captured in this order at construction. restore writes them back by index, so the array and
	 * restore must keep the same order.
	 */
	private final boolean[] mFlags = { CONST.HAS_SHOP, CONST.ENABLE_PRODUCT_PAY, CONST.HAS_PERSONAL_SHARE,
			CONST.HAS_PERSONAL_PRODUCT_COMMENT, CONST.HAS_PERSONAL_FORUM };

	@Before
	public void logIn() {
		User.LogIn("1", false);
	}

	@After
	public void restore() {
		CONST.HAS_SHOP = mFlags[0];
		CONST.ENABLE_PRODUCT_PAY = mFlags[1];
		CONST.HAS_PERSONAL_SHARE = mFlags[2];
		CONST.HAS_PERSONAL_PRODUCT_COMMENT = mFlags[3];
		CONST.HAS_PERSONAL_FORUM = mFlags[4];
		User.LogOut();
	}

	private static String get(String request) throws Exception {
		// The URL is built from the current port_serve, so it asks the same server the screens
		// use, and the whole body is decoded as UTF-8 for contains checks.
		return new String(new URL(NETWORK_CONST.port_serve + request).openStream().readAllBytes(), "UTF-8");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Bitmap shown(Activity activity) {
		ImageView image = (ImageView) activity.findViewById(R.id.image_head);
		// Gives null while the portrait holds no BitmapDrawable, so a wait can test for a loaded
		// picture.
		return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
	}

	/** Plays the gallery: the photo pick the screen started answers with a picture. */
	private static Bitmap pickPhoto(Activity activity, int color) {
		// Takes the latest activity started for result, which must be a GET_CONTENT pick. It
		// answers with a 6×6 bitmap filled with the colour under "data" and returns that same
		// bitmap so the caller can compare it with what the screen shows.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Bitmap photo = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		return photo;
	}

	@Test
	public void personalIsOpenedAfterLoginUnlessItIsAMainTab() {
		// A custom channel with the personal type id. Skip sends a logged-in user straight to the
		// centre, and after logout sends them to LoginOrRegister with the MainTabPersonal sign.
		ChannelBean custom = new ChannelBean();
		custom.setType(TYPE_CONST.CUSTOM);
		custom.setTypeid(TYPE_CONST.CUSTOM_PERSONAL);
		Intent intent = Skip.getSkipIntent(RuntimeEnvironment.getApplication(), custom, "");
		assertEquals(MainPersonalCenterActivity.class.getName(), intent.getComponent().getClassName());
		User.LogOut();
		intent = Skip.getSkipIntent(RuntimeEnvironment.getApplication(), custom, "");
		assertEquals(LoginOrRegister.class.getName(), intent.getComponent().getClassName());
		assertEquals("MainTabPersonal", intent.getStringExtra("Sign"));
	}

	@Test
	public void eachRowOpensItsScreenAndRowsFollowFlagsAndUserType() {
		// With the default flags and the non-company user 1, the companyInfo and shopCart rows
		// stay hidden.
		Activity local = Robolectric.buildActivity(MainPersonalCenterActivity.class).setup().get();
		assertEquals(View.GONE, local.findViewById(R.id.companyInfo).getVisibility());
		assertEquals(View.GONE, local.findViewById(R.id.shopCart).getVisibility());

		// All five flags on and company user 2 logged in make every listed row visible. The map
		// pairs each row id with the screen its click must start, in insertion order.
		CONST.HAS_SHOP = CONST.ENABLE_PRODUCT_PAY = CONST.HAS_PERSONAL_SHARE = true;
		CONST.HAS_PERSONAL_PRODUCT_COMMENT = CONST.HAS_PERSONAL_FORUM = true;
		User.LogIn("2", true);
		Activity activity = Robolectric.buildActivity(MainPersonalCenterActivity.class).setup().get();
		Map<Integer, Class<?>> rows = new LinkedHashMap<>();
		rows.put(R.id.my_material, MyInfoActivity.class);
		rows.put(R.id.companyInfo, CompanyInfoActivity.class);
		rows.put(R.id.openShop, ProductPublishActivity.class);
		rows.put(R.id.myShop, ShopMyProductListActivity.class);
		rows.put(R.id.shopCart, ProductCartListActivity.class);
		rows.put(R.id.shopOrder, ProductOrderListActivity.class);
		rows.put(R.id.productCart, ProductCartListActivity.class);
		rows.put(R.id.productOrder, ProductOrderListActivity.class);
		rows.put(R.id.my_message_comment, CommentsListActivity.class);
		rows.put(R.id.my_goods_comment, CommentsListActivity.class);
		rows.put(R.id.my_forum_comment, CommentsListActivity.class);
		rows.put(R.id.my_share, ShareListActivity.class);
		rows.put(R.id.my_collect, CollectionListActivity.class);
		rows.put(R.id.change_password, UpdatePasswordActivity.class);
		// getNextStartedActivity takes the intent off Robolectric's queue, so each check sees only
		// what its own click started, e.g. shopCart and productCart both lead to
		// ProductCartListActivity.
		for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
			View view = activity.findViewById(row.getKey());
			assertEquals(View.VISIBLE, view.getVisibility());
			view.performClick();
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(row.getValue().getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void logoutOutsideTheTabHostGoesToLogin() {
		Activity activity = Robolectric.buildActivity(MainPersonalCenterActivity.class).setup().get();
		// Outside the tab host, a logout clears the user, starts LoginOrRegister with the
		// MainTabPersonal sign and finishes the centre.
		activity.findViewById(R.id.my_logout).performClick();
		assertFalse(User.isUserLogined());
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginOrRegister.class.getName(), login.getComponent().getClassName());
		assertEquals("MainTabPersonal", login.getStringExtra("Sign"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void thePersonalTabShowsTheLoginThenTheCentreOfTheUsersTypeAfterAnyLoginAndNoneAfterLogout() {
		// Starting logged out, the personal tab holds LoginOrRegister, and logging in as shop
		// replaces it with the centre on the same tab.
		User.LogOut();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		try {
			MainActivity main = controller.get();
			int personal = MainActivity.getTabIndex("MainTabPersonal");
			main.getTabHost().setCurrentTab(personal);
			final LoginOrRegister login = (LoginOrRegister) main.getCurrentActivity();
			((EditText) login.findViewById(R.id.load_userName_edit)).setText("shop");
			((EditText) login.findViewById(R.id.load_userPw_edit)).setText("123456");
			login.findViewById(R.id.login).performClick();
			waitFor(() -> main.getCurrentActivity() instanceof MainPersonalCenterActivity);
			assertEquals(personal, main.getTabHost().getCurrentTab());
			Activity centre = main.getCurrentActivity();
			// shop is a company user, so the centre shows the companyInfo row.
			assertEquals(View.VISIBLE, centre.findViewById(R.id.companyInfo).getVisibility());

			// A logout inside the tab host switches to tab 1 instead of a login screen.
			centre.findViewById(R.id.my_logout).performClick();
			assertFalse(User.isUserLogined());
			assertEquals(1, main.getTabHost().getCurrentTab()); // 设置, whose share row shows
			assertEquals(View.VISIBLE, main.getCurrentActivity().findViewById(R.id.personal_share_layout).getVisibility());
			controller.pause(); // a local user logs in on a screen outside the tab host
			LoginOrRegister elsewhere = Robolectric.buildActivity(LoginOrRegister.class).setup().get();
			((EditText) elsewhere.findViewById(R.id.load_userName_edit)).setText("test");
			((EditText) elsewhere.findViewById(R.id.load_userPw_edit)).setText("123456");
			elsewhere.findViewById(R.id.login).performClick();
			// The login answers in the background, so the test waits for the screen to finish
			// before resuming the main screen.
			waitFor(elsewhere::isFinishing);
			controller.resume();
			main.getTabHost().setCurrentTab(personal); // the centre is made anew, with no 企业资料
			assertEquals(View.GONE, main.getCurrentActivity().findViewById(R.id.companyInfo).getVisibility());
			// A logout followed by a new visit to the personal tab shows the login screen again,
			// so no centre outlives a logout.
			main.getCurrentActivity().findViewById(R.id.my_logout).performClick();
			main.getTabHost().setCurrentTab(personal);
			assertTrue(main.getCurrentActivity() instanceof LoginOrRegister);
		} finally {
			controller.destroy(); // the tab host the main screen keeps
		}
	}

	@Test
	public void myInfoSavedInEditModeReadsBackWithThePickedPortrait() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class).putExtra("Id", "1");
		final MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class, intent).setup().get();
		// The test continues only once both the name and a portrait bitmap are shown.
		waitFor(() -> "张三".equals(text(activity, R.id.userName_e)) && shown(activity) != null);
		// The screen opens read-only: fields are disabled and a tap on the portrait starts no
		// pick.
		assertFalse(activity.findViewById(R.id.qq_e).isEnabled());
		activity.findViewById(R.id.image_head).performClick(); // no pick outside edit mode
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		// The header button enters edit mode and relabels itself user_save. A second press saves.
		activity.findViewById(R.id.header_btn_extra).performClick();
		assertEquals(activity.getString(R.string.user_save), text(activity, R.id.header_btn_extra));
		((EditText) activity.findViewById(R.id.userName_e)).setText("王 五&六");
		((EditText) activity.findViewById(R.id.qq_e)).setText("778899");
		activity.findViewById(R.id.woman).performClick();
		activity.findViewById(R.id.image_head).performClick();
		Bitmap photo = pickPhoto(activity, Color.GREEN);
		assertEquals(photo, shown(activity));
		activity.findViewById(R.id.header_btn_extra).performClick();
		// The save is over when the fields are disabled again and the portrait is no longer the
		// picked bitmap object.
		waitFor(() -> shown(activity) != photo && !activity.findViewById(R.id.qq_e).isEnabled());

		Intent again = new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class).putExtra("Id", "1");
		final MyInfoActivity reopened = Robolectric.buildActivity(MyInfoActivity.class, again).setup().get();
		waitFor(() -> "778899".equals(text(reopened, R.id.qq_e)) && shown(reopened) != null);
		// The space and the ampersand in the name come back unchanged from the server.
		assertEquals("王 五&六", text(reopened, R.id.userName_e));
		assertTrue(((RadioButton) reopened.findViewById(R.id.woman)).isChecked());
		// Width 6 and a green pixel at (3,3) show that the picked 6×6 picture is the one stored
		// and read back.
		assertEquals(6, shown(reopened).getWidth());
		assertEquals(Color.GREEN, shown(reopened).getPixel(3, 3));
	}

	@Test
	public void aStarRowOpensThatUsersReadOnlyInfoAndFromItTheirShop() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Skip.skipActivity(host, channel("9432"));
		Activity stars = follow(host, FamousPersonActivity.class);
		ListView list = (ListView) stars.findViewById(R.id.list);
		waitFor(() -> rows(list) == 1); // the company user
		// Position equal to the header count is the first data row.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Activity activity = follow(stars, MyInfoActivity.class);
		// Opened for another user, the screen is titled as that person's profile. Its header
		// button leads to their shop with Id 2, the listed company user.
		assertEquals("名人资料", text(activity, R.id.header_title));
		activity.findViewById(R.id.header_btn_extra).performClick();
		Intent shop = shadowOf(activity).getNextStartedActivity();
		assertEquals("tsou.activity.shop.ShopProductListActivity", shop.getComponent().getClassName());
		assertEquals("2", shop.getStringExtra("Id"));
	}

	@Test
	public void companyInfoTakesTheLocationOfTheMapScreenAndTheLogo() throws Exception {
		// No Id is passed, so the screen shows the logged-in user, and company user 2 replaces the
		// @Before login.
		User.LogIn("2", true);
		final CompanyInfoActivity activity = Robolectric.buildActivity(CompanyInfoActivity.class).setup().get();
		waitFor(() -> "桂林米粉店".equals(text(activity, R.id.userName_e)));
		activity.findViewById(R.id.header_btn_extra).performClick();
		// The position button starts MapGetLocationActivity for result, and its intent is used to
		// build the map screen by hand.
		activity.findViewById(R.id.position_btn).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		Activity map = Robolectric.buildActivity(MapGetLocationActivity.class, pick).setup().get();
		((EditText) map.findViewById(R.id.latitude_txt)).setText("北纬");
		// A latitude that is not a number keeps the map screen open. With numbers it finishes, and
		// its result code and intent are then handed back to the company screen as the answer to
		// the same request.
		map.findViewById(R.id.header_btn_extra).performClick();
		assertFalse(map.isFinishing()); // not a number: nothing returned
		((EditText) map.findViewById(R.id.latitude_txt)).setText("25.3");
		((EditText) map.findViewById(R.id.longitude_txt)).setText("110.25");
		map.findViewById(R.id.header_btn_extra).performClick();
		assertTrue(map.isFinishing());
		shadowOf(activity).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertEquals("25.3", text(activity, R.id.latitude_txt));

		((EditText) activity.findViewById(R.id.description)).setText("百年老店");
		activity.findViewById(R.id.uploading).performClick();
		pickPhoto(activity, Color.BLUE);
		activity.findViewById(R.id.header_btn_extra).performClick();
		waitFor(() -> !activity.findViewById(R.id.phone_e).isEnabled());
		// Read after the disabled phone field shows the save ended: the location and description
		// must be stored and the earlier logo name gone.
		String user = get("User_Json?id=2");
		assertTrue(user, user.contains("\"maplat\":\"25.3\"") && user.contains("\"maplng\":\"110.25\"")
				&& user.contains("\"des\":\"百年老店\""));
		assertFalse(user.contains("company2.png")); // the new logo replaced it
	}

	@Test
	public void aLongPressedCollectionIsDeletedAfterConfirmingAndATapOpensIt() throws Exception {
		Activity activity = Robolectric.buildActivity(CollectionListActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		// getCount includes header and footer rows, so they are subtracted, e.g. one header and
		// one footer with 2 items give a count of 4.
		final int extra = list.getHeaderViewsCount() + list.getFooterViewsCount();
		waitFor(() -> list.getCount() - extra == 2);
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(TsouDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("news", details.getStringExtra("Type"));
		assertEquals("1", details.getStringExtra("Id"));

		// The long-press listener is called directly. Pressing the neutral button leaves the
		// collection on the server, which the server check confirms before the positive button
		// deletes it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertTrue(get("Fav_List?id=1").contains("\"pid\":\"1\""));
		list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The deletion is confirmed three ways: one row fewer, the success toast and the item gone
		// from the server's list.
		waitFor(() -> list.getCount() - extra == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(get("Fav_List?id=1").contains("\"pid\":\"1\""));
	}
}
