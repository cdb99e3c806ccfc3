package tsou.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import tsou.lib.lj.R;

@RunWith(RobolectricTestRunner.class)
public class LayoutWidgetsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private void layOut(ViewGroup group, int children, int width, int height) {
		for (int i = 0; i < children; i++) {
			group.addView(new View(activity), group.generateLayoutParams(Robolectric.buildAttributeSet()
					.addAttribute(android.R.attr.layout_width, "10px")
					.addAttribute(android.R.attr.layout_height, "10px").build()));
		}
		group.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		group.layout(0, 0, width, height);
	}

	private static void assertAt(View child, int left, int top) {
		assertEquals(left, child.getLeft());
		assertEquals(top, child.getTop());
	}

	@Test
	public void hexGridPlacesColumnsWithOddOnesShiftedAndLeavesExtraChildren() {
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.radius, "50px")
				.addAttribute(R.attr.max_columns, "3").addAttribute(R.attr.max_rows, "2").build();
		HexGrid grid = new HexGrid(activity, attrs);
		layOut(grid, 6, 400, 200);
		// segment 86, excess 28: left margin (400 - 28 - 3 * 86) / 2 + (4 * 28 - 100) / 2 = 63
		assertEquals(5, grid.getSupportedChildern());
		assertAt(grid.getChildAt(0), 63, 0);
		assertAt(grid.getChildAt(1), 63, 100);
		assertAt(grid.getChildAt(2), 149, 50);
		assertAt(grid.getChildAt(3), 235, 0);
		assertAt(grid.getChildAt(4), 235, 100);
		assertEquals(0, grid.getChildAt(5).getRight());
	}

	@Test
	public void hexagonGridLayoutShiftsIndentedColumnsAndDropsChildrenPastCount() {
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.columns, "3")
				.addAttribute(R.attr.rows, "2").build();
		HexagonGridLayout grid = new HexagonGridLayout(activity, attrs);
		layOut(grid, 6, 1000, 800);
		// radius 200: columns 300 apart, rows about 346 high
		assertAt(grid.getChildAt(0), 0, 0);
		assertAt(grid.getChildAt(1), 0, 346);
		assertAt(grid.getChildAt(2), 300, 173);
		assertAt(grid.getChildAt(3), 600, 0);
		assertAt(grid.getChildAt(4), 600, 346);
		assertEquals(0, grid.getChildAt(5).getRight());

		HexagonGridLayout indented = new HexagonGridLayout(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.columns, "3").addAttribute(R.attr.rows, "2")
				.addAttribute(R.attr.is_start_indented, "true").build());
		layOut(indented, 5, 1000, 800);
		assertAt(indented.getChildAt(0), 0, 173);
		assertAt(indented.getChildAt(1), 300, 0);
		assertAt(indented.getChildAt(2), 300, 346);
		assertAt(indented.getChildAt(3), 600, 173);
		assertEquals(0, indented.getChildAt(4).getRight());
	}

	@Test
	public void pointIndicatorMarksOnlyTheSelectedPointWrappingByCount() {
		PointIndicator indicator = new PointIndicator(activity);
		indicator.setCount(5);
		indicator.setSelection(7);
		for (int i = 0; i < 5; i++) {
			ImageView point = (ImageView) indicator.getChildAt(i);
			assertEquals(i == 2 ? R.drawable.bt_roll2 : R.drawable.bt_roll,
					Shadows.shadowOf(point.getDrawable()).getCreatedFromResId());
		}
	}
}
