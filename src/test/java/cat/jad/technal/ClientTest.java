/*
 * Robolectric tests for the client screen. Each test builds a JSON client list with clients and
 * feeds it either through the settings page's JavaScript bridge or straight into
 * globalState.loadClients. The tests then check the alphabetical list with letter separators, the
 * search filter, the section index, and selecting and clearing a client. Scripts sent to web views
 * are captured by StartupShadowWebView in its static calls list, which is cleared before each
 * test. search drives the filter by draining background loopers before the main one.
 */
package cat.jad.technal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cat.jad.technal.myclass.JavaScriptComm;
import cat.jad.technal.myclass.globalState;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

/**
 * StartupShadowWebView replaces the WebView shadow so that its static calls list collects the
 * JavaScript strings the screens send.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartupShadowWebView.class)
public class ClientTest {

	/**
	 * Takes alternating name and contact values. Ids start at 7, so the second pair (Bosch in
	 * THREE) gets client_id 8, as the selection test expects. Values are not escaped, so they must
	 * not contain quotes, and an odd count throws on rows[i + 1].
	 */
	private static String clients(String... rows) {
		StringBuilder json = new StringBuilder("[");
		for (int i = 0; i < rows.length; i += 2) {
			json.append(i == 0 ? "" : ",").append("{\"client_id\":").append(7 + i / 2).append(",\"name\":\"").append(rows[i])
					.append("\",\"telefon1\":\"93\",\"contact_name\":\"").append(rows[i + 1])
					.append("\",\"geoposition\":\"\",\"addresses\":\"\"}");
		}
		return json.append("]").toString();
	}

	/**
	 * Already in alphabetical order, with each client under a different letter.
	 */
	private static final String THREE = clients("Alvarez", "Anna", "Bosch", "Marc", "Ciurana", "Pere");

	private static globalState gs() {
		return (globalState) RuntimeEnvironment.getApplication();
	}

	/**
	 * Idles the main looper after setup so posted list work has run before rows are counted.
	 */
	private static client open(Intent intent) {
		assertEquals(client.class.getName(), intent.getComponent().getClassName());
		client screen = Robolectric.buildActivity(client.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return screen;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Before
	public void clearUrls() {
		// The list is static and outlives each test, so it is emptied first.
		StartupShadowWebView.calls.clear();
	}

	@Test
	public void theMenuOpensTheClientsScreenWithEachClientUnderItsLetter() {
		settings from = Robolectric.buildActivity(settings.class).setup().get();
		WebView page = (WebView) from.findViewById(R.id.wvSettings);
		((JavaScriptComm) shadowOf(page).getJavascriptInterface("catalogPlayer")).resultClients(THREE);
		shadowOf(from).clickMenuItem(R.id.menu_contact);

		ListView lst = (ListView) open(shadowOf(from).getNextStartedActivity()).findViewById(R.id.lst_client);
		assertEquals(3, lst.getChildCount());
		String[] names = { "Alvarez", "Bosch", "Ciurana" };
		for (int i = 0; i < 3; i++) {
			View row = lst.getChildAt(i);
			assertEquals(names[i], text(row, R.id.nom));
			// Each of the three starts a new letter, so every row shows its initial as a visible
			// separator.
			assertEquals(names[i].substring(0, 1), text(row, R.id.separator));
			assertEquals(View.VISIBLE, row.findViewById(R.id.separator).getVisibility());
		}
	}

	private static void search(client screen, String typed) {
		((EditText) screen.findViewById(R.id.src_client)).setText(typed);
		// The filter runs on its own thread, then publishes on the main one.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			// The main looper is left for last, so the publish step runs after the filter has
			// finished.
			if (looper != Looper.getMainLooper()) {
				shadowOf(looper).idle();
			}
		}
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aSearchNarrowsTheList() {
		gs().loadClients(THREE);
		client screen = open(new Intent(RuntimeEnvironment.getApplication(), client.class));
		ListView lst = (ListView) screen.findViewById(R.id.lst_client);
		search(screen, "Ciu");
		assertEquals(1, lst.getChildCount());
		assertEquals("Ciurana", text(lst.getChildAt(0), R.id.nom));
	}

	@Test
	public void aSearchThatMatchesNothingShowsNoRows() {
		gs().loadClients(THREE);
		client screen = open(new Intent(RuntimeEnvironment.getApplication(), client.class));
		ListView lst = (ListView) screen.findViewById(R.id.lst_client);
		search(screen, "z");
		// "z" matches only Alvarez, so the match is a substring anywhere in the name.
		assertEquals(1, lst.getChildCount());
		search(screen, "zzz");
		assertEquals(0, lst.getChildCount());
		search(screen, "");
		assertEquals(3, lst.getChildCount());
	}

	@Test
	public void theBooksItemOfItsMenuOpensBooks() {
		client screen = open(new Intent(RuntimeEnvironment.getApplication(), client.class));
		Menu menu = new RoboMenu(screen);
		// The menu is inflated into a RoboMenu by hand so the item's visibility can be read before
		// selecting it.
		screen.onCreateOptionsMenu(menu);
		MenuItem item = menu.findItem(R.id.menu_books);
		assertTrue(item.isVisible());
		screen.onOptionsItemSelected(item);
		assertEquals(books.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theSearchMatchesNameOrContactAndAnEmptyOneShowsAllUnderSharedLetters() {
		gs().loadClients(clients("Bosch", "Marc", "Busquets", "Anna", "Ciurana", "Pere"));
		client screen = open(new Intent(RuntimeEnvironment.getApplication(), client.class));
		ListView lst = (ListView) screen.findViewById(R.id.lst_client);
		// "ANNA" matches Busquets through its contact name, so the search ignores case and also
		// looks at contacts.
		search(screen, "ANNA");
		assertEquals(1, lst.getChildCount());
		assertEquals("Busquets", text(lst.getChildAt(0), R.id.nom));
		search(screen, "");
		assertEquals(3, lst.getChildCount());
		// Busquets follows Bosch under the same letter, so it shows no separator of its own.
		assertEquals(View.GONE, lst.getChildAt(1).findViewById(R.id.separator).getVisibility());
	}

	@Test
	public void theLetterIndexGoesToTheFirstClientOfEachLetter() {
		gs().loadClients(clients("Alvarez", "Anna", "Arnau", "Pere", "Bosch", "Marc", "Ciurana", "Joan"));
		client screen = open(new Intent(RuntimeEnvironment.getApplication(), client.class));
		SectionIndexer index = (SectionIndexer) ((ListView) screen.findViewById(R.id.lst_client)).getAdapter();
		// Arnau shares A with Alvarez, so there are three sections, starting at positions 0, 2 and
		// 3. Position 1 falls in section 0.
		assertArrayEquals(new Object[] { "A", "B", "C" }, index.getSections());
		int[] first = { 0, 2, 3 };
		for (int s = 0; s < 3; s++) {
			assertEquals(first[s], index.getPositionForSection(s));
			assertEquals(s, index.getSectionForPosition(first[s]));
		}
		assertEquals(0, index.getSectionForPosition(1));
	}

	@Test
	public void aTapSelectsTheClientAndTheCrossUnselectsIt() {
		gs().loadClients(THREE);
		client screen = open(new Intent(RuntimeEnvironment.getApplication(), client.class));
		ListView lst = (ListView) screen.findViewById(R.id.lst_client);
		ViewFlipper flip = (ViewFlipper) screen.findViewById(R.id.viewflip_client);
		// The action view of menu_client carries the ab_client label that the selection updates.
		View actionBar = screen.obj_func.menu_client.getActionView();
		// Cleared after opening so only the scripts sent by the tap are checked.
		StartupShadowWebView.calls.clear();

		// Row 1 is Bosch, client_id 8, which the script below must carry.
		lst.performItemClick(lst.getChildAt(1), 1, 1);
		ShadowLooper.idleMainLooper();
		assertEquals("Bosch", gs().getActiveClient().getNom());
		assertEquals("Client: Bosch", text(actionBar, R.id.ab_client));
		assertTrue(screen.obj_func.menu_client.isVisible());
		assertEquals(1, flip.getDisplayedChild());
		assertEquals("Client: Bosch", text(flip, R.id.ab_client));
		assertTrue(StartupShadowWebView.calls.contains("catalog.selecteds.set('client_id',8);"));

		// The cross clears the active client, hides the menu item, flips back to child 0 and sends
		// a script that resets the hash and the selected client.
		flip.findViewById(R.id.ab_cross).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(gs().getActiveClient());
		assertEquals("", text(actionBar, R.id.ab_client));
		assertFalse(screen.obj_func.menu_client.isVisible());
		assertEquals(0, flip.getDisplayedChild());
		assertTrue(StartupShadowWebView.calls.contains("catalog.setHashes(\"id=0\");catalog.selecteds.set('client_id',null)"));
	}

	@Test
	public void withNoClientsTheScreenOpensEmpty() {
		// Before the page loads any clients, and after it sends an empty list.
		client before = open(new Intent(RuntimeEnvironment.getApplication(), client.class));
		// Before any clients are loaded the list is simply empty.
		assertEquals(0, ((ListView) before.findViewById(R.id.lst_client)).getCount());
		// An empty string counts as an empty client list.
		gs().loadClients("");
		// Choosing the contact item on the client screen itself finishes it and starts a fresh
		// one.
		shadowOf(before).clickMenuItem(R.id.menu_contact);
		assertTrue(before.isFinishing());

		client screen = open(shadowOf(before).getNextStartedActivity());
		assertEquals(0, ((ListView) screen.findViewById(R.id.lst_client)).getCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.bloc_client).getVisibility());
		assertEquals(0, ((ViewFlipper) screen.findViewById(R.id.viewflip_client)).getDisplayedChild());
	}
}
