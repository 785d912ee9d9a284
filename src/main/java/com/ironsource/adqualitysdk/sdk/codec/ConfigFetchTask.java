/*
 * Background task that downloads a configuration from a url and either stores it or defers,
 * retries or reports the attempt. run passes the captured values to fetchAndHandle. When the
 * loader reports no connection, the request and listener are put in the loader's pending-task
 * queue. On HTTP 200 the body is unwrapped by parseConfig, checked against a charset, saved in the
 * ConfigManager storage under configKey, and passed on through a ConfigStoreTask posted to
 * RuntimeChecker. Some failure statuses advance the request and start a new fetch through the
 * manager; exceptions are rescheduled when offline and reported otherwise.
 */
package com.ironsource.adqualitysdk.sdk.codec;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

final class ConfigFetchTask extends BaseTask {
    private static char[] alphabet;
    private static int keyIndex = 1;
    private static int keyOffset = 0;
    private static char keyBase = 6;
    static {
        alphabet = new char[]{};
    }

    /**
     * Request, url, key and listener are fixed at construction and passed unchanged to
     * fetchAndHandle by run.
     */
    private ConfigListener listener;
    private ConfigRequest request;
    private String url;
    private String configKey;
    /**
     * Gives access to the request handler's loader, which provides the connectivity check and
     * pending-task queue, and to the storage that receives fetched config.
     */
    final ConfigManager manager;

    public ConfigFetchTask(ConfigManager manager, String url, ConfigRequest request, String configKey, ConfigListener listener) {
        this.manager = manager;
        this.url = url;
        this.request = request;
        this.configKey = configKey;
        this.listener = listener;
    }

    /**
     * Called whenever the loader reports no connection: the request and listener are wrapped in a
     * ConfigScheduleTask and added to the loader's pending tasks instead of being fetched now, and
     * this task does no retry of its own.
     */
    private void scheduleFetch(ConfigRequest request, ConfigListener listener) {
        ConfigManager.getRequestHandler(manager).getLoader().addPendingTask(new ConfigScheduleTask(this, request, listener));
        int next = keyOffset + 29;
        keyIndex = next % 128;
        if (next % 2 == 0) {
            int unused = 30 / 0;
        }
    }

    // 按双字符分组还原被混淆的字符串
    private static String decryptString(String encoded, byte shift, int length) {
        // Same pair decoding as in AdRequestHandler, but over this class's own alphabet and
        // keyBase, and under the same DecodeState.lock because the loop state lives in shared
        // static fields.
        char[] chars = (char[])(encoded != null ? encoded.toCharArray() : encoded);
        synchronized(DecodeState.lock) {
            char[] alphabet = ConfigFetchTask.alphabet;
            char keyBase = ConfigFetchTask.keyBase;
            char[] result = new char[length];
            // An odd length shifts the last char alone and shortens the pair loop by one, so
            // length 7 handles index 6 here and pairs 0-1, 2-3 and 4-5 below.
            if(length % 2 != 0) {
                --length;
                result[length] = (char)(chars[length] - shift);
            }

            if(length > 1) {
                for(DecodeState.index = 0; DecodeState.index < length; DecodeState.index += 2) {
                    DecodeState.first= chars[DecodeState.index];
                    DecodeState.second = chars[DecodeState.index + 1];
                    if(DecodeState.first == DecodeState.second) {
                        result[DecodeState.index] = (char)(DecodeState.first - shift);
                        result[DecodeState.index + 1] = (char)(DecodeState.second - shift);
                    } else {
                        DecodeState.row1 = DecodeState.first / keyBase;
                        DecodeState.col1 = DecodeState.first % keyBase;
                        DecodeState.row2 = DecodeState.second / keyBase;
                        DecodeState.col2 = DecodeState.second % keyBase;
                        // Matching columns move both rows through n_2.c; matching rows (next
                        // branch) move both columns instead. Otherwise the two chars swap columns,
                        // as in the rectangle case.
                        if(DecodeState.col1 == DecodeState.col2) {
                            DecodeState.row1 = com.applovin.impl.mediation.n_2.c(DecodeState.row1, keyBase, 1, keyBase);
                            DecodeState.row2 = com.applovin.impl.mediation.n_2.c(DecodeState.row2, keyBase, 1, keyBase);
                            result[DecodeState.index] = alphabet[DecodeState.row1 * keyBase + DecodeState.col1];
                            result[DecodeState.index + 1] = alphabet[DecodeState.row2 * keyBase + DecodeState.col2];
                        } else if(DecodeState.row1 == DecodeState.row2) {
                            DecodeState.col1 = com.applovin.impl.mediation.n_2.c(DecodeState.col1, keyBase, 1, keyBase);
                            DecodeState.col2 = com.applovin.impl.mediation.n_2.c(DecodeState.col2, keyBase, 1, keyBase);
                            result[DecodeState.index] = alphabet[DecodeState.row1 * keyBase + DecodeState.col1];
                            result[DecodeState.index + 1] = alphabet[DecodeState.row2 * keyBase + DecodeState.col2];
                        } else {
                            result[DecodeState.index] = alphabet[DecodeState.row1 * keyBase + DecodeState.col2];
                            result[DecodeState.index + 1] = alphabet[DecodeState.row2 * keyBase + DecodeState.col1];
                        }
                    }
                }
            }

            return new String(result);
        }
    }

