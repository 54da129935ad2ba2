package cat.jad.technal;

import cat.jad.technal.myclass.myActivity;

public class productView extends myActivity {
	public void obrirCalculadora(String a, String b, String c) {}
	public void changeCMS(int idCms) {}
	public void changeMainGallery(int galleryId, int modulId) {}
}
