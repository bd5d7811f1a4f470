/*
 * Chooses Emarsys configuration values for the current market and builds the default attribute map
 * sent with events. Each getter branches on BrandingUtil.isShowLangPicker. When that is true, it
 * maps the selected Netto language to a Danish, German or Polish value; the non-picker case and a
 * missing or unrecognized language both fall back to the Danish value. Values are computed on each
 * call from AppSettings, so they follow a language change at once.
 */
package dk.sg.cp.helpers

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.POST_NOTIFICATIONS
import android.os.Build
import dk.sg.cp.App
import dk.sg.cp.AppSettings
import dk.sg.cp.Lang
import dk.sg.cp.sdk.SAGSDKWrapper

object EmarsysUtils {

    fun getEmarsysApplicationCode() = if (BrandingUtil.isShowLangPicker()) {
        when (AppSettings.nettoAppLang) {
            Lang.DA.code -> "EMARSYS_APP_CODE_DK"
            Lang.DE.code -> "EMARSYS_APP_CODE_DE"
            Lang.PL.code -> "EMARSYS_APP_CODE_PL"
            else -> "EMARSYS_APP_CODE_DK"
        }
    } else {
        "EMARSYS_APP_CODE_DK"
    }

    fun getEmarsysMerchantID() = if (BrandingUtil.isShowLangPicker()) {
        when (AppSettings.nettoAppLang) {
            Lang.DA.code -> "EMARSYS_MERCHANT_ID_DK"
            Lang.DE.code -> "EMARSYS_MERCHANT_ID_DE"
            Lang.PL.code -> "EMARSYS_MERCHANT_ID_PL"
            else -> "EMARSYS_MERCHANT_ID_DK"
        }
    } else {
        "EMARSYS_MERCHANT_ID_DK"
    }

    /**
     * Numeric contact field per market, with the same Danish fallback as the codes above.
     */
    fun getEmarsysContactFieldID() = if (BrandingUtil.isShowLangPicker()) {
        when (AppSettings.nettoAppLang) {
            Lang.DA.code -> 23560
            Lang.DE.code -> 23553
            Lang.PL.code -> 30050
            else -> 23560
        }
    } else {
        23560
    }

    /**
     * Returns a map of event key value pairs. Note that the right side of the pair is a string object, so boolean attributes are sent as "true" or "false".
     */
    fun getEmarsysDefaultEvents(): MutableMap<String, String> {
        // A fresh map is built on every call, so callers can add entries without affecting later
        // calls.
        val eventsMap = mutableMapOf<String, String>()

        // Country and language come from identical mappings, so both entries always carry the same
        // code; they are added only when the language picker applies.
        if (BrandingUtil.isShowLangPicker()) {
            val countrySelectedCode = when (AppSettings.nettoAppLang) {
                Lang.DA.code -> "dk"
                Lang.DE.code -> "de"
                Lang.PL.code -> "pl"
                else -> "dk"
            }

            val languageSelectedCode = when (AppSettings.nettoAppLang) {
                Lang.DA.code -> "dk"
                Lang.DE.code -> "de"
                Lang.PL.code -> "pl"
                else -> "dk"
            }

            eventsMap["countrySelected"] = countrySelectedCode

            eventsMap["languageSelected"] = languageSelectedCode
        }

        eventsMap["loggedIn"] = if (AppSettings.isLoggedIn()) "true" else "false"
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so on older
        // versions the key is absent rather than reported as false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            eventsMap["notificationsPermission"] = if (App.hasPermissions(POST_NOTIFICATIONS)) "true" else "false"
        }
        eventsMap["locationPermission"] = if (App.hasPermissions(ACCESS_FINE_LOCATION)) "true" else "false"
        eventsMap["cameraPermission"] = if (App.hasPermissions(CAMERA)) "true" else "false"
        eventsMap["canaryStatus"] = if (AppSettings.isCanaryUser()) "true" else "false"
        // This is "true" only when the scanAndGo toggle is on and the SDK also reports a login.
        eventsMap["sagEnrolled"] = if (AppSettings.cpSettings.featureToggles.scanAndGo && SAGSDKWrapper.isLoggedIn()) "true" else "false"
        eventsMap["sagSdkVersion"] = SAGSDKWrapper.getSADSDKVersion()

        return eventsMap
    }

}
