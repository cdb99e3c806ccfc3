/*
 * Shows supply-and-demand posts one per row with the title, posting time and address. The
 * TextViews are kept in a ViewHolder stored in the row tag.
 */
package tsou.activity.needs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tsou.activity.adapter.TsouListAdapter;
import tsou.bean.NeedsBean;
import tsou.lib.lj.R;

/**
 * 供需列表的行：标题、发布时间、地址
 */
public class NeedsListAdapter extends TsouListAdapter {

	public NeedsListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_needs, null);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			holder.mTime = (TextView) convertView.findViewById(R.id.time);
			holder.mAddress = (TextView) convertView.findViewById(R.id.address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Items are cast to NeedsBean, the type NeedsListActivity asks its request to parse.
		NeedsBean data = (NeedsBean) mDataList.get(position);
		holder.mTitle.setText(data.getTitle());
		holder.mTime.setText(data.getRegtime());
		holder.mAddress.setText(data.getAddress());
		return convertView;
	}

	/**
	 * Holds the three TextViews so they are looked up only when a row is first inflated.
	 */
	class ViewHolder {
		private TextView mTitle;
		private TextView mTime;
		private TextView mAddress;
	}
}
