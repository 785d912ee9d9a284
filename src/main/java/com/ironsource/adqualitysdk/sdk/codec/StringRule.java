/*
 * Holds a string value in encoded form: the constructor runs it through StringEncoder.encode
 * before passing it to ValueNode with the parse options. toString places super.toString() between
 * two fragments from the private decode method and combines them through n_2.m. decode reverses a
 * 16-round transform on two-character blocks while holding CipherState3.lock, because its index is
 * a shared static.
 */
package com.ironsource.adqualitysdk.sdk.codec;

import android.view.View;
import android.view.ViewConfiguration;

public final class StringRule extends ValueNode<String> {
    // Branch state counters, updated along the code paths.
    private static int branchCounter = 1;
    private static int branchSeed;
    // Round keys for the string decoder.
    private static char key1 = '\u955b';
    private static char key3 = '\u80bb';
    private static char key0 = '\u352a';
    private static char key2 = '\u5b92';

    public StringRule(String value, ParseOptions options) {
        super(StringEncoder.encode(value), options);
    }

    // Decodes an obfuscated string two characters at a time over 16 rounds.
    private static String decode(String encoded, int length) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        synchronized (CipherState3.lock) {
            // The input is consumed two characters at a time, so its length is expected to be
            // even. The result is then cut to the requested length.
            char[] out = new char[chars.length];
            CipherState3.index = 0;
            char[] pair = new char[2];
            while (true) {
                int position = CipherState3.index;
                if (position >= chars.length) {
                    return new String(out, 0, length);
                }
                pair[0] = chars[position];
                position++;
                pair[1] = chars[position];
                // Rounds run in reverse order: the second char is updated from the first using
                // key0 and key1, then the first from the new second using key2 and key3. sum
                // starts at 58224, which is 16 × 40503 = 648048 reduced mod 65536, and drops by
                // 40503 each round, so its low 16 bits reach zero after the sixteenth round.
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    char second = pair[1];
                    char first = pair[0];
                    char newSecond = (char) (second - (first + sum ^ (first << 4) + key0 ^ (first >>> 5) + key1));
                    pair[1] = newSecond;
                    int mixed = newSecond + sum ^ (newSecond << 4) + key2;
                    pair[0] = (char) (first - ((newSecond >>> 5) + key3 ^ mixed));
                    sum -= 40503;
                }
                int target = CipherState3.index;
                out[target] = pair[0];
                out[target + 1] = pair[1];
                CipherState3.index = target + 2;
            }
        }
    }

    @Override
    public final String toString() {
        // The second decoded fragment and the builder holding the first fragment plus the stored
        // value go to n_2.m, whose return value is returned.
        String s = com.applovin.impl.mediation.n_2.m(new StringBuilder()
                .append(decode("", 1 - View.resolveSizeAndState(0, 0, 0)).intern()).append(super.toString()),
                decode("", 1 - (ViewConfiguration.getWindowTouchSlop() >> 8)));
        branchCounter = (branchSeed + 37) % 128;
        return s;
    }
}
