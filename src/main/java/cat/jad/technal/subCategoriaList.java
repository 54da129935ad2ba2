/*
 * Shows a product list for one family. On create it styles the title TextView from estilParsejat
 * when that is set. On each resume it stores a family_id hash on obj_func and loads the chosen
 * template's productlist page into the WebView. The WebView content is reloaded from scratch each
 * time the screen comes back.
 */
package cat.jad.technal;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import cat.jad.technal.myclass.myActivity;
import cat.jad.technal.myclass.myWebView;

public class subCategoriaList extends myActivity {
	
	public SharedPreferences settings;
	public myWebView mywv;
	public WebView mWebViewBottom = null;
	public TextView txtCat;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		

		setContentView(R.layout.subcategoria_list);
		
		mywv = new myWebView(this);
		txtCat = (TextView) findViewById(R.id.nom_product);
		settings = getSharedPreferences("settings", MODE_PRIVATE);
		pintarCustomStyle();
	}
	
	/**
	 * Font family, size and colour are each applied only when the style value is non-null and
	 * non-empty.
	 */
	private void pintarCustomStyle() {

		if (estilParsejat != null) {

			if(estilParsejat.getDefaultFontFamily()!= null && !estilParsejat.getDefaultFontFamily().equals("")){
				canviarFont(txtCat, estilParsejat.getDefaultFontFamily());
			}
			if(estilParsejat.getDefaultFontSize()!= null && !estilParsejat.getDefaultFontSize().equals("")){
				// The size string is parsed as a float in sp units, so "14" gives 14 sp.
				txtCat.setTextSize(Float.parseFloat( estilParsejat.getDefaultFontSize()));
			}
			if(estilParsejat.getDefaultTextColor()!= null && !estilParsejat.getDefaultTextColor().equals("")){
				pintarRgbaText(txtCat, estilParsejat.getDefaultTextColor());
			}
		}
	}	

	@Override
	protected void onResume() {
		super.onResume();
		
		Log.d("LOG_APP", "[subCategoriaList] entrant amb family_id: "+
				getIntent().getStringExtra("family_id"));
		
		setWebViewContent();
	}
	
	private void setWebViewContent() {
		
		// A missing family_id extra becomes the text "null", as in
		// "family_id=null&listorder=default".
		obj_func.setHashes("family_id="+getIntent().getStringExtra("family_id") + "&listorder=default");
		mWebViewBottom = (WebView) findViewById(R.id.wvProductList);
		mWebViewBottom = mywv._clientSettings(mWebViewBottom, progressDialog);
		
		progressDialog.show();
		
		// With no "template" setting the page is templates/android/default/productlist/list.html.
		mWebViewBottom.loadUrl("file:///android_asset/app/project/templates/android/"+ settings.getString("template", "default") +"/productlist/list.html");
		
	}

}
