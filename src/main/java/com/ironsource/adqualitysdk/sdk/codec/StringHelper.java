package com.ironsource.adqualitysdk.sdk.codec;

import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;

public final class StringHelper {

    // Opaque control-flow state, updated throughout the class.
    private static int branchState = 1;

    private static int branchCounter = 0;

    private static long mask = 0;

    private static char key = 0;

    private static int salt = 1607036320;

    public static List<String> extractAll(String batch, JSONArray regexsJson) {
        List<String> allMatches = new ArrayList<String>();
        for (int i = 0; i < regexsJson.length(); i++) {
            allMatches.addAll(findMatches(batch, regexsJson.optString(i), false));
            branchState = (branchCounter + 31) % 128;
        }
        branchCounter = (branchState + 89) % 128;
        return allMatches;
    }

    private static List<String> findMatches(String input, String regex, boolean firstOnly) {
        List<String> arrayList = new ArrayList<String>();
        Matcher matcher = Pattern.compile(regex).matcher(input);
        while (matcher.find()) {
            branchCounter = (branchState + 45) % 128;
            if (matcher.groupCount() != 0) {
                for (int i = 1; i <= matcher.groupCount(); i++) {
                    arrayList.add(matcher.group(i));
                    if (firstOnly) {
                        return arrayList;
                    }
                }
                continue;
            }
            arrayList.add(matcher.group());
            if (!firstOnly) {
                continue;
            }
            int next = branchCounter + 85;
            branchState = next % 128;
            if (next % 2 == 0) {
                int divisionTrap = 51 / 0;
                return arrayList;
            }
            break;
        }
        return arrayList;
    }

