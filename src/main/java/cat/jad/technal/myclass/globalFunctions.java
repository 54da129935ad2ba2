/*
 * Ties helpers to one Context and Activity: it reads the "settings" and "sessio" preference
 * stores, loads images from the session's media folder, reshapes bitmaps, restyles view trees and
 * switches the selected client on or off in the action bar and a side panel. Client changes read
 * the active client from the application object, cast to globalState, and pass the change to page
 * script through callJSFunction. That method loads a bundled HTML template into a throwaway
 * WebView, and jsWebViewCient runs the script once the page finishes. The caller must assign
 * menu_client before selectClient or unSelectClient runs. callJSFunction and refreshActivity cast
 * the Context to Activity, so the object needs an Activity as its Context.
 */
package cat.jad.technal.myclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cat.jad.technal.R;
import cat.jad.technal.utils.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class globalFunctions
{

    /**
     * Action-bar item whose action view holds the client label (ab_client) and a close icon
     * (ab_cross); selectClient and unSelectClient use it without a null check.
     */
    public MenuItem menu_client;
    public MenuItem menu_docorder;

    private Context mContext;
    private Activity mActivity;

    private SharedPreferences settings;
    private SharedPreferences sessio;
    
    public String path_media;
    private globalState gs;

    /**
     * The application context must be a globalState, or the cast in this constructor throws
     * ClassCastException.
     */
    public globalFunctions(Context ctx, Activity act){

        mContext 	= ctx;
        mActivity   = act;
        
        settings    = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
        sessio          = mContext.getSharedPreferences("sessio", Context.MODE_PRIVATE);
        
        // Acces a l'objecte de l'aplicacio que conte les dades de modul, categories i productes
        gs = (globalState) mContext.getApplicationContext();
        
        // Fixed to the "default" folder when the object is built, whereas getPathMedia rebuilds
        // the path from the current session code on each call.
        path_media  = AppUtils.getFilesPath (mContext) + "/catalogPlayer/default/media/";
    }

    /**
     * Returns the "client" string from the bundled asset target.json. A missing asset, bad JSON or
     * a missing key all leave the result at "default"; a JSONException prints a stack trace and
     * any other exception is swallowed silently.
     */
    public static String checkTargetCompilation(Context context) {
        String target = "default";
        try {
            InputStream is = context.getAssets().open("target.json");
            // available() is taken as the whole asset length, and the single read call below is
            // relied on to fill the buffer.
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Convert the buffer into a string.
            String bufferString = new String(buffer);
            JSONObject json = new JSONObject(bufferString);
            target = json.getString("client");
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {

        }
        return target;
    }
    
    public String getPathMedia(){
        // Reads "code" from the sessio preferences on every call, so switching session points
        // later image loads at another folder.
        return AppUtils.getFilesPath (mContext) + "/catalogPlayer/" + sessio.getString("code", "") +"/media/";
    }

    public String[] getModuls(){
        // Java's split on an empty string yields a one-element array holding "", so this never
        // returns an empty array.
        return settings.getString("moduls", "").split(",");
    }
    
    /**
     * Loads img/<f> from the session media folder and falls back to the bundled R.drawable.s_nom
     * when the file is absent. The first pass only reads dimensions. The second pass decodes with
     * a power-of-two inSampleSize so the longer side lands near size.
     */
    public Bitmap decodeFile(String f, Integer size){
	
        Bitmap bmp = null;
        
        File file = new File(getPathMedia() + "img/" + f);
        if (!file.exists())
        {
            Log.d("LOG_APP","Foto no trobada");
            bmp = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.s_nom);
        } else {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Bounds-only mode fills outWidth/outHeight without allocating pixels; this stream is
            // then spent, so the real decode opens the file again.
            opts.inJustDecodeBounds = true;
            try
            {
                FileInputStream fis = new FileInputStream(file); 
                BitmapFactory.decodeStream(fis,null,opts);
                fis.close();
            }
            catch (FileNotFoundException e1){
                e1.printStackTrace();
            }
            catch (IOException e){
                e.printStackTrace();
            }


            int resizeScale = 1;
            if (opts.outHeight > size || opts.outWidth > size) {
                // scale = 2^round(log2(maxSide/size)). Example: size 400 and a 1600x1200 image
                // gives 400/1600 = 0.25, log(0.25)/log(0.5) = 2, scale 4, decoded 400x300. A
                // 1000x800 image gives 0.4, 1.32, rounded 1, scale 2, decoded 500x400.
                resizeScale = (int) Math.pow(2, (int) Math.round(Math.log(size / (double) Math.max(opts.outHeight, opts.outWidth)) / Math.log(0.5)));
            }

            BitmapFactory.Options opts2 = new BitmapFactory.Options();
            opts2.inSampleSize = resizeScale;
            try
            {
                FileInputStream fis = new FileInputStream(file);
                bmp = BitmapFactory.decodeStream(fis, null, opts2);
                fis.close();
            }
            catch (FileNotFoundException e){
                e.printStackTrace();
            }
            catch (IOException e){
                e.printStackTrace();
            }
        }

        return bmp;
    }

    /**
     * Makes a same-size ARGB_8888 copy of bitmap with corners cut to a fixed 100-pixel radius,
     * whatever the image size.
     */
    public static Bitmap getRoundedCornerImage(Bitmap bitmap)

    {

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),

                bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        // Only the alpha of this colour matters: SRC_IN keeps source pixels where the drawn shape
        // is opaque, so the colour itself never reaches the output.
        final int color = 0xff424242;

        final Paint paint = new Paint();

        final Rect rect = new Rect(0, 0, bitmap.getWidth(),

                bitmap.getHeight());

        final RectF rectF = new RectF(rect);

        final float roundPx = 100;

        paint.setAntiAlias(true);

        // Clears the canvas to fully transparent so the corners outside the rounded rectangle stay
        // transparent after compositing.
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(color);

        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Same missing-file fallback and two-pass decode as decodeFile, but it halves both sides until
     * either one drops below _size. Example: 1600x1200 with size 400 halves to 800x600 and then
     * 400x300, giving scale 4. 800x800 halves to 400x400, which is not below 400, and then to
     * 200x200, giving scale 4. An IOException is swallowed and whatever bitmap exists so far,
     * possibly null, is returned.
     */
    public Bitmap decodeFileold(String f, Integer _size) {
	
        Bitmap bitmap = null;
        FileInputStream streamIn;
	Log.d("LOG_APP", "Imatge: "+f+" Mida: "+_size);
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
	    o.inDither = false;
	    o.inPurgeable = true;
            o.inSampleSize=1;
	    o.inInputShareable  = true;
	    
	    File fl = new File(getPathMedia() + "img/" + f);
	    // si no trova foto carrega la estàndard
	    if(!fl.exists()){
		Log.d("LOG_APP", "Foto no trobada");
		bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.s_nom);
	    }else{
		streamIn        = new FileInputStream(fl);
                // Options o has no bounds-only flag set, so this pass decodes the full image just
                // to fill outWidth/outHeight.
                BitmapFactory.decodeStream(streamIn, null, o);
                streamIn.close();
                
                //Find the correct scale value. It should be the power of 2.
                final int REQUIRED_SIZE=_size;
                int width_tmp=o.outWidth, height_tmp=o.outHeight;
                int scale=1;
                
                while(true){
                    if(   (width_tmp < REQUIRED_SIZE) || (height_tmp < REQUIRED_SIZE) )
                    {
                        break;
                    }
                    width_tmp/=2;
                    height_tmp/=2;
                    scale*=2;
                }
                Log.d("LOG_APP", "Imatge: "+f+" Mida: "+_size+" Scale. "+scale);
                //decode with inSampleSize
                BitmapFactory.Options o2 = new BitmapFactory.Options();
                o2.inDither = false;
                o2.inPurgeable = true;
                o2.inInputShareable  = true;
                o2.inSampleSize=scale;
                // Supplies a 32 KB scratch buffer for the decoder to use.
                o2.inTempStorage = new byte[32*1024];
                streamIn        = new FileInputStream(fl);    
                bitmap = BitmapFactory.decodeStream(streamIn, null, o2);
                streamIn.close();
	    }
        }
        catch (IOException e) 	{}
        return bitmap;
	
    }
    
    /**
     * Stores hashes under key "hash" in a separate "hashes" preference file; commit writes
     * synchronously on the calling thread.
     */
    public void setHashes(String hashes){
        SharedPreferences temp_hashes = mContext.getSharedPreferences("hashes", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = temp_hashes.edit();
        editor.putString("hash",hashes);
        editor.commit();
    }
 
    /**
     * Stretches s to 50 px larger than c in each dimension and draws c at (25,25), leaving a
     * 25-pixel border of s on every side. Example: a 200x100 photo gives a 250x150 result.
     */
    public Bitmap combineImages(Bitmap c, Bitmap s) {

        int foto_width, foto_height;
        foto_width = c.getWidth();
        foto_height = c.getHeight();
        
  Bitmap cs = null; 
  int shadow_width = foto_width+50, shadow_height = foto_height+50; 

  Bitmap  scaledBitmap_shadow = Bitmap.createScaledBitmap(s, shadow_width, shadow_height, false);
    
  cs = Bitmap.createBitmap(shadow_width, shadow_height, Bitmap.Config.ARGB_8888); 

  Canvas comboImage = new Canvas(cs); 

  comboImage.drawBitmap(scaledBitmap_shadow, 0, 0, null); 
  comboImage.drawBitmap(c, 25f, 25f, null); 

  // The stretched copy is no longer needed once drawn into cs, so its pixel memory is released
  // here.
  scaledBitmap_shadow.recycle(); 

  return cs;
    }

    /**
     * Walks the view tree depth-first and applies the asset font to each TextView it reaches. It
     * descends only into children that are ViewGroups but not TextViews, and it builds a new
     * Typeface on every call, recursive ones included.
     */
    public void changeFonts(ViewGroup root){
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/TerminalDosis-Light.ttf");

        for(int i = 0; i < root.getChildCount(); i++)
        {
            View v = root.getChildAt(i);
            if(v instanceof TextView)
            {
                ((TextView)v).setTypeface(tf);
            }
            else if(v instanceof Button)
            {
                ((Button)v).setTypeface(tf);
            }
            else if(v instanceof EditText)
            {
                ((EditText)v).setTypeface(tf);
            }
            else if(v instanceof ViewGroup)
            {
                changeFonts((ViewGroup)v);
            }
        }
    }

    /**
     * Case-insensitive linear scan of the comma-separated "moduls" setting that stops at the first
     * match. Example: "Cat,Docs" with modul "docs" gives true.
     */
    public boolean isModulActive(String modul){
        boolean trobat = false;

        String[]  moduls_app = settings.getString("moduls", "").split(",");
        if(moduls_app.length > 0){

            for(int i = 0; i < moduls_app.length && trobat == false; i++){
                if(moduls_app[i].equalsIgnoreCase(modul)){
                    trobat = true;
                }
            }

        }else{
            trobat = true;
        }

        return trobat;


    }

    /**
     * Needs a non-null active client in gs and an assigned menu_client. It writes the client name
     * into the action-bar view, shows the item, tells page script the client_id and wires the
     * close icon to unSelectClient.
     */
    public void selectClient() {
        /*
         * Injectar el client sleccionat a la action bar
         */

        ((TextView) menu_client.getActionView().findViewById(R.id.ab_client)).setText(mContext.getResources().getString(R.string.CLIENT) + ": " + gs.getActiveClient().getNom());
        menu_client.setVisible(true);

        // The id is concatenated as a bare number literal into the script text.
        callJSFunction("catalog.selecteds.set('client_id'," + gs.getActiveClient().getId() + ");");

        ((ImageView) menu_client.getActionView().findViewById(R.id.ab_cross)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                unSelectClient();
            }
        });

        /*
        *  Injectar el client a la detailsbar del menu vertical
         */

        ViewFlipper viewFlipper = (ViewFlipper) mActivity.findViewById(R.id.viewflip_client);


        // Only screens whose layout includes viewflip_client get the side-panel copy: the same
        // label, the client's HTML details and a second close icon.
        if (viewFlipper != null) {
            ((TextView) viewFlipper.findViewById(R.id.ab_client)).setText(mContext.getResources().getString(R.string.CLIENT) + ": " + gs.getActiveClient().getNom());
            ((TextView) viewFlipper.findViewById(R.id.detail_client)).setText(Html.fromHtml(gs.getActiveClient().getHtml()));

            ((ImageView) viewFlipper.findViewById(R.id.ab_cross)).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    unSelectClient();
                }
            });

            viewFlipper.setInAnimation(mContext, android.R.anim.slide_in_left);
            viewFlipper.setOutAnimation(mContext, android.R.anim.slide_out_right);
            // Child 1 holds the client details; unSelectClient flips back to child 0.
            viewFlipper.setDisplayedChild(1);
        }
    }

    /**
     * Undoes selectClient: it clears the active client, hides and blanks the action-bar item, and
     * tells page script to reset its hashes to id=0 and client_id to null.
     */
    public void unSelectClient() {
        gs.setActiveClient(null);
        menu_client.setVisible(false);
        ((TextView) menu_client.getActionView().findViewById(R.id.ab_client)).setText("");
        callJSFunction("catalog.setHashes(\"id=0\");catalog.selecteds.set('client_id',null)");

        ViewFlipper viewFlipper = (ViewFlipper) mActivity.findViewById(R.id.viewflip_client);
        if (viewFlipper != null) {
            // Compares the fully qualified activity class name case-insensitively. On that screen
            // the panel slides back to child 0; on any other screen the layout must also contain
            // bloc_client, which is then hidden.
            if(mActivity.getClass().getName().equalsIgnoreCase("cat.jad.technal.client")) {
                viewFlipper.setInAnimation(mActivity, android.R.anim.slide_in_left);
                viewFlipper.setOutAnimation(mActivity, android.R.anim.slide_out_right);
                viewFlipper.setDisplayedChild(0);
            }else{
                LinearLayout bloc_client = (LinearLayout) mActivity.findViewById(R.id.bloc_client);
                bloc_client.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Restarts the current activity with its own Intent. overridePendingTransition(0, 0) and
     * FLAG_ACTIVITY_NO_ANIMATION suppress the transition so the reload appears in place.
     */
    public void refreshActivity(){// Per refrescar l'actividad
        Intent intent = ((Activity) mContext).getIntent();
        ((Activity) mContext).overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ((Activity) mContext).finish();

        ((Activity) mContext).overridePendingTransition(0, 0);
        ((Activity) mContext).startActivity(intent);
    }


    /*
     * ============================================================================================
     * Funcions per poder cridar a una funcio javascript
     * ============================================================================================
     */
    public void callJSFunction(final String jsFunction) {
        /*
        * Executar una funcio javascript
        *
        * La pagina del client es declara setContentView(R.layout.catalog_view)
        * Per tant si volem executar una funcio javascript i variem els hashaes
        * per mantenir la pagina
        *
        * Fem servir un webview diferent per no afectar
        */

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Definir WebView
                LayoutInflater inflater = (LayoutInflater)
                        mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.product_view_detail, null);
                WebView tempWV = (WebView) layout.findViewById(R.id.detail);

                myWebView mywv = new myWebView(mContext);
                tempWV = mywv._clientSettings(tempWV, null);

                // Carregar plantilla
                String url = "file:///android_asset/app/project/templates/android/default/core.html";
                tempWV.loadUrl(url);
                // Loading is asynchronous, so setting the client right after loadUrl, in the same
                // UI-thread task, still catches onPageFinished for this load.
                tempWV.setWebViewClient(new jsWebViewCient(jsFunction));
            }
        });
    }

    /**
     * Static variant that does not switch threads, so callers must already be on the UI thread. It
     * enables JavaScript itself and attaches an inline client that behaves like jsWebViewCient.
     */
    public static void executeJs(final String jsFunction, Context mContext) {


        /*
        * Executar una funcio javascript
        *
        * La pagina del client es declara setContentView(R.layout.catalog_view)
        * Per tant si volem executar una funcio javascript i variem els hashaes
        * per mantenir la pagina
        *
        * Fem servir un webview diferent per no afectar
        */

                // Definir WebView
                LayoutInflater inflater = (LayoutInflater)
                        mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.product_view_detail, null);
                WebView tempWV = (WebView) layout.findViewById(R.id.detail);

                mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);

                // Carregar plantilla
                String url = "file:///android_asset/app/project/templates/android/default/core.html";
                tempWV.loadUrl(url);
                tempWV.getSettings().setJavaScriptEnabled(true);
                tempWV.setWebChromeClient(new WebChromeClient());
                tempWV.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        Log.d("LOG_APP", "callJSFunction: javascript:" + jsFunction);
                        view.loadUrl("javascript:" + jsFunction);
                    }
                });


    }


    /**
     * Keeps one script and evaluates it through a javascript: URL in onPageFinished; if the page
     * reports finishing more than once, the script runs again.
     */
    private class jsWebViewCient extends WebViewClient {
        private String jsFunction = null;

        public jsWebViewCient(String jsFunc) {
            jsFunction = jsFunc;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            Log.d("LOG_APP", "callJSFunction: " + jsFunction);
            view.loadUrl("javascript:" + jsFunction);

        }
    }
}
