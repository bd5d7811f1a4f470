package dk.sg.cp.api.algolia

/**
 * A search hit for a product; price is in hundredths.
 */
class ProductInfo {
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
    var brand: String? = null
}
