package com.jalsatix;

import android.content.Intent;
import android.os.Bundle;

/**
 * A service of the game's platform commands. The activity tells each registered extension of its
 * lifecycle and asks each one in turn to process a command; late results go to the engine through
 * nativeResponse under the command's name.
 */
public abstract class PlatformExtension {
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	public void onActivityResumed(Activity activity) {
	}

	public void onActivityPaused(Activity activity) {
	}

	public void onActivityDestroyed(Activity activity) {
	}

	/**
	 * Returns true when the result belonged to this extension.
	 */
	public boolean onActivityResult(Activity activity, int request, int result, Intent data) {
		return false;
	}

	/**
	 * Returns the answer to the command, or null when this extension does not serve it.
	 */
	public String process(Activity activity, String command, String data) throws Exception {
		return null;
	}

	public static native void nativeResponse(String command, String result);
}
