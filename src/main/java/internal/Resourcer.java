/*
 * Lists the drawable ids that make up each watch face, from the dial first to the second hand
 * last; each shadow comes just before its hand, so drawing a row in sequence puts every hand over
 * its own shadow.
 */
package internal;

/**
 * Rows differ only in their first entry, the dial.
 */
public class Resourcer {

	/**
	 * One row per watch face ("views" preference, 1-based); entry i is drawn as bmps[i].
	 */
	public static final int[][] BITMAPRIDS = {
		{ R.drawable.dial1, R.drawable.units, R.drawable.tens, R.drawable.month, R.drawable.weekday,
			R.drawable.moon, R.drawable.hours24, R.drawable.cover,
			R.drawable.gauge_shadow, R.drawable.signal, R.drawable.gauge_shadow, R.drawable.wifi,
			R.drawable.gauge_shadow, R.drawable.battery, R.drawable.hour_shadow, R.drawable.hour,
			R.drawable.minute_shadow, R.drawable.minute, R.drawable.second_shadow, R.drawable.second },
		{ R.drawable.dial2, R.drawable.units, R.drawable.tens, R.drawable.month, R.drawable.weekday,
			R.drawable.moon, R.drawable.hours24, R.drawable.cover,
			R.drawable.gauge_shadow, R.drawable.signal, R.drawable.gauge_shadow, R.drawable.wifi,
			R.drawable.gauge_shadow, R.drawable.battery, R.drawable.hour_shadow, R.drawable.hour,
			R.drawable.minute_shadow, R.drawable.minute, R.drawable.second_shadow, R.drawable.second },
	};
}
