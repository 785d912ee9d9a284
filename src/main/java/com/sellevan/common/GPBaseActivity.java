/*
 * Declares no members; subclasses get MRGSActivity's behaviour unchanged.
 */
package com.sellevan.common;

public abstract class GPBaseActivity extends MRGSActivity {
}
