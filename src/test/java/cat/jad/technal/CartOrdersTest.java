/*
 * Robolectric tests of the cart (carrito) and orders screens. The PageCalls shadow records every
 * URL their WebViews load, so page loads and javascript: calls can be checked in order. Before
 * each test the record is cleared and session code t is set. A test then builds a screen, idles
 * the main looper so posted work runs, and clicks views or calls the screen's JavaScriptComm
 * bridge. The checks follow the cart from list to send to submit, the price, unit and increment
 * calculators with the overlay they raise, the comments box, and the orders screen's send-interest
 * popup.
 */
package cat.jad.technal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cat.jad.technal.myclass.CalculadoraView;
import cat.jad.technal.myclass.JavaScriptComm;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Registering PageCalls as the WebView shadow for this class is what fills PageCalls.urls during
 * every test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CartOrdersTest.PageCalls.class)
public class CartOrdersTest {

	/**
	 * Keeps every URL the WebViews load. The hidden core.html of globalFunctions.callJSFunction
	 * finishes loading as soon as its client is set, so the call it carries is loaded too.
	 */
	@Implements(WebView.class)
	public static class PageCalls extends ShadowWebView {
		/**
		 * The list is static, so it gathers URLs across all WebViews; session() clears it before
		 * each test.
		 */
		static final List<String> urls = new ArrayList<String>();
		/**
		 * The WebView this shadow belongs to, handed to onPageFinished.
		 */
		@RealObject
		WebView real;

		@Implementation
		protected void loadUrl(String url) {
			// Recording happens before delegating, so this list and the shadow's last loaded URL
			// stay in step.
			urls.add(url);
			super.loadUrl(url);
		}

		@Implementation
		protected void setWebViewClient(WebViewClient client) {
			// The client is stored first so it is in place when onPageFinished runs; pages other
			// than core.html are not finished here.
			super.setWebViewClient(client);
			if (getLastLoadedUrl() != null && getLastLoadedUrl().endsWith("/default/core.html")) {
				client.onPageFinished(real, getLastLoadedUrl());
			}
		}
	}

	static void session() {
		PageCalls.urls.clear();
		// Code t goes into sessio before any screen is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("sessio", 0).edit().putString("code", "t").commit();
	}

	static String url(Activity a, int webView) {
		return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
	}

	static JavaScriptComm page(Activity a, int webView) {
		// The bridge is the JavaScript interface registered on the WebView under the name
		// catalogPlayer.
		return (JavaScriptComm) shadowOf((WebView) a.findViewById(webView)).getJavascriptInterface("catalogPlayer");
	}

