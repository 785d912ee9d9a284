/*
 * Combines an ordered sequence of rule nodes into one node. evaluate runs the children in array
 * order against one RuleContext built from the caller's. It ends at the first result that is
 * final, an error or a stop, and returns that result. equals and hashCode both go by the array's
 * contents, so two chains with equal children in the same order match. toString places text
 * fragments, each produced by the private table decoder, around every child's own string.
 */
package com.ironsource.adqualitysdk.sdk.codec;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.Arrays;
import java.util.List;

public final class ChainRule extends RuleNode {
    // Branch state counters, updated along the code paths.
    private static int branchCounter = 1;
    private static int branchSeed;
    // Lookup tables and offsets for the string decoder.
    private static short[] shortTable;
    /**
     * charOffset is added to charBase to form the first character, indexOffset to every table
     * position, and lengthOffset to the requested length.
     */
    private static int charOffset = 1285824210;
    private static int indexOffset = 1652849192;
    private static int lengthOffset = 74;
    private static byte[] byteTable = {};
    private RuleNode[] children;

    public ChainRule(List<RuleNode> nodes) {
        // toArray fills the pre-sized array in list order, so the chain keeps its own array and
        // later changes to the list do not reach it.
        this.children = new RuleNode[nodes.size()];
        nodes.toArray(this.children);
    }

