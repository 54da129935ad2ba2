/*
 * Feeds a ViewPager with seven pages, each a WebView from the product_view_detail layout that
 * loads a local HTML template chosen by page position. The template folder comes from the
 * "template" entry in the "settings" preferences and falls back to "default". One myWebView helper
 * and one ProgressDialog, built in the constructor, configure every page's WebView. Only the most
 * recently built page is kept in the fields, and getWebView returns it.
 */
package cat.jad.technal.myclass;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import cat.jad.technal.R;

/**
 * Controla las vistas de las paginas para los detalles del productos
 */
public class MyPagerAdapter extends PagerAdapter{

	private View view;
	private WebView wv_detail = null;
	private myWebView mywv;
	int num_page=0;
	int resId = 0;
	public ProgressDialog progressDialog = null;
	public globalFunctions obj_func = null;

	public MyPagerAdapter(Activity mActivity) {
		mywv = new myWebView(mActivity);
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setMessage(mActivity.getString(R.string.load_webview));
		obj_func = new globalFunctions(mActivity, mActivity);
	}

	@Override
	public int getCount() {
		// Matches cases 0 to 6 in instantiateItem; any higher position would keep the initial
		// section name instead of a case.
		return 7;
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		num_page = position;
		resId = R.layout.product_view_detail;
		view = inflater.inflate(resId, null);
		wv_detail = (WebView) view.findViewById(R.id.detail);
		wv_detail = mywv._clientSettings(wv_detail,progressDialog);

		//Construimos el pathTemplate
		SharedPreferences settings = collection.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
		String url = "file:///android_asset/app/project/templates/android/" + settings.getString("template", "default") + "/" ;
		String sec = "productview.specs.html";
		switch(num_page){
			case 0: sec = "productview/info.html"; break;
			case 1: sec = "productview/specs.html"; break;
			case 2: sec = "productview/files.html"; break;
			case 3: sec = "productview/photos.html"; break;
			case 4: sec = "productview/related.html"; break;
			case 5: sec = "ordercart/add.html"; break;
			case 6: sec = "productview/references.html"; break;
		}
		wv_detail.loadUrl( url + sec );
		((ViewPager) collection).addView(view,0);
		return view;
	}

	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView((View) arg2);
	}

	@Override
	public void finishUpdate(View arg0) {}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {}

	@Override
	public void startUpdate(View arg0) {}

	public WebView getWebView(){
		// Returns the WebView of the last page instantiated; since a ViewPager may build pages
		// next to the visible one, this need not be the page on screen.
		return wv_detail;
	}

}
