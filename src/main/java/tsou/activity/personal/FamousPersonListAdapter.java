/*
 * Shows one famous person per row, with the real name in the title view and the description below.
 * Both TextViews are reused through a ViewHolder kept in the row tag.
 */
package tsou.activity.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tsou.activity.adapter.TsouListAdapter;
import tsou.bean.UserInfoBean;
import tsou.lib.lj.R;

/**
 * 名人列表的行：姓名、简介
 */
public class FamousPersonListAdapter extends TsouListAdapter {

	public FamousPersonListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_famous_person, null);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			holder.mDescription = (TextView) convertView.findViewById(R.id.description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Items are cast to UserInfoBean, and the title view gets getRealname rather than a title
		// field.
		UserInfoBean data = (UserInfoBean) mDataList.get(position);
		holder.mTitle.setText(data.getRealname());
		holder.mDescription.setText(data.getDes());
		return convertView;
	}

	class ViewHolder {
		private TextView mTitle;
		private TextView mDescription;
	}
}
