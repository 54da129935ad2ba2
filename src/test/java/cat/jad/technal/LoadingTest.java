/*
 * Tests the loading screen and the calls its page makes through the JavaScriptComm bridge. The
 * sync starts with the session hash, SQLite zips are handed over one at a time, and media arrives
 * either as a single zip or file by file through DownloadFilesService, updating a percentage. The
 * page then reports whether the media is valid: if it is, start-up continues; if not, the session
 * ends with a sync error. Before downloading on mobile data, the bridge asks the user and runs the
 * page's callback only on consent. Every test shares the screen built in startLoading.
 */
package cat.jad.technal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import cat.jad.technal.controller.DownloadFilesService;
import cat.jad.technal.myclass.JavaScriptComm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The loading screen and the sync the page drives through the bridge. */
public class LoadingTest extends StartupTestBase {
	private loading screen;
	/**
	 * The folder media lands in. Its last segment matches the "code" value stored in the session
	 * before the screen is built.
	 */
	private File content;

	@Before
	public void startLoading() {
		// Must be stored before the activity is built, because the screen's first script already
		// carries the hash "abc".
		prefs("sessio").edit().putString("hash", "abc").putString("code", "technal").commit();
		screen = Robolectric.buildActivity(loading.class).setup().get();
		content = new File(screen.getFilesDir(), "catalogPlayer/technal");
	}

	@Test
	public void startsTheSyncAndShowsThePageMessage() throws Exception {
		assertEquals("webservice.sincro.init_checkUpdates(\"abc\");", lastCall());
		final JavaScriptComm page = bridge();
		// Page calls arrive off the UI thread, so the message is sent from a separate thread that
		// is joined before the check.
		Thread pageThread = new Thread(() -> page.loadingMsg("Updating products"));
		pageThread.start();
		pageThread.join();
		lastCall();
		assertEquals("Updating products", ((TextView) screen.findViewById(R.id.txt_loading)).getText().toString());
	}

	@Test
	public void sqliteZipsAreHandedOverOneAfterTheOther() {
		bridge().getSqliteZips("[\"http://h/1.zip\",\"http://h/2.zip\"]");
		// The URL reaches the script JSON-encoded, so each slash appears as \/.
		assertEquals("webservice.sincro.loadSqliteZip(\"http:\\/\\/h\\/1.zip\");", lastCall());
		// Reporting one zip as done hands over the next. After the last one, sqliteZipsDone is
		// called instead of another load.
		bridge().sqliteZipDone("http://h/1.zip");
		assertEquals("webservice.sincro.loadSqliteZip(\"http:\\/\\/h\\/2.zip\");", lastCall());
		bridge().sqliteZipDone("http://h/2.zip");
		assertEquals("webservice.sincro.sqliteZipsDone();", lastCall());
	}

