/*
 * Hosts the app's main tabs and keeps one static handle on the tab host, so other screens can ask
 * which tab runs a screen and switch to it. onCreate stores the screen width, keeps the host and
 * shows the tab from the TabId extra. onResume and setCurrentTab both go through addTabs, which
 * rebuilds every tab when none exist yet or the login state differs from the one the tabs were
 * built for. addTabs reads MAIN_TAB_COUNT and MAIN_TAB_ID to pick which tag ids become tabs, and
 * TAB_TITLE and TAB_ACTIVITY are indexed by tag id in step with TAB_TAG.
 */
package tsou.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import tsou.activity.personal.LoginOrRegister;
import tsou.activity.personal.MainPersonalCenterActivity;
import tsou.bean.User;
import tsou.constant.ACTIVITY_CONST;
import tsou.lib.lj.R;

/**
 * The launcher: a tab host whose tabs run the screens named by main_tab0..main_tab(count-1) as
 * child activities, the home tab first. The "TabId" extra picks the tab to show.
 */
public class MainActivity extends TabActivity {
	/**
	 * The tags that main_tab* may hold; a tag's id is its index here.
	 */
	public static final String[] TAB_TAG = { "MainTabHome", "MainTabPersonal", "MainTabSettings" };
	private static final String[] TAB_TITLE = { "首页", "个人中心", "设置" };
	/**
	 * The screen each tag id runs; the personal entry is swapped for the login screen while logged
	 * out.
	 */
	private static final Class<?>[] TAB_ACTIVITY = { MainHomeHandActivity.class,
			MainPersonalCenterActivity.class, MainSettingActivity.class };

	public static final int[] MAIN_TAB_STRING_ID = { R.string.main_tab0, R.string.main_tab1,
			R.string.main_tab2, R.string.main_tab3, R.string.main_tab4, R.string.main_tab5,
			R.string.main_tab6 };
	public static int MAIN_TAB_COUNT;
	public static int[] MAIN_TAB_ID;
	/**
	 * Tab index of each tag id; -1 where the tag is not a main tab.
	 */
	public static int[] TAB_INDEX = { -1, -1, -1 };

	/**
	 * Static so the static helpers reach the live instance. It is null before onCreate and after
	 * onDestroy, when getTabIndex answers -1 and setCurrentTab does nothing.
	 */
	private static TabHost sTabHost;
	/**
	 * The login state the current tabs were built for, compared on every addTabs call.
	 */
	private boolean mTabsLogined;

	public static int getTabId(String tag) {
		for (int i = 0; i < TAB_TAG.length; i++) {
			if (TAB_TAG[i].equals(tag)) {
				return i;
			}
		}
		// An unknown tag falls back to 0, so a caller must check that the tag at that id still
		// matches.
		return 0;
	}

	/**
	 * Index of the tab that runs the tag, or -1 (also for a tag that is no main tab's).
	 */
	public static int getTabIndex(String tag) {
		// Example: a null tag gets id 0, and "MainTabHome" does not equal null, so the answer is
		// -1.
		return sTabHost == null || !TAB_TAG[getTabId(tag)].equals(tag) ? -1 : TAB_INDEX[getTabId(tag)];
	}

	/**
	 * Goes through addTabs, so the tabs are also rebuilt here if the login has changed since they
	 * were built.
	 */
	public static void setCurrentTab(int index) {
		if (sTabHost != null) {
			((MainActivity) sTabHost.getContext()).addTabs(index);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Stored globally for other screens to size their views by.
		ACTIVITY_CONST.SCREEN_WIDTH = dm.widthPixels;

		sTabHost = getTabHost();
		addTabs(getIntent().getIntExtra("TabId", 0));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-selecting the current tab gives a changed login, such as one made from a child
		// screen, the chance to rebuild the tabs.
		addTabs(sTabHost.getCurrentTab());
	}

	/**
	 * Shows the tab; the tabs are laid out anew first when the login has changed since, so that the
	 * personal tab runs the login for a logged-out user and else the centre of the user's type.
	 */
	private void addTabs(int index) {
		if (sTabHost.getTabWidget().getTabCount() == 0 || mTabsLogined != User.isUserLogined()) {
			mTabsLogined = User.isUserLogined();
			// Drops the old specs so that the loop below adds each tab only once.
			sTabHost.clearAllTabs();
			for (int i = 0; i < MAIN_TAB_COUNT; i++) {
				// MAIN_TAB_ID maps a tab position to a tag id, which then indexes the title, the
				// screen and the tag.
				int id = MAIN_TAB_ID[i];
				View indicator = LayoutInflater.from(this).inflate(R.layout.tab_main, null);
				((TextView) indicator.findViewById(R.id.item_text)).setText(TAB_TITLE[id]);
				Intent intent = new Intent(this, TAB_ACTIVITY[id]);
				if (TAB_ACTIVITY[id] == MainPersonalCenterActivity.class) {
					// the centre made for the earlier login would else come back for the same intent
					getLocalActivityManager().destroyActivity(TAB_TAG[id], true);
					if (!mTabsLogined) {
						intent.setClass(this, LoginOrRegister.class).putExtra("Sign", TAB_TAG[id]);
					}
				}
				sTabHost.addTab(sTabHost.newTabSpec(TAB_TAG[id]).setIndicator(indicator).setContent(intent));
			}
		}
		// Runs on every call, whether or not the tabs were rebuilt.
		sTabHost.setCurrentTab(index);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sTabHost = null;
	}
}
