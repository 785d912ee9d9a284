/*
 * Robolectric tests of the Didomi consent extension, driven through processPlatformExtension with
 * "tcf_*" commands that answer "true", "false" or null. Consent changes reach the engine as
 * receive_consent_status lines carrying JSON, and statuses() collects them in order. EditedSdk is
 * set as the Didomi singleton through reflection, so a test can switch purposes and vendors on or
 * off, or remove them. clear() runs both before and after each test, dropping the singleton and
 * resetting the registered extension's setup flags by reflection. Dialogs are answered with press,
 * which clicks a button by its label and idles the main looper so that callbacks run.
 */
package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import com.sellevan.battle.Activity;
import com.sellevan.battle.Launch;

import engine.Engine;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.exceptions.DidomiNotReadyException;
import io.didomi.sdk.models.CurrentUserStatus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DidomiPlatformExtensionTest {
	/**
	 * Each status line is this prefix followed by a JSON object with consent_required,
	 * accepted_ads and accepted_personalized_ads.
	 */
	private static final String STATUS = "native PlatformExtension.nativeResponse receive_consent_status ";
	/**
	 * Agreeing to everything leaves consent not required and both ad flags true; NONE_ACCEPTED is
	 * the exact reverse.
	 */
	private static final String ALL_ACCEPTED = "{\"consent_required\":false,\"accepted_ads\":true,\"accepted_personalized_ads\":true}";
	private static final String NONE_ACCEPTED = "{\"consent_required\":true,\"accepted_ads\":false,\"accepted_personalized_ads\":false}";

	/** The SDK stand-in whose user status has some entries set on or off (true/false) or left out (null). */
	static class EditedSdk extends Didomi {
		/**
		 * A key beginning with "c:" edits a vendor and any other key edits a purpose; true or
		 * false replaces the entry and null removes it.
		 */
		final Map<String, Boolean> edits = new HashMap<>();

		@Override
		public CurrentUserStatus getCurrentUserStatus() throws DidomiNotReadyException {
			// Both maps are copied from the SDK's real status, so the edits are applied on top of
			// it without changing the SDK's own maps.
			CurrentUserStatus status = super.getCurrentUserStatus();
			Map<String, CurrentUserStatus.PurposeStatus> purposes = new HashMap<>(status.getPurposes());
			Map<String, CurrentUserStatus.VendorStatus> vendors = new HashMap<>(status.getVendors());
			for (Map.Entry<String, Boolean> edit : edits.entrySet()) {
				String id = edit.getKey();
				Boolean on = edit.getValue();
				if (id.startsWith("c:")) {
					// Removing first is what lets a null edit leave the entry absent, while a
					// non-null edit replaces any earlier one.
					vendors.remove(id);
					if (on != null)
						vendors.put(id, new CurrentUserStatus.VendorStatus(id, on));
				} else {
					purposes.remove(id);
					if (on != null)
						purposes.put(id, new CurrentUserStatus.PurposeStatus(id, on));
				}
			}
			return new CurrentUserStatus(purposes, vendors);
		}
	}

	private Activity activity;

	@Before
	public void start() throws Exception {
		activity = Launch.game().get();
		// Running clear after launch ensures each test starts with no singleton and false flags,
		// whatever an earlier test left behind.
		clear();
	}

	/** The SDK singleton and the registered extension's state outlive a test: start both afresh. */
	@After
	public void clear() throws Exception {
		setSdk(null);
		// s_extensions is a static list on com.jalsatix.Activity, so it outlives any single
		// activity and has to be read through reflection.
		Field extensions = com.jalsatix.Activity.class.getDeclaredField("s_extensions");
		extensions.setAccessible(true);
		for (Object extension : (List<?>) extensions.get(null)) {
			if (extension instanceof DidomiPlatformExtension) {
				// Only DidomiPlatformExtension entries are touched; their three flags are set to
				// false, as if setup had never run.
				for (String name : new String[] {"m_setup_completed", "m_setup_started", "m_has_errors"}) {
					Field field = DidomiPlatformExtension.class.getDeclaredField(name);
					field.setAccessible(true);
					field.setBoolean(extension, false);
				}
			}
		}
		Engine.clear();
	}

	private static void setSdk(Didomi sdk) throws Exception {
		// Didomi's static "instance" field; setting null drops the earlier singleton, and an
		// EditedSdk set here is the one the extension uses.
		Field instance = Didomi.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, sdk);
	}

	private String call(String command, String data) {
		return activity.processPlatformExtension(command, data);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first command starts the SDK and answers as before ready; once idle it is ready. */
	private void startSdk(String command) {
		// While setup has only started, the first command answers null and tcf_inited answers
		// "false"; after the looper idles it answers "true".
		assertNull(call(command, ""));
		assertEquals("false", call("tcf_inited", ""));
		idle();
		assertEquals("true", call("tcf_inited", ""));
	}

	/** Presses a button of the showing dialog, as the user does; returns the dialog. */
	private static AlertDialog press(String label) {
		// The positive button is tried first and the negative one is used when its label differs;
		// the label assert makes sure the right button gets clicked.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		if (!button.getText().toString().equals(label))
			button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(label, button.getText().toString());
		button.performClick();
		// Idling after the click lets the consent callbacks and status lines posted to the main
		// looper run before the test reads them.
		idle();
		return dialog;
	}

	private static List<String> statuses() {
		List<String> statuses = new ArrayList<>();
		for (String line : Engine.lines()) {
			if (line.startsWith(STATUS))
				statuses.add(line.substring(STATUS.length()));
		}
		return statuses;
	}

	@Test
	public void noticeShowsOnceReadyAndAgreeingSendsTheStatus() {
		startSdk("tcf_show_notice");
		// Once the SDK is ready the command answers "true", but the dialog only shows after the
		// next idle.
		assertEquals("true", call("tcf_show_notice", ""));
		idle();
		AlertDialog notice = press("Agree");
		assertFalse(notice.isShowing());
		// consentChanged, then hideNotice
		assertEquals(List.of(ALL_ACCEPTED, ALL_ACCEPTED), statuses());
	}

	@Test
	public void preferencesAgreeOrDisagreeToAll() {
		startSdk("tcf_show_preferences");
		assertEquals("true", call("tcf_show_preferences", ""));
		idle();
		press("Agree to all");
		assertEquals(List.of(ALL_ACCEPTED, ALL_ACCEPTED), statuses());

		// The Engine log is cleared between rounds, so the second list holds only the statuses
		// from the disagree round.
		Engine.clear();
		assertEquals("true", call("tcf_show_preferences", ""));
		idle();
		press("Disagree to all");
		assertEquals(List.of(NONE_ACCEPTED, NONE_ACCEPTED), statuses());
	}

	@Test
	public void consentRequiredWhileARequiredVendorOrPurposeIsOff() throws Exception {
		EditedSdk sdk = new EditedSdk();
		setSdk(sdk);
		startSdk("tcf_consent_required");
		assertEquals("true", call("tcf_consent_required", ""));
		press("Agree");
		// After agreeing, consent_required answers null rather than "false".
		assertNull(call("tcf_consent_required", ""));

		sdk.edits.put("c:appsflyer", false);
		// Turning off the single vendor edited here makes consent required again; the same holds
		// for the create_ads_profile purpose below.
		assertEquals("true", call("tcf_consent_required", ""));
		sdk.edits.clear();
		sdk.edits.put("create_ads_profile", false);
		assertEquals("true", call("tcf_consent_required", ""));
	}

	@Test
	public void acceptedAdvertisingIsTheCookiesPurposeAndMissingEntriesAreNotAccepted() throws Exception {
		EditedSdk sdk = new EditedSdk();
		setSdk(sdk);
		// select_personalized_ads is removed before setup, so even after Agree it counts as not
		// accepted and personalized ads stay false.
		sdk.edits.put("select_personalized_ads", null);
		startSdk("tcf_accepted_advertising");
		// Before any consent is given, accepted_advertising answers null.
		assertNull(call("tcf_accepted_advertising", ""));
		press("Agree");
		assertEquals("true", call("tcf_accepted_advertising", ""));
		JSONObject status = new JSONObject(statuses().get(0));
		assertTrue(status.getBoolean("accepted_ads"));
		assertFalse(status.getBoolean("accepted_personalized_ads"));

		sdk.edits.put("cookies", null);
		// Removing the cookies purpose turns the answer back to null, so accepted advertising
		// follows that purpose alone.
		assertNull(call("tcf_accepted_advertising", ""));
	}

	@Test
	public void personalizedAdsNeedTheProfileAndTheSelectionPurposes() throws Exception {
		EditedSdk sdk = new EditedSdk();
		setSdk(sdk);
		// With create_ads_profile off, agreeing still leaves accepted_personalized_ads false.
		sdk.edits.put("create_ads_profile", false);
		startSdk("tcf_accepted_advertising");
		press("Agree");
		assertFalse(new JSONObject(statuses().get(0)).getBoolean("accepted_personalized_ads"));
	}

	@Test
	public void firebaseConsentGrantsOrDeniesAllFourTypes() {
		// Works before the SDK is ready; every call answers "true", but only the exact text "true"
		// grants, while "nope" and null deny all four types.
		assertEquals("true", call("tcf_set_firebase_consent", "true"));
		assertEquals("true", call("tcf_set_firebase_consent", "nope"));
		assertEquals("true", call("tcf_set_firebase_consent", null));
		List<String> logged = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics"))
			logged.add(item.msg);
		assertEquals(List.of(
				"setConsent {AD_STORAGE=GRANTED, ANALYTICS_STORAGE=GRANTED, AD_USER_DATA=GRANTED, AD_PERSONALIZATION=GRANTED}",
				"setConsent {AD_STORAGE=DENIED, ANALYTICS_STORAGE=DENIED, AD_USER_DATA=DENIED, AD_PERSONALIZATION=DENIED}",
				"setConsent {AD_STORAGE=DENIED, ANALYTICS_STORAGE=DENIED, AD_USER_DATA=DENIED, AD_PERSONALIZATION=DENIED}"),
				logged);
	}

	@Test
	public void anInitErrorMakesEveryCommandAnswerNull() throws Exception {
		// Built directly rather than taken from the activity's list, so its state belongs to this
		// test alone.
		DidomiPlatformExtension extension = new DidomiPlatformExtension("", "notice");
		extension.onActivityCreated(activity, null);
		// Before the looper idles, inited answers "false" and show_notice answers null; after it
		// idles with the init error, every command answers null.
		assertEquals("false", extension.process(activity, "tcf_inited", ""));
		assertNull(extension.process(activity, "tcf_show_notice", ""));
		idle();
		for (String command : new String[] {"tcf_show_notice", "tcf_show_preferences", "tcf_consent_required",
				"tcf_accepted_advertising", "tcf_set_firebase_consent", "tcf_inited", "tcf_reset"})
			assertNull(command, extension.process(activity, command, "true"));
		// No dialog was ever shown.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void resetAsksForConsentAgain() throws Exception {
		// before ready the SDK refuses: the engine gets a crash report and the call answers null
		assertNull(call("tcf_reset", ""));
		// A wait of 0 ms means the report line must already be in the log; its JSON reason starts
		// with the SDK's not-ready message.
		JSONObject report = new JSONObject(Engine.await("native BaseActivity.reportError ", 0)
				.substring("native BaseActivity.reportError ".length()));
		assertTrue(report.getString("reason").startsWith("Didomi SDK is not ready"));

		startSdk("tcf_consent_required");
		AlertDialog first = press("Agree");
		// After consent was given, tcf_reset answers "true" and consent becomes required again.
		assertEquals("true", call("tcf_reset", ""));
		assertEquals("true", call("tcf_consent_required", ""));
		assertEquals("true", call("tcf_show_notice", ""));
		idle();
		Engine.clear();
		// The notice shown after the reset is a new dialog, and disagreeing sends NONE_ACCEPTED
		// twice.
		assertNotSame(first, press("Disagree"));
		assertEquals(List.of(NONE_ACCEPTED, NONE_ACCEPTED), statuses());
	}
}
