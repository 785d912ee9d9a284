/*
 * Stores and removes ad records in a key-value client (MainHandler) under keys made of a fixed
 * prefix plus the ad's id, and builds a URL from a path for event logging. Each public request
 * method posts its work as a task to MainHandler.getHandler() rather than doing it inline. request
 * first compares a stored integer with getTimeout, then stores the ad's JSON under its key and
 * finally runs an optional follow-up task. setAdData removes the same key, while requestAds and
 * requestStatus hand the client work to AdLoader$2 and KeyedDecoderTask. The public static
 * accessors give those separate tasks access to private members.
 */
package com.ironsource.adqualitysdk.sdk.codec;

import android.text.TextUtils;
import android.view.ViewConfiguration;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdLoader {
    private static int flowIndex = 1;
    private static int flowMark;
    private static long decoderKey = 102006550825349663L;
    /**
     * Placed between a decoded lead-in and a decoded tail in buildUrl.
     */
    private final String path;
    /**
     * Prepended to every key that is read from or written to the client, so all entries of one
     * loader share this prefix.
     */
    private final String prefix;
    private final MainHandler client;
    private final int timeoutMs;

    /**
     * Delegates to the private constructor, whose extra byte parameter only tells the two
     * signatures apart.
     */
    public AdLoader(String path, String prefix, MainHandler client) {
        this(path, prefix, client, (byte) 0);
    }

    /**
     * Ignores its argument and returns the fixed limit 10000, which request uses as its upper
     * bound.
     */
    public static int getTimeout(AdLoader adLoader) {
        flowMark = (flowIndex + 59) % 128;
        return 10000;
    }

    public static MainHandler getClient(AdLoader adLoader) {
        int step = flowMark = (flowIndex + 69) % 128;
        MainHandler mainHandler = adLoader.client;
        int nextStep = step + 99;
        flowIndex = nextStep % 128;
        if (nextStep % 2 == 0) {
            throw null;
        }
        return mainHandler;
    }

    /**
     * Builds a new URL string on every call through buildUrl; request passes it to each log call
     * as the event's first argument.
     */
    public static String getUrl(AdLoader adLoader) {
        int step = flowIndex + 51;
        flowMark = step % 128;
        int parity = step % 2;
        String url = adLoader.buildUrl();
        if (parity != 0) {
            int trap = 80 / 0;
        }
        int nextStep = flowIndex + 15;
        flowMark = nextStep % 128;
        if (nextStep % 2 != 0) {
            int trap = 28 / 0;
        }
        return url;
    }

    /**
     * Static bridge to withPrefix so the separate task classes can form client keys the same way
     * as this class.
     */
    public static String buildPath(AdLoader adLoader, String str) {
        flowMark = (flowIndex + 15) % 128;
        String fullPath = adLoader.withPrefix(str);
        flowMark = (flowIndex + 7) % 128;
        return fullPath;
    }

    /**
     * Runs on the posted handler task, not here; baseTask may be null. The write happens only if
     * the stored counter is at most 10000, but baseTask also runs when that check fails.
     */
    public final void request(final AdData adData, final BaseTask baseTask) {
        MainHandler.getHandler().post(new BaseTask() {
            private static int taskIndex = 1;
            private static int taskMark;
            private static int[] cipherKey = {};

            // Decodes an obfuscated string constant with a block cipher.
            private static String decode(int[] data, int length) {
                synchronized (CipherState.lock) {
                    char[] block = new char[4];
                    char[] result = new char[data.length << 1];
                    int[] key = (int[]) cipherKey.clone();
                    CipherState.index = 0;
                    while (true) {
                        int index = CipherState.index;
                        if (index >= data.length) {
                            return new String(result, 0, length);
                        }
                        int word = data[index];
                        char high = block[0] = (char) (word >> 16);
                        char low = block[1] = (char) word;
                        char nextHigh = block[2] = (char) (data[index + 1] >> 16);
                        index++;
                        char nextLow = block[3] = (char) data[index];
                        CipherState.left = (high << 16) + low;
                        CipherState.right = (nextHigh << 16) + nextLow;
                        CipherState.transformKey(key);
                        // Sixteen Feistel-style rounds: left is XORed with a round key, sent
                        // through roundFunction and folded into right, then the halves swap.
                        for (int round = 0; round < 16; round++) {
                            int mixed = CipherState.roundFunction(CipherState.left ^= key[round]) ^ CipherState.right;
                            int previous = CipherState.left;
                            CipherState.left = mixed;
                            CipherState.right = previous;
                        }
                        // The last swap is undone and key[16] and key[17] are XORed in, then both
                        // halves are split back into four chars.
                        int oldLeft = CipherState.left;
                        int newLeft = CipherState.left = CipherState.right;
                        CipherState.right = oldLeft;
                        int finalRight = oldLeft ^ key[16];
                        CipherState.right = finalRight;
                        int finalLeft = newLeft ^ key[17];
                        CipherState.left = finalLeft;
                        block[0] = (char) (finalLeft >>> 16);
                        block[1] = (char) finalLeft;
                        block[2] = (char) (finalRight >>> 16);
                        block[3] = (char) finalRight;
                        CipherState.transformKey(key);
                        int position = CipherState.index;
                        result[position << 1] = block[0];
                        result[(position << 1) + 1] = block[1];
                        result[(position << 1) + 2] = block[2];
                        result[(position << 1) + 3] = block[3];
                        CipherState.index = position + 2;
                    }
                }
            }

            @Override
            public final void run() {
                if (AdLoader.getClient(AdLoader.this).getInt(AdLoader.buildPath(AdLoader.this, decode(new int[]{}, 1 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)).intern())) <= AdLoader.getTimeout(AdLoader.this)) {
                    taskMark = (taskIndex + 75) % 128;
                    String encodeAdFor = AdLoader.encodeAdFor(AdLoader.this, adData);
                    // An empty key means the ad cannot be stored; the event is logged and the task
                    // returns, so baseTask is not run on this path.
                    if (TextUtils.isEmpty(encodeAdFor)) {
                        int step = taskMark + 27;
                        taskIndex = step % 128;
                        if (step % 2 == 0) {
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            Logger.logEvent(AdLoader.getUrl(AdLoader.this), decode(new int[]{}, 109 << (globalActionKeyTimeout < 1L ? -1 : globalActionKeyTimeout == 1L ? 0 : 1)).intern(), decode(new int[]{}, 109 % (ViewConfiguration.getJumpTapTimeout() >> 56)).intern(), false);
                            return;
                        }
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        Logger.logEvent(AdLoader.getUrl(AdLoader.this), decode(new int[]{}, (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 11).intern(), decode(new int[]{}, 45 - (ViewConfiguration.getJumpTapTimeout() >> 16)).intern(), true);
                        return;
                    }
                    String str;
                    try {
                        // If the ad fails to serialise, the task returns silently, with nothing
                        // logged or stored and baseTask not run.
                        str = adData.toJson().toString();
                    } catch (JSONException unused) {
                        return;
                    }
                    taskMark = (taskIndex + 81) % 128;
                    Logger.logEventWithData(AdLoader.getUrl(AdLoader.this), decode(new int[]{}, TextUtils.lastIndexOf("", '0') + 13).intern(), decode(new int[]{}, 15 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)).intern(), str, true);
                    // The value written here is the same JSON text that was just logged, stored
                    // under the prefixed ad id.
                    AdLoader.getClient(AdLoader.this).putString(encodeAdFor, str);
                }
                if (baseTask != null) {
                    RuntimeChecker.execute(baseTask);
                }
            }
        });
        int step = flowIndex + 51;
        flowMark = step % 128;
        if (step % 2 != 0) {
            int trap = 92 / 0;
        }
    }

    private AdLoader(String path, String prefix, MainHandler client, byte unused) {
        this.prefix = prefix;
        this.timeoutMs = 10000;
        this.path = path;
        this.client = client;
    }

    private String buildUrl() {
        // The URL is the decoded lead-in, then path, then a second decoded piece joined by n_2.m.
        String url = com.applovin.impl.mediation.n_2.m(new StringBuilder().append(decodeString("", (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 1).intern()).append(this.path), decodeString("", (ViewConfiguration.getScrollDefaultDelay() >> 16) + 1));
        flowMark = (flowIndex + 85) % 128;
        return url;
    }

    public static String encodeAdFor(AdLoader adLoader, AdData adData) {
        flowMark = (flowIndex + 95) % 128;
        String encoded = adLoader.encodeAd(adData);
        flowIndex = (flowMark + 19) % 128;
        return encoded;
    }

    public final void requestAds(int i, AdListCallback adListCallback) {
        MainHandler.getHandler().post(new AdLoader$2(this, i, adListCallback));
        int step = flowIndex + 67;
        flowMark = step % 128;
        if (step % 2 != 0) {
            int trap = 9 / 0;
        }
    }

    /**
     * Removes the entry under the same key that request writes, so both must keep forming keys
     * through encodeAdFor.
     */
    public final void setAdData(final AdData adData) {
        MainHandler.getHandler().post(new BaseTask() {
            @Override
            public final void run() {
                AdLoader.getClient(AdLoader.this).remove(AdLoader.encodeAdFor(AdLoader.this, adData));
            }
        });
        flowMark = (flowIndex + 67) % 128;
    }

    /**
     * Wraps the JSON object in a new AdData; no field is checked here.
     */
    public static AdData parseAd(JSONObject jSONObject) {
        AdData adData = new AdData(jSONObject);
        flowIndex = (flowMark + 65) % 128;
        return adData;
    }

    /**
     * Plain concatenation with no separator, e.g. prefix "ad_" and id "42" give "ad_42".
     */
    private String withPrefix(String str) {
        String sb = new StringBuilder().append(this.prefix).append(str).toString();
        flowMark = (flowIndex + 27) % 128;
        return sb;
    }

    public final void requestStatus(StatusCallback statusCallback) {
        MainHandler.getHandler().post(new KeyedDecoderTask(this, statusCallback));
        int step = flowIndex + 33;
        flowMark = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    /**
     * The key is prefix plus adData.getId(); a null id is appended by StringBuilder as the text
     * "null", so such ads would all share one key.
     */
    private String encodeAd(AdData adData) {
        int step = flowIndex + 93;
        flowMark = step % 128;
        int parity = step % 2;
        String id = adData.getId();
        if (parity != 0) {
            withPrefix(id);
            throw null;
        }
        return withPrefix(id);
    }

    // Decodes an obfuscated string constant keyed by decoderKey.
    private static String decodeString(String str, int i) {
        char[] chars = str != null ? str.toCharArray() : null;
        synchronized (StringDecoder.lock) {
            // prepare returns a buffer whose first four chars act as the key block; decoding
            // starts at index 4 and the returned string leaves those four out.
            char[] buffer = StringDecoder.prepare(decoderKey, chars, i);
            StringDecoder.index = 4;
            while (true) {
                int index = StringDecoder.index;
                if (index >= buffer.length) {
                    return new String(buffer, 4, buffer.length - 4);
                }
                int offset = StringDecoder.offset = index - 4;
                // Each char is XORed with one of the four key chars in turn and with offset *
                // decoderKey truncated to 16 bits; e.g. index 5 gives offset 1 and uses buffer[1].
                buffer[index] = (char) (buffer[index] ^ buffer[index % 4] ^ offset * decoderKey);
                index++;
                StringDecoder.index = index;
            }
        }
    }

    /**
     * Called from work posted by requestStatus with the int that was read.
     */
    public interface StatusCallback {
        void onStatus(int i);
    }

    /**
     * Receives the ads loaded by the task that requestAds posts.
     */
    public interface AdListCallback {
        void onAdsLoaded(List<AdData> list);
    }
}
