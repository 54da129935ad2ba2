package cat.jad.technal.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Un fitxer a descarregar: la url, la mida en bytes i la carpeta de media on va.
 */
public class DownloadableFile implements Parcelable {

    private String url;
    private long size;
    private String folder;

    public DownloadableFile() {
    }

    protected DownloadableFile(Parcel in) {
        url = in.readString();
        size = in.readLong();
        folder = in.readString();
    }

    public static final Creator<DownloadableFile> CREATOR = new Creator<DownloadableFile>() {
        @Override
        public DownloadableFile createFromParcel(Parcel in) {
            return new DownloadableFile(in);
        }

        @Override
        public DownloadableFile[] newArray(int size) {
            return new DownloadableFile[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeLong(size);
        dest.writeString(folder);
    }
}
