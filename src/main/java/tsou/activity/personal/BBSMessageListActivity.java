/*
 * Lists the replies to post mId in pages of CONST.SIZE with BBSMessageListAdapter and turns on the
 * comment footer.
 */
package tsou.activity.personal;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.activity.TsouListActivity;
import tsou.bean.BBSMessageListBean;
import tsou.constant.CONST;
import tsou.lib.lj.R;

public class BBSMessageListActivity extends TsouListActivity{
    private static final String TAG = "BBSMessageList";

    @Override
    protected void initListData() {
        mHasFooterComments = true;
        String url = "BlogRe_List?id=" + mId + "&size=" + CONST.SIZE;
        Type listType = new TypeToken<ArrayList<BBSMessageListBean>>(){}.getType();
        setRequestParams(url, listType);
    }

    @Override
    protected void initListView() {
        mTvHeaderTitle.setText(R.string.BBS);
        setAdapter(new BBSMessageListAdapter(this));
    }

    @Override
    protected void onSendCommentResult(boolean isSuccess) {
        super.onSendCommentResult(isSuccess);
        if (isSuccess){
            // Reloading after a successful send brings the new reply into the list; a failed send
            // leaves the list as it is.
            refresh();
        }
    }

}
