package cat.jad.technal.myclass;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cat.jad.technal.utils.AppUtils;

public class myWebView {
	private Context mContext;
	public String path_media;
	public String skin = "default";

	public myWebView(Context context){
		mContext = context;
		path_media = AppUtils.getFilesPath(mContext) + "/catalogPlayer/kripton/media/";	
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public WebView _clientSettings(WebView mWebView, ProgressDialog progressDialog){		

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setAllowContentAccess(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		String databasePath = "/data/data/cat.jad.technal/databases";
		webSettings.setDatabasePath(databasePath);
		webSettings.setSupportZoom(false);		
		webSettings.setLoadWithOverviewMode(false);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		mWebView.setInitialScale(getScale());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			webSettings.setAllowUniversalAccessFromFileURLs(true);
		}
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCacheMaxSize(1024*1024*8);
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.setWebViewClient(new basicWebViewClient(progressDialog));				
		mWebView.setWebChromeClient(new basicWebChromeClient());		
		mWebView.addJavascriptInterface(new JavaScriptComm(mWebView, mContext), "catalogPlayer");
		return mWebView;	

	}

	private int getScale(){		
		Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		int width = display.getWidth();
		Double val = (double) width / new Double(1200);
		val = val * 100d;
		return val.intValue();
	}

	private class basicWebViewClient extends WebViewClient {
		private ProgressDialog progressDialog = null;

		public basicWebViewClient(ProgressDialog pd){
			progressDialog = pd;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Remote addresses open outside this view, so no remote page gets the catalogPlayer bridge
			String scheme = Uri.parse(url).getScheme();
			if("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)){
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}else{
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onLoadResource (WebView view, String url) { 
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.d("LOG_APP","Oh no! " + description + " URL:" + failingUrl);
		}
	}

	private class basicWebChromeClient extends WebChromeClient {
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public void onConsoleMessage(String message, int lineNumber, String sourceID) {
			Log.d("console.log", message + " -- From line " + lineNumber + " of " + sourceID);
		}

		@Override
		@Deprecated
		public boolean onJsTimeout() {
			return false; // let the running JavaScript continue
		}
	}
}
