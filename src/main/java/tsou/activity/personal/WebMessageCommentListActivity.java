/*
 * Lists messages and comments for the id in mId, filtered by the "Type" intent extra, with rows
 * drawn by WebMessageCommentListAdapter and parsed as WebMessageCommentBean items. After a comment
 * is sent successfully the list reloads so the new entry appears.
 */
package tsou.activity.personal;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.activity.TsouListActivity;
import tsou.bean.WebMessageCommentBean;
import tsou.constant.CONST;
import tsou.lib.lj.R;

/**
 *
 * @description 个人中心-留言、评论
 */
public class WebMessageCommentListActivity extends TsouListActivity {
	private static final String TAG = "WebMessageCommentListActivity";

	@Override
	protected void initListData() {
		mType = getIntent().getStringExtra("Type");
		// A missing extra becomes an empty string, so the URL carries "type=" rather than
		// "type=null".
		mType = mType == null ? "" : mType;
		// Set before setContentView picks the layout by it.
		mHasFooterComments = false;
		String url = "DisAll_List?id=" + mId + "&type=" + mType + "&size=" + CONST.SIZE;
		Type listType = new TypeToken<ArrayList<WebMessageCommentBean>>() {
		}.getType();
		setRequestParams(url, listType, false);
	}

	@Override
	protected void initListView() {
		mTvHeaderTitle.setText(R.string.message);
		setAdapter(new WebMessageCommentListAdapter(this));
	}

	@Override
	protected void onSendCommentResult(boolean isSuccess) {
		// The base handling runs first; a failed send leaves the list as it is.
		super.onSendCommentResult(isSuccess);
		if (isSuccess) {
			refresh();
		}
	}

}
