/*
 * Collects a consignee name, phone and address, posts them with the user id to Address_Add, and
 * reads back an integer code. On success it returns RESULT_OK, which makes AddressListActivity
 * reload its list. The task is created once in initData and reused by each confirm.
 */
package tsou.activity.address;

import android.view.View;
import android.widget.EditText;

import org.apache.http.message.BasicNameValuePair;

import tsou.activity.TsouActivity;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.lib.lj.R;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.utils.HelpClass;

/**
 * 新增收货地址，成功后以 RESULT_OK 返回地址列表
 */
public class AddressInfoActivity extends TsouActivity {
	private EditText mEtName, mEtPhone, mEtAddress;
	private TsouAsyncTask mTaskAddAddress;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_address_info);
	}

	@Override
	protected void initData() {
		mTaskAddAddress = new TsouAsyncTask(this);
	}

	@Override
	protected void initView() {
		mTvHeaderTitle.setText("新增收货地址");
		mEtName = (EditText) findViewById(R.id.realname);
		mEtPhone = (EditText) findViewById(R.id.tel);
		mEtAddress = (EditText) findViewById(R.id.address);
		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addAddress();
			}
		});
	}

	@Override
	protected void getData() {
	}

	/**
	 * Only the address is required. An empty address marks the field with an error and sends
	 * nothing, while name and phone may be blank.
	 */
	private void addAddress() {
		String address = mEtAddress.getText().toString();
		if (HelpClass.isEmpty(address)) {
			mEtAddress.setError("地址不能为空！");
			return;
		}
		TaskData taskData = new TaskData();
		taskData.mUrl = "Address_Add";
		taskData.mMethod = 2;
		taskData.mDataType = int.class;
		taskData.mRequestParams.add(new BasicNameValuePair("uid", User.getUserId()));
		taskData.mRequestParams.add(new BasicNameValuePair("name", mEtName.getText().toString()));
		taskData.mRequestParams.add(new BasicNameValuePair("phone", mEtPhone.getText().toString()));
		taskData.mRequestParams.add(new BasicNameValuePair("address", address));
		mTaskAddAddress.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
			@Override
			public void onPostExecute(TaskData taskData) {
				// A failed request is treated as code 0 and then goes through the same checks as a
				// server reply. Success closes the screen with RESULT_OK, the repeat code reports
				// that the address already exists, and any other code reports a save failure.
				int returnCode = taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL ? (Integer) taskData.mResultData : 0;
				if (returnCode == CONST.RETURN_CODE_SUCCESS) {
					setResult(RESULT_OK);
					finish();
				} else if (returnCode == CONST.RETURN_CODE_REPEAT) {
					showToast("该地址已存在");
				} else {
					showToast("保存失败");
				}
			}
		}, true);
	}
}
