/*
 * Shows one blog post, fetched by mId, with its title, time and body, and lets the user comment on
 * it. initData reads the header title and creates the task, and initView binds the views. getData
 * then requests Blog_Json and fills the views when the reply arrives. The header button and each
 * successful send both call comment().
 */
package tsou.activity.personal;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import tsou.activity.TsouActivity;
import tsou.bean.BlogBean;
import tsou.constant.CONST;
import tsou.lib.lj.R;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;

public class BBSMessageActivity extends TsouActivity{
    private TextView mBbsMessageTitle;
    private TextView mBbsMessageDate;
    private TextView mBbsMessageBody;

    private String mHeaderTitle;

    private TsouAsyncTask mTaskGetData;

    @Override
    protected void setContentView() {
        mMainView = LayoutInflater.from(this).inflate(R.layout.activity_bbs_message, null);
        setContentView(mMainView);
    }

    @Override
    protected void initData() {
        mHeaderTitle = getIntent().getStringExtra("HeaderTitle");
        // A missing HeaderTitle extra becomes an empty title, so setText never gets null.
        mHeaderTitle = (mHeaderTitle == null) ? "" : mHeaderTitle;
        // Asks the base class for its comment footer, whose send result comes back through
        // onSendCommentResult.
        mHasFooterComments = true;

        mTaskGetData = new TsouAsyncTask(this);
    }

    @Override
    protected void initView() {
        // Header
        mTvHeaderTitle.setText(mHeaderTitle);
        mBtnHeaderExtra.setVisibility(View.VISIBLE);
        mBtnHeaderExtra.setText(R.string.discuss);
        mBtnHeaderExtra.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                comment();
            }
        });

        // Footer
        mBtnFooterPicture.setVisibility(View.VISIBLE);

        // Main body
        mBbsMessageTitle = (TextView) findViewById(R.id.bbs_message_head);
        mBbsMessageDate = (TextView) findViewById(R.id.bbs_message_headDate);
        mBbsMessageBody = (TextView) findViewById(R.id.bbs_message_body);

    }

    @Override
    protected void getData() {
        TaskData taskData = new TaskData();
        taskData.mUrl = "Blog_Json?id=" + mId;
        // The TypeToken keeps the generic type BlogBean so the task can parse the JSON reply into
        // it; mResultData is then cast back to that type.
        taskData.mDataType = new TypeToken<BlogBean>(){}.getType();
        mTaskGetData.start(taskData, new TsouAsyncTask.OnPostExecuteListener(){
            @Override
            public void onPostExecute(TaskData taskData) {
                // Only the normal success code fills the views; any other code keeps the previous
                // text and shows a network error toast.
                if (taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL){
                    BlogBean data = (BlogBean) taskData.mResultData;
                    mBbsMessageTitle.setText(data.getTitle());
                    mBbsMessageDate.setText(data.getRegtime());
                    mBbsMessageBody.setText(data.getContent());
                } else{
                    showToast("获取信息失败，请检查网络");
                }
            }
        }, true);
    }

    @Override
    protected void onSendCommentResult(boolean isSuccess) {
        super.onSendCommentResult(isSuccess);
        // After a successful send, comment() runs again, the same action as the header button; a
        // failed send does nothing more here.
        if (isSuccess){
            comment();
        }
    }

}
