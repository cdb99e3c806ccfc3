package tsou.activity.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.adapter.TsouListAdapter;
import tsou.bean.NewsBean;
import tsou.lib.lj.R;

/**
 * 新闻列表样式一：右边图片，左边标题和简介
 */
public class NewsIListAdapter extends TsouListAdapter {
	private static String TAG = NewsIListAdapter.class.getSimpleName();

	public NewsIListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_news_i, null);
			holder.mLogo = (ImageView) convertView.findViewById(R.id.logo);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			holder.mDescription = (TextView) convertView.findViewById(R.id.description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NewsBean data = (NewsBean) mDataList.get(position);
		holder.mTitle.setText(data.getTitle());
		holder.mDescription.setText(data.getDes());
		setImage(data.getLogo(), holder.mLogo);
		return convertView;
	}

	class ViewHolder {
		private ImageView mLogo;
		private TextView mTitle;
		private TextView mDescription;
	}
}
