package dk.telvetro.scanandgo.api.heimdal

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import dk.telvetro.scanandgo.api.cc.PaymentProviderType
import dk.telvetro.scanandgo.scanner.ScannerPreferences
import java.util.Locale

/**
 * Config coming from CC-BE.
 *
 * @param content               Global content config.
 * @param paymentMeans          Means of global payment.
 * @param deadSwitchMessage     If present, show dead-switch screen with this message.
 * @param deadSwitchHeaderMessage  Same as "deadSwitchMessage" with the exception that it will be shown as a smaller header in the onboarding screen instead of blocking the app.
 * @param showNettoPlusMessage  If true, then dialog with Netto+ message will be always shown on Scan & Go screen.
 * @param allowCheckoutViaLocation If true, then checkout via location is enabled.
 * @param infoScreenContent     Content to be shown on Info screen during Scan & Go.
 * @param checkinTimeout        Timeout between automatic checkins from ScanAndGoService in minutes...
 * @param isMembershipOffersEnabled  If true, then membership offers are enabled and if not, they are disabled.
 * @param keepBasketPersistentForXDays Time in days, which basket is kept persistent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GlobalConfig(
    val content: GlobalContent? = null,
    val paymentMeans: PaymentProviderType? = null,
    val deadSwitchMessage: DeadSwitchMessage? = null,
    val deadSwitchHeaderMessage: DeadSwitchMessage? = null,
    val showNettoPlusMessage: Boolean? = false,
    val allowCheckoutViaLocation: Boolean? = false,
    val infoScreenContent: ApiInfoScreenContent? = null,
    @JsonProperty("timeBetweenCheckin")
    val checkinTimeout: Long = DEFAULT_CHECKIN,
    @JsonProperty("membershipOffersEnabled")
    val isMembershipOffersEnabled: Boolean = false,
    val keepBasketPersistentForXDays: Int = DEFAULT_BASKET_PERSISTENT_DAYS,
    val mobilePayEnabled: Boolean = false,
    val cardPaymentsEnabled: Boolean = false
) {


    /**
     * Getter for maintenance message for Scan & Go. Returns English or Danish message depending on the users locale.
     * If there is no maintenance message, null is returned.
     */
    val maintenanceMessage: String?
        @JvmName("maintenanceMessage") get() = getMaintenanceMessage()

    fun getMaintenanceMessage(): String? {
        // Danish is chosen if the device language is "da" in any case, or if the parent app locale
        // name contains "da" anywhere; otherwise English. The return inside let exits the whole
        // function.
        deadSwitchMessage?.let { ds -> return if ("da".equals(Locale.getDefault().language, ignoreCase = true)
            || ScannerPreferences.parentAppLocaleName.contains("da")) ds.da else ds.en }

        // Reached only when deadSwitchMessage is null.
        return null
    }

    /**
     * Same language rule as getMaintenanceMessage, applied to the header message; null when
     * deadSwitchHeaderMessage is absent.
     */
    val maintenanceHeader: String?
        @JvmName("maintenanceHeader") get() = getMaintenanceHeader()

    fun getMaintenanceHeader(): String? {
        deadSwitchHeaderMessage?.let { ds -> return if ("da".equals(Locale.getDefault().language, ignoreCase = true)
            || ScannerPreferences.parentAppLocaleName.contains("da")) ds.da else ds.en }

        return null
    }

    companion object {
        /**
         * Fallback when "timeBetweenCheckin" is missing from the config.
         */
        const val DEFAULT_CHECKIN = 15L
        /**
         * Fallback when keepBasketPersistentForXDays is missing from the config.
         */
        const val DEFAULT_BASKET_PERSISTENT_DAYS = 1
    }
}
