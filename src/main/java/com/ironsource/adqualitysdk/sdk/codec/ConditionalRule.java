package com.ironsource.adqualitysdk.sdk.codec;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

public final class ConditionalRule extends RuleNode {
    // Branch state counters, updated along the code paths.
    private static int branchSeed;
    private static int branchCounter = 1;
    // Grid size and character grid for the pair decoder.
    private static char gridSize = '\u0003';
    private static char[] grid = {};
    private Predicate predicate;
    private RuleNode whenTrue;
    private RuleNode whenFalse;

    public ConditionalRule(Predicate predicate, RuleNode whenTrue, RuleNode whenFalse) {
        this.predicate = predicate;
        this.whenTrue = whenTrue;
        this.whenFalse = whenFalse;
    }

    // Decodes an obfuscated string pair by pair using the character grid.
    private static String decode(String encoded, byte shift, int length) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        String result;
        synchronized (PairCipherState.lock) {
            char[] table = grid;
            char size = gridSize;
            char[] out = new char[length];
            if (length % 2 != 0) {
                length--;
                out[length] = (char) (chars[length] - shift);
            }
            if (length > 1) {
                PairCipherState.index = 0;
                while (true) {
                    int position = PairCipherState.index;
                    if (position >= length) {
                        break;
                    }
                    PairCipherState.first = chars[position];
                    PairCipherState.second = chars[PairCipherState.index + 1];
                    if (PairCipherState.first == PairCipherState.second) {
                        out[PairCipherState.index] = (char) (PairCipherState.first - shift);
                        out[PairCipherState.index + 1] = (char) (PairCipherState.second - shift);
                    } else {
                        PairCipherState.firstRow = PairCipherState.first / size;
                        PairCipherState.firstColumn = PairCipherState.first % size;
                        PairCipherState.secondRow = PairCipherState.second / size;
                        PairCipherState.secondColumn = PairCipherState.second % size;
                        if (PairCipherState.firstColumn == PairCipherState.secondColumn) {
                            PairCipherState.firstRow = com.applovin.impl.mediation.n_2.c(PairCipherState.firstRow, size, 1, size);
                            PairCipherState.secondRow = com.applovin.impl.mediation.n_2.c(PairCipherState.secondRow, size, 1, size);
                            int firstCell = PairCipherState.firstRow * size + PairCipherState.firstColumn;
                            int secondCell = PairCipherState.secondRow * size + PairCipherState.secondColumn;
                            int target = PairCipherState.index;
                            out[target] = table[firstCell];
                            out[target + 1] = table[secondCell];
                        } else if (PairCipherState.firstRow == PairCipherState.secondRow) {
                            PairCipherState.firstColumn = com.applovin.impl.mediation.n_2.c(PairCipherState.firstColumn, size, 1, size);
                            PairCipherState.secondColumn = com.applovin.impl.mediation.n_2.c(PairCipherState.secondColumn, size, 1, size);
                            int firstCell = PairCipherState.firstRow * size + PairCipherState.firstColumn;
                            int secondCell = PairCipherState.secondRow * size + PairCipherState.secondColumn;
                            int target = PairCipherState.index;
                            out[target] = table[firstCell];
                            out[target + 1] = table[secondCell];
                        } else {
                            int firstCell = PairCipherState.firstRow * size + PairCipherState.secondColumn;
                            int secondCell = PairCipherState.secondRow * size + PairCipherState.firstColumn;
                            int target = PairCipherState.index;
                            out[target] = table[firstCell];
                            out[target + 1] = table[secondCell];
                        }
                    }
                    PairCipherState.index += 2;
                }
            }
            result = new String(out);
        }
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        int state = (branchCounter + 37) % 128;
        branchSeed = state;
        if (this == obj) {
            return true;
        }
        if (obj != null) {
            state += 65;
            branchCounter = state % 128;
            Class<?> type = obj.getClass();
            if (ConditionalRule.class == type) {
                ConditionalRule other = (ConditionalRule) obj;
                Predicate predicate = this.predicate;
                if (predicate != null) {
                    if (!predicate.equals(other.predicate)) {
                        branchSeed = (branchCounter + 105) % 128;
                        return false;
                    }
                } else if (other.predicate != null) {
                    return false;
                }
                RuleNode whenTrue = this.whenTrue;
                if (whenTrue != null) {
                    int trueState = branchCounter + 91;
                    branchSeed = trueState % 128;
                    if (trueState % 2 != 0) {
                        boolean equals = whenTrue.equals(other.whenTrue);
                        int trap = 60 / 0;
                        if (!equals) {
                            return false;
                        }
                    } else if (!whenTrue.equals(other.whenTrue)) {
                        return false;
                    }
                } else if (other.whenTrue != null) {
                    return false;
                }
                RuleNode whenFalse = this.whenFalse;
                RuleNode otherWhenFalse = other.whenFalse;
                if (whenFalse != null) {
                    return whenFalse.equals(otherWhenFalse);
                }
                if (otherWhenFalse == null) {
                    branchSeed = (branchCounter + 95) % 128;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Predicate predicate = this.predicate;
        int falseHash = 0;
        int predicateHash;
        if (predicate != null) {
            branchSeed = (branchCounter + 45) % 128;
            predicateHash = predicate.hashCode();
        } else {
            branchCounter = (branchSeed + 77) % 128;
            predicateHash = 0;
        }
        int partial = predicateHash * 31;
        RuleNode whenTrue = this.whenTrue;
        int trueHash;
        if (whenTrue != null) {
            int trueState = branchCounter + 83;
            branchSeed = trueState % 128;
            if (trueState % 2 != 0) {
                whenTrue.hashCode();
                throw null;
            }
            trueHash = whenTrue.hashCode();
        } else {
            trueHash = 0;
        }
        int combined = (partial + trueHash) * 31;
        RuleNode whenFalse = this.whenFalse;
        if (whenFalse != null) {
            branchSeed = (branchCounter + 79) % 128;
            falseHash = whenFalse.hashCode();
        }
        return combined + falseHash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(decode("", (byte) (KeyEvent.keyCodeFromString("") + 83),
                3 - ExpandableListView.getPackedPositionChild(0L)).intern());
        sb.append(predicate);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        sb.append(decode("", (byte) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 48),
                1 - ExpandableListView.getPackedPositionType(0L)).intern());
        if (whenTrue instanceof ChainRule) {
            branchCounter = (branchSeed + 77) % 128;
            sb.append(decode("", (byte) (104 - (ViewConfiguration.getLongPressTimeout() >> 16)),
                    (ViewConfiguration.getLongPressTimeout() >> 16) + 1).intern());
        } else {
            sb.append(decode("", (byte) ((ViewConfiguration.getTapTimeout() >> 16) + 81),
                    View.combineMeasuredStates(0, 0) + 1).intern());
        }
        sb.append(whenTrue);
        RuleNode whenFalse = this.whenFalse;
        if (whenFalse != null) {
            branchCounter = (branchSeed + 5) % 128;
            if (whenFalse instanceof ChainRule) {
                byte shift = (byte) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 104);
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                sb.append(decode("", shift, globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)
                        .intern());
            } else {
                sb.append(decode("", (byte) (Color.alpha(0) + 81),
                        1 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)).intern());
            }
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            sb.append(decode("",
                    (byte) (24 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)),
                    (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 3).intern());
            if (this.whenFalse instanceof ChainRule) {
                int state = branchSeed + 49;
                branchCounter = state % 128;
                byte shift = (byte) (state % 2 == 0 ? 120 << TextUtils.lastIndexOf("", 'K')
                        : 103 - TextUtils.lastIndexOf("", '0'));
                long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                sb.append(decode("", shift, zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1)
                        .intern());
            } else {
                byte shift = (byte) (81 - View.MeasureSpec.makeMeasureSpec(0, 0));
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                sb.append(decode("", shift, -(packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1))
                        .intern());
            }
            sb.append(this.whenFalse);
        }
        return sb.toString();
    }

    @Override
    public final RuleResult evaluate(RuleContext context, EvalContext evalContext) {
        if (predicate.test(context, evalContext).isTrue()) {
            int state = branchSeed + 113;
            branchCounter = state % 128;
            if (state % 2 == 0) {
                whenTrue.evaluate(context, evalContext);
                throw null;
            }
            return whenTrue.evaluate(context, evalContext);
        }
        RuleNode whenFalse = this.whenFalse;
        if (whenFalse != null) {
            branchCounter = (branchSeed + 57) % 128;
            return whenFalse.evaluate(context, evalContext);
        }
        return new RuleResult(Boolean.FALSE);
    }
}
