/*
 * Opens product, hot, top, show, company and group channels through the same intent Skip builds,
 * and checks what the first page shows. Every test asserts routing first and then uses taps that
 * lead to a details screen. open() builds the channel, checks which activity Skip routes it to,
 * starts that activity and waits for data. rows() counts adapter rows without header or footer
 * views. opened() taps either a row or one of its two cells and returns the details intent started
 * as a result.
 */
package tsou.activity.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tsou.activity.Skip;
import tsou.activity.TsouDetailsActivity;
import tsou.activity.adapter.TsouListAdapter;
import tsou.activity.company.CompanyListActivity;
import tsou.activity.group.GroupListActivity;
import tsou.activity.show.ShowListActivity;
import tsou.bean.ChannelBean;
import tsou.bean.ProductBean;
import tsou.constant.CONST;
import tsou.host.StubTest;
import tsou.lib.lj.R;

/** The product channels, the hot and top lists, their search and the show, company and group lists against the stub. */
@RunWith(RobolectricTestRunner.class)
public class ProductAndShowListsTest extends StubTest {
	/**
	 * Read when each test instance is built, before any test changes the flag, so restore() puts
	 * back the build's value.
	 */
	private final boolean mHasListSearch = CONST.HAS_LIST_SEARCH;

	@After
	public void restore() {
		CONST.HAS_LIST_SEARCH = mHasListSearch;
	}

	/** Opens a channel as Skip does and waits for its first page. */
	private static ListView open(String chid, String type, String typeId, Class<?> expected) {
		ChannelBean channel = new ChannelBean();
		channel.setChid(chid);
		channel.setType(type);
		channel.setTypeid(typeId);
		// The trailing argument is passed as an empty string. The assertion below fails early if
		// the routing picks another activity.
		Intent intent = Skip.getSkipIntent(RuntimeEnvironment.getApplication(), channel, "");
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return loaded(Robolectric.buildActivity(expected.asSubclass(Activity.class), intent).setup().get());
	}

	private static ListView loaded(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		// The wrapped adapter excludes the header and footer views, so a count above zero means
		// the first page has arrived.
		waitFor(() -> rows(list).getCount() > 0);
		return list;
	}

	/**
	 * The wrapped adapter's getCount is the number of list rows, not of products: a two-image row
	 * holds two.
	 */
	private static Adapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The details that a tap on a row's cell (grid1 / grid2) or on the row itself opens. */
	private static Intent opened(ListView list, int row, int cell) {
		android.view.View view = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
		// A cell of 0 stands for the row itself. Any other value is the id of a cell view, whose
		// logo is tapped instead.
		if (cell == 0) {
			list.performItemClick(view, list.getHeaderViewsCount() + row, 0);
		} else {
			view.findViewById(cell).findViewById(R.id.logo).performClick();
		}
		// Reads the application's record of started activities, which covers starts made from the
		// activity too.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TsouDetailsActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void twoImageRowsOpenTheTappedProductAndLoadMoreEnds() {
		ListView list = open("9406", "product", "2", ProductListActivity.class);
		assertEquals(2, rows(list).getCount()); // 3 products, two a row
		list.performItemClick(null, list.getHeaderViewsCount(), 0); // a row tap opens nothing
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// 106 is the product in the second cell of the first row.
		assertEquals("106", opened(list, 0, R.id.grid2).getStringExtra("Id"));
		// a reused row shows no price for a product that has none
		((TsouListAdapter) rows(list)).addData(new Gson().fromJson("{\"id\":\"199\",\"title\":\"无价\"}", ProductBean.class));
		// This fresh view of row 0 carries prices, which the reused view must not keep.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// Adding a fourth product fills row 1's second cell. Drawing it into row 0's view checks
		// that both price texts are cleared rather than left from the earlier product.
		View cell = list.getAdapter().getView(list.getHeaderViewsCount() + 1, row, list).findViewById(R.id.grid2);
		assertEquals("", ((TextView) cell.findViewById(R.id.price)).getText().toString());
		assertEquals("", ((TextView) cell.findViewById(R.id.priceOriginal)).getText().toString());

		list.findViewById(R.id.xlistview_footer_content).performClick(); // page 2 is empty
		waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.not_data)
				.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void oneImageRowOpensItsDetails() {
		ListView list = open("9404", "product", "1", ProductListActivity.class);
		assertEquals(4, rows(list).getCount());
		// Row 1 of a one-image list is a single product, and the row tap itself opens it.
		Intent details = opened(list, 1, 0);
		assertEquals("102", details.getStringExtra("Id"));
		assertEquals("product", details.getStringExtra("Type"));
	}

