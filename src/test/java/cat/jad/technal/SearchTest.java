/*
 * Robolectric tests of the searchProducts screen, with the PageCalls shadow recording what its web
 * views load. setUp opens a session and loads a two-level family tree into the application:
 * Windows with the subfamily Sliding, then Doors. Only after that is the activity built, so its
 * first category list shows those families. Each test drives the screen through its category
 * lists, sort spinner, search field, format buttons or the product-list page bridge. It then
 * checks the resulting hash string, the visibility of views, the title texts and the URLs the
 * pages were given.
 */
package cat.jad.technal;

import static cat.jad.technal.CartOrdersTest.PageCalls.urls;
import static cat.jad.technal.CartOrdersTest.calc;
import static cat.jad.technal.CartOrdersTest.hashes;
import static cat.jad.technal.CartOrdersTest.keys;
import static cat.jad.technal.CartOrdersTest.page;
import static cat.jad.technal.CartOrdersTest.text;
import static cat.jad.technal.CartOrdersTest.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import cat.jad.technal.myclass.JavaScriptComm;
import cat.jad.technal.myclass.globalState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CartOrdersTest.PageCalls.class)
public class SearchTest {

	/**
	 * Builds one family row as JSON with the given id and name and fixed values in every other
	 * field. The "subfamilies" key is added only when the argument is not null, so family(21,
	 * "Sliding", null) yields a leaf while Windows carries Sliding as its child array.
	 */
	private static String family(int id, String name, String subfamilies) {
		return "{\"family_id\":" + id + ",\"token\":\"t\",\"name\":\"" + name + "\",\"file_id\":\"\",\"parent_id\":\"0\","
				+ "\"position\":\"1\",\"nb_families\":null,\"nb_products\":null,\"depth\":null,\"id\":\"" + id
				+ "\",\"file\":\"\",\"filebg\":\"\"" + (subfamilies == null ? "" : ",\"subfamilies\":" + subfamilies) + "}";
	}

	/**
	 * Rebuilt by setUp before every test, so no state carries over from one test to the next.
	 */
	private searchProducts screen;

