package cat.jad.technal.parsersXML;

public class ListItem {

    private int id;
    private boolean detail;
    private String logoSrc;
    private String logoAlt;
    private String name;
    private String description;
    private int filteredBy;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean getDetail() {
        return detail;
    }

    public void setDetail(boolean detail) {
        this.detail = detail;
    }

    public String getLogoSrc() {
        return logoSrc;
    }

    public void setLogoSrc(String logoSrc) {
        this.logoSrc = logoSrc;
    }

    public String getLogoAlt() {
        return logoAlt;
    }

    public void setLogoAlt(String logoAlt) {
        this.logoAlt = logoAlt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getFilteredBy() {
        return filteredBy;
    }

    public void setFilteredBy(int filteredBy) {
        this.filteredBy = filteredBy;
    }

}
