/*
 * Builds a configurable home screen: CONST flags pick one of several channel layouts and switch on
 * optional blocks such as a banner, a promotion gallery, sub tabs, company blocks, search and a
 * weather header. onCreate resets state, registers the GPS receiver, sets the layout, binds views
 * and then starts loading. Each kind of data is first read from DataCacheManager; the cache
 * callback parses it into the activity's lists and messages mHandler, which renders it and then
 * submits a server Task. A Task fetches JSON and posts back to mHandler, on whose thread the JSON
 * is parsed, saved to the cache when changed, and re-rendered through a follow-up message. The
 * static sChannelBeanList is the shared channel list that rendering, getChannelBean and the
 * promotion lookup all read.
 */
package tsou.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import tsou.activity.adapter.BannerItemAdapter;
import tsou.activity.adapter.ChannelAdapter;
import tsou.activity.adapter.ChannelGalleryAdapter;
import tsou.activity.adapter.ChannelThreePerItemAdapter;
import tsou.activity.adapter.ChannelVerticalGridAdapter;
import tsou.activity.adapter.GridAdapter;
import tsou.activity.adapter.HeaderMoreAdapter;
import tsou.activity.adapter.PromotionGalleryAdapter;
import tsou.activity.adapter.TsouListAdapter;
import tsou.bean.AdvertisingBean;
import tsou.bean.ChannelBean;
import tsou.bean.ImageBean;
import tsou.bean.NewsBean;
import tsou.bean.ProductBean;
import tsou.bean.WeatherInfo;
import tsou.bean.WeatherJsonBean;
import tsou.constant.CONST;
import tsou.constant.NETWORK_CONST;
import tsou.constant.TYPE_CONST;
import tsou.datacache.DataCacheManager;
import tsou.datacache.StringCacheListener;
import tsou.lib.lj.R;
import tsou.protocol.Protocol;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.protocol.TsouAsyncTask.OnPostExecuteListener;
import tsou.task.Task;
import tsou.task.TaskManager;
import tsou.utils.Gps;
import tsou.utils.HelpClass;
import tsou.utils.ImageUtils;
import tsou.widget.BannerGallery;
import tsou.widget.CircleImageView;
import tsou.widget.CircleLayout;
import tsou.widget.HexagonGridLayout;
import tsou.widget.PointIndicator;
import tsou.widget.ResizedImageView;
import tsou.widget.TsouGridLayout;

/**
 * Implements OnItemClickListener so that the channel ListView and the vertical GridView can both
 * send taps to onItemClick, which strips list headers before it looks up the item.
 */
public class MainHomeHandActivity extends Activity implements OnItemClickListener {
    private static final String TAG = MainHomeHandActivity.class.getSimpleName();

    // broadcast
    public static final String ACTION_HANDLE_CHANNEL = "tsou.handlechannel" + CONST.CID;

    // msg
    private static final int MSG_CHANNEL_END = 2;
    /**
     * A cache-end message renders cached data and then starts the matching server fetch. A plain
     * end message only renders, except the channel one, which may also start the promotion fetch.
     */
    private static final int MSG_CACHE_CHANNEL_END = 3;
    private static final int MSG_ADV_END = 4;
    private static final int MSG_CACHE_ADV_END = 5;
    private static final int MSG_PROMOTION_END = 6;
    private static final int MSG_CACHE_PROMOTION_END = 7;

    // tab hosts
    private static final String[] SUB_TAB_TITLES = {
        "资讯", "产品", "品牌",
    };
    /**
     * Parallel to SUB_TAB_TITLES: the title and content container at index i form tab i. initData
     * also makes one task per entry of that title array.
     */
    private static final int[] SUB_TAB_CONTENT_ID = {
        R.id.content0, R.id.content1, R.id.content2,
    };

    // grids
    private static final int GRID_COUNT_ROWS = 2;
    /**
     * Rows times columns gives eight channels per horizontal page. This matches the eight ids in
     * PAGE_GRID_RES_ID, which initChannelPager indexes up to the page size.
     */
    private static final int GRID_COUNT_COLUMNS = 4;
    private static final int[] PAGE_GRID_RES_ID = {
        R.id.grid0, R.id.grid1, R.id.grid2, R.id.grid3, R.id.grid4, R.id.grid5, R.id.grid6, R.id.grid7,
    };
    /**
     * The ten fixed channel cells. The list-grid, gallery, grid and hexagon styles make one
     * GridAdapter per id. The gallery, list-grid and hexagon styles return early from rendering
     * when there are fewer channels than this.
     */
    private static final int[] GRID_RES_ID = {
        R.id.grid0, R.id.grid1, R.id.grid2, R.id.grid3, R.id.grid4, R.id.grid5, R.id.grid6, R.id.grid7, R.id.grid8, R.id.grid9,
    };
    /**
     * Two cells for company promotion results. getCompanyPromotion fills at most this many,
     * however long the server list is.
     */
    private static final int[] COMPANY_PROMOTION_GRID_RES_ID = {
        R.id.grid0, R.id.grid1,
    };
    /**
     * Paired by index with GRID_UNUSED_DRAWABLE_ID: in the grid style, each id's cell logo is
     * decoded from the drawable at the same index. The loop runs once per entry of this array.
     */
    private static final int[] GRID_UNUSED_RES_ID = {
    };
    private static final int[] GRID_UNUSED_DRAWABLE_ID = {
        R.drawable.home_grid_unused_0,
        R.drawable.home_grid_unused_1,
        R.drawable.home_grid_unused_2,
        R.drawable.home_grid_unused_3,
    };

    // header
    private Button mBtnHeaderCity;
    private static final String[] HEADER_CITY = {
        "武汉市", "黄石市", "十堰市", "宜昌市", "襄樊市", "鄂州市", "荆门市", "孝感市", 
        "荆州市", "黄冈市", "咸宁市", "随州市", "恩施", "仙桃市", "潜江市", "天门市", "神农架",
    };
    /**
     * Dropdown under the header button. It exists only in the multi-weather or channel-more
     * header, so updateHeaderCityBtnView may only be called in those cases.
     */
    private PopupWindow mPwHeaderCity;

    // weather
    private String mArea = "";
    /**
     * Both weather views point into whichever header variant initHeader made visible, so
     * loadWeatherInfo writes to the shown one.
     */
    private ImageView mIvWeather;
    private TextView mTvWeather;
    /**
     * The last channel JSON that was accepted. preHandleChannelData rejects input equal to it, and
     * while it is non-empty the cache callback does not parse cached data over it.
     */
    private String mStrChannel = "";

    // channel type:viewpager
    private ArrayList<View> mPageList = new ArrayList<View>();

    // channel type:gallery
    private Gallery mChannelGallery;
    private ChannelGalleryAdapter mChannelGalleryAdapter;

    // channel type:grid
    private GridView mGridView;
    private ChannelVerticalGridAdapter mChannelVerticalGridAdapter;

    // channel type:circle
    private CircleLayout mCircleListView;

    // channel type:hexagon
    private HexagonGridLayout mHexagonListView;

    // channel type:grid
    private TsouGridLayout mTsouGridLayout;

    // main home channel cache list
    public static List<ChannelBean> sChannelBeanList = new ArrayList<ChannelBean>();

    // main list
    private ListView mListView;

    // horizontal promotion gallery
    private Gallery mPromotionGallery;

    // horizontal advertisement
    private BannerGallery mBannerGallery;
    /**
     * The indicator and title sit under the banner. The banner's selection listener moves both,
     * reducing the position modulo the ad count.
     */
    private PointIndicator mPointIndicator;
    private TextView mAdvTitle;

    // banner list adapter
    private BannerItemAdapter mAdvAdapter;
    /**
     * Created in initView only for the list styles. handleChannelData fills it with channels, or
     * with NewsBean items in the news list style.
     */
    private TsouListAdapter mListAdapter;

    // horizontal promotion adapter
    private PromotionGalleryAdapter mPromotionGalleryAdapter;

    // square grid adapter
    private GridAdapter[] mGridAdapter;

    // company promotion grid adapter
    private GridAdapter[] mCompanyPromotionGridAdapter;

    // main home tab host
    private TabHost mTabHost;
    /**
     * One container per sub tab. getSubTabhostData replaces the contents of each with a single
     * item view.
     */
    private ViewGroup[] mTabContent;

    // main home company recommend
    private ViewGroup mCompanyRecommendContainer;

    // header more popup adapter
    private TsouListAdapter mHeaderMoreAdapter;

