/*
 * Binds ProductBean items to ranking rows that show the rank, logo, title, price2 and des1. Rows
 * are recycled through a ViewHolder in the view tag, and each bind recomputes the rank text and
 * its background from the position.
 */
package tsou.activity.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.adapter.TsouListAdapter;
import tsou.bean.ProductBean;
import tsou.lib.lj.R;

/**
 * 排行榜：每行前面显示名次，前三名的名次背景不同
 */
public class ProductTopListAdapter extends TsouListAdapter {
	/**
	 * Positions 0 to 2, which are ranks 1 to 3, get the top background.
	 */
	private static final int TOP_COUNT = 3;

	public ProductTopListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_product_top, null);
			holder.mRank = (TextView) convertView.findViewById(R.id.rank);
			holder.mLogo = (ImageView) convertView.findViewById(R.id.logo);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			holder.mPrice = (TextView) convertView.findViewById(R.id.price);
			holder.mDescription = (TextView) convertView.findViewById(R.id.description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 名次从 1 开始
		holder.mRank.setText(String.valueOf(position + 1));
		// The background is set on every bind, not only at inflation, because a recycled row from
		// the top three would otherwise keep its top background. For example, position 3 shows "4"
		// on list_item_rank_bg_after.
		holder.mRank.setBackgroundResource(position < TOP_COUNT ? R.drawable.list_item_rank_bg_top
				: R.drawable.list_item_rank_bg_after);

		ProductBean data = (ProductBean) mDataList.get(position);
		holder.mTitle.setText(data.getTitle());
		holder.mPrice.setText("￥：" + data.getPrice2());
		holder.mDescription.setText(data.getDes1());
		setImage(data.getLogo(), holder.mLogo);
		return convertView;
	}

	/**
	 * Caches the row's child views; the rank view is rebound on every call.
	 */
	class ViewHolder {
		private TextView mRank;
		private ImageView mLogo;
		private TextView mTitle;
		private TextView mPrice;
		private TextView mDescription;
	}
}
