/*
 * Runs the app once against the stub and shows what its first screen ends up displaying. The
 * stub's port is taken from the server_url in the app's strings and started before Robolectric
 * creates the application. The JVM's HTTP proxy is pointed at it so every host the app calls is
 * answered by the stub. The test then launches the manifest's launcher activity and waits for the
 * app's background tasks and the main looper. After that it prints every visible non-empty text
 * and renders the window into a PNG.
 */
package tsou.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;

/**
 * The start, not a test: `mvn -q test -Dtest=Start`. The host's part only: it starts the stub
 * server where server_url points, lets Robolectric create the application as Android does, starts
 * the manifest's launcher activity, lets the background work finish, then prints the texts on the
 * screen and saves a picture of it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	private static HttpServer sStub;

	/**
	 * Before the application starts, so its IMEI report reaches the stub too.
	 */
	@BeforeClass
	public static void startStub() throws Exception {
		// Scans the resource file text for the first server_url value, up to the next '<'. It does
		// not parse the XML.
		Matcher url = Pattern.compile("name=\"server_url\">([^<]*)<").matcher(
				new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), "UTF-8"));
		url.find();
		// The port must be written in the URL, since the stub is started on exactly that port.
		int port = URI.create(url.group(1)).getPort();
		sStub = StubServer.start(port, Paths.get("stubs/data.json"));
		// Sends all plain HTTP through the stub, including requests to hosts other than
		// server_url.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@AfterClass
	public static void stopStub() {
		sStub.stop(0);
	}

	@Test
	public void start() throws Exception {
		// Resolves the launcher activity within the app's own package.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		// setup() runs the activity through create, start, resume and becoming visible, as a real
		// launch does.
		Activity launched = Robolectric.buildActivity(cls, launcher).setup().get();
		// Without this the screen would be captured before the stub's answers are shown.
		StubTest.waitForTasks();
		View screen = launched.getWindow().getDecorView();
		print(screen);
		// Draws at the decor view's laid-out size. Native graphics mode makes the drawing real
		// pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved as target/start.png");
	}

	private static void print(View view) {
		// A hidden view hides its whole subtree, so the recursion stops there.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
