package dk.sg.cp.data

/**
 * A line of the shopping list: a product (algoliaObjectId), an offer (matchedOfferId) or free
 * text, its quantity and whether it is checked off.
 */
data class CPShoppingListItem(
    var id: String = "",
    var itemName: String? = null,
    var qty: Float = 1f,
    var checked: Boolean = false,
    var algoliaObjectId: String = "",
    var matchedOfferId: String? = null,
    var categoryId: String? = null,
    var isPersonalizedOffer: Boolean = false,
    var isMembeshipOffer: Boolean = false
) {
    val intQty: Int get() = qty.toInt()
}
