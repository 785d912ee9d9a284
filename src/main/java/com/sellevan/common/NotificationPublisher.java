/*
 * Builds and posts local notifications when a broadcast arrives. onReceive reads the title, lines,
 * type and three flags from the intent extras, joins the lines, and showNotification builds the
 * notification through getNotification and posts it. With updateLast, the notification id and the
 * pending-intent request code are fixed, so each new notification replaces the previous one and
 * its tap intent. Otherwise genID hands out fresh numbers, so notifications stack and each keeps
 * its own type. A tap restarts the app's launch activity in a new task, with the type as an extra.
 */
package com.sellevan.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class NotificationPublisher extends BroadcastReceiver {

	private static final int NOTIFICATION_TAG = 1000;

	public static final int MAX_LINES = 3;
	public static final String NIGHT_NOTIFICATION_CHANNEL_ID = "night_notification_channel_id";
	public static final String REGULAR_NOTIFICATION_CHANNEL_ID = "default_notification_channel_id";
	public static final String NOTIFICATION_LAST_TYPE = "notification-type";
	public static final String NOTIFICATION_TITLE = "notification-title";
	public static final String NOTIFICATION_FULL_TEXT = "notification-full";
	public static final String NOTIFICATION_SILENT = "notification-silent";
	public static final String NOTIFICATION_CUSTOM_BG = "notification-custom-bg";
	public static final String NOTIFICATION_UPDATE_LAST = "notification-update-last";
	public static final String NOTIFICATION_EXTRA_TYPE = "notificationType";
	public static final int ID = 1;
	
	/**
	 * Starts at ID+1 and increments before returning, so the first genID gives 3, then 4, 5 and so
	 * on, never the fixed ID of 1 used for replaced notifications. Being atomic, concurrent
	 * callers still get distinct values.
	 */
	private static final AtomicInteger id_gen_cntr = new AtomicInteger(ID+1);

	public static int genID() {
	    return id_gen_cntr.incrementAndGet();
	}
	
	static final String TAG = "[notification]";
	
	static private Bitmap getBitmapFromDrawable(Drawable drawable) {
		// A drawable with no intrinsic size reports -1, which makes createBitmap throw;
		// getNotification catches that and leaves the large icon unset.
		Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bmp;
	}

	/**
	 * For ["Win!", "Come back"] the result is "Win!\nCome back"; a null or empty array throws,
	 * which onReceive catches and logs without posting anything.
	 */
	private String getMergedContent(String[] strings) {
		StringBuilder sb = new StringBuilder();
		sb.append(strings[0]);
		for (int i = 1; i < strings.length; i++) {
			sb.append('\n');
			sb.append(strings[i]);
		}
		return sb.toString();
	}

	private static Notification getNotification(Context context, String title,String content, String type, boolean silent, boolean customBg, boolean updateLast){
		String packageName = context.getPackageName();
		// Resources are looked up by name at run time, and getIdentifier returns 0 when a name is
		// absent, so app_name, icon_status_bar and ic_launcher must exist under exactly those
		// names.
		int app_name_id = context.getResources().getIdentifier("app_name", "string", packageName);
		int icon_status_bar = context.getResources().getIdentifier("icon_status_bar", "drawable", context.getPackageName());
		int icon_launcher = context.getResources().getIdentifier("ic_launcher", "mipmap", packageName);

		// Silent notifications go to the night channel and later get only DEFAULT_LIGHTS, while
		// others use the regular channel with DEFAULT_ALL; both channel ids come from
		// ResourcesHelper, keyed by the constant names.
		String channel = silent ? ResourcesHelper.getString(context, NIGHT_NOTIFICATION_CHANNEL_ID) : ResourcesHelper.getString(context, REGULAR_NOTIFICATION_CHANNEL_ID);

		Notification.Builder builder = new Notification.Builder(context, channel);

		if (title == null || title.isEmpty()) {
			title = context.getResources().getString(app_name_id);
		}

		// One RemoteViews serves as both the collapsed and the expanded view, with
		// notif_background as the background image and the launcher icon beside the text.
		if (customBg) {
			int layout = context.getResources().getIdentifier("custom_notification", "layout", packageName);
			RemoteViews large_view = new RemoteViews(context.getPackageName(), layout);
			int bg = context.getResources().getIdentifier("notif_background", "drawable", packageName);
			int image_id = context.getResources().getIdentifier("notification_layout_image_id", "id", packageName);
			int title_id = context.getResources().getIdentifier("notification_layout_title_id", "id", packageName);
			int text_id = context.getResources().getIdentifier("notification_layout_text_id", "id", packageName);
			int background_id = context.getResources().getIdentifier("notification_layout_background_image_id", "id", packageName);

			large_view.setTextViewText(title_id, title);
			large_view.setTextViewText(text_id, content);
			large_view.setImageViewResource(background_id, bg);
			large_view.setImageViewResource(image_id, icon_launcher);
			builder.setCustomContentView(large_view);
			builder.setCustomBigContentView(large_view);
		} else {
			builder.setContentTitle(title);
			builder.setContentText(content);
			Notification.BigTextStyle textStyle = new Notification.BigTextStyle();
			textStyle.bigText(content);
			builder.setStyle(textStyle);
			// From Android O the app icon drawable from the package manager is drawn into a
			// bitmap; older versions decode the launcher mipmap directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				try {
					Bitmap icon = getBitmapFromDrawable(context.getPackageManager().getApplicationIcon(packageName));
					builder.setLargeIcon(icon);
				} catch (Exception ex) {
					Log.e(TAG, "failed set icon: " + ex.toString());
				}
			} else {
				builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon_launcher));
			}
		}

		builder.setSmallIcon(icon_status_bar);

		builder.setAutoCancel(true);

		int defaults = silent ? Notification.DEFAULT_LIGHTS : Notification.DEFAULT_ALL;

		builder.setDefaults(defaults);

		builder.setPriority(Notification.PRIORITY_HIGH);

		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		intent.putExtra(NOTIFICATION_EXTRA_TYPE, type);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(intent.getComponent());
		stackBuilder.addNextIntent(intent);

		// FLAG_IMMUTABLE is always set, so nothing else can alter the intent's extras once the
		// PendingIntent exists.
		int flags = PendingIntent.FLAG_IMMUTABLE;
		if(updateLast){
			// Flag indicating that if the described PendingIntent already exists,
			// then keep it but replace its extra data with what is in this new Intent.
			flags |= PendingIntent.FLAG_UPDATE_CURRENT;
		}

		List<Intent> intents = Arrays.asList(stackBuilder.getIntents());
		if (intents.isEmpty()) {
			throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
		}
		Intent[] intentArray = intents.toArray(new Intent[0]);
		// Only the first intent of the stack is copied and flagged, so a tap clears any existing
		// task of the app and starts it fresh above the home screen.
		intentArray[0] = new Intent(intentArray[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
		// Each notification that is not the updated last one gets a request code of its own, so its
		// tap keeps its own type.
		PendingIntent resultPendingIntent = PendingIntent.getActivities(context, updateLast ? NOTIFICATION_TAG : genID(), intentArray, flags, null);
		builder.setContentIntent(resultPendingIntent);

		Notification notification = builder.build();
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		return notification;
	}
	
	public static void showNotification(Context context, String title, String content, String type, boolean silent, boolean customBg, boolean updateLast){
		
		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		if(notificationManager == null){
			return;
		}

		Notification notification = getNotification(context, title, content, type, silent, customBg, updateLast);

		Log.i(TAG, "show");
		// The fixed ID for updateLast makes notify replace the previous notification in place;
		// other notifications get a new id and appear alongside it.
		notificationManager.notify(updateLast ? ID : genID(), notification);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String type = intent.getStringExtra(NOTIFICATION_LAST_TYPE);
			String title = intent.getStringExtra(NOTIFICATION_TITLE);
			String[] content = intent.getStringArrayExtra(NOTIFICATION_FULL_TEXT);
			boolean silent = intent.getBooleanExtra(NOTIFICATION_SILENT, false);
			// When these extras are missing, the result is a notification with sound and the
			// custom background that replaces the last one.
			boolean customBg = intent.getBooleanExtra(NOTIFICATION_CUSTOM_BG, true);
			boolean updateLast = intent.getBooleanExtra(NOTIFICATION_UPDATE_LAST, true);
			String mergedContent = getMergedContent(content);

			Log.i(TAG, "onReceive: " + mergedContent + (silent ? " silent" : " with sound") + " intent: " + intent.toString());

			showNotification(context, title, mergedContent, type, silent, customBg, updateLast);
		} catch (Exception ex) {
			Log.e(TAG, "onReceive failed: " + ex);
		}
	}
}
