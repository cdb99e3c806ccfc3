/*
 * Shows forum posts one per row with the title and registration time. The two TextViews are kept
 * in a ViewHolder stored in the row tag.
 */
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_blog, null);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			holder.mTime = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Items are cast to BlogBean, and getRegtime is shown as given, without any formatting.
		BlogBean data = (BlogBean) mDataList.get(position);
		holder.mTitle.setText(data.getTitle());
		holder.mTime.setText(data.getRegtime());
		return convertView;
	}

	class ViewHolder {
		private TextView mTitle;
		private TextView mTime;
	}
}
