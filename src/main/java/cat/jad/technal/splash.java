/*
 * Shows a splash screen chosen by build target. For the "technal" target it fades in seven views
 * one after another on chained 600 ms timers, then either starts a one-time data move or opens the
 * loading screen. For other targets it opens MenuCategories at once when logged in, or the loading
 * screen after one second. On API levels below 13 a popup asks the user to close the app instead.
 * The one-time move runs only when the installed versionCode equals IN_APP_CONTENT_BUILD_VERSION
 * and a flag in the "firstExecution" preferences is unset or true. It rewrites sdcard_path in the
 * stored JSON settings, then an AsyncTask moves the old external folder into app storage and opens
 * SelectRegionActivity.
 */
package cat.jad.technal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cat.jad.technal.myclass.globalFunctions;
import cat.jad.technal.myclass.globalState;
import cat.jad.technal.utils.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class splash extends Activity {

	/**
	 * Holds the activity so the anonymous Runnables and listeners can reach it, since "this"
	 * inside them is the inner object.
	 */
	final Activity activity = this;
	// Build whose first execution moves the data to internal storage
	private static final int IN_APP_CONTENT_BUILD_VERSION = 8566;
	// Set when a file could not be moved, so the first execution is not marked done
	private boolean moveFailed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		

		// The splash screen depends on the build target
		String appPacket =  globalFunctions.checkTargetCompilation(this);
		if(appPacket.contains("technal"))
		{
		
			setContentView(R.layout.technal_splash);
			// The listener is not removed, so it runs on every layout pass of the tree, not only
			// the first, and each pass scrolls back to x = 150.
			final HorizontalScrollView scroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
			ViewTreeObserver vto = scroll.getViewTreeObserver(); 
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			    @Override
			    public void onGlobalLayout() {
			        // Scroll the image strip to its initial offset
			        scroll.scrollTo(150, 0); 
			    }
			});
			
			scroll.setHorizontalScrollBarEnabled(false);
		    scroll.invalidate();
		    scroll.requestLayout();
		
			ferEfectesDeLesImatges();
		}else {
			setContentView(R.layout.splash);
			
			// Global state application.
			globalState gs = (globalState) getApplicationContext();
			
			// A logged-in user skips the splash delay entirely and goes straight to the categories
			// menu.
			if(gs.getIsLogged()){ // Print menuCategories  
				Intent intent = new Intent(this, MenuCategories.class);
				// REORDER_TO_FRONT brings an existing MenuCategories instance in the task forward
				// instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				activity.finish();
			}else{ // Splash
				// Waits 1000 ms on the main thread before deciding; the Runnable runs on the
				// thread that created the Handler.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (Build.VERSION.SDK_INT < 13) { // Nomes funciona amb versions 3.2 (13) o superior
							alertVersion();
			    		}else { // Pasa a la pantalla de carrega
					        Intent intent = new Intent(activity, loading.class);
					        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					        intent.putExtra("onlyLoading", false);
					        startActivity(intent);
							// The transition override applies to the startActivity call just made,
							// so it must follow it.
							overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					        
					        activity.finish();
			    		}
					}
				}, 1000);
			}
		}
	}

	/**
	 * Fades the views in the order 4, 5, 3, 1, 2, 6 (indexes 3, 4, 2, 0, 1, 5) and then the text,
	 * each 600 ms after the last. Index 3 starts at 0 ms, index 5 at 3000 ms and the text at 3600
	 * ms. The next screen is chosen at 4600 ms.
	 */
	private void ferEfectesDeLesImatges() {


		final View[] imatges = {findViewById(R.id.imageView2), findViewById(R.id.imageView3), findViewById(R.id.imageView4),
                findViewById(R.id.imageView5), findViewById(R.id.imageView6), findViewById(R.id.imageView7), findViewById(R.id.textView1)};

		// Each view stays INVISIBLE and shows only through the animation ferFadeIn attaches to it;
		// the fill-after keeps it at full opacity once shown.
		for(View imatge: imatges) {
			imatge.setVisibility(View.INVISIBLE);	
		}
		
	 	//  DIBUJA EL 4
		ferFadeIn(imatges[3]);
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				
				// DIBUJA EL 5
				ferFadeIn(imatges[4]);
				
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						// DIBUJA EL 3
						ferFadeIn(imatges[2]);
						
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {

								// DIBUJA EL 1
								ferFadeIn(imatges[0]);
								
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {

										// DIBUJA EL 2
										ferFadeIn(imatges[1]);
										
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {

												// DRAW THE 6
												ferFadeIn(imatges[5]);
												
												new Handler().postDelayed(new Runnable() {
													@Override
													public void run() {

														// DIBUJA EL TEXTO
														ferFadeIn(imatges[6]);
														
														new Handler().postDelayed(new Runnable() {
															@Override
															public void run() {


																// Same API level 13 check as the non-technal path;
																// below it the sequence ends in the popup and no
																// screen is launched.
																if (Build.VERSION.SDK_INT < 13) { // Nomes funciona amb versions 3.2 (13) o superior
																	alertVersion();
																}else{
																	// Check if it's the first execution for build IN_APP_CONTENT_BUILD_VERSION
																	if(checkFirstExecution(IN_APP_CONTENT_BUILD_VERSION)){
																		// On this path the AsyncTask later finishes the
																		// activity and opens SelectRegionActivity, not the
																		// loading screen.
																		Log.d("Splash", "First execution for version " + IN_APP_CONTENT_BUILD_VERSION);
																		firstExecution(IN_APP_CONTENT_BUILD_VERSION);
																		
																	}else{	
																		Log.d("Splash", "Normal execution");
																		
																	    // Pasa a la pantalla de carrega
																		Intent intent = new Intent(activity, loading.class);
																		intent.putExtra("onlyLoading", false);

																		startActivity(intent);

													            		activity.finish();																		
																		
																	}

																}
															}
														}, 1000);
													}
												}, 600);
											}
										}, 600);
									}
								}, 600);
							}
						}, 600);
					}
				}, 600);
			}
		}, 600);
	}
		
	// Creo en l'objecte una animacio fadeIn
	protected void ferFadeIn(View view){
		// The 600 ms fade matches the 600 ms gap between steps, so each fade ends as the next one
		// starts. Fill-after keeps alpha at 1 rather than reverting when the animation ends.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
		alphaAnimation.setDuration(600);
		alphaAnimation.setFillAfter(true);
		view.setAnimation(alphaAnimation);
		view.startAnimation(alphaAnimation);
	}

    /**
     *  Dibuixe una finestra emergent amb un missatge a versio requerida
     */
    protected void alertVersion(){
    	// Builds a modal popup with one Accept button that closes the activity; used only below
    	// API level 13.
    	LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    	final View layout = inflater.inflate(R.layout.popup, null, true);
    	// The final true makes the popup focusable, so it takes key and touch input while shown.
    	final PopupWindow popUp = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, 
    			LayoutParams.WRAP_CONTENT, true);
    	
    	// Nomes podra funcionar amb versions 3.2 (API 13) o superior
        popUp.setOutsideTouchable(true);
        popUp.setAnimationStyle(android.R.style.Animation_Dialog);
        popUp.setTouchInterceptor(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside the popup dismisses it and consumes the event. Other touches
				// return false so they reach the popup's own views.
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE) { // Si pulsa fora ho tanca
					popUp.dismiss();
					return true;
				}
				return false;
			}
		});
        
        // Poso el titul i missatge al popup
    	Typeface font = Typeface.createFromAsset(getAssets(), "fonts/TerminalDosis-Light.ttf");
	    ((TextView)layout.findViewById(R.id.titol)).setText(R.string.alertTitle);
	    ((TextView)layout.findViewById(R.id.titol)).setTypeface(font);
	    ((TextView)layout.findViewById(R.id.text)).setText(R.string.alertText);
	    ((TextView)layout.findViewById(R.id.text)).setTypeface(font);
	    
        // Capturo i agafo els valors dels botons que tindra el missatge
        LinearLayout butok = (LinearLayout)layout.findViewById(R.id.but_ok);
        LinearLayout butcancel = (LinearLayout)layout.findViewById(R.id.but_cancel);
        ((TextView)butok.getChildAt(0)).setText(R.string.ACCEPTAR);
        // Nomes s'habilitara el de acceptar
        butok.setVisibility(View.VISIBLE);
        butok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popUp.dismiss();
				// Dismissing the popup alone would leave the splash on screen with nothing to
				// proceed to, so the activity is finished as well.
				finish(); // Tanca l'app
			}
		});
        // Only Accept is offered; the shared popup layout's cancel button is hidden.
        butcancel.setVisibility(View.GONE);
        // The popup is centred and shifted 30 px down.
        popUp.showAtLocation(layout, Gravity.CENTER, 0, 30);
    }
    
	/**
	 * Returns true only when the installed versionCode equals buildVersion and the stored flag is
	 * absent or true. For example, installed 8567 returns false whatever the flag, and a package
	 * lookup failure also returns false. The preference key is always built from
	 * IN_APP_CONTENT_BUILD_VERSION, giving "firstExecution8566".
	 */
	private boolean checkFirstExecution(int buildVersion){
	    int currentBuild = -1;
	    boolean toReturn = false;
	    
	    Log.d("Splash", "Checking build version...");
	    
	    // Get current build
	    try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            currentBuild = packageInfo.versionCode;            
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Settings", "Package info error", e);
            return toReturn;
        }
	    Log.d("Splash", "Current build: " + currentBuild);
        Log.d("Splash", "Build: " + buildVersion);
        if(currentBuild == buildVersion){
        	Log.d("Splash", "Checking first execution...");
	        SharedPreferences spFirstExecution = getSharedPreferences("firstExecution", MODE_PRIVATE);
	        // A missing key defaults to true, so a fresh install of that build counts as a first
	        // execution.
	        toReturn = spFirstExecution.getBoolean("firstExecution" + IN_APP_CONTENT_BUILD_VERSION, true);
	        Log.d("Splash", "First execution: " + toReturn);
        }
        
        return toReturn;
	}
	
	/**
	 * Acts only for IN_APP_CONTENT_BUILD_VERSION; any other build number does nothing and launches
	 * no screen.
	 */
	private void firstExecution(int buildVersion){
		
		if(buildVersion == IN_APP_CONTENT_BUILD_VERSION){
			Log.d("Splash", "Moving application data from external storage directory to internal storage");
			
			SharedPreferences spSettings = getSharedPreferences("settings", MODE_PRIVATE);
			// Settings are rewritten only when a JSON settings string is stored and already has an
			// sdcard_path key. The new path points at catalogPlayer/ under the app files path.
			if(spSettings.contains("json_settings")){
				try {
					String jsonString = spSettings.getString("json_settings", "{}");
					JSONObject jsonObj = new JSONObject(jsonString);
					if(jsonObj.has("sdcard_path")){
						jsonObj.put("sdcard_path", AppUtils.getFilesPath(activity) + "/catalogPlayer/");
						// commit writes synchronously, so the new path is saved before the move
						// starts.
						spSettings.edit().putString("json_settings", jsonObj.toString()).commit();
					}
				} catch (JSONException e) {
					// A JSON parse error is only logged; the data move below still runs.
					Log.e("Splash", "Error updating filesPath in Settings Shared Preferences");
				}
			}
			moveData();
		}
	}
	
	/**
	 * Source is catalogPlayer/technal on external storage; the destination uses the same suffix
	 * under AppUtils.getFilesPath.
	 */
	private void moveData(){
		
		File externalOldDir = new File(Environment.getExternalStorageDirectory().toString() + "/catalogPlayer/technal");
		Log.d("Splash", "Checking old external storage directory: " + externalOldDir.toString());
		File appDir = new File(AppUtils.getFilesPath(this) + "/catalogPlayer/technal");
		Log.d("Splash", "Checking new internal storage directory: " + appDir.toString());
		// The copy runs on a background thread while the progress dialog blocks the UI.
		new MoveDataAsyncTask(this, externalOldDir, appDir).execute();	
	}
	
	/**
	 * Mirrors the source tree into the destination. Files are moved into outputFileDir, and each
	 * subfolder recurses with its paired child folder. A missing source does nothing. Output
	 * folders are created only when a file lands in them, so empty source folders are not
	 * recreated. Source folders themselves are left in place; only files are deleted.
	 */
	private void moveDataRecursive(File inputFileDir, File outputFileDir){
		
		if(inputFileDir.exists()){
            String[] children = inputFileDir.list();
            for(String s:children) {
            	File currentFile = new File(inputFileDir, s);
              	// Move files; recurse into folders
                if(!currentFile.isDirectory()) {
                	// The file name is passed with a leading "/" because moveFile joins paths by
                	// plain string concatenation.
                	moveFile(inputFileDir.toString(),"/" + s,outputFileDir.toString());
                	Log.d("Splash", "File " + s + " MOVED" );
            	}else{
            		moveDataRecursive(new File(inputFileDir, s), new File(outputFileDir, s));
            	}
        	}
        }
	}
	
	/**
	 * Copies inputPath + inputFile to outputPath + inputFile in 1024-byte chunks, then deletes the
	 * source. The delete is reached only when the copy and both closes succeed. Any exception sets
	 * moveFailed and leaves the source in place, so a later launch retries the files that are
	 * still there.
	 */
	private void moveFile(String inputPath, String inputFile, String outputPath) {
		

		InputStream in = null;
		OutputStream out = null;
		try {
		    // Crea el directori si no existeix
		    File dir = new File (outputPath); 
		    if(!dir.exists()){
		        // mkdirs also creates any missing parent folders of the output path.
		        dir.mkdirs();
		    }
		   
		    in = new FileInputStream(inputPath + inputFile);        
		    out = new FileOutputStream(outputPath + inputFile);
		   
		    byte[] buffer = new byte[1024];
		    int read;
		    while ((read = in.read(buffer)) != -1) {
		      out.write(buffer, 0, read);
		    }
		    in.close();
		    in = null;
		   
		        // write the output file
		    out.flush();
		    out.close();
		    out = null;
		        
		    // delete the original file
		    new File(inputPath + inputFile).delete(); 
		}
		   
		  catch (FileNotFoundException e) {
			  // Setting moveFailed stops onPostExecute from marking the build done.
			  moveFailed = true;
			  Log.e("Splash", e.getMessage());
		  } 
		   
		  catch (Exception e) {
			  moveFailed = true;
			  Log.e("Splash", e.getMessage());
		  }
		  finally {
			  try {
				  if(in != null) in.close();
				  if(out != null) out.close();
			  } catch (Exception e) {}
		  }
	}
	// Clears the data/data/APP_PACKAGE directory
	private void clearData(){
		File cache = getCacheDir();
        File appDir = new File(cache.getParent());
        if(appDir.exists()){
            String[] children = appDir.list();
            for(String s:children) {
              // Exclude the lib folders
              if(!s.equals("lib")) {
            	  deleteDir(new File(appDir, s));
            	  Log.d("Splash", "File /data/data/APP_PACKAGE/" + s + " DELETED" );
              }
            }
        }
	}
	
	/**
     * Esborra un directori i tots els fitxers i directoris que conte.
     *
     * @param dir Directori a esborrar
     * @return boolean Cert si el directori s'ha esborrat correctament
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
    
    // Clear data folder from external storage directory
    private void clearExternalStorageData(){
    	File externalOldDir = new File(Environment.getExternalStorageDirectory().toString() + "/catalogPlayer/technal");
		Log.d("Splash", "Checking old external storage directory: " + externalOldDir.toString());
		if(externalOldDir.exists()){
			Log.d("Splash", "Deleting old external storage directory...");
	        String[] children = externalOldDir.list();
	        for(String s:children) {
          	  deleteDir(new File(externalOldDir, s));
          	  Log.d("Splash", "File /EXTERNAL_STORAGE_DIRECTORY/APP_PACKAGE/" + s + " DELETED" );
	        }
	        externalOldDir.delete();
		}else{
			Log.d("Splash", "Old external storage directory does not exists...");
		}
    }
    
    /**
     * Wraps moveDataRecursive in an AsyncTask. A non-cancelable progress dialog is shown before
     * the move and dismissed after it. It then records completion and opens SelectRegionActivity.
     */
    private class MoveDataAsyncTask extends AsyncTask<String, String, String>
    {
    	private File inputFileDir;
    	private File outputFileDir;
    	private Context context;
    	
    	private ProgressDialog dialogLoading;
    	
        /**
         * The first argument becomes the source (inputFileDir) and the second the destination.
         */
        public MoveDataAsyncTask(Context context, File inputFileDir, File outputFileDir) {
        	
            super();
            this.inputFileDir = inputFileDir;
            this.outputFileDir = outputFileDir;
            this.context = context;
            this.dialogLoading = new ProgressDialog(this.context);
            dialogLoading.setMessage(getString(R.string.moving_data));
            // Not cancelable, so the user cannot dismiss the dialog and reach the app while files
            // are moving.
            dialogLoading.setCancelable(false);
        }
        
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts, so the dialog is up for the
            // whole move.
            dialogLoading.show();
        }
         
        @Override
        protected void onPostExecute(String result) {
            this.dialogLoading.dismiss();
            // Indicate in Shared Preferences that First Execution for this build was done
    		SharedPreferences spFirstExecution = getSharedPreferences("firstExecution", MODE_PRIVATE);
    		// Marking the build as done here, on the UI thread after the move, and only when no file
    		// failed, keeps the move repeating until it completes.
    		if(!moveFailed){
    			spFirstExecution.edit().putBoolean("firstExecution" + IN_APP_CONTENT_BUILD_VERSION, false).commit();
    		}
    		Log.d("Splash", "launching SelectRegionActivity...");
    		// SelectRegionActivity opens whether or not the move failed; a failure only leaves the
    		// flag unset.
    		Intent intent = new Intent(activity, SelectRegionActivity.class);
    		startActivity(intent);
    		activity.finish();
        }
         
        @Override
        protected String doInBackground(String... args) {
            // The String arguments and result are unused; the directories come from the
            // constructor.
            moveDataRecursive(this.inputFileDir, this.outputFileDir);
            return null;
        }
    }
  
}
