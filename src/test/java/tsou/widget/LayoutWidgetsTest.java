/*
 * Robolectric tests that lay out the hexagon grids with fixed 10px children and check where each
 * child lands, then check the point indicator, the polygon-hit grid and the fixed-ratio image
 * view. Each test instance builds its own Activity for its views. ACTIVITY_CONST.SCREEN_WIDTH is a
 * static that one test changes, so it is saved when the instance is created and written back after
 * every test.
 */
package tsou.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import tsou.constant.ACTIVITY_CONST;
import tsou.lib.lj.R;

@RunWith(RobolectricTestRunner.class)
public class LayoutWidgetsTest {

	/**
	 * JUnit creates a new instance for each test method, so each test gets a fresh set-up Activity
	 * and no views carry over.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Read when the instance is built, before the test body can change the static; restore() puts
	 * it back so later tests see the same screen width.
	 */
	private final int mScreenWidth = ACTIVITY_CONST.SCREEN_WIDTH;

	@After
	public void restore() {
		ACTIVITY_CONST.SCREEN_WIDTH = mScreenWidth;
	}

	/**
	 * Adds the given number of 10px by 10px views. Their params come from the group's own
	 * generateLayoutParams, so the group receives its own LayoutParams type. Exact measure specs
	 * and a layout at (0,0) make every child position relative to the given width and height.
	 */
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

	/**
	 * Only the top-left corner is checked; child sizes are not asserted.
	 */
	private static void assertAt(View child, int left, int top) {
		assertEquals(left, child.getLeft());
		assertEquals(top, child.getTop());
	}

	@Test
	public void hexGridPlacesColumnsWithOddOnesShiftedAndLeavesExtraChildren() {
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.radius, "50px")
				.addAttribute(R.attr.max_columns, "3").addAttribute(R.attr.max_rows, "2").build();
		// With 3 columns of 2 rows where the middle column is shifted half a row, the columns hold
		// 2 + 1 + 2 = 5 cells. Rows are 100 apart and columns 86 apart (149 - 63, 235 - 149).
		HexGrid grid = new HexGrid(activity, attrs);
		layOut(grid, 6, 400, 200);
		// segment 86, excess 28: left margin (400 - 28 - 3 * 86) / 2 + (4 * 28 - 100) / 2 = 63
		assertEquals(5, grid.getSupportedChildern());
		assertAt(grid.getChildAt(0), 63, 0);
		assertAt(grid.getChildAt(1), 63, 100);
		// Child 2 is the middle column's only cell, half a row down: 100 / 2 = 50.
		assertAt(grid.getChildAt(2), 149, 50);
		assertAt(grid.getChildAt(3), 235, 0);
		assertAt(grid.getChildAt(4), 235, 100);
		// The sixth child has no cell, so it is never given a position and its right edge stays 0.
		assertEquals(0, grid.getChildAt(5).getRight());

