package tsou.activity.blog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tsou.activity.adapter.TsouListAdapter;
import tsou.bean.BlogBean;
import tsou.lib.lj.R;

/**
 * 论坛帖子列表的行：标题、发表时间
 */
public class BlogListAdapter extends TsouListAdapter {

	public BlogListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_blog, null);
		}
		BlogBean data = (BlogBean) mDataList.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(data.getTitle());
		((TextView) convertView.findViewById(R.id.time)).setText(data.getRegtime());
		return convertView;
	}
}