	@Before
	public void setUp() {
		// The session has to exist before the tree and the activity are set up.
		CartOrdersTest.session();
		((globalState) RuntimeEnvironment.getApplication()).loadArbre("[" + family(11, "Windows", "[" + family(21, "Sliding", null) + "]")
				+ "," + family(12, "Doors", null) + "]");
		screen = Robolectric.buildActivity(searchProducts.class).setup().get();
		// Runs the work posted while the activity was laid out, such as the spinner reporting its
		// first entry, so the hashes already hold an order when a test starts.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The most recent URL recorded by PageCalls; callers use it only right after an action that
	 * loads one.
	 */
	private String lastPageCall() {
		return urls.get(urls.size() - 1);
	}

	/**
	 * Inflates a fresh child view through the adapter, with no view to reuse, and reads its title.
	 * Every category list here keeps its entries in group 0.
	 */
	private static String childName(ExpandableListView l, int child) {
		View v = l.getExpandableListAdapter().getChildView(0, child, false, null, l);
		return ((TextView) v.findViewById(R.id.TextViewTitle)).getText().toString();
	}

	@Test
	public void categoryListsComeFromTheTreeAndACategoryIsChosenAndChosenBack() {
		ExpandableListView level0 = (ExpandableListView) screen.findViewById(R.id.list_cat0);
		ExpandableListAdapter cats = level0.getExpandableListAdapter();
		// The first level's only group holds the two top-level families in tree order, Windows
		// then Doors.
		assertEquals(2, cats.getChildrenCount(0));
		assertEquals("Doors", childName(level0, 1));

		// Flat position 1 is the first child under group 0's header, so this picks Windows (family
		// 11).
		level0.performItemClick(cats.getChildView(0, 0, false, null, level0), 1, 0);
		// Idles a full second of looper time so delayed posts from the click have run before the
		// checks.
		ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(": Windows", text(screen, R.id.cat_sel));
		ExpandableListView level1 = (ExpandableListView) screen.findViewById(R.id.list_cat1);
		assertEquals(View.VISIBLE, level1.getVisibility());
		assertEquals("Sliding", childName(level1, 0));
		// The order is the spinner's first entry, which it reported once laid out.
		assertEquals("searchfamily_id=11&listorder=default&search=", hashes());
		// The screen asks the page for the chosen family's name and names changeNameSearchCat as
		// the callback that receives it.
		assertTrue(urls.contains("javascript:persistence.queryToJson(\"Select name FROM FAMILY WHERE family_id=11\", 'catalogPlayer.changeNameSearchCat')"));
		assertTrue(url(screen, R.id.wvProductList).endsWith("/default/productlist/searchlist.html"));

		// Opening the level again goes back to no category.
		level0.expandGroup(0);
		assertEquals(View.GONE, level1.getVisibility());
		assertEquals("searchfamily_id=0&listorder=default&search=", hashes());
		assertEquals(" ", text(screen, R.id.cat_sel));
	}

	@Test
	public void aChosenCategoryStaysWhenTheNextLevelIsReopened() {
		ExpandableListView level0 = (ExpandableListView) screen.findViewById(R.id.list_cat0);
		level0.performItemClick(level0.getExpandableListAdapter().getChildView(0, 0, false, null, level0), 1, 0);
		ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		// Closing and opening the next level, with nothing chosen in it, goes back no level.
		ExpandableListView level1 = (ExpandableListView) screen.findViewById(R.id.list_cat1);
		// Collapsing and re-expanding the second level, with nothing picked in it, keeps family 11
		// rather than dropping back a level.
		level1.collapseGroup(0);
		level1.expandGroup(0);
		assertEquals("searchfamily_id=11&listorder=default&search=", hashes());

		// Going back at the first level from a choice in the second leaves no category.
		level1.performItemClick(level1.getExpandableListAdapter().getChildView(0, 0, false, null, level1), 1, 0);
		ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals("searchfamily_id=21&listorder=default&search=", hashes());
		// After Sliding (21) was chosen at the second level, reopening the first level resets
		// straight to family 0, not to 11.
		level0.expandGroup(0);
		assertEquals("searchfamily_id=0&listorder=default&search=", hashes());
	}

	@Test
	public void sortSearchTextAndListOrGridGoIntoTheHashes() {
		((Spinner) screen.findViewById(R.id.list_search)).setSelection(3);
		ShadowLooper.idleMainLooper();
		assertEquals("searchfamily_id=0&listorder=price", hashes());

		((TextView) screen.findViewById(R.id.src)).setText("door");
		// search takes a View but uses none here, so null is passed.
		screen.search(null);
		assertEquals("searchfamily_id=0&listorder=price&search=door", hashes());

		// The format handlers also accept any view, and the search field serves only as that
		// argument. The expected hash puts listview before listorder and has no search part.
		screen.but_changeFormatList(screen.findViewById(R.id.src));
		assertEquals("searchfamily_id=0&listview=list&listorder=price", hashes());
		screen.but_changeFormatPhoto(screen.findViewById(R.id.src));
		assertEquals("searchfamily_id=0&listview=grid&listorder=price", hashes());
		assertTrue(url(screen, R.id.wvProductList).endsWith("/default/productlist/searchlist.html"));
	}

	@Test
	public void attributesAndFiltersShowTheirBlockTheFiltersPageAndTheReset() {
		// The JavaScriptComm bridge of the product-list page, called here as the page itself would
		// call it.
		JavaScriptComm page = page(screen, R.id.wvProductList);
		// Bridge calls take effect through the main looper, so each one is followed by idling
		// before visibility is checked.
		page.hasAttributs(true);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.blocAttr).getVisibility());
		page.hasFilter(true);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.img_visto).getVisibility());

		screen.findViewById(R.id.but_atrb).performClick();
		assertTrue(url(screen, R.id.wvProductList).endsWith("/default/productlist/filters.html"));
		// The reset button posts its page call, so the looper is drained before the last recorded
		// URL is read.
		screen.findViewById(R.id.but_resetatrb).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("javascript:ProductListModule.clicks.filters.reset();", lastPageCall());

		page.hasFilter(false);
		page.hasAttributs(false);
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, screen.findViewById(R.id.img_visto).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.blocAttr).getVisibility());
	}

	@Test
	public void changeNameSearchCatTitlesTheCategoryAndTheSearchText() {
		// With the search field empty, the title is just the name from the first row.
		page(screen, R.id.wvProductList).changeNameSearchCat("[{\"name\":\"Doors\"}]");
		ShadowLooper.idleMainLooper();
		assertEquals("Doors", text(screen, R.id.nom_product));

		((TextView) screen.findViewById(R.id.src)).setText("door");
		// With search text "door", the same row gives "Search [by door] [in Doors ]", including
		// the space before the closing bracket.
		page(screen, R.id.wvProductList).changeNameSearchCat("[{\"name\":\"Doors\"}]");
		ShadowLooper.idleMainLooper();
		assertEquals("Search [by door] [in Doors ]", text(screen, R.id.nom_product));
	}

	@Test
	public void thePageCalculatorHandsTheIncrementToTheScreen() {
		// Asks for a sumadorVariable calculator on the units field. Entering 4 and OK must show
		// "+4" and load a set of inc_units to '4' into the page.
		page(screen, R.id.wvProductList).calculadora("units", "search", "{\"type\":\"sumadorVariable\"}");
		ShadowLooper.idleMainLooper();
		keys(calc(screen, R.id.content_search), "4", "OK");
		assertEquals("+4", text(screen, R.id.textView1));
		assertEquals("javascript:catalog.selecteds.set('inc_units', '4' );", url(screen, R.id.wvProductList));
	}

	@Test
	public void thePageOpensACalculatorOfAnotherTypeFirstAndAgain() {
		JavaScriptComm page = page(screen, R.id.wvProductList);
		// Visibility is checked with no idling, so each call opens or closes the calculator at
		// once. Repeated calls alternate: shown, hidden, shown.
		page.calculadora("prices", "search", "{}");
		assertEquals(View.VISIBLE, calc(screen, R.id.content_search).getVisibility());
		page.calculadora("prices", "search", "{}");
		assertEquals(View.GONE, calc(screen, R.id.content_search).getVisibility());
		page.calculadora("prices", "search", "{}");
		assertEquals(View.VISIBLE, calc(screen, R.id.content_search).getVisibility());
	}
}
