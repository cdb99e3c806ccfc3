/*
 * Feeds advertising images to a Gallery-style banner. It reports an effectively endless count so
 * that scrolling wraps around the real ads.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import tsou.bean.AdvertisingBean;

/**
 * 广告栏的图片。有数据时数量为 Integer.MAX_VALUE，广告栏可以向两边无限滚动，位置按广告个数取模；
 * getDataSize() 是真实的广告个数。
 */
public class BannerItemAdapter extends TsouListAdapter {

	public BannerItemAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// With no ads the count is 0, so getItem never runs its modulo against an empty list.
		return mDataList.size() <= 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// With 3 ads, position 7 maps to 7 % 3 = 1, the second ad.
		return mDataList.get(position % mDataList.size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView logo = (ImageView) convertView;
		if (logo == null) {
			// A new cell fills its Gallery slot, and FIT_XY stretches the picture to fit.
			logo = new ImageView(parent.getContext());
			logo.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			logo.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		AdvertisingBean bean = (AdvertisingBean) getItem(position);
		setImage(bean.getLogo(), logo);
		return logo;
	}
}
