/*
 * Shows the full details of one item, picked by the inherited mType and mId. initView finds every
 * view once into a ViewHolder, wires the header, cart, collect, share, phone and address buttons,
 * and sets up the WebView. getData fetches the item's JSON; its callback checks the parsed bean's
 * runtime class, fills the title and logo through update, and reveals only the blocks that type
 * uses: phone and address, time, status, or price. update also loads the item's HTML body from a
 * separate content URL. The header button and a successful comment send both call comment().
 */
package tsou.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import tsou.bean.BlogBean;
import tsou.bean.CompanyBean;
import tsou.bean.GroupBean;
import tsou.bean.NeedsBean;
import tsou.bean.NewsBean;
import tsou.bean.ProductBean;
import tsou.bean.ShowBean;
import tsou.constant.CONST;
import tsou.constant.NETWORK_CONST;
import tsou.constant.TYPE_CONST;
import tsou.lib.lj.R;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.utils.HelpClass;
import tsou.utils.ImageUtils;
import tsou.utils.IntentUtils;

public class TsouDetailsActivity extends TsouActivity {

	/**
	 * Used for the single detail request; it is created in initData and started in getData.
	 */
	private TsouAsyncTask mTaskGetData;
	
	private ViewHolder mHolder;
	
	@Override
	protected void setContentView() {
		mMainView = LayoutInflater.from(this).inflate(R.layout.activity_details, null);
		setContentView(mMainView);
	}

	@Override
	protected void initData() {
		// Only the comments footer is on; collect and share are offered by the holder's own
		// buttons, wired in initView.
		mHasFooterComments = true;
		mHasBtnFooterCollect = false;
		mHasBtnFooterShare = false;
		mTaskGetData = new TsouAsyncTask(this);
	}

