/*
 * Shows a photo viewer with a thumbnail strip and a two-image flipper for the large photo. The
 * file list and current index live in the static fields GViewAdapter.imgs and
 * GViewAdapter.pos_img, which every handler reads and writes. onCreate fills the strip from the
 * "photos" extra, then searchPhoto shows the "photo_file" extra and selects its thumbnail.
 * Selecting or tapping a thumbnail, or flinging the large image, updates pos_img and draws the
 * "b_"-prefixed file decoded by obj_func.decodeFile and combined with the shadow bitmap. A double
 * tap opens PopupPhotoGallery with the "s_" file of the current image and the full list.
 */
package cat.jad.technal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import cat.jad.technal.myclass.GViewAdapter;
import cat.jad.technal.myclass.myActivity;

public class photoGallery extends myActivity {
	private LinearLayout		imgContainer;
	private ViewFlipper		viewFlipper;
	private Gallery			gallery;
	/**
	 * These are the flipper's two children. A fling writes the next bitmap into whichever one is
	 * hidden, then flips to it.
	 */
	private ImageView		imgSelected1;
	private ImageView		imgSelected2;
	private GestureDetector	gestureDetector	= null;
	private Bitmap			shadow_box;
	private boolean			select_active	= true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_gallery);
		Log.d("cris", "photo_gallery");
		// Decoded once and reused as the overlay for every combineImages call.
		shadow_box = BitmapFactory.decodeResource(getResources(), R.drawable.box_shadow);
		gallery = (Gallery) findViewById(R.id.gallery1);
		imgSelected1 = (ImageView) findViewById(R.id.imageView1);
		imgSelected2 = (ImageView) findViewById(R.id.imageView2);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewflip);
		// Must run before searchPhoto and the listeners, because they index GViewAdapter.imgs.
		gallery.setAdapter(new GViewAdapter(photoGallery.this, getIntent().getStringArrayExtra("photos")));
		// With this false, selection callbacks fire only once the strip settles, not for each
		// thumbnail passed during a fling.
		gallery.setCallbackDuringFling(false);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				GViewAdapter.pos_img = position;
				Bitmap bitmap = obj_func.decodeFile("b_" + GViewAdapter.imgs[position], 800);
				bitmap = obj_func.combineImages(bitmap, shadow_box);
				((ImageView) viewFlipper.getCurrentView()).setImageBitmap(bitmap);
				select_active = true;
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Log.d("cris", "click galeriaaa");
				select_active = false;
				GViewAdapter.pos_img = position;
				Bitmap bitmap = obj_func.decodeFile("b_" + GViewAdapter.imgs[position], 800);
				bitmap = obj_func.combineImages(bitmap, shadow_box);
				((ImageView) viewFlipper.getCurrentView()).setImageBitmap(bitmap);
			}
		});
		// Runs after the adapter and listeners are set, so the chosen thumbnail and pos_img line
		// up with the large image.
		searchPhoto(getIntent().getStringExtra("photo_file"));
		gestureDetector = new GestureDetector(this, simpleOnGestureListener);
		imgContainer = (LinearLayout) findViewById(R.id.img_container);
		// Sends container touches to the gesture detector and returns its verdict, so onDown's
		// true keeps the later events of the gesture coming.
		imgContainer.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event) {
				select_active = false;
				return gestureDetector.onTouchEvent(event);
			}
		});
	};

	@Override
	protected void onDestroy() {
		imgSelected1 = null;
		imgSelected2 = null;
		gallery = null;
		gestureDetector = null;
		imgContainer = null;
		viewFlipper = null;
		super.onDestroy();
	}

	/**
	 * Built at construction, before onCreate passes it to the GestureDetector.
	 */
	GestureDetector.SimpleOnGestureListener	simpleOnGestureListener	= new GestureDetector.SimpleOnGestureListener()
																	{
																		public boolean onDoubleTap(MotionEvent event) {
																			Log.d("debugging", "Double tap");
																			Log.d("cris", "Double tap");
																			Intent imatgeFullScreen = new Intent(photoGallery.this, PopupPhotoGallery.class);
																			imatgeFullScreen.putExtra("imatgeActual", "s_" + GViewAdapter.imgs[GViewAdapter.pos_img]);
																			imatgeFullScreen.putExtra("imatges", GViewAdapter.imgs);
																			startActivity(imatgeFullScreen);
																			return super.onDoubleTap(event);
																		}

																		// Returning true claims the gesture at touch-down.
																		// Without it the touch listener would get no further
																		// events, so fling and double tap would never fire.
																		public boolean onDown(MotionEvent event) {
																			select_active = false;
																			return true;
																		}

																		// Acts only when horizontal speed beats vertical
																		// speed. A rightward fling goes to the previous
																		// image and a leftward one to the next. With 5
																		// images, a right fling at index 0 or a left fling
																		// at index 4 does nothing, yet still returns true.
																		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
																			boolean result = false;
																			int diffX = (int) (e2.getX() - e1.getX());
																			select_active = false;

																			if (Math.abs(diffX) > 0) {
																				if (Math.abs(velocityX) > Math.abs(velocityY)) {
																					Bitmap bitmap = null;

																					if (velocityX > 0) {
																						if (GViewAdapter.pos_img > 0 && GViewAdapter.pos_img < GViewAdapter.imgs.length) {
																							viewFlipper.setInAnimation(activity, android.R.anim.slide_in_left);
																							viewFlipper.setOutAnimation(activity, android.R.anim.slide_out_right);
																							GViewAdapter.pos_img--;
																							bitmap = obj_func.decodeFile("b_" + GViewAdapter.imgs[GViewAdapter.pos_img], 800);
																							bitmap = obj_func.combineImages(bitmap, shadow_box);

																							// The new bitmap goes into the child not on screen.
																							// With two children, showNext and showPrevious both
																							// reveal that child, so only the animation shows the
																							// direction.
																							if (viewFlipper.getCurrentView() == imgSelected1) {
																								imgSelected2.setImageBitmap(bitmap);
																							} else {
																								imgSelected1.setImageBitmap(bitmap);
																							}

																							viewFlipper.showNext();
																							gallery.setSelection(GViewAdapter.pos_img);
																						}
																					} else {
																						if (GViewAdapter.pos_img >= 0 && GViewAdapter.pos_img < GViewAdapter.imgs.length - 1) {
																							viewFlipper.setInAnimation(activity, R.anim.slide_left_in);
																							viewFlipper.setOutAnimation(activity, R.anim.slide_out_left);
																							GViewAdapter.pos_img++;
																							bitmap = obj_func.decodeFile("b_" + GViewAdapter.imgs[GViewAdapter.pos_img], 800);
																							bitmap = obj_func.combineImages(bitmap, shadow_box);

																							if (viewFlipper.getCurrentView() == imgSelected1) {
																								imgSelected2.setImageBitmap(bitmap);
																							} else {
																								imgSelected1.setImageBitmap(bitmap);
																							}

																							viewFlipper.showPrevious();
																							gallery.setSelection(GViewAdapter.pos_img);
																						}
																					}

																					result = true;
																				}
																			}

																			return result;
																		}
																	};

	/**
	 * Scans for the first entry whose "b_" name matches photo_file, ignoring case. It shows that
	 * file in imgSelected1, selects its thumbnail and sets pos_img. For example, "B_door.jpg"
	 * matches entry "door.jpg". If nothing matches, no image is shown and pos_img keeps its old
	 * value.
	 */
	private void searchPhoto(String photo_file) {
		Boolean trovat = false;

		for (int i = 0; !trovat && i < GViewAdapter.imgs.length; i++) {
			if (photo_file.equalsIgnoreCase("b_" + GViewAdapter.imgs[i])) {
				Bitmap b = obj_func.decodeFile(getIntent().getStringExtra("photo_file"), 800);
				b = obj_func.combineImages(b, shadow_box);
				imgSelected1.setImageBitmap(b);
				select_active = false;
				gallery.setSelection(i);
				select_active = true;
				trovat = true;
				GViewAdapter.pos_img = i;
			}
		}
	}
}
