package util;

import com.DRATATIA.Log;

/**
 * Logs a caught exception under a tag, after the message that the caller has started.
 */
public class ErrorLogger {
	public static void logException(Exception e, StringBuilder message, String tag) {
		Log.e(tag, message.append(e).toString());
	}
}
