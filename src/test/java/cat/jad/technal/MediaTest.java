/*
 * Tests the media screens the product page opens: the photo gallery with its zoomable popup, local
 * and streamed video, the PDF viewer through a read-only content provider, and the books grid with
 * its page reader. setUp writes test PNGs into the media folder and opens a carrito whose detail
 * page bridge the tests call. Each large picture has its own width, so the tests can tell which
 * photo is on screen by measuring the bitmap. The helpers build activities from the intents the
 * screens start and feed them synthetic touch events.
 */
package cat.jad.technal;

import static cat.jad.technal.CartOrdersTest.page;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.VideoView;

import cat.jad.technal.myclass.GViewAdapter;
import cat.jad.technal.myclass.JavaScriptComm;
import cat.jad.technal.myclass.TouchImageView;
import cat.jad.technal.parsersXML.VideoGaleria;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	/**
	 * The photo names in gallery order. The b_ and s_ prefixes are added when the files are
	 * written.
	 */
	private static final String[] PHOTOS = {"a.png", "ventanas_1.png", "puertas_2.png"};
	private File media;
	private carrito host;
	private JavaScriptComm page;

	@Before
	public void setUp() throws Exception {
		CartOrdersTest.session();
		// The media folder the screens read from; pictures go in its img subfolder, videos and
		// PDFs in their own subfolders.
		media = new File(RuntimeEnvironment.getApplication().getFilesDir(), "catalogPlayer/t/media");
		// The big pictures tell themselves apart by their width.
		for (int i = 0; i < PHOTOS.length; i++) {
			// Large pictures are 30, 40 and 50 px wide for indexes 0, 1 and 2; every small one is
			// 8 px.
			png("b_" + PHOTOS[i], 30 + 10 * i);
			png("s_" + PHOTOS[i], 8);
		}
		host = Robolectric.buildActivity(carrito.class).setup().get();
		page = page(host, R.id.detail);
	}

	/**
	 * Writes a blank RGB PNG, width by 10 px, creating the img folder if needed.
	 */
	private void png(String name, int width) throws Exception {
		File f = new File(media, "img/" + name);
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, 10, BufferedImage.TYPE_INT_RGB), "png", f);
	}

	/**
	 * Writes the text as UTF-8 to a path under the media folder, creating parent folders, and
	 * returns the file.
	 */
	private File file(String path, String content) throws Exception {
		File f = new File(media, path);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(content.getBytes("UTF-8"));
		out.close();
		return f;
	}

	/**
	 * Width of the bitmap the view shows. It throws if the drawable is not a BitmapDrawable.
	 */
	private static int shownWidth(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth();
	}

	/**
	 * Checks that the intent targets the expected screen, builds that screen from it, then idles
	 * the main looper so work posted during creation has run.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static MotionEvent event(long time, int action, float x) {
		// A single-pointer event at y = 300 with no meta state; only the time, action and x vary.
		return MotionEvent.obtain(0, time, action, x, 300, 0);
	}

	/** A quick horizontal swipe from fromX to toX, starting at the given event time. */
	private static void swipe(View v, long t, float fromX, float toX) {
		// Four events 10 ms apart. For 400 to 50, the moves fall at 283.3 and 166.7, covering 350
		// px in 30 ms, which is fast enough to count as a fling.
		v.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, fromX));
		v.dispatchTouchEvent(event(t + 10, MotionEvent.ACTION_MOVE, (2 * fromX + toX) / 3));
		v.dispatchTouchEvent(event(t + 20, MotionEvent.ACTION_MOVE, (fromX + 2 * toX) / 3));
		v.dispatchTouchEvent(event(t + 30, MotionEvent.ACTION_UP, toX));
	}

	@Test
	public void viewPhotoShowsThePictureAFlingMovesToTheNextAndADoubleTapOpensTheZoomablePicture() {
		page.viewPhoto("b_a.png", PHOTOS);
		photoGallery gallery = open(photoGallery.class, shadowOf(host).getNextStartedActivity());
		// The framed picture: 25 px of shadow each side.
		assertEquals(30 + 50, shownWidth((ImageView) gallery.findViewById(R.id.imageView1)));
		assertEquals(0, GViewAdapter.pos_img);

		View area = gallery.findViewById(R.id.img_container);
		long t = SystemClock.uptimeMillis();
		// A right-to-left fling moves to the next photo, index 1, which shows 40 + 50 px in the
		// second image view.
		swipe(area, t, 400, 50);
		assertEquals(1, GViewAdapter.pos_img);
		assertEquals(40 + 50, shownWidth((ImageView) gallery.findViewById(R.id.imageView2)));

		// Two taps 150 ms apart make a double tap, which opens the popup on the current photo.
		area.dispatchTouchEvent(event(t + 1000, MotionEvent.ACTION_DOWN, 200));
		area.dispatchTouchEvent(event(t + 1050, MotionEvent.ACTION_UP, 200));
		area.dispatchTouchEvent(event(t + 1150, MotionEvent.ACTION_DOWN, 200));
		area.dispatchTouchEvent(event(t + 1200, MotionEvent.ACTION_UP, 200));
		Intent zoom = shadowOf(gallery).getNextStartedActivity();
		// The popup is given the small-picture name of the current photo, together with the full
		// list.
		assertEquals("s_ventanas_1.png", zoom.getStringExtra("imatgeActual"));
		assertArrayEquals(PHOTOS, zoom.getStringArrayExtra("imatges"));

		// Only the leading s_ becomes b_: b_ventanas_1.png, not b_ventanab_1.png.
		TouchImageView picture = (TouchImageView) open(PopupPhotoGallery.class, zoom).findViewById(R.id.imageView1);
		// 40 px is the large ventanas picture, unframed in the zoomable view.
		assertEquals(40, shownWidth(picture));
		swipe(picture, t + 2000, 400, 50);
		// 50 px is the third and last picture.
		assertEquals(50, shownWidth(picture));
		// The last picture: a further swipe stays on it; a swipe the other way goes back.
		swipe(picture, t + 3000, 400, 50);
		assertEquals(50, shownWidth(picture));
		swipe(picture, t + 4000, 50, 400);
		assertEquals(40, shownWidth(picture));
	}

	@Test
	public void viewVideoPlaysTheCheckedFileAndAnOnlineVideoGaleriaStreams() throws Exception {
		File clip = file("videos/clip.mp4", "mp4");
		page.viewVideo("clip.mp4");
		videoView local = open(videoView.class, shadowOf(host).getNextStartedActivity());
		VideoView player = (VideoView) local.findViewById(R.id.videoview);
		// A local video plays from its file path and starts at once.
		assertEquals(clip.getPath(), shadowOf(player).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());

		VideoGaleria online = new VideoGaleria();
		online.setAvailable(VideoGaleria.AVAILABLE_ONLINE);
		online.setBase("http://127.0.0.1:9/clip.mp4");
		// The online branch opens the player on the base URL itself and returns true.
		assertTrue(online.openCheckingAvailable(host, ""));
		videoView remote = open(videoView.class, shadowOf(host).getNextStartedActivity());
		player = (VideoView) remote.findViewById(R.id.videoview);
		assertEquals("http://127.0.0.1:9/clip.mp4", shadowOf(player).getVideoURIString());
		// A progress dialog is shown while the stream buffers.
		assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
		// Playback starts once the stream is prepared, and the buffering dialog goes.
		shadowOf(player).getOnPreparedListener().onPrepared(null);
		assertTrue(!ShadowProgressDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aMissingVideoPhotoOrPdfShowsFileNotFound() {
		// Each missing file shows a toast naming the file, and no activity is started.
		page.viewVideo("none.mp4");
		assertEquals("File not found: none.mp4", ShadowToast.getTextOfLatestToast());
		page.viewPhoto("b_none.png", PHOTOS);
		assertEquals("File not found: b_none.png", ShadowToast.getTextOfLatestToast());
		page.viewPDF("none.pdf");
		assertEquals("File not found: none.pdf", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void viewPdfStartsTheViewerOnAUriTheProviderOpensReadOnly() throws Exception {
		File pdf = file("pdfs/manual.pdf", "%PDF-1.4 test");
		page.viewPDF("manual.pdf");
		Intent viewer = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("application/pdf", viewer.getType());
		// The viewer is granted read access to the URI.
		assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri uri = viewer.getData();
		// The URI is the provider's authority followed by the PDF's absolute path.
		assertEquals("content://cat.jad.technal" + pdf.getPath(), uri.toString());

		// Left open: closing a descriptor here needs java.io opened to Robolectric's IoBridge.
		InputStream in = host.getContentResolver().openInputStream(uri);
		byte[] read = new byte[64];
		int n = in.read(read);
		assertEquals("%PDF-1.4 test", new String(read, 0, n, "UTF-8"));
		// Opening the URI for writing must throw an IOException; if the write succeeds, the
		// AssertionError fails the test.
		try {
			host.getContentResolver().openOutputStream(uri).write(1);
			throw new AssertionError("written");
		} catch (java.io.IOException expected) {
		}
	}

	@Test
	public void booksShowTheGridAndABookOpensItsPagesThatTheFieldAndButtonsMoveBetween() {
		books shelf = open(books.class, new Intent(RuntimeEnvironment.getApplication(), books.class));
		GridView grid = (GridView) shelf.findViewById(R.id.grid);
		// The grid shows 19 book cells, and the first one opens product "1".
		assertEquals(19, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent read = shadowOf(shelf).getNextStartedActivity();
		assertEquals("1", read.getStringExtra("id_product"));

		booksRead reader = open(booksRead.class, read);
		ViewPager pager = (ViewPager) reader.findViewById(R.id.book);
		EditText field = (EditText) reader.findViewById(R.id.pag);
		// The reader has 6 pages.
		assertEquals(6, pager.getAdapter().getCount());
		// Each page is added in front of the ones before it: the first page is the last child.
		assertTrue(shadowOf((WebView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.mainContent)).getLastLoadedUrl()
				.endsWith("/default/test.html"));

		reader.butNext(null);
		assertEquals(1, pager.getCurrentItem());
		// The page field shows the pager index, so index 1 reads "1".
		assertEquals("1", field.getText().toString());
		reader.butEnd(null);
		assertEquals(5, pager.getCurrentItem());
		reader.butPrev(null);
		assertEquals(4, pager.getCurrentItem());
		reader.butInit(null);
		assertEquals(0, pager.getCurrentItem());
		// butPrev on the first page stays at 0.
		reader.butPrev(null);
		assertEquals(0, pager.getCurrentItem());

		field.setText("3");
		// Typing 3 and pressing Go jumps to index 3.
		field.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertEquals(3, pager.getCurrentItem());
	}

	@Test
	public void thePageFieldGoesBackToALowerPageAndAnEmptyOneLeavesThePage() {
		// Opened without extras. butEnd first so the field then moves backwards.
		booksRead reader = open(booksRead.class, new Intent(RuntimeEnvironment.getApplication(), booksRead.class));
		ViewPager pager = (ViewPager) reader.findViewById(R.id.book);
		EditText field = (EditText) reader.findViewById(R.id.pag);
		reader.butEnd(null);
		field.setText("2");
		field.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertEquals(2, pager.getCurrentItem());
		// An empty field leaves the current page unchanged.
		field.setText("");
		field.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertEquals(2, pager.getCurrentItem());
	}
}
