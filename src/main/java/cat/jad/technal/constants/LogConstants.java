/*
 * Tag strings for android.util.Log, one per component, so that every log line from a component
 * carries the same filterable tag. DownloadFilesService, for example, passes
 * DOWNLOAD_FILES_SERVICE as the tag on each of its Log.d and Log.e calls.
 */
package cat.jad.technal.constants;

/**
 * Cannot be instantiated; the class only groups static tag constants.
 */
public final class LogConstants {

    private LogConstants() {}

    /**
     * Unlike most entries, this value does not repeat its constant name.
     */
    public static final String GLOBAL_STATE = "LOG_APP";
    public static final String MY_ACTIVITY = "MyActivity";
    public static final String MENU_CATEGORIES = "MenuCategories";
    public static final String MY_CONTENT_PROVIDER = "MyContentProvider";
    public static final String JAVA_SCRIPT_COMM = "JavaScriptComm";
    public static final String APP_UTILS = "AppUtils";
    public static final String APP_JSON_PARSER = "AppJSONParser";
    public static final String CARRITO = "Carrito";
    public static final String CLIENT = "Client";
    /**
     * Tag for every log line written by DownloadFilesService.
     */
    public static final String DOWNLOAD_FILES_SERVICE = "DownloadFilesService";
    public static final String FIRST_LOGIN = "FirstLogin";
    public static final String GLOBAL_FUNCTIONS = "GlobalFunctions";
    public static final String LOADING = "Loading";
    public static final String ORDERS = "Orders";
    public static final String SETTINGS = "Settings";
    public static final String SPLASH = "Splash";
    public static final String SUB_CATEGORIES = "SubCategories";
    public static final String VIDEO_VIEW = "VideoView";
    public static final String PERIODIC_SYNC_TASK = "PeriodicSyncTask";
    public static final String SELECT_REGION_ACTIVITY = "SelectRegionActivity";
    public static final String VIDEO_GALERIA = "VideoGaleria";
    public static final String PRODUCT_VIEW = "ProductView";
    public static final String MY_ACTIVITY_MAP = "MyActivityMap";
    public static final String ADDRESS_INFO_WINDOW_ADAPTER = "AddressInfoWindowAdapter";
    public static final String CLIENT_INFO_WINDOW_ADAPTER = "ClientInfoWindowAdapter";

}
