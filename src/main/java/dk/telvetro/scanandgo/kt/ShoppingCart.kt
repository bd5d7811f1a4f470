/*
 * An ObjectBox entity that stores a basket's store details, payment references, price fields and
 * payment status, plus a backlinked list of ProductItem rows. Its helpers look up items by
 * barcode, filter them by quantity and pending state, and total related-item prices and refunds.
 * transactionStatus is read through SgpPaymentStatus to decide whether payment is still needed.
 * getTotal chooses between the price fields according to a ParametersProvider setting.
 * updateItemsState changes the items and then hands the whole cart to AccountHolder.
 */
package dk.telvetro.scanandgo.kt

import dk.telvetro.scanandgo.api.sgp.SgpParam
import dk.telvetro.scanandgo.api.sgp.SgpPaymentStatus
import dk.telvetro.scanandgo.kt.util.DateUtils
import dk.telvetro.scanandgo.kt.util.ScanStatus
import dk.telvetro.scanandgo.scanner.api.dto.ShopInfoDto
import dk.telvetro.scanandgo.sdk.ParametersProvider
import io.objectbox.BoxStore
import io.objectbox.annotation.Backlink
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.converter.StringMapConverter
import io.objectbox.relation.ToMany
import java.util.Calendar
import java.util.Date

