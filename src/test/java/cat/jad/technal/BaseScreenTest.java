/*
 * Robolectric tests drive myActivity through BarScreen, a minimal subclass that holds only the
 * bottom bar. They check that options items start their screen and finish the current one, that
 * menu icons and visibility follow the settings preferences, and that the bottom-bar buttons act.
 * The download tests feed a JSON file list to the screen's JavaScript bridge and run the started
 * DownloadFilesService's onHandleIntent on its own thread against a local HTTP server. They then
 * read the progress dialog and the files written under the app's files directory. setUp stores
 * session code c1 before each test, so the service extra and the media path both carry c1.
 */
package cat.jad.technal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cat.jad.technal.constants.AppConstants;
import cat.jad.technal.controller.DownloadFilesService;
import cat.jad.technal.myclass.JavaScriptComm;
import cat.jad.technal.myclass.globalState;
import cat.jad.technal.myclass.myActivity;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The base screen (myActivity): options menu, bottom bar, additional-files download. */
public class BaseScreenTest extends StartupTestBase {

	/** A screen holding just the technal bottom bar, as the technal screens do. */
	public static class BarScreen extends myActivity {
		/**
		 * The parent's onCreate has to run first, as Android requires; the inflated layout then
		 * supplies every bar view the tests click by id.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.technal_menu_inferior);
		}

		/**
		 * Exposes goto_menu_inferior under a public name that takes the clicked view.
		 */
		public void goto_inferior(View v) {
			goto_menu_inferior(v);
		}
	}

	/**
	 * The application object cast to globalState; tests write aMenuCoverflow into it and read
	 * breadCrumbManager back from it.
	 */
	private globalState gs;

	/**
	 * Each test starts with session code c1 in the sessio preferences; the download tests expect
	 * that code in the service extra and in the catalogPlayer/c1/media path.
	 */
	@Before
	public void setUp() {
		gs = (globalState) RuntimeEnvironment.getApplication();
		prefs("sessio").edit().putString("code", "c1").commit();
	}

	/** A top family with one subfamily. */
	private static String family(String name) throws Exception {
		// Builds one family as a JSON string, for example family("La marque") gives name La
		// marque, parent_id 0 and a subfamilies array holding one entry named Sub.
		return new JSONObject().put("name", name).put("parent_id", 0)
				.put("subfamilies", new JSONArray().put(new JSONObject().put("name", "Sub"))).toString();
	}

	/** Top families as the sync leaves them in gs.aMenuCoverflow. */
	private void families(String... names) throws Exception {
		// The family JSON strings go in the third of three parallel rows, each names.length long,
		// and the first two rows are left with null entries; a later test overwrites the third row
		// at index 3.
		String[] json = new String[names.length];
		for (int i = 0; i < names.length; i++) json[i] = family(names[i]);
		gs.aMenuCoverflow = new String[][] {new String[names.length], new String[names.length], json};
	}

	/** The screen's options menu, as the action bar makes and prepares it. */
	private static Menu optionsMenu(ActivityController<? extends myActivity> controller) {
		// Calling both onCreateOptionsMenu and onPrepareOptionsMenu, in the framework's order,
		// lets the assertions see the menu after preparation and not just after inflation.
		Menu menu = new RoboMenu(controller.get());
		controller.get().onCreateOptionsMenu(menu);
		controller.get().onPrepareOptionsMenu(menu);
		return menu;
	}

