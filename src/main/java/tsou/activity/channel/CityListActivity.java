/*
 * Requests the city list for the chosen city type and shows it with the channel-strip adapter.
 * Tapping a city opens its home screen.
 */
package tsou.activity.channel;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.activity.CityHomeActivity;
import tsou.activity.TsouListActivity;
import tsou.activity.adapter.ChannelGalleryAdapter;
import tsou.bean.ChannelBean;
import tsou.constant.CONST;

/**
 * 城市列表：CityType 0 国内，1 国外；点一个城市打开它的首页
 */
public class CityListActivity extends TsouListActivity {

	@Override
	protected void initListData() {
		// A missing CityType extra falls back to 0.
		int cityType = getIntent().getIntExtra("CityType", 0);
		String url = "City_List?type=" + cityType + "&size=" + CONST.SIZE;
		Type listType = new TypeToken<ArrayList<ChannelBean>>() {
		}.getType();
		setRequestParams(url, listType);
	}

	@Override
	protected void initListView() {
		setAdapter(new ChannelGalleryAdapter(this));
	}

	@Override
	protected void onItemClick(Object itemData) {
		ChannelBean data = (ChannelBean) itemData;
		// The city's area and title are passed to CityHomeActivity as the "Area" and "Title"
		// extras.
		Intent intent = new Intent(this, CityHomeActivity.class);
		intent.putExtra("Area", data.getArea());
		intent.putExtra("Title", data.getTitle());
		startActivity(intent);
	}
}
