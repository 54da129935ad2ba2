/*
 * Application subclass holding catalogue state shared across the app: the client list, a category
 * tree with products, coverflow data and bitmaps, the login flag and the active client. The
 * loaders parse JSON strings into objClient, objCategories and objProduct. loadCategories recurses
 * through each family's "subfamilies" and attaches its "products". Images come from the session
 * media folder through a two-pass sampled decode. resetGlobals clears the active client, client
 * list, coverflow data, categories and login flag, but leaves the category bitmaps and the
 * clients-loaded flag as they are.
 */
package cat.jad.technal.myclass;

import Manager.BreadCrumbManager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cat.jad.technal.R;
import cat.jad.technal.utils.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class globalState extends Application {

  /**
   * Index-aligned rows as built by getCoverflowData: image file names, family ids and each
   * family's full JSON.
   */
  public String[][] aMenuCoverflow = null; // [imatges][familyes/productes][json de la familia/producte]
  public objCategories[] oCategories;
  public String template = "cataleg";
  private Boolean isLogged = false;
  private objClient activeClient = null;
  private boolean haAcabatElsClients = false;

  private ArrayList<objClient> oClient;

  /**
   * Built with this during field initialisation, which runs before onCreate.
   */
  public BreadCrumbManager breadCrumbManager = new BreadCrumbManager(this);

  /**
   * Set in onCreate; getPackageNameString depends on it being set.
   */
  private static Context context;
  private Bitmap[] CategoryBitmaps;

  @Override
  public void onCreate() {
    super.onCreate();
    globalState.context = getApplicationContext();
  }

  public static String getPackageNameString() {
    String result = globalState.context.getPackageName();
    Log.d("LOG_APP", "Package name: " + result);
    return result;
  }

  /**
   * An empty string is treated as "[]", and a null one throws. Each call replaces the list. A
   * JSONException partway through keeps the clients parsed so far, and the loaded flag is set to
   * true whether or not parsing succeeded.
   */
  public void loadClients(String sJson) {
    Log.d("debugging","2.1");
    if(sJson.isEmpty()) sJson="[]";
    try {
      Log.d("LOG_APP", "LOAD JSON CLIENT");

      JSONArray oClients = new JSONArray(sJson);
      oClient = new ArrayList<objClient>();

      for (int i = 0; i < oClients.length(); i++) {
        // The seventh argument is always "", and the last is the client's whole JSON record.
        oClient.add(new objClient(oClients.getJSONObject(i).getInt("client_id"),
            oClients.getJSONObject(i).getString("name"),
            oClients.getJSONObject(i).getString("telefon1"),
            oClients.getJSONObject(i).getString("contact_name"),
            oClients.getJSONObject(i).getString("geoposition"),
            oClients.getJSONObject(i).getString("addresses"),
            "",
            oClients.getJSONObject(i).toString()));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    setHaAcabatElsClients(true);
  }

  public void loadArbre(String sJson) {
    oCategories = loadCategories(sJson);
  }

  /**
   * Returns null for "" or "[]", which is also what a family with no "subfamilies" or "products"
   * key passes down. A JSONException returns the partly filled array with later slots null; a
   * NumberFormatException from parseInt is not caught and propagates.
   */
  private objCategories[] loadCategories(String sJson) {
    objCategories[] aCategories;
    if (sJson.isEmpty() || sJson.equalsIgnoreCase("[]")) {
      aCategories = null;
    } else {
      aCategories = null;
      try {
        Integer iNbFamilies, iNbProducts, iDepth;
        iNbFamilies = 0;
        iDepth = 0;
        JSONArray json = new JSONArray(sJson);
        aCategories = new objCategories[json.length()];

        for (int i = 0; i < json.length(); i++) {

          String sProductsJson = "";
          if (json.getJSONObject(i).has("products")) {
            sProductsJson = json.getJSONObject(i).get("products").toString();
          }

          String sSubfamiliesJson = "";
          if (json.getJSONObject(i).has("subfamilies")) {
            sSubfamiliesJson = json.getJSONObject(i).get("subfamilies").toString();
          }

          // A JSON null stringifies as "null", so null counts become 0. Example: "nb_families":
          // null gives iNbFamilies = 0.
          if (!json.getJSONObject(i).get("nb_families").toString().equalsIgnoreCase("null"))
            iNbFamilies = Integer.parseInt(json.getJSONObject(i).get("nb_families").toString());
          else iNbFamilies = 0;

          if (!json.getJSONObject(i).get("nb_products").toString().equalsIgnoreCase("null"))
            iNbProducts = Integer.parseInt(json.getJSONObject(i).get("nb_products").toString());
          else iNbProducts = 0;

          if (!json.getJSONObject(i).get("depth").toString().equalsIgnoreCase("null"))
            iDepth = Integer.parseInt(json.getJSONObject(i).get("depth").toString());
          else iDepth = 0;

          // The recursive loadCategories call makes the object nesting follow the "subfamilies"
          // nesting to any depth.
          aCategories[i] = new objCategories(Integer.parseInt(json.getJSONObject(i).get("family_id").toString()),
              json.getJSONObject(i).get("token").toString(),
              json.getJSONObject(i).get("name").toString(),
              json.getJSONObject(i).get("file_id").toString(),
              json.getJSONObject(i).get("parent_id").toString(),
              json.getJSONObject(i).get("position").toString(),
              iNbFamilies,
              iNbProducts,
              iDepth,
              json.getJSONObject(i).get("id").toString(),
              json.getJSONObject(i).get("file").toString(),
              json.getJSONObject(i).get("filebg").toString(),
              loadCategories(sSubfamiliesJson),
              loadProduct(sProductsJson));
        }

      } catch (JSONException e1) {
        Log.d("LOG_APP", "bd_fail: " + e1.getMessage());
        e1.printStackTrace();
      }

    }

    return aCategories;
  }

  /**
   * Same empty and "[]" rule as loadCategories; each product keeps its id, name, file and full
   * JSON record.
   */
  private objProduct[] loadProduct(String sJson) {
    objProduct[] oProduct;
    if (sJson.isEmpty() || sJson.equalsIgnoreCase("[]")) {
      oProduct = null;
    } else {
      oProduct = null;
      try {
        JSONArray json = new JSONArray(sJson);
        oProduct = new objProduct[json.length()];

        for (int i = 0; i < json.length(); i++) {

          // Array de products
          oProduct[i] = new objProduct(Integer.parseInt(json.getJSONObject(i).get("product_id").toString()),
              json.getJSONObject(i).get("name").toString(),
              json.getJSONObject(i).get("file").toString(),
              json.getJSONObject(i).toString());
        }

      } catch (JSONException e1) {
        Log.d("LOG_APP", "bd_fail");
        e1.printStackTrace();
      }

    }
    return oProduct;
  }

  /**
   * Fills four index-aligned arrays from the family list and decodes each image at a 400x400
   * target. Entries without "file_id" leave nulls at their index. If the top-level array fails to
   * parse, all arrays stay null and aMenuCoverflow becomes three null rows.
   */
  public String[][] getCoverflowData(String json) {
    String[] imgs = null;
    String[] imgsId = null;
    String[] families = null;
    Bitmap[] bitmaps = null;

    try {
      JSONArray jArray = new JSONArray(json);
      imgs = new String[jArray.length()];
      imgsId = new String[jArray.length()];
      families = new String[jArray.length()];
      bitmaps = new Bitmap[jArray.length()];
      if (jArray.length() > 0) {
        for (int i = 0; i < jArray.length(); i++) {
          JSONObject json_data = jArray.getJSONObject(i);
          if (json_data.has("file_id")) {
            imgs[i] = json_data.getString("file");
            imgsId[i] = json_data.getString("family_id");
            families[i] = json_data.toString();
            bitmaps[i] = decodeSampledBitmapFromFile(json_data.getString("file"), 400, 400);
          }
        }
      }
    }
    catch (JSONException e) {
      Log.d("LOG_APP", "bd_fail");
      e.printStackTrace();
    }

    // Stored separately from aMenuCoverflow, so the bitmaps are held only in CategoryBitmaps.
    setCategoryBitmaps(bitmaps);

    aMenuCoverflow = new String[][]{imgs, imgsId, families};
    return aMenuCoverflow;
  }

  public void resetGlobals() {
    setActiveClient(null);
    oClient = null;
    aMenuCoverflow = null;
    oCategories = null;
    setIsLogged(false);
  }

  public ArrayList<objClient> getoClient() {
    return oClient;
  }

  public void setoClient(ArrayList<objClient> oClient) {
    this.oClient = oClient;
  }

  public Boolean getIsLogged() {
    return isLogged;
  }

  public void setIsLogged(Boolean isLogged) {
    this.isLogged = isLogged;
  }

  public objClient getActiveClient() {
    return activeClient;
  }

  public void setActiveClient(objClient activeClient) {
    this.activeClient = activeClient;
  }

  /**
   * Divides the smaller side by its matching target and rounds to the nearest integer. Example:
   * 1600x1200 against 400x400 gives round(1200/400) = 3. Per the BitmapFactory contract the
   * decoder rounds this down to a power of two, 2. Portrait 600x900 gives round(600/400) = 2.
   */
  public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                          int reqHeight) {
    // Raw height and width of image
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    if (height > reqHeight || width > reqWidth) {

      if (width > height) {
        inSampleSize = Math.round((float) height / (float) reqHeight);
      } else {
        inSampleSize = Math.round((float) width / (float) reqWidth);
      }
    }
    return inSampleSize;
  }

  /**
   * Falls back to R.drawable.s_nom when the file is absent. Otherwise it reads the bounds first;
   * that decode returns null, and image is then overwritten by the sampled decode.
   */
  public Bitmap decodeSampledBitmapFromFile(String f,
                                            int reqWidth, int reqHeight) {

    Bitmap image = null;
    // First decode with inJustDecodeBounds=true to check dimensions
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    FileInputStream fis;
    File file = new File(getPathMedia() + "img/" + f);
    if (!file.exists()) {
      Log.d("LOG_APP", "Foto no trobada");
      image = BitmapFactory.decodeResource(getResources(), R.drawable.s_nom);
    } else {

      try {
        fis = new FileInputStream(file);
        image = BitmapFactory.decodeStream(fis, null, options);
        fis.close();
      } catch (FileNotFoundException e1) {
        e1.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }

      // Calculate inSampleSize
      options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
      options.inJustDecodeBounds = false;

      try {
        fis = new FileInputStream(file);
        image = BitmapFactory.decodeStream(fis, null, options);
        fis.close();
      } catch (FileNotFoundException e1) {
        e1.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }

    }

    return image;
  }

  public String getPathMedia() {
    SharedPreferences sessio = this.getSharedPreferences("sessio", MODE_PRIVATE);
    // Same path rule as globalFunctions.getPathMedia, rebuilt from the current session "code" on
    // each call.
    return AppUtils.getFilesPath(this) + "/catalogPlayer/" + sessio.getString("code", "") + "/media/";
  }

  public Bitmap[] getCategoryBitmaps() {
    return CategoryBitmaps;
  }

  public void setCategoryBitmaps(Bitmap[] categoryBitmaps) {
    CategoryBitmaps = categoryBitmaps;
  }

  public boolean isHaAcabatElsClients() {
    return haAcabatElsClients;
  }

  /**
   * Set by loadClients after every attempt, successful or not.
   */
  public void setHaAcabatElsClients(boolean haAcabatElsClients) {
    this.haAcabatElsClients = haAcabatElsClients;
  }


}
