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
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_group, null);
		}
		GroupBean data = (GroupBean) mDataList.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(data.getTitle());
		((TextView) convertView.findViewById(R.id.price2)).setText("￥：" + data.getPrice2());
		setImage(data.getLogo(), (ImageView) convertView.findViewById(R.id.logo));
		return convertView;
	}
}
