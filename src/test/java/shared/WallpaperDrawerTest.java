/*
 * Drives WallpaperDrawer on a 480 x 800 screen with a 25 px status bar. String preferences are
 * written, reloaded and drawn on a Robolectric canvas whose description lists each bitmap drawn
 * with its matrix, so the tests can check positions, angles and which dial is shown.
 */
package shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WallpaperDrawerTest {

	private Application app = RuntimeEnvironment.getApplication();
	private SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private WallpaperDrawer drawer = new WallpaperDrawer(app.getResources());

	@Before
	public void setUp() {
		Telephonist.setContext(app);
		drawer.setScreen(480, 800, 25);
	}

	/**
	 * Takes keys and values in turn; committed values stay for later draws in the same test, so
	 * the second and third draws below keep the 0.5 scale.
	 */
	private String draw(String... keysAndValues) {
		SharedPreferences.Editor editor = prefs.edit();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			editor.putString(keysAndValues[i], keysAndValues[i + 1]);
		}
		editor.commit();
		drawer.getPreferences(prefs);
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		drawer.draw(canvas);
		return shadowOf(canvas).getDescription();
	}

	@Test
	public void drawsTheFaceCentredWithGaugesFromThePhone() {
		TelephonistTest.setPhone(app, 2, 1f, 50, 100);
		// A line a bitmap, in bmps order, after the canvas's own.
		String[] drawn = draw().split("\n");
		// The canvas line plus twenty bitmaps, so drawn[i + 1] is bmps[i]: drawn[10] is the signal
		// hand and drawn[4] the month.
		assertEquals(21, drawn.length);
		// A 400 px square dial is shifted by half its size, then centred at 240, 400.
		assertTrue(drawn[1], drawn[1].endsWith("dial1 transformed by Matrix[pre=[], set={translate=-200.0 -200.0}, "
				+ "post=[scale 1.0 1.0, rotate 0.0, translate 240.0 400.0]]"));
		// Signal 50 % turns its hand to 180 degrees, Wi-Fi 100 % to 255, battery 50 % to 0.
		assertTrue(drawn[10], drawn[10].endsWith("rotate 180.0, translate 150.2549 400.0]]"));
		assertTrue(drawn[12], drawn[12].endsWith("rotate 255.0, translate 329.74512 400.0]]"));
		assertTrue(drawn[14], drawn[14].endsWith("rotate 0.0, translate 240.0 298.549]]"));
		// The month turns 30 degrees a month, with January at 0.
		assertTrue(drawn[4], drawn[4].endsWith("rotate " + Calendar.getInstance().get(Calendar.MONTH) * 30
				+ ".0, translate 240.0 360.9804]]"));
	}

	@Test
	public void placesAndScalesTheFaceByPreference() {
		// Top right, scaled to a 200 px dial, clears the edge by 2 px and the 25 px status bar.
		assertTrue(draw("scales", "0.5", "positions", "2").contains("scale 0.5 0.5, rotate 0.0, translate 378.0 127.0]]"));
		// At half size the face reaches 100 px from its centre, so 800 - 100 - 2 = 698 and 100 + 2
		// = 102.
		assertTrue(draw("positions", "6").contains("0.5, rotate 0.0, translate 240.0 698.0]]"));
		assertTrue(draw("positions", "8").contains("0.5, rotate 0.0, translate 102.0 400.0]]"));
		// The face keeps its place on a new screen only by a rebuild.
		drawer.setScreen(600, 1000, 25);
		// Position 8 and scale 0.5 still hold: x stays 102 and y becomes 1000 / 2 = 500.
		assertTrue(draw().contains("0.5, rotate 0.0, translate 102.0 500.0]]"));
	}

	@Test
	public void showsTheChosenFaceOverTheChosenImage() {
		// Face 2 with background 2 draws the image file right after the canvas, under the face.
		String drawn = draw("views", "2", "backgrounds", "2", "image", "src/main/res/drawable-nodpi/moon.png");
		assertTrue(drawn, drawn.startsWith("Bitmap (480 x 800)\nBitmap for file:src/main/res/drawable-nodpi/moon.png"));
		assertTrue(drawn, drawn.contains("drawable/dial2 "));
	}

	@Test
	public void hourlyChangeMovesToTheNextFaceAndWrapsRound() {
		// The first frame of any hour but 0 changes the face.
		boolean changes = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) != 0;
		// Hourly mode 5 from the last face, 2, wraps round to face 1.
		assertTrue(draw("views", "2", "changeModes", "5").contains(changes ? "drawable/dial1 " : "drawable/dial2 "));
	}
}