	@Test
	public void hotListKeepsTheHotProductsAndOpensTheTappedOne() {
		ListView list = open("9407", "txt", "100", ProductHotListActivity.class);
		assertEquals(1, rows(list).getCount()); // 108 and 109 side by side
		assertEquals("109", opened(list, 0, R.id.grid2).getStringExtra("Id"));
	}

	@Test
	public void topListRanksTheTopProductsAndOpensDetails() {
		ListView list = open("9408", "txt", "101", ProductTopListActivity.class);
		assertEquals(1, rows(list).getCount());
		// The rank is counted from 1 for the first row.
		TextView rank = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.rank);
		assertEquals("1", rank.getText().toString());
		assertEquals("111", opened(list, 0, 0).getStringExtra("Id"));
	}

	@Test
	public void theHotListSearchesProductsIntoAHotList() {
		// The flag adds the search bar as a header, which the keyword and search button below
		// need.
		CONST.HAS_LIST_SEARCH = true;
		ListView list = open("9407", "txt", "100", ProductHotListActivity.class);
		Activity hot = (Activity) list.getContext();
		((EditText) hot.findViewById(R.id.keyword)).setText("酒");
		hot.findViewById(R.id.btnSearch).performClick();
		Intent search = shadowOf(hot).getNextStartedActivity();
		assertEquals(ProductHotListActivity.class.getName(), search.getComponent().getClassName());
		// The search opens another hot list carrying the keyword.
		ListView found = loaded(Robolectric.buildActivity(ProductHotListActivity.class, search).setup().get());
		// Three matches at two a row make two rows.
		assertEquals(2, rows(found).getCount()); // 101, 102, 105
		assertEquals(0, found.getHeaderViewsCount()); // no search bar in the results
	}

	@Test
	public void showRowsAreRedWhileUnfinished() {
		ListView list = open("9412", "show", "0", ShowListActivity.class);
		assertEquals(3, rows(list).getCount());
		int red = RuntimeEnvironment.getApplication().getResources().getColor(R.color.red);
		int gray = RuntimeEnvironment.getApplication().getResources().getColor(R.color.gray_Color);
		// The first show is unfinished and shows red. Only the finished one turns gray with the
		// finished text.
		assertEquals(red, status(list, 0).getCurrentTextColor());
		TextView finished = status(list, 2);
		assertEquals("已结束", finished.getText().toString());
		assertEquals(gray, finished.getCurrentTextColor());
		assertEquals("show", opened(list, 2, 0).getStringExtra("Type"));
	}

	@Test
	public void aCompanyChannelListsItsCompaniesAndARowOpensItsDetails() {
		ListView list = open("1000", "company", "0", CompanyListActivity.class);
		assertEquals(3, rows(list).getCount());
		Intent details = opened(list, 1, 0);
		assertEquals("company/202", details.getStringExtra("Type") + "/" + details.getStringExtra("Id"));
	}

	@Test
	public void aGroupChannelListsItsGroupBuysWithPricesAndARowOpensItsDetails() {
		ListView list = open("9410", "group", "0", GroupListActivity.class);
		assertEquals(2, rows(list).getCount());
		TextView price = (TextView) list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.price2);
		// The group's price2 text shows the yuan sign and a full-width colon before the value.
		assertEquals("￥：100", price.getText().toString());
		Intent details = opened(list, 1, 0);
		assertEquals("group/302", details.getStringExtra("Type") + "/" + details.getStringExtra("Id"));
	}

	private static TextView status(ListView list, int row) {
		return (TextView) list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list).findViewById(R.id.status);
	}
}
