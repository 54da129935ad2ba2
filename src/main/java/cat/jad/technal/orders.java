/*
 * Shows the order document list as a web page from the bundled template folder named by the
 * "template" preference, and links native buttons and dialogs to that page's JavaScript. onCreate
 * sets up the layout and WebView once. onResume reloads the page each time the screen returns, and
 * enables the left button only when the "docorder" preference is true. The page calls
 * popupSendInterest, which stores the document and product ids. The dialog's send button then
 * calls sendMailPopupTechnal, which reads those ids, so the popup must open first. Both calculator
 * toggles share one overlay field.
 */
package cat.jad.technal;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.jad.technal.myclass.CalculadoraView;
import cat.jad.technal.myclass.DialogPopupTechnalSend;
import cat.jad.technal.myclass.myActivity;
import cat.jad.technal.myclass.myWebView;

public class orders extends myActivity {
	/**
	 * Created by popupSendInterest and dismissed by sendMailPopupTechnal, so it stays null until
	 * the page first opens the popup.
	 */
	private DialogFragment dialogPopupTechnal;
	private LinearLayout	but_rgt;
	private LinearLayout	but_lft;
	private WebView			mWebView;
	private SharedPreferences	settings;
	/**
	 * Both ids are set by popupSendInterest and sent back to the page by sendMailPopupTechnal.
	 */
	private String			id_product;
	private String			idDoc;
	/**
	 * Holds only the overlay opened most recently. Both toggle methods check and replace it, so
	 * one shows or hides the other's overlay.
	 */
	private CalculadoraView calculadora;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sobre_carrito);
		this.getActionBar().setDisplayHomeAsUpEnabled(true); // enable back button
		obj_func.changeFonts((ViewGroup) this.findViewById(R.id.main_content));
		mWebView = (WebView) findViewById(R.id.detail);
		myWebView mywv = new myWebView(this);
		// The WebView returned by _clientSettings replaces the field, so every later page load and
		// JavaScript call goes through the returned instance.
		mWebView = mywv._clientSettings(mWebView, progressDialog);
		// Hides the header elements this screen does not use and shows the two bottom buttons.
		findViewById(R.id.topLeft).setVisibility(View.GONE);
		findViewById(R.id.topRight).setVisibility(View.GONE);
		findViewById(R.id.but_lft).setVisibility(View.VISIBLE);
		findViewById(R.id.but_rgt).setVisibility(View.VISIBLE);
		findViewById(R.id.textView2).setVisibility(View.GONE);
		findViewById(R.id.textView3).setVisibility(View.GONE);
		findViewById(R.id.textView4).setVisibility(View.GONE);
		pintarCustomStyles();
	}

	/**
	 * Styles the title from the parsed default style. Each property applies only when it is
	 * non-null and non-empty, so a missing property keeps the layout's value.
	 */
	private void pintarCustomStyles() {
		TextView title = (TextView) findViewById(R.id.titol);

		if (estilParsejat.getDefaultFontFamily() != null && !estilParsejat.getDefaultFontFamily().equals("")) {
			canviarFont(title, estilParsejat.getDefaultFontFamily());
		}
		if (estilParsejat.getDefaultFontSize() != null && !estilParsejat.getDefaultFontSize().equals("")) {
			// The size string is parsed as a float in sp, so "18" gives 18sp. A non-numeric string
			// throws NumberFormatException.
			title.setTextSize(Float.parseFloat(estilParsejat.getDefaultFontSize()));
		}
		if (estilParsejat.getDefaultTextColor() != null && !estilParsejat.getDefaultTextColor().equals("")) {
			pintarRgbaText(title, estilParsejat.getDefaultTextColor());
		}

		// Reuses the default text colour as the fill of the order colour view, so the title and
		// this view always share one colour.
		if (estilParsejat.getDefaultTextColor() != null && !estilParsejat.getDefaultTextColor().equals("")) {
			View colorRealizarPedido = findViewById(R.id.colorRealizarPedido);
			pintarRgba(colorRealizarPedido, estilParsejat.getDefaultTextColor());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Preferences are read on every resume, so a template changed on another screen is used on
		// return. For example, template "blue" loads .../android/blue/productview/docorder.html.
		// An unset template falls back to "default".
		settings = getSharedPreferences("settings", MODE_PRIVATE);
		progressDialog.show();
		mWebView.loadUrl("file:///android_asset/app/project/templates/android/" + settings.getString("template", "default") + "/productview/docorder.html");
		Log.d("LOG_APP", "load url docorder");
		((TextView) findViewById(R.id.titol)).setText(getResources().getString(R.string.ENVIAR_INFO));
		// When "docorder" is false, both buttons stay visible but ignore taps. Only the left
		// button ever gets a listener here.
		if (settings.getBoolean("docorder", false)) {
			initButtons();
		} else {
			((LinearLayout) findViewById(R.id.but_lft)).setClickable(false);
			((LinearLayout) findViewById(R.id.but_rgt)).setClickable(false);
		}
		// Rebuilds the action bar menu so it matches the state set up on resume.
		invalidateOptionsMenu();
	}

	/**
	 * Runs on each resume while "docorder" is true. setOnClickListener replaces the earlier
	 * listener, so repeated calls never stack handlers.
	 */
	private void initButtons() {
		((TextView) findViewById(R.id.txt_but_lft)).setText(getResources().getString(R.string.ELIMINAR));
		but_lft = (LinearLayout) findViewById(R.id.but_lft);
		but_lft.setClickable(true);
		but_lft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				obj_func.callJSFunction("ProductViewModule.clicks.docorder.eliminar_tot();");
			}
		});
	}

	/**
	 * Keeps doc_id and product_primary_id for the later send, then shows the dialog under the tag
	 * "popup_technal".
	 */
	public void popupSendInterest(String cart_id, String doc_id, String product_primary_id, String nb_documents) {
		id_product = product_primary_id;
		idDoc = doc_id;
		dialogPopupTechnal = new DialogPopupTechnalSend();
		FragmentManager fm = getSupportFragmentManager();
		dialogPopupTechnal.show(fm, "popup_technal");
	}

	/**
	 * Handles the dialog's send button. The three fields are looked up under the clicked view's
	 * parent, so the button must share a parent with them.
	 */
	public void sendMailPopupTechnal(View v) {
		ViewGroup layout = (ViewGroup) v.getParent();
		String mailToSend = ((EditText) layout.findViewById(R.id.editText1)).getText().toString();
		String yourMail = ((EditText) layout.findViewById(R.id.EditText01)).getText().toString();
		String message = ((EditText) layout.findViewById(R.id.EditText02)).getText().toString();
		// escape the typed addresses for the JSON string and the JSON for the single-quoted JS argument
		String safeYourMail = yourMail.replace("\\", "\\\\").replace("\"", "\\\"");
		String safeMailToSend = mailToSend.replace("\\", "\\\\").replace("\"", "\\\"");
		String json_form = "{\"name_from\":\"Technal\",\"email_from\":\"" + safeYourMail + "\",\"name\":\"AppTechnal\",\"email\":\"" + safeMailToSend + "\"}";
		// A second pass makes the JSON fit inside a single-quoted JavaScript literal. a\"b becomes
		// a\\\"b in the script, and JavaScript reads it back as a\"b, which keeps the JSON intact.
		String jsJsonForm = json_form.replace("\\", "\\\\").replace("'", "\\'");
		// The first argument is always '1'. The ids come from the most recent popupSendInterest
		// call.
		obj_func.callJSFunction("ProductViewModule.clicks.docorder.sendCallback( '1', '"+idDoc+"', '"+id_product+"', '"+jsJsonForm+"' );");
		dialogPopupTechnal.dismiss();
	}
	
	/**
	 * Toggles the price calculator. A visible overlay is hidden. Otherwise a new one is built on
	 * the WebView, pinned bottom-right in the content layout, and faded in. A hidden overlay stays
	 * in the layout as GONE, and a new one is added on the next open.
	 */
	public void obrirCalculadoraPreus(View v) {
		if (calculadora != null && calculadora.getVisibility() == View.VISIBLE) {
			calculadora.setVisibility(View.GONE);
		} else {
			calculadora = new CalculadoraView(this.getApplicationContext(), mWebView);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			calculadora.setLayoutParams(params);
			Animation myFadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
			calculadora.setAnimation(myFadeInAnimation);
			RelativeLayout content = (RelativeLayout) findViewById(R.id.contingut);
			content.addView(calculadora);
			Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
			calculadora.startAnimation(animation1);
		}
	}

	/**
	 * Works like obrirCalculadoraPreus but switches the new overlay to the units calculator before
	 * adding it.
	 */
	public void obrirCalculadoraUnitats(View v) {
		if (calculadora != null && calculadora.getVisibility() == View.VISIBLE) {
			calculadora.setVisibility(View.GONE);
		} else {
			calculadora = new CalculadoraView(this.getApplicationContext(), mWebView);
			calculadora.mostrarCalculadoraTipus(CalculadoraView.CALCULADORA_UNIDADES);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			calculadora.setLayoutParams(params);
			Animation myFadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
			calculadora.setAnimation(myFadeInAnimation);
			RelativeLayout content = (RelativeLayout) findViewById(R.id.contingut);
			content.addView(calculadora);
			Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
			calculadora.startAnimation(animation1);
		}
	}
	/**
	 * Runs the page's select-all handler through a javascript: URL in the same WebView.
	 */
	public void selectAll(View v) {
		mWebView.loadUrl("javascript:OrderCartModule.clicks.bar.selectAll()");
	}
	
	public void toggleSelectMode(View v) {
		mWebView.loadUrl("javascript:OrderCartModule.clicks.bar.viewSelects()");
	}
}
