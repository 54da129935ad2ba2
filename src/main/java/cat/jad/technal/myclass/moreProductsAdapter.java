package cat.jad.technal.myclass;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cat.jad.technal.R;

public class moreProductsAdapter extends ArrayAdapter<objProduct>{

	private final Context context;
	private final objProduct[] datos;
	private String path_media;
	private globalFunctions obj_func;
	
	public moreProductsAdapter(Context context, objProduct[] datos){
		super(context, R.layout.moreproducts_row,datos);
		this.context = context;
		this.datos = datos;
		obj_func = new globalFunctions(context, (Activity) context);
		path_media = obj_func.getPathMedia();		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rowView = inflater.inflate(R.layout.moreproducts_row, parent, false);

		TextView lbnom = (TextView) rowView.findViewById(R.id.nom_product);
		lbnom.setText(datos[position].getNom());
		
		Bitmap originalImage = obj_func.decodeFile("s_" + datos[position].getImatge(),100);
		if (originalImage == null) {
			originalImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.s_nom);
		}
		ImageView img = (ImageView) rowView.findViewById(R.id.iconPestanya);
		img.setImageBitmap(originalImage);

		return rowView;
	}

}
