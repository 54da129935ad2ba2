/*
 * Bridges the embedded web page and the native Android screens. Methods take strings from the
 * page, such as callback names, JSON query results and file names, act on the hosting activity,
 * and reply by running JavaScript in the WebView. Most methods work through mContext, cast either
 * to Activity or to one specific screen class, so each such call assumes the host screen is of the
 * type that method expects. The start-up chain begins in finishDump or loadListClient, whose
 * config query names responseModules as the callback; responseModules stores the module settings
 * and queries Nologin for responseLoading, which either asks for the category tree (handed to
 * responseCategories) or opens firstLogin. Session, settings and hash values live in the
 * SharedPreferences files 'sessio', 'settings' and 'hashes'.
 */
package cat.jad.technal.myclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cat.jad.technal.CoverflowTechnal;
import cat.jad.technal.MenuCategories;
import cat.jad.technal.R;
import cat.jad.technal.SelectRegionActivity;
import cat.jad.technal.SubCategoriaListStandard;
import cat.jad.technal.carrito;
import cat.jad.technal.firstLogin;
import cat.jad.technal.loading;
import cat.jad.technal.orders;
import cat.jad.technal.photoGallery;
import cat.jad.technal.productView;
import cat.jad.technal.searchProducts;
import cat.jad.technal.settings;
import cat.jad.technal.utils.AppUtils;
import cat.jad.technal.videoView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one screen. The constructor ties it to that screen's WebView and Context and
 * resolves the media and files folders that the viewer and template methods build paths from.
 */
public class JavaScriptComm {
	myWebView wv;
	
	Context mContext;
	/**
	 * Shared by several navigation methods; each one overwrites it before starting an activity, so
	 * it only ever holds the last intent built.
	 */
	Intent intent = null;
	/**
	 * Receives javascript: URLs for callbacks and popup buttons, and serves as the anchor for
	 * finding sibling views through its root view.
	 */
	private WebView mAppView;
	/**
	 * Built once in the constructor; callJSFunction on it sends script text to the page. Some
	 * methods build a fresh local instance instead of using this one.
	 */
	public globalFunctions obj_func;
	/**
	 * Base of the app's files directory; the HTML templates live under
	 * catalogPlayer/app/project/templates/android/ below it.
	 */
	private File path;
	/**
	 * viewVideo, viewPDF and viewPhoto append videos/, pdfs/ or img/ to this value with no
	 * separator, so it must end with one for those paths to resolve.
	 */
	private String path_media;
	/**
	 * Holds the popup last shown by popup(); the touch interceptor and both button listeners
	 * dismiss it through this field.
	 */
	private PopupWindow popUp;
	/**
	 * JavaScriptComm - Constructor method JavaScriptComm
	 * <p>
	 * JavaScriptComm, you need to send your {@link android.webkit.WebView WebView} and {@link android.content.Context Context} of the screen.
	 * </p>
	 * @param wv
	 * @param c
	 */
	public JavaScriptComm(WebView wv, Context c) {
		this.mAppView = wv;
		this.mContext = c;
		// The cast means the Context passed in must be an Activity, or construction fails with
		// ClassCastException.
		obj_func = new globalFunctions(mContext, (Activity) mContext);
		path_media = obj_func.getPathMedia();
		path =  AppUtils.getFilesDir(mContext);
	}
	