    public static String decodeGzipBase64(String encoded) {
        int next = branchState + 117;
        branchCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        if (encoded != null && !RuntimeChecker.isDisabled()) {
            branchState = (branchCounter + 43) % 128;
            if (isGzipBase64(encoded)) {
                InputStream gzipStream = null;
                try {
                    byte[] compressed = Base64.decode(encoded, 0);
                    InputStream stream = new ByteArrayInputStream(compressed);
                    gzipStream = new GZIPInputStream(stream);
                    new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int offset = 0;
                    while (true) {
                        if (offset == buffer.length) {
                            buffer = Arrays.copyOf(buffer, buffer.length * 2);
                        }
                        int read = gzipStream.read(buffer, offset, buffer.length - offset);
                        if (read == -1) {
                            gzipStream.close();
                            stream.close();
                            return new String(buffer, 0, offset,
                                    decodeString("", 1081234388 - Gravity.getAbsoluteGravity(0, 0), "",
                                            "\u0000\u0000\u0000\u0000",
                                            (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 26214)).intern());
                        }
                        int step = branchCounter + 23;
                        branchState = step % 128;
                        if (step % 2 == 0) {
                            offset <<= read;
                            continue;
                        }
                        offset += read;
                    }
                } catch (Throwable e) {
                    // Any decoding failure yields null; the inflater is still released.
                    if (gzipStream != null) {
                        try {
                            gzipStream.close();
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
        }
        return null;
    }

    public static List<String> matchAll(String input, String regex) {
        branchCounter = (branchState + 27) % 128;
        List<String> findMatches = findMatches(input, regex, false);
        return findMatches;
    }

    public static int compareVersions(String version1, String version2) {
        int i = 0;
        String[] split = version1.replaceAll(decodeString("", 654347186 - TextUtils.indexOf("", ""), "", "\u0000\u0000\u0000\u0000", (char) (-1 - TextUtils.lastIndexOf("", '0', 0))).intern(), "").split(decodeString("", ViewConfiguration.getTapTimeout() >> 16, "", "\u0000\u0000\u0000\u0000", (char) (TextUtils.getTrimmedLength("") + 41575)).intern());
        String[] split2 = version2.replaceAll(decodeString("", KeyEvent.getDeadChar(0, 0) + 654347186, "", "\u0000\u0000\u0000\u0000", (char) View.resolveSizeAndState(0, 0, 0)).intern(), "").split(decodeString("", AndroidCharacter.getMirror('0') - '0', "", "\u0000\u0000\u0000\u0000", (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 41576)).intern());
        int next = branchCounter + 53;
        while (true) {
            branchState = next % 128;
            if (i >= split.length) {
                break;
            }
            branchState = (branchCounter + 11) % 128;
            if (i >= split2.length || !split[i].equals(split2[i])) {
                break;
            }
            int step = branchCounter = (branchState + 105) % 128;
            i++;
            next = step + 39;
        }
        if (i < split.length && i < split2.length) {
            return Integer.signum(Integer.valueOf(split[i]).compareTo(Integer.valueOf(split2[i])));
        }
        return Integer.signum(split.length - split2.length);
    }

    public static String findFirstInArray(String batch, JSONArray regexsJson, boolean matchFilename) {
        int next = branchCounter + 25;
        branchState = next % 128;
        int i;
        if (next % 2 == 0) {
            i = 1;
        } else {
            i = 0;
        }
        while (i < regexsJson.length()) {
            String findFirst = findFirst(batch, regexsJson.optString(i), matchFilename);
            if (findFirst != null) {
                int step = branchState + 47;
                branchCounter = step % 128;
                if (step % 2 != 0) {
                    throw null;
                }
                return findFirst;
            }
            i++;
        }
        return null;
    }

    public static String findFirst(String batch, String regex, boolean matchFilename) {
        if (matchFilename) {
            int next = branchCounter + 49;
            branchState = next % 128;
            if (next % 2 == 0) {
                normalizeScheme(regex);
                throw null;
            }
            regex = normalizeScheme(regex);
            branchCounter = (branchState + 9) % 128;
        }
        List<String> findMatches = findMatches(batch, regex, true);
        if (findMatches.size() > 0) {
            return findMatches.get(0);
        }
        return null;
    }

    public static boolean isVersionString(String version) {
        if (TextUtils.isEmpty(version)) {
            branchState = (branchCounter + 65) % 128;
            return false;
        }
        return version.matches(decodeString("", -1 - ImageFormat.getBitsPerPixel(0), "", "\u0000\u0000\u0000\u0000", (char) (36253 - (android.os.Process.getThreadPriority(0) + 20 >> 6))).intern());
    }

    public static boolean isGzipBase64(String src) {
        int next = branchState + 119;
        branchCounter = next % 128;
        if (next % 2 != 0) {
            RuntimeChecker.isDisabled();
            throw null;
        }
        if (RuntimeChecker.isDisabled()) {
            branchCounter = (branchState + 67) % 128;
            return false;
        }
        try {
            byte[] decode = Base64.decode(src, 0);
            ByteArrayInputStream stream = new ByteArrayInputStream(decode);
            new GZIPInputStream(stream).close();
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    public static boolean isLengthAtMost(String value, int maxLength) {
        int next = branchCounter + 43;
        branchState = next % 128;
        if (next % 2 == 0) {
            TextUtils.isEmpty(value);
            throw null;
        }
        if (!TextUtils.isEmpty(value) && value.length() > 0) {
            branchCounter = (branchState + 29) % 128;
            if (value.length() <= maxLength) {
                branchState = (branchCounter + 109) % 128;
                return true;
            }
        }
        return false;
    }

    public static String sliceOff(String fullString, String ending) {
        int next = branchCounter + 29;
        branchState = next % 128;
        int end;
        int start;
        if (next % 2 == 0) {
            end = fullString.length() / ending.length();
            start = 1;
        } else {
            end = fullString.length() - ending.length();
            start = 0;
        }
        return fullString.substring(start, end);
    }

    private static String normalizeScheme(String regex) {
        int next = branchCounter + 59;
        branchState = next % 128;
        if (next % 2 == 0) {
            TextUtils.isEmpty(regex);
            throw null;
        }
        if (!TextUtils.isEmpty(regex)) {
            int windowTouchSlop = (ViewConfiguration.getWindowTouchSlop() >> 8) + 1261406992;
            long uptimeMillis = SystemClock.uptimeMillis();
            if (!regex.startsWith(decodeString("", windowTouchSlop, "", "\u0000\u0000\u0000\u0000", (char) (22504 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1))).intern())) {
                StringBuilder builder = new StringBuilder();
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                regex = StringConcat.join(decodeString("", (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1, "", "\u0000\u0000\u0000\u0000", (char) (ViewConfiguration.getTapTimeout() >> 16)), regex, builder);
            }
            int defaultSize = View.getDefaultSize(0, 0) - 1890779492;
            float complexToFloat = TypedValue.complexToFloat(0);
            if (!regex.endsWith(decodeString("", defaultSize, "", "\u0000\u0000\u0000\u0000", (char) ((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 52011)).intern())) {
                regex = com.applovin.impl.mediation.n_2.m(StringBuilders.Factory.newBuilder(regex), decodeString("", -1638561526 - (ViewConfiguration.getScrollDefaultDelay() >> 16), "", "\u0000\u0000\u0000\u0000", (char) View.MeasureSpec.getSize(0)));
                branchCounter = (branchState + 13) % 128;
            }
        }
        return regex;
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(String input, int offset, String seed, String keyText, char c) {
        char[] keyChars = (char[]) (keyText != null ? keyText.toCharArray() : keyText);
        char[] seedChars = (char[]) (seed != null ? seed.toCharArray() : seed);
        char[] inputChars = (char[]) (input != null ? input.toCharArray() : input);
        synchronized (CipherState2.lock) {
            char[] seedState = (char[]) seedChars.clone();
            char[] keyState = (char[]) keyChars.clone();
            seedState[0] = (char) (c ^ seedState[0]);
            keyState[2] += (char) offset;
            int length = inputChars.length;
            char[] output = new char[length];
            CipherState2.index = 0;
            while (true) {
                int position = CipherState2.index;
                if (position >= length) {
                    return new String(output);
                }
                int keyIndex = (position + 2) % 4;
                int targetIndex = (position + 3) % 4;
                int product = seedState[position % 4] * 32718;
                char keyChar = keyState[keyIndex];
                char mixed = (char) ((product + keyChar) % 65535);
                CipherState2.last = mixed;
                keyState[targetIndex] = (char) com.applovin.impl.mediation.n_2.B(seedState[targetIndex], 32718, keyChar, 65535);
                seedState[targetIndex] = mixed;
                int current = CipherState2.index;
                output[current] = (char) (int) (mixed ^ inputChars[current] ^ mask ^ salt ^ key);
                CipherState2.index = current + 1;
            }
        }
    }

}
