package dk.sg.cp.features.receipts.model

/**
 * A row of a receipt's detail list: a line of the receipt as the server sends it, or a row the
 * list builds (type says which).
 */
data class CPReceiptDetailItem(
    var type: String? = null,
    var itemType: String? = null,
    var sequenceNumber: Int = 0,
    var articleDescription: String? = null,
    var qtyInSalesUnit: Float? = null,
    var normalPrice: Double = 0.0,
    var discountDescription: String? = null,
    var discountPriceTxt: String? = null,
    var breakdownDescription: String? = null,
    var discountMember: Double = 0.0,
    var discountMemberTxt: String? = null,
    var discountOther: Double = 0.0,
    var discountOtherPriceTxt: String? = null,
    var discountOkoPlus: Double = 0.0,
    var discountOkoPlusPriceTxt: String? = null,
    var memberDiscountTxt: String? = null,
    var memberDiscount: Double? = null,
    var refundAllowed: Boolean = false,
    var redundables: Boolean = false,
    var storeId: String? = null,
    var logoImage: String? = null,
    var header: String? = null,
    var currency: String? = null,
    var barcode: String? = null,
    var barcodeTxt: String? = null,
    var salesTotal: Double? = null,
    var salesTotalTxt: String? = null,
    var vatTxt: String? = null,
    var transactionNumber: Long? = null
)
