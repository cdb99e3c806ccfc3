/*
 * Packs a flat product list into rows of two cells, so the list view sees about half as many rows
 * as there are products. getCount, getItem and getView all map a row position to product indices
 * position*2 and position*2+1. When the product count is odd, the right cell of the last row is
 * left invisible. Each cell's image opens its product through Skip, reading the product index from
 * the image's tag.
 */
package tsou.activity.product;

import android.content.Context;
import android.graphics.Color;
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

public class ProductHotListAdapter extends TsouListAdapter {

	private static String TAG = ProductHotListAdapter.class.getSimpleName();
	
	public ProductHotListAdapter(Context context) {
		super(context);
	}

	/**
	 * Rounds up: 4 products give 2 rows, 5 give 3, and a null list gives 0.
	 */
	public int getCount() {
		int count = 0;
		
		if (mDataList != null) {
			if (mDataList.size() % 2 == 0) {
				count = mDataList.size() / 2;
			} else {
				count = mDataList.size() / 2 + 1;
			}
		}
		
		return count;
	}
	
	/**
	 * Returns the left product of the row, so a row-level click sees only that product.
	 */
	public Object getItem(int position) {
		return mDataList.get(position * 2);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_product_hot, null);
			View grid1 = convertView.findViewById(R.id.grid1);
			holder.mGrid1 = grid1;
			holder.mLogo1 = (ImageView)grid1.findViewById(R.id.logo);
			holder.mTitle1 = (TextView)grid1.findViewById(R.id.title);
			holder.mPrice1 = (TextView)grid1.findViewById(R.id.price);
			holder.mDescription1 = (TextView)grid1.findViewById(R.id.description);
			
			View grid2 = convertView.findViewById(R.id.grid2);
			holder.mGrid2 = grid2;
			holder.mLogo2 = (ImageView)grid2.findViewById(R.id.logo);
			holder.mTitle2 = (TextView)grid2.findViewById(R.id.title);
			holder.mPrice2 = (TextView)grid2.findViewById(R.id.price);
			holder.mDescription2 = (TextView)grid2.findViewById(R.id.description);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both cells are made visible on every bind, because a recycled view may have been a last
		// row whose right cell was hidden.
		holder.mGrid1.setVisibility(View.VISIBLE);
		holder.mGrid2.setVisibility(View.VISIBLE);
		
		int imagePosition = position * 2;
		setData(imagePosition, holder.mLogo1, holder.mTitle1, holder.mPrice1, holder.mDescription1);
		
		
		imagePosition = position * 2 + 1;
		// With 5 products, row 2 has left index 4 and right index 5, which is not below 5, so the
		// right cell is hidden. INVISIBLE keeps its space, so the left cell keeps its width.
		if (imagePosition < mDataList.size()){
			setData(imagePosition, holder.mLogo2, holder.mTitle2, holder.mPrice2, holder.mDescription2);
		} else {
			holder.mGrid2.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	/**
	 * position here is an index into mDataList, not a row. Storing it in the image tag lets the
	 * listener open whichever product the recycled image currently shows.
	 */
	private void setData(int position, ImageView image, TextView title, TextView price, TextView description) {
		ProductBean data = (ProductBean)mDataList.get(position);
		title.setText(data.getTitle());
		String strPrice = data.getPrice2();
		price.setText(getSpannablePrice(strPrice));
		description.setText(data.getDes1());
		setImage(data.getLogo(),image);
		image.setTag(position);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int position = (Integer)v.getTag();
				ProductBean data = (ProductBean)mDataList.get(position);
				Skip.skipActivity(v.getContext(), data);
			}
		});
	}
	
	/**
	 * Returns null for an empty price, which leaves the price view blank. Otherwise it builds the
	 * price in red and the trailing 元 in black, passing the text parts and their spans to
	 * UtilString.getStringBuilder in matching order.
	 */
	private SpannableStringBuilder getSpannablePrice(String price) {
		SpannableStringBuilder strBuilder;
		if (HelpClass.isEmpty(price)) {
			strBuilder = null;
		} else {
			String[] s = new String[]{price, "元"};
			Object[] span = new Object[]{new ForegroundColorSpan(Color.RED), new ForegroundColorSpan(Color.BLACK)};
			strBuilder = UtilString.getStringBuilder(s, span);
		}
		return strBuilder;
	}
	
	/**
	 * Holds both cells' views so a recycled row is rebound without findViewById.
	 */
	class ViewHolder {
		private ImageView mLogo1;
		private TextView mTitle1;
		private TextView mPrice1;
		private TextView mDescription1;
		private View mGrid1;

		private ImageView mLogo2;
		private TextView mTitle2;
		private TextView mPrice2;
		private TextView mDescription2;
		private View mGrid2;
	}
	
}
