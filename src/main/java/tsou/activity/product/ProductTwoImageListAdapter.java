/*
 * Shows products two per row: row n holds list items 2n and 2n+1. getView always fills the left
 * cell. It fills the right cell only when that item exists and otherwise hides it. setData binds
 * each cell's title, styled current price, struck-through original price, description and logo. It
 * also sets a click listener that opens the product through Skip, using the list index kept in the
 * image's tag.
 */
package tsou.activity.product;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.Skip;
import tsou.activity.adapter.TsouListAdapter;
import tsou.bean.ProductBean;
import tsou.lib.lj.R;
import tsou.utils.HelpClass;
import tsou.utils.UtilString;

/**
 * 每行显示两个图片的列表适配器
 * 主要用于 商品 列表
 *
 */
public class ProductTwoImageListAdapter extends TsouListAdapter {
	private static String TAG = ProductTwoImageListAdapter.class.getSimpleName();
	
	class ViewHolder{
		private View mGrid1;
		private View mGrid2;
		private ImageView mLogo1;
		private ImageView mLogo2;
		private TextView mTitle1;
		private TextView mTitle2;
		private TextView mPrice1;
		private TextView mPrice2;
		private TextView mOriginalPrice1;
		private TextView mOriginalPrice2;
		private TextView mDescription1;
		private TextView mDescription2;
	}
	
	
	public ProductTwoImageListAdapter(Context context) {
		super(context);
	}
	
	@Override
	public int getCount() {
		// The row count is half the item count, rounded up. For example, 5 items give 5/2 + 1 = 3
		// rows, with the last row holding one product, and a null list gives 0 rows.
		int count = 0;
		if(mDataList != null){
			if(mDataList.size() % 2 ==0){
				count = mDataList.size()/2;
			}else {
				count = mDataList.size()/2 + 1;
			}
		}
		return count;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns only the left product of a row; the right one is reached through the image tag
		// set in setData.
		return mDataList.get(position*2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_product_two_image, null);
			
			View grid1 = convertView.findViewById(R.id.grid1);
			holder.mGrid1 = grid1;
			holder.mLogo1 = (ImageView) grid1.findViewById(R.id.logo);
			holder.mTitle1 = (TextView) grid1.findViewById(R.id.title);
			holder.mPrice1 = (TextView) grid1.findViewById(R.id.price);
			holder.mOriginalPrice1 = (TextView) grid1.findViewById(R.id.priceOriginal);
			// setFlags replaces the paint's flags with strike-through plus anti-aliasing, so the
			// original price is drawn crossed out.
			holder.mOriginalPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
			holder.mDescription1 = (TextView) grid1.findViewById(R.id.description);
			
			View grid2 = convertView.findViewById(R.id.grid2);
			holder.mGrid2 = grid2;
			holder.mLogo2 = (ImageView) grid2.findViewById(R.id.logo);
			holder.mTitle2 = (TextView) grid2.findViewById(R.id.title);
			holder.mPrice2 = (TextView) grid2.findViewById(R.id.price);
			holder.mOriginalPrice2 = (TextView) grid2.findViewById(R.id.priceOriginal);
			holder.mOriginalPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
			holder.mDescription2 = (TextView) grid2.findViewById(R.id.description);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both cells are made visible again first, because a reused row may have had its right
		// cell hidden for an odd last item.
		holder.mGrid1.setVisibility(View.VISIBLE);
		holder.mGrid2.setVisibility(View.VISIBLE);
		
		int imagePosition = position * 2;
		// left : imagePosition
		setData(imagePosition, holder.mLogo1, holder.mTitle1, holder.mPrice1, holder.mOriginalPrice1, holder.mDescription1);
		
		// right : imagePosition + 1
		imagePosition = position * 2 + 1;
		if(imagePosition < mDataList.size()){
			setData(imagePosition, holder.mLogo2, holder.mTitle2, holder.mPrice2, holder.mOriginalPrice2, holder.mDescription2);
		}else {
			// INVISIBLE rather than GONE keeps the empty right cell's space, so the left cell
			// keeps the same width as in full rows.
			holder.mGrid2.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	
	private void setData(int position, ImageView image, TextView title, TextView price, TextView originalPrice, TextView description){		
		ProductBean data = (ProductBean) mDataList.get(position);
		
		title.setText(data.getTitle());

		// Price2 is shown as the current, styled price and price1 as the crossed-out original
		// price.
		String strPrice = data.getPrice2();
		String strOriginalPrice = data.getPrice1();
		
		// A null price or original price clears the text the reused view already had.
		price.setText(getSpannablePrice(strPrice));
		originalPrice.setText(strOriginalPrice);
		
		
		description.setText(data.getDes1());

		setImage(data.getLogo(), image);
		
		// The cell stores its list index rather than the bean, and the click reads mDataList at
		// click time, so the index must still be valid for the current list.
		image.setTag(position);
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				
				ProductBean data = (ProductBean) mDataList.get(position);
				
				Skip.skipActivity(v.getContext(), data);
				
			}
		});
	}
	
	
	/**
	 * 获取已经设置好样式的文字
	 */
	
	private SpannableStringBuilder getSpannablePrice(String price){
		// Returns null for an empty price. Otherwise, for example, "25" becomes "￥25" in red
		// followed by "/" in black.
		SpannableStringBuilder builder = null;
		if(!HelpClass.isEmpty(price)){
			builder = UtilString.getStringBuilder(
					new String[]{
							"￥" + price,
							"/"
							}, 
					new Object[]{
							new ForegroundColorSpan(Color.RED), 
							new ForegroundColorSpan(Color.BLACK)
							});
		}
		
		return builder;
	}
	
}
