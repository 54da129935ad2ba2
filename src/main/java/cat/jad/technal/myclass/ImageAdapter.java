/*
 * Supplies a gallery with one ImageView per Uri in the list it is given, so getCount equals the
 * list size and each position indexes straight into that list. Each view is inflated fresh from
 * the imageview_amb_background layout, sized 160 by 160 pixels, scaled to fit inside, and labelled
 * with its Uri string.
 */
package cat.jad.technal.myclass;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cat.jad.technal.R;

import java.util.ArrayList;

/**
 * Carga la galeria de imagenes para el background
 */

public class ImageAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Holds the caller's list by reference, so later changes to that list change what getCount and
	 * getView report.
	 */
	private ArrayList<Uri> mUrls;

	public ImageAdapter(Context c, final ArrayList<Uri> urls){
		mContext = c;
		mUrls = urls;
	}

	@Override
	public int getCount() {
		return mUrls.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Uri; callers that need the Uri read it from
		// the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView v = (ImageView)((LayoutInflater)mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.imageview_amb_background, null);
		v.setImageURI(mUrls.get(position));
		v.setLayoutParams(new Gallery.LayoutParams(160, 160));
		v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		v.setContentDescription(mUrls.get(position).toString());
		return v;
	}

}
