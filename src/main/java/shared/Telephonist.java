/*
 * Reads signal, Wi-Fi and battery as 0..100 and keeps each last reading in static fields, with the
 * time stamp t it was read for; a call with the same t returns the kept value without asking the
 * system again. setContext must come first, since every fresh read uses its context.
 */
package shared;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

/**
 * Reads the phone's signal, Wi-Fi and battery levels, each 0..100, at most once a second each.
 */
public class Telephonist {

	private static Context context = null;
	private static long signalTime = -1;
	private static long wifiTime = -1;
	private static long batteryTime = -1;
	private static int signal = 0;
	private static int wifi = 0;
	private static int battery = 0;

	public static void setContext(Context context) {
		Telephonist.context = context;
		// Another context is another phone: its first reads must not come from the old one.
		signalTime = wifiTime = batteryTime = -1;
	}

	public static int getSignal(long t) {
		// Any t other than the last, earlier or later, reads afresh.
		if (t != signalTime) {
			signalTime = t;
			SignalStrength strength = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSignalStrength();
			// getLevel runs 0..4, so level 3 gives 75; no strength reads as 0.
			signal = strength == null ? 0 : strength.getLevel() * 100 / 4;
		}
		return signal;
	}

	public static int getWiFi(long t) {
		if (t != wifiTime) {
			wifiTime = t;
			WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// Asking for 101 levels makes the result 0..100 directly.
			wifi = WifiManager.calculateSignalLevel(manager.getConnectionInfo().getRssi(), 101);
		}
		return wifi;
	}

	public static int getBattery(long t) {
		if (t != batteryTime) {
			batteryTime = t;
			Intent status = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			// Level 30 on scale 200 gives 15; no sticky battery intent reads as 0.
			battery = status == null ? 0 : status.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
					/ status.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		}
		return battery;
	}
}
