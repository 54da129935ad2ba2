package cat.jad.technal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cat.jad.technal.controller.DownloadFilesService;
import cat.jad.technal.model.DownloadableFile;
import cat.jad.technal.myclass.JavaScriptComm;
import cat.jad.technal.myclass.commAsync;
import cat.jad.technal.myclass.globalFunctions;
import cat.jad.technal.myclass.globalState;
import cat.jad.technal.utils.AppJSONParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Pantalla de càrrega: engega la sincronització a la pàgina amb el hash de la sessió i en mostra
 * el progrés. La pàgina la mou pel pont (JavaScriptComm), i aquestes crides arriben des d'un altre
 * fil: les vistes es toquen al fil de la UI.
 */
public class loading extends Activity {

	private static final String DOWNLOADS_DONE = "com.catalogplayer.library.intent_service.DOWNLOADS_DONE";

	private globalFunctions obj_func;
	private TextView txt_loading;
	private TextView num_percent;
	private List<String> sqliteZips = new ArrayList<String>();
	private int sqliteZipActual = 0;
	private BroadcastReceiver downloadReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(globalFunctions.checkTargetCompilation(this).contains("technal")){
			setContentView(R.layout.technal_loading);
		}else{
			setContentView(R.layout.loading);
		}
		txt_loading = (TextView) findViewById(R.id.txt_loading);
		num_percent = (TextView) findViewById(R.id.num_percent);
		obj_func = new globalFunctions(this, this);

		new commAsync(this, this).checkNewVersion();
		// Com JavaScriptComm.responseModules quan la torna a engegar
		String hash = getSharedPreferences("sessio", MODE_PRIVATE).getString("hash", "");
		obj_func.callJSFunction("webservice.sincro.init_checkUpdates(\"" + hash + "\");");
	}

	public void updateView(final String text){
		runOnUiThread(new Runnable() {
			public void run() {
				txt_loading.setText(text);
			}
		});
	}

	public void startSqliteZips(List<String> zips){
		sqliteZips = zips;
		sqliteZipActual = 0;
		nextSqliteZip();
	}

	/**
	 * Passa a la pàgina el zip següent (la pàgina crida sqliteZipDone quan l'ha carregat) o li diu
	 * que ja no en queda cap.
	 */
	public void nextSqliteZip(){
		if(sqliteZipActual < sqliteZips.size()){
			String zip = sqliteZips.get(sqliteZipActual);
			sqliteZipActual++;
			obj_func.callJSFunction("webservice.sincro.loadSqliteZip(" + JSONObject.quote(zip) + ");");
		}else{
			obj_func.callJSFunction("webservice.sincro.sqliteZipsDone();");
		}
	}

	/**
	 * Descarrega la llista de media amb DownloadFilesService. Quan acaba (o es talla) continua amb
	 * webservice.sincro.mediaContents(), que valida el contingut.
	 */
	public void startSincroMediaContentsSplitted(String files){
		ArrayList<DownloadableFile> toDownload = new ArrayList<DownloadableFile>(AppJSONParser.parseMediaContent(files));

		downloadReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.hasExtra(DownloadFilesService.DOWNLOAD_FILE_PROGRESS_INTENT_EXTRA)){
					int total = intent.getIntExtra(DownloadFilesService.TOTAL_TO_DOWNLOAD_INTENT_EXTRA, 1);
					int baixats = intent.getIntExtra(DownloadFilesService.DOWNLOADED_FILES_INTENT_EXTRA, 0);
					int progres = Integer.parseInt(intent.getStringExtra(DownloadFilesService.DOWNLOAD_FILE_PROGRESS_INTENT_EXTRA));
					num_percent.setText(Math.min(100, (baixats * 100 + progres) / total) + " %");
				}else if(intent.hasExtra(DownloadFilesService.DOWNLOAD_FINISHED_INTENT_EXTRA)
						|| intent.hasExtra(DownloadFilesService.DOWNLOAD_CANCELLED_INTENT_EXTRA)){
					LocalBroadcastManager.getInstance(loading.this).unregisterReceiver(this);
					downloadReceiver = null;
					num_percent.setVisibility(View.GONE);
					obj_func.callJSFunction("webservice.sincro.mediaContents();");
				}
			}
		};
		LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, new IntentFilter(DOWNLOADS_DONE));

		Intent intent = new Intent(this, DownloadFilesService.class);
		intent.putParcelableArrayListExtra(DownloadFilesService.FILES_TO_DOWNLOAD_INTENT_EXTRA, toDownload);
		intent.putExtra(DownloadFilesService.CODE_INTENT_EXTRA, getSharedPreferences("sessio", MODE_PRIVATE).getString("code", ""));
		startService(intent);
	}

	public void mediaContentValidated(final boolean ok){
		runOnUiThread(new Runnable() {
			public void run() {
				if(ok){
					// Seguim l'arrencada: finishDump → responseModules → responseLoading
					new JavaScriptComm(null, loading.this).finishDump();
				}else{
					closeSession(true, true);
				}
			}
		});
	}

	/**
	 * Atura la sincronització, tanca la sessió i surt de la pantalla.
	 * @param mostrarError mostra sync_error
	 * @param anarAlLogin obre firstLogin
	 */
	public void closeSession(boolean mostrarError, boolean anarAlLogin){
		if(downloadReceiver != null){
			LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
		stopService(new Intent(this, DownloadFilesService.class));

		SharedPreferences.Editor editorSessio = getSharedPreferences("sessio", MODE_PRIVATE).edit();
		editorSessio.clear();
		editorSessio.commit();
		((globalState) getApplicationContext()).resetGlobals();

		if(mostrarError){
			Toast.makeText(this, R.string.sync_error, Toast.LENGTH_LONG).show();
		}
		if(anarAlLogin){
			startActivity(new Intent(this, firstLogin.class));
		}
		finish();
	}
}
