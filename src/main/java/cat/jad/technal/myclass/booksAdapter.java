/*
 * Lists book entries, inflating a book_row per position with a thumbnail read from the media
 * folder, and opens the booksRead screen with that book's id when a row is tapped. The media path
 * is resolved once in the constructor through globalFunctions, which receives the context cast to
 * an Activity.
 */
package cat.jad.technal.myclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import cat.jad.technal.R;
import cat.jad.technal.booksRead;

public class booksAdapter extends ArrayAdapter<objBook> {

	private final Context context;
	private final objBook[] datos;
	private String path_media;

	public booksAdapter(Context context, objBook[] datos) {
		super(context, R.layout.moreproducts_row, datos);
		this.context = context;
		this.datos = datos;
		// The cast throws ClassCastException if the adapter is built with a context that is not an
		// Activity.
		globalFunctions obj_func = new globalFunctions(context, (Activity) context);
		path_media = obj_func.getPathMedia();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View item = inflater.inflate(R.layout.book_row, parent, false);
		
		// Thumbnails carry an "s_" prefix inside img/, so a book whose image is "a.jpg" is read
		// from path_media + "img/s_a.jpg"; a missing or undecodable file yields null.
		Bitmap originalImage = BitmapFactory.decodeFile( path_media+"img/s_"+datos[position].getImatge() );
		
		// A null bitmap falls back to the bundled book_exemple drawable, so every row shows an
		// image.
		if(originalImage==null){
			originalImage = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.book_exemple);
		}
		
		ImageView img = (ImageView) item.findViewById(R.id.imageView1);
		img.setImageBitmap(originalImage);
		
		// The tag carries the book id so the click listener reads it from the tapped view instead
		// of from the position.
		item.setTag(datos[position].getId());
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						booksRead.class);
				// REORDER_TO_FRONT brings an existing booksRead instance forward instead of
				// stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("id_product", v.getTag().toString());
				context.startActivity(intent);
			}		
		});
		return item;
	}

}
