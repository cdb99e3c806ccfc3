/*
 * Lays out its children on a circle and lets the user spin it or tap an item. onMeasure gives
 * every child the same square edge, and onLayout places child i at mAngle plus i equal steps round
 * the centre. Touch handling changes mAngle through setAngle, which triggers a new layout. Because
 * onInterceptTouchEvent takes every event, children never receive touches; onTap matches a tap to
 * a child by its bounds.
 */
package tsou.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import tsou.lib.lj.R;

/**
 * 子view排成一圈。可拖动旋转(isRotating)，点击的子view转到第一个的位置(rotateToCenter)
 */
public class CircleLayout extends ViewGroup {
	private OnItemClickListener mOnItemClickListener;
	private Drawable mCircleBackground;
	private int mFirstChildPosition;//度，0东 90南 180西 270北
	private boolean mRotateToCenter;
	private boolean mIsRotating;
	private float mAngle;//第一个子view当前所在的角度
	private int mChildSize;
	private int mTouchSlop;
	private float mDownX, mDownY, mTouchAngle;
	private boolean mMoved;

	public interface OnItemClickListener {
		void onItemClick(View view, int position, long id, String name);
	}

	public CircleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Circle);
		mCircleBackground = a.getDrawable(R.styleable.Circle_circleBackground);
		mFirstChildPosition = a.getInt(R.styleable.Circle_firstChildPosition, 270);
		mRotateToCenter = a.getBoolean(R.styleable.Circle_rotateToCenter, true);
		mIsRotating = a.getBoolean(R.styleable.Circle_isRotating, true);
		a.recycle();
		mAngle = mFirstChildPosition;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A ViewGroup skips onDraw unless this is false, so drawing is turned on only when there
		// is a background.
		setWillNotDraw(mCircleBackground == null);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		// An unconstrained height falls back to the width, giving a square.
		int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? w : MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		// 子view边长取直径的1/4，子view多时缩小到圆周上互不重叠
		int size = Math.min(w, h);
		int count = getChildCount();
		// Children of edge c on a circle of radius (size - c) / 2 fit side by side when count·c ≤
		// π(size - c), that is c ≤ π·size / (count + π). Example with size 400: 8 children get
		// min(100, 112) = 100, and 12 get min(100, 83) = 83.
		mChildSize = (int) Math.min(size / 4d, Math.PI * size / (count + Math.PI));
		int spec = MeasureSpec.makeMeasureSpec(mChildSize, MeasureSpec.EXACTLY);
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(spec, spec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		float cx = (r - l) / 2f;
		float cy = (b - t) / 2f;
		// The radius reaches child centres and is inset by half a child, so items stay inside the
		// square.
		float radius = (Math.min(r - l, b - t) - mChildSize) / 2f;
		for (int i = 0; i < count; i++) {
			// 0° is east and, with y pointing down, 90° is south.
			double angle = Math.toRadians(mAngle + 360f * i / count);
			int x = Math.round(cx + radius * (float) Math.cos(angle) - mChildSize / 2f);
			int y = Math.round(cy + radius * (float) Math.sin(angle) - mChildSize / 2f);
			getChildAt(i).layout(x, y, x + mChildSize, y + mChildSize);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCircleBackground != null) {
			int size = Math.min(getWidth(), getHeight());
			int left = (getWidth() - size) / 2;
			int top = (getHeight() - size) / 2;
			mCircleBackground.setBounds(new Rect(left, top, left + size, top + size));
			mCircleBackground.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = x;
				mDownY = y;
				mTouchAngle = angleOf(x, y);
				mMoved = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Once past the touch slop the gesture stays a drag, so ACTION_UP no longer counts
				// as a tap.
				if (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop) {
					mMoved = true;
				}
				if (mMoved && mIsRotating) {
					float angle = angleOf(x, y);
					// Adds the change in the finger's angle about the centre. A jump of about 360°
					// across atan2's ±180° edge equals the small turn modulo 360.
					setAngle(mAngle + angle - mTouchAngle);
					mTouchAngle = angle;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (!mMoved) {
					onTap(x, y);
				}
				break;
		}
		return true;
	}

	private void onTap(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				if (mRotateToCenter) {
					// Moves child i to mFirstChildPosition: with 4 children and 270, tapping child
					// 1 sets 180, which puts it at 180 + 90 = 270.
					setAngle(mFirstChildPosition - 360f * i / getChildCount());
				}
				if (mOnItemClickListener != null) {
					String name = child instanceof CircleImageView ? ((CircleImageView) child).getName() : null;
					mOnItemClickListener.onItemClick(child, i, child.getId(), name);
				}
				return;
			}
		}
	}

	private void setAngle(float angle) {
		// Java's % keeps the sign, so the angle stays within (-360, 360); cos and sin treat both
		// signs alike.
		mAngle = angle % 360;
		requestLayout();
	}

	private float angleOf(float x, float y) {
		return (float) Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
	}
}
