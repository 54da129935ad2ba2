/*
 * Full-screen viewer that loads the larger version of the tapped image into a zoomable view. It
 * also passes that view the whole image list and the helper object so the view can move between
 * images.
 */
package cat.jad.technal;

import android.os.Bundle;

import cat.jad.technal.myclass.TouchImageView;
import cat.jad.technal.myclass.myActivity;

public class PopupPhotoGallery extends myActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popup_photo_gallery);
		
		try {
			// Hiding is skipped silently when there is no action bar to hide.
			getActionBar().hide();
		} catch (Exception e) {
		}
		
		String imatgeActual = getIntent().getExtras().get("imatgeActual").toString();
        String[] arrayImatges = getIntent().getExtras().getStringArray("imatges");
        
        TouchImageView imatgeEnPantalla = (TouchImageView) findViewById(R.id.imageView1);
        // The leading "s_" of the name becomes "b_" to load the larger image.
        imatgeEnPantalla.setImageBitmap(obj_func.decodeFile(imatgeActual.replaceFirst("^s_", "b_"),800));
        imatgeEnPantalla.setNomImatgeActual(imatgeActual);

        imatgeEnPantalla.setImages(arrayImatges);
        imatgeEnPantalla.setObjFunc(obj_func);
        
	}
}
