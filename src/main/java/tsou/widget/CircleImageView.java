/*
 * ImageView carrying a name read from the name XML attribute. CircleLayout passes it to
 * OnItemClickListener; the name stays null when the view is built from code.
 */
package tsou.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import tsou.lib.lj.R;

/**
 * CircleLayout的子项，name随点击事件传出
 */
public class CircleImageView extends ImageView {
	private String mName;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		mName = a.getString(R.styleable.CircleImageView_name);
		a.recycle();
	}

	public String getName() {
		return mName;
	}
}
