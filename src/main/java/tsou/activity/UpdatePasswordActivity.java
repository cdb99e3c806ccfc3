/*
 * Changes the signed-in user's password. onClick checks the three fields, then posts the user id
 * with the old and new passwords to User_Pwd and reads back an integer. That integer decides
 * between success, a wrong old password and a failed request. The task object is built once in
 * initData and reused on every click.
 */
package tsou.activity;

import android.view.View;
import android.widget.EditText;

import org.apache.http.message.BasicNameValuePair;

import tsou.bean.User;
import tsou.constant.CONST;
import tsou.lib.lj.R;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.utils.HelpClass;

/**
 * 修改密码：新密码要输入两次；旧密码不对时服务器答 0
 */
public class UpdatePasswordActivity extends TsouActivity implements View.OnClickListener {
	/**
	 * The repeat field is only compared with the new password and is never sent.
	 */
	private EditText mEtOldPassword, mEtNewPassword, mEtAgainPassword;
	private TsouAsyncTask mTaskUpdatePassword;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_update_password);
	}

	@Override
	protected void initData() {
		mTaskUpdatePassword = new TsouAsyncTask(this);
	}

	@Override
	protected void initView() {
		mTvHeaderTitle.setText(R.string.change_password);
		mEtOldPassword = (EditText) findViewById(R.id.old_password);
		mEtNewPassword = (EditText) findViewById(R.id.new_password);
		mEtAgainPassword = (EditText) findViewById(R.id.register_pwAgain_edit);
		findViewById(R.id.update_login).setOnClickListener(this);
	}

	@Override
	protected void getData() {
	}

	@Override
	public void onClick(View v) {
		String oldPassword = mEtOldPassword.getText().toString();
		String newPassword = mEtNewPassword.getText().toString();
		// Checks run in order and stop at the first problem: an empty old password, an empty new
		// password, then a repeat that does not match exactly. A blank repeat field therefore
		// fails the match check.
		if (HelpClass.isEmpty(oldPassword)) {
			showToast(R.string.oldpromptPassword);
			return;
		}
		if (HelpClass.isEmpty(newPassword)) {
			showToast("请输入新密码");
			return;
		}
		if (!newPassword.equals(mEtAgainPassword.getText().toString())) {
			showToast(R.string.promptAgainPw);
			return;
		}
		TaskData taskData = new TaskData();
		// 密码放在表单里发送，不进 URL
		taskData.mUrl = "User_Pwd";
		taskData.mMethod = 2;
		// The reply is parsed as an int, which onPostExecute casts to Integer.
		taskData.mDataType = int.class;
		taskData.mRequestParams.add(new BasicNameValuePair("id", User.getUserId()));
		taskData.mRequestParams.add(new BasicNameValuePair("old", oldPassword));
		taskData.mRequestParams.add(new BasicNameValuePair("new", newPassword));
		mTaskUpdatePassword.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
			@Override
			public void onPostExecute(TaskData taskData) {
				// Only a normal result reads the value. 1 means the password changed and closes
				// the screen; any other number is reported as a wrong old password.
				if (taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL) {
					if ((Integer) taskData.mResultData == 1) {
						showToast("修改成功");
						finish();
					} else {
						showToast(R.string.old_password_error);
					}
				} else {
					showToast("修改失败，请检查网络");
				}
			}
		}, true);
	}
}
