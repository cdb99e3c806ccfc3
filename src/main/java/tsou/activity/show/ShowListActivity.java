/*
 * Shows the paged "Show_List" results as a list of ShowBean rows drawn by ShowListAdapter, and
 * passes a tapped item to Skip.
 */
package tsou.activity.show;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.activity.Skip;
import tsou.activity.TsouListActivity;
import tsou.bean.ShowBean;
import tsou.constant.CONST;

public class ShowListActivity extends TsouListActivity {

	@Override
	protected void initListData() {
		// With mId "5" this gives "Show_List?id=5&size=12". The area parameter is added only when
		// CONST.HAS_AREA is set.
		String url = "Show_List?id=" + mId + "&size=" + CONST.SIZE;
		if (CONST.HAS_AREA)
			url = url + "&area=" + mArea;
		// The anonymous TypeToken subclass keeps the generic ArrayList<ShowBean> type so the
		// response can be deserialized.
		Type type = new TypeToken<ArrayList<ShowBean>>() {
		}.getType();
		// Both branches send the same request. Search results only turn off the advertisement and
		// the search header.
		if (mIsSearchResult) {
			setRequestParams(url, type, true);
			mHasAdv = false;
			mHasSearch = false;
		} else {
			setRequestParams(url, type, true);
			if (CONST.HAS_LIST_ADVERTISEMENT)
				mHasAdv = true;
		}
	}

	@Override
	protected void initListView() {
		mListView.setDividerHeight(2);
		setAdapter(new ShowListAdapter(this));
	}

	@Override
	protected void onItemClick(Object bean) {
		super.onItemClick(bean);
		Skip.skipActivity(this, bean);
	}

}
