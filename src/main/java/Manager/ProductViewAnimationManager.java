/*
 * Expands and collapses a details panel under a clicked view, with an arrow image that fades in at
 * a given offset and fades out on close. Only one panel is treated as open:
 * startOpenAnimationLayout first collapses the panel found from the previously clicked view, then
 * remembers the new clicked view and arrow in public fields. setSizeLayout must run before opening
 * or closing, because both build their ExpandAnimation from the height it computes, which starts
 * at 0. The context must be an Activity for the fade-out listener's casts to succeed.
 */
package Manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cat.jad.technal.R;
import cat.jad.technal.myclass.ExpandAnimation;

public class ProductViewAnimationManager {
	
	/**
	 * The clicked view whose panel was opened last; it is null until the first open and is not
	 * cleared on close.
	 */
	public View viewLayout = null;
	
	public ImageView arrow = null;
	private int maxSize;
	public Context mContext;

	public ProductViewAnimationManager(Context context){
		mContext = context;
		maxSize = 0;
	}
	/**
	 * Verifica si la animacio de la capa de detalls esta oberta
	 */
	public boolean isAnimationLayoutOpen(View view, int height) {
		// The height argument is what separates an open panel from a closed one, because
		// viewLayout keeps pointing at the last clicked view after startCloseAnimationLayout.
		if(viewLayout != null && view == viewLayout && height > 0){
			return true;
		}
		return false;
	}

	
	public void closeLayout(RelativeLayout inferior) {
			inferior.getLayoutParams().height = 0;
			inferior.setVisibility(View.GONE);
	}
	
	public RelativeLayout getAnimationLayout(View imageClick){
		// The panel is looked up from the clicked view's grandparent, so the clicked view must sit
		// two levels below a RelativeLayout that contains partInferiorDocs.
		return (RelativeLayout) ((RelativeLayout)imageClick.getParent().getParent()).findViewById(R.id.partInferiorDocs);
	}

	public void closeLayout(RelativeLayout inferior, ImageView arrow) {
		inferior.getLayoutParams().height = 0;
		inferior.setVisibility(View.GONE);
		arrow.setVisibility(View.GONE);
	}


	public void startOpenAnimationLayout(RelativeLayout inferior, View imageClick, ImageView fletxeta,float positionArrow) {
			if(viewLayout != null){
				// Collapses the previous panel at once, with no animation, before the fields below
				// are overwritten.
				this.closeLayout(this.getAnimationLayout(viewLayout), arrow);
			}
			
			this.arrowFadeIn(inferior, fletxeta, positionArrow);
			// Height is reset to 0 so the expansion always starts from a collapsed panel, even one
			// left open.
			inferior.getLayoutParams().height = 0;
			inferior.setVisibility(View.VISIBLE);
			ExpandAnimation expandAnimation = new ExpandAnimation(inferior, maxSize, ExpandAnimation.EXPAND);
			inferior.setAnimation(expandAnimation);
			inferior.startAnimation(expandAnimation);
			
			viewLayout = imageClick;
			arrow = fletxeta;
	}
	
	/**
	 * Tanca el layout final del producte visat actual
	 * @param fletxeta
	 * @param inferior
	 */
	public void startCloseAnimationLayout(RelativeLayout inferior, ImageView fletxeta) {
		LinearLayout layout = (LinearLayout) inferior.findViewById(R.id.contenidorDetallsDocs);

		ExpandAnimation expandAnimation = new ExpandAnimation(inferior, maxSize, ExpandAnimation.SHRINK);
		inferior.setAnimation(expandAnimation);
		inferior.startAnimation(expandAnimation);

		arrowFadeOut(fletxeta);
	}
	
	private void arrowFadeOut(ImageView fletxeta){

		//Altern fade Out
		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setDuration(1000);
		// Keeps the arrow at zero alpha after the fade, while its visibility stays VISIBLE until
		// closeLayout hides it.
		fadeOut.setFillAfter(true);
		fadeOut.setAnimationListener(new AnimationListenerInvalidate());
		fletxeta.startAnimation(fadeOut);
	}

	
	
	private void arrowFadeIn(RelativeLayout inferior,ImageView fletxeta,float positionArrow) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)fletxeta.getLayoutParams();
		  // positionArrow becomes the arrow's left margin, truncated to whole pixels: 120.7 gives
		  // 120.
		  layoutParams.setMargins((int) positionArrow , 0, 0, 0);
		  fletxeta.setLayoutParams(layoutParams);
		        
		fletxeta.setVisibility(View.VISIBLE);
		Animation animacio = AnimationUtils.loadAnimation (mContext, R.anim.fadein);
        animacio.setDuration(1000);
        fletxeta.setAnimation(animacio);
        fletxeta.startAnimation(animacio);
	}
	//Refresh main layout for AnimationLayout get the full view
	class AnimationListenerInvalidate implements Animation.AnimationListener{

		@Override
		public void onAnimationEnd(Animation animation) {
			((Activity)mContext).findViewById(R.id.variableContent).invalidate();
			((Activity)mContext).findViewById(R.id.variableContent).requestLayout();
			ScrollView bugSolver = ((ScrollView)((Activity)mContext).findViewById(R.id.scrollContent));
			// Each callback moves the scroll by one pixel on both axes, so one fade-out, with its
			// start and end callbacks, shifts it by two pixels.
			bugSolver.scrollTo(bugSolver.getScrollX()+1,bugSolver.getScrollY()+1);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			((Activity)mContext).findViewById(R.id.variableContent).invalidate();
			((Activity)mContext).findViewById(R.id.variableContent).requestLayout();
			ScrollView bugSolver = ((ScrollView)((Activity)mContext).findViewById(R.id.scrollContent));
			bugSolver.scrollTo(bugSolver.getScrollX()+1,bugSolver.getScrollY()+1);
		}

		@Override
		public void onAnimationStart(Animation animation) {
			
			((Activity)mContext).findViewById(R.id.variableContent).invalidate();
			((Activity)mContext).findViewById(R.id.variableContent).requestLayout();
			ScrollView bugSolver = ((ScrollView)((Activity)mContext).findViewById(R.id.scrollContent));
			Log.d("debugging","__"+bugSolver.getId());
			bugSolver.scrollTo(bugSolver.getScrollX()+1,bugSolver.getScrollY()+1);
		}
	
   }

	public void setSizeLayout(int size) {
		// COMPLEX_UNIT_PX returns the value unchanged, so sizeRow and extraSpace are simply the
		// dimension resources in pixels.
		int sizeRow = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.animation_layout_row_height), mContext.getResources().getDisplayMetrics());
		int extraSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.animation_layout_row_padding), mContext.getResources().getDisplayMetrics());
		// Example: 3 rows with a 40 px row and 10 px padding give 3*40+10 = 130, while 0 or a
		// negative count reserves one row, 40+10 = 50.
		if(size > 0) {
			this.maxSize = size*sizeRow;
		}else {
			maxSize = sizeRow;
		}
		this.maxSize+=extraSpace;

	}

}
