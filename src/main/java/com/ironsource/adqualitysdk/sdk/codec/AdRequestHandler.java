/*
 * Runs ad load requests on a background executor until the handler is started; after that, load
 * attempts are only logged as warnings. sendRequest wraps a deferred HTTP POST in a ResponseSource
 * and passes it to loadAd. loadAd hands the callback and source to a LoadTask run by TaskExecutor.
 * The static helpers requestLoad and getLoaderOf give other classes a way into loadAd and the
 * loader. start releases the shared ActionReceiver and sets the started flag, so the order of
 * calls decides whether later loads run at all.
 */
package com.ironsource.adqualitysdk.sdk.codec;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import org.json.JSONObject;

public final class AdRequestHandler {
    private static char[] alphabet;
    /**
     * Shared static counters rewritten across the methods below; every update passes through %
     * 128, so each stays in 0..127.
     */
    private static int keyIndex = 1;
    private static int keyOffset = 0;
    /**
     * Row width of the grid used by decryptString: a character code c maps to row c / keyBase and
     * column c % keyBase, so with 6 a code of 20 lands at row 3, column 2.
     */
    private static char keyBase = 6;
    static {
        alphabet = new char[]{};
    }

    /**
     * Built from the application context rather than the context passed in, so it keeps the
     * app-wide context; handed out by getLoader and getLoaderOf.
     */
    private final ActionReceiver loader;

    /**
     * While false, loadAd queues a LoadTask; once start sets it true, loadAd only logs a warning.
     * Nothing in this class sets it back to false.
     */
    private boolean started = false;
    /**
     * @param context app全局context
     */
    public AdRequestHandler(Context context) {
        this.loader = new ActionReceiver(context.getApplicationContext());
    }

    /**
     * Static entry point that forwards to the private loadAd of the given handler, so the same
     * started check applies as for sendRequest.
     */
    public static void requestLoad(AdRequestHandler handler, ResponseCallback callback, ResponseSource responseSource) {
        int next = keyOffset + 29;
        keyIndex = next % 128;
        int parity = next % 2;
        handler.loadAd(callback, responseSource);
        if (parity == 0) {
            int unused = 97 / 0;
        }
        keyIndex = (keyOffset + 69) % 128;
    }

    /**
     * Static accessor returning the given handler's loader, the same object getLoader returns.
     */
    public static ActionReceiver getLoaderOf(AdRequestHandler handler) {
        int offset = keyOffset;
        int next = offset + 43;
        keyIndex = next % 128;
        int parity = next % 2;
        ActionReceiver receiver = handler.loader;
        if (parity == 0) {
            throw null;
        }
        offset += 15;
        keyIndex = offset % 128;
        if (offset % 2 == 0) {
            int unused = 30 / 0;
        }
        return receiver;
    }

    /**
     * 发起请求，结果交由回调处理
     * @param url 请求路径
     * @param params 请求参数
     * @param callback 回调处理
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public final void sendRequest(final String url, final JSONObject params, final ResponseCallback callback) {
        keyIndex = (keyOffset + 81) % 128;
        // TextUtils.isEmpty is true for both null and a zero-length url; either case logs an
        // error, sends nothing and never calls the callback.
        if (TextUtils.isEmpty(url)) {
            String tag = decryptString("", (byte) (92 - Color.argb(0, 0, 0, 0)),
                    14 - (ViewConfiguration.getDoubleTapTimeout() >> 16)).intern();
            long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
            SdkLogger.logError(tag,
                    decryptString("", (byte) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 30),
                            77 - (packedPosition < 0L ? -1 : (packedPosition == 0L ? 0 : 1))).intern());
        } else {
            // The POST is not sent here: the anonymous ResponseSource calls HttpClient2.post with
            // the captured url and params only when getResponse is invoked, so the started check
            // in loadAd decides whether any network call happens.
            loadAd(callback, new ResponseSource() {
                public final Response getResponse() {
                    return HttpClient2.post(url, params);
                }
            });
            int next = keyOffset + 59;
            keyIndex = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
        }

    }

    /**
     * Releases the loader before marking the handler started; from then on loadAd stops queuing
     * tasks. Calling start twice calls release twice.
     */
    public final void start() {
        keyOffset = (keyIndex + 25) % 128;
        loader.release();
        this.started = true;
        keyOffset = (keyIndex + 45) % 128;
    }

    public final ActionReceiver getLoader() {
        int next = keyOffset + 77;
        keyIndex = next % 128;
        if (next % 2 == 0) {
            throw null;
        } else {
            return this.loader;
        }
    }

