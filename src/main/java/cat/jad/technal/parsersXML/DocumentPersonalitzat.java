package cat.jad.technal.parsersXML;

public class DocumentPersonalitzat {

    private String name;
    private String extension;
    private int position;
    private String thumb;
    private String urlFitxer;
    private String filename;
    private int id;
    private String available;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrlFitxer() {
        return urlFitxer;
    }

    public void setUrlFitxer(String urlFitxer) {
        this.urlFitxer = urlFitxer;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

}
