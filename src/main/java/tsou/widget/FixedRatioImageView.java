/*
 * ImageView whose measured height is its width times a ratio, and which shows its bitmap with
 * rounded corners, cropped through ImageUtils, or unchanged. Style attributes are read once during
 * construction. setImageBitmap always stores the bitmap but hands it to the superclass only once
 * the view is attached, and onAttachedToWindow shows a bitmap that arrived earlier. Both paths
 * hold the same lock while touching the stored bitmap and attach flag.
 */
package tsou.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import tsou.lib.lj.R;
import tsou.utils.ImageUtils;

/**
 * 固定宽高比的 ImageView
 * 
 */
public class FixedRatioImageView extends ImageView {

	/**
	 * Height-to-width factor used by onMeasure; the default 1 makes the view square.
	 */
	private double mRatio = 1.;
	private boolean mIsRound = false;
	private boolean mHasRoundCorner = false;
	private int mRoundColor = Color.BLACK;
	private Paint mPaint;
	private Bitmap mImageBitmap;
	private float mRadiusX;
	private float mRadiusY;
	private float mRadiusRatio;
	private float mCenterDX;
	private float mCenterDY;
	/**
	 * Set only in onAttachedToWindow, so that method shows the stored bitmap at most once for this
	 * view.
	 */
	private boolean isShowed;
	
	
	public FixedRatioImageView(Context context) {
		this(context, null);
	}

	public FixedRatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FixedRatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Runs before the paint is set up so the paint color picks up the roundColor attribute
		// rather than the default black.
		init(attrs);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mRoundColor);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		mClipPath = new Path();
	}

	private float mDensity;
	private void init(AttributeSet attrs){
		if(attrs != null){
			mDensity = getContext().getResources().getDisplayMetrics().density;
			// Without attributes every field keeps its default and mDensity stays 0.
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FixedRatioImageView);
			mRatio = typedArray.getFloat(R.styleable.FixedRatioImageView_ratio, 1.f);
			mIsRound = typedArray.getBoolean(R.styleable.FixedRatioImageView_isRound, false);
			mHasRoundCorner = typedArray.getBoolean(R.styleable.FixedRatioImageView_hasRoundCorner, false);
			mRoundColor = typedArray.getColor(R.styleable.FixedRatioImageView_roundColor, Color.BLACK);

			mRadiusX = typedArray.getFloat(R.styleable.FixedRatioImageView_radiusX, 0f);
			mRadiusY = typedArray.getFloat(R.styleable.FixedRatioImageView_radiusY, 0f);
			mRadiusRatio = typedArray.getFloat(R.styleable.FixedRatioImageView_radiusRatio, 1f);
			mCenterDX = typedArray.getFloat(R.styleable.FixedRatioImageView_centerDX, 0f);
			mCenterDY = typedArray.getFloat(R.styleable.FixedRatioImageView_centerDY, 0f);
			typedArray.recycle();
		}
	}
	
	/**
	 * No layout is requested here, so the new ratio only takes effect at the next measure pass.
	 */
	public void setRatio(float ratio){
		this.mRatio = ratio;
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the width size is used and the measure modes are ignored; for example width 300
		// with ratio 0.75 gives height 225, and the int cast truncates any fraction.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = (int) (width * mRatio);
		setMeasuredDimension(width, height);
	}
	
	private Object signal = new Object();
	@Override
	public void setImageBitmap(Bitmap bm) {
		
		// Same lock as onAttachedToWindow, so the stored bitmap and the attach flag are read and
		// written together.
		synchronized(signal){
			mImageBitmap = bm; 
			if(isAttached){
				// The rounded-corner setting wins when both it and isRound are set.
				if (mHasRoundCorner) {
					super.setImageBitmap(ImageUtils.getRoundedCornerBitmap(getContext(), bm, mRadiusX, mRadiusY, false, false, false, false));
				} else if (mIsRound) {
					super.setImageBitmap(ImageUtils.getCroppedBitmap(bm, mRadiusRatio, mCenterDX, mCenterDY));
				} else {
					super.setImageBitmap(bm);
				}
			}
		}
	}
	
	
	private boolean isAttached = false;
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		synchronized(signal){
			isAttached = true;
			// A bitmap set before attachment was only stored, so it is shown here.
			if(mImageBitmap != null && !isShowed){
				isShowed = true;
				Log.e("View","onAttachedToWindow");
				if (mHasRoundCorner) {
					super.setImageBitmap(ImageUtils.getRoundedCornerBitmap(getContext(), mImageBitmap, mRadiusX, mRadiusY, false, false, false, false));
				} else if (mIsRound) {
					super.setImageBitmap(ImageUtils.getCroppedBitmap(mImageBitmap, mRadiusRatio, mCenterDX, mCenterDY));
				} else {
					super.setImageBitmap(mImageBitmap);
				}
			}
		}
	}
	
	private Path mClipPath;
}
