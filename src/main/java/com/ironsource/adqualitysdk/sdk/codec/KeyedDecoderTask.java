/*
 * Reads an integer from an AdLoader's client under a prefixed key built at run time, then passes
 * it with this task to KeyedDecoderTask$3 through RuntimeChecker.execute. That follow-up task can
 * reach the status callback given at construction. The key text comes from decode, which reverses
 * its input and maps each element through a shared table. decode locks DecodeState3 because it
 * keeps its loop counters in that class's static fields.
 */
package com.ironsource.adqualitysdk.sdk.codec;

import android.text.AndroidCharacter;

import java.io.UnsupportedEncodingException;

final class KeyedDecoderTask extends BaseTask {
    private static int flowMark;
    /**
     * With useBytes true, decode always takes the byte path, and the useChars and int-array paths
     * are never reached.
     */
    private static boolean useBytes = true;
    private static int flowIndex = 1;
    /**
     * Subtracted from every table entry that decode reads.
     */
    private static int charOffset = 199;
    private static boolean useChars = true;
    private static char[] table = {'\u00f1'};
    private AdLoader adLoader;
    final AdLoader.StatusCallback statusCallback;

    public KeyedDecoderTask(AdLoader adLoader, AdLoader.StatusCallback statusCallback) {
        this.adLoader = adLoader;
        this.statusCallback = statusCallback;
    }

    // Decodes an obfuscated string constant through a reversed table lookup.
    private static String decode(int[] codes, int offset, String chars, String bytes) throws UnsupportedEncodingException {
        // ISO-8859-1 maps each char to one byte, but Java bytes are signed, so a char of 0x80 or
        // above gives a negative value before the offset is added.
        byte[] byteData = bytes != null ? bytes.getBytes("ISO-8859-1") : null;
        char[] charData = chars != null ? chars.toCharArray() : null;
        String result;
        synchronized (DecodeState3.lock) {
            char[] alphabet = table;
            int shift = charOffset;
            if (useBytes) {
                char[] out = new char[DecodeState3.length = byteData.length];
                DecodeState3.index = 0;
                while (DecodeState3.index < DecodeState3.length) {
                    int position = DecodeState3.index;
                    int last = DecodeState3.length - 1;
                    int current = DecodeState3.index;
                    // Output position i reads input position length - 1 - i, so the text comes out
                    // reversed; the byte path adds offset to the index while the other two paths
                    // subtract it.
                    out[position] = (char) (alphabet[byteData[last - current] + offset] - shift);
                    DecodeState3.index = current + 1;
                }
                return new String(out);
            }
            if (useChars) {
                char[] out = new char[DecodeState3.length = charData.length];
                DecodeState3.index = 0;
                while (DecodeState3.index < DecodeState3.length) {
                    int position = DecodeState3.index;
                    int last = DecodeState3.length - 1;
                    int current = DecodeState3.index;
                    out[position] = (char) (alphabet[charData[last - current] - offset] - shift);
                    DecodeState3.index = current + 1;
                }
                return new String(out);
            }
            char[] out = new char[DecodeState3.length = codes.length];
            DecodeState3.index = 0;
            while (DecodeState3.index < DecodeState3.length) {
                int position = DecodeState3.index;
                int last = DecodeState3.length - 1;
                int current = DecodeState3.index;
                out[position] = (char) (alphabet[codes[last - current] - offset] - shift);
                DecodeState3.index = current + 1;
            }
            result = new String(out);
        }
        return result;
    }

    @Override
    public final void run() throws UnsupportedEncodingException {
        // '0' has no mirror image, so getMirror returns it unchanged and the table offset passed
        // to decode is 175 - 48 = 127.
        int value = AdLoader.getClient(this.adLoader).getInt(AdLoader.buildPath(this.adLoader, decode(null, 175 - AndroidCharacter.getMirror('0'), null, "").intern()));
        // The read value is handed on rather than used here, so the callback is reached only
        // through the follow-up task.
        RuntimeChecker.execute(new KeyedDecoderTask$3(this, value));
        flowMark = (flowIndex + 111) % 128;
    }
}
