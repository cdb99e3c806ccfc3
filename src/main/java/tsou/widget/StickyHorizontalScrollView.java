/*
 * Horizontal tab strip that can centre a tab or stretch a short row to full width.
 */
package tsou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向滚动的菜单栏，子view是装着tab的RadioGroup
 */
public class StickyHorizontalScrollView extends HorizontalScrollView {

	public StickyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Scrolls the tab with this id to the middle, as far as the row allows. Runs after the
	 * pending layout, so it works right after the tabs are added.
	 */
	public void scrollToChild(int id) {
		final View child = findViewById(id);
		if (child == null) {
			return;
		}
		post(new Runnable() {
			public void run() {
				// The target is the tab's centre minus half the viewport. smoothScrollTo clamps
				// it, so tabs near the ends stop at the edge.
				smoothScrollTo(child.getLeft() + child.getWidth() / 2 - getWidth() / 2, 0);
			}
		});
	}

	/**
	 * 菜单排不满一行时，多出的宽度平分给各tab；排不下时照旧横向滚动
	 */
	public void adjustChildrenWidth() {
		// Child 0 must be a LinearLayout-based group such as RadioGroup. Each tab gets weight 1,
		// and fillViewport stretches a short row so the spare width is split evenly.
		ViewGroup group = (ViewGroup) getChildAt(0);
		for (int i = 0; i < group.getChildCount(); i++) {
			((LinearLayout.LayoutParams) group.getChildAt(i).getLayoutParams()).weight = 1;
		}
		setFillViewport(true);
		requestLayout();
	}
}
