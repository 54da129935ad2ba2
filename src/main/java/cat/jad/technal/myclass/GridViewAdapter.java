/*
 * Grid adapter that shows one image per Uri in the given list, each in a fixed 160 by 160 pixel
 * cell.
 */
package cat.jad.technal.myclass;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cat.jad.technal.R;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {
  private Context mContext;
  private ArrayList<Uri> mUrls;
  
  public GridViewAdapter(Context c, ArrayList<Uri> images){
	  mContext = c;
	  mUrls = images;
  }

  @Override
  public int getCount() {
    return mUrls.size();
  }

  @Override
  public Object getItem(int position) {
    // Returns the position, not the Uri.
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
	// A new view is inflated on every call; convertView is not used.
	LayoutInflater inflater = (LayoutInflater) mContext
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	ImageView imageView = (ImageView) inflater.inflate(R.layout.imageview_amb_background, null);
	imageView.setImageURI(mUrls.get(position));
	// The size is in raw pixels, independent of screen density.
	imageView.setLayoutParams(new AbsListView.LayoutParams(160, 160));
	return imageView;
  }
}
