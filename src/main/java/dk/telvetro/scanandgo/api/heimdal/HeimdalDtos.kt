/*
 * Immutable Jackson response bodies whose parameters all have defaults, so a field absent from the
 * JSON keeps its default, mostly null. Every class except ApiUserId ignores unknown properties.
 * ApiStore nests ApiStoreInfo and ApiStoreSettings, and ApiNewsData holds one ApiNewsItem per
 * locale key.
 */
package dk.telvetro.scanandgo.api.heimdal

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.util.Date

@JsonIgnoreProperties(ignoreUnknown = true)
data class GlobalContent(
    val supportLink: String? = null,
    val privacyPolicyLink: String? = null,
    val termsAndConditionsLink: String? = null
)

/**
 * One message per language; either can be absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DeadSwitchMessage(val da: String? = null, val en: String? = null)

@JsonIgnoreProperties(ignoreUnknown = true)
data class ApiInfoScreenContent(val title: String? = null, val text: String? = null)

@JsonIgnoreProperties(ignoreUnknown = true)
data class ApiSuccessResponse(val success: Boolean = false)

data class ApiUserId(val userId: String = "")

@JsonIgnoreProperties(ignoreUnknown = true)
data class ApiEmployeeCard(val employeeId: String? = null)

@JsonIgnoreProperties(ignoreUnknown = true)
data class ApiUserInfo(val email: String? = null, val name: String? = null)

@JsonIgnoreProperties(ignoreUnknown = true)
data class MemberId(val memberId: Long? = null)

@JsonIgnoreProperties(ignoreUnknown = true)
data class ProductReceipt(val receiptNumber: String? = null)

@JsonIgnoreProperties(ignoreUnknown = true)
data class ApiScreeningDecision(val isSelected: Boolean? = null)

/** One news item in each of its languages. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ApiNewsData(val locales: Map<String, ApiNewsItem> = emptyMap()) {
    /**
     * Exact key lookup with no fallback: with only da in locales, locate of en gives null.
     */
    fun locate(locale: String): ApiNewsItem? = locales[locale]
}

/**
 * isFullscreen is nullable but is false when the field is absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ApiNewsItem(
    val id: String = "",
    val message: String? = null,
    val title: String? = null,
    val header: String? = null,
    val ctaButtonTitle: String? = null,
    val ctaLink: String? = null,
    val createdAt: Date? = null,
    val updatedAt: Date? = null,
    val publishFrom: Date? = null,
    val publishTo: Date? = null,
    val isFullscreen: Boolean? = false
)

@JsonIgnoreProperties(ignoreUnknown = true)
data class ApiStoreInfo(
    val city: String? = null,
    val country: String? = null,
    val description: String? = null,
    val address: String? = null,
    val zip: String? = null
)

/**
 * qrCodeDuration is 30 when absent, and the flags default to false.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ApiStoreSettings(
    val inTesting: Boolean = false,
    val isPopupStore: Boolean = false,
    val qrCodeDuration: Int = 30,
    val showAlarmDeactivationHints: Boolean = false
)

/**
 * storeInfo and settings default to empty objects, so a store without them still has nested fields
 * to read; vikingStoreNumber is 0 when absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ApiStore(
    val id: String? = null,
    val storeName: String? = null,
    val vikingStoreNumber: Int = 0,
    val storeInfo: ApiStoreInfo = ApiStoreInfo(),
    val settings: ApiStoreSettings = ApiStoreSettings()
)
