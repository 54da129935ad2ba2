package cat.jad.technal.myclass;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows (EXPAND) or shrinks (SHRINK) the height of a view between 0 and maxSize.
 */
public class ExpandAnimation extends Animation {

	public static final int EXPAND = 0;
	public static final int SHRINK = 1;

	private View view;
	private int maxSize;
	private int type;

	public ExpandAnimation(View view, int maxSize, int type) {
		this.view = view;
		this.maxSize = maxSize;
		this.type = type;
		setDuration(500);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float part = (type == EXPAND) ? interpolatedTime : 1 - interpolatedTime;
		view.getLayoutParams().height = (int) (maxSize * part);
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
