/*
 * Robolectric tests of the settings screen: which page its WebView loads, the manual and config
 * buttons, closing the session, closing the app, back navigation and a language change from the
 * page. setUp stores a session with a code and a hash, which closeSession is expected to wipe.
 * setUp also saves the default Locale, and restoreLocale puts it back after each test, because
 * changeLanguage changes the JVM-wide default and would otherwise leak into later tests.
 */
package cat.jad.technal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import cat.jad.technal.myclass.JavaScriptComm;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings screen and the page's language change. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Prefix shared by every asset page the settings WebView is expected to load.
	 */
	private static final String PAGES = "file:///android_asset/app/project/templates/android/default/";
	private Locale locale;

	@Before
	public void setUp() {
		locale = Locale.getDefault();
		RuntimeEnvironment.getApplication().getSharedPreferences("sessio", 0).edit()
				.putString("code", "c1").putString("hash", "h").commit();
	}

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	/**
	 * Takes the next queued started-activity intent off the application shadow. Each call consumes
	 * one, and null means none is queued.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static WebView page(settings screen) {
		return (WebView) screen.findViewById(R.id.wvSettings);
	}

	@Test
	public void showsTheSettingsPageAndTheManual() {
		settings screen = Robolectric.buildActivity(settings.class).setup().get();
		assertEquals(PAGES + "config/settings.html", shadowOf(page(screen)).getLastLoadedUrl());
		// The progress dialog is still showing after setup, because nothing in the test ends the
		// page load.
		assertTrue(screen.progressDialog.isShowing());

		screen.but_manual(null);
		assertEquals(PAGES + "help/index.html", shadowOf(page(screen)).getLastLoadedUrl());
		screen.but_config(null);
		assertEquals(PAGES + "config/settings.html", shadowOf(page(screen)).getLastLoadedUrl());
	}

	@Test
	public void closeSessionGoesBackToLoginWithTheSessionCleared() {
		// Both flags are stored as true first and read back with true as the default, so false can
		// only come from a stored false, not from removal.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
				.putBoolean("docorder", true).putBoolean("carrito", true).commit();
		settings screen = Robolectric.buildActivity(settings.class).setup().get();
		screen.but_closeSession(null);

		assertEquals(firstLogin.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("sessio", 0).getAll().isEmpty());
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).getBoolean("docorder", true));
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).getBoolean("carrito", true));
		// RESULT_EXIT_APP is the result the screen that opened settings must react to.
		assertEquals(screen.RESULT_EXIT_APP, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}

	/** Settings opened from the menu of a screen; closing the session there exits that screen. */
	private static void exitResultReaches(android.app.Activity from) {
		// Opening settings from the menu must not finish the opener by itself; only the result
		// does.
		shadowOf(from).clickMenuItem(R.id.menu_settings);
		Intent intent = nextStarted();
		assertEquals(settings.class.getName(), intent.getComponent().getClassName());
		assertFalse(from.isFinishing());
		settings screen = Robolectric.buildActivity(settings.class, intent).setup().get();
		screen.but_closeSession(null);
		// Robolectric does not pass a finished activity's result back on its own, so the settings
		// result code and intent are handed to the opener here.
		shadowOf(from).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertTrue(from.isFinishing());
	}

	@Test
	public void closeSessionExitsTheScreenThatOpenedSettings() {
		// Checked for both the BarScreen test activity and the client screen.
		exitResultReaches(Robolectric.buildActivity(BaseScreenTest.BarScreen.class).setup().get());
		exitResultReaches(Robolectric.buildActivity(client.class).setup().get());
	}

	@Test
	public void closeAppEndsEveryOpenScreen() {
		// Built before settings and never finished directly, so its finishing proves that
		// but_close reaches other open screens.
		BaseScreenTest.BarScreen below = Robolectric.buildActivity(BaseScreenTest.BarScreen.class).setup().get();
		settings screen = Robolectric.buildActivity(settings.class).setup().get();
		screen.but_close(null);
		assertTrue(below.isFinishing());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void backGoesToTheMenu() {
		settings screen = Robolectric.buildActivity(settings.class).setup().get();
		screen.onBackPressed();
		Intent intent = nextStarted();
		assertEquals(MenuCategories.class.getName(), intent.getComponent().getClassName());
		// Compared with equals, so the intent carries exactly NEW_TASK and CLEAR_TOP and no other
		// flag.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void changeLanguageReopensSettingsInThatLanguage() {
		settings screen = Robolectric.buildActivity(settings.class).setup().get();
		// The page bridge is registered on the settings WebView under the name catalogPlayer.
		JavaScriptComm bridge = (JavaScriptComm) shadowOf(page(screen)).getJavascriptInterface("catalogPlayer");
		bridge.changeLanguage("fr");

		assertTrue(screen.isFinishing());
		Intent intent = nextStarted();
		assertEquals(settings.class.getName(), intent.getComponent().getClassName());
		assertEquals("fr", Locale.getDefault().getLanguage());
		// The reopened screen is built from the restart intent and gets a new bridge, which must
		// already report "fr".
		settings reopened = Robolectric.buildActivity(settings.class, intent).setup().get();
		JavaScriptComm newBridge = (JavaScriptComm) shadowOf(page(reopened)).getJavascriptInterface("catalogPlayer");
		assertEquals("fr", newBridge.getLang());
	}
}
