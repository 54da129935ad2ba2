/*
 * Talks to a remote server for two jobs: checking whether the installed version name matches the
 * one the server reports, and downloading a ZIP of media and extracting it under the app files
 * folder. Device imei and model, session code and server URL are read from shared preferences in
 * the constructor, where one HttpClient and one HttpPost are also built and then reused by every
 * version check. Both background tasks assign the outer dialog field, so starting one replaces the
 * dialog the other may still hold. Results arrive on the main thread: a version mismatch posts
 * showUpdate, and the ZIP task either calls a JavaScript sync function or closes the session on
 * the loading screen.
 */
package cat.jad.technal.myclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cat.jad.technal.R;
import cat.jad.technal.loading;
import cat.jad.technal.utils.AppUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Realiza las peticiones al servidor para comprobar la version y descargar 
 * los documentos multimedia
 */
public class commAsync extends Activity{

	private Context mContext;
	private Activity mActivity;
	private HttpParams httpParameters;
	private HttpClient httpclient;
	private HttpPost httppost;
	/**
	 * Default endpoint, replaced by the "url_comm" preference when that key is set.
	 */
	private	String url_comm = "http://www.server.example/";
	private ProgressDialog dialog;
	private String imei = "";
	private String model = "";
	private String code = "";
	/**
	 * Milliseconds: up to 5 seconds to open a connection and 15 seconds of socket silence before
	 * the request fails with an IOException caught in doInBackground.
	 */
	private int timeoutConnection = 5000;
	private int timeoutSocket = 15000;
	
	/**
	 * Bound to the main looper so showUpdate builds its dialog on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	public String session_id = null;
		
	public commAsync(Context context, Activity act){
		
		mContext = context;
		mActivity = act;		
		
		SharedPreferences settings_handset = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
		imei = settings_handset.getString("imei","0");
		model = settings_handset.getString("model","0" );
		// The session code comes from the separate "sessio" preferences file and is passed to
		// processZip to name the extraction subfolder.
		code = mContext.getSharedPreferences("sessio", Context.MODE_PRIVATE).getString("code","0");
		url_comm = settings_handset.getString("url_comm", url_comm);
		httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		httpclient = new DefaultHttpClient(httpParameters);
		httppost = new HttpPost(url_comm);
	}
	
	//inicia el proceso para descargar los documentos
	public void downloadMedia(String url){
		// The session code and ZIP URL become params[0] and params[1] of
		// processZip.doInBackground.
		new processZip(mContext).execute(code, url);
	}
	
	public void checkNewVersion(){
		new checkNewVersion(mContext).execute();
	}
	
	/**
	 * Comprueba si hay conexion a Internet 
	 *
	 */
	public boolean checkConnect(){
		boolean connect = false;
		ConnectivityManager mConnectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		// Counts as offline both when there is no active network and when background data is
		// turned off; in either case a toast is shown and false returned.
		if (info == null || !mConnectivity.getBackgroundDataSetting()) {				
			Toast toast = Toast.makeText(mContext, R.string.error_connection, 5000);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
		}else{
			connect = true;
		}
		return connect;
	}	
	
	/*****************************************************************************************
	 ************************************* CLASES PRIVADAS ***********************************
	 ****************************************************************************************/
	
	private class checkNewVersion extends AsyncTask<String, Void, Boolean> {	
		private String res;
		private Context mContext;		
		
		public checkNewVersion(Context context){
			mContext = context;
			// Creates the shared outer dialog here so onPreExecute can set its message and show
			// it.
			dialog = new ProgressDialog(mContext);
		}
		@Override protected void onPreExecute(){
			dialog.setMessage(mContext.getString(R.string.check_version));	
			dialog.show();		
		}

		@Override protected Boolean doInBackground(String...params){			
			try{
				// Sends imei and model as form fields; the server replies with a JSON body read
				// into res.
				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(3);
				nameValuePairs.add(new BasicNameValuePair("imei", imei ));
				nameValuePairs.add(new BasicNameValuePair("model", model ));
				httppost.setEntity( new UrlEncodedFormEntity(nameValuePairs) );
				httppost.addHeader("Cache-Control", "no cache");
				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				res = EntityUtils.toString(response.getEntity());
			}catch(IOException e){
				// This fallback body is never parsed, because returning false makes onPostExecute
				// show the connection toast instead.
				res = "{'result':false,'msg':"+ mContext.getString(R.string.error_connection) +"}";
				e.printStackTrace();
				return false;
			}			
			return true;
		}
		
