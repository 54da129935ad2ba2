/*
 * Tests the product screen opened from a category tap. A session and XML files are written for
 * product 42 of catalogue 7: two sections, each with its own modules file, plus a skin giving the
 * text colour. The tests check the tabs and header, the text module, gallery and video taps, the
 * document row that animates open and closed, and the page bridge calls that switch section, swap
 * the gallery, open another product or show the calculator. One test uses the OtherBuild shadow to
 * check the seven-page pager and the list of the family's other products. Page calls are run off
 * the UI thread and then the main looper is idled, so UI updates have landed before the checks.
 */
package cat.jad.technal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.jad.technal.myclass.CalculadoraView;
import cat.jad.technal.myclass.JavaScriptComm;
import cat.jad.technal.myclass.globalFunctions;
import cat.jad.technal.myclass.globalState;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProductViewTest {

	/** A build other than technal. */
	@Implements(globalFunctions.class)
	public static class OtherBuild {
		@Implementation
		protected static String checkTargetCompilation(Context context) {
			return "default";
		}
	}

	/**
	 * The product JSON a category tap passes; its product_id matches the one the XML files use.
	 */
	private static final String PRODUCT = "[{\"product_id\":\"42\",\"family_id\":\"3\",\"name\":\"Porta\"}]";
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Writes under catalogPlayer/c1/xmls, where c1 is the "code" stored in the session by setUp.
	 */
	private void write(String path, String xml) throws Exception {
		File file = new File(app.getFilesDir(), "catalogPlayer/c1/xmls/" + path);
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write(xml);
		writer.close();
	}

	/**
	 * One section with fixed product and section types and no files. The position sets tab order
	 * and the name sets the tab title.
	 */
	private static String section(int id, int position, String name) {
		return "<sections><section id=\"" + id + "\"><product_type>2</product_type><section_type>1</section_type><name>" + name
				+ "</name><position>" + position + "</position><files/></section></sections>";
	}

	/**
	 * Wraps a module body with product 42's id and the given module type.
	 */
	private static String module(int id, int type, String body) {
		return "<module id=\"" + id + "\"><product_primary_id>42</product_primary_id><type>" + type + "</type>" + body + "</module>";
	}

	/** Product 42 of catalogue 7: section "Info" (b.xml) before "Docs" (a.xml) by position. */
	@Before
	public void files() throws Exception {
		// code c1 and catalog 7 fix the paths the files below are written to, 7/42/...
		app.getSharedPreferences("sessio", 0).edit().putString("code", "c1").putString("catalog", "7").commit();
		write("7/42/a.xml", section(2, 2, "Docs"));
		write("7/42/b.xml", section(1, 1, "Info"));
		// Modules for section file b.xml: a text module with header fields, a page URL and hidden
		// gallery 5, then a gallery of two images and an offline video.
		write("7/42/modules/b.xml", "<modules>"
				+ module(10, 1, "<name>Porta</name><reference>REF-1</reference><price>99</price><content>Text del producte</content>"
						+ "<url android=\"productview/info.html\"/><hidden-gallery><gallery id=\"5\"><img src=\"h1.jpg\"/><img src=\"h2.jpg\"/>"
						+ "</gallery></hidden-gallery>")
				+ module(11, 2, "<gallery><img id=\"1\" src=\"a.jpg\"/><img id=\"2\" src=\"b.jpg\"/>"
						+ "<video thumb=\"t.jpg\" base=\"media/videos/v.mp4\" position=\"1\" available=\"offline\"/></gallery>")
				+ "</modules>");
		// Modules for section file a.xml: a documents module with two docs and a vcard with a
		// phone number and an address.
		write("7/42/modules/a.xml", "<modules>"
				+ module(20, 3, "<name>Fitxes</name><reference>REF-2</reference><docs><doc name=\"Fitxa\" position=\"1\" id=\"1\"/>"
						+ "<doc name=\"Plànol\" position=\"2\" id=\"2\"/></docs>")
				+ module(21, 4, "<vcard><logo src=\"l.png\"/><location src=\"m.png\"/><tel>931112233</tel><addr>Carrer 1</addr></vcard>")
				+ "</modules>");
		// Skin for catalogue 7. Product type 2 matches the sections, and its default text colour
		// rgba(255,0,0,1) should come out as Color.RED.
		write("skins/catalog_7/catalog.xml", "<catalog><general/><list><searchbar/><content/></list>"
				+ "<productskin type=\"2\"><default><text color=\"rgba(255,0,0,1)\"/></default></productskin></catalog>");
	}

	/** The intent MenuCategories.clickCategoria fires for a family with one product. */
	private static Intent fromCategory() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), productView.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("id_product", "42");
		// A family with one product.
		intent.putExtra("more_products", 1);
		intent.putExtra("json_product", PRODUCT);
		return intent;
	}

	/**
	 * Builds the screen from the intent, then runs the UI work posted during creation.
	 */
	private static productView open(Intent intent) {
		productView screen = Robolectric.buildActivity(productView.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return screen;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * The object the screen registered under the name "catalogPlayer" on its detail WebView,
	 * called here as the page would.
	 */
	private static JavaScriptComm page(productView screen) {
		return (JavaScriptComm) shadowOf((WebView) screen.findViewById(R.id.detail)).getJavascriptInterface("catalogPlayer");
	}

	/** Runs a call of the page on another thread, as the page does, then the UI thread's work. */
	private static void fromPage(Runnable call) throws Exception {
		Thread thread = new Thread(call);
		thread.start();
		// Waits at most 5 s for the page call, then runs the UI-thread work it posted.
		thread.join(5000);
		ShadowLooper.idleMainLooper();
	}

	private static Intent tap(productView screen, View view) {
		// Returns the intent the click started, or null if it started none.
		view.performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Runs the view's animation to its end, as the frames would. */
	private static void animate(View view) {
		Animation animation = view.getAnimation();
		// The first call fixes the start time at 1000; the second, at start plus duration, ends
		// the animation and applies its final state.
		animation.getTransformation(1000, new Transformation());
		animation.getTransformation(1000 + animation.getDuration(), new Transformation());
	}

	@Test
	public void opensFromACategoryWithHeaderSectionsAndText() {
		productView screen = open(fromCategory());

		// Opening the product stores its id in the hashes preferences.
		assertEquals("product_primary_id=42", app.getSharedPreferences("hashes", 0).getString("hash", ""));
		ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.menu_container);
		// Info comes first because of its position 1, even though its file b.xml sorts after
		// a.xml.
		assertEquals(2, tabs.getChildCount());
		assertEquals("Info", text(tabs.getChildAt(0), R.id.titlePestanya));
		assertEquals("Docs", text(tabs.getChildAt(1), R.id.titlePestanya));
		assertEquals("Porta", text(screen.getWindow().getDecorView(), R.id.topTitle));
		assertEquals("REF-1", text(screen.getWindow().getDecorView(), R.id.ref));
		assertEquals("99", text(screen.getWindow().getDecorView(), R.id.price));
		TextView textModule = (TextView) screen.findViewById(R.id.variableContent).findViewById(R.id.text);
		assertEquals("Text del producte", textModule.getText().toString());
		assertEquals(Color.RED, textModule.getCurrentTextColor());
		// The module's android URL is resolved under the default template folder of the bundled
		// assets.
		assertEquals("file:///android_asset/app/project/templates/android/default/productview/info.html",
				shadowOf((WebView) screen.findViewById(R.id.detail)).getLastLoadedUrl());
	}

	@Test
	public void aSectionFileThatCantBeReadAddsNoTab() throws Exception {
		// Cut-off XML fails to parse, so that section adds no tab while the other still loads.
		write("7/42/a.xml", "<sections><section id=\"2\"><name>Docs");
		productView screen = open(fromCategory());
		ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.menu_container);
		assertEquals(1, tabs.getChildCount());
		assertEquals("Info", text(tabs.getChildAt(0), R.id.titlePestanya));
		assertEquals("Text del producte", text(screen.findViewById(R.id.variableContent), R.id.text));
	}

	@Test
	public void galleryImageTapOpensPopupPhotoGallery() {
		productView screen = open(fromCategory());

		// Child 1 is the second image. The popup gets it as the current picture, together with the
		// gallery's full list.
		Intent popup = tap(screen, ((ViewGroup) screen.findViewById(R.id.miniatures)).getChildAt(1));

		assertEquals(PopupPhotoGallery.class.getName(), popup.getComponent().getClassName());
		assertEquals("b.jpg", popup.getStringExtra("imatgeActual"));
		assertArrayEquals(new String[] {"a.jpg", "b.jpg"}, popup.getStringArrayExtra("imatges"));
	}

	@Test
	public void videoTapStartsVideoView() {
		productView screen = open(fromCategory());

		// Child 2 is the video. Its path is the files folder plus catalogPlayer/c1/ plus the
		// video's base.
		Intent video = tap(screen, ((ViewGroup) screen.findViewById(R.id.miniatures)).getChildAt(2));

		assertEquals(videoView.class.getName(), video.getComponent().getClassName());
		assertEquals(app.getFilesDir().getPath() + "/catalogPlayer/c1/media/videos/v.mp4", video.getStringExtra("video_file"));
	}

	@Test
	public void documentRowOpensAndClosesItsDetail() {
		productView screen = open(fromCategory());
		((ViewGroup) screen.findViewById(R.id.menu_container)).getChildAt(1).performClick();
		View row = screen.findViewById(R.id.detectaTouch);
		RelativeLayout detail = (RelativeLayout) screen.findViewById(R.id.partInferiorDocs);
		assertEquals("Fitxes", ((TextView) row).getText().toString());
		assertEquals(2, ((ViewGroup) screen.findViewById(R.id.contenidorDetallsDocs)).getChildCount());

		row.performClick();
		animate(detail);
		// Expected open height for two documents: two row heights plus one row padding.
		int rows = app.getResources().getDimensionPixelSize(R.dimen.animation_layout_row_height) * 2
				+ app.getResources().getDimensionPixelSize(R.dimen.animation_layout_row_padding);
		assertEquals(View.VISIBLE, detail.getVisibility());
		assertEquals(rows, detail.getLayoutParams().height);

		row.performClick();
		animate(detail);
		// A second click animates the detail closed, down to 0 height.
		assertEquals(0, detail.getLayoutParams().height);
	}

	@Test
	public void changeCmsFromThePageShowsTheOtherSection() throws Exception {
		productView screen = open(fromCategory());
		final JavaScriptComm page = page(screen);

		fromPage(new Runnable() {
			public void run() {
				// Section id 2 is Docs. The header now comes from module 20, the vcard fills its
				// fields, there is no gallery, and the second tab is selected.
				page.changeCMS(2);
			}
		});

		assertEquals("Fitxes", text(screen.getWindow().getDecorView(), R.id.topTitle));
		assertEquals("REF-2", text(screen.getWindow().getDecorView(), R.id.ref));
		assertEquals("931112233", text(screen.getWindow().getDecorView(), R.id.vcardtelf));
		assertEquals("Carrer 1", text(screen.getWindow().getDecorView(), R.id.vcarddireccio));
		assertEquals(null, screen.findViewById(R.id.miniatures));
		assertTrue(((ViewGroup) screen.findViewById(R.id.menu_container)).getChildAt(1).isSelected());
	}

	@Test
	public void changeMainGallerySwapsTheGallerysImages() {
		productView screen = open(fromCategory());

		// Gallery id 5 of module 10 is the hidden one, and its two images replace those shown.
		page(screen).changeMainGallery(5, 10);

		ViewGroup gallery = (ViewGroup) screen.findViewById(R.id.miniatures);
		assertEquals(2, gallery.getChildCount());
		Intent popup = tap(screen, gallery.getChildAt(0));
		assertEquals("h1.jpg", popup.getStringExtra("imatgeActual"));
		assertArrayEquals(new String[] {"h1.jpg", "h2.jpg"}, popup.getStringArrayExtra("imatges"));
	}

	@Test
	public void changeActivityFromThePageOpensAnotherProduct() {
		productView screen = open(fromCategory());

		// Finishes this screen and opens the product named by the first JSON. The third argument
		// is passed on as json_product_related.
		page(screen).changeActivity("productView", "[{\"product_id\":\"43\",\"family_id\":\"3\"}]", "[{\"product_id\":\"44\"}]");

		assertTrue(screen.isFinishing());
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(productView.class.getName(), next.getComponent().getClassName());
		assertEquals("43", next.getStringExtra("id_product"));
		assertEquals("[{\"product_id\":\"44\"}]", next.getStringExtra("json_product_related"));
		// Opening the new screen overwrites the stored hash with product 43.
		open(next);
		assertEquals("product_primary_id=43", app.getSharedPreferences("hashes", 0).getString("hash", ""));
	}

	@Test
	public void obrirCalculadoraOpensAndClosesTheCalculator() throws Exception {
		final productView screen = open(fromCategory());
		final JavaScriptComm page = page(screen);
		Runnable units = new Runnable() {
			public void run() {
				page.calculadora("units", "add", "{\"callback\":\"catalog.setUnits\"}");
			}
		};

		fromPage(units);
		// A second identical call must not add another calculator: exactly one is found below.
		fromPage(units);

		ViewGroup content = (ViewGroup) screen.findViewById(R.id.content);
		CalculadoraView calculator = null;
		int calculators = 0;
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof CalculadoraView) {
				calculator = (CalculadoraView) content.getChildAt(i);
				calculators++;
			}
		}
		assertEquals(1, calculators);
		assertEquals(View.VISIBLE, calculator.getVisibility());
		press(calculator, "5");
		// OK hides the calculator and calls the callback from the options with the entered value,
		// as a javascript: URL.
		press(calculator, "OK");
		assertEquals(View.GONE, calculator.getVisibility());
		assertEquals("javascript:catalog.setUnits('5')", shadowOf((WebView) screen.findViewById(R.id.detail)).getLastLoadedUrl());
	}

	/**
	 * Depth-first search for a clickable TextView whose text equals the label, clicking the first
	 * match; returns whether one was clicked. EditText is excluded so the value field can't match.
	 */
	private static boolean press(View view, String label) {
		if (view instanceof TextView && !(view instanceof android.widget.EditText) && label.equals(((TextView) view).getText().toString())
				&& view.hasOnClickListeners()) {
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (press(((ViewGroup) view).getChildAt(i), label)) return true;
			}
		}
		return false;
	}

	@Test
	@Config(shadows = OtherBuild.class, instrumentedPackages = "cat.jad.technal.myclass")
	public void otherBuildsShowTheSevenPagesAndTheFamilysOtherProducts() {
		((globalState) app).loadArbre("[{\"family_id\":3,\"token\":\"t\",\"name\":\"Portes\",\"file_id\":\"1\",\"parent_id\":\"0\","
				+ "\"position\":\"1\",\"nb_families\":0,\"nb_products\":2,\"depth\":1,\"id\":\"3\",\"file\":\"f.jpg\",\"filebg\":\"\","
				+ "\"products\":[{\"product_id\":42,\"name\":\"Porta\",\"file\":\"p.jpg\"},{\"product_id\":43,\"name\":\"Finestra\",\"file\":\"w.jpg\"}]}]");
		Intent intent = fromCategory();
		intent.putExtra("family_id", "3");
		productView screen = open(intent);

		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		// This build shows a seven-page pager, and tab3 selects index 3.
		assertEquals(7, pager.getAdapter().getCount());
		screen.findViewById(R.id.tab3).performClick();
		assertEquals(3, pager.getCurrentItem());

		ListView more = (ListView) screen.findViewById(R.id.LstMoreProducts);
		// Only product 43 is listed: the product on screen is left out.
		assertEquals(1, more.getAdapter().getCount());
		View row = more.getAdapter().getView(0, null, more);
		assertEquals("Finestra", text(row, R.id.nom_product));
		more.performItemClick(row, 0, 0);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(productView.class.getName(), next.getComponent().getClassName());
		assertEquals("43", next.getStringExtra("id_product"));
		// The family id is passed on to the next product screen.
		assertEquals("3", next.getStringExtra("family_id"));
	}
}
