/*
 * Sets up process-wide state when the app starts. onCreate first copies per-build settings from
 * resources into static fields: CONST, NETWORK_CONST, the cache keys, MainActivity's tab tables
 * and TYPE_CONST.CONFIG. It then initialises the density helper, data cache, user, GPS and image
 * loader. Last, it submits a background task that reports the device IMEI, but only if a network
 * is available. Because initData runs first, the database name and cache keys are already set when
 * DataCacheManager.init and User.init run.
 */
package tsou.activity;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import tsou.bean.TypeBean;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.constant.NETWORK_CONST;
import tsou.constant.TYPE_CONST;
import tsou.datacache.DataCacheManager;
import tsou.lib.lj.R;
import tsou.protocol.Protocol;
import tsou.task.Task;
import tsou.task.TaskManager;
import tsou.utils.DensityUtil;
import tsou.utils.Gps;
import tsou.utils.UtilString;
import tsou.utils.Utils;

public class TsouApplication extends Application {

	@Override
    public void onCreate() {
        super.onCreate();
        // Must run before the managers below, which start after the static settings are filled in.
        initData();
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		DensityUtil.initInstance(this);
    	// The density is stored in a static field after initInstance, so both calls must finish
    	// before any density conversion.
    	DensityUtil.densityDpi = dm.densityDpi;
    	
    	//初始化本地数据库和网络数据缓存管理器
    	DataCacheManager.init(this);
    	// User.init is called only after the data cache manager has been initialised.
    	User.init(this);
    	
    	//初始化GPS
		Gps gps = new Gps(this);
		gps.LocationGPS();
		
		// Passes the application context, so the loader holds no activity or view context.
		initImageLoader(getApplicationContext());
		// Runs last, after all settings, including CONST.CID used in the report, are loaded.
		getData();
    }
	
	/**
	 * ImageLoader.getInstance().init must run once before any image is displayed. By default,
	 * images are cached in memory and on disk, and each one fades in when shown.
	 */
	public static void initImageLoader(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new BitmapDisplayer() {
					// Starts the platform fade-in on the view, then sets the bitmap and returns it
					// unchanged.
					@Override
					public Bitmap display(Bitmap bitmap, ImageView imageView,
							LoadedFrom from) {
						Animation animation = AnimationUtils.loadAnimation(
								imageView.getContext(),
								android.R.anim.fade_in);
						animation.setStartTime(AnimationUtils
								.currentAnimationTimeMillis());
						imageView.startAnimation(animation);
						imageView.setImageBitmap(bitmap);
						return bitmap;
					}
				}).build();

