/*
 * Tests Telephonist on a Robolectric phone set up through shadows and a sticky battery broadcast,
 * checking the percentages and that a repeated time stamp returns the kept readings.
 */
package shared;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
public class TelephonistTest {

	private Application app = RuntimeEnvironment.getApplication();

	/**
	 * A negative signalLevel sets no signal strength; battery and scale become the broadcast's
	 * level and scale extras.
	 */
	static void setPhone(Application app, final int signalLevel, float wifi, int battery, int scale) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(
				signalLevel < 0 ? null : new SignalStrength() {
					@Override
					public int getLevel() {
						return signalLevel;
					}
				});
		ShadowWifiManager.setSignalLevelInPercent(wifi);
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, battery).putExtra(BatteryManager.EXTRA_SCALE, scale));
	}

	@Before
	public void setUp() {
		// The readings are static, so this resets them before each test.
		Telephonist.setContext(app);
	}

	private static int[] read(long t) {
		return new int[] { Telephonist.getSignal(t), Telephonist.getWiFi(t), Telephonist.getBattery(t) };
	}

	@Test
	public void readsThePhoneAsPercentagesOnceASecond() {
		// Level 3 of 4 is 75, Wi-Fi 0.4 is 40 and 30 of 200 is 15.
		setPhone(app, 3, 0.4f, 30, 200);
		assertArrayEquals(new int[] { 75, 40, 15 }, read(5));
		// The phone changes, but time 5 still returns the kept readings.
		setPhone(app, -1, 0f, 0, 100);
		assertArrayEquals(new int[] { 75, 40, 15 }, read(5));
		// No signal strength at all reads as none.
		assertArrayEquals(new int[] { 0, 0, 0 }, read(6));
	}
}
