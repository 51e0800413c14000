/*
 * Starts the wallpaper service through Robolectric and gives its engine a fake surface holder that
 * makes a fresh canvas on each lock and counts each post as a frame. It then advances the main
 * looper so the one-second posts run. The second test opens the settings activity and looks up
 * every key.
 */
package shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Starts the wallpaper as Android does and lets it run: `mvn -B test -Dtest=WatchWallpaperTest`.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchWallpaperTest {

	private int frames = 0;
	/**
	 * Keeps the last locked canvas, so its description shows the latest frame.
	 */
	private Canvas canvas = null;

	@Test
	public void drawsEachSecondWhileVisibleAndFollowsThePreferences() {
		ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
				frames++;
			}
		};
		WatchWallpaper service = Robolectric.setupService(WatchWallpaper.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		engine.onCreate(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
		engine.onVisibilityChanged(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// onSurfaceChanged draws nothing while invisible; becoming visible draws one frame, and
		// three seconds add three more.
		assertEquals(4, frames);
		assertTrue(shadowOf(canvas).getDescription().contains("rotate 0.0, translate 240.0 400.0]]"));

		// commit calls the listener at once, which draws frame 5 without idling.
		PreferenceManager.getDefaultSharedPreferences(service).edit().putString("positions", "7").commit();
		assertEquals(5, frames);
		assertTrue(shadowOf(canvas).getDescription().contains("rotate 0.0, translate 202.0 226.0]]"));

		engine.onVisibilityChanged(false);
		// While invisible, run posts nothing, so idling adds no frames.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(5, frames);
		engine.onDestroy();
	}

	@Test
	public void settingsScreenOpensWithEveryKey() {
		WatchSettings settings = Robolectric.setupActivity(WatchSettings.class);
		// Every preference key the drawer tests write must exist on the screen.
		for (String key : new String[] { "views", "scales", "changeModes", "positions", "backgrounds", "image" }) {
			assertNotNull(key, settings.findPreference(key));
		}
	}
}
