package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StubServerTest {
	private HttpServer mServer;

	@Before
	public void setUp() {
		mServer = StubServer.start(0, Paths.get("stubs/data.json"));
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	private String get(String request) throws IOException {
		URL url = new URL("http://127.0.0.1:" + mServer.getAddress().getPort() + "/" + request);
		return new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void pagesSearchesAndRefusesARepeat() throws IOException {
		// 14 news in channel 9400: a full first page, two on the second, none on the third
		assertEquals(12, JsonParser.parseString(get("News_List?id=9400&size=12&page=1")).getAsJsonArray().size());
		assertEquals(2, JsonParser.parseString(get("News_List?id=9400&size=12&page=2")).getAsJsonArray().size());
		assertEquals("[]", get("News_List?id=9400&size=12&page=3"));

		JsonArray found = JsonParser.parseString(get("Pro_SchAll?id=3&str=%E6%BC%93%E6%B1%9F&page=1")).getAsJsonArray();
		assertEquals(1, found.size());
		assertTrue(found.get(0).getAsJsonObject().get("title").getAsString().contains("漓江"));

		assertEquals("1", get("Fav_Add?uid=1&id=3&type=news"));
		assertEquals("-1", get("Fav_Add?uid=1&id=3&type=news"));
	}
}
