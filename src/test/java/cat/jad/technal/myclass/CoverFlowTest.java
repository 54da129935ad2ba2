package cat.jad.technal.myclass;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CoverFlow scales each cover by its distance from the centre (Camera's turn is native, not run here). */
@RunWith(RobolectricTestRunner.class)
public class CoverFlowTest {

	private float shownWidth(CoverFlow coverFlow, int left) {
		View cover = new View(RuntimeEnvironment.getApplication());
		cover.layout(left, 0, left + 200, 200);
		Transformation t = new Transformation();
		coverFlow.getChildStaticTransformation(cover, t);
		float[] edges = {0, 100, 200, 100};
		t.getMatrix().mapPoints(edges);
		return edges[2] - edges[0];
	}

	@Test
	public void coverShrinksWithItsDistanceFromTheCentre() {
		CoverFlow coverFlow = new CoverFlow(RuntimeEnvironment.getApplication(), null);
		coverFlow.layout(0, 0, 1000, 400);
		assertEquals(200f, shownWidth(coverFlow, 400), 0.01f);
		// a quarter of a cover off centre: turned 15 degrees
		assertEquals(175f, shownWidth(coverFlow, 450), 0.01f);
		// a cover or more off centre: the maximum, half size
		assertEquals(100f, shownWidth(coverFlow, 600), 0.01f);
		assertEquals(100f, shownWidth(coverFlow, 0), 0.01f);
	}
}
