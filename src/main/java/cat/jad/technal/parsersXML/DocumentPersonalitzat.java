/*
 * Mutable holder for one document entry: name, extension, position, thumb, urlFitxer, filename, id
 * and available, each set by its own setter. Only name can be read back, and productView shows it
 * as the text of each row in a documents module.
 */
package cat.jad.technal.parsersXML;

public class DocumentPersonalitzat {

    private String name;
    private String extension;
    private int position;
    private String thumb;
    private String urlFitxer;
    private String filename;
    private int id;
    /**
     * available is kept as a string, not a boolean.
     */
    private String available;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setUrlFitxer(String urlFitxer) {
        this.urlFitxer = urlFitxer;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

}
