/*
 * Holds one optional error name, null unless the data sets it.
 */
package dk.telvetro.scanandgo.scanner.api.dto

data class BasketItemErrorDto(
    val errorName: String? = null
)
