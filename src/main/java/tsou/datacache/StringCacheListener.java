/*
 * Receives the result of DataCacheManager.getCacheString on the main thread.
 */
package tsou.datacache;

public interface StringCacheListener {
	/**
	 * 在主线程调用，没有缓存时 string 为 null
	 */
	void onFinish(String string);
}
