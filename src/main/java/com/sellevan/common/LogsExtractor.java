/*
 * Answers an ordered broadcast that asks for files from the app's private files directory. It
 * first checks a fixed sign extra and that the requesting package shares this app's signing key.
 * It then turns each named file into a FileProvider content URI, grants the requester read access
 * and sends the URIs out in a new broadcast. The outcome text goes back through setResultData.
 */
package com.sellevan.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class LogsExtractor extends BroadcastReceiver {
	private static final String TAG = "LogExtract";
	
	private static final String SIGN_KEY = "sign";
	private static final String PACKAGE_KEY = "package";
	private static final String FILES_LIST_KEY = "files";
	
	private void extract_data(Context context, String from, ArrayList<String> files_list) {
		Intent broadcast = new Intent(Intent.ACTION_SEND_MULTIPLE);
		broadcast.setAction("com.sellevan.log_extract.LOGS");

		// Files that are missing or fall outside the files directory give null and are left out,
		// so the URI list may be shorter than files_list or empty.
		ArrayList<Uri> uris = new ArrayList<android.net.Uri>(files_list.size());
		for (String file : files_list) {
			Log.i(TAG, "extract file " + file);
			Uri uri = extract_file(context, file);
			if (uri != null) {
				uris.add(uri);
				context.grantUriPermission(from, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
		}
		broadcast.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		broadcast.putExtra(PACKAGE_KEY, context.getApplicationContext().getPackageName());
		broadcast.putParcelableArrayListExtra(FILES_LIST_KEY, uris);
		
		context.getApplicationContext().sendBroadcast(broadcast);
	}
	
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			// Canonical paths resolve ".." and links before the prefix test, and the trailing
			// separator stops a sibling such as files2 from passing as inside files; for example
			// "../other/x" under files resolves outside and is rejected.
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException ex) {
			return false;
		}
	}
	
	private Uri extract_file(Context context, String file_name) {
		File filesDir = context.getApplicationContext().getFilesDir();
		File internalFile = new File(filesDir, file_name);
		if (!isInsideDir(filesDir, internalFile)) {
			Log.e(TAG, "file outside of files dir " + file_name);
			return null;
		}
		if(internalFile.exists()) {
			String pkg = context.getApplicationContext().getPackageName();
			internalFile.setReadable(true, false);
			// The authority is the package name plus ".fileprovider"; it must match a provider
			// declared for this app, or getUriForFile throws.
			Uri contentUri = FileProvider.getUriForFile(context.getApplicationContext(), pkg + ".fileprovider", internalFile);
			return contentUri;
		} else {
			Log.e(TAG, "file not exists " + file_name);
			return null;
		}
	}
	
	@Override
	public void onReceive(Context context, android.content.Intent intent) {
		String result;
		Log.i(TAG, "onReceive");
		try {
			android.os.Bundle extras = intent.getExtras();
			if (extras != null) {
				CharSequence sign = extras.getCharSequence(SIGN_KEY, "invalid");
				if (sign != null && sign.equals("rbx.sign.valid")) {
					String from = extras.getCharSequence(PACKAGE_KEY).toString();
					// The files are granted only to an app signed with this app's key.
					if (context.getPackageManager().checkSignatures(context.getPackageName(), from) == PackageManager.SIGNATURE_MATCH) {
						extract_data(context, from, extras.getStringArrayList(FILES_LIST_KEY));
						result = "Success";
					} else {
						Log.e(TAG, "package not signed as this app " + from);
						result = "Invalid package";
					}
				} else {
					Log.e(TAG, "invalid sign");
					result = "Invalid sign";
				}
			} else {
				Log.e(TAG, "Extras are null");
				// With no extras the method returns before setResultData, so no result text is
				// set.
				return;
			}
		} catch (Exception ex) {
			// A missing package or files extra ends here as a null dereference, and the exception
			// text becomes the result.
			Log.e(TAG, "Exception: " + ex.toString());
			result = ex.toString();
		}
		setResultData(result);
	}
}
