/*
 * A shop's ids, name, zip, city and optional FeatureToggles; vikingId is 0 unless given, and the
 * other fields are null.
 */
package dk.telvetro.scanandgo.scanner.api.dto

data class ShopInfoDto(
    val heimdalId: String? = null,
    val vikingId: Int = 0,
    val name: String? = null,
    val zip: String? = null,
    val city: String? = null,
    val settings: FeatureToggles? = null
)
