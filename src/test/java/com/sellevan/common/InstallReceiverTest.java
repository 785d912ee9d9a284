/*
 * Checks that an INSTALL_REFERRER broadcast, once the main looper delivers it, is stored by
 * InstallReceiver as JSON with the referrer text unchanged, and that clearing leaves an empty
 * string.
 */
package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {
	@Test
	public void referrerBroadcastReachesTheManifestReceiverAndIsKeptAsJson() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "utm_source=test&utm_medium=cpc"));
		// The receiver only runs once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();

		JSONObject data = new JSONObject(InstallReceiver.getData(context));
		assertEquals("utm_source=test&utm_medium=cpc", data.getString("referrer"));

		InstallReceiver.clearData(context);
		// After clearing, getData gives the empty string rather than null.
		assertEquals("", InstallReceiver.getData(context));
	}
}
