/*
 * Shows a strip of dot images, one per item: setCount rebuilds the dots and gives each its index
 * as its view id, and setSelection switches to the selected image the one dot whose id matches.
 */
package tsou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tsou.lib.lj.R;

/**
 * 小点指示器
 *
 */
public class PointIndicator extends LinearLayout {

	public PointIndicator(Context context) {
		super(context);
		initWithContext(context);
	}

	public PointIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {

	}
	
	public void setCount(int count) {
        removeAllViews();
        // A count of zero or less leaves the indicator empty.
        for (int i = 0; i < count; i++) {
            ImageView imageView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.point_indicator, null);
            imageView.setImageResource(R.drawable.bt_roll);
            imageView.setId(i);
            addView(imageView);
        }
    }
	
	public void setSelection(int pos) {
        int count = getChildCount();
        if (count > 0) {
            // Example: with 5 dots, pos 7 selects dot 2; a negative pos leaves a negative
            // remainder that matches no id, so every dot shows as unselected.
            int id = pos % count;//防数组越界
            for (int i = 0; i < getChildCount(); i++) {
                ImageView point = (ImageView) getChildAt(i);
                if (point.getId() == id) {
                    //选中
                    point.setImageResource(R.drawable.bt_roll2);
                } else {
                    point.setImageResource(R.drawable.bt_roll);
                }
            }
        }
    }
}