    // main home search word
    private EditText mEtSearchWord;
    /**
     * The keyword editor's search action calls performClick on this button, so the keyboard and
     * the button share the same empty check and navigation.
     */
    private Button mBtnSearch;

    // advertisement
    private String mStrAdv = "";
    /**
     * Parsed banner ads. Banner adapter positions are far larger than this list, so every lookup
     * takes the position modulo its size.
     */
    private List<AdvertisingBean> mAdvBeanList = new ArrayList<AdvertisingBean>();

    // promotion
    private String mStrPromotion = "";
    /**
     * Parsed promotion products, filled by preHandlePromotionData and shown through
     * mPromotionGalleryAdapter.
     */
    private List<ProductBean> mPromotionList = new ArrayList<ProductBean>();

    // async task
    private TsouAsyncTask[] mTaskGetDataByChannel;
    /**
     * Each TsouAsyncTask is created once in initData and reused for its single kind of request.
     */
    private TsouAsyncTask mTaskGetCompanyPromotionData;
    private TsouAsyncTask mTaskGetCompanyRecommendData;
    private TsouAsyncTask mTaskGetHomeNewsData;
    private TsouAsyncTask mTaskGetWeatherData;

    private boolean mIsGettedChannel = false;
    /**
     * Once promotions have been shown, this flag stops a later channel update from fetching them
     * again.
     */
    private boolean mIsGettedPromotion = false;
    /**
     * Stays false until a weather response has been displayed, so onResume keeps retrying.
     */
    private boolean mIsGettedWeather = false;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before getData and initView, because those read the task objects and flags it
        // creates.
        initData();

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerBroadcastReceiver();

        // step 1, set content view
        if (CONST.HOME_CHANNEL_STYLE == CONST.HOME_CHANNEL_STYLE_GRID_HORIZONTAL) {
            // Each style has its own layout, and initView later looks up ids that must exist in
            // it. For example, the horizontal grid layout has to contain R.id.viewPager.
            setContentView(R.layout.activity_home_grid_horizontal);
        } else if (CONST.HOME_CHANNEL_STYLE == CONST.HOME_CHANNEL_STYLE_GRID_GALLERY) {
            setContentView(R.layout.activity_home_grid_gallery);
        } else if (CONST.HOME_CHANNEL_STYLE == CONST.HOME_CHANNEL_STYLE_GRID_VERTICAL) {
            setContentView(R.layout.activity_home_grid_vertical);
        } else if (CONST.HOME_CHANNEL_STYLE == CONST.HOME_CHANNEL_STYLE_CIRCLE) {
            setContentView(R.layout.activity_home_circle);
        } else if (CONST.HOME_CHANNEL_STYLE == CONST.HOME_CHANNEL_STYLE_GRID) {
            setContentView(R.layout.activity_home_grid);
        } else if (CONST.HOME_CHANNEL_STYLE == CONST.HOME_CHANNEL_STYLE_HEXAGON) {
            setContentView(R.layout.activity_home_hexagon);
        } else if (CONST.HOME_CHANNEL_STYLE == CONST.HOME_CHANNEL_STYLE_LIST) {
            setContentView(R.layout.activity_home_list);
        } else if (CONST.HOME_CHANNEL_STYLE == CONST.HOME_CHANNEL_STYLE_GRID_FIXED_POSITION) {
            setContentView(R.layout.activity_home_grid_fixed_position);
        } else {
            // LIST_GRID and any unknown style end up here. initView turns the list layout into
            // LIST_GRID by adding a grid block as a list header.
            setContentView(R.layout.activity_home_list); // default
        }

        // step 2, init main activity
        initView();

