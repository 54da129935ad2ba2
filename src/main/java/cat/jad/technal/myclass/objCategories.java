package cat.jad.technal.myclass;

public class objCategories {
	private Integer family_id;
	private String token;
	private String name;
	private String file_id;
	private String parent_id;
	private String position;
	private Integer nb_families;
	private Integer nb_products;
	private Integer depth;
	private String id;
	private String file;
	private String filebg;
	private objCategories[] subfamilies;
	private objProduct[] products;

	public objCategories(Integer family_id, String token, String name,
			String file_id, String parent_id, String position,
			Integer nb_families, Integer nb_products, Integer depth, String id,
			String file, String filebg, objCategories[] subfamilies, objProduct[] products) {
		this.family_id = family_id;
		this.token = token;
		this.name = name;
		this.file_id = file_id;
		this.parent_id = parent_id;
		this.position = position;
		this.nb_families = nb_families;
		this.nb_products = nb_products;
		this.depth = depth;
		this.id = id;
		this.file = file;
		this.filebg = filebg;
		this.subfamilies = subfamilies;
		this.products = products;
	}

	public Integer getFamily_id() {
		return family_id;
	}

	public void setFamily_id(Integer family_id) {
		this.family_id = family_id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFile_id() {
		return file_id;
	}

	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public Integer getNb_families() {
		return nb_families;
	}

	public void setNb_families(Integer nb_families) {
		this.nb_families = nb_families;
	}

	public Integer getNb_products() {
		return nb_products;
	}

	public void setNb_products(Integer nb_products) {
		this.nb_products = nb_products;
	}

	public Integer getDepth() {
		return depth;
	}

	public void setDepth(Integer depth) {
		this.depth = depth;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getFilebg() {
		return filebg;
	}

	public void setFilebg(String filebg) {
		this.filebg = filebg;
	}

	public objCategories[] getSubfamilies() {
		return subfamilies;
	}

	public void setSubfamilies(objCategories[] subfamilies) {
		this.subfamilies = subfamilies;
	}

	public objProduct[] getProducts() {
		return products;
	}

	public void setProducts(objProduct[] products) {
		this.products = products;
	}
}
