/*
 * Mutable holder of id, type and src strings, filled by setters; of the three, only src has a
 * getter.
 */
package cat.jad.technal.parsersXML;

public class ImatgePestanya {

    private String id;
    private String type;
    private String src;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

}
