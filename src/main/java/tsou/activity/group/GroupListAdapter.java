/*
 * Shows group-buy items one per row with logo, title and group price. The views are reused through
 * a ViewHolder kept in the row tag.
 */
package tsou.activity.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.adapter.TsouListAdapter;
import tsou.bean.GroupBean;
import tsou.lib.lj.R;

/**
 * 团购列表的行：图片、标题、团购价
 */
public class GroupListAdapter extends TsouListAdapter {

	public GroupListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_group, null);
			holder.mLogo = (ImageView) convertView.findViewById(R.id.logo);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			holder.mPrice2 = (TextView) convertView.findViewById(R.id.price2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Items are cast to GroupBean, and the logo is loaded through the base class's setImage.
		GroupBean data = (GroupBean) mDataList.get(position);
		setImage(data.getLogo(), holder.mLogo);
		holder.mTitle.setText(data.getTitle());
		// The price text is prefixed with the yuan sign and a full-width colon.
		holder.mPrice2.setText("￥：" + data.getPrice2());
		return convertView;
	}

	class ViewHolder {
		private ImageView mLogo;
		private TextView mTitle;
		private TextView mPrice2;
	}
}
