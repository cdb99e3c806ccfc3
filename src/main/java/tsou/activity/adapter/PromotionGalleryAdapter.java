/*
 * Feeds a Gallery of product promotions that scrolls as if endless. getCount reports
 * Integer.MAX_VALUE whenever there is data, and every position is reduced modulo the real list
 * size for items, ids and views. The cell size is fixed at construction from the screen width.
 */
package tsou.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.bean.ProductBean;
import tsou.lib.lj.R;
import tsou.utils.DensityUtil;

/**
 * 产品推广
 */
public class PromotionGalleryAdapter extends TsouListAdapter {
    private static String TAG = "PromotionGalleryAdapter";
    private int mWidth; // 宽

    public PromotionGalleryAdapter(Context context) {
        super(context);
        // 每项宽高为屏幕宽度的三分之一减去50dp
        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        int expectedWidth = screenWidth / 3;
        mWidth = expectedWidth - DensityUtil.getInstance().dip2px(50.0F);
    }

    @Override
    public int getCount() {
        // Zero when the list is empty, so no position is requested and the modulo operations never
        // divide by zero.
        return mDataList.size() <= 0 ? 0 : Integer.MAX_VALUE;
    }

    /**
     * Callers that need the number of distinct products use this instead of getCount.
     */
    public int getRealCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mDataList.get(position % mDataList.size());
    }

    @Override
    public long getItemId(int position) {
        return position % mDataList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i(TAG, position + "");

        ViewHolder holder;
        if (convertView == null) {
            int layoutId = R.layout.grid_item_promotion;
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
            // The square size is applied only to freshly inflated views; recycled views keep it.
            convertView.setLayoutParams(new Gallery.LayoutParams(mWidth, mWidth));

            holder = new ViewHolder();
            holder.mLogo = (ImageView) convertView.findViewById(R.id.logo);
            holder.mTitle = (TextView) convertView.findViewById(R.id.title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // E.g. with 5 products, position 12 maps to index 2.
        position = position % mDataList.size();
        ProductBean bean = (ProductBean) mDataList.get(position);
        holder.mTitle.setText(bean.getTitle());
        setImage(bean.getLogo(), holder.mLogo);

        return convertView;
    }

    class ViewHolder {
        private ImageView mLogo;
        private TextView mTitle;
    }
}
