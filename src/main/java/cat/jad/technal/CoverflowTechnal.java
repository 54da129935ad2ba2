/*
 * Shows up to four top-level product families as captioned images and reveals them one after
 * another with a drop-in animation. onResume reads the family JSON strings from row 2 of
 * gs.aMenuCoverflow, fills each slot through setMenu, then runs startAnimation. When that data is
 * null, nothing is filled and no animation runs. Each image click hands its family JSON and slot
 * index to clickCategoria, and images are decoded from a folder keyed by the code stored in the
 * "sessio" preferences.
 */
package cat.jad.technal;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cat.jad.technal.myclass.myActivity;
import cat.jad.technal.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CoverflowTechnal extends myActivity {

	/**
	 * Slot ids indexed by family position; a family list longer than four would index past the
	 * ends of these arrays.
	 */
	private static int[] imageView = new int[]{R.id.imageView1,R.id.imageView2,R.id.imageView3,R.id.imageView4};
	private static int[] textView = new int[]{R.id.textView1,R.id.textView2,R.id.textView3,R.id.textView4};

	public static Bitmap[] categoryBitmaps = null;
	public String[][] dataImg;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coverflow_technal);
		getActionBar().hide();
		configureAdditionalFilesDownload(false);

	}

	/**
	 * Posem el menu de categories
	 */
	protected void onResume(){
		super.onResume();
		String[] families;

		// num_families is set before startAnimation because initAnimation and the chain both use
		// it to decide whether the fourth slot takes part.
		if(gs.aMenuCoverflow!=null){
			families = gs.aMenuCoverflow[2];
			dataImg = gs.aMenuCoverflow;
			categoryBitmaps = gs.getCategoryBitmaps();
			this.num_families = families.length;
			for(int i=0;i<families.length;i++){
				setMenu(families[i], i);
			}
			startAnimation();
		}
	}

	/**
	 * Inicialitza i executa la animació (utilitza funcions auxiliars)
	 */
	private void startAnimation(){
		Log.d("debugging","entrem");
		initAnimation();
		//Create an animation instance
		Animation animacioDesdeAdalt = AnimationUtils.loadAnimation(this, R.anim.apareix_desde_dalt);
		// Each image's animation end starts the next one, so slots appear strictly in order 1, 2,
		// 3, then 4, and each onAnimationStart makes its image visible as it begins to move.
		animacioDesdeAdalt.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				Animation animacioDesdeAdalt = AnimationUtils.loadAnimation(CoverflowTechnal.this, R.anim.apareix_desde_dalt);
				animacioDesdeAdalt.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						findViewById(R.id.imageView2).setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						Animation animacioDesdeAdalt = AnimationUtils.loadAnimation(CoverflowTechnal.this, R.anim.apareix_desde_dalt);
						// Only with exactly four families does the third animation get a listener
						// that starts the fourth; otherwise the chain stops at slot 3.
						if(num_families == 4){
							animacioDesdeAdalt.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									findViewById(R.id.imageView3).setVisibility(View.VISIBLE);
								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}
								@Override
								public void onAnimationEnd(Animation animation) {
									Animation animacioDesdeAdalt = AnimationUtils.loadAnimation(CoverflowTechnal.this, R.anim.apareix_desde_dalt);
									findViewById(R.id.imageView4).setAnimation(animacioDesdeAdalt);
									findViewById(R.id.imageView4).startAnimation(animacioDesdeAdalt);
									findViewById(R.id.imageView4).setVisibility(View.VISIBLE);
								}
							});
						}
						findViewById(R.id.imageView3).setAnimation(animacioDesdeAdalt);
						findViewById(R.id.imageView3).startAnimation(animacioDesdeAdalt);
						findViewById(R.id.imageView3).setVisibility(View.VISIBLE);
					}
				});
				findViewById(R.id.imageView2).setAnimation(animacioDesdeAdalt);
				findViewById(R.id.imageView2).startAnimation(animacioDesdeAdalt);
			}
		});
		findViewById(R.id.imageView1).setAnimation(animacioDesdeAdalt);
		findViewById(R.id.imageView1).startAnimation(animacioDesdeAdalt);
	}

	/**
	 * Inicialitzem l'animació
	 */
	private void initAnimation(){
		// Images are hidden and stale animations cleared so a repeated onResume replays the
		// sequence from an empty row.
		findViewById(R.id.imageView1).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageView1).setAnimation(null);
		findViewById(R.id.imageView2).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageView2).setAnimation(null);
		findViewById(R.id.imageView3).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageView3).setAnimation(null);
		if(this.num_families == 4){
			findViewById(R.id.fourLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.textView4).setVisibility(View.VISIBLE);
			findViewById(R.id.imageView4).setVisibility(View.INVISIBLE);
			findViewById(R.id.imageView4).setAnimation(null);
		}
	}
	@SuppressLint("DefaultLocale")
	private void setMenu(final String familia, final int position) {
		try {
			JSONObject familiaActual = new JSONObject(familia);
			Integer parent_id     = familiaActual.getInt("parent_id");
			String name_family    = familiaActual.getString("name");
			// A family whose parent_id is not 0 leaves its slot untouched, yet the chain still
			// animates slots 1 to 3.
			if(parent_id==0) {
				ImageView imatgeCoverflow = (ImageView)findViewById(imageView[position]);
				TextView tv = (TextView)findViewById(textView[position]);
				tv.setText(name_family.toUpperCase());
				imatgeCoverflow.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {						
						clickCategoria(familia, position);
					}
				});
				String urlImatge = familiaActual.getString("file");
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// ARGB_8888 decodes at full colour depth; decodeFile returns null for an
				// unreadable path, which leaves the image empty.
				Bitmap bitmapImatge = BitmapFactory.decodeFile(this.getImageRoute(urlImatge),options);
				imatgeCoverflow.setImageBitmap(bitmapImatge);
			}
		} catch (JSONException e) {
			// A malformed family stops its slot's setup where parsing fails; a caption and click
			// listener already set before a missing "file" key stay in place.
			e.printStackTrace();
		}
	}

	private String getImageRoute(String urlImatge) {
		SharedPreferences preferencias =getSharedPreferences("sessio", MODE_PRIVATE);
		String code = preferencias.getString("code", "");
		// Example: code "abc" and file "a.png" give <files
		// path>/catalogPlayer/abc/media/img/a.png.
		String ruta = AppUtils.getFilesPath(this) + "/catalogPlayer/"+code+"/media/img/";
		return ruta + urlImatge;
	}

	@Override
	public void onBackPressed() {
		Log.d("debugging", "res");
		// super.onBackPressed is not called, so the back key does nothing on this screen.
		return;	
	}
}