	static String hashes() {
		// The hash string a screen stored in the hashes preferences, or null when none is stored.
		return RuntimeEnvironment.getApplication().getSharedPreferences("hashes", 0).getString("hash", null);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The calculator last added to the screen. */
	static CalculadoraView calc(Activity a, int host) {
		ViewGroup content = (ViewGroup) a.findViewById(host);
		// The lookup relies on each new calculator being appended as the host's last child.
		return (CalculadoraView) content.getChildAt(content.getChildCount() - 1);
	}

	/** Presses the calculator keys with these labels. */
	static void keys(CalculadoraView calc, String... labels) {
		// Each label is searched for in all four keypad rows, and every button with exactly that
		// text is clicked, so a label found twice is pressed twice.
		int[] rows = {R.id.primeraFila, R.id.segonaFila, R.id.terceraFila, R.id.quartaFila};
		for (String label : labels) {
			for (int row : rows) {
				LinearLayout l = (LinearLayout) calc.findViewById(row);
				for (int i = 0; i < l.getChildCount(); i++) {
					if (((Button) l.getChildAt(i)).getText().toString().equals(label)) {
						l.getChildAt(i).performClick();
					}
				}
			}
		}
	}

	private carrito cart(Intent intent) {
		carrito c = Robolectric.buildActivity(carrito.class, intent).setup().get();
		// Idling the main looper lets the screen's posted page load run before any assertion.
		ShadowLooper.idleMainLooper();
		return c;
	}

	private carrito cart() {
		return cart(new Intent(RuntimeEnvironment.getApplication(), carrito.class));
	}

	@Before
	public void setUp() {
		session();
	}

	@Test
	public void cartOpensOnTheListAndGoToAddCarritoOpensAddWithTheProduct() {
		carrito c = cart();
		// A plain intent opens the list page view.html.
		assertTrue(url(c, R.id.detail).endsWith("/default/ordercart/view.html"));

		// goToAddCarrito finishes the list screen and starts another cart screen. Built from that
		// intent, the new screen opens add.html, stores the hash product_primary_id=42 and hides
		// the button layer.
		page(c, R.id.detail).goToAddCarrito("42");
		assertTrue(c.isFinishing());
		carrito add = cart(shadowOf(c).getNextStartedActivity());
		assertTrue(url(add, R.id.detail).endsWith("/default/ordercart/add.html"));
		assertEquals("product_primary_id=42", hashes());
		assertEquals(View.GONE, add.findViewById(R.id.layer_buttons).getVisibility());
	}

	@Test
	public void setOrderLinesAndSetOrderTotalFillTheBottomLines() {
		carrito c = cart();
		page(c, R.id.detail).setOrderLines("3");
		page(c, R.id.detail).setOrderTotal("12.50", "EUR");
		ShadowLooper.idleMainLooper();
		assertEquals("Lines: 3", text(c, R.id.textView2));
		assertEquals("Tax base: 12.50 EUR", text(c, R.id.textView3));
	}

	@Test
	public void confirmLoadsSendAfterTheConfirmCallAndTheSecondTapSubmits() {
		carrito c = cart();
		// No line count yet: the cart stays on its list.
		c.findViewById(R.id.textView4).performClick();
		assertTrue(url(c, R.id.detail).endsWith("/ordercart/view.html"));

		page(c, R.id.detail).setOrderLines("2");
		ShadowLooper.idleMainLooper();
		c.findViewById(R.id.textView4).performClick();
		// The confirm script call has to come right before the send.html load, so its index is
		// found and the next recorded URL is checked.
		int confirm = PageCalls.urls.indexOf("javascript:OrderCartModule.clicks.view.confirmar();");
		assertTrue(confirm >= 0 && PageCalls.urls.get(confirm + 1).endsWith("/default/ordercart/send.html"));
		assertEquals("Send order", text(c, R.id.textView4));

		// On the send step the same button submits instead of moving on.
		c.findViewById(R.id.textView4).performClick();
		assertEquals("javascript:OrderCartModule.clicks.send.submit();", url(c, R.id.detail));

		// Back to the basket from the send step.
		c.findViewById(R.id.textView2).performClick();
		assertTrue(url(c, R.id.detail).endsWith("/ordercart/view.html"));
		assertEquals(View.VISIBLE, c.findViewById(R.id.textView3).getVisibility());
	}

	@Test
	public void withTheCartFlagTheRightButtonConfirmsSubmitsAndTheLeftCancels() {
		// With carrito set, the right button goes straight to send.html with no line count. The
		// left button returns to view.html and relabels the right one Confirm.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("carrito", true).commit();
		carrito c = cart();
		c.findViewById(R.id.but_rgt).performClick();
		assertTrue(url(c, R.id.detail).endsWith("/ordercart/send.html"));
		assertEquals("Send", text(c, R.id.txt_but_rgt));
		c.findViewById(R.id.but_rgt).performClick();
		assertEquals("javascript:OrderCartModule.clicks.send.submit();", url(c, R.id.detail));

		c.findViewById(R.id.but_lft).performClick();
		assertTrue(url(c, R.id.detail).endsWith("/ordercart/view.html"));
		assertEquals("Confirm", text(c, R.id.txt_but_rgt));
	}

	@Test
	public void priceUnitAndVariadorCalculatorsOpenAndCloseWithTheOverlay() {
		carrito c = cart();
		// Each obrir method toggles, so a second call hides the calculator and its cobridor
		// overlay. The price calculator shows the action row and the unit one hides it.
		c.obrirCalculadoraPreus(null);
		CalculadoraView prices = calc(c, R.id.content);
		assertEquals(View.VISIBLE, prices.getVisibility());
		assertEquals(View.VISIBLE, prices.findViewById(R.id.action).getVisibility());
		assertEquals(View.VISIBLE, c.findViewById(R.id.cobridor).getVisibility());
		c.obrirCalculadoraPreus(null);
		assertEquals(View.GONE, prices.getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.cobridor).getVisibility());

		c.obrirCalculadoraUnitats(null);
		CalculadoraView units = calc(c, R.id.content);
		assertEquals(View.VISIBLE, units.getVisibility());
		assertEquals(View.GONE, units.findViewById(R.id.action).getVisibility());
		c.obrirCalculadoraUnitats(null);
		assertEquals(View.GONE, units.getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.cobridor).getVisibility());
		// Tapping the increment text view raises and lowers the overlay the same way.
		c.findViewById(R.id.textView1).performClick();
		assertEquals(View.VISIBLE, c.findViewById(R.id.cobridor).getVisibility());
		c.findViewById(R.id.textView1).performClick();
		assertEquals(View.GONE, c.findViewById(R.id.cobridor).getVisibility());

