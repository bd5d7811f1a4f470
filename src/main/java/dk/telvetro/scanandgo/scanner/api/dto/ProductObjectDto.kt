package dk.telvetro.scanandgo.scanner.api.dto

/**
 * One basket line. Prices are in øre; quantity is a weight for weighted items.
 */
data class ProductObjectDto(
    val barcode: String = "",
    val alternativeBarcodes: List<String> = emptyList(),
    val quantity: Float = 0f,
    val packageCount: Int? = null,
    val weighted: Boolean? = null,
    val name: String? = null,
    val vikingEan: String? = null,
    val measuringUnit: String? = null,
    val securityTagType: String? = null,
    val netUnitPrice: Long? = null,
    val netTotalPrice: Long? = null,
    val unitPriceWithoutDiscount: Long? = null,
    val unitPriceWithHeimdalDiscount: Long? = null,
    val totalPriceWithoutDiscount: Long? = null,
    val totalPriceWithoutMembershipDiscount: Long? = null,
    val totalPriceWithHeimdalDiscount: Long? = null,
    val totalPriceWithMembershipDiscount: Long? = null,
    val totalPriceWithMembershipDiscountTaxExcluded: Long? = null,
    val relatedItems: List<ProductObjectDto> = emptyList(),
    val appliedOffers: List<ProductOfferDto> = emptyList()
)
