/*
 * Holder for one gallery image's id, src, base, alt, available and fileName. Only src can be read,
 * and productView uses it both as the thumbnail to decode and as an entry in the photo list passed
 * to PopupPhotoGallery.
 */
package cat.jad.technal.parsersXML;

public class ImatgeGaleria {

    private int id;
    private String src;
    private String base;
    private String alt;
    private String available;
    private String fileName;

    public void setId(int id) {
        this.id = id;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

}
