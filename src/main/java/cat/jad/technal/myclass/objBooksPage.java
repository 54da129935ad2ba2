package cat.jad.technal.myclass;

public class objBooksPage {
	public objBooksPage(String page) {}
}
