/*
 * Holds a book's id, titol, descripcio and imatge, fixed at construction; only id and imatge can
 * be read.
 */
package cat.jad.technal.myclass;

public class objBook {
	private int id;
	private String titol;
	private String descripcio;
	private String imatge;

	public objBook(int id, String titol, String descripcio, String imatge) {
		this.id = id;
		this.titol = titol;
		this.descripcio = descripcio;
		this.imatge = imatge;
	}

	public int getId() {
		return id;
	}

	public String getImatge() {
		return imatge;
	}
}
