/*
 * Stores one event's fields (an ad id, a client id, a numeric value, a label and enabled and
 * verified flags) and exposes them through public setters and through invoke, which maps a
 * method-name string to a getter or setter. invoke switches on the name's hash code, confirms the
 * match with equals against a name rebuilt at run time by decodeBytes or decodeChars, then
 * dispatches on the resulting index. toJson and composeValue read the same instance fields, so
 * values set through either path show up in both outputs. The two static decoders keep their
 * working state in shared static fields, each guarded by its own lock object.
 */
package com.ironsource.adqualitysdk.sdk.codec;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventPayload extends BaseEvent implements EventHandler {
    private static short[] shortTable;
    /**
     * Added to the caller's first-character argument in decodeBytes to produce the first output
     * character.
     */
    private static int xorKey = -775161171;
    /**
     * Added to the requested length in decodeBytes, and to a table entry when the length is taken
     * from the table.
     */
    private static int offset = 4;
    /**
     * Added to the caller's index so that it lands inside byteTable or shortTable.
     */
    private static int baseKey = -1934585573;
    private static byte[] byteTable = {};
    /**
     * Subtracted from every character in decodeChars after the caller's own shift has been added.
     */
    private static int charOffset = 152;

    private String adId;

    private String clientId;

    private boolean enabled;

    private String label = "";

    /**
     * A value of -1.0 or lower means no value is set, and toJson then leaves the value key out.
     */
    private double value = -1.0d;

    /**
     * Added to the JSON payload only when true, and only if the payload already holds at least one
     * other key.
     */
    private boolean verified = false;

    // Decodes an obfuscated string constant from the byte or short table.
    private static String decodeBytes(int i, byte b, int i2, int i3, short s) {
        String str;
        // DecodeState2 fields are static and shared by every call, so the lock stops two threads
        // from interleaving their position, key and previous-character updates.
        synchronized (DecodeState2.lock) {
            StringBuilder sb = new StringBuilder();
            int i4 = offset;
            // Output length is i2 plus offset. The result -1 is a marker telling the code to read
            // the real length from the table at index i + baseKey instead.
            int i5 = i2 + i4;
            // i6 is 1 only when the length came from the table, and it moves the start position
            // forward by one in that case.
            int i6 = i5 == -1 ? 1 : 0;
            if (i6 != 0) {
                byte[] bArr = byteTable;
                if (bArr != null) {
                    i5 = (byte) (bArr[i + baseKey] + i4);
                } else {
                    i5 = (short) (shortTable[i + baseKey] + i4);
                }
            }
            // A length of zero or less skips decoding and returns an empty string.
            if (i5 > 0) {
                // The read position starts at the far end of the entries and moves backwards once
                // per character after the first.
                DecodeState2.position = i + i5 - 2 + baseKey + i6;
                DecodeState2.key = b;
                // The first character comes straight from i3 plus xorKey; every later character is
                // built from the one before it.
                char c = (char) (i3 + xorKey);
                DecodeState2.current = c;
                sb.append(c);
                DecodeState2.previous = c;
                DecodeState2.count = 1;
                while (true) {
                    int i8 = DecodeState2.count;
                    if (i8 >= i5) {
                        break;
                    }
                    byte[] bArr2 = byteTable;
                    if (bArr2 != null) {
                        // Each new character is the previous one plus (table entry + s) XOR key,
                        // so an error in one entry carries into every character after it.
                        DecodeState2.current = (char) (DecodeState2.previous + (((byte) (bArr2[DecodeState2.position] + s)) ^ DecodeState2.key));
                        DecodeState2.position--;
                    } else {
                        DecodeState2.current = (char) (DecodeState2.previous + (((short) (shortTable[DecodeState2.position] + s)) ^ DecodeState2.key));
                        DecodeState2.position--;
                    }
                    sb.append(DecodeState2.current);
                    DecodeState2.previous = DecodeState2.current;
                    DecodeState2.count++;
                }
            }
            str = sb.toString();
        }
        return str;
    }

    // Decodes an obfuscated string constant by shifting, rotating and optionally reversing its characters.
    private static String decodeChars(String str, int i, int i2, boolean z, int i3) {
        char[] charArray;
        if (str != null) {
            charArray = str.toCharArray();
        } else {
            charArray = null;
        }
        synchronized (CharDecodeState.lock) {
            // Writes i3 characters, so str must hold at least i3 characters.
            char[] cArr = new char[i3];
            CharDecodeState.index = 0;
            while (true) {
                int i4 = CharDecodeState.index;
                if (i4 >= i3) {
                    break;
                }
                CharDecodeState.current = charArray[i4];
                // Each character gets i2 added and then charOffset subtracted; for example, i2
                // equal to charOffset leaves the characters unchanged.
                cArr[i4] = (char) (CharDecodeState.current + i2);
                cArr[i4] = (char) (cArr[i4] - charOffset);
                CharDecodeState.index = i4 + 1;
            }
            // Rotates the array left by i places: with i3 = 5 and i = 2, "abcde" becomes "cdeab",
            // because the first two characters move to the end and the other three move to the
            // front.
            if (i > 0) {
                CharDecodeState.shift = i;
                char[] cArr2 = new char[i3];
                System.arraycopy(cArr, 0, cArr2, 0, i3);
                System.arraycopy(cArr2, 0, cArr, i3 - CharDecodeState.shift, CharDecodeState.shift);
                System.arraycopy(cArr2, CharDecodeState.shift, cArr, 0, i3 - CharDecodeState.shift);
            }
            // Reversal runs after the rotation, so "cdeab" from the example above would end up as
            // "baedc".
            if (z) {
                char[] cArr3 = new char[i3];
                CharDecodeState.index = 0;
                while (true) {
                    int i5 = CharDecodeState.index;
                    if (i5 >= i3) {
                        break;
                    }
                    cArr3[i5] = cArr[(i3 - i5) - 1];
                    CharDecodeState.index = i5 + 1;
                }
                cArr = cArr3;
            }
            return new String(cArr);
        }
    }

    private String getAdId() {
        return this.adId;
    }

    private String getClientId() {
        return this.clientId;
    }

    /**
     * Returns the unset marker -1.0 when no value has been set.
     */
    private Double getValue() {
        return Double.valueOf(this.value);
    }

    private boolean isVerified() {
        return this.verified;
    }

    public final void setClientId(String str) {
        this.clientId = str;
    }

    private String composeValue() {
        String prefix;
        // The prefix string depends on the enabled flag, so changing the flag through invoke
        // changes the text composeValue builds.
        if (isEnabled()) {
            prefix = decodeBytes(1934585572 - TextUtils.indexOf("", '0', 0, 0), (byte) (50 - ImageFormat.getBitsPerPixel(0)), 7 - Long.compare(SystemClock.elapsedRealtime(), 0L), 775161273 + Color.argb(0, 0, 0, 0), (short) ((KeyEvent.getMaxKeyCode() >> 16) + 21)).intern();
        } else {
            long uptime = SystemClock.uptimeMillis();
            long uptime2 = SystemClock.uptimeMillis();
            float fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f);
            prefix = decodeBytes(Long.compare(uptime, 0L) + 1934585581, (byte) (Long.compare(uptime2, 0L) - 69), (fraction > 0.0f ? 1 : fraction == 0.0f ? 0 : -1) + 2, Long.compare(android.os.Process.getElapsedCpuTime(), 0L) + 775161268, (short) (-111 - Long.compare(ExpandableListView.getPackedPositionForChild(0, 0), 0L))).intern();
        }
        // The builder holds a decoded fragment followed by the current label, and an empty label
        // adds nothing after the fragment.
        StringBuilder sb = new StringBuilder();
        sb.append(decodeChars("", TextUtils.getTrimmedLength("") + 5, ImageFormat.getBitsPerPixel(0) + 253, false, (ViewConfiguration.getScrollDefaultDelay() >> 16) + 10).intern());
        sb.append(this.label);
        // The result is whatever LogMessageBuilder.i returns when given a third decoded string,
        // the prefix and the builder.
        return LogMessageBuilder.i(decodeBytes(View.combineMeasuredStates(0, 0) + 1934585587, (byte) (View.MeasureSpec.getSize(0) - 42), Long.compare(ExpandableListView.getPackedPositionForGroup(0), 0L) - 3, 775161217 - (KeyEvent.getMaxKeyCode() >> 16), (short) (-15 - View.MeasureSpec.getMode(0))), prefix, sb);
    }

    private String getLabel() {
        return this.label;
    }

    private boolean isEnabled() {
        return this.enabled;
    }

    public final void setAdId(String str) {
        this.adId = str;
    }

    private void setEnabled(boolean z) {
        this.enabled = z;
    }

    private void setLabel(String str) {
        this.label = str;
    }

    /**
     * d is unboxed, so a null argument throws NullPointerException before the field changes.
     */
    public final void setValue(Double d) {
        this.value = d.doubleValue();
    }

    /**
     * Builds an outer object that holds the event fields under a single payload key, or returns an
     * empty object when none of them produced a key.
     */
    public final JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        JSONObject payload = new JSONObject();
        try {
            payload.put(JsonKeys.AD_ID, this.adId);
            double d = this.value;
            // Only values above the -1.0 marker are written; with the default -1.0 the key is left
            // out, while 2.5 is written as 2.5.
            if (d > -1.0d) {
                payload.put(JsonKeys.VALUE, d);
            }
            // With org.json, putting a null value removes the key rather than storing null, so an
            // unset ad id or client id adds nothing.
            payload.put(JsonKeys.CLIENT_ID, this.clientId);
        } catch (JSONException e) {
            // ignored; whatever was written so far is kept
        }
        // For example, when adId and clientId are null and value is -1.0, the payload is empty and
        // an empty outer object is returned, even if verified is true.
        if (payload.length() <= 0) {
            return jsonObject;
        }
        try {
            // Checked only after the emptiness test, so the verified flag alone never makes the
            // payload non-empty.
            if (this.verified) {
                payload.put(JsonKeys.VERIFIED, true);
            }
        } catch (JSONException e) {
            return jsonObject;
        }
        try {
            jsonObject.put(JsonKeys.PAYLOAD, payload);
        } catch (JSONException e) {
            // ignored; an empty object is returned
        }
        return jsonObject;
    }

    @Override // com.ironsource.adqualitysdk.sdk.codec.EventHandler
    public final Object invoke(String str, List<Object> list, EventCallback eventCallback) {
        // Holds the index for the second switch; 65535 is the char value used when no known name
        // matches, and it leads to the default branch.
        char c;
        // The hash code only narrows the search; each branch still checks equals, because
        // different strings can share a hash code.
        switch (str.hashCode()) {
            case -2010356102:
                if (!str.equals(decodeChars("", TextUtils.indexOf("", "", 0) + 11, 253 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), false, TextUtils.indexOf("", "", 0) + 21).intern())) {
                    c = 65535;
                    break;
                } else {
                    c = '\b';
                    break;
                }
            case -1679773410:
                if (!str.equals(decodeChars("", Long.compare(ViewConfiguration.getZoomControlsTimeout(), 0L) + 11, Long.compare(ExpandableListView.getPackedPositionForChild(0, 0), 0L) + 254, false, 14 - (ViewConfiguration.getTapTimeout() >> 16)).intern())) {
                    c = 65535;
                    break;
                } else {
                    c = 5;
                    break;
                }
            case -1457409854: {
                int shift = 13 - TextUtils.getOffsetAfter("", 0);
                float fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f);
                if (!str.equals(decodeChars("", shift, 254 - (fraction > 0.0f ? 1 : fraction == 0.0f ? 0 : -1), false, View.MeasureSpec.makeMeasureSpec(0, 0) + 16).intern())) {
                    c = 65535;
                    break;
                } else {
                    c = 0;
                    break;
                }
            }
            case -1033133001: {
                int start = ImageFormat.getBitsPerPixel(0) + 1934585609;
                float friction = ViewConfiguration.getScrollFriction();
                if (!str.equals(decodeBytes(start, (byte) ((friction > 0.0f ? 1 : friction == 0.0f ? 0 : -1) + 107), (ViewConfiguration.getJumpTapTimeout() >> 16) + 8, 775161286 - (ViewConfiguration.getScrollBarSize() >> 8), (short) ((ViewConfiguration.getTouchSlop() >> 8) - 76)).intern())) {
                    c = 65535;
                    break;
                } else {
                    c = 3;
                    break;
                }
            }
            case -869156349:
                if (!str.equals(decodeChars("", (KeyEvent.getMaxKeyCode() >> 16) + 6, 258 - TextUtils.indexOf("", "", 0), true, 7 - Long.compare(ViewConfiguration.getGlobalActionKeyTimeout(), 0L)).intern())) {
                    c = 65535;
                    break;
                } else {
                    c = 7;
                    break;
                }
            case -303276684: {
                float friction = ViewConfiguration.getScrollFriction();
                if (!str.equals(decodeChars("", (friction > 0.0f ? 1 : friction == 0.0f ? 0 : -1) + 16, (ViewConfiguration.getJumpTapTimeout() >> 16) + 254, false, 22 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)).intern())) {
                    c = 65535;
                    break;
                } else {
                    c = 6;
                    break;
                }
            }
            case 91962794: {
                int start = 1934585630 - Long.compare(ExpandableListView.getPackedPositionForGroup(0), 0L);
                byte key = (byte) (TextUtils.indexOf("", "", 0, 0) + 58);
                float length = PointF.length(0.0f, 0.0f);
                int count = (length > 0.0f ? 1 : length == 0.0f ? 0 : -1) + 10;
                int first = TextUtils.indexOf("", "", 0) + 775161274;
                if (!str.equals(decodeBytes(start, key, count, first, (short) (Long.compare(ViewConfiguration.getZoomControlsTimeout(), 0L) + 10)).intern())) {
                    c = 65535;
                    break;
                } else {
                    c = 1;
                    break;
                }
            }
            case 701278346:
                if (!str.equals(decodeChars("", 2 - (ViewConfiguration.getTapTimeout() >> 16), 252 - ImageFormat.getBitsPerPixel(0), false, 17 + View.MeasureSpec.getSize(0)).intern())) {
                    c = 65535;
                    break;
                } else {
                    c = '\t';
                    break;
                }
            case 1006114614: {
                int shift = View.resolveSize(0, 0) + 9;
                if (!str.equals(decodeChars("", shift, 256 - Long.compare(SystemClock.currentThreadTimeMillis(), -1L), false, 15 - ((byte) KeyEvent.getModifierMetaStateMask())).intern())) {
                    c = 65535;
                    break;
                } else {
                    c = 4;
                    break;
                }
            }
            case 1009851624:
                if (!str.equals(decodeBytes(1934585587 - TextUtils.indexOf("", "", 0, 0), (byte) (66 - View.getDefaultSize(0, 0)), TextUtils.indexOf("", '0', 0) + 19, 775161286 + TextUtils.getOffsetAfter("", 0), (short) (30 + KeyEvent.normalizeMetaState(0))).intern())) {
                    c = 65535;
                    break;
                } else {
                    c = 11;
                    break;
                }
            case 1314266045:
                if (!str.equals(decodeChars("", 7 - android.os.Process.getGidForName(""), 257 - (ViewConfiguration.getJumpTapTimeout() >> 16), true, 11 - (ViewConfiguration.getLongPressTimeout() >> 16)).intern())) {
                    c = 65535;
                    break;
                } else {
                    c = 14;
                    break;
                }
            case 1402845873:
                if (!str.equals(decodeChars("", 3 + Gravity.getAbsoluteGravity(0, 0), TextUtils.getCapsMode("", 0, 0) + 255, true, 11 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)).intern())) {
                    c = 65535;
                    break;
                } else {
                    c = '\r';
                    break;
                }
            case 1641431166: {
                int shift = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 2;
                float fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f);
                if (!str.equals(decodeChars("", shift, 252 - (fraction > 0.0f ? 1 : fraction == 0.0f ? 0 : -1), true, 17 - (ViewConfiguration.getDoubleTapTimeout() >> 16)).intern())) {
                    c = 65535;
                    break;
                } else {
                    c = '\n';
                    break;
                }
            }
            case 1712841667:
                if (!str.equals(decodeBytes(1934585619 - TextUtils.getOffsetAfter("", 0), (byte) (View.combineMeasuredStates(0, 0) - 23), 8 - (ViewConfiguration.getScrollDefaultDelay() >> 16), 775161274 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), (short) (-85 - ExpandableListView.getPackedPositionType(0L))).intern())) {
                    c = 65535;
                    break;
                } else {
                    c = 2;
                    break;
                }
            default:
                c = 65535;
                break;
        }
        // Indexes 0 to 2, 6, 10 and 13 return field values, and 7 and 8 return built output.
        // Setters 3 to 5, 9 and 11 return null, while 14 returns the new verified value.
        switch (c) {
            case 0:
                return getAdId();
            case 1:
                return getClientId();
            case 2:
                return getValue();
            case 3:
                // The first list element is read as a Double and passed to setValue, which unboxes
                // it.
                setValue(BaseEvent.getArgument(list, 0, Double.class));
                return null;
            case 4:
                setAdId(BaseEvent.getArgument(list, 0, String.class));
                return null;
            case 5:
                setClientId(BaseEvent.getArgument(list, 0, String.class));
                return null;
            case 6:
                return getLabel();
            case 7:
                return toJson();
            // Returns the text built by composeValue, which reflects the current enabled flag and
            // label.
            case '\b':
                return composeValue();
            case '\t':
                // The Boolean argument is unboxed before setEnabled is called, so a null result
                // from getArgument throws NullPointerException here.
                setEnabled(BaseEvent.getArgument(list, 0, Boolean.class).booleanValue());
                return null;
            case '\n':
                return isEnabled();
            case 11:
                setLabel(BaseEvent.getArgument(list, 0, String.class));
                return null;
            // An unknown name, or a name whose hash matched but equals did not, ends here and
            // returns null.
            default:
                return null;
            case '\r':
                return isVerified();
            case 14:
                // Returns the stored flag after setting it, so the caller receives the value just
                // written.
                setVerified(BaseEvent.getArgument(list, 0, Boolean.class).booleanValue());
                return isVerified();
        }
    }

    /**
     * Changes the verified flag that toJson writes into a non-empty payload and that invoke index
     * 13 returns.
     */
    public final void setVerified(boolean z) {
        this.verified = z;
    }
}
