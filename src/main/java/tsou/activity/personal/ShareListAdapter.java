/*
 * Binds each ShareBean in mDataList to a row showing its logo, title, share text and regtime.
 * Recycled rows are reused through a ViewHolder kept in the view's tag. Every item must be a
 * ShareBean, or the cast in getView fails.
 */
package tsou.activity.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.adapter.TsouListAdapter;
import tsou.bean.ShareBean;
import tsou.lib.lj.R;

/**
 * 我的分享列表：分享的条目的图片、标题，分享的话和时间
 */
public class ShareListAdapter extends TsouListAdapter {

	public ShareListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A holder is built only when a new row is inflated; recycled rows return their tagged
		// holder, so the child lookups run once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_share, null);
			holder.mLogo = (ImageView) convertView.findViewById(R.id.logo);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			holder.mContent = (TextView) convertView.findViewById(R.id.content);
			holder.mTime = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShareBean data = (ShareBean) mDataList.get(position);
		holder.mTitle.setText(data.getTitle());
		holder.mContent.setText(data.getContent());
		holder.mTime.setText(data.getRegtime());
		setImage(data.getLogo(), holder.mLogo);
		return convertView;
	}

	/**
	 * Caches one row's four child views.
	 */
	class ViewHolder {
		private ImageView mLogo;
		private TextView mTitle;
		private TextView mContent;
		private TextView mTime;
	}
}
