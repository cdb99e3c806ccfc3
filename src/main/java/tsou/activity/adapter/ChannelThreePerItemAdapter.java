/*
 * Packs channels three to a row. getCount reports rows rather than items, and getView maps each
 * row position back to three list indexes, filling one grid cell per channel. Clicks are handled
 * per cell rather than per row, with each cell's channel stored in its tag.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.Skip;
import tsou.bean.ChannelBean;
import tsou.lib.lj.R;

/**
 * 首页频道列表，一行三个频道；点击的是每个频道格子，不是整行。
 */
public class ChannelThreePerItemAdapter extends TsouListAdapter {
	/**
	 * These are the ids of the three cells in the row layout; the array's length sets how many
	 * channels share a row.
	 */
	private static final int[] GRID_RES_ID = {
		R.id.grid0, R.id.grid1, R.id.grid2,
	};

	public ChannelThreePerItemAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// 行数向上取整，例如 7 个频道为 3 行
		return (mDataList.size() + GRID_RES_ID.length - 1) / GRID_RES_ID.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_channel_main_3channel_per_item, null);
			for (int i = 0; i < GRID_RES_ID.length; i++) {
				holder.mGrid[i] = convertView.findViewById(GRID_RES_ID[i]);
				holder.mLogo[i] = (ImageView) holder.mGrid[i].findViewById(R.id.logo);
				holder.mTitle[i] = (TextView) holder.mGrid[i].findViewById(R.id.title);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		for (int i = 0; i < GRID_RES_ID.length; i++) {
			// For example, row 2, cell 1 reads item 2 * 3 + 1 = 7.
			int index = position * GRID_RES_ID.length + i;
			// 最后一行不满时，空的格子 INVISIBLE，其他格子宽度不变
			if (index >= mDataList.size()) {
				holder.mGrid[i].setVisibility(View.INVISIBLE);
				continue;
			}
			ChannelBean bean = (ChannelBean) mDataList.get(index);
			// The cell is reset to VISIBLE because a recycled row may have had it hidden.
			holder.mGrid[i].setVisibility(View.VISIBLE);
			holder.mTitle[i].setText(bean.getTitle());
			setImage(bean.getLogo(), holder.mLogo[i]);
			// The listener reads the channel back from the clicked view's tag and passes it, with
			// the view's context, to Skip.skipActivity.
			holder.mGrid[i].setTag(bean);
			holder.mGrid[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Skip.skipActivity(v.getContext(), v.getTag());
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		private View[] mGrid = new View[GRID_RES_ID.length];
		private ImageView[] mLogo = new ImageView[GRID_RES_ID.length];
		private TextView[] mTitle = new TextView[GRID_RES_ID.length];
	}
}
