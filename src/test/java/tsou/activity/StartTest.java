/*
 * Checks how the app starts against the server. The launcher resolves to MainActivity, whose setup
 * opens the home tab of three and sets the start constants, and the IMEI report is on record once
 * background work ends. A missing network at application start brings a toast, and the settings
 * screen's share row sends a text ending in the app link. Each test builds what it needs through
 * Robolectric and relies on helpers inherited from StubTest.
 */
package tsou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import tsou.constant.CONST;
import tsou.host.StubTest;
import tsou.lib.lj.R;
import tsou.protocol.Protocol;
import tsou.utils.DensityUtil;
import tsou.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends StubTest {

	@Test
	public void theLauncherShowsTheHomeTabAndTheImeiIsReported() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher intent is resolved through the package manager before any activity is
		// built, so the test fails if the manifest's MAIN/LAUNCHER entry stops naming
		// MainActivity.
		String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
		assertEquals(MainActivity.class.getName(), name);
		// Robolectric's setup() runs create, start, post-create, resume and visible, so the tab
		// host and its first tab exist by the time get() returns.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
		MainActivity main = controller.get();
		assertTrue(main.getCurrentActivity() instanceof MainHomeHandActivity);
		assertEquals(3, main.getTabHost().getTabWidget().getTabCount());
		assertEquals("3", CONST.CID);
		assertEquals("TSOUDB3", CONST.DB_NAME);
		assertEquals(main.getResources().getDisplayMetrics().densityDpi, DensityUtil.densityDpi);
		// once the background work is done the application's report is stored: the same IMEI again is a repeat
		waitForTasks();
		assertEquals("-1", Protocol.getInstance(main).getJsonIMEI("http://appserver.example/IMEI/saveImei?imei="
				+ Utils.getIMEI(main) + "&soft=x&id=3"));
		controller.destroy();
	}

	@Test
	public void withoutANetworkTheStartSaysSo() {
		Context app = RuntimeEnvironment.getApplication();
		// Clearing the active network makes the connectivity check see none. onCreate is then
		// called by hand because the application was already created before the test body ran.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		((TsouApplication) app).onCreate();
		assertEquals(app.getString(R.string.waiting_no_net), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsShareTheAppsLink() {
		MainSettingActivity settings = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
		View share = settings.findViewById(R.id.personal_share_layout);
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		// The share click starts an intent that carries the real send intent under EXTRA_INTENT.
		// Its text is only required to end with the share URL, so words before the link may
		// change.
		Intent sent = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(CONST.URL_SHARE_SOFTWARE));
	}
}
