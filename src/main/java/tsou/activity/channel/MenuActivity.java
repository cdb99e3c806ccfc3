/*
 * Builds a tabbed channel page. It reads its options from the launching intent and sets up an
 * optional weather header with a city or channel popup, a search bar and an ad banner. It then
 * loads a list of menu entries, which are fixed, generated for the supply/demand square, or
 * fetched on a worker thread by RadioButtonTask. Each result goes through mHandler on the UI
 * thread, where initRadioGroup adds one radio button per entry and initPager starts one embedded
 * child activity per entry as a ViewPager page. Button id and page index are both the entry's list
 * index, which keeps the two widgets in step; onResume retries weather and menu loading until each
 * succeeds.
 */
package tsou.activity.channel;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import tsou.activity.MainActivity;
import tsou.activity.Skip;
import tsou.activity.TsouCommonView;
import tsou.activity.TsouListActivity;
import tsou.activity.TsouWebActivity;
import tsou.activity.adapter.BannerItemAdapter;
import tsou.activity.adapter.HeaderMoreAdapter;
import tsou.activity.adapter.TsouListAdapter;
import tsou.activity.news.NewsListActivity;
import tsou.bean.AdvertisingBean;
import tsou.bean.ChannelBean;
import tsou.bean.WeatherInfo;
import tsou.bean.WeatherJsonBean;
import tsou.constant.ACTIVITY_CONST;
import tsou.constant.CONST;
import tsou.constant.NETWORK_CONST;
import tsou.constant.TYPE_CONST;
import tsou.lib.lj.R;
import tsou.protocol.Protocol;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.task.Task;
import tsou.task.TaskManager;
import tsou.utils.Gps;
import tsou.utils.HelpClass;
import tsou.utils.ImageUtils;
import tsou.utils.Utils;
import tsou.widget.BannerGallery;
import tsou.widget.PointIndicator;
import tsou.widget.StickyHorizontalScrollView;

