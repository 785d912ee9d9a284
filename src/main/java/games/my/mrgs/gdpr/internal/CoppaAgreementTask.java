/*
 * Holds the arguments of one show request and picks its first step: with COPPA enabled the COPPA
 * flow runs and CoppaResultCallback continues from its result, otherwise the GDPR check starts
 * directly.
 */
package games.my.mrgs.gdpr.internal;

import android.app.Activity;

import games.my.mrgs.coppa.MRGSCOPPA;

public final class CoppaAgreementTask implements Runnable {
    public final MRGSGDPRImpl owner;
    public final Activity activity;
    public final String appId;
    public final String fileName;

    public CoppaAgreementTask(MRGSGDPRImpl owner, Activity activity, String appId, String fileName) {
        this.owner = owner;
        this.activity = activity;
        this.appId = appId;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        // The flag is read when the task runs, not when it is built, so an
        // enableAutomaticCOPPAFlow call in between takes effect.
        if (owner.coppaEnabled) {
            MRGSCOPPA.getInstance().showCoppaFlowIfNeed(activity, new CoppaResultCallback(this));
        } else {
            MRGSGDPRImpl.showAgreementIfNeeded(owner, activity, appId, fileName);
        }
    }
}
