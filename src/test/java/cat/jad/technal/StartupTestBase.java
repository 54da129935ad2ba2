package cat.jad.technal;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import cat.jad.technal.myclass.JavaScriptComm;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Shared by the startup tests: page calls, the bridge a page reaches, a local server, waits. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartupShadowWebView.class)
public abstract class StartupTestBase {
	protected HttpServer server;

	@Before
	public void clearCalls() {
		StartupShadowWebView.calls.clear();
		StartupShadowWebView.pages.clear();
		// The loading screen's version check gets a refused connection here.
		prefs("settings").edit().putString("url_comm", "http://127.0.0.1:1/").commit();
	}

	@After
	public void stopServer() {
		if (server != null) server.stop(0);
	}

	/** The last call Java made into a page. */
	protected static String lastCall() {
		ShadowLooper.idleMainLooper();
		return StartupShadowWebView.calls.isEmpty() ? null
				: StartupShadowWebView.calls.get(StartupShadowWebView.calls.size() - 1);
	}

	/** The bridge of the page that got the last call, as that page's script reaches it. */
	protected static JavaScriptComm bridge() {
		ShadowLooper.idleMainLooper();
		WebView page = StartupShadowWebView.pages.get(StartupShadowWebView.pages.size() - 1);
		return (JavaScriptComm) shadowOf(page).getJavascriptInterface("catalogPlayer");
	}

	/** Serves each path's bytes (404 for others) on 127.0.0.1; returns the base URL. */
	protected String serve(final Map<String, byte[]> files) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = files.get(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Runs the main looper until the condition holds, for up to 10 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
	}

	protected static android.content.SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}
}
