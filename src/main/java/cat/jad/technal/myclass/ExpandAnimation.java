package cat.jad.technal.myclass;

import android.view.View;
import android.view.animation.Animation;

public class ExpandAnimation extends Animation {

	public static final int EXPAND = 0;
	public static final int SHRINK = 1;

	public ExpandAnimation(View view, int maxSize, int type) {
	}
}
