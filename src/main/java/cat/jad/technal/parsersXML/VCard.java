/*
 * Contact card data kept as plain strings: logo, name, location, phone, fax, email, web, address
 * and description, each set on its own. productView's afegirVcard reads the logo, address, phone,
 * fax and email getters to fill the vcard layout. Name, web, location and description have setters
 * only.
 */
package cat.jad.technal.parsersXML;

public class VCard {

    private String logoSrc;
    private String logoAlt;
    private String name;
    private String locationSrc;
    /**
     * locationGeo is held as an unparsed string; nothing here splits or checks it.
     */
    private String locationGeo;
    private String tel;
    private String fax;
    private String email;
    private String web;
    private String addr;
    private String description;

    public String getLogoSrc() {
        // Returned exactly as it was set; productView passes it straight to decodeFile for the
        // card image.
        return logoSrc;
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

    public void setLocationSrc(String locationSrc) {
        this.locationSrc = locationSrc;
    }

    public void setLocationGeo(String locationGeo) {
        this.locationGeo = locationGeo;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
