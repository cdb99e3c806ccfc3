/*
 * Gives every screen one start-up sequence and the shared parts. It reads the standard extras,
 * creates one TsouAsyncTask per request kind and then calls the subclass hooks in a fixed order.
 * Between setContentView and initView it wires the header and, when the layout has them, the
 * footer and the comment bar, whose buttons lead to comment sending, collecting and sharing. The
 * comment bar, the photo picker and onActivityResult share mStrCommentPhoto, and initAdvertisement
 * must run before getAdvData, which does nothing until the banner adapter exists.
 */
package tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import tsou.activity.adapter.BannerItemAdapter;
import tsou.activity.adapter.TsouListAdapter;
import tsou.activity.personal.BBSMessageActivity;
import tsou.activity.personal.BBSMessageListActivity;
import tsou.activity.personal.LoginOrRegister;
import tsou.activity.personal.WebMessageCommentListActivity;
import tsou.activity.product.ProductCartListActivity;
import tsou.bean.AdvertisingBean;
import tsou.bean.TypeBean;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.constant.NETWORK_CONST;
import tsou.constant.TYPE_CONST;
import tsou.lib.lj.R;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.utils.UtilString;
import tsou.widget.BannerGallery;
import tsou.widget.PointIndicator;

/**
 * Base of the non-list screens and of TsouListActivity. onCreate reads the extras, then runs
 * initData, setContentView, the common header and footer, initView and getData in that order, so
 * the flags set in initData are in place when the layout is chosen.
 */
public abstract class TsouActivity extends Activity {
	/**
	 * Marks the gallery pick so that onActivityResult ignores other results.
	 */
	private static final int REQUEST_CODE_PICK_PHOTO = 3021;

	protected View mMainView;
	protected TextView mTvHeaderTitle;
	protected Button mBtnHeaderExtra;
	protected TextView mTvFooterTitle;
	protected Button mBtnFooterBtn;
	protected View mBtnFooterPicture;

	protected String mId;
	protected String mType;
	protected String mTypeId;
	protected String mArea;
	protected String mTitle;
	protected String mSearchWord;
	protected boolean mIsSearchResult;
	protected boolean mHasHeader;
	protected boolean mHasAdv;
	protected boolean mHasSearch;
	/**
	 * mHasFooter, mHasFooterComments and the collect and share flags are read once in
	 * initCommonView, so subclasses set them in initData; later changes do not show.
	 */
	protected boolean mHasFooter;
	protected boolean mHasFooterComments;
	protected boolean mHasBtnFooterCollect = true;
	protected boolean mHasBtnFooterShare = true;
	protected boolean mIsPayLimitTimeEnd;
	/**
	 * Read on every key press in onKeyDown.
	 */
	protected boolean mEnableBackIntercept;

	private EditText mEtComment;
	/**
	 * An empty string means no picture. It holds the encoded picture for the next comment and is
	 * cleared after a successful send.
	 */
	private String mStrCommentPhoto = "";
	private TsouAsyncTask mTaskSendComment;
	private TsouAsyncTask mTaskCommentCount;
	private TsouAsyncTask mTaskCollect;
	private TsouAsyncTask mTaskGetAdvData;
	private BannerGallery mBannerGallery;
	private BannerItemAdapter mAdvAdapter;
	private PointIndicator mPointIndicator;
	private TextView mAdvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mId = intent.getStringExtra("Id");
		mType = intent.getStringExtra("Type");
		mTypeId = intent.getStringExtra("TypeId");
		// a screen opened without a type id (the menu's search) compares it as ""
		mTypeId = mTypeId == null ? "" : mTypeId;
		mArea = intent.getStringExtra("Area");
		mTitle = intent.getStringExtra("Title");
		mSearchWord = intent.getStringExtra("SearchWord");
		mIsSearchResult = intent.getBooleanExtra("IsSearchResult", false);
		// The header is shown unless the caller passes HasHeader false.
		mHasHeader = intent.getBooleanExtra("HasHeader", true);
		// Set before initData so that a subclass can still override it there.
		mHasSearch = CONST.HAS_LIST_SEARCH || TYPE_CONST.hasConfig(mType, mTypeId, TypeBean.CONFIG_HAS_SEARCH);
		mTaskSendComment = new TsouAsyncTask(this);
		mTaskCommentCount = new TsouAsyncTask(this);
		mTaskCollect = new TsouAsyncTask(this);
		mTaskGetAdvData = new TsouAsyncTask(this);

