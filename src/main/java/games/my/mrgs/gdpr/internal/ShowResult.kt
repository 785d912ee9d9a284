/*
 * Immutable implementation of the public show-result interface. It returns the reason and the
 * optional accepted agreement exactly as given at construction, and the agreement defaults to
 * null.
 */
package games.my.mrgs.gdpr.internal

import androidx.annotation.RestrictTo
import games.my.mrgs.gdpr.MRGSGDPRAcceptedAgreement
import games.my.mrgs.gdpr.MRGSGDRPShowResult

@RestrictTo(RestrictTo.Scope.LIBRARY)
class ShowResult(
    private val reason: MRGSGDRPShowResult.Reason,
    private val agreement: MRGSGDPRAcceptedAgreement? = null
) : MRGSGDRPShowResult {

    override fun getReason(): MRGSGDRPShowResult.Reason {
        return reason
    }

    override fun getAcceptedAgreement(): MRGSGDPRAcceptedAgreement? {
        return agreement
    }

    override fun toString(): String {
        return "ShowResult(reason=$reason, agreement=$agreement)"
    }
}
