/*
 * Tests of the cart total, ordering from the cart, paying for and confirming orders, and
 * publishing a product, each run through real activities against the stub server. Each test starts
 * from a freshly restarted stub with user "1" logged in, so orders, payments and deletions made by
 * one test never reach the next. Where one screen starts another for a result, the test builds the
 * second activity from the recorded intent and hands its result back with receiveResult. It then
 * waits for the first screen to reload from the stub.
 */
package tsou.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tsou.activity.NewsAndDetailsTest.channel;
import static tsou.activity.NewsAndDetailsTest.follow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import tsou.activity.Skip;
import tsou.activity.adapter.TsouListAdapter;
import tsou.activity.address.AddressListActivity;
import tsou.activity.shop.ShopMyProductListActivity;
import tsou.bean.ProductCartBean;
import tsou.bean.User;
import tsou.constant.NETWORK_CONST;
import tsou.constant.TYPE_CONST;
import tsou.host.StubTest;
import tsou.lib.lj.R;

/** The cart, the order list and publishing a product against the stub, which starts afresh for each test. */
@RunWith(RobolectricTestRunner.class)
public class CartOrderPublishTest extends StubTest {

	/**
	 * JUnit runs the superclass's pointAtStub before this method. Because the stub is restarted
	 * here on a new free port, pointAtStub has to run again so the app's URL follows the new port.
	 */
	@Before
	public void freshStub() throws Exception {
		stopStub();
		startStub();
		pointAtStub();
		User.LogIn("1", false);
	}

