package cat.jad.technal.myclass;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;

public class myBookPageAdapter extends PagerAdapter {
	public myBookPageAdapter(Activity activity, objBooksPage[] pages) {}
	public int getCount() { return 0; }
	public boolean isViewFromObject(View view, Object object) { return view == object; }
}
