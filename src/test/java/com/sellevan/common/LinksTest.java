/*
 * Checks how the game activity opens outside links under Robolectric. Universal links open only
 * when some activity resolves them, the page URL depends on the installed katana package's version
 * code, sharing goes through a chooser, and feedback mail attaches files through a content
 * provider. Each test launches a fresh game activity in setUp and destroys it in tearDown.
 * started() takes the next queued intent off the shadow, so each call consumes one intent.
 */
package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.sellevan.battle.Activity;
import com.sellevan.battle.Launch;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {
	private ActivityController<Activity> game;
	private Activity activity;

	@Before
	public void setUp() {
		game = Launch.game();
		activity = game.get();
	}

	@After
	public void tearDown() {
		// Walks the controller through pause, stop and destroy so no activity from one test lives
		// on into the next.
		game.pause().stop().destroy();
	}

	private Intent started() {
		// Pops the oldest intent the activity started, or returns null when none is queued; two
		// calls return different intents.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void openUniversalLinkOpensOnlyWhatSomeAppHandles() {
		// With no resolve info registered, nothing handles the URL, so the call returns false and
		// starts nothing.
		assertFalse(activity.openUniversalLink("https://example.test/a"));
		assertNull(started());

		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.test/a"));
		ResolveInfo handler = new ResolveInfo();
		handler.activityInfo = new ActivityInfo();
		handler.activityInfo.packageName = "test.browser";
		handler.activityInfo.name = "test.browser.Main";
		// Registering a handler for this exact view intent is what makes the same URL resolvable
		// on the second call.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, handler);
		assertTrue(activity.openUniversalLink("https://example.test/a"));
		// Comparing the toUri(0) forms checks that action and data match; Intent does not override
		// equals, so the intents themselves would compare by identity.
		assertEquals(view.toUri(0), started().toUri(0));
	}

	@Test
	public void facebookPageUrlFollowsTheFacebookAppsVersion() {
		String app = "fb://page/42", web = "https://www.facebook.com/page";
		// no Facebook app
		assertEquals(web, activity.getFacebookPageURL(app, web));
		assertTrue(activity.openFacebookPage(app, web));
		assertEquals(web, started().getDataString());

		PackageInfo katana = new PackageInfo();
		katana.packageName = "com.facebook.katana";
		// At version code 3002849 the app URL comes back unchanged; one step higher, at 3002850,
		// the web URL is wrapped instead.
		katana.versionCode = 3002849;
		shadowOf(activity.getPackageManager()).installPackage(katana);
		assertEquals(app, activity.getFacebookPageURL(app, web));

		katana.versionCode = 3002850;
		shadowOf(activity.getPackageManager()).installPackage(katana);
		// The web URL is percent-encoded into the href parameter, so ':' becomes %3A and each '/'
		// becomes %2F.
		assertEquals("fb://facewebmodal/f?href=https%3A%2F%2Fwww.facebook.com%2Fpage", activity.getFacebookPageURL(app, web));
		assertTrue(activity.openFacebookPage(app, web));
		assertEquals(Intent.ACTION_VIEW, started().getAction());
	}

	@Test
	public void shareDeepLinkOpensAChooserTitledSendTo() {
		activity.ShareDeepLink("Join me", "https://example.test/invite?c=1");
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send to", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Join me\nhttps://example.test/invite?c=1", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void sendFeedbackAttachesTheFilesAsReadableContentUris() throws Exception {
		File log = new File(activity.getFilesDir(), "curr_log.txt");
		Files.write(log.toPath(), "log line".getBytes(StandardCharsets.UTF_8));
		// The empty fifth argument adds no attachment, so the only URI is the one for the log path
		// inside the files directory.
		activity.SendFeedback("support@example.test", "Subject", "Body", log.getPath(), "");
		Intent mail = started();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertEquals("support@example.test", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		ArrayList<Uri> uris = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(1, uris.size());
		// The URI is the provider authority, then the path name 'files', then the file name, so
		// curr_log.txt under getFilesDir maps to this string.
		assertEquals("content://com.sellevan.battle.android.fileprovider/files/curr_log.txt", uris.get(0).toString());
		try (InputStream in = activity.getContentResolver().openInputStream(uris.get(0))) {
			assertEquals("log line", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}

		// a file outside the provider's roots is no attachment, and no mail goes out
		activity.SendFeedback("support@example.test", "Subject", "Body", "/etc/hostname", null);
		assertNull(started());
	}
}
