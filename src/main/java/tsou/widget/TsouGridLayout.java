/*
 * Places children at the bounding corners of polygons drawn on a design canvas and routes taps to
 * them by a polygon hit test. The constructor loads the design size and the polygon vertices from
 * attributes, scales every vertex by screen width over design width, and records each polygon's
 * top-left bounding corner. onMeasure and onLayout use those scaled values. All touches are
 * intercepted and handed to a GestureDetector, whose single-tap callback clicks the child whose
 * polygon contains the tap. Child i pairs with polygon i.
 */
package tsou.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import tsou.constant.ACTIVITY_CONST;
import tsou.lib.lj.R;
import tsou.utils.MathUtils;

/**
 * 处理点击
 */
public class TsouGridLayout extends ViewGroup implements GestureDetector.OnGestureListener {
    /**
     * Each instance has its own, so one grid's design size and polygons never change another's.
     * Vertices are in design pixels of the ORIGINAL_WIDTH × ORIGINAL_HEIGHT space.
     */
    private int ORIGINAL_WIDTH = 640;
    private int ORIGINAL_HEIGHT = 770;
    /**
     * Default polygons, used when the gridsPosition resource is not found; a loaded resource
     * replaces them entirely.
     */
    private PointF[][] POLYGON = new PointF[][]{
            {new PointF(3, 160), new PointF(145, 303), new PointF(233, 277), new PointF(134, 78)},
            {new PointF(137, 77), new PointF(236, 276), new PointF(321, 268), new PointF(311, 40)},
            {new PointF(315, 39), new PointF(324, 268), new PointF(404, 276), new PointF(482, 68)},
            {new PointF(486, 69), new PointF(407, 276), new PointF(495, 302), new PointF(636, 163)},
            {new PointF(5, 310), new PointF(5, 514), new PointF(209, 514), new PointF(209, 310)},
            {new PointF(220, 310), new PointF(220, 514), new PointF(424, 514), new PointF(424, 310)},
            {new PointF(435, 310), new PointF(435, 514), new PointF(639, 514), new PointF(639, 310)},
            {new PointF(5, 525), new PointF(5, 709), new PointF(209, 709), new PointF(209, 525)},
            {new PointF(220, 525), new PointF(220, 709), new PointF(424, 709), new PointF(424, 525)},
            {new PointF(435, 525), new PointF(435, 709), new PointF(639, 709), new PointF(639, 525)},
    };
    /**
     * Top-left corner of each scaled polygon's bounding box, where child i is placed.
     */
    private PointF[] POSITION;
    /**
     * Screen width divided by design width; all vertices and the measured size are scaled by it.
     */
    private double mRatio = 1d;
    private GestureDetector mGestureDetector;

    public TsouGridLayout(Context context) {
        this(context, null);
    }

    public TsouGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TsouGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TsouGridLayout);
        // The design height defaults to 0, which makes the measured height 0.
        ORIGINAL_WIDTH = typedArray.getInteger(R.styleable.TsouGridLayout_gridsOriginalWidth, 640);
        ORIGINAL_HEIGHT = typedArray.getInteger(R.styleable.TsouGridLayout_gridsOriginalHeight, 0);
        try {
            // The attribute names an array resource whose items are string arrays, one per
            // polygon, with each string holding one vertex as "x,y".
            int polygonsId = typedArray.getResourceId(R.styleable.TsouGridLayout_gridsPosition, -1);
            Resources res = getResources();
            // An id of -1 makes obtainTypedArray throw NotFoundException, which is caught below,
            // so the default polygons stay.
            TypedArray polygons = res.obtainTypedArray(polygonsId);
            int count = polygons.length();
            POLYGON = new PointF[count][];
            for (int i = 0; i < count; i++) {
                int polygonId = polygons.getResourceId(i, -1);
                final String[] polygon = res.getStringArray(polygonId);
                int ptCount = polygon.length;
                POLYGON[i] = new PointF[ptCount];
                for (int j = 0; j < ptCount; j++) {
                    final String pt = polygon[j];
                    if (pt == null) {
                        break;
                    }
                    String[] xy = pt.split(",");
                    // A vertex without a comma is read as x with y = 0, so "120" becomes (120, 0).
                    if (xy.length < 2) {
                        xy = new String[]{pt, "0"};
                    }
                    POLYGON[i][j] = new PointF(Float.valueOf(xy[0]), Float.valueOf(xy[1]));
                }
            }
            polygons.recycle();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        typedArray.recycle();
        // Example: a 1080px screen over the 640 design width gives a ratio of 1.6875, so vertex
        // (145, 303) becomes about (244.7, 511.3).
        mRatio = (double) ACTIVITY_CONST.SCREEN_WIDTH / ORIGINAL_WIDTH;
        //按屏幕宽度缩放多边形顶点
        final int count = POLYGON.length;
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < POLYGON[i].length; j++) {
                PointF pt = POLYGON[i][j];
                // Vertices are scaled in place, so this pass must run exactly once per instance.
                POLYGON[i][j].set((float) (pt.x * mRatio), (float) (pt.y * mRatio));
            }
        }
        //计算位置数据
        POSITION = new PointF[count];
        // Example: default polygon 0, with vertices (3,160), (145,303), (233,277) and (134,78),
        // gets the corner (3, 78) before scaling.
        for (int i = 0; i < count; i++) {
            float x = POLYGON[i][0].x;
            float y = POLYGON[i][0].y;
            for (int j = 1; j < POLYGON[i].length; j++) {
                if (POLYGON[i][j].x < x) {
                    x = POLYGON[i][j].x;
                }
                if (POLYGON[i][j].y < y) {
                    y = POLYGON[i][j].y;
                }
            }
            POSITION[i] = new PointF(x, y);
        }
        mGestureDetector = new GestureDetector(getContext(), this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {//拦截所有触摸事件，由onTouchEvent统一处理
        System.out.println("onInterceptTouchEvent");
        // Returning true takes every touch away from the children; they get clicks only through
        // performClick in onSingleTapUp.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true so the whole gesture keeps arriving even though onDown returns false; the
        // detector needs both the down and the up event to report a single tap.
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children measure at their natural size, while the view takes the scaled design size and
        // ignores both specs; a 640 design width at ratio 1.6875 gives 1080.
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension((int) (ORIGINAL_WIDTH * mRatio), (int) (ORIGINAL_HEIGHT * mRatio));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        l = getPaddingLeft();
        t = getPaddingTop();
        // Only as many children as there are polygons are laid out.
        int childCount = Math.min(POLYGON.length, getChildCount());
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView == null) {
                continue;
            }
            if (childView.getVisibility() == View.GONE) {
                continue;
            }
            int childLeft = (int) (POSITION[i].x + l);
            int childTop = (int) (POSITION[i].y + t);
            childView.layout(childLeft, childTop, childLeft + childView.getMeasuredWidth(), childTop + childView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Tap coordinates are relative to this view.
        float x = e.getX();
        float y = e.getY();
        int childCount = Math.min(POLYGON.length, getChildCount());
        // Polygons are tested in child order and the first one containing the tap wins, so where
        // polygons overlap the lower index gets the click.
        for (int i = 0; i < childCount; i++) {
            PointF point = new PointF(x, y);
            PointF[] polygon = POLYGON[i];
            if (MathUtils.pointInPolygon(polygon, point)) {
                getChildAt(i).performClick();
                break;
            }
        }
        // Returning false here changes nothing, since onTouchEvent ignores the detector's result.
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