		// start-indented, columns 0 and 2 are the shifted ones: four cells
		HexGrid indented = new HexGrid(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.radius, "50px")
				.addAttribute(R.attr.max_columns, "3").addAttribute(R.attr.max_rows, "2")
				.addAttribute(R.attr.start_indented, "true").build());
		// Here columns hold 1 + 2 + 1 = 4 cells. Child 3 is column 2's only cell at left 63 + 2 *
		// 86 = 235 and half a row down at 50.
		layOut(indented, 5, 400, 200);
		assertEquals(4, indented.getSupportedChildern());
		assertAt(indented.getChildAt(3), 235, 50);
		assertEquals(0, indented.getChildAt(4).getRight());
	}

	@Test
	public void hexGridWithoutAttributesFitsItsColumnsAndRowsToItsSize() {
		HexGrid grid = new HexGrid(activity);
		// Four alternating columns give 2 + 1 + 2 + 1 = 6 cells, so the seventh child is left
		// unplaced.
		layOut(grid, 7, 400, 200);
		// radius 48: segment 83, excess 27, so 4 columns and 2 rows fit
		assertEquals(6, grid.getSupportedChildern());
		assertAt(grid.getChildAt(0), 26, 4);
		// Child 2 is column 1's single shifted cell: left 26 + 83 = 109, top 4 + 48 = 52.
		assertAt(grid.getChildAt(2), 109, 52);
		// Child 5 is column 3's single shifted cell: left 26 + 3 * 83 = 275.
		assertAt(grid.getChildAt(5), 275, 52);
		assertEquals(0, grid.getChildAt(6).getRight());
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
		// When indented, columns 0 and 2 hold one child each at 173 and column 1 holds two. That
		// is 4 cells, so the fifth child is unplaced.
		layOut(indented, 5, 1000, 800);
		assertAt(indented.getChildAt(0), 0, 173);
		assertAt(indented.getChildAt(1), 300, 0);
		assertAt(indented.getChildAt(2), 300, 346);
		assertAt(indented.getChildAt(3), 600, 173);
		assertEquals(0, indented.getChildAt(4).getRight());

		HexagonGridLayout even = new HexagonGridLayout(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.columns, "4").addAttribute(R.attr.rows, "2")
				.addAttribute(R.attr.is_start_indented, "true").build());
		// Four indented columns hold 1 + 2 + 1 + 2 = 6 cells. The last child is the lower cell of
		// column 3: left 3 * 300 = 900, top 346.
		layOut(even, 6, 1300, 800);
		assertAt(even.getChildAt(5), 900, 346);
	}

	@Test
	public void pointIndicatorMarksOnlyTheSelectedPointWrappingByCount() {
		PointIndicator indicator = new PointIndicator(activity);
		indicator.setCount(5);
		// A selection past the count wraps, 7 % 5 = 2, so only point 2 shows bt_roll2.
		indicator.setSelection(7);
		for (int i = 0; i < 5; i++) {
			ImageView point = (ImageView) indicator.getChildAt(i);
			assertEquals(i == 2 ? R.drawable.bt_roll2 : R.drawable.bt_roll,
					Shadows.shadowOf(point.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void tsouGridLayoutClicksOnlyTheChildWhosePolygonHoldsTheTap() {
		// screen twice the 640 design width: polygons scale by 2
		ACTIVITY_CONST.SCREEN_WIDTH = 1280;
		// The polygons are given in a 640 by 310 design space. With the screen width at 1280 every
		// coordinate doubles, which is why the design points below are tapped at twice their
		// values.
		TsouGridLayout grid = new TsouGridLayout(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.gridsPosition, "@array/array_polygons")
				.addAttribute(R.attr.gridsOriginalWidth, "640")
				.addAttribute(R.attr.gridsOriginalHeight, "310").build());
		// One counter per child of the polygon grid. The plain grid's child adds 10 to clicks[0],
		// so its click can be told apart from a click on the grid's own child 0.
		final int[] clicks = new int[4];
		for (int i = 0; i < 4; i++) {
			final int index = i;
			View child = new View(activity);
			child.setOnClickListener(v -> clicks[index]++);
			grid.addView(child);
		}
		// grids made later, without polygons, change neither this one nor each other
		TsouGridLayout plain = new TsouGridLayout(activity);
		new TsouGridLayout(activity);
		View first = new View(activity);
		first.setOnClickListener(v -> clicks[0] += 10);
		plain.addView(first);
		tap(plain, 256, 408); // inside the first default polygon, scaled by 2
		assertEquals(10, clicks[0]);
		// With unspecified specs the height comes from the design height scaled by the screen: 310
		// * 2 = 620.
		grid.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		assertEquals(620, grid.getMeasuredHeight());
		// design (380,150) lies in polygon 2 only; (600,280) is inside polygon 3's bounding box but not
		// inside polygon 3
		tap(grid, 760, 300);
		// Only child 2 is clicked. clicks[0] stays at the 10 from the plain grid, and the tap
		// inside polygon 3's bounding box but outside the polygon reaches no child.
		tap(grid, 1200, 560);
		assertEquals(10, clicks[0]);
		assertEquals(0, clicks[1]);
		assertEquals(1, clicks[2]);
		assertEquals(0, clicks[3]);
	}

	/**
	 * A down and an up at the same point 50 ms apart, which a View handles as a click when the up
	 * arrives.
	 */
	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void fixedRatioImageViewTakesHeightFromWidth() {
		FixedRatioImageView view = new FixedRatioImageView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.ratio, "0.75").build());
		// The exact height spec of 10 is overridden: the height is 401 * 0.75 = 300.75, kept as
		// 300.
		view.measure(MeasureSpec.makeMeasureSpec(401, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(10, MeasureSpec.EXACTLY));
		assertEquals(401, view.getMeasuredWidth());
		assertEquals(300, view.getMeasuredHeight());

		// a picture set while the view is shown replaces the one shown
		Bitmap second = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		// The first bitmap is set before the view is attached. The second is set after the view is
		// added to the content view, and assertSame checks that the very same Bitmap object is the
		// one shown.
		view.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
		view.setImageBitmap(second);
		assertSame(second, ((BitmapDrawable) view.getDrawable()).getBitmap());
	}
}
