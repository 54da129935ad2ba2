/*
 * Shows one product named by the id_product extra, in one of two layouts chosen by build target.
 * On technal builds, each readable section file becomes a tab ordered by position, and
 * mostrarSeccio rebuilds the header, colours and modules whenever a tab is tapped or changeCMS is
 * called. mostrarSeccio resets the per-section state (skin, modulsSeccio, galeriaPrincipal,
 * mWebView), which the afegir builders then fill and which changeMainGallery and obrirCalculadora
 * read later. Other builds set up a seven-tab pager and a list of sibling products.
 */
package cat.jad.technal;

import Manager.ProductViewAnimationManager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.jad.technal.myclass.CalculadoraView;
import cat.jad.technal.myclass.MyPagerAdapter;
import cat.jad.technal.myclass.globalFunctions;
import cat.jad.technal.myclass.moreProductsAdapter;
import cat.jad.technal.myclass.myActivity;
import cat.jad.technal.myclass.myWebView;
import cat.jad.technal.myclass.objCategories;
import cat.jad.technal.myclass.objProduct;
import cat.jad.technal.parsersXML.DocumentPersonalitzat;
import cat.jad.technal.parsersXML.HiddenGallery;
import cat.jad.technal.parsersXML.ImatgeGaleria;
import cat.jad.technal.parsersXML.ParserModules;
import cat.jad.technal.parsersXML.ParserSections;
import cat.jad.technal.parsersXML.VCard;
import cat.jad.technal.parsersXML.VideoGaleria;
import cat.jad.technal.parsersXML.XMLModule;
import cat.jad.technal.parsersXML.XMLProductSkin;
import cat.jad.technal.parsersXML.XMLSection;
import cat.jad.technal.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Fitxa de producte. En les compilacions technal es construeix a partir dels XML sincronitzats del
 * producte, a <files>/catalogPlayer/<code>/xmls/<catalog>/<id_product>/: un fitxer per secció
 * (pestanya) i els seus mòduls a modules/ amb el mateix nom de fitxer. En les altres, les set
 * pàgines de MyPagerAdapter i els altres productes de la família.
 */
public class productView extends myActivity {

	private String id_product;
	private String code;
	/**
	 * Catalog plus product id, relative to the code's xmls folder; both the section and module
	 * parsers use it.
	 */
	private String pathProducte;
	private ArrayList<XMLSection> seccions = new ArrayList<XMLSection>();
	/**
	 * Maps a section id to its file name, so the modules file with the same name can be parsed
	 * later.
	 */
	private HashMap<Integer, String> fitxersSeccions = new HashMap<Integer, String>();
	/**
	 * Modules of the section on screen, read by integer keys 0 to size()-1; replaced each time a
	 * section is shown.
	 */
	private HashMap<Integer, XMLModule> modulsSeccio = new HashMap<Integer, XMLModule>();
	private XMLProductSkin skin;
	/**
	 * First gallery of the current section, or null when it has none; changeMainGallery refills
	 * it.
	 */
	private LinearLayout galeriaPrincipal;
	private ProductViewAnimationManager animationManager;
	/**
	 * WebView of the current section's last text module that has a url, or null; obrirCalculadora
	 * then uses the pager adapter's WebView.
	 */
	private WebView mWebView;
	private MyPagerAdapter adapter;
	private CalculadoraView calculadora;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		id_product = getIntent().getStringExtra("id_product");
		obj_func.setHashes("product_primary_id=" + id_product);

