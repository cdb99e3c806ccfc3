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
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_needs, null);
		}
		NeedsBean data = (NeedsBean) mDataList.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(data.getTitle());
		((TextView) convertView.findViewById(R.id.time)).setText(data.getRegtime());
		((TextView) convertView.findViewById(R.id.address)).setText(data.getAddress());
		return convertView;
	}
}
