/*
 * Settings screen: a WebView shows the template's config page, and native buttons reload that
 * page, open the help page, log out or close. The template folder comes from the "template"
 * preference, and "default" is used when it is unset. Logging out clears the "sessio" preferences
 * and sets "docorder" and "carrito" to false, so the orders screen then starts with its buttons
 * disabled. Back always returns to MenuCategories.
 */
package cat.jad.technal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cat.jad.technal.myclass.myActivity;
import cat.jad.technal.myclass.myWebView;

public class settings extends myActivity {
	private WebView			mWebView;
	/**
	 * Assigned in onCreate, so every button handler relies on onCreate having run.
	 */
	private SharedPreferences	settings	= null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		this.getActionBar().setDisplayHomeAsUpEnabled(true); // enable back button
		settings = getSharedPreferences("settings", MODE_PRIVATE);
		mWebView = (WebView) findViewById(R.id.wvSettings);
		myWebView mywv = new myWebView(this);
		mWebView = mywv._clientSettings(mWebView, progressDialog);
		progressDialog.show();
		mWebView.loadUrl("file:///android_asset/app/project/templates/android/" + settings.getString("template", "default") + "/config/settings.html");
		pintarCustomStyles();
	}

	/**
	 * Runs only when a parsed style exists. The background colour goes first on the container and
	 * its TextView children. Then each TextView gets the H1 colour, font and size, and every other
	 * child gets the Hr colour. Each property is skipped when it is null or empty.
	 */
	private void pintarCustomStyles() {
		if (estilParsejat != null) {
			LinearLayout settingsContainer = (LinearLayout) findViewById(R.id.settingscontainer);
			//Ponemos el color de fondo siempre y cuando nos venga algun color definido
			if(estilParsejat.getSearchBarBgColor() != null && !estilParsejat.getSearchBarBgColor().equals("")) {
				pintarRgba(settingsContainer, estilParsejat.getSearchBarBgColor());
				for(int i=0; i < settingsContainer.getChildCount(); i ++) {
					if(settingsContainer.getChildAt(i) instanceof TextView) {
						pintarRgba(settingsContainer.getChildAt(i), estilParsejat.getSearchBarBgColor());
					}
				}
			}

			for(int i=0; i < settingsContainer.getChildCount(); i ++) {
				if(settingsContainer.getChildAt(i) instanceof TextView) {
					TextView tv = (TextView) settingsContainer.getChildAt(i);
					//Si hay un nuevo color definido se lo añadimos
					if(estilParsejat.getSearchBarH1Color() != null && !estilParsejat.getSearchBarH1Color().equals("")) {
						pintarRgbaText(tv, estilParsejat.getSearchBarH1Color());
					}
					//Si hay una nueva FontFamily definida se la añadimos
					if(estilParsejat.getSearchBarH1FontFamily() != null && !estilParsejat.getSearchBarH1FontFamily().equals("")) {
						canviarFont(tv, estilParsejat.getSearchBarH1FontFamily());
					}
					//Si hay un tamaño de letra definido se lo añadimos
					if(estilParsejat.getSearchBarH1FontSize() != null && !estilParsejat.getSearchBarH1FontSize().equals("")) {
						// A non-numeric size string throws NumberFormatException here.
						tv.setTextSize(Float.parseFloat(estilParsejat.getSearchBarH1FontSize()));
					}
				}
				else {
					if(estilParsejat.getSearchBarHrColor() != null && !estilParsejat.getSearchBarHrColor().equals("")) {
						pintarRgba(settingsContainer.getChildAt(i), estilParsejat.getSearchBarHrColor());
					}
				}
			}
		}
	}

	/**
	 * commit writes the changes at once, before firstLogin starts. Then the cleared session and
	 * false order flags are already stored when other screens read them.
	 */
	public void but_closeSession(View v) {
		SharedPreferences sessio = getSharedPreferences("sessio", MODE_PRIVATE);
		SharedPreferences.Editor editorSessio = sessio.edit();
		editorSessio.clear();
		editorSessio.commit();
		SharedPreferences.Editor editorSettings = settings.edit();
		editorSettings.putBoolean("docorder", false);
		editorSettings.putBoolean("carrito", false);
		editorSettings.commit();
		gs.resetGlobals();
		Intent intent = new Intent(this, firstLogin.class);
		startActivity(intent);
		Intent in = new Intent();
		// Passes RESULT_EXIT_APP back to the activity that started this one, then finishes this
		// screen.
		setResult(RESULT_EXIT_APP, in);
		finish();
		System.gc();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, MenuCategories.class);
		// CLEAR_TOP brings an existing MenuCategories to the front and finishes the activities
		// above it, instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		finish();
	}

	/**
	 * Reloads the config page with the same template lookup as onCreate.
	 */
	public void but_config(View v) {
		progressDialog.show();
		mWebView.loadUrl("file:///android_asset/app/project/templates/android/" + settings.getString("template", "default") + "/config/settings.html");
	}

	public void but_manual(View v) {
		progressDialog.show();
		mWebView.loadUrl("file:///android_asset/app/project/templates/android/" + settings.getString("template", "default") + "/help/index.html");
	}

	/**
	 * Unlike but_closeSession, this leaves the session and order preferences as they are.
	 */
	public void but_close(View v) {
		gs.resetGlobals();
		closeAllActivities();
	}
}
