/*
 * Exposes one app-specific permission name as a compile-time string constant.
 */
package com.sellevan.battle.android;

public final class Manifest {
    public final static class permission {
        /**
         * Being static final, callers inline this value when compiled.
         */
        public static final String C2D_MESSAGE = "com.sellevan.battle.android.permission.C2D_MESSAGE";
    }
}
