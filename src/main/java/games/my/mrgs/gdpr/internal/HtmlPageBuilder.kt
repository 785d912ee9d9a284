/*
 * Turns a consent page template into final HTML. buildHtml fills each placeholder token found in
 * the template with the matching localized text, then passes the result through modifyTermsLinks.
 * That step tags the built-in terms and privacy links with the project id and, given a non-empty
 * host, hands the page to MRGSStringUtils.replaceDefaultUrls. Without a localization the tokens
 * stay in place, but link rewriting still runs.
 */
package games.my.mrgs.gdpr.internal

import androidx.annotation.RestrictTo
import games.my.mrgs.utils.MRGSStringUtils

@RestrictTo(RestrictTo.Scope.LIBRARY)
class HtmlPageBuilder(
    private val projectId: String,
    private val publisher: String,
    private val html: String,
    private val host: String? = null,
    private val localization: Localization? = null
) {

    /**
     * Only these exact link strings are tagged with appId; other links in the page are left alone
     * by that step.
     */
    private val privacyLinks: List<String> = listOf(
        "https://sdk.example/pub/terms.php",
        "https://sdk.example/pub/privacy.php"
    )

    /**
     * Each token appears in the template wrapped in dollar signs, for example $GDPR_TEXT$.
     */
    enum class PlaceHolder(val placeholder: String) {
        HEADER("\$GDPR_HEADER\$"),
        UPDATE_HEADER("\$GDPR_UPDATE_HEADER\$"),
        TEXT("\$GDPR_TEXT\$"),
        UPDATE_TEXT("\$GDPR_UPDATE_TEXT\$"),
        UPDATE_CHECKBOX("\$GDPR_UPDATE_CHECK_BOX\$"),
        ADVERTISING_TEXT("\$GDPR_ADVERTISING_TEXT\$"),
        ADVERTISING_CHECK_BOX("\$GDPR_ADVERTISING_CHECK_BOX\$"),
        SUBMIT_BUTTON("\$GDPR_SUBMIT_BUTTON\$"),
        CONTINUE_BUTTON("\$GDPR_CONTINUE_BUTTON\$"),
        PUBLISHER_UPDATE_TEXT("\$GDPR_PUBLISHER_UPDATE_TEXT\$")
    }

    fun buildHtml(): String {
        var html = html

        localization?.let { localization ->
            for (placeHolder in PlaceHolder.values()) {
                // replace substitutes every occurrence of the token, not just the first. Tokens
                // are processed in enum order, so a localized value that itself contains a later
                // token gets that token filled too.
                if (html.contains(placeHolder.placeholder)) {
                    var text = findTextByPlaceholder(placeHolder, localization)
                    // Korean text is wrapped in a margin-free paragraph with word-break: keep-all,
                    // so lines break between words rather than inside them.
                    if (localization.language == "ko") {
                        text = "<p style=\"word-break: keep-all; margin: 0; padding: 0;\">$text</p>"
                    }
                    html = html.replace(placeHolder.placeholder, text)
                }
            }
        }

        return modifyTermsLinks(html)
    }

    private fun findTextByPlaceholder(
        placeHolder: PlaceHolder,
        localization: Localization
    ): String {
        return when (placeHolder) {
            PlaceHolder.HEADER -> localization.header
            PlaceHolder.UPDATE_HEADER -> localization.updatedHeader
            PlaceHolder.TEXT -> localization.text
            PlaceHolder.UPDATE_TEXT -> localization.updateText
            PlaceHolder.UPDATE_CHECKBOX -> localization.updateCheckBox
            PlaceHolder.ADVERTISING_TEXT -> localization.advertisingText
            PlaceHolder.ADVERTISING_CHECK_BOX -> localization.advertisingCheckBox
            PlaceHolder.SUBMIT_BUTTON -> localization.submitButton
            PlaceHolder.CONTINUE_BUTTON -> localization.continueButton
            // The publisher token inside the localized text is replaced by the trimmed publisher
            // name.
            PlaceHolder.PUBLISHER_UPDATE_TEXT -> localization.publisherUpdateText.replace("\$GDPR_PUBLISHER\$", publisher.trim())
        }
    }

    private fun modifyTermsLinks(content: String): String {
        var modifiedContent = content

        // An empty project id returns the page untouched, which also skips the host rewrite below.
        if (projectId.isEmpty() || modifiedContent.isEmpty()) {
            return content
        }

        for (link in privacyLinks) {
            val appIdParam = "appId=$projectId"
            // A link already followed by a query gets appId inserted as its first parameter: with
            // projectId 42, LINK?lang=en becomes LINK?appId=42&lang=en. Otherwise, only a link
            // standing alone in double quotes gets ?appId=42 appended. Each link is handled in at
            // most one of these two forms.
            if (modifiedContent.contains("$link?")) {
                modifiedContent = modifiedContent.replace("$link?", "$link?$appIdParam&")
            }
            else if (modifiedContent.contains("\"$link\"")) {
                modifiedContent = modifiedContent.replace("\"$link\"", "\"$link?$appIdParam\"")
            }
        }

        // The inner return leaves modifyTermsLinks directly. A null or empty host returns the
        // tagged content as it is.
        return host?.let {
            return if (it.isNotEmpty()) MRGSStringUtils.replaceDefaultUrls(modifiedContent, host)
            else modifiedContent
        } ?: modifiedContent
    }
}
