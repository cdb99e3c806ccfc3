package tsou.activity.blog;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import tsou.activity.Skip;
import tsou.activity.TsouListActivity;
import tsou.bean.BlogBean;
import tsou.constant.CONST;

/**
 * 论坛帖子列表：频道 mId 的帖子，点一行看帖子详情，从详情进论坛页和回复
 */
public class BlogListActivity extends TsouListActivity {

	@Override
	protected void initListData() {
		String url = CONST.getRequestStr(mType) + "_List?id=" + mId + "&size=" + CONST.SIZE;
		if (CONST.HAS_AREA) {
			url += "&area=" + mArea;
		}
		setRequestParams(url, new TypeToken<ArrayList<BlogBean>>() {}.getType());
		if (CONST.HAS_LIST_ADVERTISEMENT) {
			mHasAdv = true;
		}
	}

	@Override
	protected void initListView() {
		setAdapter(new BlogListAdapter(this));
	}

	@Override
	protected void onItemClick(Object item) {
		Skip.skipActivity(this, item);
	}
}
