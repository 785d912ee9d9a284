/*
 * Compile-time feature switches, one per optional integration. As static final boolean constants
 * they are inlined where read, and javac drops code under an if on a false one, so changing a
 * value needs a rebuild of every class that reads it.
 */
package com.sellevan.common;

class NXDefs {
  public static final boolean NX_USE_FLURRY = false;
  public static final boolean NX_USE_FACEBOOK = true;
  public static final boolean NX_USE_MRGS = false;
  public static final boolean NX_USE_LRDB = false;
  public static final boolean NX_USE_FIREBASE = true;
  public static final boolean NX_USE_LUASOCKET = false;
  public static final boolean NX_USE_LUA_PROFILER = false;
  public static final boolean NX_USE_MINIZIP = false;
  public static final boolean NX_USE_PILIGRIM = false;
  public static final boolean NX_USE_COPPA = false;
  public static final boolean NX_USE_GOOGLE_LOGIN = false;
  public static final boolean NX_USE_IOS_PN = true;
  public static final boolean NX_USE_IOS_GC = true;
  public static final boolean NX_USE_APPSFLYER_EXTENSION = true;
  public static final boolean NX_USE_SIWA = false;
  public static final boolean NX_USE_DIDOMI_NO_MRGS = true;
  public static final boolean NX_USE_SHOWCASE = false;
  public static final boolean NX_USE_TAPJOY_OFFERWALL = false;
  public static final boolean NX_USE_ADMOBCONSENT = true;
  public static final boolean NX_USE_IRONSOURCE = true;

  /**
   * The class is package-private, so only code in com.sellevan.common can read these flags.
   */
  public NXDefs() {}
}
