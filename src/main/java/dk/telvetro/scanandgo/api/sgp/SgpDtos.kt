/*
 * Request and response bodies. The classes with @JsonIgnoreProperties ignore unknown properties
 * when read, while the two payment requests and SgpBrowserInfo carry no such annotation. Defaults
 * fill absent fields: strings are empty or null, numbers 0 and flags false. SgpCard.isActive is
 * the exception, defaulting to true, and SgpMobilePayPaymentInfo.status starts as UNPAID.
 */
package dk.telvetro.scanandgo.api.sgp

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class SgpMobilePayPaymentInfo {
    var success: Boolean = false
    var mobilePayAppRedirectUri: String = ""
    var status: SgpPaymentStatus = SgpPaymentStatus.UNPAID
}

class SgpMobilePayPaymentRequest(
    var basketId: String = "",
    var amount: Long = 0,
    var redirectUrl: String = ""
)

/**
 * cardAlias and browserInfo may stay null; basketId and amount default to empty and 0.
 */
class SgpPaymentRequest(
    var basketId: String = "",
    var amount: Long = 0,
    var cardAlias: String? = null,
    var browserInfo: SgpBrowserInfo? = null
)

class SgpBrowserInfo {
    var userAgent: String = ""
    var screenHeight: Int = 0
    var screenWidth: Int = 0
    var language: String = ""
    var timezoneOffset: Int = 0
}

@JsonIgnoreProperties(ignoreUnknown = true)
class SgpParam(var name: String = "", var value: String = "")

@JsonIgnoreProperties(ignoreUnknown = true)
class SgpCardSession(var sessionId: String = "", var url: String = "")

/**
 * token and the card details stay null when absent, while isActive defaults to true.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class SgpCard(
    var sgpId: String? = null,
    var alias: String? = null,
    var type: String? = null,
    var cardBinNumber: String? = null,
    var last4: String? = null,
    var expirationMonth: String? = null,
    var expirationYear: String? = null,
    var token: String? = null,
    var isActive: Boolean = true
)

@JsonIgnoreProperties(ignoreUnknown = true)
class SgpCommonResponse(var success: Boolean = false)

@JsonIgnoreProperties(ignoreUnknown = true)
class SgpUserCheck(var exists: Boolean = false)

/** [key] is the device signing key the server hands out on registration. */
@JsonIgnoreProperties(ignoreUnknown = true)
class SgpDevice(var deviceName: String = "", var phoneId: String? = null, var key: String? = null)

/** The store a check-in packet was sent by. */
@JsonIgnoreProperties(ignoreUnknown = true)
class SgpStoreInfo(
    var heimdalId: String? = null,
    var vikingId: Int = 0,
    var name: String? = null,
    var zip: String? = null,
    var city: String? = null
)
