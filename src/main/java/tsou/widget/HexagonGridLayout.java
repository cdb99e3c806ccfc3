/*
 * Arranges children as a fixed columns-by-rows grid of hexagons whose size follows the available
 * width rather than a set radius. init reads the counts and the indent flag from attributes and
 * fixes how many children fit. onMeasure derives the radius from the padded width and uses it to
 * size the children and the view's height. onLayout then places children column by column,
 * shifting alternate columns down by half a row. Built without attributes, the grid keeps one
 * column and one row and holds one child.
 */
package tsou.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import tsou.lib.lj.R;

/**
 * 六棱的九宫格
 */
public class HexagonGridLayout extends ViewGroup {
    private static final String TAG = HexagonGridLayout.class.getSimpleName();
    private int mColumns = 1;
    private int mRows = 1;
    private boolean mIsStartIndented = false;//是否从第一列开始上下交错排列
    private double mRadius = 1;//中心到顶点的距离
    private double mWidthSegment = 1;//每列的水平间距
    private double mHeightSegment = 1;//每行的高度
    private int mSupportedChildCount = 1;//实际支持的子view的个数

    public HexagonGridLayout(Context context) {
        super(context);
    }

    public HexagonGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public HexagonGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HexagonGridLayout);
        mColumns = typedArray.getInteger(R.styleable.HexagonGridLayout_columns, 1);
        mRows = typedArray.getInteger(R.styleable.HexagonGridLayout_rows, 1);
        mIsStartIndented = typedArray.getBoolean(R.styleable.HexagonGridLayout_is_start_indented, false);
        typedArray.recycle();
        // Shifted columns hold one child fewer: 3 columns by 4 rows hold 12 - 1 = 11, or 10 when
        // start-indented.
        mSupportedChildCount = mColumns * mRows - mColumns / 2;
        // Start-indented, the shifted columns are the even ones: one more with an odd count.
        if (mIsStartIndented) {
            mSupportedChildCount -= mColumns % 2;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        w = w - getPaddingLeft() - getPaddingRight();
        // c columns at this spacing span (3c + 1) * r / 2, so r fills the padded width; the
        // division is on ints, so 720px and 3 columns give 1440 / 10 = 144.
        mRadius = w * 2 / (3 * mColumns + 1);
        // Columns sit 1.5 radii apart and rows sqrt(3) radii apart; at r = 144 that is 216 and
        // about 249.4.
        mWidthSegment = mRadius * 3 / 2;
        mHeightSegment = (Math.sqrt(3) * mRadius);
        // Children are 20px wider than 2 * radius, for example 308 at r = 144, so neighbouring
        // columns overlap horizontally.
        int childWidth = (int) (mRadius * 2) + 20;//六边形
        int childHeight = (int) mHeightSegment;//六边形
        int childWidthMeasure = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        int childHeightMeasure = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
        measureChildren(childWidthMeasure, childHeightMeasure);
        // The height is the row count times the row height, truncated; the width always takes the
        // spec size.
        int h = (int) (mRows * mHeightSegment);
        int height = h + getPaddingTop() + getPaddingBottom();//高度由行数确定
        Log.v(TAG, "onMeasure w:" + w + " h:" + h + " childWidth:" + childWidth + " childHeight:" + childHeight);
        setMeasuredDimension(resolveSize(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int widthIndex = 0;
        int heightIndex = 0;
        int childCount = getChildCount();
        //子view坐标相对于本布局
        l = getPaddingLeft();
        t = getPaddingTop();
        // The loop stops at the child count or the fitted count, whichever is smaller.
        for (int i = 0; i < childCount && i < mSupportedChildCount; i++) {
            View childView = getChildAt(i);
            if (childView == null) {
                // Null and GONE children are skipped without advancing the counters, so the next
                // visible child takes their slot.
                continue;
            }
            if (childView.getVisibility() == View.GONE) {
                continue;
            }
            int childLeft = (int) (widthIndex * mWidthSegment + l);
            int childTop = (int) (heightIndex * mHeightSegment + t);
            // Same XOR as the counters below: a shifted column drops by half a row height.
            if (mIsStartIndented ^ widthIndex % 2 == 1) {
                childTop += (mHeightSegment / 2);
            }
            Log.v(TAG, "onLayout childLeft:" + childLeft + " childTop:" + childTop);
            childView.layout(childLeft, childTop, childLeft + childView.getMeasuredWidth(), childTop + childView.getMeasuredHeight());
            heightIndex++;
            // Unshifted columns fill mRows slots and shifted ones mRows - 1; with 3 rows and no
            // start indent, children 0-2 fill column 0 and 3-4 fill column 1.
            if (mIsStartIndented ^ widthIndex % 2 == 0) {
                if (heightIndex >= mRows) {
                    heightIndex = 0;
                    widthIndex++;
                }
            } else {
                if (heightIndex >= mRows - 1) {
                    heightIndex = 0;
                    widthIndex++;
                }
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }


    /**
     * Carries no extra fields; checkLayoutParams accepts only this type, so other params are
     * rebuilt from them.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
