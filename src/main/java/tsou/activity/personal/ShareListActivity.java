/*
 * Shows the signed-in user's shares as a paged list: initListData builds a Share_List request for
 * the user id, page size and CONST.CID and parses each page as ShareBean items, and initListView
 * sets the title and a ShareListAdapter.
 */
package tsou.activity.personal;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.activity.TsouListActivity;
import tsou.bean.ShareBean;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.lib.lj.R;

/**
 * 分享列表
 */
public class ShareListActivity extends TsouListActivity {

	@Override
	protected void initListData() {
		String url = "Share_List?id=" + User.getUserId() + "&size=" + CONST.SIZE + "&cid=" + CONST.CID;
		Type listType = new TypeToken<ArrayList<ShareBean>>() {
		}.getType();
		setRequestParams(url, listType);
	}

	@Override
	protected void initListView() {
		mTvHeaderTitle.setText(R.string.my_share);
		setAdapter(new ShareListAdapter(this));
	}

	@Override
	protected void onItemClick(Object itemData) {
		// Adds nothing to the base class handling of a tapped item.
		super.onItemClick(itemData);
	}

}
