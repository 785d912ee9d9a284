/*
 * Checks PNGetToken's three answers. It answers pending and later sends the token. It answers at
 * once from the cached token once one is known. It answers failed when Google Play services is not
 * usable. start keeps the controller so that teardown can destroy the activity. Teardown also
 * clears the shared preferences file named "_" and removes any package installed for
 * com.google.android.gms, so no token or installed package carries over to the next test.
 */
package com.jalsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.sellevan.battle.Launch;

import engine.Engine;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FirebasePNPlatformExtensionTest {
	private static final String SENT = "native PlatformExtension.nativeResponse PNGetToken ";

	private ActivityController<com.sellevan.battle.Activity> controller;

	private Activity start() {
		controller = Launch.game();
		return controller.get();
	}

	@After
	public void tearDown() {
		// Only destroyed when a test has called start, because tearDown runs after every test.
		if (controller != null)
			controller.pause().stop().destroy();
		Context context = RuntimeEnvironment.getApplication();
		// The app's "_" preferences are emptied so that anything written there by one test is not
		// found by the next.
		context.getSharedPreferences("_", 0).edit().clear().commit();
		// Removes the disabled Play services package that tokenFailsWithoutPlayServices installs;
		// for the other tests nothing is there to delete.
		shadowOf(context.getPackageManager()).deletePackage("com.google.android.gms");
		Engine.clear();
	}

	@Test
	public void tokenIsPendingThenSentThenAnsweredFromTheCache() throws Exception {
		Activity activity = start();
		assertEquals("{\"status\":\"pending\"}", activity.processPlatformExtension("PNGetToken", ""));
		shadowOf(Looper.getMainLooper()).idle();
		String sent = Engine.await(SENT, 5000);
		assertNotNull(sent);
		// The sent line is the prefix followed by a JSON object, so its status and token are read
		// after cutting the prefix off.
		JSONObject answer = new JSONObject(sent.substring(SENT.length()));
		assertEquals("success", answer.getString("status"));
		assertTrue(answer.getString("token").length() > 0);

		// Clearing the engine's lines first lets the null await below prove that the second call
		// sent nothing.
		Engine.clear();
		// The second call returns the same JSON text synchronously, with no pending step.
		assertEquals(answer.toString(), activity.processPlatformExtension("PNGetToken", ""));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(Engine.await(SENT, 200));
	}

	@Test
	public void newTokenFromTheServiceIsCached() throws Exception {
		Activity activity = start();
		// The service is created directly and handed a token, as the messaging library would do.
		// The next PNGetToken must then return it without any pending step.
		Robolectric.buildService(SBFirebaseMessangingService.class).create().get().onNewToken("t-new");
		assertEquals("{\"status\":\"success\",\"token\":\"t-new\"}", activity.processPlatformExtension("PNGetToken", ""));
	}

	@Test
	public void tokenFailsWithoutPlayServices() throws Exception {
		// A Play services package that is installed but disabled is enough to make the token
		// request fail at once.
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		gms.applicationInfo = new ApplicationInfo();
		gms.applicationInfo.packageName = gms.packageName;
		gms.applicationInfo.enabled = false;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);

		assertEquals("{\"status\":\"failed\"}", start().processPlatformExtension("PNGetToken", ""));
		shadowOf(Looper.getMainLooper()).idle();
		// A failed answer is final: no late token reaches the engine.
		assertNull(Engine.await(SENT, 200));
	}
}
