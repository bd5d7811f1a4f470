/*
 * Holds one optional discount value, null unless given.
 */
package dk.telvetro.scanandgo.scanner.api.dto

data class UsedDiscountDto(
    val discount: Float? = null
)
