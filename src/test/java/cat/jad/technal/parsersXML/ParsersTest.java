package cat.jad.technal.parsersXML;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import cat.jad.technal.R;
import cat.jad.technal.settings;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric supplies a real application context, so getFilesDir points to a writable temporary
 * folder for each run.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/** Writes <filesDir>/catalogPlayer/c1/xmls/<path>. */
	private void write(String path, String xml) throws Exception {
		File file = new File(ctx.getFilesDir(), "catalogPlayer/c1/xmls/" + path);
		// Creates the nested folders such as 7/42/modules; without them the FileWriter below would
		// fail.
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write(xml);
		writer.close();
	}

	@Test
	public void sectionWithFiles() throws Exception {
		// Holds one file of each kind: background, img with type tab and ico; the asserts below
		// expect them in three separate lists.
		write("7/42/s1.xml", "<sections><section id=\"3\"><product_type>2</product_type><section_type>1</section_type>"
				+ "<name>Info</name><position>1</position><align>left</align>"
				+ "<files><background id=\"1\" type=\"img\" src=\"bg.jpg\"/><img id=\"2\" type=\"tab\" src=\"tab.png\"/>"
				+ "<ico id=\"3\" type=\"menu\" src=\"ico.png\"/></files></section></sections>");

		XMLSection section = new ParserSections(ctx, "s1.xml", "c1", "7/42").recuperarSectionParsejada();

		assertEquals(3, section.getIdSection());
		assertEquals(2, section.getProductType());
		assertEquals("Info", section.getName());
		// The XML has no description element, and the test expects the description to equal the
		// name.
		assertEquals("Info", section.getDescription());
		assertEquals("bg.jpg", section.getBackgroundFiles().get(0).getSrc());
		assertEquals("tab.png", section.getFilesPestanyes().get(0).getSrc());
		assertEquals(1, section.getFilesIcoEntradaMenu().size());
	}

	@Test
	public void sectionWithoutPositionStillReadsItsIdAndFiles() throws Exception {
		// Leaves out position and align to show that the id and the files are still read without
		// them.
		write("7/42/s2.xml", "<sections><section id=\"4\"><product_type>2</product_type><section_type>1</section_type>"
				+ "<name>Docs</name><files><img id=\"2\" type=\"tab\" src=\"tab.png\"/></files></section></sections>");

		XMLSection section = new ParserSections(ctx, "s2.xml", "c1", "7/42").recuperarSectionParsejada();

		assertEquals(4, section.getIdSection());
		assertEquals("tab.png", section.getFilesPestanyes().get(0).getSrc());
	}

	@Test
	public void modulesOfEachTypeAndTheFirstModulesHiddenGallery() throws Exception {
		// Written under modules/ although the parser is only given "s1.xml" and "7/42"; the parser
		// adds that subfolder itself.
		write("7/42/modules/s1.xml", "<modules>"
				+ "<module id=\"10\" name=\"text\"><product_primary_id>42</product_primary_id><type>1</type><name>Porta</name>"
				+ "<reference>R-1</reference><price>99</price><content>Un <b>text</b></content><url android=\"p.html\"/>"
				+ "<hidden-gallery><gallery id=\"5\"><img src=\"h1.jpg\"/><img src=\"h2.jpg\"/></gallery></hidden-gallery></module>"
				+ "<module id=\"11\"><product_primary_id>42</product_primary_id><type>2</type><reference>R-2</reference>"
				+ "<gallery><img id=\"1\" src=\"a.jpg\"/><video thumb=\"t.jpg\" base=\"v.mp4\" position=\"1\" available=\"offline\"/></gallery></module>"
				+ "<module id=\"12\"><product_primary_id>42</product_primary_id><type>3</type><hidden>1</hidden><name type=\"pdf\">Fitxes</name>"
				+ "<docs><doc name=\"Fitxa\" position=\"1\" id=\"4\" src=\"f.pdf\"/></docs></module>"
				+ "<module id=\"13\"><product_primary_id>42</product_primary_id><type>4</type><vcard><logo src=\"l.png\"/>"
				+ "<location src=\"m.png\" geo=\"1,2\"/><tel>93</tel><email>a@b.c</email></vcard></module>"
				+ "</modules>");

		// The map is keyed by document order from 0, so modules 10 to 13 are found at keys 0 to 3.
		HashMap<Integer, XMLModule> modules = new ParserModules(ctx, "s1.xml", "c1", true, "7/42").recuperarModulesParsejats();

		assertEquals(4, modules.size());
		XMLModule text = modules.get(0);
		assertEquals("Porta", text.getName());
		assertEquals("R-1", text.getReference());
		assertEquals("99", text.getPrice());
		// The inline b tag inside content is dropped, so "Un <b>text</b>" comes back as "Un text".
		assertEquals("Un text", text.getContent());
		assertEquals("p.html", text.getUrl());
		HiddenGallery hidden = text.getHiddenGalleries().get(0);
		assertEquals(5, hidden.getId());
		assertEquals("h2.jpg", hidden.getImages().get(1).getSrc());
		// only the first module carries the header
		assertNull(modules.get(1).getReference());
		// The gallery list mixes images and videos in document order, so each entry is cast to its
		// own type.
		assertEquals("a.jpg", ((ImatgeGaleria) modules.get(1).getGalleryImages().get(0)).getSrc());
		assertEquals("t.jpg", ((VideoGaleria) modules.get(1).getGalleryImages().get(1)).getThumb());
		assertTrue(modules.get(2).isHidden());
		assertEquals("Fitxa", modules.get(2).getDocuments().get(0).getName());
		assertEquals("pdf", modules.get(2).getNameType());
		assertEquals("93", modules.get(3).getVcard().getTel());
		// The vcard has no fax element, so the getter returns null rather than an empty string.
		assertNull(modules.get(3).getVcard().getFax());
	}

	@Test
	public void listKeepsItsOwnNameWithFilterAndItems() throws Exception {
		write("7/master/l.xml", "<root><name>Colors</name><type>2</type><list show=\"grid\">"
				+ "<filter><option id=\"1\">Blanc</option><option id=\"2\">Negre</option></filter>"
				+ "<item id=\"8\" detail=\"true\"><logo src=\"b.png\" alt=\"b\"/><name>Blanc 9010</name><description>d</description>"
				+ "<filter><value id=\"1\"/></filter></item>"
				+ "<item id=\"9\"><logo src=\"n.png\"/><name>Negre 9005</name><description>d</description></item>"
				+ "</list></root>");

		// Given folder "7", the parser reads 7/master/l.xml.
		XMLList list = new ParserList(ctx, "l.xml", "c1", "7").recuperarListParsejat();

		// The root name "Colors" must survive the item names "Blanc 9010" and "Negre 9005" read
		// later.
		assertEquals("Colors", list.getName());
		assertEquals(2, list.getType());
		assertEquals("grid", list.getShow());
		assertFalse(list.isListEmpty());
		assertEquals(2, list.getFilters().size());
		assertEquals(2, list.getItems().size());
	}

	@Test
	public void listWithOneItemAndNoWhitespace() throws Exception {
		// A single item with no whitespace between tags, so the parser cannot rely on text nodes
		// between elements.
		write("7/master/one.xml", "<root><name>Colors</name><type>2</type><list show=\"grid\">"
				+ "<item id=\"8\"><logo src=\"b.png\"/><name>Blanc</name><description>d</description></item></list></root>");

		XMLList list = new ParserList(ctx, "one.xml", "c1", "7").recuperarListParsejat();

		assertFalse(list.isListEmpty());
		assertEquals(1, list.getItems().size());
	}

	@Test
	public void anExternalVideoNoAppCanViewShowsTheVideoError() throws Exception {
		write("7/42/modules/v.xml", "<modules><module id=\"11\"><product_primary_id>42</product_primary_id><type>2</type>"
				+ "<gallery><video thumb=\"t.jpg\" base=\"http://127.0.0.1:9/v.mp4\" position=\"1\" available=\"external\"/></gallery></module></modules>");
		VideoGaleria video = (VideoGaleria) new ParserModules(ctx, "v.xml", "c1", true, "7/42").recuperarModulesParsejats().get(0).getGalleryImages().get(0);
		// With checkActivities on, starting an activity that nothing resolves throws instead of
		// passing silently, so opening the external URL fails.
		shadowOf((Application) ctx).checkActivities(true);

		// The open call is expected to return false and to show the videocrash toast.
		assertFalse(video.openCheckingAvailable(Robolectric.buildActivity(settings.class).setup().get(), "/catalogPlayer/c1/"));
		assertEquals(ctx.getString(R.string.videocrash), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void skinWithAProductSkin() throws Exception {
		// Skins live under skins/catalog_7, not under the "c1" folder path used by the other
		// parsers.
		write("skins/catalog_7/catalog.xml", "<catalog><general><default><font color=\"#111111\"/></default></general>"
				+ "<list><searchbar><bgcolor>#222222</bgcolor></searchbar><content><bgcolor>#333333</bgcolor></content></list>"
				+ "<productskin type=\"2\"><default><text color=\"rgba(255,0,0,1)\"/><h1 color=\"#0000ff\"/></default>"
				+ "<doc bgcolor=\"#eeeeee\"/></productskin></catalog>");

		XMLStyle style = new ParserStyles(ctx, "c1", "7").recuperarStyle();

		assertEquals("#111111", style.getDefaultTextColor());
		assertEquals("#333333", style.getContentBgColor());
		// Product skins are looked up by their type attribute; type 1 has no block and gives null.
		XMLProductSkin skin = style.recuperarProductSkin(2);
		// Colour strings are kept verbatim, including the rgba form.
		assertEquals("rgba(255,0,0,1)", skin.getDefaultTextColor());
		assertEquals("#0000ff", skin.getDefaultH1Color());
		assertEquals("#eeeeee", skin.getDocBgColor());
		assertNull(style.recuperarProductSkin(1));
	}

	@Test
	public void missingOrBrokenFiles() throws Exception {
		// Both files are cut off mid-document, so parsing fails partway through.
		write("7/42/modules/broken.xml", "<modules><module id=\"1\"><product_primary_id>42");
		write("7/master/broken.xml", "<root><name>x</name>");

		// A missing section file still yields an object, with its id left at 0.
		assertEquals(0, new ParserSections(ctx, "missing.xml", "c1", "7/42").recuperarSectionParsejada().getIdSection());
		assertTrue(new ParserModules(ctx, "broken.xml", "c1", true, "7/42").recuperarModulesParsejats().isEmpty());
		assertTrue(new ParserList(ctx, "broken.xml", "c1", "7").recuperarListParsejat().getItems().isEmpty());
		// Catalog "missing" points to a skin file that does not exist, and the style is expected
		// to be null.
		assertNull(new ParserStyles(ctx, "c1", "missing").recuperarStyle());
	}
}
