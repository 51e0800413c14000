package shared;

import static org.junit.Assert.assertEquals;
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
		Telephonist.setContext(app);
	}

	@Test
	public void readsThePhoneAsPercentages() {
		setPhone(app, 3, 0.4f, 30, 200);
		assertEquals(75, Telephonist.getSignal(1));
		assertEquals(40, Telephonist.getWiFi(1));
		assertEquals(15, Telephonist.getBattery(1));
	}

	@Test
	public void asksThePhoneAgainOnlyInAnotherSecond() {
		setPhone(app, 4, 1f, 100, 100);
		assertEquals(100, Telephonist.getSignal(5));
		assertEquals(100, Telephonist.getWiFi(5));
		assertEquals(100, Telephonist.getBattery(5));
		setPhone(app, -1, 0f, 0, 100);
		assertEquals(100, Telephonist.getSignal(5));
		assertEquals(100, Telephonist.getWiFi(5));
		assertEquals(100, Telephonist.getBattery(5));
		// No signal strength at all reads as none.
		assertEquals(0, Telephonist.getSignal(6));
		assertEquals(0, Telephonist.getWiFi(6));
		assertEquals(0, Telephonist.getBattery(6));
	}
}