    /**
     * Throws JSONException when the body is not a JSON object; the catch in fetchAndHandle turns
     * that into a reschedule or an error report. If the first field read is absent or empty, the
     * whole body is returned unchanged as the config. Otherwise that field is decoded by
     * TaskExecutor.decode with ConfigManager.getDecodeKey and two more fields of the same object.
     */
    private static String parseConfig(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        String data = object.optString(decryptString("", (byte)(36 - TextUtils.indexOf("", "")), 2 - TextUtils.lastIndexOf("", '0', 0)).intern());
        if(TextUtils.isEmpty(data)) {
            int next = keyOffset + 61;
            keyIndex = next % 128;
            if(next % 2 == 0) {
                int unused = 19 / 0;
            }
            return json;
        } else {
            // optString yields an empty string for an absent key, so decode can receive empty
            // values for these two fields.
            final String first = object.optString(decryptString("", (byte)(21 - Gravity.getAbsoluteGravity(0, 0)), View.getDefaultSize(0, 0) + 2).intern());
            final String second = object.optString(decryptString("", (byte)(123 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)), View.MeasureSpec.getMode(0) + 4).intern());
            String decoded = TaskExecutor.decode(data, ConfigManager.getDecodeKey(), first, second);
            int next = keyOffset + 95;
            keyIndex = next % 128;
            if(next % 2 == 0) {
                throw null;
            } else {
                return decoded;
            }

        }
    }

    @Override
    public final void run() {
        // Performs the whole fetch with the values captured at construction; results reach the
        // listener only through tasks queued inside fetchAndHandle.
        keyOffset = (keyIndex + 27) % 128;
        fetchAndHandle(url, request,configKey, listener);
        int next = keyOffset + 53;
        keyIndex = next % 128;
        if(next % 2 == 0) {
            throw null;
        }

    }

    private void fetchAndHandle(String url, ConfigRequest request, String configKey, ConfigListener listener) {
        // Connectivity is checked before any network call; when offline the request is parked with
        // scheduleFetch and no HTTP call is made.
        if (!ConfigManager.getRequestHandler(manager).getLoader().isConnected()) {
            int next = keyOffset + 71;
            keyIndex = next % 128;
            if (next % 2 == 0) {
                this.scheduleFetch(request, listener);
                int unused = 37 / 0;
                return;
            } else {
                this.scheduleFetch(request, listener);
            }

        } else {
            try {
                Response response = HttpClient2.get(url);
                // Only status 200 counts as success; a null response skips this block.
                if (response != null && response.getStatus().getCode() == 200) {
                    String body = HttpClient2.readBody(response);
                    String config = parseConfig(body);
                    // The unwrapped config must be encodable in the named charset. If any
                    // character is not, the failure is reported with the url in the message, and
                    // the config is neither stored nor sent to the listener.
                    byte charsetShift = (byte)(105 - (ViewConfiguration.getPressedStateDuration() >> 16));
                    long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    if(!Charset.forName(decryptString("", charsetShift, (keyTimeout < 0L ? -1 : (keyTimeout == 0L ? 0 : 1)) + 7).intern()).newEncoder().canEncode(config)) {
                        long threadTime = SystemClock.currentThreadTimeMillis();
                        ErrorLogger.report(decryptString("", (byte)(80 - (threadTime < -1L ? -1 : (threadTime == -1L ? 0 : 1))), 7 - TextUtils.lastIndexOf("", '0', 0, 0)).intern(),
                                new StringBuilder()
                                        .append(decryptString("", (byte)(View.MeasureSpec.getMode(0) + 17), 22 - TextUtils.indexOf("", "")).intern())
                                        .append(url)
                                        .append(decryptString("", (byte)Color.green(0), 71 - AndroidCharacter.getMirror('0')).intern())
                                        .toString(),
                                null, false);
                        return;
                    }

                    // An empty config is dropped without notifying the listener; a non-empty one
                    // is put in storage under configKey before the ConfigStoreTask carrying it is
                    // posted to RuntimeChecker.
                    if (!TextUtils.isEmpty(config)) {
                        ConfigManager.getStorage(this.manager).put(configKey, config);
                        RuntimeChecker.post(new ConfigStoreTask(listener, configKey, config));
                    }
                    return;
                }

                // A failed status may come from losing the connection mid-request, so connectivity
                // is checked again and the request is parked rather than handled as a failure.
                if (!ConfigManager.getRequestHandler(this.manager).getLoader().isConnected()) {
                    keyIndex = (keyOffset + 61) % 128;
                    this.scheduleFetch(request, listener);
                    return;
                }

                // A 403 goes on to the retry path. For any other code, the check below lets
                // through one specific code and returns otherwise, leaving the listener uncalled.
                if (response.getStatus().getCode() != 403) {
                    int statusCheck = keyOffset + 57;
                    keyIndex = statusCheck % 128;
                    if (statusCheck % 2 == 0) {
                        if (response.getStatus().getCode() != 25140) {
                            return;
                        }
                    } else if (response.getStatus().getCode() != 404) {
                        return;
                    }
                }

                long currentThreadTime = SystemClock.currentThreadTimeMillis();
                // A retry happens only when the url contains a particular substring; for any other
                // url the failure ends here silently.
                if (!url.contains(decryptString("", (byte)((currentThreadTime < -1L ? -1 : (currentThreadTime == -1L ? 0 : 1)) + 73), 4 - View.resolveSizeAndState(0, 0, 0)).intern())) {
                    return;
                }

                int retryCheck = keyIndex + 59;
                keyOffset = retryCheck % 128;
                if(retryCheck % 2 == 0) {
                    // request.advance runs before manager.fetch, so the retry starts from the
                    // advanced request rather than the one just tried, with the same listener.
                    request.advance();
                    this.manager.fetch(request, listener);
                    return;
                }

                request.advance();
                this.manager.fetch(request, listener);
                throw null;
            } catch (Exception exception) {
                // Any exception, including JSON parse failures from parseConfig, leads to a
                // reschedule when offline. When online it is reported with the exception attached,
                // using a message that LogMessageBuilder builds around the url.
                if (!ConfigManager.getRequestHandler(this.manager).getLoader().isConnected()) {
                    this.scheduleFetch(request, listener);
                } else {
                    String tag = decryptString("", (byte)((android.os.Process.myPid() >> 22) + 79),(KeyEvent.getMaxKeyCode() >> 16) + 8).intern();
                    StringBuilder builder = new StringBuilder();
                    long uptime = SystemClock.uptimeMillis();
                    String message = LogMessageBuilder.build(decryptString("",(byte)(123 - (uptime < 0L ? -1 : (uptime == 0L ? 0 : 1))),Color.alpha(0) + 33).intern(), url, builder);
                    ErrorLogger.report(tag, message, exception, false);
                }
            }
        }
    }
}
