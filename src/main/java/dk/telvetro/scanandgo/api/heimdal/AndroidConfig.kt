/*
 * Holds Android-specific flags that Jackson reads from JSON. Unknown properties are ignored,
 * missing ones take the defaults shown, and two fields are bound to explicit JSON names.
 */
package dk.telvetro.scanandgo.api.heimdal

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class AndroidConfig(
    val isDeadSwitchOn: Boolean = false,

    val minimumVersion: String? = null,

    val isBasketControlFeatureOn: Boolean = false,

    @JsonProperty("enableTT2") val enableTT2: Boolean = true,

    @JsonProperty("allowAddingCardsThroughSDK") val allowAddingCardsThroughSdk: Boolean = false,

    val useNewPaymentFlow: Boolean = false,

    val enableGoogleAnalytics : Boolean = false,

    val wifiPopUpLatencyThreshold: Int? = null
)
