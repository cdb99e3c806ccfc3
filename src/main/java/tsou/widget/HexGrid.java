/*
 * Lays out children as a honeycomb of equal hexagons in columns, each child measured as a 2 *
 * mRadius square. The constructors read the radius, the indent flag and the column and row limits
 * from attributes, then derive the column spacing. onMeasure fixes the column and row counts, the
 * leftover space and how many children fit. onLayout uses that state to place children column by
 * column, pushing every other column down by one radius, so it depends on a measure pass having
 * run first.
 */
package tsou.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import tsou.lib.lj.R;

/**
 * 六边形网格布局。子view均为正六边形。相邻竖列view上下交错排列。
 * <p/>
 * {@link #onMeasure(int, int)}时，由mMaxColumns和mMaxRows
 * <p/>
 * 来确定列数和行数（未设时按可用空间）。最终支持的子view个数为<code>列数 * 行数 - 列数 / 2</code>
 * <p/>
 * 个，从第一列交错且列数为奇数时再少一个。
 */
@RemoteViews.RemoteView
public class HexGrid extends ViewGroup
{

    private static final String TAG = HexGrid.class.getSimpleName();
    /**
     * init overwrites it, with the same 48dp when the attribute is absent.
     */
    private int mRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());//中心到邻边的距离
    /**
     * Chooses which columns are shifted down: false shifts the odd columns (1, 3, ...), true
     * shifts the even ones starting at column 0.
     */
    private boolean mIsStartIndented = false;
    /**
     * Integer.MAX_VALUE marks no limit; onMeasure then fits as many columns as the width allows,
     * and mMaxRows works the same way for rows.
     */
    private int mMaxColumns = Integer.MAX_VALUE;
    private int mMaxRows = Integer.MAX_VALUE;
    private int mWidthSegment;//每列占的宽度
    private int mWidthCount;//列数
    private int mHeightCount;//行数
    private int mSupportedChildern;//实际支持的子view的个数
    /**
     * Extra width, radius / sqrt(3), kept free beyond the columns; onMeasure subtracts it from the
     * usable width and onLayout folds it into the left offset.
     */
    private int mWidthExcess;
    /**
     * Space left after the whole columns or rows fit; onLayout splits it evenly on both sides to
     * center the grid, and onMeasure zeroes it under wrap_content.
     */
    private int mUnusedWidth;
    private int mUnusedHeight;

    /**
     * Without attributes: the default radius and no limits.
     */
    public HexGrid(Context context)
    {
        this(context, null);
    }

    public HexGrid(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public HexGrid(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        // With null attrs, as from the one-argument constructor, every read below returns its
        // default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Hexgrid);
        mRadius = typedArray.getDimensionPixelOffset(R.styleable.Hexgrid_radius,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        mIsStartIndented = typedArray.getBoolean(R.styleable.Hexgrid_start_indented, false);
        mMaxColumns = typedArray.getInteger(R.styleable.Hexgrid_max_columns, Integer.MAX_VALUE);
        mMaxRows = typedArray.getInteger(R.styleable.Hexgrid_max_rows, Integer.MAX_VALUE);
        typedArray.recycle();
        // Worked example at a 96px radius: the column spacing is (int)(96 * 1.732) = 166 and the
        // excess is (int)(96 / 1.732) = 55.
        mWidthSegment = (int) (mRadius * Math.sqrt(3));
        mWidthExcess = (int) (mRadius / Math.sqrt(3));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Example: a 720px width with no padding and a 96px radius leaves 720 - 55 = 665, which
        // holds 665 / 166 = 4 columns with 1px unused.
        int wSizeNoPadding = w - (getPaddingLeft() + getPaddingRight()) - mWidthExcess;
        int hSizeNoPadding = h - (getPaddingTop() + getPaddingBottom());
        // An unset limit (Integer.MAX_VALUE) takes as many columns or rows as the space holds.
        mWidthCount = mMaxColumns == Integer.MAX_VALUE ? wSizeNoPadding / mWidthSegment : mMaxColumns;
        // Rows are 2 * radius tall, so a 1000px height holds 1000 / 192 = 5 rows with 40px unused;
        // limits that are set are used as given, whatever the space.
        mHeightCount = mMaxRows == Integer.MAX_VALUE ? hSizeNoPadding / (2 * mRadius) : mMaxRows;
        mUnusedWidth = wSizeNoPadding - mWidthCount * mWidthSegment;
        mUnusedHeight = hSizeNoPadding - mHeightCount * 2 * mRadius;
        // Every shifted column holds one child fewer than the row count: 4 columns by 5 rows give
        // 20 - 2 = 18, and 5 columns give 25 - 2 = 23.
        mSupportedChildern = mWidthCount * mHeightCount - mWidthCount / 2;//偶数列比奇数列多一个
        // Start-indented, the shifted columns are the even ones: one more with an odd count.
        if (mIsStartIndented)
        {
            mSupportedChildern -= mWidthCount % 2;
        }
        // Every child is forced to exactly 2 * radius on both sides, whatever its own layout
        // params say.
        int childWidthMeasure = MeasureSpec.makeMeasureSpec(mRadius * 2, MeasureSpec.EXACTLY);
        int childHeightMeasure = MeasureSpec.makeMeasureSpec(mRadius * 2, MeasureSpec.EXACTLY);//正六边形
        measureChildren(childWidthMeasure, childHeightMeasure);
        //当设置的布局参数为wrap_content时，设置实际视图大小
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST)
        {
            // Under wrap_content the view shrinks to the grid's own extent and leaves nothing to
            // center.
            w -= mUnusedWidth;
            mUnusedWidth = 0;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST)
        {
            h -= mUnusedHeight;
            mUnusedHeight = 0;
        }
        //保证不小于建议最小大小
        w = Math.max(w, getSuggestedMinimumWidth());
        h = Math.max(h, getSuggestedMinimumHeight());
        Log.v(TAG, "w:" + w + ";h:" + h);
        // With an EXACTLY spec, resolveSize returns the spec size, so the shrink above only
        // matters under AT_MOST, where the result is also capped at the spec size.
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams()
    {
        // Children get wrap_content params by default, though onMeasure always measures them
        // exactly.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int widthIndex = 0;
        int heightIndex = 0;
        int len = mSupportedChildern;//实际支持的子view个数
        // The left offset is half the unused width plus (4 * excess - 2 * radius) / 2; at a 96px
        // radius that second part is (220 - 192) / 2 = 14px.
        int leftPositionFudge = getPaddingLeft() + mUnusedWidth / 2 + (mWidthExcess * 4 - mRadius * 2) / 2;
        int topPositionFudge = getPaddingTop() + mUnusedHeight / 2;
        // Only the first mSupportedChildern children are laid out, and the loop ends early at the
        // first index with no child.
        for (int i = 0; i < len; i++)
        {
            View view = getChildAt(i);
            if (view == null)
            {
                break;
            }
            //隐藏的子view同样占位
            if (view.getVisibility() != GONE)
            {
                int childLeft = widthIndex * mWidthSegment + leftPositionFudge;
                int childTop = topPositionFudge + heightIndex * 2 * mRadius;
                // Because == binds tighter than ^, this is mIsStartIndented XOR (column is odd); a
                // shifted column drops by one radius, which is half a row.
                if (mIsStartIndented ^ widthIndex % 2 == 1)//indent
                {
                    childTop += mRadius;
                }
                view.layout(childLeft, childTop, childLeft + view.getMeasuredWidth(), childTop + view.getMeasuredHeight());
                Log.v(TAG, "child" + i + ": width:" + view.getMeasuredWidth() + "; height:" + view.getMeasuredHeight());
            }
            // The counters advance for every child, GONE ones included, so a GONE child leaves its
            // slot empty.
            heightIndex++;
            // Unshifted columns fill mHeightCount rows and shifted ones one fewer; with 5 rows and
            // no start indent, children 0-4 fill column 0, 5-8 fill column 1 and 9-13 fill column
            // 2.
            if (mIsStartIndented ^ widthIndex % 2 == 0)
            {
                if (heightIndex >= mHeightCount)
                {
                    heightIndex = 0;
                    widthIndex++;
                }
            }
            else
            {
                if (heightIndex >= mHeightCount - 1)
                {
                    heightIndex = 0;
                    widthIndex++;
                }
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p)
    {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p)
    {
        return new LayoutParams(p);
    }

    /**
     * Valid only after a measure pass; before that the field is still 0.
     */
    public int getSupportedChildern()
    {
        return mSupportedChildern;
    }

    /**
     * Adds nothing to the base params; checkLayoutParams accepts only this type, so params of any
     * other type are rebuilt through generateLayoutParams(p).
     */
    public static class LayoutParams extends ViewGroup.LayoutParams
    {

        public LayoutParams(int width, int height)
        {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs)
        {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source)
        {
            super(source);
        }
    }

}
