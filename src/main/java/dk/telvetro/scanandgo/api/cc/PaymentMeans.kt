/*
 * Jackson-bound payment means. PaymentMeans is a list of them that reports whether any entry names
 * a provider other than Preferences.paymentProviderType; entries without a provider never count.
 */
package dk.telvetro.scanandgo.api.cc

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import dk.telvetro.scanandgo.app.Preferences

@JsonIgnoreProperties(ignoreUnknown = true)
class PaymentMean {
    var alias: String? = null
    /** "mp" is MobilePay. */
    var type: String? = null
    var cardBinNumber: String? = null
    var last4: String? = null
    var expirationMonth: String? = null
    var expirationYear: String? = null
    var sgpId: String? = null
    var isMigrated: Boolean = false
    var paymentMeans: PaymentProviderType? = null

    /**
     * Ignored by Jackson, so this derived flag is not written out as a property.
     */
    @get:JsonIgnore
    val isMobilePayCard: Boolean
        get() = type == "mp"
}

class PaymentMeans : ArrayList<PaymentMean>() {
    fun hasCardWithNotSupportedProvider(): Boolean =
        any { it.paymentMeans != null && it.paymentMeans != Preferences.paymentProviderType }
}
