/*
 * Drives the log extract receiver end to end. An ordered EXTRACT request names a sign, a collector
 * package and file names. The receiver's result data reports the outcome, and a LOGS broadcast
 * carries content URIs to the collector. The single test steps through a bad sign, then a valid
 * sign whose collector is not installed with this app's signature, then a matching signature. It
 * checks that only files inside the files directory come back.
 */
package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class LogsExtractorTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<Intent> sent = new ArrayList<>();

	/** Sends the extract request as an ordered broadcast and returns its result data. */
	private String extract(String sign) {
		Intent request = new Intent("com.sellevan.log_extract.EXTRACT").putExtra("sign", sign).putExtra("package", "test.collector")
				.putStringArrayListExtra("files", new ArrayList<>(Arrays.asList("curr_log.txt", "../x", "missing.txt")));
		final String[] result = {null};
		// The final receiver runs after all ordered receivers, so getResultData there holds
		// whatever the extract receiver set.
		context.sendOrderedBroadcast(request, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				result[0] = getResultData();
			}
		}, null, Activity.RESULT_OK, null, null);
		// Ordered broadcasts are delivered on the main looper, which must be idled before
		// result[0] is read.
		shadowOf(Looper.getMainLooper()).idle();
		return result[0];
	}

	@Test
	public void signedRequestGetsContentUrisOfTheFilesInsideTheFilesDir() throws Exception {
		Files.write(new File(context.getFilesDir(), "curr_log.txt").toPath(), "engine log".getBytes(StandardCharsets.UTF_8));
		// exists, but outside the files directory
		Files.write(new File(context.getFilesDir().getParentFile(), "x").toPath(), "secret".getBytes(StandardCharsets.UTF_8));
		BroadcastReceiver collector = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				sent.add(i);
			}
		};
		// The exported flag lets the LOGS broadcast reach this dynamically registered receiver.
		context.registerReceiver(collector, new IntentFilter("com.sellevan.log_extract.LOGS"), Context.RECEIVER_EXPORTED);

		assertEquals("Invalid sign", extract("rbx.sign.bad"));
		assertEquals(0, sent.size());

		// the collector must be an app signed with this app's key
		assertEquals("Invalid package", extract("rbx.sign.valid"));
		assertEquals(0, sent.size());
		Signature key = new Signature("0123abcd");
		ShadowPackageManager packages = shadowOf(context.getPackageManager());
		// Editing the installed package info gives this app a signature; the collector below gets
		// the same Signature object, so the two match.
		packages.getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[] {key};
		PackageInfo collectorApp = new PackageInfo();
		collectorApp.packageName = "test.collector";
		collectorApp.signatures = new Signature[] {key};
		packages.installPackage(collectorApp);

		assertEquals("Success", extract("rbx.sign.valid"));
		assertEquals(1, sent.size());
		// The LOGS broadcast names the sending app's own package, not the collector's.
		assertEquals(context.getPackageName(), sent.get(0).getStringExtra("package"));
		ArrayList<Uri> uris = sent.get(0).getParcelableArrayListExtra("files");
		assertEquals(1, uris.size());
		try (InputStream in = context.getContentResolver().openInputStream(uris.get(0))) {
			assertEquals("engine log", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		context.unregisterReceiver(collector);
	}
}
