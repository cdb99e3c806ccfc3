/*
 * Supplies the text-only row layout to NewsListAdapter, which then skips the missing logo view.
 */
package tsou.activity.news;

import android.content.Context;

import tsou.lib.lj.R;

/**
 * 新闻列表样式三：只有标题和简介，不显示图片
 */
public class NewsIIIListAdapter extends NewsListAdapter {

	public NewsIIIListAdapter(Context context) {
		super(context, R.layout.list_item_news_iii);
	}
}
