/*
 * Shows a login form and a registration form in one activity, switching between them with the
 * header's extra button. initView adds both inflated pages to the content view and wires the
 * buttons. login() and register() check the input with isFilled, send a form request through their
 * own TsouAsyncTask, and handle the reply in a callback. A successful login stores the user
 * through User.LogIn and then switches the host tab, opens the personal center or just closes,
 * depending on where the screen was opened from. A successful registration goes back to the login
 * page with the name filled in.
 */
package tsou.activity.personal;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.apache.http.message.BasicNameValuePair;

import tsou.activity.MainActivity;
import tsou.activity.TsouActivity;
import tsou.bean.User;
import tsou.bean.UserInfoBean;
import tsou.constant.CONST;
import tsou.constant.TYPE_CONST;
import tsou.lib.lj.R;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;

/**
 * 登录和注册，两页在同一个界面，标题栏右边的按钮切换。
 * Sign 为 "MainTabPersonal" 时是从个人中心来的，登录后打开个人中心。
 */
public class LoginOrRegister extends TsouActivity {
	/**
	 * Compared with mSign, and passed to MainActivity.getTabIndex to find the personal tab.
	 */
	private static final String SIGN_PERSONAL = "MainTabPersonal";

	private View mPageLogin;
	private View mPageRegister;
	private EditText mEtLoginName;
	private EditText mEtLoginPw;
	private EditText mEtRegisterName;
	private EditText mEtRegisterPw;
	private EditText mEtRegisterPwAgain;
	private RadioGroup mRgRegisterType;

