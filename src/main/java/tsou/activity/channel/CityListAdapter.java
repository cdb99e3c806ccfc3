package tsou.activity.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.adapter.TsouListAdapter;
import tsou.bean.ChannelBean;
import tsou.lib.lj.R;

/**
 * 城市列表：城市的图片和名称
 */
public class CityListAdapter extends TsouListAdapter {

	public CityListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_city, null);
			holder.mLogo = (ImageView) convertView.findViewById(R.id.logo);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChannelBean data = (ChannelBean) mDataList.get(position);
		holder.mTitle.setText(data.getTitle());
		setImage(data.getLogo(), holder.mLogo);
		return convertView;
	}

	class ViewHolder {
		private ImageView mLogo;
		private TextView mTitle;
	}
}