		initData();
		setContentView();
		// Needs the layout in place, and initView may rely on the header fields it fills.
		initCommonView();
		initView();
		getData();
	}

	private void initCommonView() {
		// The header ids are looked up without a null check, so every layout must include the
		// header views.
		findViewById(R.id.header).setVisibility(mHasHeader ? View.VISIBLE : View.GONE);
		mTvHeaderTitle = (TextView) findViewById(R.id.header_title);
		mTvHeaderTitle.setText(mTitle);
		findViewById(R.id.header_btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mBtnHeaderExtra = (Button) findViewById(R.id.header_btn_extra);
		// Invisible rather than gone keeps the header's space; subclasses show the button, and
		// getCommentCount writes its text.
		mBtnHeaderExtra.setVisibility(View.INVISIBLE);

		View footer = findViewById(R.id.footer);
		// The footer and the comment bar are optional, and layouts without them skip their wiring.
		if (footer != null) {
			footer.setVisibility(mHasFooter ? View.VISIBLE : View.GONE);
			mTvFooterTitle = (TextView) findViewById(R.id.footerTitle);
			mBtnFooterBtn = (Button) findViewById(R.id.footerBtn);
		}

		View report = findViewById(R.id.bottom);
		if (report != null) {
			report.setVisibility(mHasFooterComments ? View.VISIBLE : View.GONE);
			mEtComment = (EditText) findViewById(R.id.comments);
			mBtnFooterPicture = findViewById(R.id.btnPicture);
			mBtnFooterPicture.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					doPickPhotoAction();
				}
			});
			findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					sendComment();
				}
			});
			View collect = findViewById(R.id.collectionLogo);
			collect.setVisibility(mHasBtnFooterCollect ? View.VISIBLE : View.GONE);
			collect.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					collect();
				}
			});
			View share = findViewById(R.id.shareto);
			share.setVisibility(mHasBtnFooterShare ? View.VISIBLE : View.GONE);
			share.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					share();
				}
			});
		}
	}

	protected abstract void setContentView();

	protected abstract void initData();

	protected abstract void initView();

	protected abstract void getData();

	protected void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	private boolean checkLogin() {
		// Opens the login screen when logged out and answers false, so the caller stops; the user
		// repeats the action after logging in.
		if (!User.isUserLogined()) {
			startActivity(new Intent(this, LoginOrRegister.class));
		}
		return User.isUserLogined();
	}

	/**
	 * Opens the comments of this item: for a post its forum page, or from there its replies; the
	 * comment list otherwise.
	 */
	protected void comment() {
		Intent intent = new Intent(this, WebMessageCommentListActivity.class);
		if (TYPE_CONST.BLOG.equals(mType)) {
			intent.setClass(this, this instanceof TsouDetailsActivity ? BBSMessageActivity.class
					: BBSMessageListActivity.class);
			intent.putExtra("HeaderTitle", getString(R.string.BBS));
		}
		intent.putExtra("Id", mId);
		intent.putExtra("Type", mType);
		startActivity(intent);
	}

	private void sendComment() {
		String content = mEtComment.getText().toString();
		// An empty box is refused before the login check, so it never opens the login screen.
		if (content.length() <= 0) {
			showToast(R.string.not_text);
			return;
		}
		if (!checkLogin()) {
			return;
		}
		TaskData taskData = new TaskData();
		taskData.mUrl = "Dis_Add";
		taskData.mMethod = 2;
		taskData.mRequestParams.add(new BasicNameValuePair("id", mId));
		taskData.mRequestParams.add(new BasicNameValuePair("type", mType));
		taskData.mRequestParams.add(new BasicNameValuePair("uid", User.getUserId()));
		taskData.mRequestParams.add(new BasicNameValuePair("content", content));
		taskData.mRequestParams.add(new BasicNameValuePair("logo", mStrCommentPhoto));
		// The reply is read as an integer; success needs both a normal result and
		// RETURN_CODE_SUCCESS.
		taskData.mDataType = int.class;
		mTaskSendComment.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
			public void onPostExecute(TaskData taskData) {
				onSendCommentResult(taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL && (Integer) taskData.mResultData == CONST.RETURN_CODE_SUCCESS);
			}
		}, true);
	}

	/**
	 * Tells the user how the send went; a successful send clears the box and counts again.
	 */
	protected void onSendCommentResult(boolean isSuccess) {
		if (isSuccess) {
			mEtComment.setText("");
			mStrCommentPhoto = "";
			showToast(R.string.succeed);
			// Refreshes the header count so that it includes the new comment.
			getCommentCount();
		} else {
			showToast(R.string.fail);
		}
	}

	/**
	 * Shows the number of comments on the header button when USE_COMMENT_COUNT_IN_DETAILS.
	 */
	protected void getCommentCount() {
		// With the constant off, the header button keeps whatever text it has.
		if (!CONST.USE_COMMENT_COUNT_IN_DETAILS) {
			return;
		}
		TaskData taskData = new TaskData();
		taskData.mUrl = "Dis_Count?id=" + mId + "&type=" + mType;
		taskData.mDataType = int.class;
		mTaskCommentCount.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
			public void onPostExecute(TaskData taskData) {
				if (taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL) {
					// A failed request leaves the button text unchanged.
					mBtnHeaderExtra.setText(getString(R.string.discuss) + "(" + taskData.mResultData + ")");
				}
			}
		});
	}

	protected void collect() {
		if (!checkLogin()) {
			return;
		}
		TaskData taskData = new TaskData();
		taskData.mUrl = "Fav_Add?id=" + mId + "&type=" + mType + "&uid=" + User.getUserId() + "&cid=" + CONST.CID;
		taskData.mDataType = int.class;
		mTaskCollect.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
			public void onPostExecute(TaskData taskData) {
				// A failed request counts as code 0 and is handled by the same chain of checks.
				int code = taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL ? (Integer) taskData.mResultData : 0;
				if (code == CONST.RETURN_CODE_SUCCESS) {
					showToast(R.string.collect_succeed);
				} else if (code == CONST.RETURN_CODE_REPEAT) {
					showToast(R.string.delete_repeat);
				} else {
					showToast(R.string.collect_error);
				}
			}
		}, true);
	}

	/**
	 * Hands the title and the item's page to the system's share sheet; a logged-in user's share is
	 * also recorded with the server for 我的分享.
	 */
	protected void share() {
		// The layout must hold an R.id.title text view; its text plus the item's content address
		// on the server makes the shared text.
		String text = ((TextView) findViewById(R.id.title)).getText() + " " + NETWORK_CONST.port_serve
				+ CONST.getRequestStr(mType) + "_Content?id=" + mId;
		if (User.isUserLogined()) {
			TaskData taskData = new TaskData();
			taskData.mUrl = "Share_Add";
			taskData.mMethod = 2;
			taskData.mRequestParams.add(new BasicNameValuePair("id", mId));
			taskData.mRequestParams.add(new BasicNameValuePair("type", mType));
			taskData.mRequestParams.add(new BasicNameValuePair("uid", User.getUserId()));
			taskData.mRequestParams.add(new BasicNameValuePair("content", text));
			taskData.mDataType = int.class;
			// A fresh task is used each time; its reply is ignored, and the chooser opens without
			// waiting for it.
			new TsouAsyncTask(this).start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
				public void onPostExecute(TaskData taskData) {
				}
			});
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, mTvHeaderTitle.getText().toString());
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(intent, getString(R.string.share_to)));
	}

	protected void addToCart() {
		// Delegates to the list adapter's cart logic with this item's type and id.
		new TsouListAdapter(this).addToCart(mType, mId);
	}

	protected void cart() {
		startActivity(new Intent(this, ProductCartListActivity.class));
	}

	/**
	 * No map SDK: the coordinates go to the device's map app.
	 */
	protected void navigate(String latitude, String longitude) {
		// Example: latitude 30.1 and longitude 120.2 give geo:30.1,120.2?q=30.1,120.2, which also
		// drops a pin there.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latitude + "," + longitude + "?q="
				+ latitude + "," + longitude)));
	}

	/**
	 * The list header: the advert banner when mHasAdv and the search bar when mHasSearch. Null
	 * when neither is wanted.
	 */
	protected View initAdvertisement(boolean hasSearch) {
		// hasSearch lets a caller refuse the search bar even when mHasSearch is set;
		// CityHomeActivity passes false.
		if (!mHasAdv && !(hasSearch && mHasSearch)) {
			return null;
		}
		LinearLayout header = new LinearLayout(this);
		header.setOrientation(LinearLayout.VERTICAL);
		if (mHasAdv) {
			View advView = LayoutInflater.from(this).inflate(R.layout.block_gallery_main, null);
			mBannerGallery = (BannerGallery) advView.findViewById(R.id.gallery);
			mPointIndicator = (PointIndicator) advView.findViewById(R.id.pointIndicator);
			mAdvTitle = (TextView) advView.findViewById(R.id.advertisement_title);
			mAdvAdapter = new BannerItemAdapter(this);
			mBannerGallery.setAdapter(mAdvAdapter);
			mBannerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The gallery's position runs past the data, so taking it modulo the data size
					// picks the advert; for example, position 7 with 3 adverts opens advert 1.
					AdvertisingBean data = (AdvertisingBean) mAdvAdapter.getItem(position % mAdvAdapter.getDataSize());
					Intent intent = new Intent(TsouActivity.this, TsouWebActivity.class);
					intent.putExtra("Title", data.getTitle());
					intent.putExtra("Url", NETWORK_CONST.port_serve + "Adv_Page?id=" + data.getId());
					startActivity(intent);
				}
			});
			mBannerGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					AdvertisingBean data = (AdvertisingBean) mAdvAdapter.getItem(position % mAdvAdapter.getDataSize());
					mAdvTitle.setText(data.getTitle());
					mPointIndicator.setSelection(position);
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			header.addView(advView);
		}
		if (hasSearch && mHasSearch) {
			View searchView = LayoutInflater.from(this).inflate(R.layout.block_search, null);
			final EditText keyword = (EditText) searchView.findViewById(R.id.keyword);
			searchView.findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String word = keyword.getText().toString();
					if (word.length() <= 0) {
						showToast(R.string.main_search_hint);
					} else {
						// Searches within this screen's type, under the grabble title.
						Skip.skipSearchActivity(TsouActivity.this, mType, getString(R.string.grabble), word);
					}
				}
			});
			header.addView(searchView);
		}
		return header;
	}

	protected void getAdvData() {
		// mAdvAdapter exists only after initAdvertisement has built the banner, so this call must
		// follow it.
		if (!mHasAdv || mAdvAdapter == null) {
			return;
		}
		TaskData taskData = new TaskData();
		taskData.mUrl = "Adv_List?cid=" + CONST.CID;
		taskData.mDataType = new TypeToken<ArrayList<AdvertisingBean>>() {}.getType();
		mTaskGetAdvData.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
			@SuppressWarnings("unchecked")
			public void onPostExecute(TaskData taskData) {
				if (taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL) {
					List<AdvertisingBean> list = (List<AdvertisingBean>) taskData.mResultData;
					mAdvAdapter.setData(list);
					mPointIndicator.setCount(list.size());
					// Starting mid-range lets the user scroll either way; with 3 adverts,
					// 1073741823 % 3 is 0, so the first advert's title shows.
					int position = Integer.MAX_VALUE / 2;
					mBannerGallery.setSelection(position);
					mPointIndicator.setSelection(position);
					mAdvTitle.setText(list.get(position % list.size()).getTitle());
				}
			}
		});
	}

	/**
	 * Picks a picture from the gallery; the result comes back through disposeGettedPhoto.
	 */
	protected void doPickPhotoAction() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// Without an app that can pick images the start throws, and that becomes a toast.
		try {
			startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
		} catch (android.content.ActivityNotFoundException e) {
			showToast(R.string.photoPickerNotFoundText);
		}
	}

	/**
	 * By default a picked picture goes with the next comment.
	 */
	protected void disposeGettedPhoto(Bitmap photo) {
		if (photo != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality of 100 has no effect; the whole bitmap's bytes go
			// through UtilString.bytesToString.
			photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
			mStrCommentPhoto = UtilString.bytesToString(baos.toByteArray());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_PICK_PHOTO && resultCode == RESULT_OK && data != null) {
			// Some pickers return the bitmap in the data extra; otherwise the returned URI is
			// opened and decoded.
			Bitmap photo = data.getParcelableExtra("data");
			if (photo == null && data.getData() != null) {
				try {
					InputStream in = getContentResolver().openInputStream(data.getData());
					photo = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A decode failure leaves photo null, which disposeGettedPhoto ignores.
			disposeGettedPhoto(photo);
		}
	}

	/**
	 * Inside the tab host a screen that intercepts back hands the key to the tab host.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// getParent is non-null only when the screen runs as a child activity, as in
		// MainActivity's tabs; elsewhere the default handling applies.
		if (mEnableBackIntercept && getParent() != null) {
			return getParent().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
