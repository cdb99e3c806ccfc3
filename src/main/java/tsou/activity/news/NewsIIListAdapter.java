/*
 * Supplies the large-picture row layout to NewsListAdapter; the binding code is unchanged.
 */
package tsou.activity.news;

import android.content.Context;

import tsou.lib.lj.R;

/**
 * 新闻列表样式二：大图，图下标题和简介
 */
public class NewsIIListAdapter extends NewsListAdapter {

	public NewsIIListAdapter(Context context) {
		super(context, R.layout.list_item_news_ii);
	}
}
