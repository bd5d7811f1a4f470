package dk.sg.cp.data

/**
 * A member offer: its price and its discount (type, value and the server's texts).
 */
data class CPMembershipOffer(
    var id: String = "",
    var title: String? = null,
    var discountType: String = "",
    var discount: Double? = null,
    var discountTxt: String? = null,
    var discountValueTxt: String? = null,
    var price: Double? = null,
    var priceTxt: String = "",
    var priceLabelTxt: String? = null,
    var hidePrice: Boolean? = null,
    var minimumQuantity: Long? = null,
    var imageUrl: String? = null,
    var variants: List<CPMembershipOffer>? = null
)
