/*
 * Base list adapter holding one shared item list and a context, which subclasses read in getView.
 * Each mutator replaces, appends to or clears mDataList and then calls notifyDataSetChanged so
 * attached views redraw. The setImage overloads clear the target view and hand non-empty logo
 * names to ImageUtils. addToCart either sends a user who is not logged in to the login screen or
 * starts one shared async request, and reports its result by toast.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import tsou.activity.personal.LoginOrRegister;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.constant.TYPE_CONST;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.utils.HelpClass;
import tsou.utils.ImageUtils;

/**
 * 所有的ListView的Adapter都应该继承该类
 * 
 * 1、主要用来处理一些信息公用的逻辑。 2、图片显示接口
 */
public class TsouListAdapter extends BaseAdapter {
    /**
     * Raw List; subclasses cast its elements to the bean type they expect. This class never sets
     * it to null.
     */
    protected List mDataList = new ArrayList();
    protected Context mContext;
    /**
     * Created once per adapter and reused for every addToCart call.
     */
    private TsouAsyncTask mTaskAddToCart;
    /**
     * Stored for subclasses; nothing in this class calls it.
     */
    protected OnRefreshListener mOnRefreshListener;

    public TsouListAdapter(Context context) {
        mContext = context;

        mTaskAddToCart = new TsouAsyncTask(context);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.mOnRefreshListener = onRefreshListener;
    }

    public void addData(Object data) {
        this.mDataList.add(data);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing items, unlike setData, which clears first.
     */
    public void addData(List dataList) {
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void setData(List dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    // 只取传入集合中 [start, end) 范围内的数据
    public void setData(List dataList, int start, int end) {
        mDataList.clear();
        // Indices follow dataList, e.g. start 2 and end 5 copy items 2, 3 and 4. An end beyond
        // dataList's size throws, and end <= start leaves the list empty.
        for (int i = start; i < end; i++) {
            mDataList.add(dataList.get(i));
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        mDataList.clear();

        notifyDataSetChanged();
    }

    public int getDataSize() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Equals position whenever position is below the size; the modulo only matters when a
        // subclass's getCount exceeds the list size.
        return mDataList == null ? 0 : position % mDataList.size();
    }

    /**
     * Returns the recycled view unchanged; subclasses override this to build their rows.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    // ------------------------------------------------------------
    // 开启线程异步加载图片
    // ------------------------------------------------------------
    /**
     * 下载并显示图片。
     * 
     * @param logoName
     *            图片地址
     * @param logoView
     *            显示图片的控件
     */
    protected void setImage(String logoName, ImageView logoView) {
        setImage(logoName, logoView, false);
    }

    /**
     * Defaults to clearing the old bitmap first, which also turns on the animation.
     */
    protected void setImage(String logoName, ImageView logoView, boolean isUploadFromLocal) {
        setImage(logoName, logoView, isUploadFromLocal, true);
    }

    protected void setImage(String logoName, ImageView logoView, boolean isUploadFromLocal,
            boolean isClearBitmapFirst) {
        // The animation is tied to clearing: when the old bitmap is kept, the new image appears
        // without animation.
        boolean isEnableAnimation = true;

        // 清空原有的图片,可能上一个图片没有加载出来，而新的图片正在加载，这时候这段文字就不正确了
        if (isClearBitmapFirst) {
            logoView.setImageBitmap(null);
        } else {
            isEnableAnimation = false;
        }

        if (!HelpClass.isEmptyLogo(logoName)) {
            ImageUtils.displayImage(logoName, logoView, isUploadFromLocal, isEnableAnimation);
        } else { // 如果为空，那么显示空的图片
            logoView.setImageBitmap(null);
        }
    }

    /**
     * Same as the four-argument version, but also passes logoText on to ImageUtils.displayImage.
     */
    protected void setImage(String logoName, ImageView logoView, boolean isUploadFromLocal,
            boolean isClearBitmapFirst, TextView logoText) {
        boolean isEnableAnimation = true;

        // 清空原有的图片,可能上一个图片没有加载出来，而新的图片正在加载，这时候这段文字就不正确了
        if (isClearBitmapFirst) {
            logoView.setImageBitmap(null);
        } else {
            isEnableAnimation = false;
        }

        if (!HelpClass.isEmptyLogo(logoName)) {
            ImageUtils.displayImage(logoName, logoView, isUploadFromLocal, isEnableAnimation, logoText);
        } else {
            logoView.setImageBitmap(null);
        }
    }

    protected void showToast(String str) {
        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Needs a logged-in user; otherwise only the login screen opens and no request is sent.
     */
    public void addToCart(String type, String id) {
        if (!User.isUserLogined()) {
            mContext.startActivity(new Intent(mContext, LoginOrRegister.class));
        } else {
            TaskData taskData = new TaskData();

            // isGroup is 1 only when type equals TYPE_CONST.GROUP; type must not be null, because
            // equals is called on it.
            int isGroup = 0;
            if (type.equals(TYPE_CONST.GROUP)) {
                isGroup = 1;
            }

            // E.g. id 42 as a non-group item for user 7 gives
            // Cart_Add?obj.proid=42&obj.isGroup=0&obj.uid=7&obj.cid= followed by CONST.CID.
            taskData.mUrl = "Cart_Add?obj.proid=" + id + "&obj.isGroup=" + isGroup + "&obj.uid=" + User.getUserId()
                    + "&obj.cid=" + CONST.CID;
            // The response is read as an int return code, which the listener unboxes from
            // mResultData.
            taskData.mDataType = int.class;

            TsouAsyncTask.OnPostExecuteListener onPostExecuteListener = new TsouAsyncTask.OnPostExecuteListener() {
                @Override
                public void onPostExecute(TaskData taskData) {
                    // Checks the transport result first, then the server's return code; anything
                    // other than success or a repeat is shown as a failure.
                    if (taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL) {
                        int returnCode = (Integer) taskData.mResultData;
                        if (returnCode == CONST.RETURN_CODE_SUCCESS) {
                            showToast("已成功添加至购物车");
                        } else if (returnCode == CONST.RETURN_CODE_REPEAT) {
                            showToast("不能重复购买");
                        } else {
                            showToast("购买失败");
                        }
                    } else {
                        showToast("购买失败");
                    }
                }
            };

            mTaskAddToCart.start(taskData, onPostExecuteListener, true);
        }
    }

    /**
     * 列表刷新回调
     */
    public interface OnRefreshListener {
        /**
         * Callback registered through setOnRefreshListener and kept in mOnRefreshListener.
         */
        void onRefresh();
    }
}
