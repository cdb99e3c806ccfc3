/*
 * Builds the vertical channel-grid cells for the home page. Each cell has a logo and, depending on
 * CONST.IS_SHOW_HOME_CHANNEL_TITLE, a title underneath. Holders are reused through the view tag.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.bean.ChannelBean;
import tsou.constant.CONST;
import tsou.lib.lj.R;

/**
 * 首页竖向格子的频道；IS_SHOW_HOME_CHANNEL_TITLE 时图标下面显示频道名称。
 */
public class ChannelVerticalGridAdapter extends TsouListAdapter {

	public ChannelVerticalGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The flag is read only when a cell is inflated, so recycled cells keep the layout
			// they were first built with.
			int layoutId = CONST.IS_SHOW_HOME_CHANNEL_TITLE ? R.layout.grid_item_vertical_channel_show_title
					: R.layout.grid_item_vertical_channel;
			convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
			holder.mLogo = (ImageView) convertView.findViewById(R.id.logo);
			// 不显示名称的布局里没有 title
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChannelBean bean = (ChannelBean) mDataList.get(position);
		// A null title view means the cell uses the layout without names, so only the logo is set.
		if (holder.mTitle != null) {
			holder.mTitle.setText(bean.getTitle());
		}
		setImage(bean.getLogo(), holder.mLogo);
		return convertView;
	}

	class ViewHolder {
		private ImageView mLogo;
		private TextView mTitle;
	}
}
