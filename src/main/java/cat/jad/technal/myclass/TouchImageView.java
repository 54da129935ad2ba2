package cat.jad.technal.myclass;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Full-screen picture of PopupPhotoGallery. Two fingers zoom (1x to 3x) and one finger pans the
 * zoomed picture. While it is not zoomed, a horizontal swipe shows the previous or next picture of
 * the list given to setImages; nomImatgeActual is the "s_" name of the picture shown.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_ZOOM = 3f;
	private Matrix matrix = new Matrix();
	private float saveScale = 1f;
	private PointF last = new PointF();
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	private String nomImatgeActual;
	private String[] images;
	private globalFunctions obj_func;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				// Zooming starts from the fitted picture the ImageView is showing.
				if (saveScale == 1f) {
					matrix.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
					setImageMatrix(matrix);
				}
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = Math.max(1f / saveScale, Math.min(detector.getScaleFactor(), MAX_ZOOM / saveScale));
				saveScale *= factor;
				if (saveScale <= 1f) {
					// Back at the original size: fitted again, and swipes change the picture.
					saveScale = 1f;
					setScaleType(ScaleType.FIT_CENTER);
				} else {
					matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					fixTrans();
				}
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (saveScale > 1f || Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				// As in photoGallery, a leftward swipe steps forward and a rightward one back.
				canviarImatge(velocityX < 0 ? 1 : -1);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (saveScale > 1f && !mScaleDetector.isInProgress()) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				fixTrans();
			}
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger left on the screen goes on panning from where it is.
			int i = event.getActionIndex() == 0 ? 1 : 0;
			last.set(event.getX(i), event.getY(i));
			break;
		}
		return true;
	}

	/**
	 * Keeps the zoomed picture over the view: a side larger than the view cannot show a gap at its
	 * edges, and a smaller one stays centred.
	 */
	private void fixTrans() {
		RectF r = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		matrix.mapRect(r);
		matrix.postTranslate(correccio(r.left, r.right, getWidth()), correccio(r.top, r.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	private float correccio(float min, float max, int mida) {
		if (max - min <= mida) {
			return (mida - (max - min)) / 2 - min;
		} else if (min > 0) {
			return -min;
		} else if (max < mida) {
			return mida - max;
		}
		return 0;
	}

	/**
	 * Shows the picture pas places away in the list; nothing happens past either end.
	 */
	private void canviarImatge(int pas) {
		for (int i = 0; i < images.length; i++) {
			if (("s_" + images[i]).equals(nomImatgeActual)) {
				if (i + pas >= 0 && i + pas < images.length) {
					nomImatgeActual = "s_" + images[i + pas];
					setImageBitmap(obj_func.decodeFile("b_" + images[i + pas], 800));
				}
				return;
			}
		}
	}

	public void setNomImatgeActual(String nom) {
		nomImatgeActual = nom;
	}

	public void setImages(String[] images) {
		this.images = images;
	}

	public void setObjFunc(globalFunctions obj_func) {
		this.obj_func = obj_func;
	}
}
