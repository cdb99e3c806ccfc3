/*
 * Lists the signed-in user's favorites, opens a tapped one through Skip, and deletes one after a
 * long press and a confirm dialog. The request is rebuilt and the list reloaded on every onResume,
 * so changes made on other screens show up on return.
 */
package tsou.activity.personal;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.activity.Skip;
import tsou.activity.TsouListActivity;
import tsou.bean.CollectBean;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.lib.lj.R;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;

public class CollectionListActivity extends TsouListActivity{
    private static final String TAG = "CollectionListActivity";

    private TsouAsyncTask mTaskDelete;

    @Override
    protected void onResume() {
        super.onResume();
        // User.getUserId() is read again here, so after resuming the list always uses the current
        // user's id.
        setParams();
        refresh();
    }

    @Override
    protected void initListData() {
        // mTaskDelete must exist before any long press can happen, so it is created during list
        // setup.
        mTaskDelete = new TsouAsyncTask(this);
        setParams();
    }

    private void setParams() {
        String url = "Fav_List?id=" + User.getUserId() + "&size=" + CONST.SIZE;
        Type listType = new TypeToken<ArrayList<CollectBean>>(){}.getType();
        setRequestParams(url, listType);
    }

    @Override
    protected void initListView() {
        mTvHeaderTitle.setText(R.string.my_collect);
        setAdapter(new MainCollectionAdapter(this));
    }

    @Override
    protected void onItemClick(Object item) {
        super.onItemClick(item);
        Skip.skipActivity(this, item);
    }

    @Override
    protected boolean onItemLongClick(Object item) {

        CollectBean data = (CollectBean) item;
        // Declared final so the dialog's click callback can use the id after this method has
        // returned.
        final String id = data.getId();

        AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle("删除").setMessage("是否删除当前数据？");
        b.setPositiveButton("删除", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton) {
                TaskData taskData = new TaskData();
                taskData.mUrl = "Fav_Del?uid=" + User.getUserId() + "&id=" + id;
                // The delete reply is parsed as a plain int return code and compared with
                // CONST.RETURN_CODE_SUCCESS.
                taskData.mDataType = int.class;
                mTaskDelete.start(taskData, new TsouAsyncTask.OnPostExecuteListener(){
                    public void onPostExecute(TaskData taskData) {
                        if (taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL){
                            int returnCode = (Integer) taskData.mResultData;
                            if (returnCode == CONST.RETURN_CODE_SUCCESS){
                                showToast("删除成功");
                                // Only a confirmed delete reloads the list; a refused or failed
                                // one leaves the rows unchanged.
                                refresh();
                            } else{
                                showToast("删除失败");
                            }
                        } else{
                            showToast("删除失败，请检查网络");
                        }
                    }
                });
                // The dialog closes at once, and the outcome arrives later as a toast.
                dialog.cancel();
            }
        }).setNeutralButton("取消", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        }).show();
        // Returning true reports the long press as handled.
        return true;
    }

}
