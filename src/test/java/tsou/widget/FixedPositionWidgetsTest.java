package tsou.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tsou.constant.ACTIVITY_CONST;
import tsou.lib.lj.R;

@RunWith(RobolectricTestRunner.class)
public class FixedPositionWidgetsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final int mScreenWidth = ACTIVITY_CONST.SCREEN_WIDTH;

	@After
	public void restore() {
		ACTIVITY_CONST.SCREEN_WIDTH = mScreenWidth;
	}

	@Test
	public void tsouGridLayoutClicksOnlyTheChildWhosePolygonHoldsTheTap() {
		// screen twice the 640 design width: polygons scale by 2
		ACTIVITY_CONST.SCREEN_WIDTH = 1280;
		TsouGridLayout grid = new TsouGridLayout(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.gridsPosition, "@array/array_polygons")
				.addAttribute(R.attr.gridsOriginalWidth, "640")
				.addAttribute(R.attr.gridsOriginalHeight, "310").build());
		final int[] clicks = new int[4];
		for (int i = 0; i < 4; i++) {
			final int index = i;
			View child = new View(activity);
			child.setOnClickListener(v -> clicks[index]++);
			grid.addView(child);
		}
		grid.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		assertEquals(620, grid.getMeasuredHeight());
		// design (380,150) lies in polygon 2 only; (600,280) is inside polygon 3's bounding box but not
		// inside polygon 3
		tap(grid, 760, 300);
		tap(grid, 1200, 560);
		assertEquals(0, clicks[0]);
		assertEquals(0, clicks[1]);
		assertEquals(1, clicks[2]);
		assertEquals(0, clicks[3]);
	}

	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void fixedRatioImageViewTakesHeightFromWidth() {
		FixedRatioImageView view = new FixedRatioImageView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.ratio, "0.75").build());
		view.measure(MeasureSpec.makeMeasureSpec(401, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(10, MeasureSpec.EXACTLY));
		assertEquals(401, view.getMeasuredWidth());
		assertEquals(300, view.getMeasuredHeight());
	}
}
