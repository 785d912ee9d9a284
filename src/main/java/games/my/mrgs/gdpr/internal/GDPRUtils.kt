/*
 * Helpers that choose which consent HTML file and which localization to show. findSuitableXmlFile
 * routes a show reason and agreement to one of the per-case finders, and each finder prefers a
 * caller-supplied name over a bundled default. finSuitableLocalization picks text by the device
 * locale. checkAssets verifies that a path exists among the app assets and throws when it doesn't.
 */
package games.my.mrgs.gdpr.internal

import android.content.Context
import android.util.Log
import androidx.annotation.VisibleForTesting
import games.my.mrgs.gdpr.MRGSGDPRAgreement
import games.my.mrgs.gdpr.MRGSGDPRLocalization
import games.my.mrgs.gdpr.MRGSGDPRRegulation
import games.my.mrgs.gdpr.MRGSGDPRShowParams
import games.my.mrgs.gdpr.MRGSGDPRShowReason
import java.io.File
import java.io.IOException
import java.util.LinkedHashMap
import java.util.Locale

const val DEFAULT_LOCALIZATION_LANGUAGE = "en"

@Throws(IllegalStateException::class, IOException::class)
fun Context.checkAssets(pathname: String) {
    // Only the directory holding the file is listed and names are compared. A bare name has no
    // parent, so the assets root is listed through the empty path. For "gdpr/page.html", the
    // listing of "gdpr" must contain "page.html". A null listing throws IllegalStateException, and
    // an IOException from list propagates.
    val assetsFile = File(pathname)
    val assets = this.assets
    val files = checkNotNull(assets.list(assetsFile.parent ?: "")) { "assets list is null." }
    if (!files.contains(assetsFile.name)) {
        throw IllegalStateException(" Couldn't find file in assets: $pathname")
    }
}

/**
 * Indexes entries by language code, where a later entry with the same code replaces an earlier
 * one. It then tries the full locale tag, the bare language and finally English. For a device in
 * ko_KR the keys tried are "ko-KR", "ko", then "en"; with no match, null is returned.
 */
fun finSuitableLocalization(localizations: List<MRGSGDPRLocalization>): MRGSGDPRLocalization? {
    val localizationMap = localizations
        .map { it.language to it }
        .associateTo(LinkedHashMap(16)) { it }

    val currentLocale = Locale.getDefault()
    // Country may be empty, giving a key like "ko-" that matches nothing and falls through to the
    // bare language.
    val localeCountryLanguage = currentLocale.language + "-" + currentLocale.country
    var localization = localizationMap[localeCountryLanguage]

    if (localization == null)
        localization = localizationMap[currentLocale.language]

    if (localization != null) {
        Log.w("MRGSGDPR", "Find localization for locale: $localeCountryLanguage")
        return localization
    }

    localization = localizationMap[DEFAULT_LOCALIZATION_LANGUAGE]

    return if (localization != null) {
        Log.w("MRGSGDPR", "Find localization for default language: $DEFAULT_LOCALIZATION_LANGUAGE")
        localization
    } else {
        Log.w("MRGSGDPR", "Couldn't find localization neither for locale: $localeCountryLanguage nor for default language: $DEFAULT_LOCALIZATION_LANGUAGE")
        null
    }
}

@VisibleForTesting
fun findInitialSuitableXmlFile(
    fileName: String?,
    advertising: Boolean
): String {
    // A null or empty name counts as absent. For example ("", true) gives the advertising default,
    // and ("custom.html", true) returns "custom.html".
    return fileName.takeUnless { it.isNullOrEmpty() }
        ?: when {
            advertising -> "mrgsgdpr_advertising.html"
            else -> "mrgsgdpr.html"
        }
}

@VisibleForTesting
fun findUpdateSuitableXmlFile(
    fileName: String?,
    advertising: Boolean
): String {
    // Same rule as the initial finder, with the update defaults.
    return fileName.takeUnless { it.isNullOrEmpty() }
        ?: when {
            advertising -> "mrgsgdpr_update_advertising.html"
            else -> "mrgsgdpr_update.html"
        }
}

@VisibleForTesting
fun findPublisherSuitableXmlFile(fileName: String?): String {
    // Has no advertising variant; a null or empty name always gives the single default.
    return fileName.takeUnless { it.isNullOrEmpty() }
        ?: "mrgsgdpr_publisher_update.html"
}

fun findSuitableXmlFile(
    params: MRGSGDPRShowParams,
    reason: MRGSGDPRShowReason,
    agreement: MRGSGDPRAgreement?,
    update: Boolean
): String? {
    // Branch order matters: the PIPA case must come before the generic INITIAL case, which would
    // otherwise catch it. A null agreement can't match PIPA, so it takes the generic initial path.
    // Any reason not listed yields null.
    return when {
        // 1. Check for PIPA reason
        reason == MRGSGDPRShowReason.INITIAL && agreement?.regulation == MRGSGDPRRegulation.PIPA -> {
            params.pipaInitialAgreementFile.takeUnless { it.isNullOrEmpty() }
                ?: "mrgspipa_advertising.html"
        }

        // 2. For types
        reason == MRGSGDPRShowReason.INITIAL -> findInitialSuitableXmlFile(
            params.initialAgreementFile,
            params.withAdvertising()
        )

        reason == MRGSGDPRShowReason.VERSION_UPDATE -> {
            // When update is true, the plain update page is chosen even if params ask for
            // advertising.
            val advertising = params.withAdvertising() && !update
            findUpdateSuitableXmlFile(params.updateAgreementFile, advertising)
        }

        reason == MRGSGDPRShowReason.PUBLISHER_UPDATE -> {
            findPublisherSuitableXmlFile(params.publisherUpdateFile)
        }
        else -> null
    }
}
