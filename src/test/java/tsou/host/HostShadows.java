/*
 * Robolectric shadows that let activities hosted inside an ActivityGroup or a TabActivity see
 * their real parent. They also keep sandbox intent checks from interfering with activity starts.
 * Each nested class replaces only the framework behaviour its @Implementation methods name.
 */
package tsou.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part, not the app's: shadows that let the real framework run the child activities of
 * ActivityGroup, TabActivity and TabHost under Robolectric. Registered in robolectric.properties.
 */
public class HostShadows {

	/**
	 * Declared by name since the class is not in the public SDK. Robolectric replaces its static
	 * check.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SandboxAuthority {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// No intent is ever treated as an SDK sandbox activity intent.
			return false;
		}
	}

	@Implements(Activity.class)
	public static class ParentActivity extends ShadowActivity {
		@Implementation
		protected Activity getParent() {
			// Returns the framework's own mParent field, so a child activity started by a group or
			// tab host sees that host as its parent.
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	/**
	 * Applies the same parent lookup to ActivityGroup, whose child activities depend on it.
	 */
	@Implements(ActivityGroup.class)
	public static class Group extends ParentActivity {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends ParentActivity {
	}

	/**
	 * Declares no methods of its own.
	 */
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
