/*
 * Reuses CompanyListActivity's request and click handling, swapping only the row adapter for forum
 * posts.
 */
package tsou.activity.blog;

import tsou.activity.company.CompanyListActivity;

/**
 * 论坛帖子列表：频道 mId 的帖子，点一行看帖子详情，从详情进论坛页和回复
 */
public class BlogListActivity extends CompanyListActivity {

	@Override
	protected void initListView() {
		setAdapter(new BlogListAdapter(this));
	}
}
