/*
 * Resumes a deferred agreement show after the COPPA flow: a result without error goes on to
 * showAgreementIfNeeded with the task's saved arguments, while an error ends the request by
 * reporting to the GDPR delegate, if one is set.
 */
package games.my.mrgs.gdpr.internal;

import android.util.Log;

import games.my.mrgs.MRGSError;
import games.my.mrgs.coppa.MRGSCOPPA;
import games.my.mrgs.coppa.MRGSCOPPAShowResult;

public final class CoppaResultCallback implements MRGSCOPPA.OnShowResultCallback {
    public final CoppaAgreementTask task;

    public CoppaResultCallback(CoppaAgreementTask task) {
        this.task = task;
    }

    @Override
    public void onShowResult(MRGSCOPPAShowResult result, MRGSError error) {
        // The result itself is only logged; any outcome without error proceeds to the GDPR check.
        if (error == null) {
            Log.d("MRGSGDPR", "Received COPPA result - " + result);
            MRGSGDPRImpl.showAgreementIfNeeded(task.owner, task.activity, task.appId, task.fileName);
        } else {
            Log.d("MRGSGDPR", "Received COPPA error - " + error);
            if (task.owner.delegate != null) {
                task.owner.delegate.errorShowingAgreement();
            }
        }
    }
}
