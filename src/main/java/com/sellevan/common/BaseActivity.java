/*
 * Base activity for an app with a native layer. It installs a crash handler and turns Java
 * exceptions into JSON reports passed to a native method, and creates the notification channels.
 * It also offers device, network, clipboard, sharing, link, haptic and popup helpers. Work crosses
 * threads: popups, toasts and clipboard writes are posted to the UI thread, and async results go
 * through the game thread. syncRunOnUiThread blocks its caller until a UI task ends or the
 * activity is destroyed. Local notifications need a call order: BeginSchedule cancels earlier
 * alarms and starts a fresh text history, then each ScheduleNotification adds to it and sets an
 * alarm keyed by its tag. The error popup's report button goes through a document picker to
 * onActivityResult, which writes the archive.
 */
package com.sellevan.common;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.DRATATIA.Log;
import com.DRATATIA.net.NetworkBase;
import com.jalsatix.Activity;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseActivity extends Activity {
    private final String TAG = "BaseActivity";

    /**
     * Values returned by getOrientation, one per display rotation in quarter turns: 0, 90, 180 and
     * 270 degrees map to 0 through 3.
     */
    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_LANDSCAPE_LEFT = 1;
    public static final int ORIENTATION_PORTRAIT_UPSIDEDOWN = 2;
    public static final int ORIENTATION_LANDSCAPE_RIGHT = 3;

    /**
     * Request code for the create-document picker started from the error popup; onActivityResult
     * matches it to tell that result apart from results passed on to the superclass.
     */
    private final int REQUEST_CODE_CREATE_REPORT_FILE = 100500125;

    /**
     * Static, so it is shared by every instance of this activity. It keeps the handler that was
     * the default before one of ours was installed, so recreating the activity does not chain our
     * handler onto itself.
     */
    private static Thread.UncaughtExceptionHandler m_base_handler = null;

    /**
     * Default uncaught-exception handler installed in onCreate. It reports the crash through
     * handleUncaughtException and then hands the crash on to the previous default handler.
     */
    public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        public UncaughtExceptionHandler() {
            Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
            // The previous handler is captured only once, and never when the current default is
            // already one of ours. A second onCreate therefore still finds the original handler in
            // m_base_handler.
            if (m_base_handler==null && !(current instanceof UncaughtExceptionHandler))
                m_base_handler = current;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // The report is sent before the previous handler runs, because that handler may end
            // the process.
            handleUncaughtException(thread, ex);
            if (m_base_handler!=null) {
                // Restores the original default handler before delegating to it. If no previous
                // handler was captured, the crash stops here after being reported.
                Thread.setDefaultUncaughtExceptionHandler(m_base_handler);
                m_base_handler.uncaughtException(thread, ex);
            }
        }
    }

    /**
     * Text history of scheduled notifications. It stays null until BeginSchedule creates it, and
     * ScheduleNotification refuses to work while it is null.
     */
    ArrayList<String> m_notifications = null;
    /**
     * Highest tag passed to ScheduleNotification. CancelAllNotifications uses it as the upper
     * bound of tags to cancel, and BeginSchedule never resets it.
     */
    int m_max_tag = 0;
    /**
     * Set in onDestroy so that syncRunOnUiThread stops waiting for a task that may never run.
     */
    boolean m_destroyed = false;

    @Override
    public NetworkBase createNetwork() {
        // Supplies NetworkDiagnostics as this activity's network object, which is what
        // setNetworkDiagnosticsActive expects to find.
        return new NetworkDiagnostics();
    }

    public void setNetworkDiagnosticsActive(boolean active) {
        NetworkBase network = getNetwork();
        // Toggles diagnostics only when the network object really is a NetworkDiagnostics;
        // otherwise the call does nothing.
        if (network != null && network instanceof NetworkDiagnostics) {
            ((NetworkDiagnostics) network).setActive(active);
        }
    }

    @Override
    public String processPlatformExtension(String id, String parameters) {
        // Stays null when the superclass throws. The exception is logged and reported through
        // onError instead of reaching the caller.
        String res = null;
        try {
            res = super.processPlatformExtension(id, parameters);
        }
        catch (Exception e) {
            Log.e("BaseActivity", "processPlatformExtension: " + e.toString());
            onError(e);
        }
        return res;
    }

    /**
     * Registers one notification channel whose name and description are looked up from string
     * resources by key. Below API 26 it does nothing.
     */
    private void createNotificationChannel(String id, String name_key, String desc_key,
                                           int importance, boolean lights, boolean vibration, boolean badge) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String notification_name = ResourcesHelper.getString(this, name_key);
            String notification_description = ResourcesHelper.getString(this, desc_key);

            NotificationChannel channel = new NotificationChannel(id, notification_name, importance);
            channel.setDescription(notification_description);
            channel.enableLights(lights);
            channel.enableVibration(vibration);
            // Badges are only switched off explicitly; when badge is true the channel keeps the
            // system default.
            if (!badge) {
                channel.setShowBadge(false);
            }

            // Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            try {
                notificationManager.createNotificationChannel(channel);
            } catch (RuntimeException e) {
                // A failed registration is only logged, so one bad channel does not stop the
                // others or onCreate.
                Log.e("Could not create notification channel " + name_key, e.toString());
            }
        }
    }

    /**
     * Creates two channels, each with its id read from resources. The regular one uses default
     * importance with lights, vibration and badge on. The night one uses low importance with
     * lights on and with vibration and badge off.
     */
    private void createNotificationChannels() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createNotificationChannel(ResourcesHelper.getString(this, "default_notification_channel_id"), "regular_notification_channel_name",
                    "regular_notification_channel_description", NotificationManager.IMPORTANCE_DEFAULT, true, true, true);
            createNotificationChannel(ResourcesHelper.getString(this, "night_notification_channel_id"), "night_notification_channel_name",
                    "night_notification_channel_description", NotificationManager.IMPORTANCE_LOW, true, false, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs the crash handler first, so failures in the later setup steps are reported too.
        // initializeExtensions is native, so its library must be loaded by the time it runs, and
        // ensureLoadLibrary comes before it.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler());
        createNotificationChannels();
        ensureLoadLibrary();
        initializeExtensions();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (requestCode == REQUEST_CODE_CREATE_REPORT_FILE) {
            // The result data contains a URI for the document or directory that
            // the user selected.
            Uri uri = null;
            // A cancelled picker or a result without data does nothing. The toast appears only
            // when writeArchive reports success for the chosen URI.
            if (resultCode == Activity.RESULT_OK && resultData != null) {
                uri = resultData.getData();
                if (ErrorReportGenerator.writeArchive(this, uri)) {
                    showToast("Error report saved");
                }
            }
        }
        else
            super.onActivityResult(requestCode, resultCode, resultData);
    }

    /**
     * Empty hook; nothing happens here.
     */
    public void reportGameStarted() {
    }

    @Override
    public void onStop() {
        // Dismisses any game popup when the activity stops and clears the reference, so the next
        // ShowPopup finds no active popup.
        if (m_active_alert != null) {
            m_active_alert.dismiss();
            m_active_alert = null;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Set before the superclass runs, so waiters in syncRunOnUiThread see it as early as
        // possible.
        m_destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onError(Exception e) {
        Log.e("activity", "Error : "+e);
        try {
            JSONObject errorObject = new JSONObject();
            errorObject.put("error", "Exception");
            String reason = e.getMessage();
            if (reason==null) reason = "unknown";
            errorObject.put("reason", reason);
            errorObject.put("severity", "critical");
            errorObject.put("at", System.currentTimeMillis()/1000);
            JSONArray stacktraceArray = new JSONArray();
            for (StackTraceElement elem : e.getStackTrace()) {
                JSONObject element = new JSONObject();
                element.put("a", elem.getClassName());
                element.put("f", elem.getFileName() + ":" + elem.getLineNumber());
                element.put("m", elem.getMethodName());
                stacktraceArray.put(element);
            }
            errorObject.put("backtrace", stacktraceArray);
            reportError(errorObject.toString());
        }
        catch (Exception ee) {
        }
    }

    /**
     * Native receivers for the JSON error reports built here, and the native setup step run in
     * onCreate.
     */
    private static native void reportError(String res);
    private static native void initializeExtensions();

    /**
     * Same report shape as onError, but with error set to "UncaughtException". It is called from
     * the crash handler before the previous handler runs.
     */
    public void handleUncaughtException(Thread t, Throwable e) {
        Log.e("activity", "UncaughtException : "+e.toString());
        try {
            JSONObject errorObject = new JSONObject();
            errorObject.put("error", "UncaughtException");
            String reason = e.getMessage();
            if (reason==null) reason = "unknown";
            errorObject.put("reason", reason);
            errorObject.put("severity", "critical");
            errorObject.put("at", System.currentTimeMillis()/1000);
            JSONArray stacktraceArray = new JSONArray();
            for (StackTraceElement elem : e.getStackTrace()) {
                JSONObject element = new JSONObject();
                element.put("a", elem.getClassName());
                element.put("f", elem.getFileName() + ":" + elem.getLineNumber());
                element.put("m", elem.getMethodName());
                stacktraceArray.put(element);
            }
            errorObject.put("backtrace", stacktraceArray);
            reportError(errorObject.toString());
        }
        catch (Exception ee) {
        }
    }

    /**
     * Captures the main looper thread's stack, not the caller's, in the same frame format as the
     * error reports. It returns the JSON array text, or "[]" if anything throws.
     */
    public String captureJavaStacktrace() {
        try {
            StackTraceElement[] trace = Looper.getMainLooper().getThread().getStackTrace();
            JSONArray stacktraceArray = new JSONArray();
            for (StackTraceElement elem : trace) {
                JSONObject element = new JSONObject();
                element.put("a", elem.getClassName());
                element.put("f", elem.getFileName()+":"+elem.getLineNumber());
                element.put("m", elem.getMethodName());
                stacktraceArray.put(element);
            }
            return stacktraceArray.toString();
        }
        catch (Exception e) {
            return "[]";
        }
    }

    public native void installANRHandler();
    public native void uninstallANRHandler();

    /**
     * Fixed consent answers: the status is true and the acceptance is true, no dialogs need to be
     * shown or waited for, and the setters and stat calls below do nothing.
     */
    public boolean getCCPAStatus() {
        return true;
    }

    public boolean isGDPRAccepted() {
        return true;
    }

    public boolean needShowCCPA() {
        return false;
    }

    public boolean needShowGameGDPR() {
        return false;
    }

    public boolean waitGDPR() {
        return false;
    }

    public void gameGDPRAccepted() {
    }

    public void setGameGDPRSupported() {
    }

    public void setCCPAStatus(boolean v) {
    }

    public void flushMyStat() {
    }

    public void loginMyStatUser(String id, boolean notify) {
    }

    public void addMetricMyStat(int key, int val, int val2, int val3) {
    }

    /**
     * Returns the installed package's versionName after logging its name and codes. It returns
     * null when the package is missing or any other exception occurs.
     */
    public String getPackageVersionName(String package_name) {
        PackageManager pm = getPackageManager();
        String versionName = null;
        try {
            PackageInfo pi = pm.getPackageInfo(package_name, 0);
            Log.d("BaseActivity", "package: " + package_name);
            Log.d("BaseActivity", "version name: " + pi.versionName);
            Log.d("BaseActivity", "version code: " + pi.versionCode);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("BaseActivity", "Android System WebView is not found");
        } catch (Exception e) {
            Log.e("BaseActivity", "Exception : " + e);
        }
        return versionName;
    }

    /**
     * Reads a long from the private "nx_settings" preferences, returning def_val when the key is
     * absent.
     */
    public long get_settings_value(String key, long def_val) {
        SharedPreferences settings = getSharedPreferences("nx_settings", Context.MODE_PRIVATE);
        return settings.getLong(key, def_val);
    }

    public void set_settings_value(String key, long val) {
        SharedPreferences settings = getSharedPreferences("nx_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, val);
        // commit writes synchronously, so the value is stored before this method returns.
        editor.commit();
    }

    public void clearInstallData() {
        InstallReceiver.clearData(getApplicationContext());
    }

    public String getInstallData() {
        return InstallReceiver.getData(getApplicationContext());
    }

    public Uri resourceToUri(int resID) {
        Resources resources = getResources();
        Uri imageUri = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(resources.getResourcePackageName(resID))
                .appendPath(resources.getResourceTypeName(resID))
                .appendPath(resources.getResourceEntryName(resID))
                .build();
        Log.d("BaseActivity", "resourceToUri: " + imageUri.toString());
        return imageUri;
    }

    /**
     * A vibration pattern alternates off and on durations in ms and starts with a 0 ms delay. For
     * example, {0,20,40,30,40,40} gives three pulses of 20, 30 and 40 ms separated by 40 ms. An
     * unknown style falls back to a single 20 ms pulse. Nothing plays while haptic feedback is off
     * in the system settings.
     */
    public void playFeedbackEffect(String style) {
        // Read outside the try block; the setting defaults to off when it is missing.
        boolean feedbackEnabled = Settings.System.getInt(getContentResolver(),
                Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1;
        try {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (feedbackEnabled && vibrator != null && vibrator.hasVibrator()) {
                // Start from the single 20 ms pulse so that styles matching no branch still
                // vibrate once.
                long[] pattern = new long[] {0,20};

                if (style.equals("selection"))
                    pattern = new long[] {0,20};
                else if (style.equals("impact") || style.equals("impact:light"))
                    pattern = new long[] {0,40};
                else if (style.equals("impact:medium"))
                    pattern = new long[] {0,60};
                else if (style.equals("impact:heavy"))
                    pattern = new long[] {0,80};
                else if (style.equals("notification:success"))
                    pattern = new long[] {0,40, 60,20};
                else if (style.equals("notification:warning"))
                    pattern = new long[] {0,20, 60,40};
                else if (style.equals("notification:error"))
                    pattern = new long[] {0,20, 40,30, 40,40};

                // A repeat index of -1 plays the pattern once without looping. A null style makes
                // equals throw, and the catch below swallows that, so nothing plays.
                vibrator.vibrate(pattern, -1);
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Only "request_geo_ip_info" is handled, and true is returned only when geoIpInfo accepts the
     * delegate. geoIpInfo here always returns false, so this method returns false as written.
     */
    public boolean callPlatformAsync(String method, String json, long delegate) {
        if (method.equals("request_geo_ip_info")) {
            if (geoIpInfo(delegate))
                return true;
        }
        return false;
    }

    public boolean geoIpInfo(long delegate) {
        return false;
    }

    /**
     * Opens a send-multiple email intent with zero, one or two attachments. Null or empty
     * attachment paths are skipped. Failures, including an attachment that FileProvider cannot
     * map, are logged, and no mail screen opens.
     */
    public void SendFeedback(String mailto, String subject, String body, String attachment1, String attachment2) {
        try {
            String packageName = getApplicationContext().getPackageName();

            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setData(Uri.parse("mailto:" + mailto));
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { mailto });

            ArrayList<Uri> uris = new ArrayList(2);
            if (attachment1 != null && !attachment1.isEmpty()) {
                File file = new File(attachment1);
                // Makes the file readable by everyone, not just its owner, before it is shared
                // through the FileProvider.
                file.setReadable(true, false);
                // The authority is the app's package name plus ".fileprovider", so a provider must
                // be declared under that authority for getUriForFile to succeed.
                uris.add(FileProvider.getUriForFile(getApplicationContext(), packageName + ".fileprovider", file));
            }
            if (attachment2 != null && !attachment2.isEmpty()) {
                File file = new File(attachment2);
                file.setReadable(true, false);
                uris.add(FileProvider.getUriForFile(getApplicationContext(), packageName + ".fileprovider", file));
            }

            // Grants the receiving app read access to the content URIs placed in EXTRA_STREAM.
            emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
            startActivity(emailIntent);
        } catch (Exception e) {
            Log.e("Feedback", "is exception raises during sending mail: " + e);
        }
    }

    public void ShareDeepLink(String text, String deep_link_url) {
        try {
            String packageName = getApplicationContext().getPackageName();

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setData(Uri.parse(deep_link_url));
            shareIntent.setType("text/plain");
            // The shared text is the caller's text, a newline, then the link itself.
            shareIntent.putExtra(Intent.EXTRA_TEXT, text + "\n" + deep_link_url);
            // The chooser title is looked up by name. If there is no "send_to" string, the id is
            // 0, getText throws, and the catch only logs it.
            int resid = getApplicationContext().getResources().getIdentifier("send_to", "string", getApplicationContext().getPackageName());
            startActivity(Intent.createChooser(shareIntent, getApplicationContext().getResources().getText(resid)));
        } catch (Exception e) {
            Log.e("ShareDeepLink", "is exception raises during sending : " + e);
        }
    }

    /**
     * Returns the host address of the first non-loopback address found, in the order the
     * interfaces and their addresses are enumerated. That address can be IPv4 or IPv6. It returns
     * null when there is none or enumeration fails.
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipAddress = inetAddress.getHostAddress();
                        Log.d("ip", "***** IP="+ ipAddress);
                        return ipAddress;
                    }
                }
            }
        } catch (SocketException e) {
            Log.e("ip", e.toString());
        }
        return null;
    }

    /**
     * Returns "-" with no connected network, "WiFi" for Wi-Fi, and "2G", "3G" or "LTE" for the
     * mobile subtypes listed. Any other connected case, such as a mobile subtype not in the switch
     * or a network type other than Wi-Fi or mobile, falls through to null.
     */
    public String getNetworkType() {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WiFi";
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (activeNetwork.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        return "2G";

                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return "3G";

                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "LTE";
                }
            }
        } else {
            return "-";
        }
        return null;
    }

    /**
     * Returns the operator name reported by telephony. It falls back to "unknown" when there is no
     * telephony service, the name is null, or an exception occurs.
     */
    public String getNetworkOperator() {
        try {
            TelephonyManager manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            if (manager!=null) {
                String networkOperator = manager.getNetworkOperatorName();
                if (networkOperator != null)
                    return networkOperator;
            }
        }
        catch (Exception e) {
            Log.e("getNetworkOperator", e.toString());
        }
        return "unknown";
    }

    public boolean isOnline() {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
            return false;
        }
        catch (Exception e) {
            // A failure while checking reports online rather than offline.
            return true;
        }
    }

    /**
     * Prepares a create-document request for a zip file whose title comes from the
     * "error_report_name" resource, with the public Downloads directory as the initial location.
     * The intent is built on the game thread and started on the UI thread. Its result arrives in
     * onActivityResult under REQUEST_CODE_CREATE_REPORT_FILE.
     */
    private void onCreateErrorReportClick(long delegate) {
        File showFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        runOnGameThread(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.fromFile(showFile);
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/zip");
                intent.putExtra(Intent.EXTRA_TITLE, ErrorReportGenerator.generateFileName(
                        ResourcesHelper.getString(BaseActivity.this, "error_report_name")));
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivityForResult(intent, REQUEST_CODE_CREATE_REPORT_FILE);
                    }
                });
            }
        });
    }

    private static native void onAsyncResolve(long delegate, String res);

    /**
     * Delivers an async result to native code on the game thread rather than on the calling
     * thread.
     */
    public void asyncResolve(long delegate, String res) {
        runOnGameThread(new Runnable() {
            @Override
            public void run() {
                onAsyncResolve(delegate, res);
            }
        });
    }

    /**
     * Shows an alert on the UI thread with a Cancel button and a "Create report" button. The
     * report button starts the document picker flow in onCreateErrorReportClick.
     */
    public void ShowErrorPopup(String title_arg, String text_arg, long delegate_arg) {
        try {
            Log.i("popup", "ShowErrorPopup");
            runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder b = new AlertDialog.Builder(BaseActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                    b.setTitle(title_arg);
                    b.setMessage(text_arg);
                    b.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    b.setNeutralButton("Create report", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            onCreateErrorReportClick(delegate_arg);
                        }
                    });

                    Dialog dialog = b.create();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }});
        } catch (Exception e) {
            Log.e("popup", "is exception raises during ShowErrorPopup: " + e);
        }
    }

    /**
     * The game popup currently shown through ShowPopup, if any. ShowPopup and dismissPopup read
     * and write it under the activity's lock; onStop also dismisses it.
     */
    private AsyncPopup m_active_alert = null;



    /**
     * Only one game popup is active at a time: an open one is dismissed before the new one is
     * shown. The returned object is the handle to pass back to dismissPopup. It is null if showing
     * fails.
     */
    public Object ShowPopup(String title, String body, String btn1, String btn2, long delegate) {
        try {
            Log.i("popup", "ShowPopup");
            synchronized (this) {
                if (m_active_alert != null) {
                    m_active_alert.dismissFromGame();
                    m_active_alert = null;
                }
                m_active_alert = AsyncPopup.show(this, title, body, btn1, btn2, delegate);
                return m_active_alert;
            }
        } catch (Exception e) {
            Log.e("popup", "is exception raises during ShowPopup: " + e);
            return null;
        }
    }

    public void dismissPopup(Object object) {
        try {
            Log.i("popup", "dismissPopup");
            AsyncPopup alert = (AsyncPopup) object;
            synchronized (this) {
                // Clears the field only when it still points at this popup, so dismissing an older
                // handle does not drop the reference to a newer popup. A handle that is not an
                // AsyncPopup throws, and the catch logs it.
                if (m_active_alert == alert)
                    m_active_alert = null;
            }
            alert.dismissFromGame();
        } catch (Exception e) {
            Log.e("popup", "is exception raises during dismissPopup: " + e);
        }
    }

    public boolean showAppReview(long delegate) {
        return false;
    }

    /**
     * Starts a view intent for the URL only if at least one activity resolves it under
     * MATCH_DEFAULT_ONLY, logging each match. It returns false when none match or anything throws.
     */
    public boolean openUniversalLink(String url) {
        PackageManager pm = getPackageManager();
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resInfos.size() > 0) {
                for (ResolveInfo i : resInfos) {
                    if (i.resolvePackageName != null)
                        Log.i("activity", "found package : " + i.resolvePackageName);
                    Log.i("activity", "found : " + i.toString());
                }
                startActivity(intent);
                return true;
            } else {
                Log.i("activity", "dnt found any activity for handle url " + url);
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Opens the URL chosen by getFacebookPageURL. It returns true once startActivity returns
     * without throwing.
     */
    public boolean openFacebookPage(String faceWebUrl, String facebookUrl) {
        try {
            Log.i("activity", "open FB url: "+faceWebUrl+"/"+facebookUrl);
            String url = getFacebookPageURL(faceWebUrl, facebookUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * True only when the package is found and its versionCode is positive. A missing package
     * throws and lands in the empty catch, so the result is false.
     */
    public boolean isPackageInstalled(String package_name) {
        PackageManager pm = getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(package_name, 0);
            if (pi==null) return false;
            int ver = pi.versionCode;
            Log.i("activity", "found "+package_name+" v"+ver);
            if (ver>0) return true;
        }
        catch (Exception e) {}
        return false;
    }

    /**
     * Hands the URL and request code to WebViewActivity. It returns false only if starting it
     * throws.
     */
    public boolean loadUrl(String url, int requestCode) {
        try {
            Log.i("activity", "load URL: "+url);
            WebViewActivity.start(this, url, requestCode);
            return true;
        }
        catch (Exception e) {
            Log.e("activity", "failed load URL: "+e);
        }
        return false;
    }

    /**
     * Picks among three URLs by checking the app package named below. When it is installed with a
     * version code at or above the threshold, the result is the app scheme with facebookUrl
     * URL-encoded. When an older version is installed, the result is faceWebUrl. When the lookup
     * throws, for example because the app is not installed, the result is facebookUrl.
     */
    public String getFacebookPageURL(String faceWebUrl, String facebookUrl) {
        PackageManager packageManager = getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            Log.i("activity", "found katana v"+versionCode);
            if (versionCode >= 3002850) { //newer versions of fb app
                String fb = "fb://facewebmodal/f?href=";
                return fb + URLEncoder.encode(facebookUrl, "UTF-8");
            } else { //older versions of fb app
                return faceWebUrl;
            }
        } catch (Exception e) {
            return facebookUrl;
        }
    }

    /**
     * Returns the usable bytes on the volume of the app's files directory, or 0 if the query
     * throws.
     */
    public long getCacheFreeSpace() {
        try {
            return getApplicationContext().getFilesDir().getUsableSpace();
        }
        catch(Exception e) {
            Log.e("getCacheFreeSize: ", e.toString());
            return 0;
        }
    }

    /**
     * Maps the default display's rotation to the ORIENTATION constants. For example, ROTATION_90
     * gives ORIENTATION_LANDSCAPE_LEFT (1). An unrecognized value falls back to portrait.
     */
    public int getOrientation() {
        Display rotation = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (rotation.getRotation() == Surface.ROTATION_0)
            return ORIENTATION_PORTRAIT;

        if (rotation.getRotation() == Surface.ROTATION_90)
            return ORIENTATION_LANDSCAPE_LEFT;

        if  (rotation.getRotation() == Surface.ROTATION_180)
            return ORIENTATION_PORTRAIT_UPSIDEDOWN;

        if (rotation.getRotation() == Surface.ROTATION_270)
            return ORIENTATION_LANDSCAPE_RIGHT;

        return ORIENTATION_PORTRAIT;
    }

    /**
     * The toast currently considered on screen. showToast clears it 3000 ms after showing, and a
     * newer toast waits while it is set.
     */
    Toast m_toast = null;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this activity,
     * which is where the delayed toast runnables run.
     */
    final Handler m_toast_handle = new Handler();

    /**
     * Reads only the first clip item. Returns an empty string when the clipboard is empty or that
     * item holds no text.
     */
    public String GetClipboardText() {
        String data = "";

        android.content.ClipboardManager clipboard =
                (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();

        if (clip != null) {
            ClipData.Item item = clip.getItemAt(0);

            if (item != null && item.getText() != null) {
                data = item.getText().toString();
            }
        }

        return data;
    }

    /**
     * Posts the copy to the UI thread and returns before it happens. Failures are only logged.
     */
    public void CopyToClipboard(final String text) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    android.content.ClipboardManager clipboard =
                            (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("simple text", text);
                    clipboard.setPrimaryClip(clip);
                } catch (Exception e) {
                    Log.e("BaseActivity", "Failed copy to clipboard: " + e);
                }
            }
        });
    }

    /**
     * BeginSchedule must have run first; otherwise this logs and returns without scheduling. The
     * tag keys the alarm and raises m_max_tag. The text joins a history of at most
     * NotificationPublisher.MAX_LINES entries that travels with every intent. Failures are logged
     * and passed to onError.
     */
    public void ScheduleNotification(int seconds, String title, String text, int tag, String extra,
                                     boolean silent, boolean custom_icon,
                                     boolean update_scheduled_intent) {

        try {
            if (m_notifications==null) {
                Log.e("[notification]", "failed schedule, not inited");
                return;
            }

            Log.d("[notification]","ScheduleNotification: " + extra + " after: " + seconds + " tag: " + tag + " silent: " + silent + " bg: " + custom_icon);
            android.util.Log.i("[notification]", "schedule: " + extra + " after: " + seconds);

            if (tag > m_max_tag)
                m_max_tag = tag;

            Context context = getApplicationContext();
            Intent notificationIntent = new Intent(context, NotificationPublisher.class);

            // Drops the oldest entries until one slot is free. For example, with a limit of 3 and
            // history a,b,c, scheduling d leaves b,c,d.
            while (m_notifications.size() >= NotificationPublisher.MAX_LINES) {
                m_notifications.remove(0);
            }
            m_notifications.add(text);

            String[] mArray = new String[m_notifications.size()];
            mArray = m_notifications.toArray(mArray);

            notificationIntent.putExtra("notification-type", extra);
            notificationIntent.putExtra("notification-title", title);
            notificationIntent.putExtra("notification-full", mArray);
            notificationIntent.putExtra("notification-silent", silent);
            notificationIntent.putExtra("notification-custom-bg", custom_icon);
            notificationIntent.putExtra("notification-update-last", update_scheduled_intent);
            notificationIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

            // The tag is the request code. PendingIntents differ by request code, not by extras,
            // so scheduling with a new tag keeps each scheduled alarm separate, and scheduling a
            // tag again replaces the extras of its PendingIntent with this history.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, tag, notificationIntent
                  , PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            // Based on elapsed realtime, so wall-clock changes do not move the alarm. The 1000L
            // factor keeps the multiplication in long. For example, 3600 seconds gives 3,600,000
            // ms from now.
            long futureInMillis = SystemClock.elapsedRealtime() + seconds * 1000L;
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                // From API 31 the alarm may fire anywhere in the 10 minutes after the target time.
                // Earlier versions use an exact alarm. Both wake the device.
                int window = 10 * 60 * 1000; // 10 minutes window
                alarmManager.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, window, pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
            }
        }
        catch (Exception e) {
            Log.e("[notification]", "Failed schedule: " + e.toString());
            onError(e);
        }
    }

    /**
     * Cancels alarms for tags up to the larger of last_tag and m_max_tag. For example, last_tag 5
     * with m_max_tag 8 checks tags 1 to 8.
     */
    public void CancelAllNotifications(int last_tag) {

        int cancell_last_tag = last_tag> m_max_tag ? last_tag : m_max_tag;

        Context context = getApplicationContext();
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // On API 34 and above, a single call cancels every alarm this app has set, not just
            // notification alarms.
            alarmManager.cancelAll();
            Log.d("[notification]", "method cancellAll is used ");
        } else {
            // An intent with no extras still matches the scheduled ones, because PendingIntent
            // matching ignores extras and only the component and request code distinguish them
            // here.
            Intent notificationIntent = new Intent(context, NotificationPublisher.class);

            for (int i=1; i<=cancell_last_tag; i++) {

                // FLAG_NO_CREATE returns null for tags that have no existing PendingIntent, so
                // only alarms that were actually scheduled are cancelled.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, i, notificationIntent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE);
                if (pendingIntent != null) {
                    Log.d("[notification]", "cancel " + i);
                    alarmManager.cancel(pendingIntent);
                }
            }
        }
    }

    /**
     * Removes notifications already posted by this app; scheduled alarms are left untouched.
     */
    public void ClearAllNotifications() {
        Context context = getApplicationContext();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm!=null) {
            nm.cancelAll();
        }
    }

    /**
     * Starts a new schedule. Earlier alarms up to m_max_tag are cancelled first, then the text
     * history is reset to empty so that ScheduleNotification can run.
     */
    public void BeginSchedule() {
        try {
            CancelAllNotifications(m_max_tag);
            m_notifications = new ArrayList<String>(NotificationPublisher.MAX_LINES);
        }
        catch (Exception e) {
            Log.e("[notification]", "failed start schedule: "+e);
        }
    }

    /**
     * Reads the "notificationType" extra of the launching intent and removes it, so only the first
     * call after a launch returns it and later calls return null.
     */
    public String GetStartedFromNotificationType() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            String extra = bundle.getString("notificationType");

            if (extra != null) {
                intent.removeExtra("notificationType");
                return extra;
            }
        }

        return null;
    }

    /**
     * Shows a long toast on the UI thread. If one is still marked as showing, the text is retried
     * every 3000 ms until m_toast has been cleared, so toasts queue instead of replacing each
     * other.
     */
    public void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_toast == null) {
                    m_toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
                    m_toast.show();
                    m_toast_handle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            m_toast = null;
                        }
                    }, 3000);
                }
                else {
                    m_toast_handle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showToast(text);
                        }
                    }, 3000);
                }
            }
        });
    }
    /**
     * Runs action on the UI thread and blocks the caller until it finishes or the activity is
     * destroyed. The action runs even if it throws, and isDone is still set in the finally block.
     * Other exceptions are logged.
     */
    public void syncRunOnUiThread(final Runnable action) {
        AtomicBoolean isDone = new AtomicBoolean(false);
        Runnable r = new Runnable() {
            public void run() {
                try {
                    action.run();
                } finally {
                    // Inside the anonymous Runnable, this is r itself, so the notify wakes the
                    // caller waiting on r.
                    synchronized(this) {
                        isDone.set(true);
                        notify();
                    }
                }
            }
        };
        try {
            // The lock on r is taken before posting, so the notify cannot be missed. If the caller
            // is already on the UI thread, runOnUiThread runs r at once and the lock is
            // re-entered.
            synchronized( r ) {
                runOnUiThread( r );
                while(!isDone.get() && !m_destroyed) {
                    // wait releases r's lock while waiting. The 10 ms timeout rechecks isDone and
                    // m_destroyed, so a destroyed activity frees the caller even if r never runs.
                    r.wait( 10 );
                }
            }
        }
        catch (Exception e) {
            Log.e("syncRunOnUiThread", "is exception raises during syncRunOnUiThread "+e);
        }
    }
}
