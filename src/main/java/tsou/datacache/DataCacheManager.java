/*
 * Caches strings by name in one SQLite table, one row per key. init must run once before
 * getInstance, which otherwise returns null. saveCacheStr writes on the caller's thread, while
 * getCacheString reads on a TaskManager task and posts the value to the main thread. The instance
 * lock makes reads and writes run one at a time.
 */
package tsou.datacache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import tsou.constant.CONST;
import tsou.task.Task;
import tsou.task.TaskManager;

/**
 * 网络数据的本地缓存，存在数据库 CONST.DB_NAME 中
 */
public class DataCacheManager {
	/**
	 * Key names for cached advertising, channel and promotion data.
	 */
	public static String ADVERTISING_DATA = "advertisingdata";
	public static String CHANNEL_DATA = "channeldata";
	public static String PROMOTION_DATA = "promotiondata";

	private static final String TABLE = "cache";
	private static DataCacheManager sInstance;

	private SQLiteOpenHelper mDbHelper;
	/**
	 * Bound to the main looper, so listener callbacks run on the UI thread whichever thread ran
	 * the task.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private DataCacheManager(Context context) {
		mDbHelper = new SQLiteOpenHelper(context, CONST.DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// name is the primary key, so each key holds at most one value.
				db.execSQL("CREATE TABLE " + TABLE + " (name TEXT PRIMARY KEY, value TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static void init(Context context) {
		// Keeps the application context so that the long-lived instance holds no activity.
		sInstance = new DataCacheManager(context.getApplicationContext());
	}

	public static DataCacheManager getInstance() {
		return sInstance;
	}

	/**
	 * 在后台读取，读完在主线程回调
	 */
	public void getCacheString(final String key, final StringCacheListener listener) {
		TaskManager.getInstance().submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				final String value = getCacheStr(key);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onFinish(value);
					}
				});
			}
		});
	}

	public synchronized void saveCacheStr(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("name", key);
		values.put("value", value);
		// replace removes any row with the same name before inserting, so saving "channeldata"
		// twice leaves one row holding the second value.
		mDbHelper.getWritableDatabase().replace(TABLE, null, values);
	}

	private synchronized String getCacheStr(String key) {
		Cursor cursor = mDbHelper.getReadableDatabase().rawQuery(
				"SELECT value FROM " + TABLE + " WHERE name = ?", new String[] { key });
		try {
			// Returns null when no row has that name.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
