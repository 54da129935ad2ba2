/*
 * Robolectric tests for the catalogue screens. Each test loads a family tree built as JSON into
 * the application state, taps views, and checks which activity each tap starts, with which extras,
 * and what it records in the breadcrumb trail and in the "pantalla" preference. setUp stores a
 * session code and writes one PNG, so family pictures have a bitmap to decode. Screens are
 * chained: next takes the Intent a screen started, and start replays it to open the following
 * screen. The last test checks the trail rules of BreadCrumbManager on their own.
 */
package cat.jad.technal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import Manager.BreadCrumbManager;
import Objects.BreadCrumb;
import cat.jad.technal.myclass.CoverFlow;
import cat.jad.technal.myclass.JavaScriptComm;
import cat.jad.technal.myclass.globalState;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Catalogue browsing: CoverflowTechnal, MenuCategories, subCategories, product lists, breadcrumbs. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

	/**
	 * The application object, read as globalState in setUp; every test loads its tree into it and
	 * reads breadcrumbs from it.
	 */
	private globalState gs;

	@Before
	public void setUp() throws Exception {
		gs = (globalState) RuntimeEnvironment.getApplication();
		// The image folder below repeats this "c1" code in its path, so keep the two in step.
		gs.getSharedPreferences("sessio", 0).edit().putString("code", "c1").commit();
		File img = new File(gs.getFilesDir(), "catalogPlayer/c1/media/img");
		img.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(img, "f.png"));
		// Any decodable PNG will do; quality 100 has no effect for the lossless PNG format. The
		// coverflow test relies on this file to find a BitmapDrawable in imageView1.
		Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** A family as the sync gives it; products only when n > 0. */
	private static JSONObject fam(int id, String name, int parent, int n, JSONObject... subs) throws Exception {
		// family_id is a string while parent_id and file_id are numbers, so intent extras such as
		// "family_id" are compared as strings ("2", "12", "111").
		JSONObject f = new JSONObject().put("family_id", "" + id).put("name", name).put("parent_id", parent)
				.put("file", "f.png").put("file_id", id).put("filebg", "f.png").put("subfamilies", new JSONArray());
		for (JSONObject s : subs) f.getJSONArray("subfamilies").put(s);
		// With n == 0 the "products" key is left out entirely rather than set to an empty array.
		if (n > 0) {
			JSONArray p = new JSONArray();
			// Product ids are id*10+i as strings. Family 4's only product is "40", family 31's is
			// "310", family 112's is "1120"; the tests expect exactly these.
			for (int i = 0; i < n; i++) p.put(new JSONObject().put("product_id", "" + (id * 10 + i)).put("name", name + " p" + i).put("file", "f.png"));
			f.put("products", p);
		}
		return f;
	}

	/** La marque (two subfamilies: Fenetres, with three, and Portes), Gamme de produits (a list), References (a product). */
	private void loadTree(boolean four) throws Exception {
		// Volets has no products of its own, only two subfamilies, so it exercises the
		// nested-panel path in subCategories.
		JSONObject fenetres = fam(11, "Fenetres", 1, 0, fam(111, "Coulissants", 11, 3), fam(112, "Battants", 11, 1),
				fam(113, "Volets", 11, 0, fam(1131, "Roulants", 113, 2), fam(1132, "Persiennes", 113, 2)));
		JSONArray tree = new JSONArray();
		// Aluminier goes first, so with four families the first image opens Aluminier and the
		// others move one place along.
		if (four) tree.put(fam(4, "Aluminier", 0, 1));
		tree.put(fam(1, "La marque", 0, 0, fenetres, fam(12, "Portes", 1, 2)))
				.put(fam(2, "Gamme de produits", 0, 2))
				.put(fam(3, "References", 0, 0, fam(31, "Chantier", 3, 1), fam(32, "Hangar", 3, 2)));
		// getCoverflowData takes the tree as a JSON string, so the array is serialised first.
		gs.getCoverflowData(tree.toString());
	}

	/**
	 * Robolectric removes the intent it returns, so successive calls walk through the started
	 * activities in order and give null once none are left.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static <T extends Activity> T start(Class<T> c, Intent i) {
		// Copies the intent and points it at c, so an intent captured from one screen, or a bare
		// new Intent() with extras, can start the target. setup() runs it through create, start
		// and resume.
		return Robolectric.buildActivity(c, new Intent(i).setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	private String pantalla() {
		// Returns null when no screen has written the value yet.
		return gs.getSharedPreferences("datos", 0).getString("pantalla", null);
	}

	/** MenuCategories as CoverflowTechnal opens it for top family pos. */
	private MenuCategories menuAt(int pos) {
		// These are the extras the coverflow test shows CoverflowTechnal putting on its
		// MenuCategories intent.
		return start(MenuCategories.class, new Intent().putExtra("venimDePrimerCoverflow", true).putExtra("pos", pos));
	}

	@Test
	public void coverflowShowsThreeFamiliesAndOpensMenuOrList() throws Exception {
		// Three families: the fourth slot stays hidden. La marque has subfamilies, so it opens a
		// menu; Gamme de produits has products only, so it opens a list.
		loadTree(false);
		CoverflowTechnal a = Robolectric.buildActivity(CoverflowTechnal.class).setup().get();
		// The title shown is the family name in upper case.
		assertEquals("GAMME DE PRODUITS", ((TextView) a.findViewById(R.id.textView2)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.fourLayout).getVisibility());
		assertTrue(((ImageView) a.findViewById(R.id.imageView1)).getDrawable() instanceof BitmapDrawable);

		a.findViewById(R.id.imageView1).performClick();
		Intent i = next(a);
		assertEquals(MenuCategories.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("venimDePrimerCoverflow", false));
		assertEquals(0, i.getIntExtra("pos", -1));
		assertEquals("La marque", gs.breadCrumbManager.getNivell1());
		assertEquals("marque", pantalla());

		a.findViewById(R.id.imageView2).performClick();
		i = next(a);
		assertEquals(SubCategoriaListTechnal.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("family_id"));
		assertEquals("products", pantalla());
	}

	@Test
	public void coverflowShowsFourFamiliesAndOpensTheSingleProduct() throws Exception {
		// Aluminier has one product and no subfamilies, so its tap goes straight to productView.
		// Breadcrumb level 1 then takes the product's name, not the family's.
		loadTree(true);
		CoverflowTechnal a = Robolectric.buildActivity(CoverflowTechnal.class).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.fourLayout).getVisibility());
		assertEquals("REFERENCES", ((TextView) a.findViewById(R.id.textView4)).getText().toString());

		a.findViewById(R.id.imageView1).performClick();
		Intent i = next(a);
		assertEquals(productView.class.getName(), i.getComponent().getClassName());
		assertEquals("40", i.getStringExtra("id_product"));
		// The single product also travels as a JSON array string in json_product.
		assertEquals(1, i.getIntExtra("more_products", 0));
		assertEquals("40", new JSONArray(i.getStringExtra("json_product")).getJSONObject(0).getString("product_id"));
		assertEquals("Aluminier p0", gs.breadCrumbManager.getNivell1());
		assertEquals("aluminier", pantalla());
	}

	@Test
	public void oneSubfamilyOpensWhatSeveralOpen() throws Exception {
		// La marque holds only Fenetres. The test checks that it still opens MenuCategories rather
		// than skipping a level.
		JSONObject fenetres = fam(11, "Fenetres", 1, 0, fam(111, "Coulissants", 11, 3));
		gs.getCoverflowData(new JSONArray().put(fam(1, "La marque", 0, 0, fenetres))
				.put(fam(2, "Gamme de produits", 0, 2)).put(fam(3, "References", 0, 1)).toString());
		CoverflowTechnal a = Robolectric.buildActivity(CoverflowTechnal.class).setup().get();
		a.findViewById(R.id.imageView1).performClick();
		Intent i = next(a);
		assertEquals(MenuCategories.class.getName(), i.getComponent().getClassName());
		assertEquals("La marque", gs.breadCrumbManager.getNivell1());

		MenuCategories m = start(MenuCategories.class, i);
		((TableRow) m.findViewById(R.id.row1)).getChildAt(0).findViewById(R.id.thumbImage).performClick();
		i = next(m);
		assertEquals(subCategories.class.getName(), i.getComponent().getClassName());
		// Fenetres is the first subfamily, so familyPos is 0.
		assertEquals(0, i.getIntExtra("familyPos", -1));
	}

	@Test
	public void aFamilyWithNothingInItOpensNothing() throws Exception {
		// Fenetres has neither subfamilies nor products, and Gamme de produits has no products, so
		// tapping either should start nothing.
		gs.getCoverflowData(new JSONArray().put(fam(1, "La marque", 0, 0, fam(11, "Fenetres", 1, 0), fam(12, "Portes", 1, 2)))
				.put(fam(2, "Gamme de produits", 0, 0)).put(fam(3, "References", 0, 1)).toString());
		CoverflowTechnal a = Robolectric.buildActivity(CoverflowTechnal.class).setup().get();
		a.findViewById(R.id.imageView2).performClick();
		assertNull(next(a));
		// Besides starting nothing, the tap must not finish the screen or leave a dialog showing.
		assertFalse(a.isFinishing() || ShadowDialog.getLatestDialog().isShowing());

		a.findViewById(R.id.imageView1).performClick();
		MenuCategories m = start(MenuCategories.class, next(a));
		((TableRow) m.findViewById(R.id.row1)).getChildAt(0).findViewById(R.id.thumbImage).performClick();
		assertNull(next(m));
		assertFalse(m.isFinishing());
	}

	@Test
	public void backFromATopListFamilyReturnsToTheTopFamilies() throws Exception {
		loadTree(false);
		CoverflowTechnal a = Robolectric.buildActivity(CoverflowTechnal.class).setup().get();
		// Gamme de produits opens SubCategoriaListTechnal directly; back just finishes it, with no
		// new activity.
		a.findViewById(R.id.imageView2).performClick();
		SubCategoriaListTechnal list = start(SubCategoriaListTechnal.class, next(a));
		list.onBackPressed();
		assertNull(next(list));
		assertTrue(list.isFinishing());

		// after another family was opened first, and with the bottom bar's back
		a.findViewById(R.id.imageView1).performClick();
		// Discards the MenuCategories intent so the next call returns the list's intent.
		next(a);
		a.findViewById(R.id.imageView2).performClick();
		list = start(SubCategoriaListTechnal.class, next(a));
		list.findViewById(R.id.imageView6).performClick();
		assertNull(next(list));
		assertTrue(list.isFinishing());
		// Opening the list family leaves breadcrumb level 1 as the earlier La marque tap set it.
		assertEquals("La marque", gs.breadCrumbManager.getNivell1());
	}

	@Test
	public void menuCategoriesShowsTwoSubfamiliesAndChangeFormatSwitchesViews() throws Exception {
		loadTree(false);
		MenuCategories a = menuAt(0);
		// Both subfamilies of La marque (Fenetres, Portes) appear in the coverflow adapter and as
		// the two cells of the first table row.
		assertEquals(2, ((CoverFlow) a.findViewById(R.id.coverflow)).getAdapter().getCount());
		TableRow row1 = (TableRow) a.findViewById(R.id.row1);
		assertEquals(2, row1.getChildCount());
		TextView name = (TextView) row1.getChildAt(1).findViewById(R.id.textView1);
		assertEquals("Portes", name.getText().toString());

		// onCreate clicks imageView8, whose changeFormat shows the table
		ViewFlipper flipper = (ViewFlipper) a.findViewById(R.id.flipper);
		// Child 1 is the table; imageView8 flips back to child 0 and imageView7 returns to 1.
		assertEquals(1, flipper.getDisplayedChild());
		// the name takes its picture's width
		View picture = row1.getChildAt(1).findViewById(R.id.thumbImage);
		// A non-zero width shows that setup laid the row out; without layout both widths would be
		// 0 and the equality would prove nothing.
		assertTrue(picture.getWidth() > 0);
		assertEquals(picture.getWidth(), name.getWidth());
		a.findViewById(R.id.imageView8).performClick();
		assertEquals(0, flipper.getDisplayedChild());
		a.findViewById(R.id.imageView7).performClick();
		assertEquals(1, flipper.getDisplayedChild());
	}

	@Test
	public void menuCategoriesTapOpensSubCategoriesListOrProduct() throws Exception {
		loadTree(false);
		// The level-0 crumb is what the list intent passes on as "referencia".
		gs.breadCrumbManager.addBreadCrumb(new BreadCrumb("La marque", "cat.jad.technal.MenuCategories", null), 0);
		MenuCategories a = menuAt(0);
		((TableRow) a.findViewById(R.id.row1)).getChildAt(1).findViewById(R.id.thumbImage).performClick();
		Intent i = next(a);
		assertEquals(SubCategoriaListTechnal.class.getName(), i.getComponent().getClassName());
		assertEquals("12", i.getStringExtra("family_id"));
		assertEquals("La marque", i.getStringExtra("referencia"));
		assertTrue(a.isFinishing());

		a = menuAt(0);
		((CoverFlow) a.findViewById(R.id.coverflow)).performItemClick(null, 0, 0);
		i = next(a);
		assertEquals(subCategories.class.getName(), i.getComponent().getClassName());
		assertEquals(0, i.getIntExtra("familyPos", -1));

		// Position 2 is References. Its first subfamily, Chantier, has one product, so the tap
		// opens that product ("310").
		a = menuAt(2);
		((TableRow) a.findViewById(R.id.row1)).getChildAt(0).findViewById(R.id.thumbImage).performClick();
		i = next(a);
		assertEquals(productView.class.getName(), i.getComponent().getClassName());
		assertEquals("310", i.getStringExtra("id_product"));
	}

	/**
	 * Returns the text1 label of the nth TableRow in a panel's table_subcategories.
	 */
	private static TextView row(View panel, int n) {
		TableRow r = (TableRow) ((TableLayout) panel.findViewById(R.id.table_subcategories)).getChildAt(n);
		return (TextView) r.findViewById(R.id.text1);
	}

	@Test
	public void subCategoriesShowsPanelsAndOpensListProductAndHome() throws Exception {
		// Reaches subCategories the way a user does: coverflow, then the Fenetres item in the
		// menu.
		loadTree(false);
		MenuCategories m = menuAt(0);
		((CoverFlow) m.findViewById(R.id.coverflow)).performItemClick(null, 0, 0);
		subCategories a = start(subCategories.class, next(m));
		View subcat1 = a.findViewById(R.id.subcat1);
		assertEquals(View.VISIBLE, subcat1.getVisibility());
		assertEquals("Fenetres", ((TextView) subcat1.findViewById(R.id.title_cat)).getText().toString());
		// A subfamily with products shows its count in brackets. Volets, which has subfamilies
		// instead, shows its bare name.
		assertEquals("Coulissants (3)", row(subcat1, 0).getText().toString());
		assertEquals("Volets", row(subcat1, 2).getText().toString());

		// a subfamily with subfamilies fills the second panel
		row(subcat1, 2).performClick();
		View subcat2 = a.findViewById(R.id.subcat2);
		assertEquals(View.VISIBLE, subcat2.getVisibility());
		assertEquals("Volets", ((TextView) subcat2.findViewById(R.id.title_cat)).getText().toString());
		assertEquals("Persiennes (2)", row(subcat2, 1).getText().toString());

		// Coulissants has three products, so it opens subCategoriaList (not the Technal list).
		// Battants has one, so it opens that product directly.
		row(subcat1, 0).performClick();
		Intent i = next(a);
		assertEquals(subCategoriaList.class.getName(), i.getComponent().getClassName());
		assertEquals("111", i.getStringExtra("family_id"));

		row(subcat1, 1).performClick();
		i = next(a);
		assertEquals(productView.class.getName(), i.getComponent().getClassName());
		assertEquals("1120", i.getStringExtra("id_product"));

		shadowOf(a).clickMenuItem(android.R.id.home);
		i = next(a);
		assertEquals(MenuCategories.class.getName(), i.getComponent().getClassName());
		// Home brings the existing MenuCategories forward instead of stacking a new one, and
		// closes subCategories.
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		assertTrue(a.isFinishing());
	}

	@Test
	public void productListLoadsListPageWithFamilyHash() {
		// No tree is loaded; the screen needs only the family_id extra to write the hash and load
		// the list page.
		subCategoriaList a = start(subCategoriaList.class, new Intent().putExtra("family_id", "111"));
		// The list page's parameters are stored as a hash string in the "hashes" preferences, with
		// listorder "default" when nothing has been chosen.
		assertEquals("family_id=111&listorder=default", gs.getSharedPreferences("hashes", 0).getString("hash", null));
		WebView wv = (WebView) a.findViewById(R.id.wvProductList);
		assertEquals("file:///android_asset/app/project/templates/android/default/productlist/list.html",
				shadowOf(wv).getLastLoadedUrl());
	}

	@Test
	public void standardListSortReloadsAndPageNamesTheTitle() {
		SubCategoriaListStandard a = start(SubCategoriaListStandard.class, new Intent().putExtra("family_id", "12"));
		WebView wv = (WebView) a.findViewById(R.id.wvProductList);
		// Loading a blank page first means the list URL checked below must come from the reload
		// the sort choice triggers.
		wv.loadUrl("about:blank");
		((Spinner) a.findViewById(R.id.list_search)).setSelection(2);
		// Runs the spinner's selection callback, which is posted to the main looper.
		ShadowLooper.idleMainLooper();
		// Spinner position 2 maps to listorder "reference".
		assertEquals("family_id=12&listorder=reference", gs.getSharedPreferences("hashes", 0).getString("hash", null));
		assertTrue(shadowOf(wv).getLastLoadedUrl().endsWith("/default/productlist/list.html"));

		JavaScriptComm js = (JavaScriptComm) shadowOf(wv).getJavascriptInterface("catalogPlayer");
		// The outer array holds an object whose "dades" is itself a JSON array string, hence the
		// double escaping; its name "Portes" becomes the title.
		js.changeNameSubCat("[{\"result\":\"true\",\"dades\":\"[{\\\"name\\\":\\\"Portes\\\"}]\"}]");
		// Runs any work the call posted before the title is read.
		ShadowLooper.idleMainLooper();
		assertEquals("Portes", ((TextView) a.findViewById(R.id.nom_product)).getText().toString());
	}

	@Test
	public void technalListBackReturnsToTheFamilyThroughTheMenuTitles() throws Exception {
		loadTree(false);
		gs.breadCrumbManager.addBreadCrumb(new BreadCrumb("Gamme de produits", "cat.jad.technal.MenuCategories", null), 0);
		SubCategoriaListTechnal a = start(SubCategoriaListTechnal.class,
				new Intent().putExtra("family_id", "2").putExtra("referencia", "Gamme de produits"));
		a.onBackPressed();
		Intent i = next(a);
		assertEquals(MenuCategories.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("venimDePrimerCoverflow", false));
		// pos 1 is the index of Gamme de produits among the top families, so back returns to the
		// family the list came from.
		assertEquals(1, i.getIntExtra("pos", -1));
		assertEquals("Gamme de produits", gs.breadCrumbManager.getNivell1());
		assertTrue(a.isFinishing());
	}

	private static String crumbs(BreadCrumbManager m) {
		LinearLayout v = m.getViewBreadCrumb();
		StringBuilder s = new StringBuilder();
		// Each crumb view is a TextView; its text is joined with a trailing '/' after every entry.
		for (int n = 0; n < v.getChildCount(); n++) s.append(((TextView) v.getChildAt(n)).getText()).append('/');
		return s.toString();
	}

	@Test
	public void breadCrumbManagerKeepsOneCrumbPerLevelAndDropsDeeperOnes() {
		BreadCrumbManager m = new BreadCrumbManager(gs);
		m.addBreadCrumb(new BreadCrumb("Marque", "a", null), 0);
		m.addBreadCrumb(new BreadCrumb("Fenetres", "b", null), 1);
		m.addBreadCrumb(new BreadCrumb("Volets", "c", null), 2);
		// Crumb texts are shown in upper case.
		assertEquals("MARQUE/FENETRES/VOLETS/", crumbs(m));
		m.addBreadCrumb(new BreadCrumb("Portes", "b", null), 1);
		// Adding at level 1 replaces Fenetres and drops the deeper Volets crumb.
		assertEquals("MARQUE/PORTES/", crumbs(m));
		// a name already on the trail is not added again
		m.addBreadCrumb(new BreadCrumb("marque", "c", null), 2);
		// "marque" counts as already on the trail even though its case differs from "Marque".
		assertEquals("MARQUE/PORTES/", crumbs(m));
	}
}
