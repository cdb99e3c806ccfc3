package tsou.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import tsou.bean.NewsBean;
import tsou.constant.NETWORK_CONST;
import tsou.datacache.DataCacheManager;

@RunWith(RobolectricTestRunner.class)
public class TsouAsyncTaskTest {

	private HttpServer mServer;

	/** Stand-in server: page 1 of a list has two items, later pages none; User_upLogo answers 1 to a POST with id=7. */
	@Before
	public void startServer() throws Exception {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			InputStream in = exchange.getRequestBody();
			String body = new String(in.readAllBytes(), "UTF-8");
			String answer = query != null && query.endsWith("page=1")
					? "[{\"title\":\"桂林\",\"des\":\"a\"},{\"title\":\"阳朔\",\"des\":\"b\"}]"
					: exchange.getRequestURI().getPath().endsWith("User_upLogo") ? (body.contains("id=7") ? "1" : "0")
					: "[]";
			byte[] bytes = answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
		mServer.start();
		NETWORK_CONST.port_serve = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		mServer.stop(0);
	}

	private static TaskData waitFor(final TaskData[] done) throws InterruptedException {
		for (int i = 0; i < 500 && done[0] == null; i++) {
			Thread.sleep(10);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		return done[0];
	}

	private static TaskData run(TsouAsyncTask task, TaskData taskData) throws InterruptedException {
		final TaskData[] done = new TaskData[1];
		task.start(taskData, data -> done[0] = data);
		return waitFor(done);
	}

	private static TaskData newsPage(int page) {
		TaskData taskData = new TaskData();
		taskData.mUrl = "News_SchAll?id=3&str=桂林&page=" + page;
		taskData.mDataType = new TypeToken<ArrayList<NewsBean>>() {}.getType();
		return taskData;
	}

	@Test
	public void pagedListGivesBeansThenNothingMore() throws Exception {
		TsouAsyncTask task = new TsouAsyncTask(RuntimeEnvironment.getApplication());
		final TaskData[] done = new TaskData[1];
		task.start(newsPage(1), data -> done[0] = data);
		// a second request while the first is running does not start
		assertEquals(2, task.start(newsPage(1), data -> done[0] = null));
		TaskData first = waitFor(done);
		assertEquals(1, first.mResultCode);
		List<?> list = (List<?>) first.mResultData;
		assertEquals(2, list.size());
		assertEquals("阳朔", ((NewsBean) list.get(1)).getTitle());

		assertEquals(2, run(task, newsPage(2)).mResultCode);
	}

	@Test
	public void postedActionAnswerParsesAsInt() throws Exception {
		TaskData taskData = new TaskData();
		taskData.mUrl = "User_upLogo";
		taskData.mMethod = 2;
		taskData.mDataType = int.class;
		taskData.mRequestParams.add(new BasicNameValuePair("id", "7"));
		taskData = run(new TsouAsyncTask(RuntimeEnvironment.getApplication()), taskData);
		assertEquals(1, taskData.mResultCode);
		assertEquals(1, taskData.mResultData);
	}

	@Test
	public void serverDownFails() throws Exception {
		mServer.stop(0);
		assertEquals(0, run(new TsouAsyncTask(RuntimeEnvironment.getApplication()), newsPage(1)).mResultCode);
	}

	@Test
	public void cachedStringReadsBack() throws Exception {
		DataCacheManager.init(RuntimeEnvironment.getApplication());
		DataCacheManager.getInstance().saveCacheStr(DataCacheManager.CHANNEL_DATA, "[{\"chid\":\"1\"}]");
		final String[] read = new String[2];
		DataCacheManager.getInstance().getCacheString(DataCacheManager.CHANNEL_DATA, s -> read[0] = s);
		DataCacheManager.getInstance().getCacheString(DataCacheManager.ADVERTISING_DATA, s -> read[1] = "absent:" + s);
		for (int i = 0; i < 500 && (read[0] == null || read[1] == null); i++) {
			Thread.sleep(10);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("[{\"chid\":\"1\"}]", read[0]);
		assertEquals("absent:null", read[1]);
	}
}
