/*
 * Requests one supply-or-demand list for channel mId, adding the area and advertising when the
 * CONST flags allow, and sends taps to Skip.
 */
package tsou.activity.needs;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import tsou.activity.Skip;
import tsou.activity.TsouListActivity;
import tsou.bean.NeedsBean;
import tsou.constant.CONST;

/**
 * 供需列表：供需广场的一个子菜单（供应或求购），NeedsType 为 TYPE_CONST.NEEDS_SUPPLY 或 NEEDS_PURCHASE
 */
public class NeedsListActivity extends TsouListActivity {

	@Override
	protected void initListData() {
		// The "NeedsType" extra goes into the type parameter as given, so the caller decides
		// between supply and purchase.
		String url = "Needs_List?id=" + mId + "&size=" + CONST.SIZE + "&type=" + getIntent().getStringExtra("NeedsType");
		if (CONST.HAS_AREA) {
			url += "&area=" + mArea;
		}
		setRequestParams(url, new TypeToken<ArrayList<NeedsBean>>() {}.getType());
		if (CONST.HAS_LIST_ADVERTISEMENT) {
			mHasAdv = true;
		}
	}

	@Override
	protected void initListView() {
		setAdapter(new NeedsListAdapter(this));
	}

	@Override
	protected void onItemClick(Object item) {
		Skip.skipActivity(this, item);
	}
}
