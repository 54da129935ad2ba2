package cat.jad.technal.myclass;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class GViewAdapter extends BaseAdapter {

	public static String[] imgs;
	public static int pos_img;

	public GViewAdapter(Context context, String[] photos) {
		imgs = photos;
	}

	public int getCount() { return imgs.length; }
	public Object getItem(int position) { return imgs[position]; }
	public long getItemId(int position) { return position; }
	public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
