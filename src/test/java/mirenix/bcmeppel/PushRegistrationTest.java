/*
 * Robolectric tests of GCM registration across two app starts. The first start gets a registration
 * id from GCMRegistrar but does not tell the app server; the second start sends that id to the
 * stub UserService under the device's ANDROID_ID. When the server refuses, as it does for app 128,
 * the id is cleared and no token is stored.
 */
package mirenix.bcmeppel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.provider.Settings;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.UserService;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

	/** Each test is a new device, which the app server has not seen. */
	@Before
	public void newDevice() {
		// A unique ANDROID_ID per test, built from nanoTime, keeps tokens stored by earlier tests
		// from matching this device.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + System.nanoTime());
	}

	/**
	 * The device key under which UserService stores tokens.
	 */
	private static String udid(MainActivity main) {
		return Settings.Secure.getString(main.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@Test
	public void firstStartGetsARegistrationIdAndTheNextRegistersItWithTheAppServer() {
		MainActivity first = ClubApp.start("126");
		String regId = GCMRegistrar.getRegistrationId(first);
		assertFalse(regId.isEmpty());
		assertFalse(GCMRegistrar.isRegisteredOnServer(first));
		// After the first start the server holds no token for this device.
		assertNull(UserService.token("126", udid(first)));

		MainActivity second = ClubApp.start("126");
		// Registration with the app server runs in the background, so the test waits for it.
		ClubApp.waitUntil("registered on the app server", () -> GCMRegistrar.isRegisteredOnServer(second));
		assertEquals(regId, UserService.token("126", udid(second)));
		assertEquals(regId, GCMRegistrar.getRegistrationId(second));
	}

	@Test
	public void aRefusedRegistrationLeavesTheDeviceUnregistered() {
		MainActivity first = ClubApp.start("128");
		assertFalse(GCMRegistrar.getRegistrationId(first).isEmpty());

		MainActivity second = ClubApp.start("128");
		ClubApp.waitUntil("unregistered after the refusal", () -> GCMRegistrar.getRegistrationId(second).isEmpty());
		assertFalse(GCMRegistrar.isRegisteredOnServer(second));
		assertNull(UserService.token("128", udid(second)));
	}
}
