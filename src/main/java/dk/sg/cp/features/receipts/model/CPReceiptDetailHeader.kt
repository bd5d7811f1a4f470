package dk.sg.cp.features.receipts.model

import dk.sg.cp.api.CPAddress

/**
 * A receipt's details: the store, its lines, the discount, voucher and VAT totals, and the
 * barcode.
 */
data class CPReceiptDetailHeader(
    var id: String? = null,
    var storeId: String? = null,
    var address: CPAddress? = null,
    var logoImage: String? = null,
    var header: String? = null,
    var transactionCurrency: String? = null,
    var transactionNumber: Long? = null,
    var lineItems: List<CPReceiptDetailItem>? = null,
    var refundAllowed: Boolean = false,
    var isRedundables: Boolean = false,
    var memberDiscount: Double? = null,
    var memberDiscountTxt: String? = null,
    var discountTotalTxt: String? = null,
    var discountSumMemberTxt: String? = null,
    var discountSumOkoPlus: Double = 0.0,
    var discountSumOkoPlusTxt: String? = null,
    var discountSumOtherTxt: String? = null,
    var salesTotal: Double? = null,
    var salesTotalTxt: String? = null,
    var vatTxt: String? = null,
    var digitalRefund: Double = 0.0,
    var digitalRefundTxt: String? = null,
    var spendAndSaveVoucher: Double = 0.0,
    var spendAndSaveVoucherTxt: String? = null,
    var vouchersTotalTxt: String? = null,
    var employeeDiscounts: List<String> = emptyList(),
    var barcode: String? = null,
    var barcodeTxt: String? = null
)