		// Loader threads run at priority 3 (5 minus 2). Only one size of each image is kept in
		// memory, and disk cache files are named by the MD5 of the image URI. Queued loads run
		// newest first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.defaultDisplayImageOptions(options).build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * Boolean.valueOf gives true only for "true" in any case, so a missing or misspelt flag reads
	 * as false. Integer.valueOf throws NumberFormatException on non-numeric text, which would
	 * abort onCreate.
	 */
	private void initData()
	{
		CONST.CID = getResources().getString(R.string.cid);
        // The CID suffix gives each build its own database and cache keys. For example, CID "12"
        // yields database "TSOUDB12" and key "channeldata12".
        CONST.DB_NAME = "TSOUDB" + CONST.CID; 
        DataCacheManager.ADVERTISING_DATA = "advertisingdata" + CONST.CID;
        DataCacheManager.CHANNEL_DATA = "channeldata" + CONST.CID;
        
        NETWORK_CONST.port_serve = getResources().getString(R.string.server_url);
        // Plain concatenation: the image server resource must end with a slash for "upload/" to
        // form a separate path segment.
        NETWORK_CONST.url_image_upload = getResources().getString(R.string.image_upload_server_url) + "upload/";
        
        CONST.USE_WEB_IN_DETAILS = Boolean.valueOf(getResources().getString(R.string.use_web_in_details));
        CONST.USE_COMMENT_COUNT_IN_DETAILS = Boolean.valueOf(getResources().getString(R.string.use_comment_count_in_details));
        CONST.CHANNEL_COUNT_IN_MAIN_TAB = Integer.valueOf(getResources().getString(R.string.channel_count_in_main_tab));
        CONST.HAS_HOME_ADVERTISEMENT = Boolean.valueOf(getResources().getString(R.string.has_home_advertisement));
        CONST.HAS_HOME_PROMOTION = Boolean.valueOf(getResources().getString(R.string.has_home_promotion));
        CONST.HAS_HOME_COMPANY_PROMOTION = Boolean.valueOf(getResources().getString(R.string.has_home_company_promotion));
        CONST.HAS_HOME_COMPANY_RECOMMEND = Boolean.valueOf(getResources().getString(R.string.has_home_company_recommend));
        CONST.HAS_HOME_SEARCH = Boolean.valueOf(getResources().getString(R.string.has_home_search));
        CONST.HAS_HOME_SUB_TABHOST = Boolean.valueOf(getResources().getString(R.string.has_home_sub_tabhost));
        CONST.HAS_MENU_ADVERTISEMENT = Boolean.valueOf(getResources().getString(R.string.has_menu_advertisement));
        CONST.HAS_LIST_ADVERTISEMENT = Boolean.valueOf(getResources().getString(R.string.has_list_advertisement));
        CONST.HAS_MENU_SEARCH = Boolean.valueOf(getResources().getString(R.string.has_menu_search));
        CONST.HAS_LIST_SEARCH = Boolean.valueOf(getResources().getString(R.string.has_list_search));
        CONST.HAS_HEADER_SEARCH = Boolean.valueOf(getResources().getString(R.string.has_header_search));
        CONST.HAS_MAIN_TAB_SWITCH_BTN = Boolean.valueOf(getResources().getString(R.string.has_main_tab_switch_btn));
        CONST.HAS_HOME_BTNS = Boolean.valueOf(getResources().getString(R.string.has_home_btns));
        CONST.HEADER_BTN_RIGHT = Integer.valueOf(getResources().getString(R.string.header_btn_right));
        CONST.HEADER_BTN_LEFT = Integer.valueOf(getResources().getString(R.string.header_btn_left));
        CONST.HAS_ADV_BTN_PERSONAL = Boolean.valueOf(getResources().getString(R.string.has_adv_btn_personal));
        CONST.HAS_ADV_BTN_SETTINGS = Boolean.valueOf(getResources().getString(R.string.has_adv_btn_settings));
        CONST.ENABLE_ADV_AUTO_SWITCH = Boolean.valueOf(getResources().getString(R.string.enable_adv_auto_switch));
        CONST.HAS_BOOT_SCREEN = Boolean.valueOf(getResources().getString(R.string.has_boot_screen));
        CONST.HAS_AREA = Boolean.valueOf(getResources().getString(R.string.has_area));
        CONST.HAS_NOTIFICATION = Boolean.valueOf(getResources().getString(R.string.has_notification));
        CONST.HAS_HEADER_EXTRA_BTN_GO_TO_HOME_PAGE = Boolean.valueOf(getResources().getString(R.string.has_header_extra_btn_go_to_home_page));
        CONST.HAS_SHOP = Boolean.valueOf(getResources().getString(R.string.has_shop));
        CONST.HAS_PRODUCT_PUBLISH = Boolean.valueOf(getResources().getString(R.string.has_product_publish));
        CONST.HAS_SHARE_SOFTWARE = Boolean.valueOf(getResources().getString(R.string.has_share_software));
        CONST.URL_SHARE_SOFTWARE = getResources().getString(R.string.url_share_software);
        CONST.HAS_PERSONAL_SHARE = Boolean.valueOf(getResources().getString(R.string.has_personal_share));
        CONST.HAS_PERSONAL_FORUM = Boolean.valueOf(getResources().getString(R.string.has_personal_forum));
        CONST.HAS_PERSONAL_PRODUCT_COMMENT = Boolean.valueOf(getResources().getString(R.string.has_personal_product_comment));
        CONST.HAS_PERSONAL_MEMBER_CARD = Boolean.valueOf(getResources().getString(R.string.has_personal_member_card));
        CONST.HAS_REGISTER_TYPE = Boolean.valueOf(getResources().getString(R.string.has_register_type));
        CONST.WEATHER_STYLE = Integer.valueOf(getResources().getString(R.string.weather_style));
        CONST.HEADER_MORE_CONTENT = Integer.valueOf(getResources().getString(R.string.header_more_content));
        CONST.HOME_CHANNEL_STYLE = Integer.valueOf(getResources().getString(R.string.home_hand_channel_style));
        CONST.HOME_CHANNEL_LIST_STYLE = Integer.valueOf(getResources().getString(R.string.home_hand_channel_list_style));
        CONST.MAIN_SEARCH_STYLE = Integer.valueOf(getResources().getString(R.string.main_search_style));
        CONST.IS_SHOW_HOME_CHANNEL_TITLE = Boolean.valueOf(getResources().getString(R.string.is_show_home_hand_channel_title));
        CONST.IS_HIDE_HOME_TAB = Boolean.valueOf(getResources().getString(R.string.is_hide_home_tab));
        CONST.ENABLE_PRODUCT_PAY = Boolean.valueOf(getResources().getString(R.string.enable_product_pay));
        CONST.ENABLE_ENCODE_UTF8 = Boolean.valueOf(getResources().getString(R.string.enable_encode_utf8));
        CONST.ENABLE_BROADCAST_CHANNEL = Boolean.valueOf(getResources().getString(R.string.enable_broadcast_channel));
        CONST.ENABLE_BITMAP_LIMIT_SIZE = Boolean.valueOf(getResources().getString(R.string.enable_bitmap_limit_size));
        
        MainActivity.MAIN_TAB_COUNT = Integer.valueOf(getResources().getString(R.string.main_tab_count));
        // MAIN_TAB_STRING_ID must hold at least MAIN_TAB_COUNT entries, or the loop below throws
        // ArrayIndexOutOfBoundsException.
        MainActivity.MAIN_TAB_ID = new int[MainActivity.MAIN_TAB_COUNT];
        for (int i = 0; i < MainActivity.MAIN_TAB_ID.length; i++) {
        	String tag = getResources().getString(MainActivity.MAIN_TAB_STRING_ID[i]);
        	int id = MainActivity.getTabId(tag);
        	MainActivity.MAIN_TAB_ID[i] = id;
        	// This builds two inverse tables. MAIN_TAB_ID maps a position to a tab id, and
        	// TAB_INDEX maps a tab id back to its position. If tab 1's tag resolves to id 3, then
        	// MAIN_TAB_ID[1] is 3 and TAB_INDEX[3] is 1. TAB_INDEX must be large enough for every
        	// id getTabId returns.
        	MainActivity.TAB_INDEX[id] = i;
        }
        
        initTypeConfig();
	}
	
