/*
 * Sends one ad revenue event to AppsFlyer. logAdRevenue first asks MRGSDevice for the device id
 * and does all of its work inside that callback. There it converts the mediation name to
 * AppsFlyer's enum through from, copies the caller's parameters, adds the user and device ids,
 * moves four known keys to the end, and hands both to AppsFlyerLib. Any error along the way is
 * logged and dropped.
 */
package games.my.mrgs.analytics.internal

import androidx.annotation.RestrictTo
import com.appsflyer.AFAdRevenueData
import com.appsflyer.AppsFlyerLib
import com.appsflyer.MediationNetwork
import games.my.mrgs.MRGSDevice
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSUsers

@RestrictTo(RestrictTo.Scope.LIBRARY)
object AppsFlyerAdRevenue {

    /**
     * Matching is exact and case-sensitive, so "ironsource" or any unlisted name yields
     * CUSTOM_MEDIATION rather than failing.
     */
    private fun from(value: String): MediationNetwork = when (value) {
        "IronSource" -> MediationNetwork.IRONSOURCE
        "ApplovinMax" -> MediationNetwork.APPLOVIN_MAX
        "Fyber" -> MediationNetwork.FYBER
        "Appodeal" -> MediationNetwork.APPODEAL
        "Admost" -> MediationNetwork.ADMOST
        "Topon" -> MediationNetwork.TOPON
        "Tradplus" -> MediationNetwork.TRADPLUS
        "Yandex" -> MediationNetwork.YANDEX
        "ChartBoost" -> MediationNetwork.CHARTBOOST
        "Unity" -> MediationNetwork.UNITY
        "Toponpte" -> MediationNetwork.TOPON_PTE
        "GoogleAdMob" -> MediationNetwork.GOOGLE_ADMOB
        "DirectMonetization" -> MediationNetwork.DIRECT_MONETIZATION_NETWORK
        else -> MediationNetwork.CUSTOM_MEDIATION
    }

    fun logAdRevenue(
        monetizationNetwork: String,
        mediationNetwork: String,
        currencyIso4217Code: String,
        revenue: Double,
        additionalParameters: Map<String, Any?>? = null,
    ) {
        MRGSDevice.getInstance().getOpenUDID { deviceId ->
            try {
                val adRevenueData = AFAdRevenueData(
                    monetizationNetwork = monetizationNetwork,
                    mediationNetwork = from(mediationNetwork),
                    currencyIso4217Code = currencyIso4217Code,
                    revenue = revenue
                )

                // Mutable copy of the caller's parameters
                val eventParams: MutableMap<String, Any?> = additionalParameters?.toMutableMap() ?: mutableMapOf()

                // The user id is added only when it is non-null and non-empty, and it replaces any
                // "mrgs_user_id" the caller passed.
                MRGSUsers.getInstance().currentUserId?.let {
                    if (it.isNotEmpty()) {
                        eventParams["mrgs_user_id"] = it
                    }
                }

                // A null device id leaves the key out instead of storing null.
                deviceId?.let {
                    eventParams["mrgs_device_id"] = it
                }

                // put props in strict order
                eventParams.remove("country")?.let {
                    // Removing and then reinserting a key moves it to the end of the
                    // insertion-ordered map built by toMutableMap or mutableMapOf. For example,
                    // caller keys placement, x, country end up as x, the mrgs ids, country,
                    // placement. Absent keys are not added.
                    eventParams["country"] = it
                }

                eventParams.remove("ad_unit")?.let {
                    eventParams["ad_unit"] = it
                }

                eventParams.remove("ad_type")?.let {
                    eventParams["ad_type"] = it
                }

                eventParams.remove("placement")?.let {
                    eventParams["placement"] = it
                }

                AppsFlyerLib.getInstance().logAdRevenue(adRevenueData, eventParams)
            } catch (err: Throwable) {
                // Failures are only logged, so the caller gets no signal either way.
                MRGSLog.error("MRGSAnalytics#logAdRevenue failed cause: $err")
            }
        }
    }
}
