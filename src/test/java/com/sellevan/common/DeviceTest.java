/*
 * Robolectric tests of the game activity's device-facing calls: settings persistence,
 * install-referrer data, package look-ups, free space, IP address, resource URIs, display
 * orientation, network type, haptic patterns, async platform calls and the game thread. Each test
 * gets a freshly launched activity and an emptied Engine log from setUp. tearDown destroys the
 * activity and wipes the nx_settings preferences and the stored install data, so no test sees
 * another's state. Engine keeps native calls as text lines such as "native
 * BaseActivity.onAsyncResolve 5 done", and tests wait for them with Engine.await.
 */
package com.sellevan.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Surface;

import com.sellevan.battle.Activity;
import com.sellevan.battle.Launch;

import engine.Engine;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	/**
	 * The application context; the first test shows that the activity writes its settings into
	 * this context's SharedPreferences.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private ActivityController<Activity> controller;
	private Activity activity;

	@Before
	public void setUp() {
		// Cleared before launch so that no line left by an earlier test can satisfy an await in
		// this one.
		Engine.clear();
		controller = start();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		// The activity is destroyed before the preferences are wiped, so anything it writes while
		// stopping is wiped too.
		controller.pause().stop().destroy();
		context.getSharedPreferences("nx_settings", Context.MODE_PRIVATE).edit().clear().commit();
		InstallReceiver.clearData(context);
		Engine.clear();
	}

	/**
	 * One launch path, used both by setUp and by the restart inside the settings test.
	 */
	private ActivityController<Activity> start() {
		return Launch.game();
	}

	@Test
	public void settingsAreKeptInNxSettingsAcrossARestart() {
		// The assert reads the value with getLong, so the int 3 is stored as a long; reading this
		// key with getInt would throw ClassCastException.
		activity.set_settings_value("volume", 3);
		assertEquals(3, context.getSharedPreferences("nx_settings", Context.MODE_PRIVATE).getLong("volume", 0));
		// A full destroy and relaunch, so the 3 read back below must come from the preferences and
		// not from the old activity's fields.
		controller.pause().stop().destroy();
		controller = start();
		activity = controller.get();
		assertEquals(3, activity.get_settings_value("volume", 7));
		// A key that was never set returns the caller's default, 7 here.
		assertEquals(7, activity.get_settings_value("missing", 7));
	}

	@Test
	public void installDataIsWhatTheReceiverStoredUntilCleared() throws Exception {
		context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
		// The broadcast is only delivered to the receiver once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("utm_source=test", new JSONObject(activity.getInstallData()).getString("referrer"));
		activity.clearInstallData();
		// After clearing, the data is the empty string, not null.
		assertEquals("", activity.getInstallData());
	}

	@Test
	public void packageQueries() {
		// The test app's own package reports version "1.0" and counts as installed; an unknown
		// package gives a null version name and false.
		assertEquals("1.0", activity.getPackageVersionName(context.getPackageName()));
		assertTrue(activity.isPackageInstalled(context.getPackageName()));
		assertNull(activity.getPackageVersionName("no.such.pkg"));
		assertFalse(activity.isPackageInstalled("no.such.pkg"));

		// found, but with no version code: not counted as installed
		PackageInfo unversioned = new PackageInfo();
		unversioned.packageName = "com.example.unversioned";
		unversioned.versionName = "0.1";
		// versionCode is left at its int default of 0, so the version name is found while
		// isPackageInstalled still answers false.
		shadowOf(context.getPackageManager()).installPackage(unversioned);
		assertEquals("0.1", activity.getPackageVersionName("com.example.unversioned"));
		assertFalse(activity.isPackageInstalled("com.example.unversioned"));
	}

	@Test
	public void freeSpaceIpAndResourceUri() throws Exception {
		// Only a positive value is required, because the real figure depends on the host file
		// system.
		assertTrue(activity.getCacheFreeSpace() > 0);

		String ip = activity.getLocalIpAddress();
		// The host may have no usable interface, so null is accepted; any address that is returned
		// must not be loopback.
		if (ip != null)
			assertFalse(InetAddress.getByName(ip).isLoopbackAddress());

		int id = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
		assertEquals("android.resource://com.sellevan.battle.android/string/app_name", activity.resourceToUri(id).toString());
	}

	@Test
	public void orientationFollowsTheDisplayRotation() {
		// Rotations and orientations are paired by index: ROTATION_90 maps to landscape left and
		// ROTATION_270 to landscape right.
		int[] rotations = {Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270};
		int[] expected = {BaseActivity.ORIENTATION_PORTRAIT, BaseActivity.ORIENTATION_LANDSCAPE_LEFT,
				BaseActivity.ORIENTATION_PORTRAIT_UPSIDEDOWN, BaseActivity.ORIENTATION_LANDSCAPE_RIGHT};
		for (int i = 0; i < rotations.length; i++) {
			// getOrientation reads the current display rotation on every call, so each new setting
			// shows at once.
			shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotations[i]);
			assertEquals(expected[i], activity.getOrientation());
		}
	}

	/**
	 * Installs an active NetworkInfo with the given type, subtype and state (marked available) and
	 * returns the activity's label for it.
	 */
	private String typeOf(int type, int subtype, NetworkInfo.State state) {
		ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, type, subtype, true, state));
		return activity.getNetworkType();
	}

	@Test
	public void networkTypeByConnectionAndSubtype() {
		NetworkInfo.State on = NetworkInfo.State.CONNECTED;
		assertEquals("WiFi", typeOf(ConnectivityManager.TYPE_WIFI, 0, on));
		assertEquals("2G", typeOf(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS, on));
		assertEquals("3G", typeOf(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPAP, on));
		assertEquals("LTE", typeOf(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, on));
		// NETWORK_TYPE_NR maps to none of the labels, so the answer is null while the device still
		// counts as online.
		assertNull(typeOf(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, on));
		assertTrue(activity.isOnline());

		// A network that is still CONNECTING gives "-" and offline, the same as having no active
		// network at all.
		assertEquals("-", typeOf(ConnectivityManager.TYPE_WIFI, 0, NetworkInfo.State.CONNECTING));
		assertFalse(activity.isOnline());
		shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertEquals("-", activity.getNetworkType());
		assertFalse(activity.isOnline());

		shadowOf(context.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Test Mobile");
		assertEquals("Test Mobile", activity.getNetworkOperator());
	}

	@Test
	public void eachFeedbackStyleVibratesItsPattern() {
		// Styles and patterns are paired by index: "impact" vibrates like "impact:light", and the
		// unknown "nonsense" falls back to the "selection" pattern {0, 20}.
		String[] styles = {"selection", "impact", "impact:light", "impact:medium", "impact:heavy",
				"notification:success", "notification:warning", "notification:error", "nonsense"};
		// Android vibration patterns alternate wait and vibrate times in milliseconds, so each
		// pattern starts with a zero wait.
		long[][] patterns = {{0, 20}, {0, 40}, {0, 40}, {0, 60}, {0, 80},
				{0, 40, 60, 20}, {0, 20, 60, 40}, {0, 20, 40, 30, 40, 40}, {0, 20}};
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		Settings.System.putInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
		for (int i = 0; i < styles.length; i++) {
			activity.playFeedbackEffect(styles[i]);
			assertArrayEquals(styles[i], patterns[i], shadowOf(vibrator).getPattern());
			// A repeat index of -1 means each pattern plays once.
			assertEquals(-1, shadowOf(vibrator).getRepeat());
		}
	}

	@Test
	public void geoIpIsDeclinedAndAResolveReachesTheEngine() throws Exception {
		// "request_geo_ip_info" is refused with false, just like an unknown method name; 5 and 6
		// are the callback ids.
		assertFalse(activity.callPlatformAsync("request_geo_ip_info", "{}", 5));
		assertFalse(activity.callPlatformAsync("no_such_method", "{}", 6));
		activity.asyncResolve(5, "done");
		// The resolve reaches the engine as onAsyncResolve carrying the id and the result, "5
		// done", within the 2 s wait.
		assertEquals("native BaseActivity.onAsyncResolve 5 done", Engine.await("native BaseActivity.onAsyncResolve", 2000));
	}

	@Test
	public void gameThreadRunsWorkInOrderOffTheCallersThread() throws Exception {
		// Synchronized, because the tasks add to it on the game thread while the test thread reads
		// it.
		List<String> ran = Collections.synchronizedList(new ArrayList<>());
		for (int i = 0; i < 5; i++) {
			final int n = i;
			activity.runOnGameThread(() -> ran.add(n + " " + Thread.currentThread().getName()));
		}
		// The test relies on this resolve running after the five queued tasks, so its engine line
		// marks them as done.
		activity.asyncResolve(1, "after");
		assertNotNull(Engine.await("native BaseActivity.onAsyncResolve 1 after", 2000));
		// Each task runs on the thread named "GameThread", and the tasks run in the order they
		// were posted, 0 to 4.
		assertEquals(List.of("0 GameThread", "1 GameThread", "2 GameThread", "3 GameThread", "4 GameThread"), ran);
	}
}
