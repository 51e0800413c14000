/*
 * Each engine loads the drawer's settings from the default shared preferences and draws through
 * run. Preference, surface and visibility changes all call run, and run reposts itself every
 * second while visible. Losing the surface or the engine marks it invisible, which ends the chain;
 * onDestroy also drops the listener.
 */
package shared;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * The live wallpaper that Android starts: draws the face every second while it is visible.
 */
public class WatchWallpaper extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new WatchEngine();
	}

	class WatchEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener, Runnable {

		private Handler handler = new Handler();
		private WallpaperDrawer drawer = null;
		private SharedPreferences prefs = null;
		private SurfaceHolder holder = null;
		private boolean visible = false;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			drawer = new WallpaperDrawer(getResources());
			// Telephonist keeps a static context, so this also clears its kept readings.
			Telephonist.setContext(getApplicationContext());
			prefs = PreferenceManager.getDefaultSharedPreferences(WatchWallpaper.this);
			drawer.getPreferences(prefs);
			prefs.registerOnSharedPreferenceChangeListener(this);
		}

		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			drawer.getPreferences(prefs);
			run();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			this.holder = holder;
			// The status bar height comes from the platform's own dimension, looked up by name.
			drawer.setScreen(width, height, getResources().getDimensionPixelSize(
					getResources().getIdentifier("status_bar_height", "dimen", "android")));
			run();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			run();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			onVisibilityChanged(false);
		}

		@Override
		public void onDestroy() {
			onVisibilityChanged(false);
			prefs.unregisterOnSharedPreferenceChangeListener(this);
		}

		/**
		 * Draws a frame and the next one a second later, while visible.
		 */
		public void run() {
			// Dropping any pending post first keeps a single chain of frames, however often run is
			// called.
			handler.removeCallbacks(this);
			if (visible) {
				Canvas canvas = holder.lockCanvas();
				// A null canvas skips that frame, but the next one is still scheduled.
				if (canvas != null) {
					drawer.draw(canvas);
					holder.unlockCanvasAndPost(canvas);
				}
				handler.postDelayed(this, 1000);
			}
		}
	}
}