		@Override protected void onPostExecute(Boolean result){			
			super.onPostExecute(result);
			//Quitamos el dialogo
			if(dialog.isShowing()){					
				dialog.dismiss();
			}
			// A transport failure and an empty reply both end in the same connection-error toast.
			if(res==null || !result){
				Toast toast = Toast.makeText(mContext, R.string.error_connection, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();
			}else{
				try{
					JSONObject jsonObj = new JSONObject(res);
					// Any "result" other than the text false, in any letter case, counts as
					// success; a missing "result" or "version" key throws JSONException, which is
					// only logged.
					if(!jsonObj.getString("result").equalsIgnoreCase("false")){
						String version_serv = jsonObj.getString("version");	
						PackageInfo packageInfo = null;
						try{
						    packageInfo = mContext.getPackageManager().getPackageInfo( mContext.getPackageName(), 0);
						} catch (PackageManager.NameNotFoundException e) {e.printStackTrace();}
						String version_loc = packageInfo.versionName;
						// Plain case-insensitive string comparison, so any difference, older or
						// newer, offers the update; for example "1.2" against "1.2.0" counts as
						// different.
						if(!version_serv.equalsIgnoreCase(version_loc)){
							mHandler.post(showUpdate);
						}						
					}
				}catch(JSONException e){e.printStackTrace();}				
			}
		}
		@Override protected void onProgressUpdate(Void... values){}
	}
	
	/*
	 * Descargamos el ZIP y lo descomprimimos en el direccotorio correspondiente del usuario
	 */	
	private class processZip extends AsyncTask<String, String, Boolean> {
		
	    private Context ctx;
	    /**
	     * Starts as the base folder and is narrowed to include the session code in doInBackground.
	     */
	    private String _location;
	    /**
	     * Filled from params[0]; it shadows the outer code field inside this task.
	     */
	    private String code= "";
	   
	    public processZip(Context context){
	    	ctx = context;
	    	_location = AppUtils.getFilesPath(ctx) + "/catalogPlayer/";
	    	// Horizontal style with cancelling turned off; the initial max of 100 is replaced by
	    	// the download length once the connection opens.
	    	dialog= new ProgressDialog(mContext);
	    	dialog.setMessage(ctx.getString(R.string.download_media));
	    	dialog.setMax(100);
	    	dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setCancelable(false);          
			dialog.setCanceledOnTouchOutside(false);
	    }
	    
	    @Override protected void onPostExecute(Boolean result){
	    	//Quitamos el dialogo del progreso de descarga
			if(dialog.isShowing()){					
				dialog.dismiss();
			}			
			Log.d("LOG_APP", "CRIDO webservice.sincro.mediaContents()");
			globalFunctions obj_func = new globalFunctions(mContext, (Activity) mContext);
			// On success the extracted media is handed to the web layer through a JavaScript call;
			// on failure the session is closed through mContext cast to loading, so mContext must
			// be that activity.
			if(result){
				obj_func.callJSFunction("webservice.sincro.mediaContents();");
			}else{
				((loading) mContext).closeSession(true, true);
			}
			// The percent label on mActivity is hidden whatever the outcome.
			TextView num_percent_txt = (TextView) mActivity.findViewById(R.id.num_percent);
			num_percent_txt.setVisibility(View.GONE);
	    	super.onPostExecute(result);
	    }

