/*
 * Shared keys and values used across the app, grouped as text forms of booleans, backend request
 * parameter names, intent extra keys, bundle keys, shared-preference names and keys, and four
 * uppercase section titles. Each is a compile-time constant, so code that uses it sees the value
 * directly, and a key used on both the writing side and the reading side must stay identical in
 * both places.
 */
package cat.jad.technal.constants;

/**
 * Final with a private constructor, so it can be neither subclassed nor instantiated and only
 * holds static constants.
 */
public final class AppConstants {

    private AppConstants() {}

    /**
     * These match the output of Boolean.toString, so they can be compared with boolean values that
     * have been stored as text.
     */
    public static final String BOOL_TRUE = "true";
    public static final String BOOL_FALSE = "false";
    public static final int BACKEND_VERSION_ADDITIONAL_FILES = 11606;

    // Backend
    public static final String PLATFORM = "platform";
    public static final String PLATFORM_ANDROID = "android";
    public static final String APP_ID = "appid";
    public static final String VERSION = "version";
    public static final String SQLITE_VERSION = "sqlite_version";


    // Intents
    public static final String INTENT_EXTRA_VIDEO = "video_file";
    public static final String INTENT_EXTRA_VIDEO_OBJECT = "video_object";
    public static final String INTENT_EXTRA_VIDEO_EMPRESA = "video_file_empresa";


    // Bundle
    public static final String BUNDLE_NAME = "bundle_name";
    public static final String BUNDLE_VERSION = "bundle_version";

    // Shared preferences
    public static final String SP_SETTINGS = "settings";

    public static final String SP_SESSION = "sessio";
    public static final String SP_CODE = "code";
    public static final String SP_HASH = "hash";


    public static final String SP_CARRITO = "carrito";
    public static final String SP_DOCORDER = "docorder";
    public static final String SP_BACKEND_VERSION = "backend_version";
    public static final String SP_CATALOG = "catalog";
    public static final String SP_FIRST_EXECUTION = "firstExecution";
    public static final String SP_FIRST_EXECUTION_8566 = "firstExecution8566";

    public static final String SP_ALLOW_MOBILE_DOWNLOADS = "allowMobileDownloads";
    public static final String SP_MODULES = "moduls";

    /**
     * The Unicode escapes keep the source file ASCII-only while the runtime string holds accented
     * capital letters.
     */
    public static final String REFERENCES = "LES R\u00c9F\u00c9RENCES CHANTIERS";
    public static final String GAMME_DE_PRODUITS = "GAMME DE PRODUITS";
    public static final String LA_MARQUE = "LA MARQUE";
    public static final String ALUMINIER = "ALUMINIER";

}