	@Test
	public void sincroMediaContentsUnzipsIntoTheCodeFolderAndShowsThePercentage() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("media/"));
			out.putNextEntry(new ZipEntry("media/a.dat"));
			out.write(new byte[5000]); // more bytes than the zip has: the percentage stops at 100
		}
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		// Maps each request path to the bytes served for it; serve returns the base URL the paths
		// are appended to.
		files.put("/media.zip", zip.toByteArray());
		String base = serve(files);

		bridge().sincroMediaContents(base + "/media.zip", "5");
		waitFor(() -> "webservice.sincro.mediaContents();".equals(lastCall()));
		assertEquals("webservice.sincro.mediaContents();", lastCall());
		assertEquals(5000, new File(content, "media/a.dat").length());
		TextView percent = (TextView) screen.findViewById(R.id.num_percent);
		// 5000 bytes against a much smaller zip would exceed 100, but the shown percentage is
		// capped there.
		assertEquals("100 %", percent.getText().toString());
		// Once the unzip ends, the percentage is hidden while its last text stays.
		assertEquals(View.GONE, percent.getVisibility());

		// A zip that cannot be downloaded ends the session with the sync error
		StartupShadowWebView.calls.clear();
		bridge().sincroMediaContents(base + "/missing.zip", "5");
		waitFor(() -> screen.isFinishing());
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.sync_error)));
		// A failed download calls no further page script; it only shows the toast and returns to
		// the first login.
		assertNull(lastCall());
		assertEquals(firstLogin.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/** Runs the DownloadFilesService the screen started, as the system would. */
	private void runDownloadService() {
		// The screen only asks for the service, so the test takes the started intent and runs the
		// service itself.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadFilesService.class.getName(), service.getComponent().getClassName());
		// handleIntent runs the service's work on the test thread, so its results can be checked
		// straight after, without waiting.
		Robolectric.buildIntentService(DownloadFilesService.class, service).create().handleIntent();
	}

	@Test
	public void splitMediaDownloadFetchesEachFileThenGoesOn() throws Exception {
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		files.put("/a.png", new byte[3000]);
		files.put("/b.pdf", "pdf".getBytes("UTF-8"));
		String base = serve(files);
		new File(content, "media/img").mkdirs();
		new File(content, "media/pdfs").mkdirs();

		// Two entries, each with a URL, a byte size and a subfolder under media: 3000 bytes into
		// img and 3 bytes into pdfs.
		bridge().sincroMediaContentsSplitted("[{\"url\":\"" + base + "/a.png\",\"size\":3000,\"folder\":\"img\"},"
				+ "{\"url\":\"" + base + "/b.pdf\",\"size\":3,\"folder\":\"pdfs\"}]");
		runDownloadService();
		assertEquals("webservice.sincro.mediaContents();", lastCall());
		assertEquals(3000, new File(content, "media/img/a.png").length());
		assertArrayEquals("pdf".getBytes("UTF-8"), Files.readAllBytes(new File(content, "media/pdfs/b.pdf").toPath()));
		// Both files are in, so the percentage reads 100 %.
		assertEquals("100 %", ((TextView) screen.findViewById(R.id.num_percent)).getText().toString());
	}

	@Test
	public void aFailedMediaFileStillGoesOnToTheValidation() throws Exception {
		String base = serve(new HashMap<String, byte[]>());
		// The server has no files at all, so this one download fails, yet the validation step is
		// still called.
		bridge().sincroMediaContentsSplitted("[{\"url\":\"" + base + "/missing.png\",\"size\":10,\"folder\":\"img\"}]");
		runDownloadService();
		assertEquals("webservice.sincro.mediaContents();", lastCall());
	}

	@Test
	public void validMediaContentGoesOnWithTheStartup() {
		bridge().notifyMediaContentOk();
		// Valid media continues start-up with a script ending in the responseModules callback, and
		// the screen stays open.
		assertTrue(lastCall().endsWith("'catalogPlayer.responseModules');"));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void invalidMediaContentShowsSyncErrorAndEndsTheSession() {
		bridge().notifyMediaContentKo();
		assertEquals(screen.getString(R.string.sync_error), ShadowToast.getTextOfLatestToast());
		// An invalid result removes the session hash, so the next start needs a login.
		assertFalse(prefs("sessio").contains("hash"));
		assertEquals(firstLogin.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	/**
	 * Makes the emulated active network a connected one of the given type, such as mobile or
	 * Wi-Fi.
	 */
	private static void connectThrough(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void mobileDataAcceptedRunsTheCallbackAndRefusedClosesTheSession() {
		connectThrough(ConnectivityManager.TYPE_MOBILE);
		bridge().checkConnectionType("webservice.sincro.go()");
		// Accepting the mobile-data prompt runs the callback and stores consent under
		// allowMobileDownloads.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("webservice.sincro.go()", lastCall());
		assertTrue(prefs("settings").getBoolean("allowMobileDownloads", false));

		StartupShadowWebView.calls.clear();
		// On refusal, no callback runs, the screen finishes without starting another activity, and
		// the session hash is removed.
		bridge().checkConnectionType("webservice.sincro.go()");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertNull(lastCall());
		assertTrue(screen.isFinishing());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(prefs("sessio").contains("hash"));
	}

	@Test
	public void wifiRunsTheCallbackAtOnce() {
		connectThrough(ConnectivityManager.TYPE_WIFI);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		bridge().checkConnectionType("webservice.sincro.go()");
		assertEquals("webservice.sincro.go()", lastCall());
		// On Wi-Fi no dialog is shown: the latest dialog is still the one from before the call.
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
	}
}
