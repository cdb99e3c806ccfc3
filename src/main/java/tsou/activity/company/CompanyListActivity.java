/*
 * Lists the items of the current channel, building both the request URL and the parsed element
 * type from mType. Subclasses only swap the adapter.
 */
package tsou.activity.company;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import tsou.activity.Skip;
import tsou.activity.TsouListActivity;
import tsou.constant.CONST;

/**
 * 企业列表：频道 mId 的企业，点一行看企业详情。团购、论坛列表只换行的样式，条目按频道类型取 bean
 */
public class CompanyListActivity extends TsouListActivity {

	@Override
	protected void initListData() {
		// Both the URL prefix and the parsed element type depend on mType, so one class serves
		// several channel kinds.
		String url = CONST.getRequestStr(mType) + "_List?id=" + mId + "&size=" + CONST.SIZE;
		if (CONST.HAS_AREA) {
			url += "&area=" + mArea;
		}
		setRequestParams(url, TypeToken.getParameterized(ArrayList.class, Skip.getDataType(mType)).getType());
		if (CONST.HAS_LIST_ADVERTISEMENT) {
			mHasAdv = true;
		}
	}

	@Override
	protected void initListView() {
		setAdapter(new CompanyListAdapter(this));
	}

	@Override
	protected void onItemClick(Object item) {
		Skip.skipActivity(this, item);
	}
}
