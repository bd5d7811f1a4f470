/*
 * Every field is a var with a default, so a hit that lacks a field keeps that default; the
 * computed properties derive the values the list shows.
 */
package dk.sg.cp.api.algolia

import java.text.NumberFormat
import java.util.Locale

/**
 * A search hit for a product; price and the per-unit prices are in hundredths.
 */
class ProductInfo {
    /**
     * In hundredths: e.g. 1295 stands for 12.95.
     */
    var price: Long = 0
    var name: String? = null
    var objectID: String = ""
    var description: String? = null
    var unitsOfMeasure: String? = null
    var units: Float = 0f
    var images: List<String> = emptyList()
    var categories: Map<String, List<String>> = emptyMap()
    var order: Int = 0
    var offerDescription: String = ""
    var unitsOfMeasurePrice: String = ""
    var unitsOfMeasurePriceUnit: String = ""
    var unitsOfMeasureOfferPrice: Long = 0
    var manufacturer: String? = null
    var brand: String = ""
    var discountPart: Float = 0f

    /**
     * Formatted the Danish way with at most two decimals, e.g. 1.5f gives "1,5" and 0.333f gives
     * "0,33".
     */
    val displayUnits: String get() = NUMBER_FORMAT.format(units)
    /**
     * With one image, imageUrl and fullImageUrl give the same URL; with none, both are null.
     */
    val imageUrl: String? get() = images.firstOrNull()
    val fullImageUrl: String? get() = images.lastOrNull()

    companion object {
        val NUMBER_FORMAT: NumberFormat = NumberFormat.getNumberInstance(Locale("da", "DK")).apply { maximumFractionDigits = 2 }
    }
}