		// The page opens one with the value the line has.
		page(c, R.id.detail).calculadora("units", "carrito", "{\"callback\":\"cb\",\"actual\":\"2.5\"}");
		ShadowLooper.idleMainLooper();
		assertEquals("2.5", ((TextView) calc(c, R.id.content).findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void aCommentEnteredReachesThePage() {
		carrito c = cart();
		// comments opens a box filled with the current comment and raises the overlay.
		page(c, R.id.detail).comments("old");
		ShadowLooper.idleMainLooper();
		ViewGroup box = (ViewGroup) box(c);
		EditText field = (EditText) box.findViewById(R.id.editText1);
		assertEquals("old", field.getText().toString());
		assertEquals(View.VISIBLE, c.findViewById(R.id.cobridor).getVisibility());

		// OK escapes the quote and newline inside the single-quoted argument, so it's plus a
		// newline plus new arrives as it\'s\nnew; the box and overlay then hide.
		field.setText("it's\nnew");
		((ViewGroup) box.getChildAt(1)).getChildAt(1).performClick();
		assertEquals("javascript:OrderCartModule.clicks.bar.setAllComments('it\\'s\\nnew');", url(c, R.id.detail));
		assertEquals(View.GONE, box.getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.cobridor).getVisibility());
	}

	private static View box(Activity a) {
		// The same last-child lookup as calc, here for the comments box.
		ViewGroup content = (ViewGroup) a.findViewById(R.id.content);
		return content.getChildAt(content.getChildCount() - 1);
	}

	@Test
	public void onVariadorChangedShowsTheIncrementAndTheVariadorModeSetsItInThePage() {
		carrito c = cart();
		c.findViewById(R.id.textView1).performClick();
		CalculadoraView calc = calc(c, R.id.content);
		// Keys 1, 2 and OK send inc_units 12 to the page; the increment label reads +12 and the
		// calculator hides.
		keys(calc, "1", "2", "OK");
		assertEquals("javascript:catalog.selecteds.set('inc_units', '12' );", url(c, R.id.detail));
		assertEquals("+12", text(c, R.id.textView1));
		assertEquals(View.GONE, calc.getVisibility());

		// The page's own increments: zero keeps no sign, anything not a number shows +1.
		page(c, R.id.detail).setUnitsIncremental("0");
		ShadowLooper.idleMainLooper();
		assertEquals("0", text(c, R.id.textView1));
		page(c, R.id.detail).setUnitsIncremental("x");
		ShadowLooper.idleMainLooper();
		assertEquals("+1", text(c, R.id.textView1));
	}

	@Test
	public void calculatorKeysAndOkLoadThePageCallForTheChosenAction() {
		carrito c = cart();
		c.obrirCalculadoraPreus(null);
		CalculadoraView calc = calc(c, R.id.content);
		// Discount in percent, capped at 100.
		keys(calc, "1", "5", "0", "OK");
		// 150 is clamped to 100 both in the page call and on the display.
		assertEquals("javascript:OrderCartModule.clicks.bar.setAllDiscounts('100')", url(c, R.id.detail));
		assertEquals("100", ((TextView) calc.findViewById(R.id.textView1)).getText().toString());

		c.obrirCalculadoraPreus(null);
		calc = calc(c, R.id.content);
		// action2 switches what OK sends to incAllUnitPrice.
		calc.findViewById(R.id.action2).performClick();
		keys(calc, "7", "5", "OK");
		assertEquals("javascript:OrderCartModule.clicks.bar.incAllUnitPrice('75')", url(c, R.id.detail));

		// Prices, "S/C" with no value: free of charge.
		c.obrirCalculadoraPreus(null);
		calc = calc(c, R.id.content);
		((ViewGroup) calc.findViewById(R.id.settingType)).getChildAt(1).performClick();
		calc.findViewById(R.id.action3).performClick();
		keys(calc, "OK");
		assertEquals("javascript:OrderCartModule.clicks.bar.setAllDiscounts('100')", url(c, R.id.detail));

		// Units keypad: the page's callback gets the value, and without one setAllUnits does.
		page(c, R.id.detail).calculadora("units", "carrito", "{\"callback\":\"OrderCartModule.units\"}");
		ShadowLooper.idleMainLooper();
		keys(calc(c, R.id.content), "3", "OK");
		// A callback from the page replaces the default call. Without one, the sign key makes the
		// value negative, and setAllUnits gets it unquoted: -4.
		assertEquals("javascript:OrderCartModule.units('3')", url(c, R.id.detail));
		c.obrirCalculadoraUnitats(null);
		keys(calc(c, R.id.content), "+ -", "4", "OK");
		assertEquals("javascript:OrderCartModule.clicks.bar.setAllUnits(-4)", url(c, R.id.detail));
	}

	@Test
	public void okOnALoneSignSendsNothingAndSaysThereIsNoValue() {
		carrito c = cart();
		c.obrirCalculadoraPreus(null);
		// The recorded URLs are counted beforehand to show that OK with only a sign adds no call.
		int calls = PageCalls.urls.size();
		keys(calc(c, R.id.content), "+ -", "OK");
		assertEquals(calls, PageCalls.urls.size());
		assertEquals("No hi ha valor", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ordersLoadsDocorderAndSendsTheFormWithTheAddresses() {
		orders o = Robolectric.buildActivity(orders.class).setup().get();
		ShadowLooper.idleMainLooper();
		// The orders screen opens docorder.html in its detail view.
		assertTrue(url(o, R.id.detail).endsWith("/default/productview/docorder.html"));

		page(o, R.id.detail).popupSendInterest("c1", "d7", "p9", "2");
		ShadowLooper.idleMainLooper();
		// popupSendInterest shows a DialogFragment tagged popup_technal.
		DialogFragment popup = (DialogFragment) o.getSupportFragmentManager().findFragmentByTag("popup_technal");
		assertTrue(popup.getDialog().isShowing());
		View form = popup.getView();
		((EditText) form.findViewById(R.id.editText1)).setText("to@x.com");
		((EditText) form.findViewById(R.id.EditText01)).setText("me\"@x.com");
		ViewGroup fields = (ViewGroup) form.findViewById(R.id.relativeLayout1);
		// The last child of relativeLayout1 is the send button.
		fields.getChildAt(fields.getChildCount() - 1).performClick();
		ShadowLooper.idleMainLooper();
		// The quote in the sender address is escaped twice, once for JSON and once for the JS
		// string. The first argument arrives as '1', not the c1 passed to popupSendInterest, and
		// the fragment is removed afterwards.
		assertEquals("javascript:ProductViewModule.clicks.docorder.sendCallback( '1', 'd7', 'p9', "
				+ "'{\"name_from\":\"Technal\",\"email_from\":\"me\\\\\"@x.com\",\"name\":\"AppTechnal\",\"email\":\"to@x.com\"}' );",
				PageCalls.urls.get(PageCalls.urls.size() - 1));
		assertNull(o.getSupportFragmentManager().findFragmentByTag("popup_technal"));

		// The hide button just closes it.
		page(o, R.id.detail).popupSendInterest("c1", "d8", "p9", "1");
		ShadowLooper.idleMainLooper();
		popup = (DialogFragment) o.getSupportFragmentManager().findFragmentByTag("popup_technal");
		int calls = PageCalls.urls.size();
		popup.getView().findViewById(R.id.button_amagar).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(popup.getDialog() != null && popup.getDialog().isShowing());
		// Hiding the popup adds no recorded URL.
		assertEquals(calls, PageCalls.urls.size());
	}
}
