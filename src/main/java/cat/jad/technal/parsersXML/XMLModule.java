/*
 * Collects the data of one module while the XML is parsed. Scalar attributes arrive through
 * setters, and repeated children arrive through the afegir methods, which build ImatgeGaleria,
 * VideoGaleria, DocumentPersonalitzat, VCard and HiddenGallery objects or store image URLs. Each
 * collection is a HashMap keyed by insertion index, so walking keys 0 to size minus one replays
 * the XML order. Getters return the module's own maps, so changes made by callers show up in the
 * module.
 */
package cat.jad.technal.parsersXML;

import java.util.HashMap;

/**
 * Classe XMLModule que es genera a mesura que es parseja l'arxiu XML.
 */
public class XMLModule {
    private int align;
    /**
     * Defaults to bottom when the parser sets no icon position.
     */
    private String posicioIcones = "bottom";
    private int idModule;
    private String typeName;
    private String name;
    private int type;
    private String content;
    private String reference;
    private String rgba;
    private String price;
    private int position;
    private boolean hidden;

    private String url;
    private String nameType;
    private String link;
    private String thumb;

    private String moduleName;

    private int productPrimaryId;
    private int productSectionId;
    private int productSectionItemId;
    

    private VCard vcard;

    /**
     * Holds ImatgeGaleria and VideoGaleria entries in one shared index sequence, which is why the
     * value type is Object; readers must check each entry's runtime type.
     */
    private HashMap<Integer, Object> imatgesGaleria = new HashMap<>();
    private HashMap<Integer, DocumentPersonalitzat> documents = new HashMap<>();
    private HashMap<Integer, HiddenGallery> hiddenGalleries = new HashMap<>();
    private HashMap<Integer, String> imatgesEsquerraProduct = new HashMap<>();
    private HashMap<Integer, String> iconesProducte = new HashMap<>();



    public HashMap<Integer, String> getImatgesEsquerraProduct() {
        return imatgesEsquerraProduct;
    }

    public void setImatgesEsquerraProduct(HashMap<Integer, String> imatgesEsquerraProduct) {
        this.imatgesEsquerraProduct = imatgesEsquerraProduct;
    }

    public String getModuleName() {

        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getProductPrimaryId() {
        return productPrimaryId;
    }

    public void setProductPrimaryId(int productPrimaryId) {
        this.productPrimaryId = productPrimaryId;
    }

    public int getProductSectionId() {
        return productSectionId;
    }

    public void setProductSectionId(int productSectionId) {
        this.productSectionId = productSectionId;
    }

    public int getProductSectionItemId() {
        return productSectionItemId;
    }

    public void setProductSectionItemId(int productSectionItemId) {
        this.productSectionItemId = productSectionItemId;
    }

    public int getType() {
        return type;
    }



    public void setType(int type) {
        this.type = type;
    }


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIdModule() {
        return idModule;
    }

    public void setIdModule(int idModule) {
        this.idModule = idModule;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Returns the mixed image and video map itself, in insertion order by key.
     */
    public HashMap<Integer, Object> getGalleryImages()
    {
        return imatgesGaleria;
    }

    public HashMap<Integer, DocumentPersonalitzat> getDocuments(){return documents;}

    /**
     * Stays null until afegirVcard has been called.
     */
    public VCard getVcard() {
        return vcard;
    }

    /**
     * As with every afegir method, the key is the map's current size, so images and videos share
     * one numbering: after two images, the next video lands at key 2.
     */
    public void afegirImatgeGaleria(int id, String src, String base, String alt, String available, String fileName) {
        ImatgeGaleria imatge = new ImatgeGaleria();
        imatge.setId(id);
        imatge.setAlt(alt);
        imatge.setBase(base);
        imatge.setSrc(src);
        imatge.setAvailable(available);
        imatge.setFileName(fileName);

        imatgesGaleria.put(imatgesGaleria.size(), imatge);
    }

    /**
     * Unlike images, videos also record a position passed in by the caller.
     */
    public void afegirVideoGaleria(int id, String thumb, String alt, String base, int position, String available, String fileName)
    {
        VideoGaleria video = new VideoGaleria();
        video.setId(id);
        video.setThumb(thumb);
        video.setAlt(alt);
        video.setBase(base);
        video.setPosition(position);
        video.setAvailable(available);
        video.setFileName(fileName);

        imatgesGaleria.put(imatgesGaleria.size(),video);

    }

    /**
     * The id arrives as text and is converted by Integer.parseInt; a non-numeric id throws
     * NumberFormatException before the put, so no document is added.
     */
    public void afegirDocument(String name, int position, String thumb, String urlFitxer, String filename, String id, String ext, String available) {
        DocumentPersonalitzat document = new DocumentPersonalitzat();
        document.setName(name);
        document.setExtension(ext);
        document.setPosition(position);
        document.setThumb(thumb);
        document.setUrlFitxer(urlFitxer);
        document.setFilename(filename);
        document.setId(Integer.parseInt(id));
        document.setAvailable(available);

        documents.put(documents.size(), document);
    }

    /**
     * Builds a new VCard from the given fields and replaces any earlier one, so only the last call
     * per module is kept.
     */
    public void afegirVcard(String logoSrc, String logoAlt, String name, String locationSrc, String locationGeo,
                            String tel, String fax, String email, String web, String addr, String description) {
        VCard vcard = new VCard();
        vcard.setAddr(addr);
        vcard.setDescription(description);
        vcard.setEmail(email);
        vcard.setFax(fax);
        vcard.setLocationGeo(locationGeo);
        vcard.setLocationSrc(locationSrc);
        vcard.setLogoAlt(logoAlt);
        vcard.setLogoSrc(logoSrc);
        vcard.setName(name);
        vcard.setTel(tel);
        vcard.setWeb(web);

        this.vcard = vcard;
    }

    /**
     * Appends urlImatge at the next index. After setImatgesEsquerraProduct replaces the map, keys
     * continue from the new map's size. afegirIconaProducte works the same way on iconesProducte.
     */
    public void afegirImatgeEsquerra(String urlImatge)
    {
        imatgesEsquerraProduct.put(imatgesEsquerraProduct.size(),urlImatge);
    }

    public void afegirIconaProducte(String urlImatge)
    {
        iconesProducte.put(iconesProducte.size(),urlImatge);
    }

    public String getRgba() {
        return rgba;
    }

    public void setRgba(String rgba) {
        this.rgba = rgba;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HashMap<Integer, String> getIconesProducte() {
        return iconesProducte;
    }

    public void setIconesProducte(HashMap<Integer, String> iconesProducte) {
        this.iconesProducte = iconesProducte;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getPosicioIcones() {
        return posicioIcones;
    }

    public void setPosicioIcones(String posicioIcones) {
        this.posicioIcones = posicioIcones;
    }

    public String getNameType() {
        return nameType;
    }

    public void setNameType(String nameType) {
        this.nameType = nameType;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public HashMap<Integer, HiddenGallery> getHiddenGalleries() {
        return hiddenGalleries;
    }

    /**
     * Stores the given HiddenGallery as is at the next index; with no setter for this map, its
     * keys stay 0 to size minus one.
     */
    public void afegirHiddenGallery(HiddenGallery hiddenGallery)
    {
        hiddenGalleries.put(hiddenGalleries.size(),hiddenGallery);
    }
}
