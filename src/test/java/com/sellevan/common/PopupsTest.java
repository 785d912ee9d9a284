/*
 * Tests the game activity's popups, error report, toasts and clipboard. It checks which popup
 * callbacks reach the engine through Engine's recorded lines that start with 'native AsyncPopup.'.
 * Work is split between the main looper and the game thread, so each step is followed by settle().
 * Engine.clear() runs in both setUp and tearDown so recorded lines do not carry between tests.
 * Tests that destroy the controller themselves set it to null so tearDown skips it.
 */
package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.sellevan.battle.Activity;
import com.sellevan.battle.Launch;

import engine.Engine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PopupsTest {
	private ActivityController<Activity> controller;
	private Activity activity;

	@Before
	public void setUp() {
		controller = Launch.game();
		activity = controller.get();
		Engine.clear();
	}

	@After
	public void tearDown() {
		if (controller != null)
			controller.pause().stop().destroy();
		Engine.clear();
	}

	/** Runs what the main looper and the game thread have queued, the game thread to its end. */
	private void settle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		CountDownLatch done = new CountDownLatch(1);
		// The latch counts down only when the game thread reaches this task; the five-second bound
		// fails the test rather than letting it hang.
		activity.runOnGameThread(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// Idling again delivers anything the game thread posted back to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog shownDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static List<String> popupLines() {
		List<String> lines = new ArrayList<>();
		// Keeps only popup callbacks, in the order the engine received them.
		for (String line : Engine.lines())
			if (line.startsWith("native AsyncPopup."))
				lines.add(line);
		return lines;
	}

	@Test
	public void popupButtonsReachTheEngineAndItClosesOnce() throws Exception {
		// With a null second label the neutral button is hidden, as the next assertion checks.
		activity.ShowPopup("Title", "", "OK", null, 7);
		settle();
		assertEquals(View.GONE, shownDialog().getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		shownDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		// The pressed button sends its own callback, then a close follows, both with the id 7
		// given to ShowPopup.
		assertEquals(List.of("native AsyncPopup.onAlertDialogCancel 7", "native AsyncPopup.onAlertDialogClose 7"), popupLines());

		Engine.clear();
		Object popup = activity.ShowPopup("Quit?", "Leave the game", "Stay", "Leave", 42);
		settle();
		AlertDialog dialog = shownDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Leave the game", shadowOf(dialog).getMessage());
		assertEquals("Stay", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// The neutral button sends onAlertDialogCancel2, not onAlertDialogCancel.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		settle();
		assertFalse(dialog.isShowing());
		assertEquals(List.of("native AsyncPopup.onAlertDialogCancel2 42", "native AsyncPopup.onAlertDialogClose 42"), popupLines());

		// the game dismissing it afterwards, or the activity stopping, sends no second close
		activity.dismissPopup(popup);
		settle();
		controller.pause().stop();
		settle();
		// Still two lines: the close went out once, when the button was pressed.
		assertEquals(2, popupLines().size());
		controller.destroy();
		// The controller is destroyed here, so nulling it keeps tearDown from driving the
		// lifecycle a second time.
		controller = null;
	}

	@Test
	public void aNewPopupReplacesTheOldAndAStaleDismissLeavesTheNewer() throws Exception {
		Object first = activity.ShowPopup("First", "", "OK", null, 7);
		settle();
		AlertDialog firstDialog = shownDialog();
		Object second = activity.ShowPopup("Second", "", "OK", null, 8);
		settle();
		AlertDialog secondDialog = shownDialog();
		assertFalse(firstDialog.isShowing());
		// Showing popup 8 dismissed popup 7, and that sent 7's close.
		assertEquals(List.of("native AsyncPopup.onAlertDialogClose 7"), popupLines());

		// first is no longer the current popup, so dismissing it leaves the second one showing and
		// sends nothing.
		activity.dismissPopup(first);
		settle();
		assertTrue(secondDialog.isShowing());
		assertEquals(1, popupLines().size());

		activity.dismissPopup(second);
		settle();
		assertFalse(secondDialog.isShowing());
		assertEquals(List.of("native AsyncPopup.onAlertDialogClose 7", "native AsyncPopup.onAlertDialogClose 8"), popupLines());

		// the popup goes when the activity stops
		activity.ShowPopup("Third", "", "OK", null, 9);
		settle();
		AlertDialog thirdDialog = shownDialog();
		controller.pause().stop();
		settle();
		assertFalse(thirdDialog.isShowing());
		assertEquals(List.of("native AsyncPopup.onAlertDialogClose 7", "native AsyncPopup.onAlertDialogClose 8",
				"native AsyncPopup.onAlertDialogClose 9"), popupLines());
		controller.destroy();
		controller = null;
	}

	/** Shows the error popup and presses "Create report": the document picker is asked for. */
	private ShadowActivity.IntentForResult createReport() throws Exception {
		activity.ShowErrorPopup("Oops", "Something broke", 9);
		settle();
		AlertDialog dialog = shownDialog();
		assertEquals("Create report", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		settle();
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertNotNull(picker);
		assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.getAction());
		assertEquals("application/zip", picker.intent.getType());
		// The suggested file name is error_report_ followed only by digits and underscores, ending
		// in .zip.
		assertTrue(picker.intent.getStringExtra(Intent.EXTRA_TITLE).matches("error_report_[0-9_]+\\.zip"));
		return picker;
	}

	@Test
	public void errorReportZipsTheLogFilesThatExistWhereTheUserPicks() throws Exception {
		File files = activity.getFilesDir();
		Files.write(new File(files, "curr_log.txt").toPath(), "current log".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(files, "profile.json").toPath(), "{}".getBytes(StandardCharsets.UTF_8));
		File target = new File(activity.getCacheDir(), "report.zip");

		// a cancelled picker writes nothing
		ShadowActivity.IntentForResult picker = createReport();
		// A location comes back with the result, so only the cancel code stops the write.
		shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_CANCELED, new Intent().setData(Uri.fromFile(target)));
		settle();
		assertFalse(target.exists());
		assertNull(ShadowToast.getLatestToast());

		picker = createReport();
		shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(target)));
		settle();
		List<String> entries = new ArrayList<>();
		try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(target.toPath()))) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null; )
				entries.add(entry.getName() + "=" + new String(zip.readAllBytes(), StandardCharsets.UTF_8));
		}
		// Each file is stored under its bare name: curr_log.txt first, then profile.json.
		assertEquals(List.of("curr_log.txt=current log", "profile.json={}"), entries);
		assertEquals("Error report saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void toastsShowOneAtATime() throws Exception {
		activity.showToast("a");
		activity.showToast("b");
		settle();
		// The second toast waits: only 'a' is shown until the first toast's time has passed.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("a", ShadowToast.getTextOfLatestToast());
		// Advancing the looper clock by three seconds lets the queued 'b' appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("b", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clipboardKeepsTheCopiedText() throws Exception {
		// An empty clipboard reads as the empty string, not null.
		assertEquals("", activity.GetClipboardText());
		activity.CopyToClipboard("hello");
		settle();
		assertEquals("hello", activity.GetClipboardText());
		// an item without text, such as a URI, reads as empty
		((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newRawUri("link", Uri.parse("content://x/1")));
		assertEquals("", activity.GetClipboardText());
	}
}