	/**
	 * Taken from the "Sign" extra of the starting intent; it is null when the caller set none,
	 * which only skips opening the personal center.
	 */
	private String mSign;
	/**
	 * Each action has its own task, so a login request and a registration request are tracked
	 * separately.
	 */
	private TsouAsyncTask mTaskLogin;
	private TsouAsyncTask mTaskRegister;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_login_register);
	}

	@Override
	protected void initData() {
		mSign = getIntent().getStringExtra("Sign");
		mTaskLogin = new TsouAsyncTask(this);
		mTaskRegister = new TsouAsyncTask(this);
	}

	@Override
	protected void initView() {
		ViewGroup content = (ViewGroup) findViewById(R.id.content);
		mPageLogin = LayoutInflater.from(this).inflate(R.layout.page_login, null);
		mPageRegister = LayoutInflater.from(this).inflate(R.layout.page_register, null);
		content.addView(mPageLogin);
		content.addView(mPageRegister);
		// These lookups must come after both pages are added, because findViewById searches only
		// the activity's own view hierarchy.
		mEtLoginName = (EditText) findViewById(R.id.load_userName_edit);
		mEtLoginPw = (EditText) findViewById(R.id.load_userPw_edit);
		mEtRegisterName = (EditText) findViewById(R.id.register_userName_edit);
		mEtRegisterPw = (EditText) findViewById(R.id.register_pw_edit);
		mEtRegisterPwAgain = (EditText) findViewById(R.id.register_pwAgain_edit);
		mRgRegisterType = (RadioGroup) findViewById(R.id.type);
		// The type group is shown and sent only when CONST.HAS_REGISTER_TYPE is set; register()
		// checks the same flag.
		mRgRegisterType.setVisibility(CONST.HAS_REGISTER_TYPE ? View.VISIBLE : View.GONE);

		mBtnHeaderExtra.setVisibility(View.VISIBLE);
		mBtnHeaderExtra.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// While the login page is visible this shows the registration page, otherwise it
				// shows the login page.
				showPage(mPageLogin.getVisibility() != View.VISIBLE);
			}
		});
		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
		findViewById(R.id.register_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				register();
			}
		});
		// Starts on the login page so that the title and the header button text match it.
		showPage(true);
	}

	@Override
	protected void getData() {
	}

	/**
	 * Shows one page and hides the other; the header button is labelled with the page it will
	 * switch to.
	 */
	private void showPage(boolean isLogin) {
		mPageLogin.setVisibility(isLogin ? View.VISIBLE : View.GONE);
		mPageRegister.setVisibility(isLogin ? View.GONE : View.VISIBLE);
		mTvHeaderTitle.setText(isLogin ? R.string.login : R.string.register);
		mBtnHeaderExtra.setText(isLogin ? R.string.register : R.string.login);
	}

	private void login() {
		String name = mEtLoginName.getText().toString().trim();
		String pw = mEtLoginPw.getText().toString();
		if (!isFilled(name, pw)) {
			return;
		}
		TaskData taskData = new TaskData();
		taskData.mUrl = "User_Login";
		taskData.mMethod = 2;
		taskData.mRequestParams.add(new BasicNameValuePair("name", name));
		taskData.mRequestParams.add(new BasicNameValuePair("pwd", pw));
		// 成功时是用户的 JSON，失败时是 0，先按字符串取回
		taskData.mShouldParseByGson = false;
		mTaskLogin.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
			public void onPostExecute(TaskData taskData) {
				UserInfoBean user = null;
				// Only a normal success whose body is not "0" is parsed; a parse error leaves user
				// null.
				if (taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL && !"0".equals(taskData.mResultData)) {
					try {
						user = new Gson().fromJson((String) taskData.mResultData, UserInfoBean.class);
					} catch (JsonParseException e) {
						e.printStackTrace();
					}
				}
				// A missing id counts as a failed login, so a body that parses but has no id is
				// treated like a wrong password.
				if (user == null || user.getId() == null) {
					showToast("登录失败，用户名或密码错误");
					return;
				}
				// The account is stored as a company user only when its type equals
				// TYPE_CONST.USER_TYPE_COMPANY; any other or missing type is stored as personal.
				User.LogIn(user.getId(), TYPE_CONST.USER_TYPE_COMPANY.equals(user.getType()));
				showToast("登录成功");
				// 个人中心标签页里登录后，标签页换成个人中心
				if (getParent() instanceof MainActivity) {
					MainActivity.setCurrentTab(MainActivity.getTabIndex(SIGN_PERSONAL));
					// Returns before finish(), so the screen embedded in the tab is not closed.
					return;
				}
				// Outside the tab host, a caller that came from the personal center gets it opened
				// before this screen closes.
				if (SIGN_PERSONAL.equals(mSign)) {
					startActivity(new Intent(LoginOrRegister.this, MainPersonalCenterActivity.class));
				}
				finish();
			}
		}, true);
	}

	private void register() {
		// Declared final because the success callback writes it into the login name field.
		final String name = mEtRegisterName.getText().toString().trim();
		String pw = mEtRegisterPw.getText().toString();
		if (!isFilled(name, pw)) {
			return;
		}
		// The confirmation is compared untrimmed against the untrimmed password, so a trailing
		// space in only one of them fails the check.
		if (!pw.equals(mEtRegisterPwAgain.getText().toString())) {
			showToast(R.string.promptAgainPw);
			return;
		}
		TaskData taskData = new TaskData();
		taskData.mUrl = "User_Reg";
		taskData.mMethod = 2;
		taskData.mRequestParams.add(new BasicNameValuePair("name", name));
		taskData.mRequestParams.add(new BasicNameValuePair("pwd", pw));
		if (CONST.HAS_REGISTER_TYPE) {
			// If no button is checked, or the personal button is checked, the personal type is
			// sent; only the company button sends the company type.
			taskData.mRequestParams.add(new BasicNameValuePair("type",
					mRgRegisterType.getCheckedRadioButtonId() == R.id.company ? TYPE_CONST.USER_TYPE_COMPANY
							: TYPE_CONST.USER_TYPE_PERSONAL));
		}
		// The reply is read as an int. A failed request gives code 0, which matches neither return
		// code and shows the generic failure.
		taskData.mDataType = int.class;
		mTaskRegister.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
			public void onPostExecute(TaskData taskData) {
				int code = taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL ? (Integer) taskData.mResultData : 0;
				if (code == CONST.RETURN_CODE_SUCCESS) {
					// 注册成功后回到登录页，用户名已填好
					showToast("注册成功，请登录");
					mEtLoginName.setText(name);
					// The login password is cleared, so the new account's password has to be typed
					// in.
					mEtLoginPw.setText("");
					showPage(true);
				} else if (code == CONST.RETURN_CODE_REPEAT) {
					showToast("用户名已存在");
				} else {
					showToast("注册失败");
				}
			}
		}, true);
	}

	/** 用户名和密码都填了时为 true，否则提示缺的那一项 */
	private boolean isFilled(String name, String pw) {
		// The name is checked first, so when both are empty only the username prompt shows.
		// Callers trim the name but not the password, so a name of only spaces counts as empty
		// while a password of only spaces passes.
		if (name.length() <= 0) {
			showToast(R.string.promptUsername);
		} else if (pw.length() <= 0) {
			showToast(R.string.promptPassword);
		}
		return name.length() > 0 && pw.length() > 0;
	}
}