    // Decodes an obfuscated string from the lookup tables.
    private static String decode(int offset, byte key, int length, int charBase, short delta) {
        String result;
        synchronized (DecodeState2.lock) {
            StringBuilder builder = new StringBuilder();
            int lengthBase = lengthOffset;
            int count = length + lengthBase;
            int fromTable;
            // A count of -1 means the length is stored in the table at the base position.
            // fromTable then shifts the start by one, so the characters are read from the entries
            // just past that length entry.
            if (count == -1) {
                fromTable = 1;
            } else {
                fromTable = 0;
            }
            if (fromTable != 0) {
                byte[] bytes = byteTable;
                if (bytes != null) {
                    count = (byte) (bytes[indexOffset + offset] + lengthBase);
                } else {
                    count = (short) (shortTable[indexOffset + offset] + lengthBase);
                }
            }
            if (count > 0) {
                // Characters are read backwards. The first is charBase + charOffset, and each
                // later one adds ((entry + delta) ^ key) to the previous, so the table holds
                // differences between characters. With count 3 and fromTable 0, reading starts at
                // offset + indexOffset + 1 and steps down to offset + indexOffset, giving 2
                // entries for the 2 characters after the first.
                DecodeState2.index = offset + count - 2 + indexOffset + fromTable;
                DecodeState2.key = key;
                builder.append(DecodeState2.char2 = (char) (charBase + charOffset));
                DecodeState2.char1 = DecodeState2.char2;
                DecodeState2.counter = 1;
                while (DecodeState2.counter < count) {
                    byte[] bytes = byteTable;
                    if (bytes != null) {
                        byte value = bytes[DecodeState2.index--];
                        DecodeState2.char2 = (char) (DecodeState2.char1 + ((byte) (value + delta) ^ DecodeState2.key));
                    } else {
                        short value = shortTable[DecodeState2.index--];
                        DecodeState2.char2 = (char) (DecodeState2.char1 + ((short) (value + delta) ^ DecodeState2.key));
                    }
                    builder.append(DecodeState2.char2);
                    DecodeState2.char1 = DecodeState2.char2;
                    DecodeState2.counter++;
                }
            }
            result = builder.toString();
        }
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            branchCounter = (branchSeed + 9) % 128;
            return true;
        }
        if (obj != null) {
            Class<?> type = obj.getClass();
            // The class is compared exactly rather than with instanceof, so only another ChainRule
            // matches. Arrays.equals then compares the children pairwise in order, treating null
            // elements on both sides as equal.
            if (ChainRule.class == type) {
                ChainRule chainRule = (ChainRule) obj;
                RuleNode[] children = this.children;
                if (children != null) {
                    branchSeed = (branchCounter + 115) % 128;
                    boolean equals = Arrays.equals(children, chainRule.children);
                    branchSeed = (branchCounter + 79) % 128;
                    return equals;
                }
                // With a null children array, two chains are equal only when the other's array is
                // null too.
                if (chainRule.children == null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        RuleNode[] children = this.children;
        if (children != null) {
            branchCounter = (branchSeed + 39) % 128;
            // Arrays.hashCode walks the elements in the same order as equals, so equal chains get
            // equal hashes.
            return Arrays.hashCode(children);
        }
        int state = branchSeed + 53;
        branchCounter = state % 128;
        if (state % 2 == 0) {
            int trap = 89 / 0;
        }
        return 0;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(decode(KeyEvent.normalizeMetaState(0) - 1652849192,
                (byte) (-1 - TextUtils.lastIndexOf("", '0', 0, 0)), -75 - (android.os.Process.myPid() >> 22),
                Color.green(0) - 1285824087, (short) Color.blue(0)).intern());
        RuleNode[] children = this.children;
        int length = children.length;
        branchSeed = (branchCounter + 43) % 128;
        for (int i = 0; i < length; i++) {
            branchCounter = (branchSeed + 5) % 128;
            RuleNode child = children[i];
            // Each child is wrapped as fragment, child.toString(), fragment, so children appear in
            // evaluation order.
            int offset = -1652849191 - TextUtils.indexOf("", '0', 0, 0);
            byte key = (byte) View.getDefaultSize(0, 0);
            int lengthBase = -75 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
            int charBase = View.resolveSize(0, 0) - 1285824178;
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            sb.append(decode(offset, key, lengthBase, charBase,
                    (short) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1)).intern());
            sb.append(child.toString());
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
            // Expressions of the form x < 0 ? -1 : x == 0 ? 0 : 1 reduce a framework value to its
            // sign; a positive timeout such as 3000 contributes 1.
            int closeOffset = -1652849185 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
            byte closeKey = (byte) (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
            int closeLength = AndroidCharacter.getMirror('0') - 123;
            float maxVolume = AudioTrack.getMaxVolume();
            long uptimeMillis = SystemClock.uptimeMillis();
            sb.append(decode(closeOffset, closeKey, closeLength,
                    -1285824199 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                    (short) (1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1))).intern());
        }
        int offset = -1652849185 - KeyEvent.keyCodeFromString("");
        byte key = (byte) TextUtils.indexOf("", "", 0, 0);
        int lengthBase = -75 - Drawable.resolveOpacity(0, 0);
        int charBase = -1285824086 - TextUtils.indexOf("", '0', 0, 0);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        // The builder and the closing fragment are passed to n_2.m, and its return value is the
        // result.
        return com.applovin.impl.mediation.n_2.m(sb,
                decode(offset, key, lengthBase, charBase,
                        (short) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) - 1)));
    }

    @Override
    public final RuleResult evaluate(RuleContext context, EvalContext evalContext) {
        // This starts as RuleResult(null), which is what a chain with no children returns.
        RuleResult lastResult = new RuleResult(null);
        // Every child receives this one context rather than the caller's, so whatever one child
        // does to it is seen by the children after it.
        RuleContext currentContext = new RuleContext(context);
        RuleNode[] children = this.children;
        int length = children.length;
        branchSeed = (branchCounter + 93) % 128;
        int i = 0;
        while (i < length) {
            lastResult = children[i].evaluate(currentContext, evalContext);
            // Final and error results end the chain before the stop check. In each of the three
            // cases the ending result is returned unchanged, so the caller can tell which case
            // occurred.
            if (lastResult.isFinal() || lastResult.isError()) {
                break;
            }
            branchCounter = (branchSeed + 21) % 128;
            if (lastResult.isStop()) {
                break;
            }
            i++;
            branchCounter = (branchSeed + 83) % 128;
        }
        return lastResult;
    }
}
