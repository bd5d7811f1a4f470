/*
 * An offer on a basket line; fields are null unless given, and percent is 0.
 */
package dk.telvetro.scanandgo.scanner.api.dto

data class ProductOfferDto(
    val id: String? = null,
    val type: String? = null,
    val name: String? = null,
    val quantity: Int? = null,
    val percent: Float = 0f
)
