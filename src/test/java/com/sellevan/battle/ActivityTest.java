/*
 * Checks the game's activity as the manifest launches it. It must be the launch target, create its
 * two notification channels, tell the engine to set up extensions and pass its lifecycle events to
 * every registered extension. A Recorder is registered once in a static block and notes each event
 * as it arrives, so the test can compare the full sequence at the end. Commands go to the
 * extensions in turn: null means none handled the command. An extension that throws yields a
 * reportError line for the engine and a null answer.
 */
package com.sellevan.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalsatix.PlatformExtension;

import engine.Engine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {
	/** An extension registered beside the program's own, that records what the activity tells it. */
	static class Recorder extends PlatformExtension {
		final List<String> calls = new ArrayList<>();

		@Override
		public void onActivityCreated(com.jalsatix.Activity activity, Bundle savedInstanceState) {
			calls.add("created");
		}

		@Override
		public void onActivityResumed(com.jalsatix.Activity activity) {
			calls.add("resumed");
		}

		@Override
		public void onActivityPaused(com.jalsatix.Activity activity) {
			calls.add("paused");
		}

		@Override
		public void onActivityDestroyed(com.jalsatix.Activity activity) {
			calls.add("destroyed");
		}

		@Override
		public boolean onActivityResult(com.jalsatix.Activity activity, int request, int result, Intent data) {
			calls.add("result " + request + " " + result);
			// Returning false leaves the result for any other extension that wants it.
			return false;
		}

		@Override
		public String process(com.jalsatix.Activity activity, String command, String data) {
			if (command.equals("recorder_fail"))
				throw new IllegalStateException("recorder failed on " + data);
			// Null leaves the command for the other extensions, as "no_such_command" shows.
			return null;
		}
	}

	/**
	 * Registration is static and lasts for the process, so the test clears calls before launching
	 * rather than expecting an empty list.
	 */
	static final Recorder recorder = new Recorder();

	static {
		com.jalsatix.Activity.registerPlatformExtension(recorder);
	}

	@Test
	public void comesUpAsTheManifestLaunchesItAndServesCommands() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(Activity.class.getName(), launch.getComponent().getClassName());
		// Both lists are cleared before setup, so what follows holds only what this launch
		// produced.
		recorder.calls.clear();
		Engine.clear();

		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class, launch).setup();
		Activity activity = controller.get();

		NotificationManager manager = context.getSystemService(NotificationManager.class);
		// The two channels differ in importance: default for regular notifications, low for night
		// ones.
		assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel("regular_notifications").getImportance());
		assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("night_notifications").getImportance());
		assertNotNull(Engine.await("native BaseActivity.initializeExtensions", 0));
		assertEquals(List.of("created", "resumed"), recorder.calls);

		// answered by the Didomi extension, which is not started yet
		assertEquals("false", activity.processPlatformExtension("tcf_inited", ""));
		assertNull(activity.processPlatformExtension("no_such_command", ""));

		// an extension's exception goes to the engine as a crash report, and the call answers null
		assertNull(activity.processPlatformExtension("recorder_fail", "x"));
		JSONObject report = new JSONObject(Engine.await("native BaseActivity.reportError ", 0).substring("native BaseActivity.reportError ".length()));
		assertEquals("Exception", report.getString("error"));
		assertEquals("recorder failed on x", report.getString("reason"));

		// Called directly rather than through a started activity. RESULT_OK is -1, which is why
		// the record reads "result 17 -1".
		activity.onActivityResult(17, android.app.Activity.RESULT_OK, null);
		controller.pause().stop().destroy();
		assertEquals(List.of("created", "resumed", "result 17 -1", "paused", "destroyed"), recorder.calls);
		// Lines were cleared just before setup, so extension initialization is the very first
		// thing the launch sent to the engine.
		assertTrue(Engine.lines().get(0).startsWith("native BaseActivity.initializeExtensions"));
	}
}