		// The layout is set before the loaders run because they look up views in it.
		if (globalFunctions.checkTargetCompilation(this).contains("technal")) {
			setContentView(R.layout.product_view_dynamic_technal);
			carregarSeccions();
		} else {
			setContentView(R.layout.product_view);
			carregarPagines();
			carregarMesProductes();
		}
	}

	public void goto_inferior(View v) {
		goto_menu_inferior(v);
	}

	/* Llegeix les seccions del producte i en crea les pestanyes */
	private void carregarSeccions() {
		// With nothing stored, the empty defaults give a path like .../catalogPlayer//xmls//42 for
		// product 42.
		SharedPreferences sessio = getSharedPreferences("sessio", MODE_PRIVATE);
		code = sessio.getString("code", "");
		pathProducte = sessio.getString("catalog", "") + "/" + id_product;
		animationManager = new ProductViewAnimationManager(this);

		// listFiles returns null when the folder is missing or unreadable, which leaves the
		// product with no tabs.
		File[] fitxers = new File(AppUtils.getFilesPath(this) + "/catalogPlayer/" + code + "/xmls/" + pathProducte).listFiles();
		if (fitxers != null) {
			for (File fitxer : fitxers) {
				// Only plain files are parsed; subfolders such as the modules folder are skipped.
				if (fitxer.isFile()) {
					XMLSection seccio = new ParserSections(this, fitxer.getName(), code, pathProducte).recuperarSectionParsejada();
					// Un fitxer que no es pot llegir deixa la secció sense nom: no fa pestanya
					if (seccio.getName() != null) {
						seccions.add(seccio);
						// If two files share a section id, the map keeps the one listed later.
						fitxersSeccions.put(seccio.getIdSection(), fitxer.getName());
					}
				}
			}
		}
		// Ascending by position: for positions 3 and 1, 3 - 1 = 2, so the section at 1 comes
		// first.
		Collections.sort(seccions, new Comparator<XMLSection>() {
			public int compare(XMLSection a, XMLSection b) {
				return a.getPosition() - b.getPosition();
			}
		});

		LinearLayout menu = (LinearLayout) findViewById(R.id.menu_container);
		for (final XMLSection seccio : seccions) {
			View pestanya = getLayoutInflater().inflate(R.layout.pestanya_per_inflar_technal, menu, false);
			((TextView) pestanya.findViewById(R.id.titlePestanya)).setText(seccio.getName());
			if (!seccio.getFilesPestanyes().isEmpty()) {
				((ImageView) pestanya.findViewById(R.id.iconPestanya)).setImageBitmap(obj_func.decodeFile(seccio.getFilesPestanyes().get(0).getSrc(), 100));
			}
			// mostrarSeccio compares this section id tag to mark the selected tab.
			pestanya.setTag(seccio.getIdSection());
			pestanya.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mostrarSeccio(seccio.getIdSection());
				}
			});
			menu.addView(pestanya);
		}

		// With no sections, only the empty menu is shown.
		if (!seccions.isEmpty()) {
			mostrarSeccio(seccions.get(0).getIdSection());
		}
	}

	/* Mostra la secció amb els seus mòduls, pintada amb el skin del seu tipus de producte */
	private void mostrarSeccio(int idSeccio) {
		// The loop has no break, so with duplicate ids the last match in sorted order wins; an
		// unknown id changes nothing.
		XMLSection seccio = null;
		for (XMLSection s : seccions) {
			if (s.getIdSection() == idSeccio) seccio = s;
		}
		if (seccio == null) return;

		// A product type with no skin gets an empty XMLProductSkin, so the colour calls below
		// still have an object.
		skin = estilParsejat.recuperarProductSkin(seccio.getProductType());
		if (skin == null) skin = new XMLProductSkin();
		// Modules are parsed again on every show, from the file that produced this section.
		modulsSeccio = new ParserModules(this, fitxersSeccions.get(idSeccio), code, true, pathProducte).recuperarModulesParsejats();
		// Cleared so the builders below set the main gallery and page WebView from this section
		// only.
		galeriaPrincipal = null;
		mWebView = null;

		LinearLayout menu = (LinearLayout) findViewById(R.id.menu_container);
		pintarRgba(menu, skin.getMenuTopBgColor());
		for (int i = 0; i < menu.getChildCount(); i++) {
			View pestanya = menu.getChildAt(i);
			// The tag is an Integer and idSeccio is boxed for equals, so id 7 matches a tag of 7.
			pestanya.setSelected(pestanya.getTag().equals(idSeccio));
			pintarRgba(pestanya, pestanya.isSelected() ? skin.getMenuItemsSelectedBgColor() : skin.getMenuItemsBgColor());
		}

		ImageView fons = (ImageView) findViewById(R.id.bgImageSliderContainer);
		// A section with no background files clears the image instead of keeping the previous
		// section's.
		fons.setImageBitmap(seccio.getBackgroundFiles().isEmpty() ? null : obj_func.decodeFile(seccio.getBackgroundFiles().get(0).getSrc(), 1024));
		pintarRgba(findViewById(R.id.scrollContent), skin.getDefaultBgColor());

		// La capçalera surt del primer mòdul, l'únic que en porta nom, referència i preu
		XMLModule primer = modulsSeccio.get(0);
		TextView titol = (TextView) findViewById(R.id.topTitle);
		TextView referencia = (TextView) findViewById(R.id.ref);
		TextView preu = (TextView) findViewById(R.id.price);
		titol.setText(primer != null ? primer.getName() : "");
		referencia.setText(primer != null ? primer.getReference() : "");
		preu.setText(primer != null ? primer.getPrice() : "");
		pintarRgbaText(titol, skin.getDefaultH1Color());
		pintarRgbaText(referencia, skin.getDefaultH2Color());
		pintarRgbaText(preu, skin.getDefaultH2Color());

		LinearLayout contingut = (LinearLayout) findViewById(R.id.variableContent);
		contingut.removeAllViews();
		// Keys are read in order from 0, so the order on screen follows the module keys.
		for (int i = 0; i < modulsSeccio.size(); i++) {
			XMLModule modul = modulsSeccio.get(i);
			if (modul.isHidden()) continue;
			// Types 1 to 4 map to text, gallery, documents and vcard; any other type adds nothing.
			if (modul.getType() == 1) afegirText(contingut, modul);
			else if (modul.getType() == 2) afegirGaleria(contingut, modul);
			else if (modul.getType() == 3) afegirDocuments(contingut, modul);
			else if (modul.getType() == 4) afegirVcard(contingut, modul);
		}
	}

	private void afegirText(LinearLayout contingut, XMLModule modul) {
		View vista = getLayoutInflater().inflate(R.layout.product_view_dynamic_technal_detail, contingut, false);
		TextView text = (TextView) vista.findViewById(R.id.text);
		text.setText(modul.getContent());
		pintarRgbaText(text, skin.getDefaultTextColor());
		contingut.addView(vista);

		// La pàgina del mòdul, si en té, es carrega amb el pont catalogPlayer
		if (modul.getUrl() != null && !modul.getUrl().isEmpty()) {
			// Each text module with a url gets its own WebView loading that url under the current
			// template folder; mWebView ends up holding the last one built.
			View pagina = getLayoutInflater().inflate(R.layout.product_view_detail, contingut, false);
			mWebView = new myWebView(this)._clientSettings((WebView) pagina.findViewById(R.id.detail), progressDialog);
			contingut.addView(pagina);
			mWebView.loadUrl("file:///android_asset/app/project/templates/android/" + getSharedPreferences("settings", MODE_PRIVATE).getString("template", "default") + "/" + modul.getUrl());
		}
	}

	/* La primera galeria de la secció és la principal */
	private void afegirGaleria(LinearLayout contingut, XMLModule modul) {
		View vista = getLayoutInflater().inflate(R.layout.product_view_dynamic_technal_pictures, contingut, false);
		LinearLayout galeria = (LinearLayout) vista.findViewById(R.id.miniatures);
		pintarRgba(vista, skin.getGalleryBgColor());
		// Copied into an Object list because omplirGaleria takes images and videos mixed together.
		ArrayList<Object> elements = new ArrayList<Object>();
		for (int i = 0; i < modul.getGalleryImages().size(); i++) {
			elements.add(modul.getGalleryImages().get(i));
		}
		omplirGaleria(galeria, elements);
		// Only the first gallery of the section is kept; later ones render but changeMainGallery
		// never changes them.
		if (galeriaPrincipal == null) galeriaPrincipal = galeria;
		contingut.addView(vista);
	}

	/* Una miniatura per imatge o vídeo: la imatge s'obre a PopupPhotoGallery, el vídeo segons on sigui */
	private void omplirGaleria(LinearLayout galeria, ArrayList<Object> elements) {
		galeria.removeAllViews();
		// Collected before any thumbnail is built so each image's click passes the full list;
		// videos are left out.
		final ArrayList<String> imatges = new ArrayList<String>();
		for (Object element : elements) {
			if (element instanceof ImatgeGaleria) imatges.add(((ImatgeGaleria) element).getSrc());
		}
		for (final Object element : elements) {
			ImageView miniatura = new ImageView(this);
			if (element instanceof VideoGaleria) {
				miniatura.setImageBitmap(obj_func.decodeFile(((VideoGaleria) element).getThumb(), 200));
				miniatura.setOnClickListener(new View.OnClickListener() {
					// Opening is left to the video, which receives this activity and the code's
					// catalogPlayer folder.
					public void onClick(View v) {
						((VideoGaleria) element).openCheckingAvailable(productView.this, "/catalogPlayer/" + code + "/");
					}
				});
			} else {
				// Anything that is not a VideoGaleria is cast to ImatgeGaleria, so elements must
				// be one of the two.
				final String src = ((ImatgeGaleria) element).getSrc();
				miniatura.setImageBitmap(obj_func.decodeFile(src, 200));
				miniatura.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(productView.this, PopupPhotoGallery.class);
						intent.putExtra("imatgeActual", src);
						// Example: with images a, b and c and b tapped, imatgeActual is b and
						// imatges is [a, b, c].
						intent.putExtra("imatges", imatges.toArray(new String[imatges.size()]));
						startActivity(intent);
					}
				});
			}
			galeria.addView(miniatura);
		}
	}

	/* Una línia per mòdul de documents; tocar-la n'obre o en tanca el detall */
	private void afegirDocuments(LinearLayout contingut, XMLModule modul) {
		View linia = getLayoutInflater().inflate(R.layout.technal_linia_doc_detall, contingut, false);
		pintarRgba(linia, skin.getDocBgColor());
		((TextView) linia.findViewById(R.id.detectaTouch)).setText(modul.getModuleName());
		LinearLayout detalls = (LinearLayout) linia.findViewById(R.id.contenidorDetallsDocs);
		for (int i = 0; i < modul.getDocuments().size(); i++) {
			DocumentPersonalitzat document = modul.getDocuments().get(i);
			View fila = getLayoutInflater().inflate(R.layout.technal_open_document_per_inflar, detalls, false);
			((TextView) fila.findViewById(R.id.text)).setText(document.getName());
			detalls.addView(fila);
		}

		final RelativeLayout inferior = (RelativeLayout) linia.findViewById(R.id.partInferiorDocs);
		final ImageView fletxeta = (ImageView) linia.findViewById(R.id.imageView5);
		final int numDocuments = modul.getDocuments().size();
		linia.findViewById(R.id.detectaTouch).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Open or closed is judged from the bottom part's current layout height, so each
				// tap toggles it.
				if (animationManager.isAnimationLayoutOpen(v, inferior.getLayoutParams().height)) {
					animationManager.startCloseAnimationLayout(inferior, fletxeta);
				} else {
					// The document count is passed before every open, because one manager serves
					// all documents modules.
					animationManager.setSizeLayout(numDocuments);
					animationManager.startOpenAnimationLayout(inferior, v, fletxeta, v.getLeft());
				}
			}
		});
		contingut.addView(linia);
	}

	private void afegirVcard(LinearLayout contingut, XMLModule modul) {
		View vista = getLayoutInflater().inflate(R.layout.vcard, contingut, false);
		// Only the logo, address, phone, fax and email are shown; the card's other fields are not
		// read here.
		VCard vcard = modul.getVcard();
		((ImageView) vista.findViewById(R.id.imatgevcard)).setImageBitmap(obj_func.decodeFile(vcard.getLogoSrc(), 200));
		((TextView) vista.findViewById(R.id.vcarddireccio)).setText(vcard.getAddr());
		((TextView) vista.findViewById(R.id.vcardtelf)).setText(vcard.getTel());
		((TextView) vista.findViewById(R.id.vcardfax)).setText(vcard.getFax());
		((TextView) vista.findViewById(R.id.vcardemail)).setText(vcard.getEmail());
		contingut.addView(vista);
	}

	/* Crida de la pàgina: mostra la secció (CMS) amb aquest id */
	public void changeCMS(final int idCms) {
		// Posted to the UI thread because mostrarSeccio changes views, which Android allows only
		// there.
		runOnUiThread(new Runnable() {
			public void run() {
				mostrarSeccio(idCms);
			}
		});
	}

	/* Crida de la pàgina: posa a la galeria principal la galeria oculta galleryId del mòdul modulId */
	public void changeMainGallery(int galleryId, int modulId) {
		// Only the module with modulId is searched, and nothing happens while the section has no
		// main gallery.
		for (XMLModule modul : modulsSeccio.values()) {
			if (modul.getIdModule() != modulId || galeriaPrincipal == null) continue;
			for (HiddenGallery galeria : modul.getHiddenGalleries().values()) {
				// Each hidden gallery with a matching id refills the main gallery with a copy of
				// its image list.
				if (galeria.getId() == galleryId) omplirGaleria(galeriaPrincipal, new ArrayList<Object>(galeria.getImages()));
			}
		}
	}

	/* Obre la calculadora indicada, com carrito; params és un JSON amb callback, type i actual */
	public void obrirCalculadora(final String tipus, final String pantalla, final String params) {
		runOnUiThread(new Runnable() {
			public void run() {
				RelativeLayout content = (RelativeLayout) findViewById(R.id.content);
				// The previous calculator is hidden and removed, so this method keeps just one in
				// content.
				if (calculadora != null) {
					calculadora.setVisibility(View.GONE);
					content.removeView(calculadora);
				}
				// Uses the section's page WebView on technal builds, otherwise the pager adapter's
				// WebView.
				calculadora = new CalculadoraView(productView.this, mWebView != null ? mWebView : adapter.getWebView());
				// callback and type are read only for "units"; other values skip
				// mostrarCalculadoraTipus.
				if (tipus.equals("units")) {
					calculadora.mostrarCalculadoraTipus(1);
					// Each key is parsed in its own try, so a missing or bad key skips only that
					// setting.
					try {
						calculadora.setCallback(new JSONObject(params).getString("callback"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (new JSONObject(params).getString("type").equals("sumadorVariable")) {
							calculadora.setSumadorVariable();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					// Example: {"actual":"2.5"} sets 2.5; a missing or non-numeric actual leaves
					// setActual uncalled.
					calculadora.setActual(Float.parseFloat(new JSONObject(params).getString("actual")));
				} catch (Exception e) {
					e.printStackTrace();
				}

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				calculadora.setLayoutParams(lp);
				content.addView(calculadora);
				calculadora.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
			}
		});
	}

	/* Les set pàgines del producte; tab0..tab6 trien la pàgina */
	private void carregarPagines() {
		final ViewPager pager = (ViewPager) findViewById(R.id.pager);
		adapter = new MyPagerAdapter(this);
		pager.setAdapter(adapter);
		// The index in this array is the pager page, so tab3 shows page 3.
		int[] tabs = {R.id.tab0, R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5, R.id.tab6};
		for (int i = 0; i < tabs.length; i++) {
			// Copied to a final local so each listener keeps its own index.
			final int pagina = i;
			findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pager.setCurrentItem(pagina);
				}
			});
		}
	}

	/* Els altres productes de la família, a LstMoreProducts; tocar-ne un l'obre */
	private void carregarMesProductes() {
		final String family_id = getIntent().getStringExtra("family_id");
		final ArrayList<objProduct> altres = new ArrayList<objProduct>();
		// gs.oCategories is searched for family_id; no match leaves the list empty.
		objProduct[] productes = buscarProductes(gs.oCategories, family_id);
		if (productes != null) {
			for (objProduct producte : productes) {
				// Ids are compared as strings, which drops the product already on screen.
				if (!producte.getId().toString().equals(id_product)) altres.add(producte);
			}
		}

		ListView llista = (ListView) findViewById(R.id.LstMoreProducts);
		llista.setAdapter(new moreProductsAdapter(this, altres.toArray(new objProduct[altres.size()])));
		llista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(productView.this, productView.class);
				intent.putExtra("id_product", altres.get(position).getId().toString());
				intent.putExtra("json_product", "[" + altres.get(position).getJson() + "]");
				intent.putExtra("family_id", family_id);
				startActivity(intent);
				// finish() replaces this screen, so moving between sibling products does not stack
				// activities.
				finish();
			}
		});
	}

	/**
	 * Depth-first: a family is checked before its subfamilies, and the first match at any depth
	 * returns its products; a null array or no match gives null.
	 */
	private objProduct[] buscarProductes(objCategories[] families, String family_id) {
		if (families == null) return null;
		for (objCategories familia : families) {
			if (familia.getFamily_id().toString().equals(family_id)) return familia.getProducts();
			objProduct[] productes = buscarProductes(familia.getSubfamilies(), family_id);
			if (productes != null) return productes;
		}
		return null;
	}
}
