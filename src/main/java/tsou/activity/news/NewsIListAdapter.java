/*
 * Supplies the right-picture row layout to NewsListAdapter; the binding code is unchanged.
 */
package tsou.activity.news;

import android.content.Context;

import tsou.lib.lj.R;

/**
 * 新闻列表样式一：右边图片，左边标题和简介
 */
public class NewsIListAdapter extends NewsListAdapter {

	public NewsIListAdapter(Context context) {
		super(context, R.layout.list_item_news_i);
	}
}
