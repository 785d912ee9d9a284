package com.sellevan.common;

import android.content.Context;

/**
 * Looks up the app's resources by name.
 */
public class ResourcesHelper {
	public static String getString(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return context.getResources().getString(id);
	}
}