    /**
     * When started is false, a LoadTask carrying this handler, the callback and the source is
     * handed to TaskExecutor and the method returns at once. When started is true it falls through
     * to the warning below, and the callback is never invoked.
     */
    private void loadAd(ResponseCallback callback, ResponseSource responseSource) {
        int next = keyIndex + 65;
        keyOffset = next % 128;
        if (next % 2 != 0) {
            boolean wasStarted = this.started;
            int unused = 22 / 0;
            if (!wasStarted) {
                TaskExecutor.execute(new LoadTask(this, callback, responseSource));
                return;
            }
        } else if (!this.started) {
            TaskExecutor.execute(new LoadTask(this, callback, responseSource));
            return;
        }

        // 已 start 时只记录日志，不再执行请求
        long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        SdkLogger.logWarning(decryptString("", (byte) (93 - (keyTimeout < 0L ? -1 : (keyTimeout == 0L ? 0 : 1))),
                14 - View.getDefaultSize(0, 0)).intern(),
                decryptString("", (byte) (4 - android.os.Process.getGidForName("")),
                        63 - TextUtils.getTrimmedLength("")).intern());
        keyOffset = (keyIndex + 41) % 128;

    }

    // 按双字符分组还原被混淆的字符串
    private static String decryptString(String encoded, byte shift, int length) {
        // Decoding runs under DecodeState.lock because the loop index and the row and column
        // scratch values are static fields of DecodeState, which ConfigFetchTask's decoder uses as
        // well.
        char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
        synchronized (DecodeState.lock) {
            char[] alphabet = AdRequestHandler.alphabet;
            char keyBase = AdRequestHandler.keyBase;
            char[] result = new char[length];
            // An odd length decodes the last char alone by subtracting shift, then drops length by
            // one so the pair loop stays in bounds; for length 5, index 4 is shifted and pairs 0-1
            // and 2-3 go through the loop.
            if (length % 2 != 0) {
                --length;
                result[length] = (char) (chars[length] - shift);
            }

            if (length > 1) {
                for (DecodeState.index = 0; DecodeState.index < length; DecodeState.index += 2) {
                    DecodeState.first = chars[DecodeState.index];
                    DecodeState.second = chars[DecodeState.index + 1];
                    // A pair of identical chars is only shifted and never looked up in the grid.
                    if (DecodeState.first == DecodeState.second) {
                        result[DecodeState.index] = (char) (DecodeState.first - shift);
                        result[DecodeState.index + 1] = (char) (DecodeState.second - shift);
                    } else {
                        DecodeState.row1 = DecodeState.first / keyBase;
                        DecodeState.col1 = DecodeState.first % keyBase;
                        DecodeState.row2 = DecodeState.second / keyBase;
                        DecodeState.col2 = DecodeState.second % keyBase;
                        // Same column: both rows pass through n_2.c before the lookup. Same row
                        // (next branch): both columns do instead.
                        if (DecodeState.col1 == DecodeState.col2) {
                            DecodeState.row1 = com.applovin.impl.mediation.n_2.c(DecodeState.row1, keyBase, 1, keyBase);
                            DecodeState.row2 = com.applovin.impl.mediation.n_2.c(DecodeState.row2, keyBase, 1, keyBase);
                            result[DecodeState.index] = alphabet[DecodeState.row1 * keyBase + DecodeState.col1];
                            result[DecodeState.index + 1] = alphabet[DecodeState.row2 * keyBase + DecodeState.col2];
                        } else if (DecodeState.row1 == DecodeState.row2) {
                            DecodeState.col1 = com.applovin.impl.mediation.n_2.c(DecodeState.col1, keyBase, 1, keyBase);
                            DecodeState.col2 = com.applovin.impl.mediation.n_2.c(DecodeState.col2, keyBase, 1, keyBase);
                            result[DecodeState.index] = alphabet[DecodeState.row1 * keyBase + DecodeState.col1];
                            result[DecodeState.index + 1] = alphabet[DecodeState.row2 * keyBase + DecodeState.col2];
                        } else {
                            // Different row and column: each char keeps its own row and takes the
                            // other's column. With keyBase 6, rows 3 and 1 and columns 2 and 3
                            // read cells 3*6+3=21 and 1*6+2=8.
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
     * Supplies the Response for one load; sendRequest builds one that performs its POST only when
     * asked.
     */
    public interface ResponseSource {
        Response getResponse();
    }
}
