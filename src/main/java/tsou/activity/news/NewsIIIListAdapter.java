package tsou.activity.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tsou.activity.adapter.TsouListAdapter;
import tsou.bean.NewsBean;
import tsou.lib.lj.R;

/**
 * 新闻列表样式三：只有标题和简介，不显示图片
 */
public class NewsIIIListAdapter extends TsouListAdapter {
	private static String TAG = NewsIIIListAdapter.class.getSimpleName();

	public NewsIIIListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_news_iii, null);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			holder.mDescription = (TextView) convertView.findViewById(R.id.description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NewsBean data = (NewsBean) mDataList.get(position);
		holder.mTitle.setText(data.getTitle());
		holder.mDescription.setText(data.getDes());
		return convertView;
	}

	class ViewHolder {
		private TextView mTitle;
		private TextView mDescription;
	}
}
