/*
 * Holds one receipt as a mutable data class, keeping numeric totals next to matching text fields,
 * with a default for every property so an instance can be built with no arguments.
 */
package dk.sg.cp.features.receipts.model

import dk.sg.cp.features.coupons.model.LoadingStatus

/**
 * As a data class, equals, hashCode and copy cover every property here, and since each is a var,
 * changing one alters the hash of an object already stored in a hash-based collection. The type
 * defaults to "item" and status to LoadingStatus.NOTHING, and storeName is the only property that
 * defaults to null.
 */
data class CPReceipt(
    var key: Long = 0L,
    var id: String? = "",
    var membershipId: Long? = 0,
    var storeId: Int? = 0,
    var posNumber: Int? = 0,
    var transactionNumber: Long? = 0,
    var postingDate: Long? = 0,
    var salesTotal: Double? = 0.0,
    var transactionCurrency: String? = "",
    var memberDiscount: Double? = 0.0,
    var vat: Double? = 0.0,
    var memberDiscountTxt: String? = "",
    var title: String? = "",
    var salesTotalTxt: String? = "",
    var vatTxt: String? = "",
    var vouchersTotalTxt: String? = "",
    var spendAndSaveVoucher: Double? = 0.0,
    var spendAndSaveVoucherTxt: String? = "",
    var digitalRefund: Double? = 0.0,
    var digitalRefundTxt: String? = "",
    var groupTitle: String? = "",
    var groupSavingsTxt: String? = "",
    var type: String? = "item",
    var size: Int = 0,
    var status : LoadingStatus? = LoadingStatus.NOTHING,
    var endLine: Boolean? = false,
    var bannerImageUrl : String? = "",
    var storeName: String? = null
)
