/*
 * Handles one received Intent: when its action matches a string built at run time, it logs, reads
 * a boolean extra and hands one of three follow-up tasks to RuntimeChecker.execute. The choice
 * depends first on that extra and then on ActionReceiver.shouldDefer. Every literal it compares or
 * logs comes from decode, which locks KeyStreamState because it keeps its loop position in
 * KeyStreamState's static fields. Any exception thrown during the checks is caught and reported
 * through ErrorLogger, so run never passes a failure back to its caller.
 */
package com.ironsource.adqualitysdk.sdk.codec;

import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

final class ActionReceiverTask extends BaseTask {
    private static char charMask;
    private static int flowIndex = 1;
    private static int flowMark;
    private static long keyMask = -3913818443699035398L;
    private static int intMask;
    /**
     * The owning receiver; the follow-up tasks get it through this task instance, and shouldDefer
     * is asked about it.
     */
    final ActionReceiver receiver;
    private Intent intent;
    private Context context;

    public ActionReceiverTask(ActionReceiver receiver, Intent intent, Context context) {
        this.receiver = receiver;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            // Intent.getAction can return null, and then this equals call throws; the catch block
            // below logs that case instead of crashing.
            if (this.intent.getAction().equals(decode("", KeyEvent.getDeadChar(0, 0), "", "", (char) (MotionEvent.axisFromString("") + 1)).intern())) {
                Logger.log(ActionReceiver.getTag(), decode("", View.getDefaultSize(0, 0) - 455412691, "", "", (char) (26206 - (ViewConfiguration.getScrollBarFadeDuration() >> 16))).intern());
                // getBooleanExtra falls back to false, so an Intent without this extra is handled
                // like one whose flag is explicitly false.
                if (this.intent.getBooleanExtra(decode("", ViewConfiguration.getPressedStateDuration() >> 16, "", "", (char) ((ViewConfiguration.getTouchSlop() >> 8) + 8024)).intern(), false)) {
                    Logger.log(ActionReceiver.getTag(), decode("", -879571938 - View.MeasureSpec.getMode(0), "", "", (char) (2781 - ImageFormat.getBitsPerPixel(0))).intern());
                    RuntimeChecker.execute(new ActionReceiverTask$3(this));
                    flowIndex = (flowMark + 81) % 128;
                    return;
                } else if (ActionReceiver.shouldDefer(this.receiver, this.context)) {
                    RuntimeChecker.execute(new ActionReceiverTask$5(this));
                    return;
                } else {
                    RuntimeChecker.execute(new ActionReceiverTask$2(this));
                }
            }
        } catch (Exception ex) {
            // The final false argument is passed unchanged to ErrorLogger for every failure from
            // the action, extra or dispatch steps.
            ErrorLogger.logError(ActionReceiver.getTag(), decode("", -1 - ((byte) KeyEvent.getModifierMetaStateMask()), "", "", (char) ((byte) KeyEvent.getModifierMetaStateMask() + 23785)).intern(), ex, false);
            return;
        }
        flowMark = (flowIndex + 119) % 128;
    }

    // Decodes an obfuscated string constant with a rolling key stream.
    private static String decode(String text, int keyShift, String seed, String key, char firstMask) {
        // Each input is copied to a char array first; the key and seed copies are cloned again
        // inside the lock, so the working arrays are local to this call.
        char[] keyChars = key != null ? key.toCharArray() : null;
        char[] seedChars = seed != null ? seed.toCharArray() : null;
        char[] textChars = text != null ? text.toCharArray() : null;
        synchronized (KeyStreamState.lock) {
            char[] state = seedChars.clone();
            char[] stream = keyChars.clone();
            // Only the first seed char is mixed with firstMask, and only the third key char is
            // shifted by keyShift; these two arguments are what make one call's stream differ from
            // another's.
            state[0] = (char) (firstMask ^ state[0]);
            stream[2] += (char) keyShift;
            int length = textChars.length;
            char[] result = new char[length];
            KeyStreamState.index = 0;
            while (true) {
                int index = KeyStreamState.index;
                if (index >= length) {
                    return new String(result);
                }
                // The state and stream arrays are used as four-slot rings: step i reads state[i %
                // 4] and stream[(i + 2) % 4] and rewrites slot (i + 3) % 4 of both, so for i = 0
                // it reads slots 0 and 2 and rewrites slot 3.
                int streamSlot = (index + 2) % 4;
                int stateSlot = (index + 3) % 4;
                int product = state[index % 4] * 32718;
                char streamChar = stream[streamSlot];
                // Each key char is (state * 32718 + stream) mod 65535, which always fits in a
                // char.
                char next = (char) ((product + streamChar) % 65535);
                KeyStreamState.current = next;
                stream[stateSlot] = (char) com.applovin.impl.mediation.n_2.B(state[stateSlot], 32718, streamChar, 65535);
                state[stateSlot] = next;
                int position = KeyStreamState.index;
                // The output char is the input char XORed with the new key char and the three
                // static masks; the long mask is truncated to its low 16 bits by the char cast.
                result[position] = (char) (next ^ textChars[position] ^ keyMask ^ intMask ^ charMask);
                KeyStreamState.index = position + 1;
            }
        }
    }
}
