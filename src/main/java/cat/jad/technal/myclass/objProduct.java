package cat.jad.technal.myclass;

public class objProduct {
	private Integer id;
	private String nom;
	private String imatge;
	private String json;

	public objProduct(Integer id_product, String tit, String img, String json_product){
		this.id = id_product;
		this.nom = tit;
		this.imatge = img;
		this.json = json_product;
	}

	public Integer getId() {
		return id;
	}

	public String getNom() {
		return nom;
	}

	public String getImatge() {
		return imatge;
	}

	public String getJson() {
		return json;
	}

}
