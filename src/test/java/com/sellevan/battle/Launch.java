package com.sellevan.battle;

import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** For the tests: the game's activity, brought up as the manifest launches it. */
public final class Launch {
	private Launch() {
	}

	public static ActivityController<Activity> game() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(Activity.class, launch).setup();
	}
}
