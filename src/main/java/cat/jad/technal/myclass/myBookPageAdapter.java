/*
 * Supplies a ViewPager with one page per objBooksPage entry. Each page inflates books_page, sets
 * up its mainContent WebView through the single myWebView built in the constructor, and loads that
 * page's HTML from the asset template folder.
 */
package cat.jad.technal.myclass;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import cat.jad.technal.R;

/**
 * Pages of booksRead: each one a books_page view whose WebView shows the page's HTML from the
 * template folder.
 */
public class myBookPageAdapter extends PagerAdapter {
	private Activity mActivity;
	private objBooksPage[] pages;
	private myWebView mywv;

	public myBookPageAdapter(Activity activity, objBooksPage[] pages) {
		this.mActivity = activity;
		this.pages = pages;
		mywv = new myWebView(activity);
	}

	public int getCount() {
		// The page count is the array length, so an empty array gives a pager with no pages.
		return pages.length;
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.books_page, null);
		WebView wv = mywv._clientSettings((WebView) view.findViewById(R.id.mainContent), null);
		SharedPreferences settings = mActivity.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// The template setting, "default" when unset, is read again for each page, so a changed
		// setting applies to pages built afterwards.
		wv.loadUrl("file:///android_asset/app/project/templates/android/" + settings.getString("template", "default") + "/" + pages[position].getPage());
		((ViewPager) collection).addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	/**
	 * instantiateItem returns the page view itself as its key, so an identity check is enough.
	 */
	public boolean isViewFromObject(View view, Object object) { return view == object; }
}
