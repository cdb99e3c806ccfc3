/*
 * Runs one TaskData request at a time. start marks the instance busy, optionally shows a dialog,
 * and submits a normal-priority Task to the shared TaskManager pool. On the worker thread, getData
 * fetches the body through Protocol and turns it into a result code and data. A main-looper
 * Handler then dismisses the dialog, clears the busy flag, records whether data arrived and calls
 * the listener. The busy flag is set in start and cleared on the main thread just before the
 * listener runs.
 */
package tsou.protocol;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import tsou.constant.CONST;
import tsou.lib.lj.R;
import tsou.task.Task;
import tsou.task.TaskManager;

/**
 * 在后台线程请求服务器，结果在主线程交给 OnPostExecuteListener。一个实例同时只做一个请求。
 */
public class TsouAsyncTask {
	private Context mContext;
	/**
	 * Bound to the main looper, so the dialog and listener always run on the UI thread, whichever
	 * pool thread finishes the request.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mIsGettingData = false;
	private boolean mIsGettedData = false;

	public TsouAsyncTask(Context context) {
		mContext = context;
	}

	public int start(TaskData taskData, OnPostExecuteListener listener) {
		return start(taskData, listener, false);
	}

	/**
	 * @param isShowProgress 请求期间显示"加载中"对话框
	 * @return 1 已开始；2 上一个请求还没返回，没有开始
	 */
	public int start(final TaskData taskData, final OnPostExecuteListener listener, boolean isShowProgress) {
		// A second call while busy returns 2 without touching the new TaskData or showing a
		// dialog.
		if (mIsGettingData) {
			return 2;
		}
		mIsGettingData = true;
		final ProgressDialog dialog = isShowProgress
				? ProgressDialog.show(mContext, null, mContext.getString(R.string.loading)) : null;
		TaskManager.getInstance().submit(new Task(Task.TASK_PRIORITY_NORMAL) {
			@Override
			protected void doTask() {
				getData(taskData);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						// 回调之前清除，回调里 isGettingData() 已是 false
						mIsGettingData = false;
						// Only SUCCESS_NORMAL counts; SUCCESS_END and FAIL both leave this false.
						mIsGettedData = taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL;
						listener.onPostExecute(taskData);
					}
				});
			}
		});
		return 1;
	}

	private void getData(TaskData taskData) {
		String body = null;
		try {
			// Params are sent only for POST; for GET, null is passed instead.
			body = Protocol.getInstance(mContext).getJsonData(taskData.mUrl,
					taskData.mMethod == 2 ? taskData.mRequestParams : null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (body == null) {
			taskData.mResultCode = CONST.GET_SERVER_DATA_FAIL;
			return;
		}
		// Trimmed first so a body of only whitespace counts as empty. Outcomes: blank or
		// CONST.JSON_NULL gives SUCCESS_END; with Gson off the raw string is kept; otherwise a
		// null Gson result or JsonParseException gives FAIL. A body like "[]" parses to a non-null
		// empty value and still counts as SUCCESS_NORMAL.
		body = body.trim();
		if (body.length() == 0 || body.equals(CONST.JSON_NULL)) {
			taskData.mResultCode = CONST.GET_SERVER_DATA_SUCCESS_END;
		} else if (!taskData.mShouldParseByGson) {
			taskData.mResultData = body;
			taskData.mResultCode = CONST.GET_SERVER_DATA_SUCCESS_NORMAL;
		} else {
			try {
				taskData.mResultData = new Gson().fromJson(body, taskData.mDataType);
				taskData.mResultCode = taskData.mResultData == null ? CONST.GET_SERVER_DATA_FAIL
						: CONST.GET_SERVER_DATA_SUCCESS_NORMAL;
			} catch (JsonParseException e) {
				e.printStackTrace();
				taskData.mResultCode = CONST.GET_SERVER_DATA_FAIL;
			}
		}
	}

	public boolean isGettingData() {
		return mIsGettingData;
	}

	/**
	 * 最近一次请求是否取到了数据
	 */
	public boolean isGettedData() {
		return mIsGettedData;
	}

	public interface OnPostExecuteListener {
		void onPostExecute(TaskData taskData);
	}
}
