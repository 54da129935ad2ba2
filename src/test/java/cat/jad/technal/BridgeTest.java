/*
 * Robolectric tests open the loading screen before each test and take the JavaScriptComm bridge
 * its page gets, then call bridge methods as the page's script would. They check that setSession
 * writes code and catalog to the sessio preferences and keeps the last valid session on bad input.
 * They also check that settings, hashes and device info are read from preferences, and that
 * getAppInfo and the popups answer the page through script calls. Other checks cover changeWebView
 * loading only inside the templates folder, and a settings screen's WebView client loading local
 * pages in place while handing remote addresses to an ACTION_VIEW intent.
 */
package cat.jad.technal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import cat.jad.technal.myclass.JavaScriptComm;
import cat.jad.technal.myclass.globalState;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Session and info calls the page makes on the bridge, its popups and changeWebView. */
public class BridgeTest extends StartupTestBase {
	/**
	 * The bridge of the page the loading screen opened, taken again for each test.
	 */
	private JavaScriptComm page;

	@Before
	public void openAPage() {
		// The loading screen is built first so bridge() has a page to return.
		Robolectric.buildActivity(loading.class).setup();
		page = bridge();
	}

	@Test
	public void sessionSettingsHashesAndDeviceInfo() throws Exception {
		String session = "{\"code\":\"technal\",\"hash\":\"h2\",\"user\":\"tecnales\",\"catalog\":\"16\"}";
		assertTrue(page.setSession(session));
		assertEquals(session, page.getSession());
		assertEquals("technal", prefs("sessio").getString("code", ""));
		assertEquals("16", prefs("sessio").getString("catalog", ""));
		// setSession still returns true for text that is not JSON, but getSession keeps the
		// earlier valid session.
		assertTrue(page.setSession("not json"));
		assertEquals(session, page.getSession());

		// With no json_settings stored, GetSettings gives an empty JSON object.
		assertEquals("{}", page.GetSettings());
		prefs("settings").edit().putString("json_settings", "{\"lang\":\"ca\"}").putString("appVersion", "1.2").commit();
		assertEquals("{\"lang\":\"ca\"}", page.GetSettings());
		prefs("hashes").edit().putString("hash", "id=3").commit();
		assertEquals("id=3", page.getHashes());
		JSONObject device = new JSONObject(page.getAppDeviceInfo());
		assertEquals("1.2", device.getString("appVersion"));
		assertEquals("0", device.getString("deviceID"));
	}

	@Test
	public void getAppInfoCallsThePageBack() throws Exception {
		page.getAppInfo("catalog.appInfo");
		// The answer is posted to the main looper, so the test runs the looper for up to 500 ms
		// before reading the call.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		String call = lastCall();
		assertTrue(call, call.startsWith("catalog.appInfo('") && call.endsWith("');"));
		// Cutting off the callback name with its opening quote and the trailing "');", which is 3
		// characters, leaves the JSON argument.
		JSONObject info = new JSONObject(call.substring("catalog.appInfo('".length(), call.length() - 3));
		assertEquals("cat.jad.technal", info.getString("appid"));
		assertEquals("android", info.getString("platform"));
	}

	@Test
	public void changeTemplateByKeyPicksTheTheme() {
		// dades is itself a JSON string nested in the result array, and its value 2 selects
		// Theme.cataleg2.
		page.changeTemplateByKey("[{\"result\":\"true\",\"dades\":\"[{\\\"value\\\":\\\"2\\\"}]\"}]");
		assertEquals("Theme.cataleg2", ((globalState) RuntimeEnvironment.getApplication()).template);
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void popupsRunTheirOkAndCancelFunctionsInThePage() {
		// The last argument picks the popup layout. The blanc one is checked through its text
		// view, and the negre one through the first child of its cancel button.
		page.popup("Title", "Send?", "Yes", "No", "catalog.ok()", "catalog.ko()", false, "blanc");
		assertEquals("Send?", ((TextView) popup().getContentView().findViewById(R.id.text)).getText().toString());
		popup().getContentView().findViewById(R.id.but_ok).performClick();
		assertEquals("catalog.ok()", lastCall());
		assertFalse(popup().isShowing());

		page.popup("Title", "Send?", "Yes", "No", "catalog.ok()", "catalog.ko()", false, "negre");
		assertEquals("No", ((TextView) ((android.view.ViewGroup) popup().getContentView()
				.findViewById(R.id.but_cancel)).getChildAt(0)).getText().toString());
		popup().getContentView().findViewById(R.id.but_cancel).performClick();
		assertEquals("catalog.ko()", lastCall());
		assertFalse(popup().isShowing());
	}

	@Test
	public void changeWebViewLoadsTemplatePagesOnly() {
		// The most recently created page WebView is taken as the detail view that changeWebView
		// targets.
		WebView detail = StartupShadowWebView.pages.get(StartupShadowWebView.pages.size() - 1);
		String templates = "file://" + RuntimeEnvironment.getApplication().getFilesDir()
				+ "/catalogPlayer/app/project/templates/android/";
		page.changeWebView("detail", "default/page.html?id=3");
		ShadowLooper.idleMainLooper();
		assertEquals(templates + "default/page.html?id=3", shadowOf(detail).getLastLoadedUrl());

		// A path that climbs out of the templates folder is not loaded; the last URL stays on the
		// earlier page.
		page.changeWebView("detail", "../../../../../shared_prefs/sessio.xml");
		ShadowLooper.idleMainLooper();
		assertEquals(templates + "default/page.html?id=3", shadowOf(detail).getLastLoadedUrl());
	}

	@Test
	public void aScreenPageKeepsItsOwnPagesAndOpensRemoteAddressesOutside() {
		settings screen = Robolectric.buildActivity(settings.class).setup().get();
		WebView view = (WebView) screen.findViewById(R.id.wvSettings);
		WebViewClient client = shadowOf(view).getWebViewClient();
		String help = "file:///android_asset/app/project/templates/android/default/help/index.html";
		// A local asset URL returns true and is loaded in the same view. A remote http URL also
		// returns true but leaves the view as it was and starts an ACTION_VIEW intent.
		assertTrue(client.shouldOverrideUrlLoading(view, help));
		assertEquals(help, shadowOf(view).getLastLoadedUrl());

		assertTrue(client.shouldOverrideUrlLoading(view, "http://127.0.0.1:1/news.html"));
		assertEquals(help, shadowOf(view).getLastLoadedUrl());
		Intent outside = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("http://127.0.0.1:1/news.html", outside.getDataString());
	}
}