	@SuppressLint("SetJavaScriptEnabled") 
	@Override
	protected void initView() {
		mTvHeaderTitle.setText("详细信息");
		mBtnHeaderExtra.setVisibility(View.VISIBLE);
		
		// Without a comment count, the header button shows only the icon background and has its
		// text cleared.
		if(!CONST.USE_COMMENT_COUNT_IN_DETAILS){
			mBtnHeaderExtra.setBackgroundResource(R.drawable.details_header_btn);
			mBtnHeaderExtra.setText("");
		}
		
		mBtnHeaderExtra.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				comment();
			}
		});
		
		mHolder = new ViewHolder();
		
		mHolder.mBlockLogo = findViewById(R.id.blockLogo);
		mHolder.mLogo = (ImageView)findViewById(R.id.logo);
		mHolder.mTitle = (TextView)findViewById(R.id.title);
		
		mHolder.mBtnAddToCart = findViewById(R.id.btnAddToCart);
		mHolder.mBtnAddToCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addToCart();
			}
		});
		
		mHolder.mBtnCart = findViewById(R.id.btnCart);
		mHolder.mBtnCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cart();
			}
		});
		
		mHolder.mBtnCollect = findViewById(R.id.btnCollect);
		mHolder.mBtnCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collect();
			}
		});
		
		mHolder.mBtnShare = findViewById(R.id.btnShare);
		mHolder.mBtnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
		// Blog items get no share button.
		if (mType.equals(TYPE_CONST.BLOG)) {
			mHolder.mBtnShare.setVisibility(View.GONE);
		}
		mHolder.mBlockPrice = findViewById(R.id.blockPrice);
		mHolder.mPrice1 = (TextView)findViewById(R.id.price1);
		// setFlags replaces every paint flag, so anti-aliasing is passed again next to
		// strike-through; price1 is drawn struck out and price2 as the current price.
		mHolder.mPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG); 
		
		mHolder.mPrice2 = (TextView)findViewById(R.id.price2);
		mHolder.mBlockTime = findViewById(R.id.blockTime);
		mHolder.mTimeTitle = (TextView)findViewById(R.id.timeTitle);
		mHolder.mTime = (TextView)findViewById(R.id.time);
		
		mHolder.mBlockStatus = findViewById(R.id.blockStatus);
		mHolder.mStatus = (TextView)findViewById(R.id.status);
		
		mHolder.mContent = (WebView) findViewById(R.id.content);
		mHolder.mContent.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mHolder.mContent.setBackgroundColor(Color.TRANSPARENT);
		WebSettings webSettings = mHolder.mContent.getSettings();
		// JavaScript is enabled for the server-rendered content page loaded in update.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		mHolder.mContent.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView that this handler dealt with the URL.
				boolean retVal = true;
				// tel: links open the dialer with the number filled in instead of loading in the
				// page.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse(url));
					startActivity(intent);
				} else {
					// http and https links load in this same WebView; any other scheme falls back
					// to the default WebViewClient handling.
					if (url.startsWith("http:") || url.startsWith("https:")) {
						view.loadUrl(url);
					} else {
						retVal = super.shouldOverrideUrlLoading(view, url);
					}
				}
				return retVal;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
			}
			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});
		
		mHolder.mBlockPhone = findViewById(R.id.blockPhone);
		mHolder.mPhone = (TextView)findViewById(R.id.phone);
		mHolder.mBtnPhone = findViewById(R.id.btnPhone);
		mHolder.mBtnPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button shows only beside a loaded company's or needs' tel, so the phone
				// text is the number.
				IntentUtils.dialPhone(TsouDetailsActivity.this, mHolder.mPhone.getText().toString());
			}
		});
		
		mHolder.mBlockAddress = findViewById(R.id.blockAddress);
		mHolder.mAddress = (TextView)findViewById(R.id.address);
		mHolder.mBtnAddress = findViewById(R.id.btnAddress);
		mHolder.mBtnAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a loaded CompanyBean sets this tag, so until then the tag is null and a
				// click does nothing.
				CompanyBean data = (CompanyBean)v.getTag();
				if (data != null) {
					navigate(data.getMaplat(), data.getMaplng());
				}
			}
		});
	}

	@Override
	protected void getData() {
		// The comment count is requested alongside the item data.
		getCommentCount();
		
	    // 获取信息
		TaskData taskData = new TaskData();
		// Builds the JSON endpoint from the type's request prefix and the item id; for id 15 the
		// URL ends in "_Json?id=15".
		taskData.mUrl = CONST.getRequestStr(mType) + "_Json?id=" + mId;
		// The data type chosen for mType decides which bean the result is parsed into, and so
		// which instanceof branch below runs.
		taskData.mDataType = Skip.getDataType(mType);
		mTaskGetData.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
			@Override
			public void onPostExecute(TaskData taskData) {
				// Only the normal success code fills the views; any other code shows a failure
				// toast.
				if (taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL) {
					Object data = taskData.mResultData;
					if (data instanceof NewsBean) {
						NewsBean newsBean = (NewsBean)data;
						update(newsBean.getTitle(), newsBean.getLogo());
					} else if (data instanceof CompanyBean) {
						CompanyBean companyBean = (CompanyBean)data;
						update(companyBean.getTitle(), companyBean.getLogo());
						
						mHolder.mBlockPhone.setVisibility(View.VISIBLE);
						mHolder.mBlockAddress.setVisibility(View.VISIBLE);
						
						mHolder.mPhone.setText(companyBean.getTel());
						mHolder.mAddress.setText(companyBean.getAddress());

						// The address button carries the bean itself, so its click handler reads
						// the coordinates from it.
						mHolder.mBtnAddress.setTag(companyBean);
						
						// The dial button appears only when the company has a non-empty tel.
						if (!HelpClass.isEmpty((companyBean.getTel()))) {
							mHolder.mBtnPhone.setVisibility(View.VISIBLE);
						}
						
						// The map button is hidden only when both coordinates are the string "0";
						// for example, lat "0" with lng "120.1" still shows it.
						if ((!(companyBean.getMaplat().equals("0")) || !(companyBean.getMaplng().equals("0")))) {
							mHolder.mBtnAddress.setVisibility(View.VISIBLE);
						}
					}  else if (data instanceof BlogBean) {
						BlogBean blogBean = (BlogBean)data;
						update(blogBean.getTitle(), blogBean.getLogo());
						
						mHolder.mBlockTime.setVisibility(View.VISIBLE);
						mHolder.mTime.setText(blogBean.getRegtime());
						mHolder.mTimeTitle.setText("发表时间："); 
						
					}  else if (data instanceof NeedsBean) {
						NeedsBean needsBean = (NeedsBean)data;
						update(needsBean.getTitle(), needsBean.getLogo());
						
						// Needs items fill phone and address but never tag or reveal the address
						// button, so its click finds no bean.
						mHolder.mBlockPhone.setVisibility(View.VISIBLE);
						mHolder.mBlockAddress.setVisibility(View.VISIBLE);
						
						mHolder.mPhone.setText(needsBean.getTel());
						mHolder.mAddress.setText(needsBean.getAddress());
						
						if (!HelpClass.isEmpty((needsBean.getTel()))) {
							mHolder.mBtnPhone.setVisibility(View.VISIBLE);
						}
						
					}  else if (data instanceof ShowBean) {
						ShowBean showBean = (ShowBean)data;
						update(showBean.getTitle(), showBean.getLogo());
						
						mHolder.mBlockTime.setVisibility(View.VISIBLE);
						mHolder.mBlockStatus.setVisibility(View.VISIBLE);
						
						mHolder.mTimeTitle.setText("展会时间："); 
						mHolder.mTime.setText(showBean.getStarttime() + " ~ " + showBean.getEndtime());
						mHolder.mStatus.setText(showBean.getStatus());
						
					} else if (data instanceof ProductBean) {
						// The cart buttons are shown first when payment is enabled; the zero-price
						// and pay-time checks below can hide them again, so this order matters.
						if(CONST.ENABLE_PRODUCT_PAY){
							mHolder.mBtnCart.setVisibility(View.VISIBLE);
							mHolder.mBtnAddToCart.setVisibility(View.VISIBLE);
						}
						ProductBean productBean = (ProductBean)data;
						update(productBean.getTitle(), productBean.getLogo());
						
						mHolder.mBlockPrice.setVisibility(View.VISIBLE);
						
						// With no current price, the struck-out price is cleared, a "no quote"
						// text is shown and the cart buttons are hidden.
						if (HelpClass.isZeroPrice(productBean.getPrice2())) {
							mHolder.mPrice1.setText("");
							mHolder.mPrice2.setText("暂无报价");
							mHolder.mBtnCart.setVisibility(View.GONE);
							mHolder.mBtnAddToCart.setVisibility(View.GONE);
						} else {
							mHolder.mPrice1.setText("￥：" + productBean.getPrice1());
							mHolder.mPrice2.setText("￥：" + productBean.getPrice2());
						}
						
						// An ended pay period hides the cart buttons even when a price exists.
						if(mIsPayLimitTimeEnd){
							mHolder.mBtnCart.setVisibility(View.GONE);
							mHolder.mBtnAddToCart.setVisibility(View.GONE);
						}
						
					}  else if (data instanceof GroupBean) {
						// Group items follow the same price and cart rules as products.
						if(CONST.ENABLE_PRODUCT_PAY){
							mHolder.mBtnCart.setVisibility(View.VISIBLE);
							mHolder.mBtnAddToCart.setVisibility(View.VISIBLE);
						}
						GroupBean groupBean = (GroupBean)data;
						update(groupBean.getTitle(), groupBean.getLogo());
						
						mHolder.mBlockPrice.setVisibility(View.VISIBLE);
						
						if (HelpClass.isZeroPrice(groupBean.getPrice2())) {
							mHolder.mPrice1.setText("");
							mHolder.mPrice2.setText("暂无报价");
							mHolder.mBtnCart.setVisibility(View.GONE);
							mHolder.mBtnAddToCart.setVisibility(View.GONE);
						} else {
							mHolder.mPrice1.setText("￥：" + groupBean.getPrice1());
							mHolder.mPrice2.setText("￥：" + groupBean.getPrice2());
						}
						
						if(mIsPayLimitTimeEnd){
							mHolder.mBtnCart.setVisibility(View.GONE);
							mHolder.mBtnAddToCart.setVisibility(View.GONE);
						}
					}
						
				} else {
					Toast.makeText(TsouDetailsActivity.this, R.string.get_data_fail, Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Sets the title, shows the logo block only for a non-empty logo, and starts loading the body
	 * page; blog and needs logos pass true as displayImage's extra argument.
	 */
	private void update(String title, String logo) {
		mHolder.mTitle.setText(title);
		
		if (!HelpClass.isEmptyLogo(logo)) {
			mHolder.mBlockLogo.setVisibility(View.VISIBLE);
			if (mType.equals(TYPE_CONST.BLOG) || mType.equals(TYPE_CONST.NEEDS)) {
				ImageUtils.displayImage(logo, mHolder.mLogo, true);
			} else {
				ImageUtils.displayImage(logo, mHolder.mLogo);
			}
		}
		
		// The body comes from the server as its own page, not from the JSON bean; for id 15 the
		// URL is port_serve plus the request prefix plus "_Content?id=15".
		String url = NETWORK_CONST.port_serve + CONST.getRequestStr(mType) + "_Content?id=" + mId;
		mHolder.mContent.loadUrl(url);
	}
	
	@Override
	protected void onSendCommentResult(boolean isSuccess) {
		super.onSendCommentResult(isSuccess);
		
		// After a comment is sent successfully, comment() runs again, the same action the header
		// button triggers.
		if(isSuccess){
			comment();
		}
		
	}

	/**
	 * Holds the views looked up once in initView so the callbacks can reach them; the Block views
	 * are containers whose visibility is switched per bean type.
	 */
	class ViewHolder {
		private View mBlockLogo;
		private ImageView mLogo;
		private TextView mTitle;
		private View mBtnAddToCart;
		private View mBtnCart;
		private View mBtnCollect;
		private View mBtnShare;
		private View mBlockPrice;
		private TextView mPrice1;
		private TextView mPrice2;
		private View mBlockTime;
		private TextView mTimeTitle;
		private TextView mTime;
		private View mBlockStatus;
		private TextView mStatus;
		private WebView mContent;
		private View mBlockPhone;
		private TextView mPhone;
		private View mBtnPhone;
		private View mBlockAddress;
		private TextView mAddress;
		private View mBtnAddress;
	}
}