		@Override protected Boolean doInBackground(String... params) {
			code = params[0];
			// For example, with code "42" the ZIP is extracted into the files path +
			// "/catalogPlayer/42".
			_location = AppUtils.getFilesPath(ctx) + "/catalogPlayer/" + code;
			Log.d("LOG_APP",_location);
			try {						
				URL myFileUrl = new URL(params[1]);
				//Creamos el directorio si no existe
				File path_sdproject = new File( _location );
				if( !path_sdproject.isDirectory() ){
					path_sdproject.mkdirs();
				}
				
				HttpURLConnection urlConnection= (HttpURLConnection) myFileUrl.openConnection();
				urlConnection.setDoInput(true);
				urlConnection.connect();
				int totalLenghtOfFile = urlConnection.getContentLength();
				// iCount below counts bytes after decompression while this length is of the
				// compressed download, so the computed percentage can pass 100, which
				// onProgressUpdate caps for the label.
				dialog.setMax( totalLenghtOfFile );
				
				int iCount = 0;
				Log.d("LOG_APP", "urlConnection.getContentLength():"+totalLenghtOfFile);
				
	            // Entries are read straight from the network stream; the ZIP itself is never saved
	            // to disk.
	            ZipInputStream zipInputStream = new ZipInputStream(urlConnection.getInputStream());
	            ZipEntry zipEntry = null;
	            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
	                Log.d("LOG_APP", "Extracting: " + zipEntry.getName() + "...");
	                // For example, entry "img/a.jpg" under code "42" becomes
	                // .../catalogPlayer/42/img/a.jpg.
	                String _innerfilename = path_sdproject + File.separator + zipEntry.getName();
	                File _innerfile = new File( _innerfilename );
	                //Se ignoran las entradas que quedarian fuera del directorio de destino
	                if(!_innerfile.getCanonicalPath().startsWith(path_sdproject.getCanonicalPath() + File.separator)){
	                	zipInputStream.closeEntry();
	                	continue;
	                }
	                // An existing file is deleted so the new copy replaces it; an existing
	                // directory is deleted only if empty, and mkdirs then recreates it.
	                if(_innerfile.exists()){
	                	Log.d("LOG_APP", "Ja existeix, el elimino i copio el nou");
	                	_innerfile.delete();
	                }
	                if (zipEntry.isDirectory()) {
	                	Log.d("LOG_APP", "The Entry is a directory..");
	                	_innerfile.mkdirs();
	                } else {
	                	Log.d("LOG_APP", "The Entry is a file..");
	                    FileOutputStream fileOutputStream = new FileOutputStream( _innerfilename );
	                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 2048);
	                    byte[] buffer = new byte[2048];
	                    int read = 0;
	                    while ((read = zipInputStream.read(buffer, 0, buffer.length)) != -1) {
	                        iCount += read;
                            String [] infoProgress = new String [4];
                            // With 512000 bytes read of a 1024000-byte download, ceil(50.0) gives
                            // 50; the four strings are percent, entry name, bytes so far and total
                            // length.
                            infoProgress[0] = ""+(int) Math.ceil( iCount * 100.0 / totalLenghtOfFile );
                            infoProgress[1] = ""+zipEntry.getName();
                            infoProgress[2] = ""+iCount;
                            infoProgress[3] = ""+ totalLenghtOfFile;
                            publishProgress(infoProgress);
                            bufferedOutputStream.write(buffer, 0, read);
	                    }
	                    bufferedOutputStream.flush();
	                    bufferedOutputStream.close();
	                }
	                zipInputStream.closeEntry();
	            }
	            zipInputStream.close();
	            Log.d("LOG_APP", "--------------------------------");
	            Log.d("LOG_APP", "Unzipping completed..");
	        } catch (IOException e) {
	        	Log.d("LOG_APP", "Exception occured: " + e.getMessage());
	            e.printStackTrace();
	            return false;
	        }
			return true;
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
		    super.onProgressUpdate(values);
		    // actualizamos el progreso
		    dialog.setProgress(Integer.parseInt(values[2]) );
		    
		    // Only the text label is capped at 100; the bar value is left as it is.
		    if(Integer.parseInt(values[0])>100){
				values[0] = "100";
			}
		    TextView num_percent_txt = (TextView) mActivity.findViewById(R.id.num_percent);
		    num_percent_txt.setText(values[0] + " %");
		}
    }	
	
	/**
	 * Runs on the main looper through mHandler; "yes" opens a store search for this package
	 * through a market: URI, and "no" only closes the dialog.
	 */
	private Runnable showUpdate = new Runnable(){
		@Override
		public void run(){
			new AlertDialog.Builder(mContext)
			.setIcon(R.drawable.icon)
			.setTitle(mContext.getString(R.string.update_title))
			.setMessage(mContext.getString(R.string.update_txt))		   
			.setPositiveButton(mContext.getString(R.string.yes),new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int whichButton){				
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:"+mContext.getPackageName() ));
					mContext.startActivity(intent);
				}
			})
			.setNegativeButton(mContext.getString(R.string.no),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton){
					// We do nothing
				}
			}).show();
		}
	};
}
