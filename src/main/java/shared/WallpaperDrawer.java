/*
 * Draws a layered watch-face wallpaper: a background image or filled rectangle, then a fixed set
 * of rotating bitmaps whose angles come from the clock, the calendar, an hour count since a
 * reference instant, and signal, Wi-Fi and battery readings from Telephonist. getPreferences and
 * setScreen only store settings and the screen size; draw compares the stored settings with its
 * own copies and rebuilds and repositions the bitmaps when they change or when the hourly change
 * mode switches to the next view. Bitmap index i always pairs with Resourcer.BITMAPRIDS[view][i]
 * and bmpCoords[i], so those tables must stay the same length and order.
 */
package shared;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import internal.Resourcer;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class WallpaperDrawer {

	/**
	 * Each row of Resourcer.BITMAPRIDS is one view. Row 0's length is taken as the bitmap count
	 * for every view, so each row must have at least that many entries.
	 */
	private static final int VIEWS = Resourcer.BITMAPRIDS.length;
	private static final int BITMAPS = Resourcer.BITMAPRIDS[0].length;
	
	private class BitmapCoords {
        public float x = 0.0f;
        public float y = 0.0f;

        BitmapCoords(float x, float y) {
            this.x = x;
            this.y = y;
    }
}

	public class WatchPreferences {
	    public float scale = 1.0f;
	    public int view = 1;
	    public int changeMode = 1;
	    public int position = 1;
	}
	
	private static final float SMALL_SCALE = 1.9509804f;
    private static final float DETAIL_SCALE = 1.9509804f;

    private static final float SIDE_RING_OFFSET = 89.745100f;
    private static final float TOP_RING_OFFSET = 101.450980f;
    private static final float BOTTOM_RING_OFFSET = 120.960785f;
    private static final float SIDE_ARM_OFFSET = 57.553920f;
    private static final float MID_ARM_OFFSET = 39.019608f;
    	
    private static final int MOONPERIOD = 708;
    private static final Calendar FULLMOON = new GregorianCalendar(2011, 1, 20, 0, 0);
    
    /**
     * Offsets of each bitmap's centre from the centre of bitmap 0, in unscaled pixels.
     * createBitmaps multiplies them by the scale, so entry i must match bitmap index i in draw.
     */
    private final BitmapCoords[] bmpCoords = {
            new BitmapCoords(0, 0),
            new BitmapCoords(SIDE_ARM_OFFSET, BOTTOM_RING_OFFSET),
            new BitmapCoords(-SIDE_ARM_OFFSET, BOTTOM_RING_OFFSET),
            new BitmapCoords(0, -MID_ARM_OFFSET),
            new BitmapCoords(0, -MID_ARM_OFFSET),
            new BitmapCoords(-SIDE_RING_OFFSET, 0),
            new BitmapCoords(SIDE_RING_OFFSET, 0),
            new BitmapCoords(0, 0),
            new BitmapCoords(-SIDE_RING_OFFSET, DETAIL_SCALE),
            new BitmapCoords(-SIDE_RING_OFFSET, 0),
            new BitmapCoords(SIDE_RING_OFFSET, DETAIL_SCALE),
            new BitmapCoords(SIDE_RING_OFFSET, 0),
            new BitmapCoords(0, -99.5f),
            new BitmapCoords(0, -TOP_RING_OFFSET),
            new BitmapCoords(0, DETAIL_SCALE),
            new BitmapCoords(0, 0),
            new BitmapCoords(0, DETAIL_SCALE),
            new BitmapCoords(0, 0),
            new BitmapCoords(0, DETAIL_SCALE),
            new BitmapCoords(0, 0),
    };
	
    private int statusBarHeight = 0;
    private Resources resources = null;
    private Paint backPaint = new Paint();
    private WatchPreferences preferences = new WatchPreferences();
	private CenteredBitmap[] bmps = new CenteredBitmap[BITMAPS];

	/**
	 * The hour seen on the previous draw. It starts at 0, so a first draw during hour 0 skips the
	 * hourly view-change check until the hour next changes.
	 */
	private int oldHour = 0;
	private int currentView0 = 0;
    private boolean update = true;
    
    /**
     * The settings currently applied to the bitmaps. They start at -1 so that the first draw
     * always copies the preferences and forces a rebuild.
     */
    private int prefView = -1;
    private float prefScale = -1.0f;
    private int prefChangeMode = -1;
    private int prefPosition = -1;

	private Rect screenRect = new Rect();
	private Bitmap backBitmap = null;
	private Rect backBitmapRect = new Rect();
	
	public WallpaperDrawer(Resources resources) {
		this.resources = resources;
	}
	
	/**
	 * Only marks the layout dirty, because the next draw recomputes the bitmap positions from the
	 * new size.
	 */
	public void setScreen(int screenWidth, int screenHeight, int statusBarHeight) {
		this.statusBarHeight = statusBarHeight;
        screenRect.set(0, 0, screenWidth, screenHeight);
        update = true;
	}
	
	/**
	 * Values are stored as strings and parsed here. If parsing throws, the fields already assigned
	 * keep their new values, the rest keep their old ones, and the background is left as it was.
	 */
	public void getPreferences(SharedPreferences prefs) {
        try {
            preferences.view = Integer.valueOf(prefs.getString("views", "1"));
            preferences.scale = Float.valueOf(prefs.getString("scales", "1"));
            preferences.changeMode = Integer.valueOf(prefs.getString("changeModes", "1"));
            preferences.position = Integer.valueOf(prefs.getString("positions", "1"));
            
            if (Integer.valueOf(prefs.getString("backgrounds", "1")) == 2) {
            	backBitmap = BitmapFactory.decodeFile(prefs.getString("image", ""));
            } else {
                backBitmap = null;
            }
            
            if (backBitmap != null) {
            	backBitmapRect.set(0, 0, backBitmap.getWidth(), backBitmap.getHeight());
            }
        } catch (Exception e) {}
	}
	
	/**
	 * Reloads every bitmap for the zero-based view view0 and applies prefScale. It then places
	 * bitmap 0's centre at one of nine screen anchors, and every other bitmap at that centre plus
	 * its scaled bmpCoords offset.
	 */
	private void createBitmaps(int view0) {
		int i;
        for (i = 0; i < BITMAPS; i++) {
          bmps[i] = new CenteredBitmap();
          bmps[i].create(resources, Resourcer.BITMAPRIDS[view0][i]);
          bmps[i].setScale(prefScale);
        }

        int w = (int)(bmps[0].getWidth() * prefScale);
        int h = (int)(bmps[0].getHeight() * prefScale);

        int cx;
        int cy;
        
        // Positions 2 to 9 pick an edge or corner with a 2-pixel margin, and the top row also
        // clears the status bar. For example, position 7 on a 100x100 face with a 24-pixel status
        // bar gives cx = 52 and cy = 76. Any other value, including 1, centres the face on the
        // screen.
        switch (prefPosition) {
                case 2:
                    cx = screenRect.width() - w / 2 - 2;
                    cy = h / 2 + statusBarHeight + 2;
                    break;
                case 3:
                    cx = screenRect.width() - w / 2 - 2;
                    cy = screenRect.height() / 2;
                    break;
                case 4:
                    cx = screenRect.width() - w / 2 - 2;
                    cy = screenRect.height() - h / 2  - 2;
                    break;
                case 5:
                    cx = screenRect.width() / 2;
                    cy = h / 2 + statusBarHeight + 2;
                    break;
                case 6:
                    cx = screenRect.width() / 2;
                    cy = screenRect.height() - h / 2  - 2;
                    break;
                case 7:
                    cx = w / 2 + 2;
                    cy = h / 2 + statusBarHeight + 2;
                    break;
                case 8:
                    cx = w / 2 + 2;
                    cy = screenRect.height() / 2;
                    break;
                case 9:
                    cx = w / 2 + 2;
                    cy = screenRect.height() - h / 2  - 2;
                    break;
                default:
                    cx = screenRect.width() / 2;
                    cy = screenRect.height() / 2;
                    break;
        }
                
        for (i = 0; i < BITMAPS; ++i) {
            bmps[i].setCenterPosition(cx + bmpCoords[i].x * prefScale, cy + bmpCoords[i].y * prefScale);
        }
	}
	public void draw(Canvas canvas) {
	    // Any settings change resets the view to the chosen one (preferences are 1-based,
	    // currentView0 is 0-based) and forces a rebuild.
	    if (prefView != preferences.view || prefChangeMode != preferences.changeMode
                    || prefScale != preferences.scale || prefPosition != preferences.position) {
	    	prefScale = preferences.scale;
	    	prefChangeMode = preferences.changeMode;
	    	prefPosition = preferences.position;
	    	prefView = preferences.view;
	        
	        // "Initialize" and "Reset"
	        currentView0 = prefView - 1;
	    	update = true;
	    }
	    
		Calendar theCalendar = Calendar.getInstance();
		int dayOfWeek = theCalendar.get(Calendar.DAY_OF_WEEK);
	    int dayOfMonth = theCalendar.get(Calendar.DAY_OF_MONTH); 
	    int month = theCalendar.get(Calendar.MONTH);
	    int h = theCalendar.getTime().getHours();
	    int m = theCalendar.getTime().getMinutes();
	    int s = theCalendar.getTime().getSeconds();
	    long t = System.currentTimeMillis() / 1000;
        long moonHour = (theCalendar.getTimeInMillis() - FULLMOON.getTimeInMillis()) / (1000L * 60 * 60);
		
        // Runs once per hour change. Mode 2 advances the view at midnight, 3 every six hours, 4
        // every three hours and 5 every hour; any other mode pins the chosen view without setting
        // update. Advancing wraps modulo VIEWS.
        if (oldHour != h) {
            oldHour = h;
            boolean changeWatch = false;

            switch (prefChangeMode) {
                case 2:
                    changeWatch = h == 0;
                    break;
                case 3:
                    changeWatch = h % 6 == 0;
                    break;
                case 4:
                    changeWatch = h % 3 == 0;
                    break;
                case 5:
                    changeWatch = true;
                    break;
                default:
                    currentView0 = prefView - 1;
            }
            
            if (changeWatch) {
                // "Change" now
                update = true;
                currentView0 = (currentView0+1)%VIEWS;
            }
        }

        if (update) {
            createBitmaps(currentView0);
            update = false;
        }

        int angle = 0;

        bmps[0].setRotationAngle(0);
        // The units and the tens of the day of the month turn in opposite directions in 36-degree
        // steps. Day 27 gives -252 and 72.
        bmps[1].setRotationAngle(-(dayOfMonth % 10) * 360 / 10);
        bmps[2].setRotationAngle((dayOfMonth / 10) * 360 / 10);
        bmps[3].setRotationAngle(month * 360 / 12);
        bmps[4].setRotationAngle((dayOfWeek - 1) * 360 / 7);
        // Turns 180 degrees per MOONPERIOD hours, offset by 90.
        bmps[5].setRotationAngle(180 * moonHour / MOONPERIOD + 90);
        // A 24-hour hand: hour 18 gives 90 and hour 0 gives -180.
        bmps[6].setRotationAngle((h - 12) * 360 / 24);
        bmps[7].setRotationAngle(0);

        // Each pair of bitmaps shares one angle. A reading r maps to r*150/100 + 105 using integer
        // division, so 50 gives 180.
        angle = (Telephonist.getSignal(t) * 150 / 100) + 105;
        bmps[8].setRotationAngle(angle);
        bmps[9].setRotationAngle(angle);

        angle = (Telephonist.getWiFi(t) * 150 / 100) + 105;
        bmps[10].setRotationAngle(angle);
        bmps[11].setRotationAngle(angle);

        // The battery angle falls by 3 degrees per unit. A reading of 50 gives 0.
        angle = -Telephonist.getBattery(t) * 3 + 150;
        bmps[12].setRotationAngle(angle);
        bmps[13].setRotationAngle(angle);

        // The hour hand moves half a degree per minute. 15:30 gives (3*60 + 30)/2 = 105.
        angle = ((h % 12) * 60 + m) / 2;
        bmps[14].setRotationAngle(angle);
        bmps[15].setRotationAngle(angle);

        // The minute hand moves a tenth of a degree per second. 20:30 gives 1230/10 = 123.
        angle = (m * 60 + s) / 10;
        bmps[16].setRotationAngle(angle);
        bmps[17].setRotationAngle(angle);

        angle = s * 6;
        bmps[18].setRotationAngle(angle);
        bmps[19].setRotationAngle(angle);

		if (backBitmap == null) {
			canvas.drawRect(screenRect, backPaint);
		} else {
	    	// The whole background bitmap is stretched to fill the screen rectangle, whatever its
	    	// aspect ratio.
	    	canvas.drawBitmap(backBitmap, backBitmapRect, screenRect, backPaint);
		}
		
		// The bitmaps are drawn in index order, so higher indices paint over lower ones.
		for (int i = 0; i < bmps.length; i++) {
		    if (bmps[i] != null) {
		            bmps[i].draw(canvas);
		    }
		}
	}
	
}
