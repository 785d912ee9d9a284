/*
 * Empty final class in this package, declaring no fields or methods.
 */
package com.sellevan.battle.android;

public final class R$id {}
