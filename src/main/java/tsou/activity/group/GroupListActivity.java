/*
 * Reuses CompanyListActivity's request and click handling with the group-buy row adapter.
 */
package tsou.activity.group;

import tsou.activity.company.CompanyListActivity;

/**
 * 团购列表：频道 mId 的团购，点一行看详情（价格、购物车）
 */
public class GroupListActivity extends CompanyListActivity {

	@Override
	protected void initListView() {
		setAdapter(new GroupListAdapter(this));
	}
}
