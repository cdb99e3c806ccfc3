package tsou.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View.MeasureSpec;
import android.widget.ArrayAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import tsou.constant.CONST;
import tsou.lib.lj.R;
import tsou.widget.listview.XListView;

@RunWith(RobolectricTestRunner.class)
public class ListAndBannerTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@After
	public void resetFlag() {
		CONST.ENABLE_ADV_AUTO_SWITCH = false;
	}

	@Test
	public void xListViewAsksPagesInTurnUntilFinished() {
		final XListView list = new XListView(activity, null);
		final List<Integer> asked = new ArrayList<Integer>();
		list.setPullLoadEnable(true);
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
			}

			public void onLoadMore() {
				asked.add(list.getNextPageIndex());
			}
		});
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a" }));
		list.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY));
		list.layout(0, 0, 300, 500);

		list.startLoad();
		list.findViewById(R.id.xlistview_footer_content).performClick(); // still loading: ignored
		list.stopLoadMore(true);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		list.stopLoadMore(false);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		list.finishLoadMore();
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals("[1, 2, 2]", asked.toString());
		list.startLoad();
		assertEquals("[1, 2, 2, 1]", asked.toString());
	}

	private int switchesIn10Seconds(boolean flag) {
		CONST.ENABLE_ADV_AUTO_SWITCH = flag;
		BannerGallery gallery = new BannerGallery(activity, null);
		activity.setContentView(gallery);
		gallery.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c", "d" }));
		gallery.setSelection(1);
		gallery.enableSwitch();
		ShadowLooper.idleMainLooper(10500, java.util.concurrent.TimeUnit.MILLISECONDS);
		return gallery.getSelectedItemPosition() - 1;
	}

	@Test
	public void bannerSwitchesOnATimerOnlyWhenTheFlagIsSet() {
		assertEquals(2, switchesIn10Seconds(true));
		assertEquals(0, switchesIn10Seconds(false));
	}
}