/**
 * 一级页面里面的REDIAOBUTTON
 *
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class MenuActivity extends ActivityGroup {
	// Log tag used only in onDestroy and in the data-end branch of mHandler.
	private final static String TAG = "MenuActivity";
	
	// Horizontal strip around mRadioGroup; it is scrolled so the checked button stays visible.
	private StickyHorizontalScrollView mMenuScrollView;
	// Menu entries in display order. Index i becomes radio button id i, page i and child activity
	// id "MenuActivity"+i.
	private List<ChannelBean> mRadioButtonBeanList;
	private RadioGroup mRadioGroup;
	private ViewPager mViewPager;
	// Set only after a successful weather response, so onResume keeps requesting weather until one
	// arrives.
	private boolean mIsGettedWeather = false;
	
	// Decor views of the child activities, in menu order; myPagerView serves pages straight from
	// this list.
	private ArrayList<View> mViewPagerList = new ArrayList<View>();
	// Page and button selected once the menu is built, taken from the "Position" extra (default
	// 0).
	private int mInitPosition;
	// When true, entries come from CONST.FIXED_MENU and each child gets the matching
	// CONST.FIXED_MENU_REQUEST_STR entry.
	private boolean mIsFixedMenu = false;
	private boolean mHasHeader = true;
	
	private boolean mHasMainHeader = false;
	private boolean mJustShowTitleInHeader = false;
	
	/** 需要被刷新的activity是否正在获取数据 */
	private boolean mIsGettingData = false;
	/** 获取数据的结果 */
	private boolean mIsGettedData = false;
	
	/** 供需子菜单：供应的标签 */
	private String TAG_NEEDS_SUPPLY = "MenuActivity0";
	/** 供需子菜单：采购的标签 */
	private String TAG_NEEDS_PURCHASE = "MenuActivity1";
	/** 供需广场的type类型 */
	private String mType;
	/** 供需广场的typeId */
	private String mTypeId;
	/** 供需广场的地区 */
	private String mArea;
	/** fixed_menu_adapter的chid */
	private String mId;
	/** fixed_menu_adapter或textlistview的标题、textlistview的标签文字 */
	private String mTitle;
	
	// 主页面顶部的view
	private View mBtnHeaderBack;
	// City or "more" button in the multi-weather header; it toggles mPwHeaderCity and its text is
	// the weather city in multi style.
	private Button mBtnHeaderCity;
	private TextView mTvHeaderTitle;

	private Button mBtnHeaderExtra; // 右边按钮
	
	// Weather text, filled as temperature, a line break, then the city name.
	private TextView mTvWeather;
	private ImageView mIvWeather; 
	///////////////////SpinnerCity///////////////////////
	private PopupWindow mPwHeaderCity;
	// Cities offered in the popup when it is not showing channels; the first one is the initial
	// button text in multi-weather style.
	private final static String[] HEADER_CITY = { "武汉市", "黄石市", "十堰市", "宜昌市", "襄樊市", "鄂州市",
		"荆门市", "孝感市", "荆州市", "黄冈市", "咸宁市", "随州市", "恩施", "仙桃市", "潜江市", "天门市", "神农架" };
	// Channel list for the popup, used only when the header "more" content is channels.
	private TsouListAdapter mHeaderMoreAdapter;
	// 供需广场搜索框
	private EditText mEtSearchWord;
	// Search button; the editor's search or Enter key simply clicks it.
	private Button mBtnSearch;
	
	// Ad carousel, created only when ads are enabled and the type id is MENU_LOGO; otherwise these
	// ad fields stay null.
	private BannerGallery mBannerGallery;
	private View mAdvView;
	private BannerItemAdapter mAdvAdapter;
	// Separate task objects for ads and weather, so the two requests can run at the same time.
	private TsouAsyncTask mTaskGetAdvData;
	private PointIndicator mPointIndicator;
	private TextView mAdvTitle;
    private TsouAsyncTask mTaskGetWeatherData;
	
    // Menus with this many entries or fewer have their buttons share the screen width equally.
    private final static int MIN_AVERAGE_MENU_COUNT = 3;
    // Height-to-width ratio for logo buttons: a 240 px wide button becomes 308 px tall (308.64
    // truncated).
    private final static float FIXED_RATIO_RADIOBUTTON = 1.286f;
    // What-codes for mHandler: the menu list is ready, or loading failed.
    private final static int MSG_RADIOBUTTON_DATA_END = 1000;
    private final static int MSG_GET_DATA_FAIL = 1001;
    
	// initData runs first because registerBroadcastReceiver reads mHasMainHeader. setContentView
	// must come before initView, which looks views up, and the no-title feature must be requested
	// before content is set.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		initData();
		
		registerBroadcastReceiver();
		
		setContentView(R.layout.activity_menu);
		
		initView();
	}
	
	// Reads every option from the intent. Missing strings become "" so the later equals calls on
	// mType, mTypeId and the others cannot hit null.
	private void initData(){
		Intent intent = getIntent();
		mIsFixedMenu = intent.getBooleanExtra("EffectIsFixedData", false);
		mInitPosition = intent.getIntExtra("Position", 0);
		mHasHeader = intent.getBooleanExtra("HasHeader", true);
		mHasMainHeader = intent.getBooleanExtra("HasMainHeader", false);
		mJustShowTitleInHeader = intent.getBooleanExtra("JustShowTitleInHeader", false);
		
		mId = intent.getStringExtra("Id");
		mTitle = intent.getStringExtra("Title");

		mType = intent.getStringExtra("Type");
		mTypeId = intent.getStringExtra("TypeId");
		mArea = intent.getStringExtra("Area");
		
		mId = mId == null? "":mId;
		mTitle = mTitle == null? "":mTitle;
		mType = mType == null? "":mType;
		mTypeId = mTypeId == null? "":mTypeId;
		mArea = mArea == null? "":mArea;
		
		mTaskGetAdvData = new TsouAsyncTask(this);
		mTaskGetWeatherData = new TsouAsyncTask(this);
	}
	
	// Builds the main header, search bar and ad banner first, then the plain header, the extra
	// home button, the pager and the radio group. Menu content is added later, when mHandler
	// receives the data.
	private void initView(){
		initMainHeader();// 仅仅有main header的activity需要weather header
		initSearch();// 供需广场的搜索栏
		initAdvertisement();
		
		View header = findViewById(R.id.header);
		if (mHasHeader) {
			header.setVisibility(View.VISIBLE);
		} else {
			header.setVisibility(View.GONE);
		}
		mTvHeaderTitle = (TextView)header.findViewById(R.id.header_title);
		mTvHeaderTitle.setText(mTitle);
		mBtnHeaderBack = header.findViewById(R.id.header_btn_back);
		// When hosted directly by MainActivity the back button is hidden; INVISIBLE keeps its
		// space in the header.
		if (getParent() instanceof MainActivity) {
			mBtnHeaderBack.setVisibility(View.INVISIBLE);
		} else {
			mBtnHeaderBack.setVisibility(View.VISIBLE);
			mBtnHeaderBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
		mBtnHeaderExtra = (Button) findViewById(R.id.header_btn_extra);
		if (CONST.HAS_HEADER_EXTRA_BTN_GO_TO_HOME_PAGE) {
			mBtnHeaderExtra.setVisibility(View.VISIBLE);
		} else {
			mBtnHeaderExtra.setVisibility(View.INVISIBLE);
		}
		mBtnHeaderExtra.setText(getResources().getString(R.string.header_btn_extra));
		mBtnHeaderExtra.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Goes back to tab 0 of MainActivity, clearing the activities stacked above it.
				Intent intent = new Intent(MenuActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("TabId", 0);// 回到首页
				startActivity(intent);
			}
		});
		
		// 初始化ViewPager，RadioGroup控件
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		
		// Publishes this pager in a shared static field; a newer MenuActivity overwrites it.
		ACTIVITY_CONST.sViewPager = mViewPager;// send viewPager
		
		mMenuScrollView = (StickyHorizontalScrollView) findViewById(R.id.menu);
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroupTab);
		// checkedId is the entry index because initRadioGroup sets button ids that way, so it can
		// be passed straight to the pager.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,int checkedId) {
						mViewPager.setCurrentItem(checkedId);
						mMenuScrollView.scrollToChild(checkedId);
					}
				});
	}
	
	// Works only when CONST.HAS_MENU_SEARCH is set; otherwise the search fields stay null and the
	// bar keeps its layout visibility.
	private void initSearch(){
		if (CONST.HAS_MENU_SEARCH) {
			View searchView = findViewById(R.id.search);
			searchView.setVisibility(View.VISIBLE);
			mEtSearchWord = (EditText)searchView.findViewById(R.id.keyword);
			mEtSearchWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// A search action or an Enter key-up runs the search, and the event counts as
					// handled even if performClick returns false.
					return (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)) && (mBtnSearch.performClick() || true);
				}
			});
			mBtnSearch = (Button)searchView.findViewById(R.id.btnSearch);
			mBtnSearch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Text is not trimmed, so spaces alone count as a search word; only a truly
					// empty field shows the hint toast.
					String searchWord = MenuActivity.this.mEtSearchWord.getText().toString();
					if (searchWord.length() <= 0) {
						Toast.makeText(v.getContext(), getResources().getString(R.string.main_search_hint), Toast.LENGTH_SHORT).show();
					} else {
						// Results open in NewsListActivity, flagged as a search result and titled
						// with the search label.
						Intent intent = new Intent(v.getContext(), NewsListActivity.class);
						intent.putExtra("SearchWord", searchWord);
						intent.putExtra("IsSearchResult", true);
						intent.putExtra("Title", getResources().getString(R.string.grabble));
						startActivity(intent);
					}
				}
			});
		}
	}
	
	// Does nothing unless the intent asked for the main header. Otherwise it shows either the
	// multi-weather header, with a dropdown button, or the single-weather header, and stores the
	// weather views of whichever is shown.
	private void initMainHeader(){
		if(mHasMainHeader){
			View mainHeader = findViewById(R.id.mainHeader);
			mainHeader.setVisibility(View.VISIBLE);
			View oneWeatherHeader = mainHeader.findViewById(R.id.header_one_weather);
			View multiWeatherHeader = mainHeader.findViewById(R.id.header_multi_weather);
			// Channel mode also selects the multi header. When both conditions hold, channel mode
			// wins for both the button title and the popup contents.
			if(CONST.WEATHER_STYLE == CONST.WEATHER_STYLE_MULTI || CONST.HEADER_MORE_CONTENT == CONST.HEADER_MORE_CONTENT_CHANNEL){// more按钮己城市
				multiWeatherHeader.setVisibility(View.VISIBLE);
				oneWeatherHeader.setVisibility(View.GONE);				
				mIvWeather = (ImageView) multiWeatherHeader.findViewById(R.id.IV_multi_weather);
				mTvWeather = (TextView) multiWeatherHeader.findViewById(R.id.TV_multi_weather);
				mBtnHeaderCity = (Button)multiWeatherHeader.findViewById(R.id.btn_city);
				String headerMoreTitle = "";
				if(CONST.HEADER_MORE_CONTENT == CONST.HEADER_MORE_CONTENT_CHANNEL){
					headerMoreTitle = "更多";
	  			}else if(CONST.WEATHER_STYLE == CONST.WEATHER_STYLE_MULTI){
	  				headerMoreTitle = HEADER_CITY[0];
	  			}
				mBtnHeaderCity.setText(headerMoreTitle);
				
				// ////////////////////////SpinnerCityBtn//////////////////////////
				View popCity = LayoutInflater.from(this).inflate(R.layout.popup_window_header_city, null);
				ListView popCityListView = (ListView) popCity.findViewById(R.id.list);
				
				if(CONST.HEADER_MORE_CONTENT == CONST.HEADER_MORE_CONTENT_CHANNEL){
					mHeaderMoreAdapter = new HeaderMoreAdapter(this);
					popCityListView.setAdapter(mHeaderMoreAdapter);
				}else{
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item_header_city, HEADER_CITY);
					popCityListView.setAdapter(adapter);
				}
				
				// A channel click jumps to that channel and leaves the popup open. A city click
				// shows the city on the button, closes the popup, restores the button background
				// and loads that city's weather.
				popCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						Adapter adapter = parent.getAdapter();
						if(CONST.HEADER_MORE_CONTENT == CONST.HEADER_MORE_CONTENT_CHANNEL){
							ChannelBean data = (ChannelBean) adapter.getItem(position);
							Skip.skipActivity(MenuActivity.this, data);
						}else{
							String city = (String) adapter.getItem(position);
							mBtnHeaderCity.setText(city);
							mPwHeaderCity.dismiss();
							updateHeaderCityBtnView();
							loadWeatherInfo(city);
						}
					}
				});
				// Focusable and outside-touchable, so a tap outside or Back closes it; onDismiss
				// then resets the button background.
				mPwHeaderCity = new PopupWindow(popCity, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				mPwHeaderCity.setFocusable(true);
				
				// The button is not laid out yet; measuring with unspecified specs gives its
				// natural width, and the popup gets the same width.
				mBtnHeaderCity.measure(0, 0);
				mPwHeaderCity.setWidth(mBtnHeaderCity.getMeasuredWidth());
				mPwHeaderCity.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_city_popup_window_bg));// set background
				mPwHeaderCity.setOutsideTouchable(true);
				mPwHeaderCity.setOnDismissListener(new PopupWindow.OnDismissListener() {// when press out and back to dismiss
					public void onDismiss() {
						updateHeaderCityBtnView();
					}
				});
				
				// Toggles the popup, then refreshes the background from the new showing state.
				mBtnHeaderCity.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(mPwHeaderCity.isShowing()){
							mPwHeaderCity.dismiss();
						}else{
							mPwHeaderCity.showAsDropDown(v);
						}
						updateHeaderCityBtnView();
					}
				});
			}else{
				multiWeatherHeader.setVisibility(View.GONE);
				oneWeatherHeader.setVisibility(View.VISIBLE);				
				mIvWeather = (ImageView) oneWeatherHeader.findViewById(R.id.IV_weather);
				mTvWeather = (TextView) oneWeatherHeader.findViewById(R.id.TV_weather);

				// Title-only mode puts the page title where the logo was.
				if(mJustShowTitleInHeader){
					TextView title = (TextView) oneWeatherHeader.findViewById(R.id.header_title);
					title.setText(mTitle);
					title.setVisibility(View.VISIBLE);
					View logo = oneWeatherHeader.findViewById(R.id.logo);
					logo.setVisibility(View.GONE);
				}
			}

			// Header buttons are wired only when the header is not title-only.
			if(mJustShowTitleInHeader == false){
				TsouCommonView.initHeaderBtn(this, mainHeader);
			}
		}
	}
	
	// Sets up the ad banner but leaves it hidden until getAdvData gets a non-empty list. Returns
	// the banner view, or null when ads do not apply.
	private View initAdvertisement(){// ADV
		if(CONST.HAS_MENU_ADVERTISEMENT && mTypeId.equals(TYPE_CONST.MENU_LOGO)){
			mAdvView = findViewById(R.id.galleryAdv);
			mAdvView.setVisibility(View.GONE);
			mBannerGallery = (BannerGallery) mAdvView.findViewById(R.id.gallery);
			mBannerGallery.setPager((ViewPager) findViewById(R.id.viewPager));
			mBannerGallery.setSpacing(0);
			mBannerGallery.setSelection(0);
			mBannerGallery.setOnItemClickListener( new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					TsouListAdapter adapter = (TsouListAdapter) parent.getAdapter();
					AdvertisingBean data = (AdvertisingBean) adapter.getItem(position);
					if (data != null) {
						Intent intent = new Intent(MenuActivity.this, TsouWebActivity.class);
						intent.putExtra("Title", data.getTitle());
						// The ad page URL is the server root plus the clicked ad's id.
						intent.putExtra("Url", NETWORK_CONST.port_serve + "Adv_Page?id=" + data.getId());
						startActivity(intent);
					}
				}
			});
			mBannerGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				// Each selection updates the caption and the indicator dot; the raw gallery
				// position, which starts near Integer.MAX_VALUE/2, goes to the indicator.
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
					TsouListAdapter adapter = (TsouListAdapter) parent.getAdapter();
					AdvertisingBean data = (AdvertisingBean) adapter.getItem(position);
					mAdvTitle.setText(data.getTitle());
					mPointIndicator.setSelection(position);
				}
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			mAdvAdapter = new BannerItemAdapter(this);
			mBannerGallery.setAdapter(mAdvAdapter);
			mAdvTitle = (TextView) mAdvView.findViewById(R.id.advertisement_title);
			mPointIndicator = (PointIndicator) mAdvView.findViewById(R.id.pointIndicator);
			
			return mAdvView;
		}
		
		return null;
	}
	
	// Chooses the pressed or normal drawable from whether the popup is showing; call it after
	// every show or dismiss.
	private void updateHeaderCityBtnView(){
		if(mPwHeaderCity.isShowing()){
			mBtnHeaderCity.setBackgroundResource(R.drawable.header_city_spinner_btn_pop);
		}else{
			mBtnHeaderCity.setBackgroundResource(R.drawable.header_city_spinner_btn);
		}
	}
	
	// An empty city sends no request. On success the text becomes temperature plus city, and the
	// icon is the raw resource named by the response's logo. Any other result leaves the views and
	// mIsGettedWeather as they were, so the next onResume tries again.
	private void loadWeatherInfo(String city){
		if(!HelpClass.isEmpty(city)){// only get, when city not empty
			TaskData taskData = new TaskData();
			taskData.mUrl = "http://appserver.example/Weather/Weather?city=" + city;
			
			taskData.mDataType = new TypeToken<WeatherJsonBean>(){}.getType();
			mTaskGetWeatherData.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
				public void onPostExecute(TaskData taskData) {
					if(taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL){
						WeatherJsonBean data = (WeatherJsonBean)taskData.mResultData;
						WeatherInfo info = data.getWeather0();
						mTvWeather.setText(info.getTemperature() + "\n" + data.getCity().getCity());
						
        				Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + getResources().getIdentifier(info.getLogo(), "raw", getPackageName()));
        				mIvWeather.setImageURI(uri);
        				
        				mIsGettedWeather = true;
					}
				}
			});			
		}
	}
	
	// Fixed style uses a string resource, GPS style the last city from Gps, and multi style the
	// button's text. Any other style gives "", which loadWeatherInfo ignores.
	private String getRequestWeatherString(){
		return CONST.WEATHER_STYLE == CONST.WEATHER_STYLE_ONE_FIXED? getResources().getString(R.string.weather_city) :
			CONST.WEATHER_STYLE == CONST.WEATHER_STYLE_ONE_GPS? Gps.sCity : 
			CONST.WEATHER_STYLE == CONST.WEATHER_STYLE_MULTI? mBtnHeaderCity.getText().toString() : "";
	}
	
	// Registered only with the main header; onDestroy unregisters under the same condition, so the
	// two checks must stay the same.
	private void registerBroadcastReceiver(){
		if(mHasMainHeader){
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Gps.ACTION_GPS);
			registerReceiver(mBroadcastReceiver, intentFilter);
		}
	}
	
	// A GPS update reloads the weather only in GPS weather style.
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(Gps.ACTION_GPS)&& CONST.WEATHER_STYLE == CONST.WEATHER_STYLE_ONE_GPS){
				loadWeatherInfo(Gps.sCity);
			}
		}
	};
	
	// Both loads repeat on every resume until they succeed. mIsGettedData becomes true only when
	// the menu data message is handled.
	@Override
	protected void onResume() {
		super.onResume();
		// 头部天气信息
		if (mHasMainHeader && !mIsGettedWeather) {
			loadWeatherInfo(getRequestWeatherString());
		}
		// 获取数据
		if(!mIsGettedData){
			getData();
		}
	}
	
	@Override
	protected void onDestroy() {
		Log.v(TAG, "onDestroy");
		if(mHasMainHeader){
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}

	// Pages are the prebuilt decor views. instantiateItem returns the view itself as the page key,
	// which is why identity comparison is enough in isViewFromObject.
	class myPagerView extends PagerAdapter {
		@Override
		public int getCount() {
			return mViewPagerList.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViewPagerList.get(position));
		}
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViewPagerList.get(position));
			return mViewPagerList.get(position);
		}
	}
	
	// Starts each entry's child activity under id "MenuActivity"+i with its header turned off. In
	// fixed mode the request string is taken by the same index, so CONST.FIXED_MENU_REQUEST_STR
	// must be at least as long as CONST.FIXED_MENU. The ids of the supply and purchase pages are
	// recorded so onActivityResult can reach them.
	private void initPager(){
		for (int i = 0; i < mRadioButtonBeanList.size(); i++) {
			ChannelBean data = mRadioButtonBeanList.get(i);
			Intent intent = Skip.getSkipIntent(this, data, mArea);
			intent.putExtra("HasHeader", false);
			if(mIsFixedMenu){
				intent.putExtra("EffectIsFixedData", true);
				intent.putExtra("RequestStr", CONST.FIXED_MENU_REQUEST_STR[i]);
			}
			if(data.getNeedsType() == TYPE_CONST.NEEDS_SUPPLY){
				TAG_NEEDS_SUPPLY = "MenuActivity" + i;
			}else if(data.getNeedsType().equals(TYPE_CONST.NEEDS_PURCHASE)){
				TAG_NEEDS_PURCHASE = "MenuActivity" + i;
			}
			// The child's whole window decor becomes the page view.
			View v = getLocalActivityManager().startActivity("MenuActivity" + i,intent).getDecorView();
			mViewPagerList.add(v);
		}

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}
					@Override
					public void onPageSelected(int position) {
						// Checking the button fires the radio listener, which scrolls the strip;
						// its setCurrentItem call is for the page already shown.
						mRadioGroup.check(position);
					}
					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
		mViewPager.setAdapter(new myPagerView());
		// The radio check in initRadioGroup runs before the adapter exists, so the starting page
		// is actually chosen here.
		mViewPager.setCurrentItem(mInitPosition);
	}
	
	// An empty list adds no buttons. With three or fewer entries each button gets screenWidth /
	// count, e.g. 720 / 3 = 240 px. In logo mode the text is dropped, the height is 1.286 times
	// the width, and the logo image becomes the background.
	private void initRadioGroup(){
		int count = mRadioButtonBeanList.size();
		if(count > 0){
			boolean isFixedWidth = false;
			int fixedWidth = 0;
			// 菜单较少时按屏幕宽度平分
			if(count <= MIN_AVERAGE_MENU_COUNT){
				isFixedWidth = true;
				int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
				fixedWidth = screenWidth / count;
			}
			for (int i = 0; i < mRadioButtonBeanList.size(); i++) {
				ChannelBean data = mRadioButtonBeanList.get(i);
		        RadioButton button = (RadioButton)LayoutInflater.from(this).inflate(R.layout.tab_radio_btn, null);
				if(isFixedWidth){
					button.setWidth(fixedWidth);
				}
				button.setText(data.getTitle());
				// The id equals the list index, which both the radio listener and the pager rely
				// on.
				button.setId(i);
				if(mTypeId.equals(TYPE_CONST.MENU_LOGO)){// logo
					button.setText("");
					// Not laid out yet: the width is the one the button measures to.
					button.measure(0, 0);
					// With fixed widths the measured width is replaced, so a 240 px slot gives a
					// 308 px tall button.
					float w = button.getMeasuredWidth();
					if(isFixedWidth){
						w = fixedWidth;
					}
					float h = FIXED_RATIO_RADIOBUTTON * w;
					button.setHeight((int) (h));
					ImageUtils.displayBackground(data.getLogo(), button);
				}
				mRadioGroup.addView(button);
			}
			// Also triggers the radio listener before the pager has its adapter; initPager then
			// selects the same position.
			mRadioGroup.check(mInitPosition);
			mMenuScrollView.adjustChildrenWidth();

		}
	}

    /** 网络访问，用异步多线程方式访问*/
	class RadioButtonTask extends Task{
        /**
         * Runs on a TaskManager worker thread and touches no views; it reports only through
         * mHandler messages. A null reply, an empty string or CONST.JSON_NULL counts as failure.
         * Otherwise the JSON is parsed with Gson into ChannelBean entries and expanded by
         * checkNeedsType.
         */
        String url;
        public RadioButtonTask(int priority,String url){
            super(priority);
            this.url=url;
           
        }
        @Override
        protected void doTask() {
        	try{
        		String channelString = Protocol.getInstance(MenuActivity.this).getJsonData(url);
	            if(channelString==null){
	                mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
	            }else{
	                if(!(channelString.isEmpty())&&!(channelString.equals(CONST.JSON_NULL))){//解析数据
	    	            Type listType=new TypeToken<ArrayList<ChannelBean>>(){}.getType();
	    	            Gson gson=new Gson();
	    	            List<ChannelBean> list=gson.fromJson(channelString, listType);
	    	            checkNeedsType(list);

	    	            mHandler.sendEmptyMessage(MSG_RADIOBUTTON_DATA_END);
	                }else{//数据为空，或者Url有误
	            	    mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
	               }
	         }
        	}catch(HttpHostConnectException e){
        		e.printStackTrace();
        		mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
        	}catch(ConnectTimeoutException e){
        		e.printStackTrace();
        		mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
        	}
       }
    }
	
	// Replaces mRadioButtonBeanList only for a non-empty list. A supply/demand square entry whose
	// type id is neither supply nor purchase expands into one entry per CONST.NEEDS_MENU label,
	// copying type, type id and chid and adding mArea; all other entries are kept as they are.
	private void checkNeedsType(List<ChannelBean> list){
        if(list != null && list.size() > 0){
        	mRadioButtonBeanList = new ArrayList<ChannelBean>();
        	for(int i = 0;i < list.size();i++){
        		ChannelBean data = list.get(i);
        		// 判断是否为供需广场
        		if(data.getType().equals(TYPE_CONST.NEEDS) && (!data.getTypeid().equals(TYPE_CONST.NEEDS_SUPPLY)) && (!data.getTypeid().equals(TYPE_CONST.NEEDS_PURCHASE))){
        			for(int j = 0;j < CONST.NEEDS_MENU.length;j++){
        				ChannelBean needsData = new ChannelBean();
        				needsData.setType(data.getType());
        				needsData.setTypeid(data.getTypeid());
            			needsData.setTitle(CONST.NEEDS_MENU[j]);
            			needsData.setNeedsType(CONST.NEEDS_MENU_TYPE[j]);
            			needsData.setChid(data.getChid());
            			needsData.setArea(mArea);
            			mRadioButtonBeanList.add(needsData);
            		}
            	}else{
            		mRadioButtonBeanList.add(data);
	            }
	        }
		}
	}
	
	// 处理菜单数据的加载结果
	public Handler mHandler = new Handler(){
		// Created as a field on the UI thread, so both messages are handled there. Success builds
		// the buttons and pages and marks data as loaded. Failure shows a toast and clears only
		// the in-progress flag, so the next onResume fetches again.
		@Override
	    public void handleMessage(Message msg){
			super.handleMessage(msg);
	    	switch(msg.what){
	    	case MSG_RADIOBUTTON_DATA_END:
	    		if(mRadioButtonBeanList.size() < 0){
	    			Log.v(TAG, "get radio button data fail");
	    		}else{
		    		initRadioGroup();
					initPager();
				}
				mIsGettingData = false;
				mIsGettedData = true;
	    		break;
	    	case MSG_GET_DATA_FAIL:
	    		Toast.makeText(MenuActivity.this, MenuActivity.this.getResources().getString(R.string.get_data_fail),Toast.LENGTH_SHORT).show();
				mIsGettingData = false;
	    		break;
	    	}
	    };
	};
    
	// Does nothing while a network fetch is running. Fixed and supply/demand menus are built
	// locally and posted to mHandler, so the buttons appear on a later pass of the UI loop; other
	// channels fetch their list by id when the network is up. Ad loading starts on every call that
	// gets past the guard.
	private void getData(){
		if(!mIsGettingData){
			if(mIsFixedMenu){
				mRadioButtonBeanList = new ArrayList<ChannelBean>();
				for(int i = 0;i < CONST.FIXED_MENU.length;i++){
					ChannelBean data = new ChannelBean();
					data.setTitle(CONST.FIXED_MENU[i]);
					data.setType(TYPE_CONST.PRODUCT);
					data.setChid(mId);
					mRadioButtonBeanList.add(data);
				}
				mHandler.sendEmptyMessage(MSG_RADIOBUTTON_DATA_END);
			// 供需广场
			}else if(mType.equals(TYPE_CONST.NEEDS)){
				mRadioButtonBeanList = new ArrayList<ChannelBean>();
				for(int i = 0;i < CONST.NEEDS_MENU.length;i++){
					ChannelBean data = new ChannelBean();
					data.setType(mType);
					data.setTypeid(mTypeId);
					data.setTitle(CONST.NEEDS_MENU[i]);
					data.setNeedsType(CONST.NEEDS_MENU_TYPE[i]);
					data.setChid(mId);
					data.setArea(mArea);
					mRadioButtonBeanList.add(data);
				}
				mHandler.sendEmptyMessage(MSG_RADIOBUTTON_DATA_END);
			}else{
				// 获取加过滤的chList，菜单
				if(Utils.isConnect(this)){
					mIsGettingData = true;
					String url = "Channel_List?id=" + mId;
					TaskManager.getInstance().submit(new RadioButtonTask(Task.TASK_PRIORITY_HEIGHT, url));
				}else{
					// Without a network only a toast is shown, and mIsGettedData stays false so
					// the next resume tries again.
					Toast.makeText(this, R.string.waiting_no_net,Toast.LENGTH_SHORT).show();
				}
			}
			getAdvData();
		}
	}

	// Requests the ad list for CONST.CID only when the banner was set up. A non-empty result shows
	// the banner and starts the gallery at Integer.MAX_VALUE / 2 = 1073741823. The caption uses
	// that position modulo the count, e.g. with 4 ads 1073741823 % 4 = 3, the fourth ad.
	private void getAdvData(){
		if(CONST.HAS_MENU_ADVERTISEMENT && mTypeId.equals(TYPE_CONST.MENU_LOGO)){
			TaskData taskData = new TaskData();
			taskData.mUrl = "Adv_List?cid=" + CONST.CID;
			taskData.mDataType = new TypeToken<ArrayList<AdvertisingBean>>(){}.getType();
			mTaskGetAdvData.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
				public void onPostExecute(TaskData taskData) {					
					if(taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL){
						List<AdvertisingBean> list = (List<AdvertisingBean>) taskData.mResultData;
						if(list != null && list.size() > 0){
							int count = list.size();
							mAdvView.setVisibility(View.VISIBLE);
							mAdvAdapter.setData(list);
							mPointIndicator.setCount(count);
							int position = (Integer.MAX_VALUE / 2);
							mBannerGallery.setSelection(position);
							mPointIndicator.setSelection(position);
							position %= count;
							mAdvTitle.setText(list.get(position).getTitle());
						}
					}
				}
			});			
		}
	}

	// Publish results from the supply or purchase pages go to the child activity recorded for them
	// in initPager. Other request codes look up the bare tag, which no child started here uses, so
	// they reach no child.
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String id = "MenuActivity";
        if (requestCode == TsouListActivity.REQUEST_CODE_PUBLISH_FROM_NEEDS_SUPPLY) {
			id = TAG_NEEDS_SUPPLY;
		} else if (requestCode == TsouListActivity.REQUEST_CODE_PUBLISH_FROM_NEEDS_PURCHASE) {
			id = TAG_NEEDS_PURCHASE;
		}
        Activity activity = getLocalActivityManager().getActivity(id);
        if (activity instanceof TsouListActivity) {
        	((TsouListActivity) activity).handleActivityResult(requestCode, resultCode, data);
		}
    }
	
	/*
  	 * 有父Activity时交给父Activity处理按键
  	 */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Inside an activity group, keys go to the parent activity so it decides how Back and
    	// other keys behave.
    	if(getParent() == null){
    		return super.onKeyDown(keyCode, event);
    	}else{
    		return getParent().onKeyDown(keyCode, event);
    	}
   	}
}
