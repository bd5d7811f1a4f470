package dk.sg.cp.features.receipts.model

/**
 * A row of a receipt's detail list.
 */
data class CPReceiptDetailItem(var memberDiscountTxt: String? = null)
