package cat.jad.technal.myclass;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery en coverflow: cada portada es gira i s'encongeix segons la seva distancia al centre.
 * La del centre es veu de cara i a mida plena.
 */
public class CoverFlow extends Gallery {

	private Camera mCamera = new Camera();
	// Gir maxim (graus) d'una portada que esta a una amplada o mes del centre
	private int mMaxRotationAngle = 60;
	private int mCoverflowCenter;

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	private int getCenterOfCoverflow() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int childCenter = child.getLeft() + child.getWidth() / 2;
		// Una amplada de portada fora del centre ja dona el gir maxim
		int rotationAngle = (int) (((float) (mCoverflowCenter - childCenter) / child.getWidth()) * mMaxRotationAngle);
		rotationAngle = Math.max(-mMaxRotationAngle, Math.min(mMaxRotationAngle, rotationAngle));

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		transformImageBitmap(child, t, rotationAngle);
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mCoverflowCenter = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Gira la portada sobre l'eix Y pel seu centre i l'encongeix com mes girada esta: a mida plena
	 * al centre i a la meitat a l'angle maxim.
	 */
	private void transformImageBitmap(View child, Transformation t, int rotationAngle) {
		Matrix imageMatrix = t.getMatrix();
		int imageWidth = child.getWidth();
		int imageHeight = child.getHeight();
		float scale = 1.0f - Math.abs(rotationAngle) / (2.0f * mMaxRotationAngle);

		mCamera.save();
		mCamera.rotateY(rotationAngle);
		mCamera.getMatrix(imageMatrix);
		mCamera.restore();
		imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
		imageMatrix.postScale(scale, scale);
		imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));
	}
}
