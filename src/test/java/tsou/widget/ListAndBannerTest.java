/*
 * Checks that BannerGallery moves its selection on a timer only while CONST.ENABLE_ADV_AUTO_SWITCH
 * is set. It runs the main looper's scheduled work for 10.5 seconds and counts how far the
 * selection moved from position 1. The static flag is reset after each test so no other test
 * inherits it.
 */
package tsou.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ArrayAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import tsou.constant.CONST;

@RunWith(RobolectricTestRunner.class)
public class ListAndBannerTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@After
	public void resetFlag() {
		CONST.ENABLE_ADV_AUTO_SWITCH = false;
	}

	private int switchesIn10Seconds(boolean flag) {
		CONST.ENABLE_ADV_AUTO_SWITCH = flag;
		// The flag is set before the gallery is built and before enableSwitch is called, so
		// whatever reads the flag sees the value for this run.
		BannerGallery gallery = new BannerGallery(activity, null);
		activity.setContentView(gallery);
		gallery.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c", "d" }));
		gallery.setSelection(1);
		gallery.enableSwitch();
		ShadowLooper.idleMainLooper(10500, java.util.concurrent.TimeUnit.MILLISECONDS);
		// The selection starts at 1, so a final position of 3 means two switches and a final
		// position of 1 means none.
		return gallery.getSelectedItemPosition() - 1;
	}

	@Test
	public void bannerSwitchesOnATimerOnlyWhenTheFlagIsSet() {
		assertEquals(2, switchesIn10Seconds(true));
		assertEquals(0, switchesIn10Seconds(false));
	}
}
