/*
 * Builds home-page rows that each show a logo, a title and a description. The row layout comes
 * from the CONST.HOME_CHANNEL_LIST_STYLE setting, and each row is filled from either a news item
 * or a channel. Rows are recycled through a ViewHolder kept in the row's tag.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.bean.ChannelBean;
import tsou.bean.NewsBean;
import tsou.constant.CONST;
import tsou.lib.lj.R;

/**
 * 首页频道列表，一行一个频道；HOME_CHANNEL_LIST_STYLE_NO_LOGO_PADDING 时图标没有边距；
 * HOME_CHANNEL_LIST_STYLE_NEWS 时是新闻样式：首页列表样式下是首页新闻，列表和格子一起的样式下是其余的频道。
 */
public class ChannelAdapter extends TsouListAdapter {

	public ChannelAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout is chosen only when a row is first inflated. It is the news layout for
			// the news style, the unpadded-logo layout for the no-padding style, and the standard
			// one otherwise. Recycled rows keep the layout they were built with.
			int layoutId = CONST.HOME_CHANNEL_LIST_STYLE == CONST.HOME_CHANNEL_LIST_STYLE_NEWS ? R.layout.list_item_channel_news
					: CONST.HOME_CHANNEL_LIST_STYLE == CONST.HOME_CHANNEL_LIST_STYLE_NO_LOGO_PADDING
					? R.layout.list_item_channel_main_no_logo_padding : R.layout.list_item_channel_main;
			convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
			holder.mLogo = (ImageView) convertView.findViewById(R.id.logo);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			holder.mDescription = (TextView) convertView.findViewById(R.id.description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Object data = mDataList.get(position);
		// NewsBean and ChannelBean fill the same three views. Any item that is not a NewsBean is
		// cast to ChannelBean, so the list must hold only these two types.
		if (data instanceof NewsBean) {
			NewsBean bean = (NewsBean) data;
			holder.mTitle.setText(bean.getTitle());
			holder.mDescription.setText(bean.getDes());
			setImage(bean.getLogo(), holder.mLogo);
		} else {
			ChannelBean bean = (ChannelBean) data;
			holder.mTitle.setText(bean.getTitle());
			holder.mDescription.setText(bean.getDes());
			setImage(bean.getLogo(), holder.mLogo);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView mLogo;
		private TextView mTitle;
		private TextView mDescription;
	}
}
