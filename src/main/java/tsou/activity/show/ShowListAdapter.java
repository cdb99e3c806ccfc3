/*
 * Binds ShowBean rows to the list_item_show layout. Each inflated row keeps a ViewHolder in its
 * tag, so findViewById runs only when the row is first created. Later calls for a recycled row
 * just rebind text, colour and logo.
 */
package tsou.activity.show;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.adapter.TsouListAdapter;
import tsou.bean.ShowBean;
import tsou.lib.lj.R;

public class ShowListAdapter extends TsouListAdapter {
	private static String TAG = "ShowListAdapter";

	public ShowListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// five child views are cached. Otherwise the holder is read back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_show, null);
			holder.mLogo = (ImageView) convertView.findViewById(R.id.logo);
			holder.mStatus = (TextView) convertView.findViewById(R.id.status);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			holder.mTime = (TextView) convertView.findViewById(R.id.time);
			holder.mMaster = (TextView) convertView.findViewById(R.id.master);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position indexes mDataList directly, so it must lie within the list loaded by the
		// base adapter.
		ShowBean bean = (ShowBean) mDataList.get(position);
		String status = bean.getStatus();
		holder.mStatus.setText(status);
		// Only the exact status "未结束" is drawn in red, and any other value is gray. The status
		// must not be null, since equals is called on it.
		if (status.equals("未结束"))
			holder.mStatus.setTextColor(parent.getContext().getResources()
					.getColor(R.color.red));
		else
			holder.mStatus.setTextColor(parent.getContext().getResources()
					.getColor(R.color.gray_Color));
		holder.mTitle.setText(bean.getTitle());
		// The start and end times are joined as "start ~ end".
		holder.mTime.setText(bean.getStarttime() + " ~ " + bean.getEndtime());
		holder.mMaster.setText(bean.getMaster());
		setImage(bean.getLogo(), holder.mLogo);
		return convertView;
	}

	/**
	 * Caches a row's child views so a recycled row skips the lookups.
	 */
	class ViewHolder {
		private ImageView mLogo;
		private TextView mStatus;
		private TextView mTitle;
		private TextView mTime;
		private TextView mMaster;
	}
}