	/**
	 * Each entry of array_type_configs refers to a string array of at least four items: type, type
	 * id, background flag and search flag.
	 */
	private void initTypeConfig() {
		try {
			Resources res = getResources();
	        TypedArray a = res.obtainTypedArray(R.array.array_type_configs);
	        int len = a.length();
	        TypeBean[] config = new TypeBean[len];
	        for(int i=0; i<len; i++) {
	        	config[i] = new TypeBean();
	        	// For an entry that is not a reference, getResourceId returns -1. getStringArray
	        	// then throws NotFoundException, which is caught, so no configuration is stored.
	        	// An array with fewer than four items throws ArrayIndexOutOfBoundsException, which
	        	// is not caught.
	        	String[] configString = res.getStringArray(a.getResourceId(i, -1));
	        	config[i].mType = configString[0];
	        	config[i].mTypeId = configString[1];
	        	config[i].mHasBackground = Boolean.valueOf(configString[2]);
	        	config[i].mHasSearch = Boolean.valueOf(configString[3]);
	        }
	        // Assigned only after every entry is built, so a failure leaves TYPE_CONST.CONFIG at
	        // its previous value rather than a partial array.
	        TYPE_CONST.CONFIG = config;
	        // Returns the TypedArray to the system once its resource ids have been read.
	        a.recycle();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}
	
	// Reports the device IMEI together with the app name and CID to the server
	class ImeiTask extends Task
	{
        /**
         * The priority is passed to Task.
         */
        public ImeiTask(int priority) {
            super(priority);
        }
        
        @Override
        protected void doTask() {
        	// Only these two connection failures are caught, and they are just printed; the report
        	// is not retried.
        	try
        	{
	        	// The query carries the device IMEI, the app name passed through UtilString.UTF_8,
	        	// and the build's CID.
	        	Protocol.getInstance(TsouApplication.this.getApplicationContext()).getJsonIMEI("http://appserver.example/IMEI/saveImei?imei=" + Utils.getIMEI(TsouApplication.this.getApplicationContext())
	        		 + "&soft=" + UtilString.UTF_8(TsouApplication.this.getString(R.string.app_name)) + "&id=" + CONST.CID);
        	}
	        catch(HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}
        }
    }
	
	/**
	 * Checks connectivity once, at startup. When offline, it shows a short toast and never submits
	 * the report later.
	 */
	private void getData() {
		if(Utils.isConnect(TsouApplication.this)) {
			TaskManager.getInstance().submit(new ImeiTask(Task.TASK_PRIORITY_NORMAL));
		} else {
			Toast.makeText(TsouApplication.this, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
		}
	}
}