	@After
	public void restore() {
		User.LogOut();
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.list);
	}

	/**
	 * Counts only the adapter's data rows: the header (such as a search bar) and the list's footer
	 * are subtracted.
	 */
	private static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Builds a fresh row view (no view to reuse) for a data position, offset past the header
	 * views, so its texts reflect the adapter's current data.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * The title field takes the price check's message only when it is empty. price1 and price2
	 * reach the price check that publish tests below exercise.
	 */
	private static void publish(Activity activity, String title, String price1, String price2) {
		((EditText) activity.findViewById(R.id.title)).setText(title);
		((EditText) activity.findViewById(R.id.content)).setText("十包装");
		((EditText) activity.findViewById(R.id.price1)).setText(price1);
		((EditText) activity.findViewById(R.id.price2)).setText(price2);
		activity.findViewById(R.id.btnPublish).performClick();
	}

	@Test
	public void cartTotalFollowsNumbersAndDeletes() {
		Activity cart = Robolectric.buildActivity(ProductCartListActivity.class).setup().get();
		final TextView total = (TextView) cart.findViewById(R.id.footerTitle);
		waitFor(() -> total.getText().toString().equals("合计：284.0元")); // 12 × 2 + 260 × 1
		// Tapping the first row's number opens a picker dialog. One increment takes that row from
		// 2 to 3, and confirming it sends the new number.
		row(list(cart), 0).findViewById(R.id.num).performClick();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		picker.findViewById(R.id.increment).performClick();
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// 284 + 12 = 296, one more of the 12-unit item.
		waitFor(() -> total.getText().toString().equals("合计：296.0元"));
		row(list(cart), 0).findViewById(R.id.delete).performClick();
		// Deleting the first row removes 3 × 12 = 36, so 296 − 36 = 260 leaves only the group buy.
		waitFor(() -> total.getText().toString().equals("合计：260.0元"));
		assertEquals(1, rows(list(cart)));
		list(cart).performItemClick(null, list(cart).getHeaderViewsCount(), 0); // a group buy opens its details
		Intent details = shadowOf(cart).getNextStartedActivity();
		assertEquals(TYPE_CONST.GROUP + "/301", details.getStringExtra("Type") + "/" + details.getStringExtra("Id"));
	}

	@Test
	public void aReusedRowLocksOnlyAGroupBuysNumberAndTheTotalIsInFen() {
		ProductCartListActivity cart = Robolectric.buildActivity(ProductCartListActivity.class).setup().get();
		ListView list = list(cart);
		waitFor(() -> rows(list) == 2); // an ordinary item, then a group buy
		int headers = list.getHeaderViewsCount();
		// Row 0's view, an ordinary item with an editable number, is reused for row 1, the group
		// buy, whose number must be locked.
		View reused = list.getAdapter().getView(headers + 1, row(list, 0), list);
		assertFalse(reused.findViewById(R.id.num).isEnabled());
		// The same view reused back for the ordinary item must be unlocked again, so the adapter
		// has to set the enabled state both ways.
		assertTrue(list.getAdapter().getView(headers, reused, list).findViewById(R.id.num).isEnabled());

		((TsouListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).setData(new Gson().fromJson(
				"[{\"price\":\"0.1\",\"num\":\"1\"},{\"price\":\"0.2\",\"num\":\"1\"}]",
				new TypeToken<List<ProductCartBean>>() {}.getType()));
		// Adding 0.1 and 0.2 as doubles would print 0.30000000000000004. The expected text holds
		// only if the total is kept in whole fen: 10 + 20 = 30 fen.
		cart.onDataListChanged();
		assertEquals("合计：0.3元", ((TextView) cart.findViewById(R.id.footerTitle)).getText().toString());
	}

	@Test
	public void anOrderTakesThePickedAddressAndEmptiesTheCart() throws Exception {
		Activity cart = Robolectric.buildActivity(ProductCartListActivity.class).setup().get();
		waitFor(() -> rows(list(cart)) == 2);
		// The order button starts the address list for a result before any order is placed.
		cart.findViewById(R.id.footerBtn).performClick();
		IntentForResult pick = shadowOf(cart).getNextStartedActivityForResult();
		Activity addresses = Robolectric.buildActivity(AddressListActivity.class, pick.intent).setup().get();
		waitFor(() -> rows(list(addresses)) == 1);
		list(addresses).performItemClick(null, list(addresses).getHeaderViewsCount(), 0);
		// The picked address goes back to the cart as the address list's result, and that is what
		// makes the cart send the order.
		shadowOf(cart).receiveResult(pick.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		waitFor(() -> "已成功生成一条订单".equals(ShadowToast.getTextOfLatestToast()));

		// After the order succeeds, the cart opens the order list for a result.
		IntentForResult order = shadowOf(cart).getNextStartedActivityForResult();
		Activity orders = Robolectric.buildActivity(ProductOrderListActivity.class, order.intent).setup().get();
		waitFor(() -> rows(list(orders)) == 4);
		// The cart's two items land under one order number.
		assertEquals(text(row(list(orders), 0), R.id.orderNum), text(row(list(orders), 1), R.id.orderNum));
		assertEquals("未付款", text(row(list(orders), 0), R.id.payStatus));
		// Reads the stub's saved orders directly, to check that the picked address was sent with
		// the order.
		String saved = new String(new URL(NETWORK_CONST.port_serve + "Order_List?uid=1").openStream().readAllBytes(), "UTF-8");
		assertTrue(saved.contains("\"addr\":\"桂林市中山路1号\""));

		// Any return from the order list, even a cancelled one, makes the cart reload. The cart is
		// now empty on the stub, so the reload ends with the no-data toast.
		shadowOf(cart).receiveResult(order.intent, Activity.RESULT_CANCELED, null);
		waitFor(() -> cart.getString(R.string.not_data).equals(ShadowToast.getTextOfLatestToast()));
		// An empty cart only shows a toast and starts no address picker.
		cart.findViewById(R.id.footerBtn).performClick();
		assertEquals("购物车为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(cart).getNextStartedActivityForResult());
	}

	@Test
	public void payOpensTheBillingPageAndOnlyThePaymentServiceMarksItPaid() {
		Activity orders = Robolectric.buildActivity(ProductOrderListActivity.class).setup().get();
		waitFor(() -> rows(list(orders)) == 2);
		View unpaid = row(list(orders), 0);
		assertEquals("付款", text(unpaid, R.id.pay));
		unpaid.findViewById(R.id.pay).performClick();
		IntentForResult pay = shadowOf(orders).getNextStartedActivityForResult();
		// The pay button opens a page whose Url is the stub's payment endpoint with the order
		// number as str.
		assertEquals(NETWORK_CONST.port_serve + "Alipay_Send?str=20240305002", pay.intent.getStringExtra("Url"));

		// Only the stub's record is changed. The returned result stays cancelled, so the paid
		// status shown after the reload must come from the server and not from the result code.
		StubServer.markPaid(sServer, "20240305002");
		shadowOf(orders).receiveResult(pay.intent, Activity.RESULT_CANCELED, null);
		waitFor(() -> rows(list(orders)) == 2 && "已付款".equals(text(row(list(orders), 0), R.id.payStatus)));
		// A paid order loses its pay button.
		assertEquals(View.GONE, row(list(orders), 0).findViewById(R.id.pay).getVisibility());
	}

	@Test
	public void confirmingReceiptOfASentOrderChangesItsStatus() {
		Activity orders = Robolectric.buildActivity(ProductOrderListActivity.class).setup().get();
		waitFor(() -> rows(list(orders)) == 2);
		View sent = row(list(orders), 1);
		assertEquals("已发货", text(sent, R.id.orderStatus));
		assertEquals("确认收货", text(sent, R.id.pay));
		sent.findViewById(R.id.pay).performClick();
		// The status changes only after the list reloads from the stub, and the button disappears
		// once the order is received.
		waitFor(() -> rows(list(orders)) == 2 && "已收货".equals(text(row(list(orders), 1), R.id.orderStatus)));
		assertEquals(View.GONE, row(list(orders), 1).findViewById(R.id.pay).getVisibility());
	}

	@Test
	public void theHomesProductChannelPublishesAProductThatLandsFirstInItsList() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Routes from a plain host activity through Skip, as the home screen's channel would.
		Skip.skipActivity(host, channel("9431"));
		Activity products = follow(host, ProductListActivity.class);
		waitFor(() -> rows(list(products)) == 2);
		// The header's extra button opens the publish screen for a result.
		products.findViewById(R.id.header_btn_extra).performClick();
		IntentForResult open = shadowOf(products).getNextStartedActivityForResult();
		Activity activity = Robolectric.buildActivity(ProductPublishActivity.class, open.intent).setup().get();

		// Publishing with all fields empty stops at the title check, which puts its error on the
		// field.
		activity.findViewById(R.id.btnPublish).performClick();
		assertEquals("标题不能为空！", String.valueOf(((EditText) activity.findViewById(R.id.title)).getError()));
		// price2 of 60 exceeds price1 of 50, so the price toast shows and the screen stays open.
		// With 50 and 45 below, 45 ≤ 50 passes.
		publish(activity, "米粉礼盒", "50", "60");
		assertEquals("商品现价需要不大于商品原价", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		publish(activity, "米粉礼盒", "50", "45");
		waitFor(activity::isFinishing);
		// Handing the publish screen's result back makes the product list reload, from 2 rows to
		// 3.
		shadowOf(products).receiveResult(open.intent, shadowOf(activity).getResultCode(), null);
		waitFor(() -> rows(list(products)) == 3);
		assertEquals("米粉礼盒", text(row(list(products), 0), R.id.title));
	}

	@Test
	public void theOpenShopScreenPublishesIntoMyShopWithoutAChannel() {
		// Replaces the "1" login from freshStub. The @After logout still clears it.
		User.LogIn("2", true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductPublishActivity.class).putExtra("Title", "开店");
		Activity activity = Robolectric.buildActivity(ProductPublishActivity.class, intent).setup().get();
		assertEquals("开店", text(activity.findViewById(R.id.header), R.id.header_title));
		publish(activity, "米粉礼盒", "50", "45");
		waitFor(activity::isFinishing);
		// Without a channel, the screen still finishes with RESULT_OK once the stub accepts the
		// product.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Activity shop = Robolectric.buildActivity(ShopMyProductListActivity.class).setup().get();
		// The shop list for user "2" now shows the new product first.
		waitFor(() -> rows(list(shop)) == 4);
		assertEquals("米粉礼盒", text(row(list(shop), 0), R.id.title));
	}
}
