/*
 * Exercises local notifications in the game activity. ScheduleNotification queues an AlarmManager
 * alarm only after BeginSchedule, firing the alarm posts a notification, and tapping it relaunches
 * the activity carrying the notification's type. start() keeps every controller it creates, so
 * tearDown can destroy all of them, the relaunched one included. The shadow alarm manager does not
 * fire alarms by itself, so fireAlarms cancels and sends each alarm's PendingIntent and then idles
 * the main looper.
 */
package com.sellevan.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.sellevan.battle.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<ActivityController<Activity>> controllers = new ArrayList<>();
	private Activity activity;

	private Activity start(Intent intent) {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class, intent).setup();
		controllers.add(controller);
		return controller.get();
	}

	@Before
	public void setUp() {
		// The launch intent is the one the launcher would use, so the first activity starts as a
		// normal app launch.
		activity = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	@After
	public void tearDown() {
		for (ActivityController<Activity> controller : controllers)
			controller.pause().stop().destroy();
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/** Lets every scheduled alarm go off, as Android does when its time comes. */
	private void fireAlarms() throws Exception {
		// The loop walks a copy of the list, so cancelling alarms inside it cannot disturb the
		// list being iterated.
		for (ScheduledAlarm alarm : new ArrayList<>(alarms())) {
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
			alarm.operation.send();
		}
		// Sending the PendingIntent only queues a broadcast; idling the main looper delivers it,
		// and that is when the notification is posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Notification> posted() {
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private Notification postedTitled(String title) {
		for (Notification n : posted())
			if (title.equals(n.extras.getString(Notification.EXTRA_TITLE)))
				return n;
		return null;
	}

	/**
	 * Resolves a resource id by name in this package; getIdentifier returns 0 when no such
	 * resource exists.
	 */
	private int id(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	@Test
	public void scheduledNotificationIsShownAndItsTapOpensTheGameWithItsType() throws Exception {
		activity.ScheduleNotification(90, "Title", "Come back", 1, "daily", false, false, false);
		// Before BeginSchedule the call only logs 'not inited' under the [notification] tag and
		// schedules nothing.
		assertTrue(alarms().isEmpty());
		assertTrue(ShadowLog.getLogsForTag("[notification]").get(0).msg.contains("not inited"));

		activity.BeginSchedule();
		long now = SystemClock.elapsedRealtime();
		activity.ScheduleNotification(90, "Title", "Come back", 1, "daily", false, false, false);
		assertEquals(1, alarms().size());
		// The first argument is in seconds: 90 becomes a trigger 90000 ms after the
		// elapsed-realtime clock read just before.
		assertEquals(now + 90000, alarms().get(0).triggerAtTime);

		fireAlarms();
		assertEquals(1, posted().size());
		Notification shown = posted().get(0);
		assertEquals("regular_notifications", shown.getChannelId());
		assertEquals("Title", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come back", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertEquals(id("icon_status_bar", "drawable"), shown.getSmallIcon().getResId());
		// No custom background was asked for, so the notification uses the standard layout and has
		// no contentView.
		assertNull(shown.contentView);

		shown.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Activity.class.getName(), started.getComponent().getClassName());
		Activity reopened = start(started);
		// The type is handed out once; a second read returns null.
		assertEquals("daily", reopened.GetStartedFromNotificationType());
		assertNull(reopened.GetStartedFromNotificationType());
	}

	@Test
	public void eachAlarmCarriesTheLastThreeTextsAndPicksChannelLayoutAndId() throws Exception {
		activity.BeginSchedule();
		activity.ScheduleNotification(10, "A", "t1", 1, "e1", false, false, true);
		activity.ScheduleNotification(20, "B", "t2", 2, "e2", false, false, true);
		activity.ScheduleNotification(30, "", "t3", 3, "e3", false, false, false);
		activity.ScheduleNotification(40, "D", "t4", 4, "e4", true, true, false);
		assertEquals(4, alarms().size());
		fireAlarms();

		// update-last shows under the one fixed id, so B replaced A; the others each got a new id
		assertEquals(3, posted().size());
		assertNull(postedTitled("A"));
		Notification updated = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(NotificationPublisher.ID);
		assertEquals("B", updated.extras.getString(Notification.EXTRA_TITLE));
		// Each notification carries up to the last three scheduled texts, newest last. B,
		// scheduled second, has t1 and t2. D, scheduled fourth, has t2, t3 and t4, with t1
		// dropped.
		assertEquals("t1\nt2", updated.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		// C was scheduled with an empty title and is shown under 'Battle'.
		Notification untitled = postedTitled("Battle");
		assertEquals("t1\nt2\nt3", untitled.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertEquals("regular_notifications", untitled.getChannelId());
		// The saved tap intent carries C's type, e3, under NOTIFICATION_EXTRA_TYPE.
		assertEquals("e3", shadowOf(untitled.contentIntent).getSavedIntent().getStringExtra(NotificationPublisher.NOTIFICATION_EXTRA_TYPE));

		// silent: the night channel; custom background: the custom_notification layout
		Notification night = null;
		for (Notification n : posted())
			if (n.contentView != null)
				night = n;
		assertNotNull(night);
		assertEquals("night_notifications", night.getChannelId());
		assertEquals("e4", shadowOf(night.contentIntent).getSavedIntent().getStringExtra(NotificationPublisher.NOTIFICATION_EXTRA_TYPE));
		// Applying the RemoteViews builds a real view tree, so its text views can be read by id.
		View view = night.contentView.apply(context, null);
		assertEquals("D", ((TextView) view.findViewById(id("notification_layout_title_id", "id"))).getText().toString());
		assertEquals("t2\nt3\nt4", ((TextView) view.findViewById(id("notification_layout_text_id", "id"))).getText().toString());

		// a new schedule starts a new history, and a tag scheduled again carries its new texts
		activity.BeginSchedule();
		activity.ScheduleNotification(10, "A", "fresh", 1, "e5", false, false, true);
		assertEquals(1, alarms().size());
		// The alarm's saved intent shows what was carried at scheduling time: one text, with none
		// left over from the earlier schedule.
		Intent scheduled = shadowOf(alarms().get(0).operation).getSavedIntent();
		assertArrayEquals(new String[] {"fresh"}, scheduled.getStringArrayExtra(NotificationPublisher.NOTIFICATION_FULL_TEXT));
		assertEquals("e5", scheduled.getStringExtra(NotificationPublisher.NOTIFICATION_LAST_TYPE));
	}

	@Test
	public void cancelAndClearRemoveScheduledAlarmsAndShownNotifications() throws Exception {
		activity.BeginSchedule();
		activity.ScheduleNotification(10, "A", "t1", 1, "e1", false, false, false);
		fireAlarms();
		activity.ScheduleNotification(20, "B", "t2", 2, "e2", false, false, false);
		activity.ScheduleNotification(30, "C", "t3", 7, "e3", false, false, false);
		// The fired alarm for A has left the list, so only B and C are still scheduled while A's
		// notification stays posted.
		assertEquals(2, alarms().size());

		// the highest tag scheduled counts even when the engine names a lower one
		activity.CancelAllNotifications(1);
		// Tags 1, 2 and 7 were scheduled; passing 1 still removes both pending alarms, including
		// C's tag 7.
		assertTrue(alarms().isEmpty());
		// Cancelling only unschedules; A, already shown, stays until ClearAllNotifications.
		assertEquals(1, posted().size());
		activity.ClearAllNotifications();
		assertTrue(posted().isEmpty());
	}
}
