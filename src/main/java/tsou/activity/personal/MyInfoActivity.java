/*
 * Profile screen that shows a user's details and head portrait and, when editable, lets the user
 * change and save them. initData reads the "Editable" extra and creates one TsouAsyncTask per
 * request; getData loads the text fields and the portrait in parallel. The header button toggles
 * between view mode and edit mode, and in edit mode it sends both the field update and, if a new
 * photo was picked, the portrait upload. A successful save leaves edit mode through switchMode and
 * reloads the saved data from the server. When not editable, the header button instead opens that
 * person's shop.
 */
package tsou.activity.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;

import org.apache.http.message.BasicNameValuePair;

import tsou.activity.TsouActivity;
import tsou.activity.shop.ShopProductListActivity;
import tsou.bean.User;
import tsou.bean.UserInfoBean;
import tsou.constant.CONST;
import tsou.lib.lj.R;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.utils.UtilString;
import tsou.utils.Utils;

/**
 *
 * @description 我的资料页面
 */
public class MyInfoActivity extends TsouActivity implements View.OnClickListener {
	private static final String TAG = "MyInfoActivity";
	private EditText mEtPostcode, mEtUserName, mEtPhone, mEtEmail, mEtAddress, mEtCompanyName, mEtQq, mEtMicroBlog, mEtDescription;
	private RadioGroup mRgSex;
	private RadioButton mRbSexWoman, mRbSexMan;
	private ImageView mIvHeadPortrait;
	/**
	 * Separate task objects per request, so switchMode can check each update task's running state
	 * on its own.
	 */
	private TsouAsyncTask mTaskGetUserInfo, mTaskGetHeaderPortrait, mTaskUpdateHeaderPortrait, mTaskUpdateUserInfo;
	/**
	 * Base64 text of the last picked photo, kept until the portrait upload sends it.
	 */
	private String mStrHeadPortrait;
	private boolean mIsInEditMode = false;
	private boolean mIsHeadPortraitChanged = false;
	/**
	 * Defaults to true when the "Editable" extra is absent.
	 */
	private boolean mIsEditable = true;// 是否可编辑（名人的资料为不可编辑）

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_my_info);
	}

	@Override
	protected void initData() {

		mIsEditable = getIntent().getBooleanExtra("Editable", true);

		mTaskGetUserInfo = new TsouAsyncTask(this);
		mTaskGetHeaderPortrait = new TsouAsyncTask(this);
		mTaskUpdateUserInfo = new TsouAsyncTask(this);
		mTaskUpdateHeaderPortrait = new TsouAsyncTask(this);
	}

	@Override
	protected void initView() {
		mTvHeaderTitle.setText(R.string.my_material);
		mBtnHeaderExtra.setText(R.string.user_compile);
		mBtnHeaderExtra.setVisibility(View.VISIBLE);
		mBtnHeaderExtra.setOnClickListener(this);

		mRgSex = (RadioGroup) findViewById(R.id.sex);
		mRbSexMan = (RadioButton) findViewById(R.id.man);
		mRbSexWoman = (RadioButton) findViewById(R.id.woman);
		mEtUserName = (EditText) findViewById(R.id.userName_e);
		mEtCompanyName = (EditText) findViewById(R.id.userUnit_e);
		mEtPhone = (EditText) findViewById(R.id.phone_e);
		mEtEmail = (EditText) findViewById(R.id.email_e);
		mEtAddress = (EditText) findViewById(R.id.address_e);
		mEtPostcode = (EditText) findViewById(R.id.zipCode_e);
		mEtQq = (EditText) findViewById(R.id.qq_e);
		mEtMicroBlog = (EditText) findViewById(R.id.microblog_e);
		mEtDescription = (EditText) findViewById(R.id.explain_e);
		mIvHeadPortrait = (ImageView) findViewById(R.id.image_head);
		mIvHeadPortrait.setOnClickListener(this);

		// Called before the editability check, so fields start disabled in view mode
		// (mIsInEditMode starts false) for both editable and read-only profiles.
		updateView();

		// 名人的资料界面隐藏所有输入提示
		if (!mIsEditable) {
			mBtnHeaderExtra.setText("店铺");
			mTvHeaderTitle.setText("名人资料");
			mEtUserName.setHint("");
			mEtCompanyName.setHint("");
			mEtPhone.setHint("");
			mEtEmail.setHint("");
			mEtAddress.setHint("");
			mEtPostcode.setHint("");
			mEtQq.setHint("");
			mEtMicroBlog.setHint("");
			mEtDescription.setHint("");
		}
	}

	/**
	 * Leaves edit mode only when neither update task reports it is still fetching; otherwise the
	 * screen stays in edit mode.
	 */
	private void switchMode() {
		if (!mTaskUpdateHeaderPortrait.isGettingData() && !mTaskUpdateUserInfo.isGettingData()) {
			mIsInEditMode = false;
			updateView();
		}
	}

	@Override
	protected void getData() {
		getUserInfo();
		getHeadPortrait();
	}

	private void getUserInfo() {
		TaskData taskData = new TaskData();
		// mId comes from the base activity; it selects whose profile is requested.
		taskData.mUrl = "User_Json?id=" + mId;
		taskData.mDataType = new TypeToken<UserInfoBean>() {
		}.getType();
		mTaskGetUserInfo.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
			@Override
			public void onPostExecute(TaskData taskData) {
				if (taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL) {
					UserInfoBean data = (UserInfoBean) taskData.mResultData;
					mEtUserName.setText(data.getRealname());
					mEtPostcode.setText(data.getPostcode());
					// Any sex value other than the localized man string checks the woman button.
					if (data.getSex().equals(getString(R.string.man))) {
						mRbSexMan.setChecked(true);
					} else {
						mRbSexWoman.setChecked(true);
					}
					mEtCompanyName.setText(data.getCompany());
					mEtPhone.setText(data.getPhone());
					mEtEmail.setText(data.getEmail());
					mEtAddress.setText(data.getAddress());
					mEtQq.setText(data.getQq());
					mEtMicroBlog.setText(data.getWeb());
					mEtDescription.setText(data.getDes());
				} else {
					showToast("获取用户信息失败，请检查网络");
				}
			}
		});
	}

	private void getHeadPortrait() {
		TaskData taskData = new TaskData();
		taskData.mUrl = "User_Logo?id=" + mId;
		// Gson parsing is turned off, so mResultData is the raw response string that
		// Utils.getBitmap turns into an image.
		taskData.mShouldParseByGson = false;
		mTaskGetHeaderPortrait.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
			@Override
			public void onPostExecute(TaskData taskData) {
				if (taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL) {
					String data = (String) taskData.mResultData;
					mIvHeadPortrait.setImageBitmap(Utils.getBitmap(data));
				} else if (taskData.mResultCode != CONST.GET_SERVER_DATA_SUCCESS_END) {
					showToast("获取头像失败，请检查网络");
				}
			}
		});
	}

	private void updateUserInfo() {
		TaskData taskData = new TaskData();
		// Every text field is passed through UtilString.UTF_8 before being placed in the request;
		// sex is sent as the localized string from getCheckedSex without that step.
		String[][] params = { { "realname", UtilString.UTF_8(mEtUserName.getText().toString()) },
				{ "postcode", UtilString.UTF_8(mEtPostcode.getText().toString()) }, { "sex", getCheckedSex() },
				{ "company", UtilString.UTF_8(mEtCompanyName.getText().toString()) },
				{ "phone", UtilString.UTF_8(mEtPhone.getText().toString()) },
				{ "email", UtilString.UTF_8(mEtEmail.getText().toString()) },
				{ "address", UtilString.UTF_8(mEtAddress.getText().toString()) },
				{ "qq", UtilString.UTF_8(mEtQq.getText().toString()) },
				{ "web", UtilString.UTF_8(mEtMicroBlog.getText().toString()) },
				{ "des", UtilString.UTF_8(mEtDescription.getText().toString()) } };
		taskData.mUrl = "User_Modify" + UtilString.getRequestString(params);
		// The reply is parsed as a single integer return code, compared below with
		// RETURN_CODE_SUCCESS.
		taskData.mDataType = int.class;
		mTaskUpdateUserInfo.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
			@Override
			public void onPostExecute(TaskData taskData) {
				if (taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL) {
					int returnCode = (Integer) taskData.mResultData;
					if (returnCode == CONST.RETURN_CODE_SUCCESS) {
						switchMode();
						// Reloads the profile after a successful save so the fields show what the
						// server stored.
						getUserInfo();
					} else {
						showToast(R.string.update_error);
					}
				} else {
					showToast("保存失败，请检查网络");
				}
			}
		});
	}

	private void updateHeaderPortrait() {
		// Without a newly picked photo nothing is sent, so a save of text fields alone runs only
		// updateUserInfo.
		if (mIsHeadPortraitChanged) {
			TaskData taskData = new TaskData();
			taskData.mUrl = "User_upLogo";
			taskData.mMethod = 2;
			taskData.mDataType = int.class;
			// The upload identifies the signed-in user by User.getUserId rather than mId, and
			// sends the Base64 PNG from disposeGettedPhoto as "data".
			taskData.mRequestParams.add(new BasicNameValuePair("id", User.getUserId()));
			taskData.mRequestParams.add(new BasicNameValuePair("data", mStrHeadPortrait));
			mTaskUpdateHeaderPortrait.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
				@Override
				public void onPostExecute(TaskData taskData) {
					if (taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL) {
						int returnCode = (Integer) taskData.mResultData;
						if (returnCode == CONST.RETURN_CODE_SUCCESS) {
							switchMode();
							getHeadPortrait();
						} else {
							showToast(R.string.update_error);
						}
					} else {
						showToast("保存头像失败，请检查网络");
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_btn_extra) {
			if (mIsEditable) {
				// In edit mode the same button saves: both requests start back to back and each
				// calls switchMode on success.
				if (mIsInEditMode) {
					updateUserInfo();
					updateHeaderPortrait();
				} else {
					mIsInEditMode = true;
					updateView();
				}
			} else {
				// Read-only profiles turn the header button into a link to this person's shop,
				// passing mId as "Id".
				Intent intent = new Intent();
				intent.putExtra("Id", mId);
				intent.setClass(this, ShopProductListActivity.class);
				intent.putExtra("Title", "名人店铺");
				startActivity(intent);
			}

		} else if (v.getId() == R.id.image_head) {
			// Tapping the portrait starts photo picking only in edit mode; in view mode the tap
			// does nothing.
			if (mIsInEditMode) {
				doPickPhotoAction();
			}
		}
	}

	private void updateView() {
		// Edit mode enables and restyles all nine text fields and both sex buttons; view mode
		// disables them and removes their background so they read as plain text.
		if (mIsInEditMode) {
			mBtnHeaderExtra.setText(R.string.user_save);
			mEtUserName.setEnabled(true);
			mEtCompanyName.setEnabled(true);
			mEtPhone.setEnabled(true);
			mEtEmail.setEnabled(true);
			mEtAddress.setEnabled(true);
			mEtPostcode.setEnabled(true);
			mEtQq.setEnabled(true);
			mEtMicroBlog.setEnabled(true);
			mEtDescription.setEnabled(true);

			mEtUserName.setFocusable(true);
			mEtCompanyName.setFocusable(true);
			mEtPhone.setFocusable(true);
			mEtEmail.setFocusable(true);
			mEtAddress.setFocusable(true);
			mEtPostcode.setFocusable(true);
			mEtQq.setFocusable(true);
			mEtMicroBlog.setFocusable(true);
			mEtDescription.setFocusable(true);

			mEtUserName.setBackgroundResource(R.drawable.bg_bbs_head);
			mEtCompanyName.setBackgroundResource(R.drawable.bg_bbs_head);
			mEtPhone.setBackgroundResource(R.drawable.bg_bbs_head);
			mEtEmail.setBackgroundResource(R.drawable.bg_bbs_head);
			mEtAddress.setBackgroundResource(R.drawable.bg_bbs_head);
			mEtPostcode.setBackgroundResource(R.drawable.bg_bbs_head);
			mEtQq.setBackgroundResource(R.drawable.bg_bbs_head);
			mEtMicroBlog.setBackgroundResource(R.drawable.bg_bbs_head);
			mEtDescription.setBackgroundResource(R.drawable.bg_bbs_head);

			mRbSexMan.setEnabled(true);
			mRbSexWoman.setEnabled(true);
		} else {
			mBtnHeaderExtra.setText(R.string.user_compile);
			mEtUserName.setEnabled(false);
			mEtUserName.setBackgroundDrawable(null);
			mEtCompanyName.setEnabled(false);
			mEtCompanyName.setBackgroundDrawable(null);
			mEtPhone.setEnabled(false);
			mEtPhone.setBackgroundDrawable(null);
			mEtEmail.setEnabled(false);
			mEtEmail.setBackgroundDrawable(null);
			mEtAddress.setEnabled(false);
			mEtAddress.setBackgroundDrawable(null);
			mEtPostcode.setEnabled(false);
			mEtPostcode.setBackgroundDrawable(null);
			mEtQq.setEnabled(false);
			mEtQq.setBackgroundDrawable(null);
			mEtMicroBlog.setEnabled(false);
			mEtMicroBlog.setBackgroundDrawable(null);
			mEtDescription.setEnabled(false);
			mEtDescription.setBackgroundDrawable(null);

			mRbSexMan.setEnabled(false);
			mRbSexWoman.setEnabled(false);
		}

	}

	@Override
	protected void disposeGettedPhoto(Bitmap photo) {
		if (photo == null) {
			Log.v(TAG, "getted photo is null!");
		} else {
			mIvHeadPortrait.setImageBitmap(photo);
			// 将图片转化为Base64编码的字符串
			ByteArrayOutputStream baos = new ByteArrayOutputStream();// io流
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			photo.compress(Bitmap.CompressFormat.PNG, 100, baos);// 压缩位图
			mStrHeadPortrait = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			if (mStrHeadPortrait != null) {
				mIsHeadPortraitChanged = true;
			}
		}
	}

	/**
	 * Maps the checked radio button to its localized string; with no button checked (id -1) it
	 * falls back to man.
	 */
	private String getCheckedSex() {
		String sex;
		int checkedId = mRgSex.getCheckedRadioButtonId();
		if (checkedId == R.id.man) {
			sex = getString(R.string.man);
		} else if (checkedId == R.id.woman) {
			sex = getString(R.string.woman);
		} else {
			sex = getString(R.string.man);
		}
		return sex;
	}
}
