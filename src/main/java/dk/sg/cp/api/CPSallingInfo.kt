/*
 * Every field is nullable with a default, so a reply that lacks any part still parses, and instore
 * itself may be null. The nested types follow the nesting of the JSON.
 */
package dk.sg.cp.api

/**
 * The backend's article for a scanned EAN: its in-store data, deposit and campaign.
 */
data class CPSallingInfo(var instore: Instore? = null) {

    data class Instore(
        var name: String? = null,
        var description: String? = null,
        var ean: String? = null,
        var internalArticleId: String? = null,
        var price: Float? = null,
        var contents: Double? = null,
        var contentsUnit: String? = null,
        var unitPrice: Double? = null,
        var unit: String? = null,
        var deposit: Deposit? = null,
        var campaign: Campaign? = null
    )

    data class Deposit(var text: String? = null, var price: Double? = null)

    /**
     * A campaign carries its own deposit and unit price, separate from those of the instore
     * article; quantity and price are Float, while unitPrice is Double.
     */
    data class Campaign(
        var unitPrice: Double? = null,
        var showSavedMessage: Boolean? = null,
        var deposit: Deposit? = null,
        var quantity: Float? = null,
        var displayText: String? = null,
        var price: Float? = null,
        var unit: String? = null,
        var fromDate: String? = null,
        var toDate: String? = null
    )
}
