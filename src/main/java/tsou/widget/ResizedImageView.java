/*
 * ImageView sized from its drawable, scaled by screen width over originalWidth (default 640). It
 * falls back to normal measuring when there is no drawable size.
 */
package tsou.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import tsou.lib.lj.R;

/**
 * 按屏幕宽度缩放图片：图片按originalWidth宽的屏幕设计，尺寸乘以 屏幕宽度/originalWidth
 */
public class ResizedImageView extends ImageView {
	private int mOriginalWidth;

	public ResizedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ResizedImageView);
		mOriginalWidth = a.getInteger(R.styleable.ResizedImageView_originalWidth, 640);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || mOriginalWidth <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		float ratio = (float) getResources().getDisplayMetrics().widthPixels / mOriginalWidth;
		// Example: a 1080px screen, 640 design width and 320x100 drawable give ratio 1.6875 and
		// 540x169. resolveSize then caps these by AT_MOST specs or replaces them with EXACTLY
		// ones.
		setMeasuredDimension(resolveSize(Math.round(d.getIntrinsicWidth() * ratio), widthMeasureSpec),
				resolveSize(Math.round(d.getIntrinsicHeight() * ratio), heightMeasureSpec));
	}
}
