package cat.jad.technal.myclass;

public class objClient {
	private Integer id;
	private String nom;
	private String tlf;
	private String contacte;
	private String geo;
	private String html;
	private String json;
	private String addresses;

	public objClient(Integer id_client, String nom_client, String tlf_client, String contacte_client, String geo_client, String addresses_client, String html_client, String json_client){
		this.id = id_client;
		this.nom = nom_client;
		this.tlf = tlf_client;
		this.contacte = contacte_client;
		this.geo = geo_client;
		this.html = html_client;
		this.json = json_client;
		this.addresses = addresses_client;
	}

	public Integer getId() {
		return id;
	}

	public String getNom() {
		return nom;
	}

	public String getTlf() {
		return tlf;
	}

	public String getGeo() {
		return geo;
	}
	
	public String getContacte() {
		return contacte;
	}

	public String getHtml() {
		return html;
	}

	public String getJson() {
		return json;
	}

	public String getAddresses() {
		return addresses;
	}

	public void setAddresses(String addresses) {
		this.addresses = addresses;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

}
