/*
 * Checks that resource ids defined in the library's R name the expected resources at run time. It
 * also checks that the application's R gives app_name the same id as the library's R. A mismatch
 * would show as wrong type or entry names for an id.
 */
package tsou.lib.lj;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void definedResourcesResolveToTheCommittedIds() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int[] ids = { R.layout.point_indicator, R.id.header_title, R.string.app_name, R.array.array_type_configs,
				R.attr.is_start_indented, R.drawable.bt_roll2, R.style.dialog };
		String[] names = { "layout/point_indicator", "id/header_title", "string/app_name", "array/array_type_configs",
				"attr/is_start_indented", "drawable/bt_roll2", "style/dialog" };
		for (int i = 0; i < ids.length; i++) {
			// Compares type and entry name together, so an id that points at a resource of the
			// same name but another type also fails.
			assertEquals(names[i], res.getResourceTypeName(ids[i]) + "/" + res.getResourceEntryName(ids[i]));
		}
		assertEquals(tsou.guilin575.R.string.app_name, R.string.app_name);
	}
}
