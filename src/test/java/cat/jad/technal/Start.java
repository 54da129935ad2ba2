/*
 * Dev runner that follows the startup chain screen by screen and prints what each screen shows. At
 * most 10 screens are visited. After each one the runner waits up to 100 rounds for the next
 * started intent, and it stops at the first screen that starts nothing.
 */
package cat.jad.technal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in Robolectric as a device would: the launcher activity first, then each
 * activity the app starts, printing each screen's class and the texts it shows.
 * Run with: mvn test -Dtest=Start (the plain test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// The screen cap keeps a chain that keeps restarting screens from running forever.
		for (int screen = 0; activity != null && screen < 10; screen++) {
			System.out.println("== " + activity.getClass().getName());
			StringBuilder texts = new StringBuilder();
			collectTexts(activity.getWindow().getDecorView(), texts);
			System.out.println(texts);
			Intent next = null;
			for (int step = 0; next == null && step < 100; step++) {
				// Each round advances the main looper 100 ms of its clock. The real 10 ms sleep
				// gives work off the main thread time to post its results.
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				Thread.sleep(10);
				next = shadowOf(activity).getNextStartedActivity();
			}
			// Each next screen is built from the exact intent that was started, so its extras
			// reach it.
			activity = next == null ? null : Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	/**
	 * Walks the view tree depth first and appends each visible TextView with non-empty text,
	 * indented by two spaces. Hidden views' texts are skipped, but the walk still goes into their
	 * children.
	 */
	private static void collectTexts(View view, StringBuilder texts) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE
				&& ((TextView) view).getText().length() > 0) {
			texts.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