	/**
	 * Reads the app info string right away but delivers it 500 ms later, by calling the named page
	 * function with the info as a single-quoted argument, e.g. callback 'app.onInfo' runs
	 * app.onInfo('...');
	 */
	public void getAppInfo(final String callback) {
		Log.d("JavaScriptComm", "getAppInfo with callback: " + callback);

		final String appInfo = AppUtils.getAppInfo(mContext);
		// new Handler() binds to the calling thread's Looper, so this method needs to run on a
		// thread that has one.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				obj_func.callJSFunction(callback + "(\'" + appInfo + "\');");
			}
		}, 500L);
	}
	
	/**
	 * On a mobile data connection, asks the user before going on. OK stores
	 * allowMobileDownloads=true and runs the callback; Cancel closes the session, but only when
	 * the host is the loading screen. With no mobile connection the callback runs at once.
	 * callback is a complete JavaScript statement, loaded as javascript:callback.
	 */
	public void checkConnectionType(final String callback) {
		Log.d("JavaScriptComm", "checkConnectionType with callback: " + callback);
		if(AppUtils.isConnectedMobile(mContext)) {
			Log.d("JavaScriptComm", "Mobile connection, showing popup...");
			AlertDialog.Builder confirmationDialog = new AlertDialog.Builder(mContext)
				.setTitle(mContext.getString(R.string.mobile_connection_title))
				.setMessage(mContext.getString(R.string.mobile_connection_txt))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {  
		            public void onClick(DialogInterface dlg, int i) {    
						SharedPreferences settings = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
				    	// commit() writes synchronously, so the flag is already saved by the time
				    	// the callback is loaded.
				    	settings.edit().putBoolean("allowMobileDownloads", true).commit();
				    	AppUtils.loadUrlOnUiThread(mContext, mAppView, "javascript:" + callback);
		            }    
		        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {    
		            public void onClick(DialogInterface dlg, int i) {  
		            	// Any other host gets no action on cancel; the dialog just closes.
		            	if(mContext instanceof loading) {
		            		((loading) mContext).closeSession(false, false);
		            	} 
		            }    
		        }); 
			// Not cancelable, so back or an outside tap cannot close it; the user must pick one of
			// the two buttons.
			confirmationDialog.setCancelable(false);
			confirmationDialog.show();
		} else {
			Log.d("JavaScriptComm", "No mobile connection, continue...");
			AppUtils.loadUrlOnUiThread(mContext, mAppView, "javascript:" + callback);
		}
	}
	
	/**
	 * Parses a JSON array of names, e.g. ["a.zip","b.zip"], and hands the list to the loading
	 * screen on the UI thread. On a parse error the names read so far are still passed on, so
	 * malformed input yields a partial or empty list.
	 */
	public void getSqliteZips(String stringJsonArray) {
		Log.d("JavaScriptComm", "getSqliteZips: " + stringJsonArray);
		final List<String> zips = new ArrayList<String>();
		try {
			JSONArray jsonArray = new JSONArray(stringJsonArray);
			for (int i = 0; i < jsonArray.length(); i++) {
				Log.d("JavaScriptComm", "getting zip: " + jsonArray.get(i));
				// A non-string element makes this cast throw ClassCastException, which the
				// JSONException handler below does not catch.
				zips.add((String) jsonArray.get(i));
			}
		} catch (JSONException e) {
			Log.e("JavaScriptComm", "Error parsing on getSqliteZips method", e);
		}
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				((loading) mContext).startSqliteZips(zips);
			}
		});
	}
	
	/**
	 * Advances the loading screen to its next zip, posted to the UI thread; getSqliteZips starts
	 * the sequence that these calls step through.
	 */
	public void sqliteZipDone(String url) {
		Log.d("JavaScriptComm", "sqliteZipDone");
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				((loading) mContext).nextSqliteZip();
			}
		});
	}
	
	/**
	 * Unlike the neighbouring methods, this calls the loading screen directly on the calling
	 * thread instead of posting to the UI thread.
	 */
	public void sincroMediaContentsSplitted(String files) {
		Log.d("JavaScriptComm", "sincroMediaContentsSplitted: " + files);
		((loading) mContext).startSincroMediaContentsSplitted(files);
	}
	
	/**
	 * Forwards the file list to the host, which must be a myActivity, on the UI thread.
	 */
	public void checkAdditionalFilesResult(final String files) {
		Log.d("JavaScriptComm", "checkAdditionalFilesResult: " + files);
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				((myActivity) mContext).startAdditionalFilesDownload(files);
			}
		});
	}
	
	public void notifyMediaContentOk() {
		Log.d("JavaScriptComm", "notifyMediaContentOk");
		// Only the loading screen is told; on any other host the call does nothing.
		// notifyMediaContentKo follows the same rule with false.
		if (mContext instanceof loading) {
			((loading) mContext).mediaContentValidated(true);
		}
	}
	
	public void notifyMediaContentKo() {
		Log.e("JavaScriptComm", "notifyMediaContentKo");
		if(mContext instanceof loading) {
			((loading) mContext).mediaContentValidated(false);
		}
	}

	/**
	 * Returns the 'hash' key of the 'hashes' preferences, or an empty string when none is stored;
	 * this is a different file from 'sessio', where setSession writes its own 'hash'.
	 */
	public String getHashes(){
		SharedPreferences temp_hashes = mContext.getSharedPreferences("hashes", Context.MODE_PRIVATE);
		Log.d("JavaScriptComm", "getHashes: " + temp_hashes.getString("hash", ""));
		//le pasem un string
		return temp_hashes.getString("hash", "");
	}

	/**
	 * Gives the language code of the current resource configuration, e.g. 'en'; changeLanguage
	 * alters this configuration and therefore what this returns.
	 */
	public String getLang(){
		return mContext.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * Opens carrito on add.html for the given product and finishes the current screen.
	 * REORDER_TO_FRONT brings an existing carrito instance forward instead of stacking a second
	 * one.
	 */
	public void goToAddCarrito(String product_primary_id) {
    	//llancem l'activity carrito
    	intent = new Intent(mContext, carrito.class);
    	intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	intent.putExtra("page", "add.html");
    	intent.putExtra("product_primary_id", product_primary_id);
    	mContext.startActivity(intent);
        ((Activity) mContext).finish();
	}

	/**
	 * Navigates from a page link: 'carrito' (any case) opens the cart, any other name opens
	 * productView. json is expected as an array whose first object holds product_id and family_id,
	 * e.g. [{"product_id":"42","family_id":"7"}] gives id 42 and family 7.
	 */
	public void changeActivity(String activityName,String json, String json_extra){
		Log.d("JavaScriptComm" , "changeActivity: activityName:"+ activityName +",json:"+ json+",json_extra:"+json_extra);
		
        // Defaults kept when json is empty or cannot be parsed.
        String id = "1";
		String family_id = "";

        // isEmpty() throws on null, so callers must pass an empty string rather than null for json
        // and json_extra.
        if(!json.isEmpty()) {
        	
			try {
        		JSONArray json_jsonarray = new JSONArray(json);
				JSONObject json_jsonobj = json_jsonarray.getJSONObject(0);
				
				id = json_jsonobj.getString("product_id");
				// If product_id parses but family_id is missing, id keeps the parsed value and
				// family_id stays empty.
				family_id = json_jsonobj.getString("family_id");
				
			} catch (JSONException e) {
				Log.d("JavaScriptComm" , "error json");
				e.printStackTrace();
			}
    	}
		
		if (activityName.equalsIgnoreCase("carrito")) {
			Log.d("JavaScriptComm" , "entrant a carrito case");
			intent = new Intent(mContext, carrito.class);
			((Activity) mContext).startActivity(intent);

		}else{
	        // Already on productView: the screen reuses its own intent with the new extras and
	        // restarts itself with animations off, so the product changes in place. From any other
	        // screen it finishes and opens a new productView.
	        if (((Activity) mContext).getClass().getName().equalsIgnoreCase("cat.jad.technal.productView")) {			
				Intent intent2 = ((Activity) mContext).getIntent();
				intent2.putExtra("id_product", id);
				intent2.putExtra("json_product", json);
				intent2.putExtra("family_id", family_id);
				// Only put when non-empty; since intent2 is the existing intent, an earlier
				// json_product_related value stays in it otherwise.
				if(!json_extra.isEmpty()){
					intent2.putExtra("json_product_related", json_extra);
				}
				
				((Activity) mContext).overridePendingTransition(0, 0);
				// finish() runs before startActivity, so the old instance leaves while the new one
				// starts from the same intent.
				intent2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				if (((Activity) mContext).getClass().getName().equalsIgnoreCase("cat.jad.technal.productView")){
					((Activity) mContext).finish();
				}
				((Activity) mContext).overridePendingTransition(0, 0);
				((Activity) mContext).startActivity(intent2);
	        }else{
	        	((Activity) mContext).finish();

	        	intent = new Intent(mContext, productView.class);
				intent.putExtra("id_product", id);
				intent.putExtra("json_product", json);
				intent.putExtra("family_id", family_id);
				if(!json_extra.isEmpty()){
					intent.putExtra("json_product_related", json_extra);
				}

				mContext.startActivity(intent);
	        }
		}
		((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	/**
	 * Loads a template page into another WebView of the same window, found by its id name, e.g. wv
	 * 'webview2' with url 'list.html?cat=3'. An empty wv does nothing. Only the part before ? or #
	 * is decoded and checked against the templates folder; the full url, query included, is what
	 * gets loaded.
	 */
	public void changeWebView(String wv,String url){
		if(!wv.isEmpty()){
			String templatesDir = path + "/catalogPlayer/app/project/templates/android/";
			// The limit of 2 keeps just the file part, so 'a/b.html#top' gives 'a/b.html';
			// Uri.decode turns %2E%2E into .. so encoded parent steps reach the folder check as
			// real ones.
			String filePart = Uri.decode(url.split("[?#]", 2)[0]);
			if(!isInsideFolder(new File(templatesDir), new File(templatesDir + filePart))){
				Log.w("JavaScriptComm", "changeWebView: page outside templates folder: " + url);
				return;
			}
			// getIdentifier returns 0 when no view id has that name.
			Integer id = mContext.getResources().getIdentifier(wv, "id", "cat.jad.technal");
	        WebView webchange = (WebView) mAppView.getRootView().findViewById(id);
	        url = "file://" + path + "/catalogPlayer/app/project/templates/android/" + url;
	        AppUtils.loadUrlOnUiThread(mContext, webchange, url);
		}
	}
	
	/**
	 * Opens videoView with the full path of a file under the media videos folder; a missing file,
	 * or a name whose resolved path lies outside that folder, shows a not-found toast instead.
	 */
	public void viewVideo(String video_file){
		//posem en varible local el fitxer de video
		File file = new File(path_media + "videos/" + video_file);
		// exists() is checked first; isInsideFolder then rejects names such as '../x.mp4' whose
		// canonical path leaves videos/.
		if(file.exists() && isInsideFolder(new File(path_media + "videos/"), file)){
			intent = new Intent(mContext, videoView.class);
	    	intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("video_file", file.getPath());
	    	mContext.startActivity(intent);
		}else{
			Toast toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.file_not_found) + ": " + video_file, Toast.LENGTH_LONG);
		    toast.show();
		}
	}
	
	/**
	 * Hands the PDF to any app that views application/pdf, through a content URI built from the
	 * package name and the file path. Any exception while building or starting the intent, such as
	 * having no viewer app, shows the no_app_pdf toast.
	 */
	public void viewPDF(String pdf_file){
		try{
			File file = new File(path_media + "pdfs/" + pdf_file);
	        if(file.exists() && isInsideFolder(new File(path_media + "pdfs/"), file)){
				Intent intent = new Intent();
				// NEW_TASK lets the viewer start in its own task; GRANT_READ_URI_PERMISSION lets
				// it read the content URI.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setAction(android.content.Intent.ACTION_VIEW);
				Uri uri = Uri.parse("content://" + globalState.getPackageNameString() + file.getPath()); 
				intent.setDataAndType(uri,"application/pdf");
				((Activity) mContext).startActivity(intent);
	        }else{
		    	Toast toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.file_not_found) + ": " + pdf_file, Toast.LENGTH_LONG);
			    toast.show();
	        }

		}catch(Exception e){
			Log.i("exception" , "view pdf: " + e.getMessage());
			Toast toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.no_app_pdf) + ": "+ pdf_file, Toast.LENGTH_LONG);
		    toast.show();
		}
	}
	
	/**
	 * Opens photoGallery at photo_file with the whole photos array; unlike viewVideo, the extra is
	 * the bare file name, not the resolved path.
	 */
	public void viewPhoto(String photo_file,String[] photos){
		//posem en varible local el fitxer de fotos
		File file = new File(path_media + "img/" + photo_file);
		if(file.exists() && isInsideFolder(new File(path_media + "img/"), file)){
			intent = new Intent(mContext, photoGallery.class);
	    	intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("photo_file", photo_file);
			intent.putExtra("photos", photos);
	    	mContext.startActivity(intent);
		}else{
			Toast toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.file_not_found) + ": " + photo_file, Toast.LENGTH_LONG);
		    toast.show();
		}
	}
	
	/***
	 * Funció que processa la resposta del paràmetre NOLOGIN
	 * @param String json
	 */
	public void responseLoading(String json){
		// Handles the Nologin query result. checkJsonResponse unwraps the dades payload; value '1'
		// asks the page for the category tree with responseCategories as callback, any other value
		// opens firstLogin. The template query at the end runs in both cases, so
		// globalState.template is set through changeTemplateByKey either way.
		String s = checkJsonResponse(json);
		try {
			JSONArray jsonarray = new JSONArray(s);
			JSONObject jsonobject = jsonarray.getJSONObject(0);
			
			if (jsonobject.getString("value").equalsIgnoreCase("1")){
				
				//Si es 1 vol dir que s'ha d'accedir directament sense login
				
				Log.d("JavaScriptComm" , "NOLOGIN i crido getarbre");
				// This local instance shadows the field; the template query below uses the field.
				globalFunctions obj_func = new globalFunctions(
						mContext, (Activity) mContext);

				obj_func.callJSFunction("catalog.getArbre("
						+ "'catalogPlayer.responseCategories'" + ")");
				
			}else{
				
				//Altrament caldrà ficar el login i el password
				//obrim l'activity firstlogin
				Log.d("JavaScriptComm" , "SI LOGIN");
				
				intent = new Intent(mContext, firstLogin.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				mContext.startActivity(intent);
				
				// Only the loading screen is finished; any other host stays beneath firstLogin.
				if(mContext.getClass().getName().equalsIgnoreCase("cat.jad.technal.loading")){
					((Activity) mContext).finish();
				}
			}
			String query = "SELECT value FROM Config WHERE param = 'template' LIMIT 1 ";
			obj_func.callJSFunction("persistence.queryToJson(\"" + query + "\", 'catalogPlayer.changeTemplateByKey')");

		} catch (JSONException e) {
			Log.d("JavaScriptComm" , "bd_fail");
			e.printStackTrace();
		}
	}
		
	public void changeTemplateByKey(String json){
		Log.d("JavaScriptComm", "<<<<<<<<<<<  changeTemplateByKey: " + json);
		// Turns a stored template key into a theme name, e.g. value '2' gives 'Theme.cataleg2',
		// and stores it in globalState.template. Malformed input is logged and leaves the template
		// unchanged.
		String s = checkJsonResponse(json);
		try {
				JSONArray jsonarray = new JSONArray(s);
				JSONObject jsonobject = jsonarray.getJSONObject(0);	
				String tpl = "Theme.cataleg" + jsonobject.getString("value"); 
				Log.d("JavaScriptComm", tpl);
				globalState gs  = ((globalState) mContext.getApplicationContext());
				gs.template = tpl ;
				
			} catch (JSONException e) {
				Log.d("JavaScriptComm", "<<<<<<<<<<<  changeTemplateByKey: error exception");
				e.printStackTrace();
			}
		}//end changeTemplateByKey

	/**
	 * Stores the first object's value as-is in globalState.template, with no prefix and no
	 * checkJsonResponse unwrapping, so it expects a bare array such as [{"value":"..."}].
	 */
	public void changeTemplate(String json){
		Log.d("JavaScriptComm", "<<<<<<<<<<<  changeTemplate: " + json);
		try {
			JSONArray jsonarray = new JSONArray(json);
			JSONObject jsonobject = jsonarray.getJSONObject(0);
			
			String tpl = jsonobject.getString("value");
			
			Log.d("JavaScriptComm", ">>>>>>>>>>>>>> TEMPLATE:"+tpl);
			
			globalState gs  = ((globalState) mContext.getApplicationContext());
			gs.template = tpl ;
			
		} catch (JSONException e) {
			Log.d("JavaScriptComm", ">>>>>>>>>>>>>> ERROR TEMPLATE");
			Log.d("JavaScriptComm", ">>>>>>>>>>>>>> ERROR TEMPLATE");
			Log.d("JavaScriptComm", ">>>>>>>>>>>>>> ERROR TEMPLATE");
		}		
	}
	
	/**
	 * Expects an array whose first object has user_id; marks that user as logged in, then requests
	 * the category tree, answered by responseCategories. Missing user_id or malformed json shows
	 * the login_fail toast instead.
	 */
	public void responseLogin(String json){
		Log.d("JavaScriptComm" , "responseLogin: " + json);
		try {
			JSONArray jsonarray = new JSONArray(json);
			JSONObject jsonobject = jsonarray.getJSONObject(0);
			String user_id = jsonobject.getString("user_id");
			
			Log.d("JavaScriptComm" , "LOGIN OK i faig un setuserlogged i un getarbre");
			
			globalFunctions obj_func = new globalFunctions(
					mContext, (Activity) mContext);

			// user_id is inserted without quotes, so it reaches JavaScript as a literal, e.g.
			// catalog.setUserLogged(15);
			obj_func.callJSFunction("catalog.setUserLogged" + "(" + user_id + ");");
			
			obj_func.callJSFunction("catalog.getArbre("
					+ "'catalogPlayer.responseCategories'" + ")");
			
		} catch (JSONException e) {
			Toast toast = Toast.makeText(mContext, 
					mContext.getResources().getString(R.string.login_fail), Toast.LENGTH_LONG);
		    toast.show();
			e.printStackTrace();
		}		
	}

	/**
	 * viewFirstLogin
	 * funció que obre SelectRegionActivity
	 */
	public void viewFirstLogin(){
		//lancem l'activity
		intent = new Intent(mContext, SelectRegionActivity .class);
		mContext.startActivity(intent);
		((Activity) mContext).finish();
		
	}

    /**
     * responseCategories
     * guarda l'arbre i canvia d'activity segons la compilació (CoverflowTechnal o MenuCategories)
     */
    public void responseCategories(String sJson){
		// Both globalState loads read the same JSON string before the next screen is launched and
		// this one finished.
		Log.d("JavaScriptComm", "[responseCategories] entrant ");
		//Load Arbol en el globalState
		globalState gs = ((globalState) mContext.getApplicationContext());
    	gs.loadArbre(sJson);
    	
    	/**Recollim dades del coverflow**/
    	gs.getCoverflowData(sJson);

		Log.d("JavaScriptComm", sJson);

    	//llancem l'activity
		String compilation_code = globalFunctions.checkTargetCompilation(mContext);
		// contains, not equals: any compilation code with 'technal' anywhere in it, e.g.
		// 'technal_es', picks the coverflow screen.
		if (compilation_code.contains("technal")){
			intent = new Intent(mContext, CoverflowTechnal.class);
			mContext.startActivity(intent);
			
		}else{
			intent = new Intent(mContext, MenuCategories.class);
			mContext.startActivity(intent);
		}
		((Activity) mContext).finish();
		
		
    }
    
    /**
     * closeActivity
     * tanca l'activity que l'ha llançat
     */
	public void closeActivity(){
		Log.d("JavaScriptComm", "Close activity");
		((Activity) mContext).finish();
	}
   
	/**
	 * Stores the client list in globalState, then queries the modules config row; its result comes
	 * back through responseModules.
	 */
	public void loadListClient(String sJson){
		globalState gs = ((globalState) mContext.getApplicationContext());
    	gs.loadClients(sJson);
    	
    	// Codi per consultar els mòduls que estan activats a la configuració
    	String query = "select param, value from config where param like 'modules'";
    	// The query is placed inside double quotes in the script, so it must not contain double
    	// quotes itself.
    	obj_func.callJSFunction("persistence.queryToJson(\"" + query + "\", 'catalogPlayer.responseModules');");
	}
	
	/**
	 * Reads config rows from the unwrapped result: 'modules' sets the module string, and any param
	 * containing backend_version sets the integer version. Both are written to 'settings' as
	 * moduls and backend_version, replacing earlier values; absent rows store an empty string and
	 * 0. It then queries Nologin, whose result goes to responseLoading.
	 */
	public void responseModules(String json){
		// Comprobamos si la respuesta es correcta
		String s = checkJsonResponse(json);
		
		// Cargar array json con los datos de la respuesta
		try {
			Log.d("JavaScriptComm", "responseModules: " + s);
			JSONArray jsonarray = new JSONArray(s);
			
			String modules = "";
			int backendVersion = 0;
			
			// Como la respuesta podria ser un array con varios objetos, tenemos que recorrerlo
			for(int i=0; i<jsonarray.length(); i++) {
				JSONObject jsonobject = jsonarray.getJSONObject(i);
				
				// A row without param means the catalog has no config: a toast shows, the update
				// check restarts with the session hash, and nothing is stored or queried.
				if(!jsonobject.has("param")) {
					Log.w("JavaScriptComm", "Current catalog has no info on config; showing toast message...");
					Toast.makeText(mContext, mContext.getString(R.string.no_content_message), Toast.LENGTH_LONG).show();
					String hash = mContext.getSharedPreferences("sessio", Context.MODE_PRIVATE).getString("hash", "");
					obj_func.callJSFunction("webservice.sincro.init_checkUpdates(\"" + hash + "\");");
					return;
				}
				
				// Nos aseguramos que es el Param correcto
				if(jsonobject.getString("param").equals("modules")) {
					Log.d("JavaScriptComm", "ResponseModules: Getting modules: " + jsonobject.getString("value"));
					modules = jsonobject.getString("value");
				} else if(jsonobject.getString("param").contains("backend_version")) {
					Log.d("JavaScriptComm", "ResponseModules: Getting backend version: " + jsonobject.getString("value"));
					// getInt accepts a numeric string such as "3"; a non-numeric value throws,
					// which skips the stores and the Nologin query below.
					backendVersion = jsonobject.getInt("value");
				}
			}
			
			// Obtenemos el valor y lo guardamos en el SharedPreferences
			SharedPreferences sharedPreferences = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.remove("moduls");
			editor.putString("moduls", modules);
			editor.putInt("backend_version", backendVersion);
			editor.commit();
			
			// Finalmente, seguimos con el arranque de la aplicación
        	globalFunctions obj_func = new globalFunctions(mContext, (Activity) mContext);
	    	// Consultamos el parametro NoLogin
	    	String query = "select value from config where param = 'Nologin';";
        	obj_func.callJSFunction("persistence.queryToJson(\"" + query + "\", 'catalogPlayer.responseLoading')");
			
		} catch (JSONException e) {
			Log.d("JavaScriptComm" , "bd_fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * Unwraps a result envelope: for [{"result":"true","dades":"[...]"}] it returns the dades
	 * string, and when result is 'false' it shows msg in a toast and returns the input unchanged.
	 * Input that is not such an envelope only logs a JSONException and comes back as it was, so
	 * callers may pass either form.
	 */
	public String checkJsonResponse(String json){
		String s = json;
		
		try {
			JSONArray jsonarray = new JSONArray(json);
			JSONObject jsonobject = jsonarray.getJSONObject(0);
			//mirem si ha estat satisfactoria la sincro
			if(jsonobject.getString("result").equalsIgnoreCase("false")){
				Toast toast = Toast.makeText(mContext, jsonobject.getString("msg"), Toast.LENGTH_LONG);
				toast.show();
			}else{
				//si es true processem la informacio
				s = jsonobject.getString("dades");
			}
			
		} catch (JSONException e) {
			Log.d("JavaScriptComm" , "bd_fail");
			e.printStackTrace();
		}
		
		return s;
	}

	/**
	 * Returns the stored json_settings text, or '{}' when none has been saved.
	 */
	public String GetSettings(){
		SharedPreferences settings = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
		return settings.getString("json_settings", "{}");
	}

	/**
	 * The host must be orders; the call is forwarded on the UI thread.
	 */
	public void popupSendInterest(final String cart_id,final String doc_id, final String product_primary_id,final String nb_documents){
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				((orders) mContext).popupSendInterest(cart_id, doc_id, product_primary_id, nb_documents);
			}
		});
	}

	 /**
	  * Builds and shows a centred popup from the page's strings. typePopup 'blanc' or any unknown
	  * value uses the white layout, 'negre' the black one. A null button label hides that button.
	  * OK with a null funcok opens SelectRegionActivity in a fresh task and finishes this screen;
	  * refresh reloads the activity after OK always, but after cancel only when funccancel is
	  * null.
	  */
	 @SuppressWarnings("deprecation")
	public void popup(String titol, String text, String boto_ok,
			String boto_cancel, String funcok, String funccancel,
			boolean refresh, String typePopup) {
		 
		 Log.d("debugging" , titol + "_" + text + "_" + boto_ok + "_" + boto_cancel + "_" + funcok + "_" + funccancel + "_" + refresh + "_" + typePopup);
		 
		 popUp = new PopupWindow(mContext);
		 LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 View layout;
		 if(typePopup.equalsIgnoreCase("blanc")){
			 layout = inflater.inflate(R.layout.popup, null, true);
		 }else if(typePopup.equalsIgnoreCase("negre")){
			 layout = inflater.inflate(R.layout.popup_black, null, true);
		 }else{
			 //Per defecte posem el popup blanc
			 layout = inflater.inflate(R.layout.popup,null, true);
		 }
		 
		 popUp = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
		 ViewGroup.LayoutParams.WRAP_CONTENT, true);
		 
		 // With outside touches enabled, taps beyond the popup reach the interceptor as
		 // ACTION_OUTSIDE, which dismisses it and consumes the event.
		 popUp.setOutsideTouchable(true);
		 popUp.setAnimationStyle(android.R.style.Animation_Dialog);
		 popUp.setTouchInterceptor(new View.OnTouchListener() {

		 @Override
		 public boolean onTouch(View v, MotionEvent event) {
			   if(event.getAction() == MotionEvent.ACTION_OUTSIDE ) {
				   Log.d("cris", "OK del login, no hay catalogos");
				   popUp.dismiss();
				  	return true; }

			   return false;         
			 } });
		 
		 //titol
		 if(titol != null){
			 TextView tit = (TextView) layout.findViewById(R.id.titol);
			 tit.setText(titol);
		 }
		 
		 //text
		 if(text != null){
			 TextView txt = (TextView) layout.findViewById(R.id.text);
			 txt.setText(text);
		 }
		 
		 //botons
		 LinearLayout butok = (LinearLayout) layout.findViewById(R.id.but_ok);
		 LinearLayout butcancel = (LinearLayout) layout.findViewById(R.id.but_cancel);
		 
		 //title
		 if(boto_ok != null){
			 ((TextView)butok.getChildAt(0)).setText(boto_ok);
		 }		 
		 
		 if(boto_cancel != null){
			 ((TextView)butcancel.getChildAt(0)).setText(boto_cancel);
		 }		 
		 
		 //funcio
		 if(boto_ok != null){
			 butok.setVisibility(LinearLayout.VISIBLE);
			 butok.setOnClickListener(new View.OnClickListener() {
				 public void onClick(View v) {
					 if(funcok != null){
		    				// Called straight on the WebView; click listeners run on the UI
		    				// thread, where WebView calls belong.
		    				mAppView.loadUrl("javascript:" + funcok);
		    			}else{
		    				intent = new Intent(mContext, SelectRegionActivity .class);
		    				// NEW_TASK with CLEAR_TASK removes every activity in the task before
		    				// SelectRegionActivity starts.
		    				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		    				mContext.startActivity(intent);
		    				((Activity) mContext).finish();
		    			}                                             
					 	// Dismissed after the action is launched and before any refresh.
					 	popUp.dismiss();
					 	
					 	if(refresh){
					 		globalFunctions obj_func = new globalFunctions(mContext, (Activity) mContext);
							obj_func.refreshActivity();
					 	}
				 }
			 });
		 }else{
			 butok.setVisibility(LinearLayout.GONE);
		 }
		 
		 //funcio
		 if(boto_cancel != null){
			 butcancel.setVisibility(LinearLayout.VISIBLE);
			 butcancel.setOnClickListener(new View.OnClickListener() {
				 public void onClick(View v) {
					 if(funccancel != null){
		    				mAppView.loadUrl("javascript:" + funccancel);
		    			}else{
		    				if(refresh){
						 		globalFunctions obj_func = new globalFunctions(mContext, (Activity) mContext);
								obj_func.refreshActivity();
						 	}
		    			}
					 popUp.dismiss();
				 }
			 });
		 }else{
			 butcancel.setVisibility(LinearLayout.GONE);
		 }
		 
		 Log.i("catalog" , "popup showing...");
		 // Shown centred and shifted 30 px down; the font change runs afterwards on the popup's
		 // own content tree.
		 popUp.showAtLocation(layout, Gravity.CENTER, 0, 30);

		 ViewGroup contenido = (ViewGroup) layout.findViewById(R.id.main_content_popup);
		 changeFonts(contenido);
	}
	
	
	/**
	 * Stores the 'carrito' flag in the settings preferences; setDocOrderFlag does the same for
	 * 'docorder'.
	 */
	public void setCartFlag(boolean bol){
		Log.d("JavaScriptComm" , "setCartFlag: " + bol);
		
		SharedPreferences settings = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("carrito", bol);
		editor.commit();
	}
	
	public void setDocOrderFlag(boolean bol){
		Log.d("JavaScriptComm" , "setDocOrderFlag: " + bol);
		
		SharedPreferences settings = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("docorder", bol);
		editor.commit();
	}

	/**
	 * The host must be the loading screen.
	 */
	public void loadingMsg(String msg){
		Log.d("JavaScriptComm" , "loadingMsg:" + msg);
		//loading activity.
		((loading) mContext).updateView(msg);
	}
	
	/**
	 * Restarts at the loading screen in a cleared task with sincroinit '1' and onlyLoading false,
	 * then finishes the current screen.
	 */
	public void checkAccountOK(){
		Log.d("JavaScriptComm" , "checkAccountOK:");
		

		intent = new Intent(mContext, loading.class);
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("sincroinit", "1");
		intent.putExtra("onlyLoading", false);
		mContext.startActivity(intent);
        ((Activity) mContext).finish();
		
	}
	
	/**
	 * Shows msg in a black error popup with only an accept button. Because funcok is null,
	 * accepting opens SelectRegionActivity and finishes this screen.
	 */
	public void rememberKO(String msg){
		Log.d("JavaScriptComm" , "rememberKO msg:" + msg);
		
    	popup(
    			mContext.getResources().getString(R.string.ERROR),
    			msg,
    			mContext.getResources().getString(R.string.ACCEPTAR),
    			null,
    			null,
    			null,
    			false,
                "negre"
    			);
	}
	
	/**
	 * The host must be firstLogin: its progress dialog is dismissed before the same error popup
	 * that rememberKO shows.
	 */
	public void checkAccountKO(String msg){
		Log.d("JavaScriptComm" , "checkAccountKO msg:" + msg);
		Log.i("JavaScriptComm" , mContext.getClass().getName());
		((firstLogin) mContext).getProgressDialog().dismiss();
    	popup(
    			mContext.getResources().getString(R.string.ERROR),
    			msg,
    			mContext.getResources().getString(R.string.ACCEPTAR),
    			null,
    			null,
    			null,
    			false,
                "negre"
    			);
	}

	/**
	 * True when either the Wi-Fi or the mobile network reports connected. Any exception, including
	 * a null NetworkInfo on a device lacking one of these types, yields false.
	 */
	public Boolean checkConnection(){
		try{
			//context to get connection
			
			ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			NetworkInfo wifiConn = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileConn = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			
			if (wifiConn.isConnected() || mobileConn.isConnected() ){
				Log.d("JavaScriptComm","Connection true");
		    	return true;
		    }
		}catch(Exception e){
			e.printStackTrace();
			Log.d("JavaScriptComm","Problema quant detectava si tenia conexio o no "+e.getMessage());
	    	return false;
		}
		Log.d("JavaScriptComm","Connection false");
		return false;
	}

	/**
	 * Builds the JSON by concatenation; with nothing stored it gives
	 * {"appVersion":"0","deviceID":"0"}.
	 */
	public String getAppDeviceInfo(){
		SharedPreferences settings = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
		
		String json = "{\"appVersion\":\"" + settings.getString("appVersion", "0")+"\",\"deviceID\":\"" + settings.getString("deviceID", "0") + "\"}";
		
		return json;
	}

	/**
	 * Clears this catalog's client XML folder before the media download starts; size is only
	 * logged.
	 */
	public void sincroMediaContents(String url, String size){
		Log.d("JavaScriptComm" , "sincroMediaContents URL:" + url + " SIZE:" + size);
		
		borrarCarpetaXMLClients();
		
		commAsync comm = new commAsync(mContext, (Activity) mContext);
		comm.downloadMedia(url);
		
	}

		/**
		 * The folder is <files path>/catalogPlayer/<code>/xmls/<catalog> from the session
		 * preferences, e.g. code 'abc' and catalog '5' give .../catalogPlayer/abc/xmls/5. With an
		 * empty catalog the path is the xmls folder itself, so all of it is removed.
		 */
		private void borrarCarpetaXMLClients() {

		SharedPreferences sessio = mContext.getSharedPreferences("sessio", Context.MODE_PRIVATE);
		String code = sessio.getString("code", "");
		String catalogId = sessio.getString("catalog", "");
		final File f = new File(AppUtils.getFilesPath(mContext) + "/catalogPlayer/"+code+"/xmls/"+catalogId);
		
		if(f.exists() && f.isDirectory()){
			deleteRecursive(f);
		}
	}
	
	/**
	 * Children are deleted before their folder, since File.delete only removes an empty directory.
	 */
	private void deleteRecursive(File fileOrDirectory) {
	    if (fileOrDirectory.isDirectory())
	        for (File child : fileOrDirectory.listFiles())
	            deleteRecursive(child);

	    fileOrDirectory.delete();

	}

	/**
	 * Returns the whole stored session JSON, or '{}' when none is saved.
	 */
	public String getSession(){
		SharedPreferences sessio = mContext.getSharedPreferences("sessio", Context.MODE_PRIVATE);
		Log.d("JavaScriptComm", "Get SESSION");
		return sessio.getString("json_sessio", "{}");
	}
	
	/**
	 * Stores the whole object under json_sessio and copies code, domain, hash, user and catalog
	 * into keys of their own when present; keys missing from json keep their old values. It
	 * returns true even when json fails to parse, in which case nothing is stored.
	 */
	public boolean setSession(String json){
		Log.d("JavaScriptComm", ">>>>>>>>>>>>>>> SET SESSION");
		Log.d("cris", ">>>>>>>>>>>>>>> SET SESSION");
		try {
			JSONObject jsonobj = new JSONObject(json); 

			SharedPreferences sessio = mContext.getSharedPreferences("sessio", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sessio.edit();
			editor.putString("json_sessio", json);
			if(jsonobj.has("code")){
				editor.putString("code", jsonobj.getString("code"));
			}
			if(jsonobj.has("domain")){
				editor.putString("domain", jsonobj.getString("domain"));
			}
			if(jsonobj.has("hash")){
				editor.putString("hash", jsonobj.getString("hash"));
			}
			if(jsonobj.has("user")){
				editor.putString("user", jsonobj.getString("user"));
			}
			if(jsonobj.has("catalog")){
				editor.putString("catalog", jsonobj.getString("catalog"));
			}
			editor.commit();
			
		} catch (JSONException e) {
			Log.d("JavaScriptComm", "PETA SET SESSION");
			e.printStackTrace();
		}

		return true;
	}
 
	/**
	 * Same follow-up as loadListClient, except the query also fetches rows whose param contains
	 * backend_version, which responseModules reads as an integer.
	 */
	public void finishDump(){
		globalFunctions obj_func = new globalFunctions(mContext, (Activity) mContext);
		String query = "select param, value from config where param like 'modules' or param like '%backend_version%'";
		obj_func.callJSFunction("persistence.queryToJson(\"" + query + "\", 'catalogPlayer.responseModules');");
	}

	/**
	 * Sets both the process default locale and this context's resource locale from a code such as
	 * 'es', then finishes and opens settings so it is built with the new configuration.
	 */
	public void changeLanguage(String lang){
		Log.d("JavaScriptComm" , "changeLanguage: " + lang);
		Locale locale = new Locale(lang); 
        Locale.setDefault(locale); 
        Configuration config = new Configuration(); 
        config.locale = locale; 
        mContext.getResources().updateConfiguration(config, null);
		((Activity) mContext).finish();
		
		Intent myIntent = new Intent(mContext, settings.class);
			   mContext.startActivity(myIntent);
	}
	
	/**
	 * Takes the first object's name from the unwrapped result as the title of the searchProducts
	 * host; changeNameSubCat does the same for SubCategoriaListStandard.
	 */
	public void changeNameSearchCat(String json){
		String s = checkJsonResponse(json);
		Log.d("JavaScriptComm" , "changeNameCat: " + s);
		try {
			JSONArray jsonarray = new JSONArray(s);
			JSONObject jsonobject = jsonarray.getJSONObject(0);
			String nameCat = jsonobject.getString("name");
			((searchProducts) mContext).updateTitol(nameCat);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	public void changeNameSubCat(String json){
		String s = checkJsonResponse(json);
		Log.d("JavaScriptComm" , "changeNameCat: " + s);
		try {
			JSONArray jsonarray = new JSONArray(s);
			JSONObject jsonobject = jsonarray.getJSONObject(0);
			String nameCat = jsonobject.getString("name");
			((SubCategoriaListStandard) mContext).updateTitol(nameCat);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Reports the default display size as a JSON array, e.g. a 1080 by 1920 display gives
	 * '[1080,1920]'.
	 */
	public String getDimensions(){
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		return "[" + metrics.widthPixels + "," + metrics.heightPixels + "]";
	}

	/**
	 * Walks the view tree depth first, giving every TextView (Buttons and EditTexts included, as
	 * subclasses) the asset font; nested ViewGroups are handled by recursion.
	 */
	public void changeFonts(ViewGroup root) {
		Typeface tf = Typeface.createFromAsset(mContext.getAssets(),"fonts/TerminalDosis-Light.ttf");

		for (int i = 0; i < root.getChildCount(); i++) {
		View v = root.getChildAt(i);
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(tf);
        } else if (v instanceof Button) {
            ((Button) v).setTypeface(tf);
        } else if (v instanceof EditText) {
            ((EditText) v).setTypeface(tf);
        } else if (v instanceof ViewGroup) {
            changeFonts((ViewGroup) v);
        }
		}
	}

	/**
	 * Shows or hides img_visto in the WebView's window, and tells the searchProducts host whether
	 * to offer resetting attributes.
	 */
	public void hasFilter(boolean activa){
		if(activa){
			((ImageView) mAppView.getRootView().findViewById(R.id.img_visto)).setVisibility(ImageView.VISIBLE);
		}else{
			((ImageView) mAppView.getRootView().findViewById(R.id.img_visto)).setVisibility(ImageView.GONE);
		}
		((searchProducts) mContext).showResetAttributes(activa);
	}
	
	public void hasAttributs(boolean activa){
		Log.d("JavaScriptComm", "hasAttributs JS: " + String.valueOf(activa));
		((searchProducts) mContext).showAttributes(activa);
	}
	
	/**
	 * Reads the filters array from the first object of the unwrapped result; only its length is
	 * logged.
	 */
	public void showAttributs(String json){
		try {
			
			String s = checkJsonResponse(json);
			Log.d("JavaScriptComm", "showAttributs: " + s);
			JSONArray jsonarray = new JSONArray(s);
			JSONObject jsonobject = jsonarray.getJSONObject(0);
			JSONArray attributs = jsonobject.getJSONArray("filters");
			
			Log.d("JavaScriptComm", "!!!!!!!! attributs: " + String.valueOf(attributs.length()));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			Log.e("JavaScriptComm", "error comun: " + e.getMessage());
		}
		
	}
	
	/**
	 * Loads the raw json into globalState without checkJsonResponse; any exception, a wrong
	 * application class included, is logged and dropped.
	 */
	public void resultClients(String json){

		try {
			Log.d("JavaScriptComm", "resultClients: " + json);
				globalState gs = ((globalState) mContext.getApplicationContext());
				gs.loadClients(json);
			
		}catch(Exception e){
			Log.e("JavaScriptComm", "error comun: " + e.getMessage());
		}		
	}

	/**
	 * Tries carrito, productView and searchProducts in turn; only the cast matching the host
	 * succeeds, the others throw ClassCastException and are ignored, so any other host does
	 * nothing.
	 */
	public void calculadora(String tipus,String pantalla, String parameters){
	
		try{
			((carrito) mContext).obrirCalculadora(tipus, pantalla, parameters);
		}catch(ClassCastException e){
			
		}
		try{
			((productView) mContext).obrirCalculadora(tipus,pantalla,parameters);
		}catch(ClassCastException e){
			
		}
		try{
			((searchProducts) mContext).obrirCalculadora(tipus,pantalla,parameters);
		}catch(ClassCastException e){
			
		}
	}
	
	/**
	 * The host must be carrito; any failure, including a wrong host, is only printed.
	 */
	public void setOrderTotal(String total, String symbol){
		try{
			carrito carr = (carrito) mContext;
			carr.actualitzarImport(total, symbol);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The host must be productView.
	 */
	public void changeCMS(int idCms){
		((productView) mContext).changeCMS(idCms);
	}
	
	/**
	 * lines must be a decimal integer string such as '3'; parseInt throws NumberFormatException
	 * for anything else.
	 */
	public void setOrderLines(String lines){
		Log.d("debugging" , "!!" + lines);
		((carrito) mContext).actualitzarLinies(Integer.parseInt(lines));
	}
	
	/**
	 * Passes the increment to whichever of carrito or searchProducts the host is; the other cast
	 * fails and is ignored.
	 */
	public void setUnitsIncremental(String inc_units){
		try{
			((carrito) mContext).actualitzarVariador(inc_units);
		}catch(Exception e){
			
		}
		try{
			((searchProducts) mContext).actualitzarVariador(inc_units);
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Opens the cart's comment box with the current text; hosts other than carrito ignore the
	 * call.
	 */
	public void comments(String comentariActual){
		try{
			((carrito) mContext).obrirCaixaCommentsDesdeJs(comentariActual);
		}catch(ClassCastException e){
		
		}
	}
	
	public void mostraComentaris(){
		
	}
	
	public void setPromotionFlag(String bolea){
		
		if(bolea.equals("true")){
			
		}
	}
	
	/**
	 * Compares canonical paths, which resolve '..' and symbolic links, so 'img/../x.png' lands
	 * outside img and fails. The separator suffix demands that target lie strictly below base:
	 * base itself, or a sibling such as img2 beside img, returns false. An IOException while
	 * resolving also returns false.
	 */
	private boolean isInsideFolder(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			return targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The host must be productView; the change runs on the UI thread.
	 */
	public void changeMainGallery(final int galleryId, final int modulId){
		Log.d("JavaScriptComm", "Change main gallery " + galleryId + " " + modulId);
		((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                ((productView) mContext).changeMainGallery(galleryId, modulId);
            }
        });
	}
}
