package cat.jad.technal.myclass;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Thumbnail strip of photoGallery. imgs holds the photo names without prefix and pos_img the
 * index shown; both are static, so photoGallery and the popup read and move the same ones.
 */
public class GViewAdapter extends BaseAdapter {

	public static String[] imgs;
	public static int pos_img;
	private Context mContext;
	private globalFunctions obj_func;

	public GViewAdapter(Context context, String[] photos) {
		mContext = context;
		imgs = photos;
		obj_func = new globalFunctions(context, (Activity) context);
	}

	public int getCount() { return imgs.length; }
	public Object getItem(int position) { return imgs[position]; }
	public long getItemId(int position) { return position; }

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView v = new ImageView(mContext);
		// Each cell shows the small "s_" version of the photo.
		v.setImageBitmap(obj_func.decodeFile("s_" + imgs[position], 160));
		v.setLayoutParams(new Gallery.LayoutParams(160, 160));
		v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		return v;
	}
}
