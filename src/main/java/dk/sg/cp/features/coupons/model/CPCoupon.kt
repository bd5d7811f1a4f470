package dk.sg.cp.features.coupons.model

/**
 * A coupon's discount (type, value and text), with the special offer of the coupon and of its
 * variants.
 */
data class CPCoupon(
    var discountType: String? = null,
    var discount: Float? = null,
    var discountTxt: String? = null,
    var specialOffer: String? = null,
    var variants: List<Variant>? = null,
    var id: String = "",
    var title: String? = null,
    var activated: Boolean = false,
    var isReward: Boolean = false,
    var size: Int = 0
) {
    data class Variant(var specialOffer: String? = null)
}
