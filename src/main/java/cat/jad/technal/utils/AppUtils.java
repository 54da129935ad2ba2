package cat.jad.technal.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.Toast;

import cat.jad.technal.R;

import java.io.File;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class<p>
 * generally the internal app methods.
 */
public final class AppUtils {
    private AppUtils() {
    }


    public static File getFilesDir(final Context context) {
        return context.getFilesDir();
    }

    /**
     * Returns internal files path.
     *
     * @param context context to search.
     * @return files path.
     */
    public static String getFilesPath(final Context context) {
        return context.getFilesDir().getPath();
    }

    /**
     * Loads url on UI thread.
     *
     * @param context context to search.
     * @param webView web view to load.
     * @param url url to load.
     */
    public static void loadUrlOnUiThread(final Context context, final WebView webView, final String url) {
        ((Activity) context).runOnUiThread(new Runnable() {
            // The context must be an Activity, or the cast throws ClassCastException. WebView
            // calls must run on the UI thread, which is why the load is posted there.
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    /**
     * worker method
     * Return an app info json string.
     *
     * @param context context to search.
     * @return json string info.
     */
    public static String getAppInfo(final Context context) {
        int version = 0;
        // These defaults are reported as they are when the package lookup or the settings read
        // fails.
        String appId = "";
        String bundleName = "";
        int bundleVersion = 0;
        String platform = "android";
        String sqliteVersion = "";

        try {
            // All three fields come from the same lookup of this app's own package.
            appId = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
            bundleName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            bundleVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppUtils", "Package info error", e);
        }

        try {
            // Reading app settings.
            InputStream inputStream = context.getAssets().open("app/settings_app.json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();

            String appSettings = new String(buffer);
            // A missing asset, malformed JSON or absent sqlite_version key is caught below and
            // leaves the version empty.
            sqliteVersion = new JSONObject(appSettings).getString("sqlite_version");

        } catch (Exception e) {
            Log.e("AppUtils", "Error reading sqlite version: " + e.getMessage());
        }

        // These keys make up the returned JSON; renaming one changes the output format.
        JSONObject appInfo = new JSONObject();
        try {
            appInfo.put("appid", appId);
            appInfo.put("version", version); // App version is always reported as 0.
            appInfo.put("bundle_version", bundleVersion);
            appInfo.put("bundle_name", bundleName);
            appInfo.put("platform", platform);
            appInfo.put("sqlite_version", sqliteVersion);
        } catch (JSONException e) {
            Log.e("AppUtils", "Package info parsing error", e);
        }
        Log.d("AppUtils", "Package info JSON: " + appInfo.toString());
        return appInfo.toString();
    }

    public static boolean isConnectedMobile(Context context) {
        //Get the connection status
        ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Needs the ACCESS_NETWORK_STATE permission; a null result means there is no active
        // network.
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        // False on Wi-Fi or any other type even when connected; only an active mobile network
        // counts.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Utility method
     * Check if there is any network connection
     *
     * @return true if a network connection is available.
     */
    public static boolean checkConnectionWithoutToast(Context context) {
        //Get the connection status
        ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        // Same test as checkConnection but without the toast; keep the two in step.
        return info != null && info.isConnected() && info.isAvailable();
    }

    /**
     * worker method
     * Check if there is any network connection, showing a toast if there is none.
     *
     * @return true if a network connection is available.
     */
    public static boolean checkConnection(Context context) {
        //Get the connection status
        ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();

        // Shows a centered long toast and returns false; Toast needs a thread with a Looper, so
        // call this from the UI thread.
        if (info == null || !info.isConnected() || !info.isAvailable()) {
            Toast toast = Toast.makeText(context, R.string.error_connection, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
            return false;
        }

        return true;
    }
}
