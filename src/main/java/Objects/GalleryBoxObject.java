package Objects;

import android.graphics.Bitmap;

/**
 * Una caixa de la taula de subfamilies: nom, id del fitxer, fitxer de fons i la imatge.
 */
public class GalleryBoxObject {

    private String name;
    private int fileId;
    private String fileBg;
    private Bitmap bitmap;

    public GalleryBoxObject(String name, int fileId, String fileBg, Bitmap bitmap) {
        this.name = name;
        this.fileId = fileId;
        this.fileBg = fileBg;
        this.bitmap = bitmap;
    }

    public String getName() {
        return name;
    }

    public int getFileId() {
        return fileId;
    }

    public String getFileBg() {
        return fileBg;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
