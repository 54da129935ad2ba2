/*
 * Tests of the startup path built on StartupTestBase's helpers. Region picks write the user and
 * catalog into "datos" and open firstLogin, clearing the stored session when the user changes.
 * firstLogin sends checkAccount through its page, and the bridge callbacks (checkAccountOK or KO,
 * responseLogin) decide the next step. On the loading screen, finishDump, responseModules,
 * responseLoading and responseCategories each ask for the next step, ending on CoverflowTechnal.
 * Its version check fetches url_comm from a locally served map of paths to responses.
 */
package cat.jad.technal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import cat.jad.technal.myclass.globalState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Region selection, firstLogin, the startup chain and the loading screen's version check. */
public class StartupTest extends StartupTestBase {

	/**
	 * Continent and country are spinner indices. Idling after each selection lets the spinner's
	 * selection callback run through the main looper before the next step reads the spinners.
	 */
	private static Intent pickRegion(int continent, int country) {
		SelectRegionActivity region = Robolectric.buildActivity(SelectRegionActivity.class).setup().get();
		((Spinner) region.findViewById(R.id.desplegable_continent)).setSelection(continent);
		ShadowLooper.idleMainLooper();
		((Spinner) region.findViewById(R.id.desplegable_pais)).setSelection(country);
		ShadowLooper.idleMainLooper();
		region.findViewById(R.id.button1).performClick();
		// Confirming finishes the region screen, and the intent it started is returned.
		assertTrue(region.isFinishing());
		return shadowOf(region).getNextStartedActivity();
	}

	@Test
	public void regionPicksStoreTheirAccountsAndOpenFirstLogin() {
		Intent next = pickRegion(0, 2); // Europe, Portugal
		assertEquals(firstLogin.class.getName(), next.getComponent().getClassName());
		// Each region maps to an account: index (0, 2) stores user "tecnalpt" and catalog "23",
		// replacing whatever "datos" held.
		assertEquals("tecnalpt", prefs("datos").getString("user", ""));
		assertEquals("23", prefs("datos").getString("catalog", ""));

		pickRegion(1, 1); // North America, Français
		assertEquals("tecnalfrint", prefs("datos").getString("user", ""));
		assertEquals("4", prefs("datos").getString("catalog", ""));
	}

	@Test
	public void changedUserClearsTheSession() {
		// The stored session belongs to a different user than the one picked, so the hash and the
		// carrito flag must go and the next screen starts in a new task.
		prefs("sessio").edit().putString("user", "tecnales").putString("catalog", "16").putString("hash", "h").commit();
		prefs("settings").edit().putBoolean("carrito", true).commit();
		Intent next = pickRegion(0, 3); // United Kingdom
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertFalse(prefs("sessio").contains("hash"));
		assertFalse(prefs("settings").getBoolean("carrito", true));
		assertEquals("tecnaluk", prefs("datos").getString("user", ""));
	}

