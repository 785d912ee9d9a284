/*
 * Wraps a JSON object of region and consent data. Every property is read once at construction, so
 * later changes to originalJson are not reflected in them; toString prints the parsed values.
 */
package games.my.mrgs.gdpr.internal

import androidx.annotation.RestrictTo
import org.json.JSONObject

@RestrictTo(RestrictTo.Scope.LIBRARY)
class ComplianceInfo(val originalJson: JSONObject) {

    /**
     * optString yields an empty string, not null, when the key is missing, so country and city are
     * never null.
     */
    val country: String = originalJson.optString("country")
    val city: String = originalJson.optString("city")

    /**
     * Each flag is true only for a positive number; a missing key, or one that can't be read as a
     * number, falls back to 0 and reads as false.
     */
    val isUnderGDPR: Boolean = originalJson.optInt("showGDPR", 0) > 0
    val isUnderPIPA: Boolean = originalJson.optInt("showPIPA", 0) > 0
    val isUnderCCPA: Boolean = originalJson.optInt("showCCPA", 0) > 0
    val isUnderCOPPA: Boolean = originalJson.optInt("showCOPPA", 0) > 0

    /**
     * Defaults to 1 when the key is absent.
     */
    val agreementVersion: Int = originalJson.optInt("gdprVersion", 1)
    val agreementTime: Long = originalJson.optLong("gdprVersion", 0)

    val publisher: String = originalJson.optString("newPublisher")
    /**
     * Defaults to 0 when the key is absent.
     */
    val publisherAgreementVersion: Int = originalJson.optInt("changingGdprVersion", 0)

    override fun toString(): String {
        return "ComplianceInfo(" +
                "country=$country, " +
                "city=$city, " +
                "isUnderGDPR=$isUnderGDPR, " +
                "isUnderPIPA=$isUnderPIPA, " +
                "isUnderCCPA=$isUnderCCPA, " +
                "isUnderCOPPA=$isUnderCOPPA, " +
                "agreementVersion=$agreementVersion, " +
                "agreementTime=$agreementTime, " +
                "publisher='$publisher', " +
                "publisherAgreementVersion=$publisherAgreementVersion" +
                ")"
    }
}
