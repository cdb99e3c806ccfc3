/*
 * Binds each CollectBean in mDataList to a row showing its logo, title and regtime. Recycled rows
 * are reused through a ViewHolder kept in the view's tag. Every item in the list must be a
 * CollectBean, or the cast in getView fails.
 */
package tsou.activity.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.adapter.TsouListAdapter;
import tsou.bean.CollectBean;
import tsou.lib.lj.R;

/**
 * 我的收藏列表：收藏的条目的图片、标题和收藏时间
 */
public class MainCollectionAdapter extends TsouListAdapter {

	public MainCollectionAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A holder is built only for a newly inflated row; a recycled row returns the holder
		// stored in its tag, so findViewById runs once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_collection, null);
			holder.mLogo = (ImageView) convertView.findViewById(R.id.logo);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			holder.mTime = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CollectBean data = (CollectBean) mDataList.get(position);
		holder.mTitle.setText(data.getTitle());
		holder.mTime.setText(data.getRegtime());
		setImage(data.getLogo(), holder.mLogo);
		return convertView;
	}

	/**
	 * Caches one row's child views; each holder belongs to exactly one row view.
	 */
	class ViewHolder {
		private ImageView mLogo;
		private TextView mTitle;
		private TextView mTime;
	}
}
