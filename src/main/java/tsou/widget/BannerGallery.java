/*
 * Banner Gallery that can advance itself on a timer and keeps an enclosing pager from taking its
 * swipes.
 */
package tsou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Gallery;

import tsou.constant.CONST;

/**
 * 广告栏
 */
public class BannerGallery extends Gallery {
	private static final long SWITCH_DELAY = 5 * CONST.SECOND_MILLIS;
	private ViewGroup mPager;

	private final Runnable mSwitchRunnable = new Runnable() {
		public void run() {
			// 自动切换到下一张
			int count = getCount();
			if (count > 0) {
				// Wraps at the end: with 3 items and item 2 selected, the next is (2 + 1) % 3 = 0.
				setSelection((getSelectedItemPosition() + 1) % count, true);
			}
			// Re-posts itself, so once started it keeps running on the UI thread.
			postDelayed(this, SWITCH_DELAY);
		}
	};

	public BannerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The outer pager does not take the swipe while a finger is on the banner.
	 */
	public void setPager(ViewGroup pager) {
		mPager = pager;
	}

	/**
	 * Starts switching to the next item every few seconds, only when CONST.ENABLE_ADV_AUTO_SWITCH
	 * is set. Calling it again restarts the timer.
	 */
	public void enableSwitch() {
		if (CONST.ENABLE_ADV_AUTO_SWITCH) {
			// Removing first leaves at most one pending run.
			removeCallbacks(mSwitchRunnable);
			postDelayed(mSwitchRunnable, SWITCH_DELAY);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mPager != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The framework clears this request at gesture boundaries, so it is made again on
			// every ACTION_DOWN.
			mPager.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
