/*
 * Robolectric tests of the splash activity's start-up. On a first start, the pictures and text
 * fade in, data moves from external storage into the app's files folder, region selection opens
 * and the first-execution flag is cleared. Later starts go to the loading screen instead. A file
 * that fails to move keeps the flag set, so the move runs again on the next start. Each test
 * drives the splash through runSplash until it starts another activity.
 */
package cat.jad.technal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.animation.AlphaAnimation;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * Polls for the activity the splash starts next, and returns null if none appears within 200
	 * rounds. Each round runs 100 ms of main-looper time and then sleeps 5 ms of real time, which
	 * lets other threads progress between checks. The loop stops at the first non-null intent, so
	 * at most about 20 s of looper time is spent.
	 */
	private static Intent runSplash(splash activity) throws InterruptedException {
		Intent next = null;
		for (int step = 0; next == null && step < 200; step++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(5);
			next = shadowOf(activity).getNextStartedActivity();
		}
		return next;
	}

	@Test
	public void firstStartFadesThePicturesInMovesTheDataAndOpensRegionSelection() throws Exception {
		splash activity = Robolectric.buildActivity(splash.class).setup().get();
		// Robolectric's frames run the fade chain on: each picture and the text fade in.
		for (int id : new int[] {R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5,
				R.id.imageView6, R.id.imageView7, R.id.textView1}) {
			assertTrue(activity.findViewById(id).getAnimation() instanceof AlphaAnimation);
		}

		Intent next = runSplash(activity);
		assertEquals(SelectRegionActivity.class.getName(), next.getComponent().getClassName());
		// The flag defaults to true when it is absent, so a false read here means the splash wrote
		// false after the move succeeded.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("firstExecution", Context.MODE_PRIVATE)
				.getBoolean("firstExecution8566", true));
	}

	@Test
	public void nextStartGoesFromTheSplashToLoading() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("firstExecution", Context.MODE_PRIVATE).edit()
				.putBoolean("firstExecution8566", false).commit();
		Intent next = runSplash(Robolectric.buildActivity(splash.class).setup().get());
		assertEquals(loading.class.getName(), next.getComponent().getClassName());
		assertFalse(next.getBooleanExtra("onlyLoading", true));
	}

	@Test
	public void aFileThatFailsToMoveIsMovedOnTheNextStart() throws Exception {
		// The old data location on external storage, which the first start moves from.
		File old = new File(Environment.getExternalStorageDirectory(), "catalogPlayer/technal/media");
		old.mkdirs();
		Files.write(new File(old, "a.png").toPath(), new byte[] {1, 2});
		File moved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "catalogPlayer/technal/media/a.png");
		moved.mkdirs(); // a folder of that name is in the way: the copy fails
		SharedPreferences first = RuntimeEnvironment.getApplication().getSharedPreferences("firstExecution", Context.MODE_PRIVATE);
		runSplash(Robolectric.buildActivity(splash.class).setup().get());
		// A failed copy leaves the flag at its true default, so the next start tries the move
		// again.
		assertTrue(first.getBoolean("firstExecution8566", true));

		// Removing the blocking folder lets the second start copy the file into its place.
		moved.delete();
		Intent next = runSplash(Robolectric.buildActivity(splash.class).setup().get());
		assertEquals(SelectRegionActivity.class.getName(), next.getComponent().getClassName());
		// The 2 bytes written into the old folder now sit at the new path.
		assertEquals(2, moved.length());
		assertFalse(first.getBoolean("firstExecution8566", true));
	}
}
