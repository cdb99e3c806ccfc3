/*
 * Requests the current user's comments by uid with page size CONST.SIZE, parses them as
 * CommentsBean, and shows them with CommentsListAdapter under the my-comments title.
 */
package tsou.activity.personal;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.activity.TsouListActivity;
import tsou.bean.CommentsBean;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.lib.lj.R;

/**
 * 我的评论
 */
public class CommentsListActivity extends TsouListActivity {

	@Override
	protected void initListData() {
		String url = "Dis_List?uid=" + User.getUserId() + "&size=" + CONST.SIZE;
		Type listType = new TypeToken<ArrayList<CommentsBean>>() {
		}.getType();
		setRequestParams(url, listType);
	}

	@Override
	protected void initListView() {
		mTvHeaderTitle.setText(R.string.my_message_comment);
		setAdapter(new CommentsListAdapter(this));
	}

}
