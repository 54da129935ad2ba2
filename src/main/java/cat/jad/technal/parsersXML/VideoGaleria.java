/*
 * Represents one gallery video and decides how to play it from its availability value. It is also
 * Parcelable, so the whole entry can travel inside an Intent. openCheckingAvailable is the entry
 * point: it branches on available and uses exists and getDocumentFolder to find an on-demand copy
 * under the session's code folder. It then starts videoView with either a file path or this
 * object, or fires an ACTION_VIEW intent for external links. The Parcel constructor and
 * writeToParcel must handle the seven fields in the same order, since a Parcel carries no field
 * names.
 */
package cat.jad.technal.parsersXML;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import cat.jad.technal.R;
import cat.jad.technal.myclass.myActivity;
import cat.jad.technal.utils.AppUtils;
import cat.jad.technal.videoView;

import java.io.File;

/**
 * Classe VideoGaleria. Aquesta classe representa un video de la galeria
 */
public class VideoGaleria implements Parcelable {

    /**
     * These are the availability values compared against available in openCheckingAvailable; any
     * value other than the first four, including AVAILABLE_OFFLINE, takes the final offline
     * branch.
     */
    public static final String AVAILABLE_ONLINE = "online";
    public static final String AVAILABLE_EXTERNAL = "external";
    public static final String AVAILABLE_OFFLINE = "offline";
    public static final String AVAILABLE_NO_DOWNLOAD = "no_download";
    public static final String AVAILABLE_ON_DEMAND = "on_demand";

    /**
     * Only EXTENSION_MP4 is checked before a local file plays, as a case-sensitive suffix match:
     * intro.mp4 plays, while intro.MP4 or intro.mov makes openCheckingAvailable return false.
     */
    public static final String EXTENSION_MOV = "mov";
    public static final String EXTENSION_MP4 = "mp4";

    private int id;

    /**
     * El thumbnail del arxiu
     */
    private String thumb;

    private String alt;

    /**
     * El path del video
     */
    private String base;

    private int position;

    /**
     * Must be non-null before openCheckingAvailable runs, because every branch test calls equals
     * on it.
     */
    private String available;
    private String fileName; // Document on demand


    public VideoGaleria()
    {

    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getAlt() {
        return alt;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns true only when an activity was started without throwing. A wrong extension, no
     * connection, no_download or a failed start all end in false, and a failed start also shows
     * the videocrash toast. pathToCode is read only by the offline branch.
     */
    public boolean openCheckingAvailable(myActivity c, String pathToCode)
    {
        Log.d("VideoGaleria","The element to open is a video");

        if (available.equals(AVAILABLE_ON_DEMAND) || available.equals(AVAILABLE_ONLINE))
        {

            Log.d("VideoGaleria","On demand | Online Video!");
            // An on-demand video that already exists locally plays from disk; if the file is
            // absent, control drops to the connection check below and the video streams like an
            // online one.
            if (available.equals(AVAILABLE_ON_DEMAND) && exists(c)) // On demand
            {
                Log.d("VideoGaleria","On Demand video is already downloaded. Playing offline");
                // For example, with session code abc and fileName intro.mp4, this is the files
                // path followed by /catalogPlayer/abc/media/videos/intro.mp4.
                String videoLocation = getDocumentFolder(c) + fileName;
                Log.d("VideoGaleria","Video location: " + videoLocation);

                if (videoLocation != null) {

                    if (!videoLocation.endsWith(EXTENSION_MP4)) {
                        return false;
                    }
                    else
                    {
                        try {
                            Intent videoIntent = new Intent(c, videoView.class);
                            // REORDER_TO_FRONT brings an already running videoView to the front
                            // instead of stacking a new instance.
                            videoIntent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            videoIntent.putExtra("video_file", videoLocation);
                            c.startActivity(videoIntent);
                            return true;
                        } catch (Exception e) {
                            Toast.makeText(c, c.getString(R.string.videocrash), Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }
                } else {

                    return false;
                }
            }
            else if(AppUtils.checkConnection(c))
            {
                try
                {
                    Intent intent = new Intent(c,videoView.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // Online playback passes the whole entry as a Parcelable under video_object,
                    // whereas the local branches pass a path string under video_file.
                    intent.putExtra("video_object",this);
                    c.startActivity(intent);
                    return true;
                }
                catch(Exception e)
                {
                    Toast.makeText(c,c.getString(R.string.videocrash),Toast.LENGTH_LONG).show();
                }

            }

        }
        else if(available.equals(AVAILABLE_EXTERNAL))
        {
            if (AppUtils.checkConnection(c)) {
                Log.d("VideoGaleria","External video, launching video intent!");
                // External videos open base as a URI in whatever app handles ACTION_VIEW, with no
                // extension check.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getBase()));

                try {
                    c.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    Toast.makeText(c, c.getString(R.string.videocrash), Toast.LENGTH_LONG).show();
                }
            }
        }
        else if(available.equals(AVAILABLE_NO_DOWNLOAD))
        {
            Log.d("VideoGaleria","No download video, do nothing!");
        }
        else // Is offline
        {
            Log.d("VideoGaleria","Offline Video!");
            // Offline files are located from the caller's pathToCode plus base, not from the
            // session folder used for on-demand copies.
            String url = AppUtils.getFilesPath(c) + pathToCode + getBase();

            if (url != null) {

                if (!url.endsWith(EXTENSION_MP4)) {
                    return false;
                }
                else
                {
                    try {
                        Intent videoIntent = new Intent(c, videoView.class);
                        videoIntent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        videoIntent.putExtra("video_file", url);
                        c.startActivity(videoIntent);
                        return true;
                    } catch (Exception e) {
                        Toast.makeText(c, c.getString(R.string.videocrash), Toast.LENGTH_LONG).show();
                        return false;
                    }
                }
            } else {

                return false;
            }
        }

        return false;
    }

    /**
     * Looks for the on-demand copy at getDocumentFolder plus fileName, regardless of the available
     * value.
     */
    public boolean exists(myActivity c)
    {
        String fullPath = getDocumentFolder(c)+getFileName();
        File temp= new File(fullPath);

        return temp.exists();
    }

    public String getDocumentFolder(myActivity c)
    {
        // The session code stored under code in the private sessio preferences selects the
        // per-catalog folder, e.g. code abc gives /catalogPlayer/abc/media/videos/ under the files
        // path.
        SharedPreferences sp = c.getSharedPreferences("sessio", Context.MODE_PRIVATE);
        String code = sp.getString("code", "");
        String pathToCode = "/catalogPlayer/"+code+"/";

        String filesPath = AppUtils.getFilesPath(c)+pathToCode+"media/videos/";
        return filesPath;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later field.
     */
    protected VideoGaleria(Parcel in) {
        id = in.readInt();
        thumb = in.readString();
        alt = in.readString();
        base = in.readString();
        position = in.readInt();
        available = in.readString();
        fileName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(thumb);
        dest.writeString(alt);
        dest.writeString(base);
        dest.writeInt(position);
        dest.writeString(available);
        dest.writeString(fileName);
    }

    /**
     * Lets Intent extras such as video_object rebuild a VideoGaleria on the receiving side.
     */
    public static final Creator<VideoGaleria> CREATOR = new Creator<VideoGaleria>() {
        @Override
        public VideoGaleria createFromParcel(Parcel in) {
            return new VideoGaleria(in);
        }

        @Override
        public VideoGaleria[] newArray(int size) {
            return new VideoGaleria[size];
        }
    };
}
