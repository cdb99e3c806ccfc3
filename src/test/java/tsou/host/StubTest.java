/*
 * Base class for tests that run the app against the stub server. Each test class gets one stub on
 * a free port, and the JVM's HTTP proxy is pointed at it while the class runs. Each test points
 * NETWORK_CONST.port_serve at the stub and puts the saved value back afterwards. waitFor and
 * waitForTasks drive the main looper so work posted by background threads runs before assertions.
 */
package tsou.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;
import tsou.constant.NETWORK_CONST;
import tsou.task.TaskManager;

/**
 * Starts the stub server on a free port for the tests of a class, points the app at it (and the
 * weather and IMEI hosts through the JVM's proxy setting), and waits for the app's background work.
 */
public abstract class StubTest {
	/**
	 * Shared by every test of a class. A subclass that restarts the stub replaces it, and stopStub
	 * stops whichever is current.
	 */
	protected static HttpServer sServer;
	/** The proxy the build sets (pom.xml: a closed local port), so no test reaches an outside host. */
	private static final String PROXY_PORT = System.getProperty("http.proxyPort");

	@BeforeClass
	public static void startStub() throws Exception {
		// Port 0 lets the system pick a free port.
		sServer = StubServer.start(0, Paths.get("stubs/data.json"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(sServer.getAddress().getPort()));
	}

	@AfterClass
	public static void stopStub() {
		sServer.stop(0);
		// Puts back the build's proxy port once the class is done, so later classes cannot reach
		// the stopped stub.
		if (PROXY_PORT != null) {
			System.setProperty("http.proxyPort", PROXY_PORT);
		}
	}

	private String mPortServe;

	@Before
	public void pointAtStub() {
		// Keeps the first value only. A subclass calling this again after restarting the stub
		// would otherwise save the stub's URL as the one to restore.
		if (mPortServe == null) {
			mPortServe = NETWORK_CONST.port_serve;
		}
		NETWORK_CONST.port_serve = "http://127.0.0.1:" + sServer.getAddress().getPort() + "/";
	}

	@After
	public void restorePortServe() {
		NETWORK_CONST.port_serve = mPortServe;
	}

	/**
	 * Runs the main looper until the condition holds, at most ten seconds.
	 */
	public static void waitFor(BooleanSupplier condition) {
		// The condition is checked at least once, even when the looper work takes past the
		// deadline.
		long end = System.currentTimeMillis() + 10000;
		do {
			// Runs whatever background threads have posted to the main thread, such as task
			// callbacks, before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("timed out waiting");
	}

	/**
	 * Runs the main looper until the app's background tasks are done and what they posted has run.
	 */
	public static void waitForTasks() {
		// Reads the task manager's private executor. Done means no running task, nothing queued
		// and no pending main-thread work.
		ThreadPoolExecutor tasks = ReflectionHelpers.getField(TaskManager.getInstance(), "mExecutor");
		waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
	}
}
