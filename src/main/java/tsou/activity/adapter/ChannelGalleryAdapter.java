/*
 * Builds logo-and-title cells for a horizontally scrolling channel strip, reusing each cell's
 * ViewHolder from its tag. CityListActivity also uses it for its city rows.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.bean.ChannelBean;
import tsou.lib.lj.R;

/**
 * 首页格子下面横向滚动的频道（格子放不下的频道）；城市列表的行也用它。
 */
public class ChannelGalleryAdapter extends TsouListAdapter {

	public ChannelGalleryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_block_list_gallery, null);
			holder.mLogo = (ImageView) convertView.findViewById(R.id.logo);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every item is cast to ChannelBean, so the list must hold channels only; the channel's
		// description is not shown.
		ChannelBean bean = (ChannelBean) mDataList.get(position);
		holder.mTitle.setText(bean.getTitle());
		setImage(bean.getLogo(), holder.mLogo);
		return convertView;
	}

	class ViewHolder {
		private ImageView mLogo;
		private TextView mTitle;
	}
}
