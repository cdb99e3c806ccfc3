package tsou.activity.group;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import tsou.activity.Skip;
import tsou.activity.TsouListActivity;
import tsou.bean.GroupBean;
import tsou.constant.CONST;

/**
 * 团购列表：频道 mId 的团购，点一行看详情（价格、购物车）
 */
public class GroupListActivity extends TsouListActivity {

	@Override
	protected void initListData() {
		String url = CONST.getRequestStr(mType) + "_List?id=" + mId + "&size=" + CONST.SIZE;
		if (CONST.HAS_AREA) {
			url += "&area=" + mArea;
		}
		setRequestParams(url, new TypeToken<ArrayList<GroupBean>>() {}.getType());
		if (CONST.HAS_LIST_ADVERTISEMENT) {
			mHasAdv = true;
		}
	}

	@Override
	protected void initListView() {
		setAdapter(new GroupListAdapter(this));
	}

	@Override
	protected void onItemClick(Object item) {
		Skip.skipActivity(this, item);
	}
}
