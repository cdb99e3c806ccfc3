/*
 * Runs TsouAsyncTask requests against the stub and checks the results they hand back: parsed
 * beans, end-of-list codes, an int answer and a failure code. The cache manager is also tested for
 * reading back a saved string and reporting a missing one. Each run starts the task with a
 * callback that stores the result in an array slot, then drives the main looper until that slot is
 * filled.
 */
package tsou.protocol;

import static org.junit.Assert.assertEquals;

import com.google.gson.reflect.TypeToken;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tsou.bean.NewsBean;
import tsou.constant.CONST;
import tsou.constant.NETWORK_CONST;
import tsou.datacache.DataCacheManager;
import tsou.host.StubTest;

@RunWith(RobolectricTestRunner.class)
public class TsouAsyncTaskTest extends StubTest {

	private static TaskData run(TsouAsyncTask task, TaskData taskData) {
		// A one-element array lets the lambda store the callback's result.
		final TaskData[] done = new TaskData[1];
		task.start(taskData, data -> done[0] = data);
		waitFor(() -> done[0] != null);
		return done[0];
	}

	private static TaskData newsPage(String url, int page) {
		TaskData taskData = new TaskData();
		// The stub serves 12 items a page, which the counts in the paging test rely on.
		taskData.mUrl = url + "&size=12&page=" + page;
		taskData.mDataType = new TypeToken<ArrayList<NewsBean>>() {}.getType();
		return taskData;
	}

	@Test
	public void pagedListGivesBeansThenNothingMore() {
		TsouAsyncTask task = new TsouAsyncTask(RuntimeEnvironment.getApplication());
		final TaskData[] done = new TaskData[1];
		task.start(newsPage("News_List?id=9400", 1), data -> done[0] = data);
		// a second request while the first is running does not start
		assertEquals(2, task.start(newsPage("News_List?id=9400", 1), data -> done[0] = null));
		waitFor(() -> done[0] != null);
		assertEquals(CONST.GET_SERVER_DATA_SUCCESS_NORMAL, done[0].mResultCode);
		assertEquals(12, ((List<?>) done[0].mResultData).size());
		// Page 2 holds the remaining 2 of 14 items, and page 3 holds none, which is reported as
		// the end code.
		assertEquals(2, ((List<?>) run(task, newsPage("News_List?id=9400", 2)).mResultData).size());
		assertEquals(CONST.GET_SERVER_DATA_SUCCESS_END, run(task, newsPage("News_List?id=9400", 3)).mResultCode);
	}

	@Test
	public void postedActionAnswerParsesAsInt() {
		TaskData taskData = new TaskData();
		taskData.mUrl = "Fav_Add";
		taskData.mMethod = 2;
		taskData.mDataType = int.class;
		taskData.mRequestParams.add(new BasicNameValuePair("uid", "1"));
		taskData.mRequestParams.add(new BasicNameValuePair("id", "3"));
		taskData.mRequestParams.add(new BasicNameValuePair("type", "news"));
		TsouAsyncTask task = new TsouAsyncTask(RuntimeEnvironment.getApplication());
		assertEquals(CONST.RETURN_CODE_SUCCESS, run(task, taskData).mResultData);
	}

	@Test
	public void serverDownFails() throws Exception {
		// Binding port 0 and then closing the socket leaves a port with nothing listening, so the
		// request fails to connect. The @After method restores port_serve.
		ServerSocket closed = new ServerSocket(0);
		NETWORK_CONST.port_serve = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		closed.close();
		assertEquals(CONST.GET_SERVER_DATA_FAIL, run(new TsouAsyncTask(RuntimeEnvironment.getApplication()), newsPage("News_List?id=9400", 1)).mResultCode);
	}

	@Test
	public void cachedStringReadsBack() {
		DataCacheManager.init(RuntimeEnvironment.getApplication());
		DataCacheManager.getInstance().saveCacheStr(DataCacheManager.CHANNEL_DATA, "[{\"chid\":\"1\"}]");
		final String[] read = new String[2];
		DataCacheManager.getInstance().getCacheString(DataCacheManager.CHANNEL_DATA, s -> read[0] = s);
		// A key never saved calls back with null, which the prefix makes visible in the result.
		DataCacheManager.getInstance().getCacheString(DataCacheManager.ADVERTISING_DATA, s -> read[1] = "absent:" + s);
		waitFor(() -> read[0] != null && read[1] != null);
		assertEquals("[{\"chid\":\"1\"}]", read[0]);
		assertEquals("absent:null", read[1]);
	}
}