        // step 3, get data
        getData();
    }

    /**
     * init state flags and async tasks
     */
    private void initData() {
        mIsGettedChannel = false;
        mIsGettedPromotion = false;
        mIsGettedWeather = false;

        // One task per sub tab, sized from SUB_TAB_TITLES; getSubTabhostData starts the tasks at
        // indexes 0, 1 and 2.
        int count = SUB_TAB_TITLES.length;
        mTaskGetDataByChannel = new TsouAsyncTask[count];
        for (int i = 0; i < count; i++) {
            mTaskGetDataByChannel[i] = new TsouAsyncTask(this);
        }

        // The company blocks need separate tasks so their requests can run independently.
        mTaskGetCompanyPromotionData = new TsouAsyncTask(this);
        mTaskGetCompanyRecommendData = new TsouAsyncTask(this);

        mTaskGetHomeNewsData = new TsouAsyncTask(this);

        mTaskGetWeatherData = new TsouAsyncTask(this);
    }

    /**
     * init main activity
     */
    private void initView() {
        initHeader();
        initSearch();
        initSubTabhost();
        initCompanyPromotion();
        initCompanyRecommend();
        initHomeBtns();
        // initAdvertisement returns the banner view, or null when there is no banner. The list
        // styles attach it as a list header instead of showing an in-layout one.
        View galleryView = initAdvertisement();

        if (CONST.HOME_CHANNEL_STYLE == CONST.HOME_CHANNEL_STYLE_LIST ||
                CONST.HOME_CHANNEL_STYLE == CONST.HOME_CHANNEL_STYLE_LIST_GRID) {
            mListView = (ListView)findViewById(R.id.list);
            if (CONST.HAS_HOME_ADVERTISEMENT) {
                // Headers are added before setAdapter below, because on older platform versions
                // ListView rejects header views added after an adapter has been set.
                mListView.addHeaderView(galleryView);
            }
            if (CONST.HOME_CHANNEL_STYLE == CONST.HOME_CHANNEL_STYLE_LIST_GRID) {
                // special function for grid and list together
                View blockGrid = LayoutInflater.from(this).inflate(R.layout.block_grid, null);
                // In LIST_GRID the ten GridAdapters bind to cells of the inflated block rather
                // than to the activity layout, because the block becomes a list header.
                mGridAdapter = new GridAdapter[GRID_RES_ID.length];
                for (int i = 0; i < GRID_RES_ID.length; i++) {
                    mGridAdapter[i] = new GridAdapter(this, blockGrid.findViewById(GRID_RES_ID[i]));
                }
                mListView.addHeaderView(blockGrid);
            }
            // Because of the headers, the ListView wraps its adapter in a HeaderViewListAdapter,
            // and onItemClick unwraps it and shifts positions.
            mListView.setOnItemClickListener(this);
            // The news style and the default style both use ChannelAdapter here. They differ
            // later, in what handleChannelData puts into it.
            if (CONST.HOME_CHANNEL_LIST_STYLE == CONST.HOME_CHANNEL_LIST_STYLE_3CHANNEL_PER_ITEM) {
                mListAdapter = new ChannelThreePerItemAdapter(this);
            } else if (CONST.HOME_CHANNEL_LIST_STYLE == CONST.HOME_CHANNEL_LIST_STYLE_NEWS) {
                mListAdapter = new ChannelAdapter(this);
            } else {
                mListAdapter = new ChannelAdapter(this);
            }
            mListView.setAdapter(mListAdapter);
        } else if (CONST.HOME_CHANNEL_STYLE == CONST.HOME_CHANNEL_STYLE_GRID_GALLERY) {
            mGridAdapter = new GridAdapter[GRID_RES_ID.length];
            for (int i = 0; i < GRID_RES_ID.length; i++) {
                mGridAdapter[i] = new GridAdapter(this, findViewById(GRID_RES_ID[i]));
            }
            mChannelGallery = (Gallery)findViewById(R.id.channelGallery);
            // Zero spacing and selecting item 0 set the starting state before any data arrives;
            // the adapter is attached at the end of this branch.
            mChannelGallery.setSpacing(0);
            mChannelGallery.setSelection(0);
            mChannelGallery.setOnItemClickListener(new OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    Adapter adapter = parent.getAdapter();
                    ChannelBean data = (ChannelBean)adapter.getItem(position);
                    // Gallery items are ChannelBeans, so a tap opens that channel through Skip.
                    Skip.skipActivity(MainHomeHandActivity.this, data);
                }
            });
            mChannelGallery.setOnItemSelectedListener(new OnItemSelectedListener(){
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                        int position, long id) {
                    // These are copied into finals so the delayed Runnable can read them.
                    final int count = parent.getCount();
                    final int pos = position;
                    // keep the selection away from both ends of the gallery
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable(){
                        public void run() {
                            // For example, with 6 items, landing on 0 moves to 1 and landing on 5
                            // moves to 4, each after 500 ms. With fewer than 3 items nothing
                            // moves, because no item has neighbours on both sides.
                            if (count >= 3) {
                                if (pos <= 0) {
                                    mChannelGallery.setSelection(1, true);
                                }
                                if (pos >= count - 1) {
                                    mChannelGallery.setSelection(count - 2, true);
                                }
                            }
                        }
                    }, 500);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            mChannelGalleryAdapter = new ChannelGalleryAdapter(this);
            mChannelGallery.setAdapter(mChannelGalleryAdapter);
        } else if (CONST.HOME_CHANNEL_STYLE == CONST.HOME_CHANNEL_STYLE_GRID_VERTICAL) {
            mGridView = (GridView)findViewById(R.id.list);
            // This grid has no header views, so onItemClick uses its positions unchanged.
            mGridView.setOnItemClickListener(this);
            mChannelVerticalGridAdapter = new ChannelVerticalGridAdapter(this);
            mGridView.setAdapter(mChannelVerticalGridAdapter);
            // The promotion gallery is shown only in this style. handlePromotionData later fills
            // mPromotionGalleryAdapter and jumps to the middle position.
            if (CONST.HAS_HOME_PROMOTION) {
                View promotion = findViewById(R.id.galleryPromotion);
                promotion.setVisibility(View.VISIBLE);
                mPromotionGallery = (Gallery)promotion.findViewById(R.id.gallery);
                mPromotionGallery.setSelection(0);
                mPromotionGallery.setOnItemClickListener(new OnItemClickListener(){
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        Adapter adapter = parent.getAdapter();
                        // The item is passed as an untyped object, so Skip picks how to open a
                        // promotion from the item itself.
                        Skip.skipActivity(MainHomeHandActivity.this, adapter.getItem(position));
                    }
                });
                mPromotionGalleryAdapter = new PromotionGalleryAdapter(this);
                mPromotionGallery.setAdapter(mPromotionGalleryAdapter);
            }
        } else if (CONST.HOME_CHANNEL_STYLE == CONST.HOME_CHANNEL_STYLE_CIRCLE) {
            mCircleListView = (CircleLayout)findViewById(R.id.list);
            // Each circle child holds its ChannelBean as a tag, set in handleChannelData, and a
            // tap opens that channel.
            mCircleListView.setOnItemClickListener(new CircleLayout.OnItemClickListener(){
                @Override
                public void onItemClick(View view, int position, long id, String name) {
                    ChannelBean data = (ChannelBean)view.getTag();
                    Skip.skipActivity(MainHomeHandActivity.this, data);
                }
            });
        } else if (CONST.HOME_CHANNEL_STYLE == CONST.HOME_CHANNEL_STYLE_GRID) {
            // Ten GridAdapters bind the fixed cells in the layout; handleChannelData fills as many
            // as there are channels.
            mGridAdapter = new GridAdapter[GRID_RES_ID.length];
            for (int i = 0; i < mGridAdapter.length; i++) {
                mGridAdapter[i] = new GridAdapter(this, findViewById(GRID_RES_ID[i]));
            }
            for (int i = 0; i < GRID_UNUSED_RES_ID.length; i++) {
                View gridUnusedView = findViewById(GRID_UNUSED_RES_ID[i]);
                ResizedImageView v = (ResizedImageView)gridUnusedView.findViewById(R.id.logo);
                final Options opts = new Options();
                // inScaled false decodes the raw resource at its stored pixel size without density
                // scaling.
                opts.inScaled = false;
                opts.inJustDecodeBounds = false;
                Bitmap b = BitmapFactory.decodeStream(getResources().openRawResource(GRID_UNUSED_DRAWABLE_ID[i]),
                        null, opts);
                v.setImageBitmap(b);
            }
        } else if (CONST.HOME_CHANNEL_STYLE == CONST.HOME_CHANNEL_STYLE_HEXAGON) {
            // The first ten cells come from the layout. handleChannelData later appends one
            // generated cell per channel after them.
            mHexagonListView = (HexagonGridLayout)findViewById(R.id.list);
            mGridAdapter = new GridAdapter[GRID_RES_ID.length];
            for (int i = 0; i < mGridAdapter.length; i++) {
                mGridAdapter[i] = new GridAdapter(this, findViewById(GRID_RES_ID[i]));
            }
        } else if (CONST.HOME_CHANNEL_STYLE == CONST.HOME_CHANNEL_STYLE_GRID_FIXED_POSITION) {
            // The fixed-position grid is filled entirely with generated cells in
            // handleChannelData.
            mTsouGridLayout = (TsouGridLayout)findViewById(R.id.grid);
        } else {
            // mPager is set only in this branch; initChannelPager, which runs for the horizontal
            // style, depends on it.
            mPager = (ViewPager)findViewById(R.id.viewPager);
        }
    }

    /**
     * init header, header has some styles
     */
    private void initHeader() {
        View header = findViewById(R.id.header);
        View oneWeatherHeader = header.findViewById(R.id.header_one_weather);
        View multiWeatherHeader = header.findViewById(R.id.header_multi_weather);
        // The multi-weather header is also used when the header-more button lists channels,
        // because that popup lives in this header variant.
        if (CONST.WEATHER_STYLE == CONST.WEATHER_STYLE_MULTI ||
                CONST.HEADER_MORE_CONTENT == CONST.HEADER_MORE_CONTENT_CHANNEL) {
            multiWeatherHeader.setVisibility(View.VISIBLE);
            oneWeatherHeader.setVisibility(View.GONE);

            mIvWeather = (ImageView)multiWeatherHeader.findViewById(R.id.IV_multi_weather);
            mTvWeather = (TextView)multiWeatherHeader.findViewById(R.id.TV_multi_weather);
            mBtnHeaderCity = (Button)multiWeatherHeader.findViewById(R.id.btn_city);
            // The button text works as a title: it starts as the city label, or the more label in
            // channel mode, and is replaced by a picked city's title.
            String headerMoreTitle = "城市";
            if (CONST.HEADER_MORE_CONTENT == CONST.HEADER_MORE_CONTENT_CHANNEL) {
                headerMoreTitle = "更多";
            }
            mBtnHeaderCity.setText(headerMoreTitle);

            View popCity = LayoutInflater.from(this).inflate(R.layout.popup_window_header_city, null);
            ListView popCityListView = (ListView)popCity.findViewById(R.id.list);
            mHeaderMoreAdapter = new HeaderMoreAdapter(this);
            popCityListView.setAdapter(mHeaderMoreAdapter);
            // In channel mode a tap opens the channel. Otherwise the item is a city: its title
            // goes on the button, the popup closes, the button look is updated, the weather for
            // that city loads, and its area is kept for later channel navigation.
            popCityListView.setOnItemClickListener(new OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Adapter adapter = parent.getAdapter();
                    if (CONST.HEADER_MORE_CONTENT == CONST.HEADER_MORE_CONTENT_CHANNEL) {
                        ChannelBean data = (ChannelBean)adapter.getItem(position);
                        Skip.skipActivity(MainHomeHandActivity.this, data);
                    } else {
                        ChannelBean data = (ChannelBean)adapter.getItem(position);
                        mBtnHeaderCity.setText(data.getTitle());
                        mPwHeaderCity.dismiss();
                        updateHeaderCityBtnView();
                        loadWeatherInfo(data.getTitle());
                        // mArea is read later when grid cells or list rows open a channel with
                        // HAS_AREA set.
                        mArea = data.getArea();
                    }
                }
            });

            mPwHeaderCity = new PopupWindow(popCity, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Focusable lets the popup take key focus, so the back key closes it instead of
            // reaching the activity.
            mPwHeaderCity.setFocusable(true);

            // measure(0, 0) is an unspecified measure pass. It gives the button's preferred width
            // before layout, so the popup can use the same width.
            mBtnHeaderCity.measure(0, 0);
            mPwHeaderCity.setWidth(mBtnHeaderCity.getMeasuredWidth());
            // The background drawable goes together with outside-touchable: on older platform
            // versions a PopupWindow with no background does not dismiss on outside touches.
            mPwHeaderCity.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_city_popup_window_bg));
            mPwHeaderCity.setOutsideTouchable(true);
            mPwHeaderCity.setOnDismissListener(new OnDismissListener(){ 
                @Override
                public void onDismiss() {
                    // Covers dismissals that do not go through the button, such as outside touches
                    // or back, so the button art still returns to its closed state.
                    updateHeaderCityBtnView();
                }
            });
            mBtnHeaderCity.setOnClickListener(new OnClickListener(){ 
                @Override
                public void onClick(View v) {
                    if (mPwHeaderCity.isShowing()) {
                        mPwHeaderCity.dismiss();
                    } else {
                        mPwHeaderCity.showAsDropDown(v);
                    }
                    // Called after show or dismiss, so isShowing already reflects the new state
                    // when the background is chosen.
                    updateHeaderCityBtnView();
                }
            });
        } else {
            // Single-weather header: no city button or popup is created, so mPwHeaderCity stays
            // null in this case.
            multiWeatherHeader.setVisibility(View.GONE);
            oneWeatherHeader.setVisibility(View.VISIBLE);

            mIvWeather = (ImageView)oneWeatherHeader.findViewById(R.id.IV_weather);
            mTvWeather = (TextView)oneWeatherHeader.findViewById(R.id.TV_weather);
        }

        TsouCommonView.initHeaderBtn(this, header);
    }

    /**
     * init search box
     */
    private void initSearch() {
        // When both flags are set, the header search box replaces the in-page one, and only it is
        // wired up.
        if (CONST.HAS_HOME_SEARCH || CONST.HAS_HEADER_SEARCH) {
            View searchView = findViewById(R.id.search);
            if (CONST.HAS_HEADER_SEARCH) {
                searchView = findViewById(R.id.header_search);
            }
            searchView.setVisibility(View.VISIBLE);
            mEtSearchWord = (EditText)searchView.findViewById(R.id.keyword);
            mEtSearchWord.setOnEditorActionListener(new OnEditorActionListener(){
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // IME actions can arrive with a null event, so the Enter-key check comes after
                    // the null test and counts only the key-up.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                            (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)) {
                        handled = true;
                        mBtnSearch.performClick();
                    }
                    return handled;
                }
            });
            // Assigned after the editor listener is attached; the listener reads mBtnSearch only
            // when it fires, by which point it is set.
            mBtnSearch = (Button)searchView.findViewById(R.id.btnSearch);
            mBtnSearch.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    final String searchWord = mEtSearchWord.getText().toString();
                    // An empty keyword shows the hint as a toast and starts no search.
                    if (searchWord.length() <= 0) {
                        Toast.makeText(v.getContext(),
                                getResources().getString(R.string.main_search_hint),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The search always targets the news type, with the grabble string as the
                        // search screen's title.
                        Skip.skipSearchActivity(MainHomeHandActivity.this, TYPE_CONST.NEWS,
                                getResources().getString(R.string.grabble),
                                searchWord);
                    }
                }
            });
        }
    }

    /**
     * init banner advertisement
     */
    private View initAdvertisement() {
        // Stays null when the home banner is off. initView only uses it as a list header when the
        // banner is on.
        View galleryView = null;
        if (CONST.HAS_HOME_ADVERTISEMENT) {
            if (CONST.HOME_CHANNEL_STYLE == CONST.HOME_CHANNEL_STYLE_LIST ||
                    CONST.HOME_CHANNEL_STYLE == CONST.HOME_CHANNEL_STYLE_LIST_GRID) {
                // In the list styles the banner is inflated on its own, because it becomes a
                // ListView header and is not part of the activity layout.
                galleryView = LayoutInflater.from(this).inflate(R.layout.block_gallery_main, null);
            } else {
                galleryView = findViewById(R.id.galleryAdv);
            }
            galleryView.setVisibility(View.VISIBLE);
            if (CONST.HAS_ADV_BTN_PERSONAL) {
                View btnPersonal = galleryView.findViewById(R.id.btn_personal);
                btnPersonal.setVisibility(View.VISIBLE);
                btnPersonal.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Skip.skipActivity(v.getContext(), TYPE_CONST.CUSTOM, TYPE_CONST.CUSTOM_PERSONAL);
                    }
                });
            }
            if (CONST.HAS_ADV_BTN_SETTINGS) {
                View btnSettings = galleryView.findViewById(R.id.btn_more);
                btnSettings.setVisibility(View.VISIBLE);
                btnSettings.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MainHomeHandActivity.this, MainSettingActivity.class));
                    }
                });
            }

            // The banner starts at item 0. handleAdvData later jumps it to the middle of its range
            // once ads exist.
            mBannerGallery = (BannerGallery)galleryView.findViewById(R.id.gallery);
            mBannerGallery.setSelection(0);
            mBannerGallery.setOnItemClickListener(new OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions grow past the list size because the banner starts in the middle of
                    // a large range. Reducing them modulo the size maps each position back to a
                    // real ad.
                    position %= mAdvBeanList.size();
                    AdvertisingBean data = mAdvBeanList.get(position);
                    Intent intent = new Intent(MainHomeHandActivity.this, TsouWebActivity.class);
                    intent.putExtra("Title", data.getTitle());
                    // The ad page URL is the server base plus Adv_Page with the ad's id, opened in
                    // TsouWebActivity.
                    intent.putExtra("Url",
                            NETWORK_CONST.port_serve + "Adv_Page?id=" + data.getId());
                    startActivity(intent);
                }
            });
            mBannerGallery.setOnItemSelectedListener(new OnItemSelectedListener(){
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Selection can fire before any ads are loaded; the size check avoids a modulo
                    // by zero.
                    if (mAdvBeanList.size() > 0) {
                        position %= mAdvBeanList.size();
                        mAdvTitle.setText(mAdvBeanList.get(position).getTitle());
                        mPointIndicator.setSelection(position);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // The banner adapter, title and indicator are all bound here, before handleAdvData
            // touches any of them.
            mAdvAdapter = new BannerItemAdapter(this);
            mBannerGallery.setAdapter(mAdvAdapter);
            mAdvTitle = (TextView)galleryView.findViewById(R.id.advertisement_title);
            mPointIndicator = (PointIndicator)galleryView.findViewById(R.id.pointIndicator);
        }
        return galleryView;
    }

    /**
     * init home tab host
     */
    private void initSubTabhost() {
        if (CONST.HAS_HOME_SUB_TABHOST) {
            mTabHost = (TabHost)findViewById(R.id.subTabhost);
            // setup() is required for a TabHost that is looked up by id, as opposed to one owned
            // by a TabActivity, before tabs can be added.
            mTabHost.setup();

            int count = SUB_TAB_TITLES.length;
            mTabContent = new ViewGroup[count];
            for (int i = 0; i < count; i++) {
                View tab = LayoutInflater.from(this).inflate(R.layout.tab_main_sub, null);
                TextView title = (TextView)tab.findViewById(R.id.title);
                title.setText(SUB_TAB_TITLES[i]);
                // Tab tags are "tab0" to "tab2". Each tab's content is an existing view picked by
                // id, not an inflated one.
                mTabHost.addTab(mTabHost.newTabSpec("tab" + i)
                    .setIndicator(tab)
                    .setContent(SUB_TAB_CONTENT_ID[i]));
                mTabContent[i] = (ViewGroup)findViewById(SUB_TAB_CONTENT_ID[i]);
            }
        }
    }

    /**
     * init home tab company promotion
     */
    private void initCompanyPromotion() {
        // The company promotion block is hidden by default; here it is shown and its two cells get
        // adapters.
        if (CONST.HAS_HOME_COMPANY_PROMOTION) {
            View companyPromotion = findViewById(R.id.companyPromotion);
            companyPromotion.setVisibility(View.VISIBLE);
            int count = COMPANY_PROMOTION_GRID_RES_ID.length;
            mCompanyPromotionGridAdapter = new GridAdapter[count];
            for (int i = 0; i < count; i++) {
                mCompanyPromotionGridAdapter[i] = new GridAdapter(this, companyPromotion.findViewById(COMPANY_PROMOTION_GRID_RES_ID[i]));
            }
        }
    }

    /**
     * init home tab company recommend
     */
    private void initCompanyRecommend() {
        if (CONST.HAS_HOME_COMPANY_RECOMMEND) {
            View companyRecommend = findViewById(R.id.companyRecommend);
            companyRecommend.setVisibility(View.VISIBLE);
            // The recommend container is cleared and refilled with one company item in
            // getCompanyRecommend.
            mCompanyRecommendContainer = (ViewGroup)companyRecommend.findViewById(R.id.content);
        }
    }

    /**
     * init some buttons in main home
     */
    private void initHomeBtns() {
        // Three buttons open fixed custom pages; btn2 opens the last channel and does nothing
        // while no channels are loaded.
        if (CONST.HAS_HOME_BTNS) {
            View btns = findViewById(R.id.homeBtns);
            btns.setVisibility(View.VISIBLE);
            View btn0 = btns.findViewById(R.id.homeBtn0);
            btn0.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    Skip.skipActivity(MainHomeHandActivity.this, TYPE_CONST.CUSTOM, TYPE_CONST.CUSTOM_SETTINGS);
                }
            });
            View btn1 = btns.findViewById(R.id.homeBtn1);
            btn1.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    Skip.skipActivity(MainHomeHandActivity.this, TYPE_CONST.CUSTOM, TYPE_CONST.CUSTOM_COMMENT);
                }
            });
            View btn2 = btns.findViewById(R.id.homeBtn2);
            btn2.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (sChannelBeanList != null && sChannelBeanList.size() > 0) {
                        Skip.skipActivity(MainHomeHandActivity.this, sChannelBeanList.get(sChannelBeanList.size() - 1));
                    }
                }
            });
            View btn3 = btns.findViewById(R.id.homeBtn3);
            btn3.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    Skip.skipActivity(MainHomeHandActivity.this, TYPE_CONST.CUSTOM, TYPE_CONST.CUSTOM_PERSONAL);
                }
            });
        }
    }

    /**
     * update spinner button
     */
    private void updateHeaderCityBtnView() {
        // Switches the button between its open and closed art to match the popup state.
        if (mPwHeaderCity.isShowing()) {
            mBtnHeaderCity.setBackgroundResource(R.drawable.header_city_spinner_btn_pop);
        } else {
            mBtnHeaderCity.setBackgroundResource(R.drawable.header_city_spinner_btn);
        }
    }

    /**
     * init channel pager
     */
    private void initChannelPager() {
        // Runs on every channel update, cache and server alike. Clearing first means the pages are
        // rebuilt instead of appended.
        mPageList.clear();

        int onePageCount = GRID_COUNT_ROWS * GRID_COUNT_COLUMNS;

        int pageSize = 0;
        int totalCount = sChannelBeanList.size();
        // Pages are cut in chunks of up to eight. For example, 19 channels give pages of 8, 8 and
        // 3. pageSize is the size of the current page and also the step to the next one.
        for (int index = 0; index < totalCount; index += pageSize) {
            View page = LayoutInflater.from(this).inflate(R.layout.block_grid_horizontal_channel, null);
            int countLeft = totalCount - index;
            // The page size is the smaller of eight and what remains, which stops the last page
            // reading past the list.
            pageSize = onePageCount > countLeft ? countLeft : onePageCount;
            for (int i = 0; i < pageSize; i++) {
                View grid = page.findViewById(PAGE_GRID_RES_ID[i]);
                grid.setVisibility(View.VISIBLE);
                // The adapters are not kept; each one just binds a channel to its cell view inside
                // the page.
                GridAdapter adapter = new GridAdapter(MainHomeHandActivity.this, grid);
                adapter.setChannelBean(sChannelBeanList.get(i + index));
            }
            mPageList.add(page);
        }

        // A fresh adapter is set each time, so the pager picks up the rebuilt page list.
        mPager.setAdapter(new TabPagerAdapter());
    }

    /**
     * get data, starting from the cache
     */
    private void getData() {
        // Only the cache read starts here; each server fetch is started from mHandler after its
        // cache read has finished.
        getCacheData();
    }

    /**
     * get channel data from server
     */
    private void getChannelDataFromServer() {
        // All three server fetches are submitted at high priority to the shared TaskManager.
        TaskManager.getInstance().submit(new ChannelTask(Task.TASK_PRIORITY_HEIGHT));
    }

    /**
     * get advertisement data from server
     */
    private void getAdvDataFromServer() {
        TaskManager.getInstance().submit(new AdvTask(Task.TASK_PRIORITY_HEIGHT));
    }

    /**
     * get promotion data from server
     */
    private void getPromotionDataFromServer() {
        TaskManager.getInstance().submit(new PromotionTask(Task.TASK_PRIORITY_HEIGHT));
    }

    /**
     * get cache
     */
    private void getCacheData() {
        // get channel cache data, and prepare it
        DataCacheManager.getInstance().getCacheString(
                DataCacheManager.CHANNEL_DATA,
                new StringCacheListener(){
                    @Override
                    public void onFinish(String string) {
                        // Cached data is parsed only while no channel JSON has been accepted, so a
                        // server result that arrives first is not overwritten by older cache.
                        if (HelpClass.isEmpty(mStrChannel)) {
                            preHandleChannelData(string, false);
                        }
                        // Sent even when the cache is empty. The handler then logs the empty list
                        // and still starts the server fetch, so the server is always asked.
                        mHandler.sendEmptyMessage(MSG_CACHE_CHANNEL_END);
                    }
                });

        if (CONST.HAS_HOME_ADVERTISEMENT) {
            // get advertisement cache data, and prepare it
            DataCacheManager.getInstance().getCacheString(
                    DataCacheManager.ADVERTISING_DATA,
                    new StringCacheListener(){
                        @Override
                        public void onFinish(String string) {
                            // Same rule as channels: cached ads are used only if no ad JSON has
                            // been accepted yet.
                            if (HelpClass.isEmpty(mStrAdv)) {
                                preHandleAdvData(string, false);
                            }
                            mHandler.sendEmptyMessage(MSG_CACHE_ADV_END);
                        }
                    });
        }

        if (CONST.HAS_HOME_PROMOTION) {
            // get promotion cache data, and prepare it
            DataCacheManager.getInstance().getCacheString(
                    DataCacheManager.PROMOTION_DATA,
                    new StringCacheListener(){
                        @Override
                        public void onFinish(String string) {
                            // Same rule for promotions, keyed on mStrPromotion.
                            if (HelpClass.isEmpty(mStrPromotion)) {
                                preHandlePromotionData(string, false);
                            }
                            mHandler.sendEmptyMessage(MSG_CACHE_PROMOTION_END);
                        }
                    });
        }
    }

    /**
     * pre-handle channel data
     * @param strJson
     */
    private boolean preHandleChannelData(String strJson, boolean isSave) {
        // Returns true only for new JSON that parses to a list. The caller then sends the render
        // message, so identical or empty responses cause no redraw.
        boolean result = true;
        // Empty input, the JSON null marker, and a string equal to the one already accepted are
        // all rejected without touching the list.
        if (!HelpClass.isEmpty(strJson) && !strJson.equals(CONST.JSON_NULL) && !HelpClass.isEqual(mStrChannel, strJson)) {
            // Stored before parsing, so the same string is treated as already seen even if it
            // fails to parse.
            mStrChannel = strJson;

            // clear
            sChannelBeanList.clear();

            // deserialize
            Type listType = new TypeToken<ArrayList<ChannelBean>>(){}.getType();
            Gson gson = new Gson();
            // When Gson returns null, the list stays cleared and false comes back. An empty JSON
            // array is accepted here, unlike the ad and promotion parsers.
            List<ChannelBean> totalList = gson.fromJson(strJson, listType);
            if (totalList == null) {
                Log.v(TAG, "Invalid service data! Null!");
                result = false;
            } else {
                sChannelBeanList.addAll(totalList);
                // Only server responses pass true, so data read from the cache is not written
                // back.
                if (isSave) {
                    DataCacheManager.getInstance().saveCacheStr(DataCacheManager.CHANNEL_DATA, strJson);
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * pre-handle advertisement data
     * @param strJson
     */
    private boolean preHandleAdvData(String strJson, boolean isSave) {
        // Same contract as preHandleChannelData, for banner ads.
        boolean result = true;
        if (!HelpClass.isEmpty(strJson) && !strJson.equals(CONST.JSON_NULL) && !HelpClass.isEqual(mStrAdv, strJson)) {
            mStrAdv = strJson;

            // clear
            mAdvBeanList.clear();

            // deserialize
            Type listType = new TypeToken<ArrayList<AdvertisingBean>>(){}.getType();
            Gson gson = new Gson();
            List<AdvertisingBean> totalList = gson.fromJson(strJson, listType);
            // An empty ad list is rejected as well, so handleAdvData never gets a zero count from
            // the server path.
            if (totalList == null || totalList.size() <= 0) {
                Log.v(TAG, "Invalid service data! Null!");
                result = false;
            } else {
                mAdvBeanList.addAll(totalList);
                if (isSave) {
                    DataCacheManager.getInstance().saveCacheStr(DataCacheManager.ADVERTISING_DATA, strJson);
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * pre-handle promotion data
     * @param strJson
     */
    private boolean preHandlePromotionData(String strJson, boolean isSave) {
        // Same contract as preHandleChannelData, for promotion products; empty lists are rejected.
        boolean result = true;
        if (!HelpClass.isEmpty(strJson) && !strJson.equals(CONST.JSON_NULL) && !HelpClass.isEqual(mStrPromotion, strJson)) {
            mStrPromotion = strJson;

            // clear
            mPromotionList.clear();

            // deserialize
            Type listType = new TypeToken<ArrayList<ProductBean>>(){}.getType();
            Gson gson = new Gson();
            List<ProductBean> totalList = gson.fromJson(strJson, listType);
            if (totalList == null || totalList.size() <= 0) {
                Log.v(TAG, "Invalid service data! Null!");
                result = false;
            } else {
                mPromotionList.addAll(totalList);
                if (isSave) {
                    DataCacheManager.getInstance().saveCacheStr(DataCacheManager.PROMOTION_DATA, strJson);
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * do something with channel data
     */
    private void handleChannelData() {
        // Runs after the cache read and after each accepted server response. With no channels it
        // only logs and leaves the views as they were.
        int count = sChannelBeanList.size();
        if (count <= 0) {
            Log.v(TAG, "getted service data error!");
        } else {
            // broadcast to outer
            if (CONST.ENABLE_BROADCAST_CHANNEL) {
                Intent intent = new Intent(ACTION_HANDLE_CHANNEL);
                sendBroadcast(intent);
            }

            if (CONST.HOME_CHANNEL_STYLE == CONST.HOME_CHANNEL_STYLE_GRID_HORIZONTAL) {
                initChannelPager();
            } else if (CONST.HOME_CHANNEL_STYLE == CONST.HOME_CHANNEL_STYLE_GRID_GALLERY) {
                int gridCount = mGridAdapter.length;
                // With fewer channels than fixed cells, this returns before the tabs, company
                // blocks, header popup and flag below are handled.
                if (count < gridCount) {
                    Log.v(TAG, "getted service data error! count:" + count);
                    return;
                }

                for (int i = 0; i < gridCount; i++) {
                    mGridAdapter[i].setChannelBean(sChannelBeanList.get(i));
                }

                // The first gridCount channels go to the fixed cells. The gallery adapter receives
                // the whole list with gridCount and count as bounds; for 14 channels that is 10
                // and 14.
                mChannelGalleryAdapter.setData(sChannelBeanList, gridCount, count);
            } else if (CONST.HOME_CHANNEL_STYLE == CONST.HOME_CHANNEL_STYLE_GRID_VERTICAL) {
                // The vertical grid takes every channel, starting from index 0.
                mChannelVerticalGridAdapter.setData(sChannelBeanList, 0, count);
            } else if (CONST.HOME_CHANNEL_STYLE == CONST.HOME_CHANNEL_STYLE_LIST_GRID) {
                int gridCount = mGridAdapter.length;
                if (count < gridCount) {
                    Log.v(TAG, "getted service data error! count:" + count);
                    return;
                }

                for (int i = 0; i < gridCount; i++) {
                    // 有地区时是城市格子：4、9 打开国内、国外城市列表，其余打开该城市首页
                    if (CONST.HAS_AREA) {
                        mGridAdapter[i].setChannelBean(sChannelBeanList.get(i), i);
                    } else {
                        mGridAdapter[i].setChannelBean(sChannelBeanList.get(i));
                    }
                }

                // The list adapter receives the same bounds as in the gallery style, so channels
                // after the ten grid cells appear as list rows.
                mListAdapter.setData(sChannelBeanList, gridCount, count);
            } else if (CONST.HOME_CHANNEL_STYLE == CONST.HOME_CHANNEL_STYLE_CIRCLE) {
                // Removing all views first makes a second call replace the circle's children
                // rather than add to them.
                mCircleListView.removeAllViews();
                for (int i = 0; i < sChannelBeanList.size(); i++) {
                    ChannelBean data = sChannelBeanList.get(i);
                    CircleImageView channel = new CircleImageView(this);
                    channel.setTag(data);
                    channel.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    ImageUtils.displayImage(data.getLogo(), channel);
                    mCircleListView.addView(channel);
                }
                for (int i = 0; i < sChannelBeanList.size(); i++) {
                    ChannelBean data = sChannelBeanList.get(i);
                    CircleImageView channel = new CircleImageView(this);
                    channel.setTag(data);
                    channel.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    ImageUtils.displayImage(data.getLogo(), channel);
                    mCircleListView.addView(channel);
                }
            } else if (CONST.HOME_CHANNEL_STYLE == CONST.HOME_CHANNEL_STYLE_GRID) {
                // Fills the smaller of the channel count and ten cells. For example, 7 channels
                // fill cells 0 to 6, and 12 channels fill all ten.
                int minCount = count;
                if (count > mGridAdapter.length) {
                    minCount = mGridAdapter.length;
                }

                for (int i = 0; i < minCount; i++) {
                    ChannelBean data = sChannelBeanList.get(i);
                    if (CONST.HAS_AREA) {
                        // With HAS_AREA, the click listener reads the ChannelBean from the tapped
                        // view's tag and passes mArea as it is at click time, so a city picked
                        // later still applies.
                        mGridAdapter[i].setChannelBean(data, new OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                ChannelBean d = (ChannelBean)v.getTag();
                                if (d != null) {
                                    Skip.skipActivity(MainHomeHandActivity.this, d, mArea);
                                }
                            }
                        });
                    } else {
                        mGridAdapter[i].setChannelBean(data);
                    }
                }
            } else if (CONST.HOME_CHANNEL_STYLE == CONST.HOME_CHANNEL_STYLE_HEXAGON) {
                // Returns early when there are fewer than ten channels, skipping the blocks below,
                // as in the gallery style.
                if (count < GRID_RES_ID.length) {
                    Log.v(TAG, "getted service data error!");
                    return;
                }

                for (int i = 0; i < GRID_RES_ID.length; i++) {
                    mGridAdapter[i].setChannelBean(sChannelBeanList.get(i));
                }

                // The cells added by an earlier call go first; the layout's own cells stay.
                mHexagonListView.removeViews(GRID_RES_ID.length, mHexagonListView.getChildCount() - GRID_RES_ID.length);
                // Then one generated cell is added for every channel, including the ten already
                // shown in the fixed cells.
                for (int i = 0; i < sChannelBeanList.size(); i++) {
                    final View grid = LayoutInflater.from(this).inflate(R.layout.block_grid_main_home, null);
                    GridAdapter adapter = new GridAdapter(this, grid);
                    adapter.setChannelBean(sChannelBeanList.get(i));
                    mHexagonListView.addView(grid);
                }
            } else if (CONST.HOME_CHANNEL_STYLE == CONST.HOME_CHANNEL_STYLE_GRID_FIXED_POSITION) {
                // The fixed-position grid is rebuilt from scratch each time, with one inflated
                // cell per channel.
                mTsouGridLayout.removeAllViews();
                for (int i = 0; i < count; i++) {
                    final View grid = LayoutInflater.from(this).inflate(R.layout.block_grid_main_home, null);
                    GridAdapter adapter = new GridAdapter(this, grid);
                    adapter.setChannelBean(sChannelBeanList.get(i));
                    mTsouGridLayout.addView(grid);
                }
            } else {
                // The news list style shows news items instead of channels. The channel list is
                // loaded but the list is filled by a separate fetch.
                if (CONST.HOME_CHANNEL_LIST_STYLE == CONST.HOME_CHANNEL_LIST_STYLE_NEWS) {
                    getHomeNewsListData();
                } else {
                    mListAdapter.setData(sChannelBeanList);
                }
            }

            // These dependent fetches run after every successful channel update, because they look
            // up channels by chid.
            getSubTabhostData();
            getCompanyPromotion();
            getCompanyRecommend();

            if (CONST.WEATHER_STYLE == CONST.WEATHER_STYLE_MULTI || CONST.HEADER_MORE_CONTENT == CONST.HEADER_MORE_CONTENT_CHANNEL) {
                // The header popup lists the sub-channels of the first channel. mHeaderMoreAdapter
                // exists in these cases because initHeader creates it in both.
                mHeaderMoreAdapter.setData(sChannelBeanList.get(0).son);
            }

            // Set only after a non-empty list has been fully handled; the early returns above
            // leave it unchanged.
            mIsGettedChannel = true;
        }
    }

    /**
     * do something with advertisement data
     */
    private void handleAdvData() {
        // Cache and server paths both land here. An empty list leaves the banner as it is.
        int count = mAdvBeanList.size();
        if (count <= 0) {
            Log.v(TAG, "getted service data error!");
        } else {
            mAdvAdapter.setData(mAdvBeanList);
            mPointIndicator.setCount(count);
            // start in the middle so the banner can scroll both ways
            int position = Integer.MAX_VALUE / 2;
            mBannerGallery.setSelection(position);
            mPointIndicator.setSelection(position);
            // The title comes from the middle position reduced modulo the count. With 4 ads,
            // 1073741823 % 4 is 3, so the fourth ad's title is shown first.
            position = position % count;
            mAdvTitle.setText(mAdvBeanList.get(position).getTitle());
            // Switching starts only once there is data to cycle through.
            mBannerGallery.enableSwitch();
        }
    }

    /**
     * do something with promotion data
     */
    private void handlePromotionData() {
        int count = mPromotionList.size();
        if (count <= 0) {
            Log.v(TAG, "getted service data error!");
        } else {
            mPromotionGalleryAdapter.setData(mPromotionList);
            // Like the banner, the promotion gallery starts in the middle of its range so it can
            // scroll both ways.
            int position = Integer.MAX_VALUE / 2;
            mPromotionGallery.setSelection(position);
            // Set only when products were shown, which stops MSG_CHANNEL_END from fetching
            // promotions again.
            mIsGettedPromotion = true;
        }
    }

    private void getHomeNewsListData() {
        // onResume calls this in every style, so this guard makes it a no-op outside the news list
        // style.
        if (CONST.HOME_CHANNEL_STYLE == CONST.HOME_CHANNEL_STYLE_LIST &&
                CONST.HOME_CHANNEL_LIST_STYLE == CONST.HOME_CHANNEL_LIST_STYLE_NEWS) {
            TaskData taskData = new TaskData();
            // Requests the first page of ten news items from one fixed channel id.
            taskData.mUrl = "News_ListSon?id=10329&size=10&page=1";
            taskData.mDataType = new TypeToken<ArrayList<NewsBean>>(){}.getType();
            mTaskGetHomeNewsData.start(taskData, new OnPostExecuteListener(){
                @SuppressWarnings("unchecked")
                @Override
                public void onPostExecute(TaskData taskData) {
                    if (taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL) {
                        ArrayList<NewsBean> list = (ArrayList<NewsBean>)taskData.mResultData;
                        // An empty or failed response leaves the list adapter's current contents
                        // in place.
                        if (list != null && list.size() >= 1) {
                            mListAdapter.setData(list);
                        }
                    }
                }
            });
        }
    }

    /**
     * Three independent requests, one per sub tab, each asking for a single item and showing it in
     * that tab's container.
     */
    private void getSubTabhostData() {
        if (CONST.HAS_HOME_SUB_TABHOST) {
            TaskData taskData = new TaskData();
            taskData.mUrl = "News_List?id=9400&size=1";
            taskData.mDataType = new TypeToken<ArrayList<NewsBean>>(){}.getType();
            // Tab 0 shows one news item in a news row layout, replacing whatever that tab showed
            // before.
            mTaskGetDataByChannel[0].start(taskData, new OnPostExecuteListener(){
                @SuppressWarnings("unchecked")
                @Override
                public void onPostExecute(TaskData taskData) {
                    if (taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL) {
                        ArrayList<NewsBean> list = (ArrayList<NewsBean>)taskData.mResultData;
                        if (list != null && list.size() >= 1) {
                            NewsBean data = list.get(0);
                            View item = LayoutInflater.from(MainHomeHandActivity.this).inflate(R.layout.list_item_news, null);
                            new GridAdapter(MainHomeHandActivity.this, item).setData(data);
                            mTabContent[0].removeAllViews();
                            mTabContent[0].addView(item);
                        }
                    }
                }
            });
            TaskData taskData1 = new TaskData();
            taskData1.mUrl = "Pro_List?id=9404&size=1";
            taskData1.mDataType = new TypeToken<ArrayList<ProductBean>>(){}.getType();
            // Tab 1 shows one product in a single-image product layout.
            mTaskGetDataByChannel[1].start(taskData1, new OnPostExecuteListener(){
                @SuppressWarnings("unchecked")
                @Override
                public void onPostExecute(TaskData taskData) {
                    if (taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL) {
                        ArrayList<ProductBean> list = (ArrayList<ProductBean>)taskData.mResultData;
                        if (list != null && list.size() >= 1) {
                            ProductBean data = list.get(0);
                            View item = LayoutInflater.from(MainHomeHandActivity.this).inflate(R.layout.list_item_product_one_image, null);
                            new GridAdapter(MainHomeHandActivity.this, item).setData(data);
                            mTabContent[1].removeAllViews();
                            mTabContent[1].addView(item);
                        }
                    }
                }
            });
            TaskData taskData2 = new TaskData();
            taskData2.mUrl = "News_List?id=9398&size=1";
            taskData2.mDataType = new TypeToken<ArrayList<ImageBean>>(){}.getType();
            // Tab 2 parses its result as ImageBean items and shows the first one in the default
            // image layout.
            mTaskGetDataByChannel[2].start(taskData2, new OnPostExecuteListener(){
                @SuppressWarnings("unchecked")
                @Override
                public void onPostExecute(TaskData taskData) {
                    if (taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL) {
                        ArrayList<ImageBean> list = (ArrayList<ImageBean>)taskData.mResultData;
                        if (list != null && list.size() >= 1) {
                            ImageBean data = list.get(0);
                            View item = LayoutInflater.from(MainHomeHandActivity.this).inflate(R.layout.list_item_image_default, null);
                            new GridAdapter(MainHomeHandActivity.this, item).setData(data);
                            mTabContent[2].removeAllViews();
                            mTabContent[2].addView(item);
                        }
                    }
                }
            });
        }
    }

    private void getCompanyPromotion() {
        if (CONST.HAS_HOME_COMPANY_PROMOTION) {
            // getChannelBean falls back to the first channel when this chid is missing, so the
            // request always targets some channel once channels exist.
            ChannelBean data = getChannelBean("1000");
            TaskData taskData = Skip.getTaskData(data);
            mTaskGetCompanyPromotionData.start(taskData, new OnPostExecuteListener(){
                @SuppressWarnings("unchecked")
                @Override
                public void onPostExecute(TaskData taskData) {
                    if (taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL) {
                        List list = (List)taskData.mResultData;
                        if (list != null && list.size() >= 1) {
                            // Fills the smaller of the result size and two cells. Five results
                            // fill both cells; one result fills only the first.
                            int count = list.size() >= mCompanyPromotionGridAdapter.length ? mCompanyPromotionGridAdapter.length :
                                list.size();
                            for (int i = 0; i < count; i++) {
                                mCompanyPromotionGridAdapter[i].setData(list.get(i));
                            }
                        }
                    }
                }
            });
        }
    }

    private void getCompanyRecommend() {
        if (CONST.HAS_HOME_COMPANY_RECOMMEND) {
            // Uses the same fallback lookup; only the first item of the result is shown.
            ChannelBean data = getChannelBean("10832");
            TaskData taskData = Skip.getTaskData(data);
            mTaskGetCompanyRecommendData.start(taskData, new OnPostExecuteListener(){
                @SuppressWarnings("unchecked")
                @Override
                public void onPostExecute(TaskData taskData) {
                    if (taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL) {
                        List list = (List)taskData.mResultData;
                        if (list != null && list.size() >= 1) {
                            View item = LayoutInflater.from(MainHomeHandActivity.this).inflate(R.layout.list_item_company, null);
                            new GridAdapter(MainHomeHandActivity.this, item).setData(list.get(0));
                            mCompanyRecommendContainer.removeAllViews();
                            mCompanyRecommendContainer.addView(item);
                        }
                    }
                }
            });
        }
    }

    /**
     * find the channel with the given chid, falls back to the first channel
     * @param chid
     * @return null if there are no channels
     */
    public static ChannelBean getChannelBean(String chid) {
        // A linear scan by chid. Null is returned only when there are no channels at all; an
        // unknown chid returns the first channel.
        if (sChannelBeanList != null && sChannelBeanList.size() > 0) {
            ChannelBean bean = sChannelBeanList.get(0);
            for (int i = 0; i < sChannelBeanList.size(); i++) {
                if (sChannelBeanList.get(i).getChid().equals(chid)) {
                    return sChannelBeanList.get(i);
                }
            }
            return bean;
        } else {
            return null;
        }
    }

    /**
     * list view item click listener
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In the three-per-item list style, taps on whole rows are ignored here.
        if (CONST.HOME_CHANNEL_LIST_STYLE != CONST.HOME_CHANNEL_LIST_STYLE_3CHANNEL_PER_ITEM) {
            if (parent instanceof GridView) {
                // do not have header, need not exclude header
            } else if (parent instanceof ListView) {
                ListView listView = (ListView)parent;
                // Header views take the first positions. With a banner and a grid block as headers
                // the count is 2, so a tap at position 5 opens item 3.
                int headerCount = listView.getHeaderViewsCount();
                position -= headerCount;
                if (position < 0 || position >= listView.getCount()) {
                    Log.v(TAG, "Invalid position:" + position + " headerCount:" + headerCount);
                    return;
                }
            }
            Adapter adapter = parent.getAdapter();
            // The ListView wraps its adapter when it has headers. Unwrapping makes the shifted
            // position index the real adapter directly.
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter)adapter).getWrappedAdapter();
            }
            // With HAS_AREA the item is opened as a ChannelBean together with the currently picked
            // area.
            if (CONST.HAS_AREA) {
                Skip.skipActivity(this, (ChannelBean)adapter.getItem(position), mArea);
            } else {
                Skip.skipActivity(this, adapter.getItem(position));
            }
        }
    }

    // tab pager part
    private ViewPager mPager;
    /**
     * Serves the prebuilt pages in mPageList to the ViewPager, using the View-based PagerAdapter
     * callbacks.
     */
    class TabPagerAdapter extends PagerAdapter {
        @Override
        public void finishUpdate(View collection) {
        }

        @Override
        public int getCount() {
            return mPageList.size();
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            // The page view is added to the pager and also returned as the key, which is why
            // isViewFromObject compares by identity.
            View v = mPageList.get(position);
            ((ViewPager) collection).addView(v);
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View collection) {
        }

        /**
         * Removes the page at the given position, leaving it in mPageList so instantiateItem can
         * add it again later.
         */
        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView(mPageList.get(position));
        }
    }

    /**
     * city to request the weather for, depending on the weather style
     */
    private String getRequestWeatherString() {
        // The city is a fixed string resource, the GPS city, or the multi header button's current
        // text. Before a city is picked, that text is the button's initial title. Any other style
        // gives an empty string, and loadWeatherInfo then does nothing.
        return (CONST.WEATHER_STYLE == CONST.WEATHER_STYLE_ONE_FIXED ? getResources().getString(R.string.weather_city) :
            CONST.WEATHER_STYLE == CONST.WEATHER_STYLE_ONE_GPS ? Gps.sCity :
                CONST.WEATHER_STYLE == CONST.WEATHER_STYLE_MULTI ? mBtnHeaderCity.getText().toString()
                        : "");
    }

    /**
     * @param city
     */
    private void loadWeatherInfo(String city) {
        // An empty city makes no request, so onResume retries once a city is known.
        if (!HelpClass.isEmpty(city)) {
            TaskData taskData = new TaskData();
            taskData.mUrl = "http://weather.example/Weather/Weather?city=" + city;
            // The weather endpoint returns a single object rather than a list, so the type is the
            // bean itself.
            taskData.mDataType = new TypeToken<WeatherJsonBean>(){}.getType();
            mTaskGetWeatherData.start(taskData, new OnPostExecuteListener(){
                @Override
                public void onPostExecute(TaskData taskData) {
                    if (taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL) {
                        // The try block covers missing parts of the response, such as a null bean
                        // or weather entry. Those are logged and the flag stays false.
                        try {
                            WeatherJsonBean data = (WeatherJsonBean)taskData.mResultData;
                            WeatherInfo info = data.getWeather0();
                            mTvWeather.setText(info.getTemperature() + "\n" + data.getCity().getCity());
                            // The icon is looked up by the response's logo name among this
                            // package's raw resources, and the result is built into an
                            // android.resource URI.
                            Uri uri = Uri.parse("android.resource://" + 
                                    getPackageName() + "/" +
                                    getResources().getIdentifier(info.getLogo(), "raw", getPackageName()));
                            mIvWeather.setImageURI(uri);
                            // Set only after both views were filled, so onResume stops retrying
                            // only after a success.
                            mIsGettedWeather = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.v(TAG, "maybe getted weather data is null!");
                        }
                    }
                }
            });
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        Log.v(TAG, "onDestroy");
        // Pairs with registerBroadcastReceiver in onCreate.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Every resume retries the weather until one response has been shown. The news list is
        // retried in the same way until its task has data.
        if (!mIsGettedWeather) {
            loadWeatherInfo(getRequestWeatherString());
        }

        if (!mTaskGetHomeNewsData.isGettedData()) {
            getHomeNewsListData();
        }
    }

    /**
     * register broadcast receiver
     */
    private void registerBroadcastReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        // Only the GPS action is registered, and the receiver reacts to nothing else.
        intentFilter.addAction(Gps.ACTION_GPS);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(Gps.ACTION_GPS)) {
                // A new GPS city updates the weather only in the GPS weather style; other styles
                // ignore it.
                if (CONST.WEATHER_STYLE == CONST.WEATHER_STYLE_ONE_GPS) {
                    loadWeatherInfo(Gps.sCity);
                }
            }
        }
    };

    /**
     * code in handler will run in main thread
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Every case runs on the thread mHandler was created on, the activity's main thread,
            // so view updates here do not race the UI.
            switch (msg.what) {
            // The cache result is rendered first, then the server fetch starts. A changed response
            // later arrives as MSG_CHANNEL_END.
            case MSG_CACHE_CHANNEL_END:
                handleChannelData();
                getChannelDataFromServer();
                break;

            case MSG_CHANNEL_END:
                handleChannelData();
                // Promotions are fetched after channels because PromotionTask looks up a channel.
                // The flag skips this once promotions have been shown.
                if (CONST.HAS_HOME_PROMOTION && !mIsGettedPromotion) {
                    getPromotionDataFromServer();
                }
                break;

            case MSG_ADV_END:
                handleAdvData();
                break;

            // Renders cached ads, which may be none, and then always asks the server.
            case MSG_CACHE_ADV_END:
                handleAdvData();
                getAdvDataFromServer();
                break;

            case MSG_PROMOTION_END:
                handlePromotionData();
                break;

            // The cache path also starts a promotion fetch. If the channel list is not loaded yet,
            // the task finds no channel and sends nothing.
            case MSG_CACHE_PROMOTION_END:
                handlePromotionData();
                getPromotionDataFromServer();
                break;

            default:
                break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Fetches the banner list for CONST.CID and hands the JSON to mHandler's thread for parsing
     * and rendering.
     */
    class AdvTask extends Task {
        public AdvTask(int priority) {
            super(priority);
        }

        @Override
        protected void doTask() {
            try {
                final String advJson = Protocol.getInstance(MainHomeHandActivity.this).getJsonData(
                        "Adv_List?cid=" + CONST.CID);
                // A message is posted only for new, non-empty data. The shared list is parsed on
                // the main thread, where the views read it, and all view work is left to mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (preHandleAdvData(advJson, true)) {
                            mHandler.sendEmptyMessage(MSG_ADV_END);
                        }
                    }
                });
            } catch (HttpHostConnectException e) {
                e.printStackTrace();
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the channel list for CONST.CID. It runs after the cache read and feeds the same
     * parse-then-render path.
     */
    class ChannelTask extends Task {
        public ChannelTask(int priority) {
            super(priority);
        }

        @Override
        protected void doTask() {
            try {
                final String channelJson = Protocol.getInstance(MainHomeHandActivity.this).getJsonData(
                        "Channel_List?cid=" + CONST.CID);
                // Same pattern as AdvTask: only a changed, parsable channel list reaches the
                // handler, parsed on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (preHandleChannelData(channelJson, true)) {
                            mHandler.sendEmptyMessage(MSG_CHANNEL_END);
                        }
                    }
                });
            } catch (HttpHostConnectException e) {
                // As with ads, a failed connection leaves the cached channels in place.
                e.printStackTrace();
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches promotion products for a channel found through getChannelBean, so it depends on
     * sChannelBeanList already being filled.
     */
    class PromotionTask extends Task {
        public PromotionTask(int priority) {
            super(priority);
        }
        @Override
        protected void doTask() {
            try {
                ChannelBean data = MainHomeHandActivity.getChannelBean("推荐");
                // With no channels loaded the lookup gives null and the task ends without a
                // request.
                if (data != null) {
                    final String promotionJson = Protocol.getInstance(MainHomeHandActivity.this).getJsonData(
                            "Pro_List?id=" + data.getChid());
                    // The same parse-on-handler pattern as the other tasks; only changed,
                    // non-empty product lists send MSG_PROMOTION_END.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (preHandlePromotionData(promotionJson, true)) {
                                mHandler.sendEmptyMessage(MSG_PROMOTION_END);
                            }
                        }
                    });
                }
            } catch (HttpHostConnectException e) {
                e.printStackTrace();
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When this activity is hosted inside a parent activity, key events go to the parent so
        // the host handles keys such as back.
        return getParent() == null ? super.onKeyDown(keyCode, event) :
            getParent().onKeyDown(keyCode, event);
    }
}
