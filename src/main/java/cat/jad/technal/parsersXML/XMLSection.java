/*
 * Describes one section with integer id and types, a name, a description, a position and an
 * alignment. It also collects three kinds of attached files (background, tab image, menu-entry
 * icon) in separate maps. Each add method builds a new entry object from id, type and src and
 * stores it under that map's current size. As long as entries only go in this way, keys run 0, 1,
 * 2 in insertion order.
 */
package cat.jad.technal.parsersXML;

import java.util.HashMap;

public class XMLSection {
	
	private int idSection;
	private int productType;
	private int sectionType;
	private String name;
	private String description;
	private int position;
	private String align;
	/**
	 * The maps are created along with the object, so their getters return non-null maps unless
	 * setFilesIcoEntradaMenu is given null; the getters hand back the live maps, so changes a
	 * caller makes to them change this section.
	 */
	private HashMap<Integer,BackgroundFiles> files = new HashMap<Integer, BackgroundFiles>();
	private HashMap<Integer,ImatgePestanya> filesPestanya = new HashMap<Integer, ImatgePestanya>();
    private HashMap<Integer,IcoEntradaMenu> filesIcoEntradaMenu = new HashMap<Integer, IcoEntradaMenu>();
	
	public int getIdSection() {
		return idSection;
	}

	public void setIdSection(int idSection) {
		this.idSection = idSection;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		
		this.productType = productType;
	}

	public int getSectionType() {
		return sectionType;
	}

	public void setSectionType(int sectionType) {
		this.sectionType = sectionType;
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

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public void afegirBackgroundFile( String id, String type, String src) {
		BackgroundFiles bgFile = new BackgroundFiles();
		bgFile.setId(id);
		bgFile.setType(type);
		bgFile.setSrc(src);
		// The key comes from size(), so with entries at keys 0 and 1 the next one goes to key 2;
		// if key 0 had been removed first, size would be 1 and the new entry would replace the one
		// at key 1.
		this.files.put(this.files.size(), bgFile);
		return ;
	}
	public void afegirImatgePestanya(String id, String type, String src) {
		ImatgePestanya imagPestanya = new ImatgePestanya();
		imagPestanya.setId(id);
		imagPestanya.setType(type);
		imagPestanya.setSrc(src);
		this.filesPestanya.put(this.filesPestanya.size(), imagPestanya);
		
	}

	public HashMap<Integer,BackgroundFiles> getBackgroundFiles() {
		return files;
	}

    public HashMap<Integer,ImatgePestanya> getFilesPestanyes() {
        return filesPestanya;
    }

    public HashMap<Integer,IcoEntradaMenu> getFilesIcoEntradaMenu() {
        return filesIcoEntradaMenu;
    }

    public void setFilesIcoEntradaMenu(HashMap<Integer,IcoEntradaMenu> filesIcona) {
        this.filesIcoEntradaMenu = filesIcona;
    }


    public void afegirIcoEntradaMenu( String id, String type, String src) {
        IcoEntradaMenu icoEntradaMenu = new IcoEntradaMenu();
        icoEntradaMenu.setId(id);
        icoEntradaMenu.setType(type);
        icoEntradaMenu.setSrc(src);
        this.filesIcoEntradaMenu.put(this.filesIcoEntradaMenu.size(), icoEntradaMenu);
        return ;
    }


}
