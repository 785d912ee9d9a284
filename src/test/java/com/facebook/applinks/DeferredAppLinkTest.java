/*
 * Checks that FBFetchAppLink answers "pending" at once and that the deferred link is then sent to
 * the engine as a late response carrying the link's URI. The link is planted in a static field of
 * AppLinkData before launch. That field and the engine's recorded lines are cleared after each
 * test.
 */
package com.facebook.applinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.sellevan.battle.Launch;

import engine.Engine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** FBFetchAppLink with a deferred link given to the app links stand-in (which only tests do). */
@RunWith(RobolectricTestRunner.class)
public class DeferredAppLinkTest {
	@After
	public void tearDown() {
		AppLinkData.s_targetUri = null;
		Engine.clear();
	}

	@Test
	public void aFoundLinkReachesTheEngineAsItsTargetUri() throws Exception {
		AppLinkData.s_targetUri = Uri.parse("sellevanbattle://invite?from=42");
		com.sellevan.battle.Activity activity = Launch.game().get();
		assertEquals("pending", activity.processPlatformExtension("FBFetchAppLink", ""));
		// Runs the tasks queued on the main looper so that the late response can reach the engine
		// before the await below looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(Engine.await("native PlatformExtension.nativeResponse FBFetchAppLink sellevanbattle://invite?from=42", 1000));
	}
}