	@Test
	public void previousAccountIsPreselectedAndKeepsItsSession() {
		// The stored session's user is selected in both spinners on open. Confirming the same
		// account leaves its hash "h" in place.
		prefs("sessio").edit().putString("user", "tecnalpt").putString("catalog", "23").putString("hash", "h").commit();
		SelectRegionActivity region = Robolectric.buildActivity(SelectRegionActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("Europe", ((Spinner) region.findViewById(R.id.desplegable_continent)).getSelectedItem().toString());
		assertEquals("Portugal", ((Spinner) region.findViewById(R.id.desplegable_pais)).getSelectedItem().toString());
		region.findViewById(R.id.button1).performClick();
		assertEquals("h", prefs("sessio").getString("hash", ""));
		assertEquals("23", prefs("datos").getString("catalog", ""));
	}

	/** firstLogin filled from "datos", with the password typed in. */
	private static firstLogin loginScreen(String password) {
		// firstLogin fills its login and PIN fields from "datos", so these values must be stored
		// before the activity is built.
		prefs("datos").edit().putString("user", "tecnales").putString("catalog", "16").commit();
		firstLogin login = Robolectric.buildActivity(firstLogin.class).setup().get();
		assertEquals("tecnales", ((EditText) login.findViewById(R.id.login)).getText().toString());
		assertEquals("16", ((TextView) login.findViewById(R.id.txt_pin)).getText().toString());
		((EditText) login.findViewById(R.id.pwd)).setText(password);
		login.findViewById(R.id.but_login).performClick();
		return login;
	}

	@Test
	public void loginWithTheFieldsFilledAsksThePage() {
		firstLogin login = loginScreen("se\"cret");
		assertTrue(login.getProgressDialog().isShowing());
		// The quote typed in the password is escaped inside the page call: se"cret becomes
		// se\"cret.
		assertEquals("webservice.checkAccount(\"tecnales\",\"se\\\"cret\",\"16\");", lastCall());
	}

	@Test
	public void loginWithAFieldEmptyShowsEmptyFields() {
		firstLogin login = loginScreen("");
		// With the password empty, nothing is sent to the page, no dialog shows and only the
		// empty_fields toast appears.
		assertNull(lastCall());
		assertFalse(login.getProgressDialog().isShowing());
		assertEquals(login.getString(R.string.empty_fields), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void accountOkOpensLoading() {
		firstLogin login = loginScreen("x");
		// setSession must come first: checkAccountOK then opens loading with sincroinit "1", and
		// the hash h1 is saved in "sessio".
		bridge().setSession("{\"code\":\"technal\",\"hash\":\"h1\",\"user\":\"tecnales\",\"catalog\":\"16\"}");
		bridge().checkAccountOK();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(loading.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("sincroinit"));
		assertTrue(login.isFinishing());
		assertEquals("h1", prefs("sessio").getString("hash", ""));
	}

	@Test
	public void accountKoDismissesTheDialogAndShowsTheError() {
		firstLogin login = loginScreen("x");
		bridge().checkAccountKO("Wrong password");
		assertFalse(login.getProgressDialog().isShowing());
		// The error text from the page is shown in a popup window, not in a toast.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("Wrong password", ((TextView) popup.getContentView().findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void responseLoginAsksTheTreeOrShowsLoginFail() {
		firstLogin login = loginScreen("x");
		// A row with user_id "7" marks that user as logged in and asks for the tree. A row without
		// user_id gives the login_fail toast instead.
		bridge().responseLogin("[{\"user_id\":\"7\"}]");
		assertEquals("catalog.getArbre('catalogPlayer.responseCategories')", lastCall());
		assertTrue(StartupShadowWebView.calls.contains("catalog.setUserLogged(7);"));

		bridge().responseLogin("[{}]");
		assertEquals(login.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRefusedLoginCanBeTriedAgain() {
		firstLogin login = loginScreen("x");
		bridge().responseLogin("[{}]");
		// Backing out of the dialog dismisses it. The recorded calls are cleared so that lastCall
		// can only see the retried checkAccount.
		login.getProgressDialog().onBackPressed();
		assertFalse(login.getProgressDialog().isShowing());
		StartupShadowWebView.calls.clear();
		login.findViewById(R.id.but_login).performClick();
		assertTrue(login.getProgressDialog().isShowing());
		assertTrue(lastCall().startsWith("webservice.checkAccount("));
	}

	/**
	 * Wraps the rows as a string value under "dades", not as a nested array:
	 * [{"result":"true","dades":"<rows>"}].
	 */
	private static String dades(String rows) throws Exception {
		return new JSONArray().put(new JSONObject().put("result", "true").put("dades", rows)).toString();
	}

	/**
	 * One family row with a fixed shape, where the id also sets position, name "F"+id and file
	 * "f"+id+".png".
	 */
	private static String family(int id) throws Exception {
		return new JSONObject().put("family_id", id).put("token", "t").put("name", "F" + id).put("file_id", "9")
				.put("parent_id", "0").put("position", id).put("nb_families", 0).put("nb_products", 0).put("depth", 0)
				.put("id", id).put("file", "f" + id + ".png").put("filebg", "").toString();
	}

	@Test
	public void startupChainEndsOnTheCoverflow() throws Exception {
		prefs("sessio").edit().putString("hash", "h").putString("code", "technal").commit();
		loading screen = Robolectric.buildActivity(loading.class).setup().get();
		// The end of the dump makes loading query the modules and backend_version config rows,
		// naming responseModules as the callback.
		bridge().finishDump();
		assertEquals("persistence.queryToJson(\"select param, value from config where param like 'modules' "
				+ "or param like '%backend_version%'\", 'catalogPlayer.responseModules');", lastCall());

		// The modules value is stored as the raw string, and backend_version "11606" is stored as
		// the int 11606.
		bridge().responseModules(dades("[{\"param\":\"modules\",\"value\":\"ORDERS,DOCS\"},"
				+ "{\"param\":\"backend_version\",\"value\":\"11606\"}]"));
		assertEquals("ORDERS,DOCS", prefs("settings").getString("moduls", ""));
		assertEquals(11606, prefs("settings").getInt("backend_version", 0));
		assertTrue(lastCall().contains("'catalogPlayer.responseLoading'"));

		// Value "0" sends the screen back to firstLogin, while value "1" on the same screen asks
		// the page for the family tree.
		bridge().responseLoading(dades("[{\"value\":\"0\"}]"));
		assertEquals(firstLogin.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());

		bridge().responseLoading(dades("[{\"value\":\"1\"}]"));
		assertTrue(StartupShadowWebView.calls.contains("catalog.getArbre('catalogPlayer.responseCategories')"));

		// Two families end the chain on CoverflowTechnal. Both are held in oCategories, and the
		// second menu row has "2" in its second column.
		bridge().responseCategories("[" + family(1) + "," + family(2) + "]");
		assertEquals(CoverflowTechnal.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		globalState gs = (globalState) RuntimeEnvironment.getApplication();
		assertEquals(2, gs.oCategories.length);
		assertEquals("2", gs.aMenuCoverflow[1][1]);
	}

	@Test
	public void configWithoutParamShowsNoContentAndRestartsTheSync() throws Exception {
		prefs("sessio").edit().putString("hash", "h").commit();
		loading screen = Robolectric.buildActivity(loading.class).setup().get();
		// A row with no "param" key is read as no content: a toast, a restart of the update check
		// with the stored hash "h", and nothing written to moduls.
		bridge().responseModules(dades("[{\"value\":\"ORDERS\"}]"));
		assertEquals(screen.getString(R.string.no_content_message), ShadowToast.getTextOfLatestToast());
		assertEquals("webservice.sincro.init_checkUpdates(\"h\");", lastCall());
		assertFalse(prefs("settings").contains("moduls"));

		// loadListClient's query hands responseModules rows that have "param"
		bridge().loadListClient("[]");
		assertTrue(lastCall().contains("select param, value from config where param like 'modules'"));
	}

	/** The update dialog the loading screen's version check shows, or null once it is over without one. */
	private static Dialog checkVersion() throws Exception {
		Robolectric.buildActivity(loading.class).setup();
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (!(d instanceof ProgressDialog) && d.isShowing()) return d;
		}
		return null;
	}

	@Test
	public void loadingChecksTheVersionAndOffersADifferentOneOnly() throws Exception {
		// Paths mapped to the response bytes the served URL returns; the entry for /version is
		// replaced between the two checks.
		final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
		prefs("settings").edit().putString("url_comm", serve(files) + "/version").commit();
		Context app = RuntimeEnvironment.getApplication();
		String installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;

		// A reply naming the installed versionName shows no dialog, while any other version, such
		// as 99.0, brings up the update_txt dialog.
		files.put("/version", ("{\"result\":\"true\",\"version\":\"" + installed + "\"}").getBytes("UTF-8"));
		assertNull(checkVersion());

		files.put("/version", "{\"result\":\"true\",\"version\":\"99.0\"}".getBytes("UTF-8"));
		AlertDialog update = (AlertDialog) checkVersion();
		assertEquals(app.getString(R.string.update_txt), shadowOf(update).getMessage().toString());
	}
}
