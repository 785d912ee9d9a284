/*
 * Holds one shared r_2 default instance, built from five n0_2.d() results.
 */
package game.session;

import com.google.firebase.messaging.r_2;

import kotlin.collections.n0_2;

public abstract class DefaultConfig {
   public static final r_2 emptyConfig = new r_2(n0_2.d(), n0_2.d(), n0_2.d(), n0_2.d(), n0_2.d());
}
