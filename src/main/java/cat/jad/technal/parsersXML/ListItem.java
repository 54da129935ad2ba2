/*
 * Mutable record of one list entry holding id, a detail flag, logoSrc, logoAlt, name, description
 * and filteredBy, each written only through its setter. Fields that are never set keep Java
 * defaults: 0 for the ints, false for detail and null for the strings.
 */
package cat.jad.technal.parsersXML;

public class ListItem {

    private int id;
    private boolean detail;
    private String logoSrc;
    private String logoAlt;
    private String name;
    private String description;
    private int filteredBy;

    public void setId(int id) {
        this.id = id;
    }

    public void setDetail(boolean detail) {
        this.detail = detail;
    }

    public void setLogoSrc(String logoSrc) {
        this.logoSrc = logoSrc;
    }

    public void setLogoAlt(String logoAlt) {
        this.logoAlt = logoAlt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFilteredBy(int filteredBy) {
        this.filteredBy = filteredBy;
    }

}
