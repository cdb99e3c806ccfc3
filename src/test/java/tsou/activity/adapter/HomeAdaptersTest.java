package tsou.activity.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import tsou.bean.ChannelBean;
import tsou.lib.lj.R;

@RunWith(RobolectricTestRunner.class)
public class HomeAdaptersTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void threeChannelsARowAndACellOpensItsChannel() {
		ChannelThreePerItemAdapter adapter = new ChannelThreePerItemAdapter(activity);
		List<ChannelBean> list = new Gson().fromJson("[{\"chid\":\"1\"},{},{},{},{},{},{\"chid\":\"7\",\"type\":\"news\"}]",
				new TypeToken<List<ChannelBean>>() {}.getType());
		adapter.setData(list);
		assertEquals(3, adapter.getCount());
		View row = adapter.getView(2, null, new ListView(activity));
		assertEquals(View.INVISIBLE, row.findViewById(R.id.grid1).getVisibility());
		row.findViewById(R.id.grid0).performClick();
		assertEquals("7", Shadows.shadowOf(activity).getNextStartedActivity().getStringExtra("Id"));
	}
}
