/*
 * Converts between app download data and JSON: parseMediaContent turns a JSON array string into
 * DownloadableFile entries, and mediaContentFileToJson builds an object pairing a file name with a
 * catalog. Both log JSON errors instead of throwing them.
 */
package cat.jad.technal.utils;

import android.util.Log;

import cat.jad.technal.model.DownloadableFile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for parsing and create JSON.
 */
public final class AppJSONParser {

    private static final String FOLDER = "folder";
    private static final String URL = "url";
    private static final String SIZE = "size";
    private static final String NAMEFILE = "namefile";
    private static final String CATALOG = "catalog";

    private AppJSONParser() {
        // Default utility class constructor.
    }

    /**
     * Parses a JSON array of files to download.
     *
     * @param files files.
     * @return list of files.
     */
    public static List<DownloadableFile> parseMediaContent(final String files) {
        Log.d("AppJSONParser", "Parsing files to download and extract...");
        List<DownloadableFile> toReturn = new ArrayList<DownloadableFile>();
        // On a JSONException, such as malformed input, the catch returns the entries parsed before
        // the failure, so the list may be partial or empty but is never null.
        try {
            JSONArray filesJsonArray = new JSONArray(files);
            for (int i = 0; i < filesJsonArray.length(); i++) {
                JSONObject fileJsonObject = (JSONObject) filesJsonArray.get(i);
                Log.d("AppJSONParser", "Parsing file: " + fileJsonObject);

                DownloadableFile file = new DownloadableFile();

                // Each entry must have url and size: if either is missing, parsing stops at this
                // entry. folder is optional and stays unset when absent.
                file.setUrl(fileJsonObject.getString(URL));
                file.setSize(fileJsonObject.getLong(SIZE));
                if (fileJsonObject.has(FOLDER)) {
                    file.setFolder(fileJsonObject.getString(FOLDER));
                }

                toReturn.add(file);
            }
        } catch (JSONException e) {
            Log.e("AppJSONParser", "Error parsing media content", e);
        }
        return toReturn;
    }

    public static JSONObject mediaContentFileToJson(final String fileName, final String catalog) {
        JSONObject object = new JSONObject();
        try {
            object.put(NAMEFILE, fileName);
            object.put(CATALOG, catalog);
        } catch (JSONException e) {
            Log.e("AppJSONParser", "Error setting media content into JSONObject: " + e.getMessage(), e);
            // Replaces a possibly half-filled object, so callers get both keys or neither.
            object = new JSONObject();
        }
        return object;
    }
}
