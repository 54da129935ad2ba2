package cat.jad.technal.myclass;

/**
 * One page of a book: the name of the HTML page it shows.
 */
public class objBooksPage {
	private String page;

	public objBooksPage(String page) {
		this.page = page;
	}

	public String getPage() {
		return page;
	}
}
