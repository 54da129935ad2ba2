package cat.jad.technal.myclass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNomImatgeActual(String nom) {}
	public void setImages(String[] images) {}
	public void setObjFunc(globalFunctions obj_func) {}
}
