/*
 * Shows one saved address per row with the consignee name, phone and address text. The three
 * TextViews are reused through a ViewHolder kept in the row tag.
 */
package tsou.activity.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tsou.activity.adapter.TsouListAdapter;
import tsou.bean.AddressBean;
import tsou.lib.lj.R;

/**
 * 收货地址列表：收货人、电话、地址
 */
public class AddressListAdapter extends TsouListAdapter {

	public AddressListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_address, null);
			holder.mName = (TextView) convertView.findViewById(R.id.name);
			holder.mPhone = (TextView) convertView.findViewById(R.id.phone);
			holder.mAddress = (TextView) convertView.findViewById(R.id.address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Items are cast to AddressBean, the type AddressListActivity asks its request to parse.
		AddressBean data = (AddressBean) mDataList.get(position);
		holder.mName.setText(data.getName());
		holder.mPhone.setText(data.getPhone());
		holder.mAddress.setText(data.getAddress());
		return convertView;
	}

	/**
	 * Caches the row's TextViews so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		private TextView mName;
		private TextView mPhone;
		private TextView mAddress;
	}
}
