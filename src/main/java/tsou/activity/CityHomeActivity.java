/*
 * Shows the home adverts above a horizontally paged grid of channels. initData turns the advert
 * flag on before the base class builds the layout, initView attaches the banner and finds the
 * pager, and getData loads the adverts and then the channel list. A successful reply is split into
 * pages of eight, and each channel is tied to mArea so that a tap opens that area's content.
 */
package tsou.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import tsou.activity.adapter.GridAdapter;
import tsou.bean.ChannelBean;
import tsou.constant.CONST;
import tsou.lib.lj.R;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;

/**
 * 城市首页：广告和首页的频道，点频道打开该城市(Area)的内容
 */
public class CityHomeActivity extends TsouActivity {
	/**
	 * Grid views of one page, in slot order; their count sets how many channels a page holds.
	 */
	private static final int[] PAGE_GRID_RES_ID = { R.id.grid0, R.id.grid1, R.id.grid2, R.id.grid3, R.id.grid4,
			R.id.grid5, R.id.grid6, R.id.grid7, };

	private ViewPager mPager;
	/**
	 * Pages are built once per channel load; the adapter adds and removes these same views rather
	 * than inflating new ones.
	 */
	private List<View> mPageList = new ArrayList<View>();
	private TsouAsyncTask mTaskGetChannel;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_city_home);
	}

	@Override
	protected void initData() {
		mHasAdv = CONST.HAS_HOME_ADVERTISEMENT;
		mTaskGetChannel = new TsouAsyncTask(this);
	}

	@Override
	protected void initView() {
		// false asks for the banner only, never the search bar; the result is null when adverts
		// are off.
		View adv = initAdvertisement(false);
		if (adv != null) {
			((ViewGroup) findViewById(R.id.galleryAdv)).addView(adv);
		}
		mPager = (ViewPager) findViewById(R.id.viewPager);
	}

	@Override
	protected void getData() {
		getAdvData();
		TaskData taskData = new TaskData();
		taskData.mUrl = "Channel_List?cid=" + CONST.CID;
		taskData.mDataType = new TypeToken<ArrayList<ChannelBean>>() {
		}.getType();
		mTaskGetChannel.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onPostExecute(TaskData taskData) {
				// Any other result code leaves the pager without an adapter and only shows a
				// toast.
				if (taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL) {
					initChannelPager((List<ChannelBean>) taskData.mResultData);
				} else {
					showToast(R.string.get_data_fail);
				}
			}
		});
	}

	/**
	 * 每页 8 个频道，如 12 个频道分为 8 个和 4 个两页
	 */
	private void initChannelPager(List<ChannelBean> list) {
		// Cleared so that a repeated load does not append new pages after the old ones.
		mPageList.clear();
		int onePageCount = PAGE_GRID_RES_ID.length;
		// Example: 12 channels give index 0, filling slots 0 to 7, and then index 8, where the
		// inner loop stops after 4 slots because 8 + 4 reaches the size.
		for (int index = 0; index < list.size(); index += onePageCount) {
			View page = LayoutInflater.from(this).inflate(R.layout.block_grid_horizontal_channel, null);
			for (int i = 0; i < onePageCount && index + i < list.size(); i++) {
				View grid = page.findViewById(PAGE_GRID_RES_ID[i]);
				// Only slots that get a channel are made visible; the rest of a short last page
				// keep the layout's visibility.
				grid.setVisibility(View.VISIBLE);
				new GridAdapter(this, grid).setChannelBean(list.get(index + i), mArea);
			}
			mPageList.add(page);
		}
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPageList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself, so identity is the match.
				return view == object;
			}

			@Override
			public Object instantiateItem(View collection, int position) {
				((ViewPager) collection).addView(mPageList.get(position));
				return mPageList.get(position);
			}

			@Override
			public void destroyItem(View collection, int position, Object view) {
				((ViewPager) collection).removeView(mPageList.get(position));
			}
		});
	}
}
