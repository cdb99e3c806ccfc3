/*
 * Inflates each company row once per view and leaves filling it to GridAdapter.
 */
package tsou.activity.company;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tsou.activity.adapter.GridAdapter;
import tsou.activity.adapter.TsouListAdapter;
import tsou.lib.lj.R;

/**
 * 企业列表的行：GridAdapter 填标题、电话、地址和图片，点行看详情
 */
public class CompanyListAdapter extends TsouListAdapter {

	public CompanyListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_company, null);
		}
		// A new GridAdapter is created for each bind over the row view, so no holder is cached
		// between binds.
		new GridAdapter(mContext, convertView).setData(mDataList.get(position));
		return convertView;
	}
}
