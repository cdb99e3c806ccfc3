/*
 * Shows the logged-in user's own products by setting mId and the title before the parent builds
 * its request.
 */
package tsou.activity.shop;

import tsou.bean.User;
import tsou.lib.lj.R;

/**
 * 我的店铺：登录用户发布的商品
 */
public class ShopMyProductListActivity extends ShopProductListActivity {

	@Override
	protected void initListData() {
		mId = User.getUserId();
		mTitle = getString(R.string.my_shop);
		super.initListData();
	}
}
