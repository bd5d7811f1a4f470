/*
 * Holds per-store feature switches, all off by default, and a QR code duration defaulting to 30.
 */
package dk.telvetro.scanandgo.scanner.api.dto

data class FeatureToggles(
    val inTesting: Boolean = false,
    val isDeleted: Boolean = false,
    val isFromEPOS: Boolean = false,
    val isPopupStore: Boolean = false,
    val qrCodeDuration: Int = 30,
    val showAlarmDeactivationHints: Boolean = false
)
