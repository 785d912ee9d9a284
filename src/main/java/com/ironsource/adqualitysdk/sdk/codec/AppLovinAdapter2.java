/*
 * Reports an adapter name, the AppLovinSdk class, a version string and a provider that carries the
 * name. The name and version come from the private decode method, fed constant arguments and the
 * results of framework calls. createProvider calls getAdapterName, so each call decodes the name
 * anew. decode holds CipherState2.lock because its loop index and current value live in static
 * fields of CipherState2.
 */
package com.ironsource.adqualitysdk.sdk.codec;

import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.applovin.sdk.AppLovinSdk;

public final class AppLovinAdapter2 extends AdapterBase {
    // Branch state counters, updated along the code paths.
    private static int branchSeed;
    private static int branchCounter = 1;
    // Masks for the string decoder.
    private static long longKey;
    private static char charKey = '\u74d7';
    private static int intKey;

    @Override
    public final String getAdapterName() {
        int state = branchSeed + 35;
        branchCounter = state % 128;
        int packedPositionType;
        int mask;
        if (state % 2 == 0) {
            packedPositionType = ExpandableListView.getPackedPositionType(0L);
            mask = -1 >> ExpandableListView.getPackedPositionChild(1L);
        } else {
            packedPositionType = ExpandableListView.getPackedPositionType(0L);
            mask = -1 - ExpandableListView.getPackedPositionChild(0L);
        }
        return decode("", packedPositionType, "",
                "\0\0\0\0", (char) mask).intern();
    }

    @Override
    public final Class getSdkClass() {
        int state = (branchSeed = (branchCounter + 99) % 128) + 11;
        branchCounter = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
        return AppLovinSdk.class;
    }

    @Override
    public final String getVersion() {
        branchCounter = (branchSeed + 23) % 128;
        String s = decode("",
                ViewConfiguration.getScrollBarFadeDuration() >> 16, "", "\0\0\0\0",
                (char) (ExpandableListView.getPackedPositionType(0L) + 23627)).intern();
        branchSeed = (branchCounter + 29) % 128;
        return s;
    }

    @Override
    public final AdapterProvider createProvider() {
        ProviderInfo providerInfo = new ProviderInfo(getAdapterName());
        branchSeed = (branchCounter + 125) % 128;
        return providerInfo;
    }

    // Decodes an obfuscated string with a four-slot generator state.
    private static String decode(String encoded, int shift, String seed, String state, char mask) {
        char[] stateChars = state != null ? state.toCharArray() : null;
        char[] seedChars = seed != null ? seed.toCharArray() : null;
        char[] encodedChars = encoded != null ? encoded.toCharArray() : null;
        // The lock must cover the whole loop, because CipherState2.index is both the loop counter
        // and the output position and is reset to zero here. Two threads decoding at once would
        // overwrite each other's progress.
        synchronized (CipherState2.lock) {
            // Working on clones leaves the caller's arrays unchanged. The mask is folded into seed
            // slot 0 and the shift into state slot 2 before the first step.
            char[] seedCopy = (char[]) seedChars.clone();
            char[] stateCopy = (char[]) stateChars.clone();
            seedCopy[0] = (char) (mask ^ seedCopy[0]);
            stateCopy[2] += (char) shift;
            int length = encodedChars.length;
            char[] out = new char[length];
            CipherState2.index = 0;
            while (true) {
                int index = CipherState2.index;
                if (index >= length) {
                    return new String(out);
                }
                int carrySlot = (index + 2) % 4;
                int nextSlot = (index + 3) % 4;
                // Each step mixes one seed slot with a carry from the state slot two ahead. For
                // index 0 the carry slot is 2 and the rewritten slot is 3; for index 1 they are 3
                // and 0. For example, a seed char of 2 gives a product of 65436, and with a carry
                // of 100 the sum 65536 % 65535 yields current = 1.
                int product = seedCopy[index % 4] * 32718;
                char carry = stateCopy[carrySlot];
                char current = (char) ((product + carry) % 65535);
                CipherState2.current = current;
                // The rewritten slot's state is set from n_2.B on that slot's old seed value,
                // 32718, the carry and 65535. Only after that is its seed replaced with current,
                // so later steps read the updated pair.
                stateCopy[nextSlot] = (char) com.applovin.impl.mediation.n_2.B(seedCopy[nextSlot], 32718, carry, 65535);
                seedCopy[nextSlot] = current;
                int target = CipherState2.index;
                out[target] = (char) (int) (current ^ encodedChars[target] ^ longKey ^ intKey ^ charKey);
                CipherState2.index = target + 1;
            }
        }
    }
}
