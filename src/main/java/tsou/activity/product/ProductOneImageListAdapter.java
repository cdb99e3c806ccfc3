/*
 * Binds ProductBean items to rows with one image: the logo, the title, price2 as the current
 * price, price1 as the struck-through original price, and des1 as the description. Rows are
 * recycled through a ViewHolder stored in the view tag. Tapping a row is handled by the activity
 * that uses this adapter, as ShopProductListActivity does.
 */
package tsou.activity.product;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.adapter.TsouListAdapter;
import tsou.bean.ProductBean;
import tsou.lib.lj.R;

/**
 * 每行显示一个商品：图片、名称、现价、原价和简介；点击行打开详情
 */
public class ProductOneImageListAdapter extends TsouListAdapter {

	public ProductOneImageListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_product_one_image, null);
			holder.mLogo = (ImageView) convertView.findViewById(R.id.logo);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			holder.mPrice = (TextView) convertView.findViewById(R.id.price);
			holder.mOriginalPrice = (TextView) convertView.findViewById(R.id.priceOriginal);
			// 原价加删除线
			holder.mOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
			holder.mDescription = (TextView) convertView.findViewById(R.id.description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ProductBean data = (ProductBean) mDataList.get(position);
		holder.mTitle.setText(data.getTitle());
		// Both prices are shown as the stored strings with the same currency prefix; no number
		// formatting happens here.
		holder.mPrice.setText("￥：" + data.getPrice2());
		holder.mOriginalPrice.setText("￥：" + data.getPrice1());
		holder.mDescription.setText(data.getDes1());
		setImage(data.getLogo(), holder.mLogo);
		return convertView;
	}

	/**
	 * Caches the row's child views, including the price view whose paint already has the
	 * strike-through.
	 */
	class ViewHolder {
		private ImageView mLogo;
		private TextView mTitle;
		private TextView mPrice;
		private TextView mOriginalPrice;
		private TextView mDescription;
	}
}