	private static Intent nextStarted() {
		// Takes the next activity intent recorded by the application shadow; each call consumes
		// one, so a test reads it once per started screen.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void optionsItemOpensItsScreenAndClosesTheCurrentOne() {
		// A fresh screen is built for the second item because the first one is already finishing.
		BarScreen screen = Robolectric.buildActivity(BarScreen.class).setup().get();
		shadowOf(screen).clickMenuItem(R.id.menu_carrito);
		assertEquals(carrito.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(screen.isFinishing());

		screen = Robolectric.buildActivity(BarScreen.class).setup().get();
		shadowOf(screen).clickMenuItem(R.id.menu_books);
		assertEquals(books.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void alertIconsAndItemsFollowTheSettings() {
		// The two flags drive the icons in opposite directions: docorder true gives send its alert
		// drawable, while carrito false gives the cart its alert drawable. The second pass flips
		// both flags, and both icons swap. moduls DOCS,ORDERS hides contact and client.
		prefs("settings").edit().putBoolean("docorder", true).putBoolean("carrito", false)
				.putString("moduls", "DOCS,ORDERS").commit();
		Menu menu = optionsMenu(Robolectric.buildActivity(BarScreen.class).setup());
		assertTrue(menu.findItem(R.id.menu_send).isVisible());
		assertTrue(menu.findItem(R.id.menu_carrito).isVisible());
		assertFalse(menu.findItem(R.id.menu_contact).isVisible());
		assertFalse(menu.findItem(R.id.menu_client).isVisible());
		assertEquals(R.drawable.ic_action_send_alert, shadowOf(menu.findItem(R.id.menu_send).getIcon()).getCreatedFromResId());
		assertEquals(R.drawable.ic_action_carrito, shadowOf(menu.findItem(R.id.menu_carrito).getIcon()).getCreatedFromResId());

		// With moduls CLIENTS only, contact shows and send hides, though send still gets an icon.
		prefs("settings").edit().putBoolean("docorder", false).putBoolean("carrito", true)
				.putString("moduls", "CLIENTS").commit();
		menu = optionsMenu(Robolectric.buildActivity(BarScreen.class).setup());
		assertTrue(menu.findItem(R.id.menu_contact).isVisible());
		assertFalse(menu.findItem(R.id.menu_send).isVisible());
		assertEquals(R.drawable.ic_action_send, shadowOf(menu.findItem(R.id.menu_send).getIcon()).getCreatedFromResId());
		assertEquals(R.drawable.ic_action_carrito_alert, shadowOf(menu.findItem(R.id.menu_carrito).getIcon()).getCreatedFromResId());
	}

	@Test
	public void technalFamilyItemOpensWhatTheCoverflowOpens() throws Exception {
		// With four families, the titles sit at menu indexes 1, 3, 5 and 7. The fourth title is
		// the uppercase label LES RÉFÉRENCES CHANTIERS, not the family name References.
		families("Aluminier", "La marque", "Gamme de produits", "References");
		ActivityController<BarScreen> controller = Robolectric.buildActivity(BarScreen.class).setup();
		Menu menu = optionsMenu(controller);
		assertEquals(AppConstants.ALUMINIER, menu.getItem(1).getTitle());
		assertEquals(AppConstants.LA_MARQUE, menu.getItem(3).getTitle());
		assertEquals(AppConstants.GAMME_DE_PRODUITS, menu.getItem(5).getTitle());
		assertEquals("LES R\u00c9F\u00c9RENCES CHANTIERS", menu.getItem(7).getTitle());

		// Item 5 is the third family, so the intent carries pos 2 and the breadcrumb's first level
		// takes that family's name.
		controller.get().onOptionsItemSelected(menu.getItem(5));
		Intent intent = nextStarted();
		assertEquals(MenuCategories.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("venimDePrimerCoverflow", false));
		assertEquals(2, intent.getIntExtra("pos", -1));
		assertEquals("Gamme de produits", gs.breadCrumbManager.getNivell1());
		assertTrue(controller.get().isFinishing());

		// A family with products and no subfamilies: its product list.
		gs.aMenuCoverflow[2][3] = new JSONObject().put("name", "References").put("family_id", "9").put("subfamilies", new JSONArray())
				.put("products", new JSONArray("[{\"product_id\":\"1\"},{\"product_id\":\"2\"}]")).toString();
		// Rebuilding the screen reads the rewritten fourth family. Its empty subfamilies and its
		// two products route it to SubCategoriaListTechnal with family_id 9 instead of
		// MenuCategories.
		controller = Robolectric.buildActivity(BarScreen.class).setup();
		controller.get().onOptionsItemSelected(optionsMenu(controller).getItem(7));
		intent = nextStarted();
		assertEquals(SubCategoriaListTechnal.class.getName(), intent.getComponent().getClassName());
		assertEquals("9", intent.getStringExtra("family_id"));

		// Three families: technal_3, whose first family is La marque.
		families("La marque", "Gamme de produits", "References");
		// With three families the first title, La marque, is at index 1, and selecting it gives
		// pos 0.
		controller = Robolectric.buildActivity(BarScreen.class).setup();
		menu = optionsMenu(controller);
		assertEquals(AppConstants.LA_MARQUE, menu.getItem(1).getTitle());
		controller.get().onOptionsItemSelected(menu.getItem(1));
		assertEquals(0, nextStarted().getIntExtra("pos", -1));
		assertEquals("La marque", gs.breadCrumbManager.getNivell1());
	}

	@Test
	public void bottomBarButtons() {
		// The additional-files button opens no screen; it reaches the page as the script call
		// checked through lastCall.
		BarScreen screen = Robolectric.buildActivity(BarScreen.class).setup().get();
		screen.findViewById(R.id.additionalFilesImageView).performClick();
		assertEquals("webservice.sincro.checkAdditionalFiles();", lastCall());

		// The download-manager button toggles a single dialog: the first click shows it and the
		// second hides it.
		screen.findViewById(R.id.toggleDownloadManagerImageView).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		screen.findViewById(R.id.toggleDownloadManagerImageView).performClick();
		assertFalse(dialog.isShowing());

		// imageView5 opens MenuCategories and finishes this screen, so a fresh screen is built for
		// the search button.
		screen.findViewById(R.id.imageView5).performClick();
		assertEquals(MenuCategories.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(screen.isFinishing());

		screen = Robolectric.buildActivity(BarScreen.class).setup().get();
		screen.findViewById(R.id.menu_search).performClick();
		assertEquals(searchProducts.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void progressDialogLeftShowingIsDismissedInTheBackground() {
		// A progress dialog the screen left showing must be dismissed once the screen is paused
		// and stopped.
		ActivityController<BarScreen> controller = Robolectric.buildActivity(BarScreen.class).setup();
		controller.get().progressDialog.show();
		controller.pause().stop();
		assertFalse(controller.get().progressDialog.isShowing());
	}

	private void onWifi() {
		// Reports the active network as connected Wi-Fi, so the download start passes the
		// connection check that turns down mobile data unless allowMobileDownloads is set.
		ConnectivityManager cm = (ConnectivityManager) gs.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The bridge of a page the screen shows, as that page's script reaches it. */
	private static JavaScriptComm page(myActivity screen) {
		// A JavaScriptComm on a new WebView bound to the screen, so the result callbacks a page
		// would make can be called straight from the test.
		return new JavaScriptComm(new WebView(screen), screen);
	}

	private static String entry(String url, long size, String folder) throws Exception {
		// One download-list item as JSON: the url, the declared size in bytes and the media
		// subfolder it goes to. For example, entry(u, 3, "img") ends up at media/img/photo.png.
		return new JSONObject().put("url", url).put("size", size).put("folder", folder).toString();
	}

	/** Runs the service the screen started, on a thread of its own, as the system would. */
	private static Thread runService(ServiceController<DownloadFilesService> service, Intent intent) throws Exception {
		// onHandleIntent is protected, so it is fetched and made accessible by reflection.
		final Method handle = DownloadFilesService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		final DownloadFilesService instance = service.get();
		final Intent started = intent;
		// Running the service on a separate thread leaves the test thread free to watch the dialog
		// while the download proceeds. An exception from the call is rethrown inside that thread
		// only, and callers join it before checking files.
		Thread thread = new Thread(() -> {
			try {
				handle.invoke(instance, started);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		thread.start();
		return thread;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void additionalFilesDownloadIntoNewMediaFolders() throws Exception {
		onWifi();
		// A 5000-byte body of value 7, matching its declared size, so the byte-for-byte comparison
		// checks the whole file and not just its presence.
		byte[] pdf = new byte[5000];
		Arrays.fill(pdf, (byte) 7);
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		files.put("/extra/plan.pdf", pdf);
		files.put("/extra/photo.png", "png".getBytes());
		files.put("/extra/sheet.pdf", "sheet".getBytes());
		// serve publishes the map on a local server and returns the base URL that the paths are
		// appended to.
		String base = serve(files);
		BarScreen screen = Robolectric.buildActivity(BarScreen.class).setup().get();

		// Three entries: plan.pdf with its true size, sheet.pdf declared as 0 bytes, and photo.png
		// bound for img. Handing them to the page callback starts DownloadFilesService and shows
		// its progress dialog.
		page(screen).checkAdditionalFilesResult("[" + entry(base + "/extra/plan.pdf", 5000, "pdfs") + ","
				+ entry(base + "/extra/sheet.pdf", 0, "pdfs") + "," + entry(base + "/extra/photo.png", 3, "img") + "]");
		Intent intent = shadowOf(gs).getNextStartedService();
		assertEquals(DownloadFilesService.class.getName(), intent.getComponent().getClassName());
		// The service receives the session code c1 from setUp and all three entries as a
		// parcelable list.
		assertEquals("c1", intent.getStringExtra(DownloadFilesService.CODE_INTENT_EXTRA));
		assertEquals(3, intent.getParcelableArrayListExtra(DownloadFilesService.FILES_TO_DOWNLOAD_INTENT_EXTRA).size());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		Thread service = runService(Robolectric.buildService(DownloadFilesService.class, intent).create(), intent);
		// join waits up to 10 seconds; waitFor then allows for dialog updates that land after the
		// thread ends, until the total reads 100%.
		service.join(10000);
		waitFor(() -> "100%".equals(text(dialog, R.id.progressPercentTotalTextView)));

		// Files land in files/catalogPlayer/<code>/media/<folder>/<name>, here with code c1.
		File media = new File(gs.getFilesDir(), "catalogPlayer/c1/media");
		assertTrue(Arrays.equals(pdf, Files.readAllBytes(new File(media, "pdfs/plan.pdf").toPath())));
		assertEquals("png", new String(Files.readAllBytes(new File(media, "img/photo.png").toPath())));
		// A declared size of zero.
		assertEquals("sheet", new String(Files.readAllBytes(new File(media, "pdfs/sheet.pdf").toPath())));
		assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progressBar)).getProgress());
		assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progressBarTotal)).getProgress());
		// The total counter ends with 3/3, so the zero-size entry counts as a finished file too.
		assertTrue(text(dialog, R.id.progressTotalTextView).endsWith("3/3"));

		dialog.findViewById(R.id.hideButton).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cancelStopsTheDownload() throws Exception {
		onWifi();
		// sending opens once the first 4096 bytes are flushed. release holds back the remaining
		// 95904 bytes, so the test can cancel while the transfer is under way.
		final CountDownLatch sending = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		// Port 0 lets the system pick a free port, which is read back to build the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The declared length of 100000 matches the entry's size, so the client sees a partial
			// body until release.
			exchange.sendResponseHeaders(200, 100000);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(new byte[4096]);
				out.flush();
				sending.countDown();
				release.await(10, TimeUnit.SECONDS);
				out.write(new byte[100000 - 4096]);
			} catch (Exception e) {
				// the client went away
			}
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/big/video.mp4";
		BarScreen screen = Robolectric.buildActivity(BarScreen.class).setup().get();
		page(screen).checkAdditionalFilesResult("[" + entry(url, 100000, "videos") + "]");
		Intent intent = shadowOf(gs).getNextStartedService();
		ServiceController<DownloadFilesService> service = Robolectric.buildService(DownloadFilesService.class, intent).create();
		Thread running = runService(service, intent);
		// The test waits for the first bytes and then for a per-file percent other than 0%, so the
		// cancel comes after part of the file has been written.
		assertTrue(sending.await(10, TimeUnit.SECONDS));
		Dialog dialog = ShadowDialog.getLatestDialog();
		waitFor(() -> !"0%".equals(text(dialog, R.id.progressPercentTextView)));
		assertFalse("0%".equals(text(dialog, R.id.progressPercentTextView)));

		dialog.findViewById(R.id.cancelButton).performClick();
		assertFalse(dialog.isShowing());
		// Cancel both hides the dialog and asks for the service to be stopped.
		assertEquals(DownloadFilesService.class.getName(), shadowOf(gs).getNextStoppedService().getComponent().getClassName());
		service.destroy(); // as the system does on stopService
		// Releasing the handler lets the stalled response go on, so the service thread can return
		// and be joined.
		release.countDown();
		running.join(10000);
		waitFor(() -> ShadowToast.getLatestToast() != null);

		assertEquals(gs.getString(R.string.download_canceled), ShadowToast.getTextOfLatestToast());
		// After a cancel, neither the final file nor its -temp partial copy remains.
		assertFalse(new File(gs.getFilesDir(), "catalogPlayer/c1/media/videos/video.mp4").exists());
		assertFalse(new File(gs.getFilesDir(), "catalogPlayer/c1/media/videos/video.mp4-temp").exists());
	}

	@Test
	public void noDownloadOfAnEmptyListOrOnADisallowedMobileConnection() throws Exception {
		// The connection is mobile and allowMobileDownloads is unset. Even so, the empty list gets
		// the nothing_to_download toast, so emptiness is checked before the connection type.
		BarScreen screen = Robolectric.buildActivity(BarScreen.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) gs.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

		screen.startAdditionalFilesDownload("[]");
		assertEquals(gs.getString(R.string.nothing_to_download), ShadowToast.getTextOfLatestToast());

		String list = "[" + entry("http://127.0.0.1:9/a.png", 1, "img") + "]";
		screen.startAdditionalFilesDownload(list);
		assertEquals(gs.getString(R.string.mobile_connection_not_allowed), ShadowToast.getTextOfLatestToast());
		// No service was started while mobile downloads were off.
		assertNull(shadowOf(gs).getNextStartedService());

		// Setting allowMobileDownloads in the settings lets the same list start the service on
		// mobile data.
		prefs("settings").edit().putBoolean("allowMobileDownloads", true).commit();
		screen.startAdditionalFilesDownload(list);
		assertEquals(DownloadFilesService.class.getName(), shadowOf(gs).getNextStartedService().getComponent().getClassName());
	}
}