@Entity
data class ShoppingCart(
    @Id var pk: Long = 0,
    var basketId: String = "",
    var employeeId: String = "",
    var storeId: Int = 0,
    var storeName: String = "",
    var paymentRef: String = "",
    var orderReceiptBarcode: String = "",
    var gateOpeningBarcode: String = "",
    var receiptNumber: String = "",
    var totalPrice: Long = 0L,
    var tax: Long = 0L,
    var taxWithDiscount: Long = 0L,
    var closed: Boolean = false,
    var created: Date = Date(),
    var updated: Date = Date(),
    var paidAt: Date = Date(),
    var processing: Boolean? = null,
    var heimdalStoreId: String? = null,
    var nemIdRequired: Boolean = false,
    var mitIdRequired: Boolean = false,
    var transactionStatus: Int = -1, // PAID, WAITING, etc
    var paymentMeansAlias: String? = "",
    var storeZip: String? = null,
    var storeCity: String? = null,
    var basketEventId: String? = null,
    var totalBasketPriceWithoutMembershipDiscount: Long? = 0,
    var subtotalBasketPriceTaxExcluded: Long? = 0,
    var taxAfterDiscount: Long? = 0,
    var membershipVoucherAmount: Long? = 0,
    var discount: Float? = 0f,
    var digitalRefundAmount: Long? = 0,
    var subtotalBasketPrice: Long? = 0,
    var requiresSync: Boolean = false,
    var requires3D: Boolean = false,
    var url3D: String = "",
    var method3D: String = "",
    @Convert(converter = SgpParamsConverter::class, dbType = String::class) var parameters: List<SgpParam> = listOf(),
    @Convert(converter = StringMapConverter::class, dbType = ByteArray::class) var acceptParameters: MutableMap<String, String> = mutableMapOf()   // to be completed with request parameters
) {
    // Filled from the ProductItem side of the relation, so items are linked by setting the cart on
    // each ProductItem.
    @Backlink lateinit var items: ToMany<ProductItem>
    // ObjectBox attaches its store to this field so the ToMany can load items; it is marked
    // transient so it is not stored or serialized.
    @JvmField @kotlin.jvm.Transient var __boxStore: BoxStore? = null
    // The ToMany must exist before the cart is used, because any access to a lateinit property
    // that was never assigned throws.
    init { items = ToMany(this, ShoppingCart_.items) }

    // The JVM name is renamed because the items property already produces a getItems() accessor
    // with the same signature.
    @JvmName("itemsList") fun getItems(): List<ProductItem> = items

    // Sums only the related items of non-pending items with positive quantity, never the parent's
    // own price; e.g. one item with related prices 100 and 50 gives 150.
    fun computeMortgageAmount(): Long {
        var totaling = 0L

        for (item in getNotPendingItemsOnly()) {
            item.related.forEach { totaling += it.getTotalPrice() }
        }

        return totaling
    }

    // Returns the first match, and returns null at once for a blank id; alternatives must be
    // comma-wrapped, so ",12,34," matches "34".
    fun findItem(itemId: String): ProductItem? {
        for (item in items) {
            if (itemId.isNotBlank()) {
                if (itemId == item.barcode)
                    return item

                val alternatives = item.alternativeBarcodes ?: ""
                if (alternatives.contains(",$itemId,"))
                    return item
            }
        }

        return null
    }

    // Unlike findItem there is no blank check, and all matches are collected; the else keeps an
    // item from being added twice.
    fun findItems(itemId: String): List<ProductItem> {
        val foundItems = mutableListOf<ProductItem>()
        for (item in items) {
            if (itemId == item.barcode) {
                foundItems += item
            } else {
                val alternatives = item.alternativeBarcodes ?: ""
                if (alternatives.contains(",$itemId,")) {
                    foundItems += item
                }
            }
        }
        return foundItems
    }

    // Counts every item, including those with zero quantity.
    fun computeTotalItems(): Int {
        var totaling = 0
        items.forEach {
            totaling += it.qtyAsCount()
        }
        return totaling
    }

    // A null quantity counts as 0, so such items are left out.
    fun getValidItemsOnly(): List<ProductItem> {
        val result = mutableListOf<ProductItem>()
        items.forEach { item ->
            val qty = item.qtyAsFloat() ?: 0f
            if (qty > 0) {
                result += item
            }
        }
        return result
    }

    // Keeps items with positive quantity that are also not pending.
    fun getNotPendingItemsOnly(): List<ProductItem> {
        val result = mutableListOf<ProductItem>()
        items.forEach { item ->
            val qty = item.qtyFloat ?: 0f
            if (qty > 0 && !item.isPending()) {
                result += item
            }
        }
        return result
    }

    fun hasPendingItems(): Boolean {
        return getValidItemsOnly().any { it.isPending() }
    }

    fun hasNotSyncedItems(): Boolean {
        return getValidItemsOnly().any { it.scanStatus == ScanStatus.IMPOSSIBLE.ordinal }
    }

    fun hasRefundItems(): Boolean {
        return items.any { it.refundQty > 0 }
    }

    // Items already at SUCCESS keep their status; the cart is then passed to
    // AccountHolder.setShoppingCart so the change reaches it.
    fun updateItemsState(scanStatus: ScanStatus) {
        items
            .filter { it.scanStatus != ScanStatus.SUCCESS.ordinal } // prevent from overwriting sync items
            .forEach {
                it.scanStatus = scanStatus.ordinal
            }

        AccountHolder.setShoppingCart(this)
    }

    // Each item's refunded total goes through toInt before it is added to the Int sum.
    fun computeTotalRefundAmount(): Long {
        var sum = 0

        items.forEach {
            if (it.refundQty > 0) {
                sum += it.computeRefundedTotal().toInt()
            }
        }

        return sum.toLong()
    }

    // For example, a totalPrice of 1000 and refunds of 200 give 800.
    fun computeTotalIncludingRefund(): Long {
        return totalPrice - computeTotalRefundAmount()
    }

    // A status of -1 means no status has been set, and it counts as needing payment without
    // calling SgpPaymentStatus.
    fun requiresPayment(): Boolean {
        return transactionStatus == -1 || SgpPaymentStatus.fromOrdinal(transactionStatus).isPending()
                || SgpPaymentStatus.fromOrdinal(transactionStatus).isWaiting()
                || SgpPaymentStatus.fromOrdinal(transactionStatus).isUnPaid()
                || SgpPaymentStatus.fromOrdinal(transactionStatus).isFailed()
                || SgpPaymentStatus.fromOrdinal(transactionStatus).isCancelled()
    }

    // The discounted tax is used only when it is positive; e.g. taxWithDiscount 0 and tax 250 give
    // 250.
    fun getDisplayTax(): Long {
        return if (taxWithDiscount <= 0) tax else taxWithDiscount
    }

    // Exposes getTotal to Java under the name total.
    val total: Long
        @JvmName("total") get() = getTotal()

    @JvmName("storeNameValue") fun getStoreName() = storeName

    fun getTotal(): Long {
        // With offers supported, a null subtotalBasketPrice falls back to totalPrice; otherwise a
        // totalBasketPriceWithoutMembershipDiscount of 0 or null gives totalPrice, and 900 gives
        // 900.
        return if (ParametersProvider.getInstance().getSupportsOffersInFinalCalculation()) {
            // use explicitly the offer inclusive price
            (subtotalBasketPrice ?: totalPrice)
        } else {
            // backends migrates to subtotalBasketPrice fields, but if not yet, continue with standard non offered price
            // and if not available fall back to the ambiguous totalPrice
            totalBasketPriceWithoutMembershipDiscount?.let {
                if (it > 0) it else totalPrice
            } ?: totalPrice
        }
    }

    // Only non-empty values overwrite the stored ones, so a null info changes nothing.
    fun updateShopInfo(info: ShopInfoDto?) {
        val shopZip = info?.zip ?: ""
        val shopCity = info?.city ?: ""
        val shopName = info?.name ?: ""

        if (shopZip.length > 0) this.storeZip = shopZip
        if (shopCity.length > 0) this.storeCity = shopCity
        if (shopName.length > 0) this.storeName = shopName
    }

    // difference payment share same basketId, however the order basketEventId has been introduced to distinguish
    // so OPEN session is assigned with a dedicated order event id
    fun paymentBasketId(): String {
        return basketEventId ?: basketId
    }

    // A basket is new only when it has no items and no payment reference.
    fun newlyCreatedBasket(): Boolean {
        return items.isEmpty() && paymentRef.isEmpty()
    }

    fun isExpired(days: Int): Boolean {
        // Compares created with the date DateUtils.add returns for -days in DAY_OF_YEAR units.
        return created.before(DateUtils.add(-days, Calendar.DAY_OF_YEAR))
    }
}
