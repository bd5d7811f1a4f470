/*
 * Builds analytics events for cart changes, checkout, payment and purchase, and hands them to the
 * events consumer from ParametersProvider. Public methods read either the product passed in or the
 * shared cart in AccountHolder. Each builds a property map whose "items" entry is an array of
 * per-item maps, then routes it through send, which logs a flattened text copy and forwards the
 * original map. Prices arrive as Long minor units and pass through convertPrice before going into
 * any map.
 */
package dk.telvetro.scanandgo.kt.events.analytics

import android.util.Log
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.ProductItem
import dk.telvetro.scanandgo.sdk.AnalyticsEventType
import dk.telvetro.scanandgo.sdk.ParametersProvider

object AnalyticsHelper {
    fun addToCartEvent(product: ProductItem, isManual: Boolean, isQuantityChange: Boolean, scannedQuantity: Int,
                       position: Int) {
        addOrRemoveCartEvent(false, product, isManual, isQuantityChange, scannedQuantity, position)
    }

    fun removeFromCartEvent(product: ProductItem, isManual: Boolean, isQuantityChange: Boolean, scannedQuantity: Int,
                            position: Int) {
        addOrRemoveCartEvent(true, product, isManual, isQuantityChange, scannedQuantity, position)
    }

    /**
     * Event name and source are picked from the flags. An add from manual entry is
     * "barcode_input", and an add from a scan is "scan". Any remove, or any quantity change, is
     * reported as "basket", which overrides the manual/scan choice.
     */
    private fun addOrRemoveCartEvent(isRemoveEvent: Boolean, product: ProductItem, isManual: Boolean,
                                     isQuantityChange: Boolean, quantity: Int, itemIndex: Int) {
        var source = if (isManual) "barcode_input" else "scan"
        val event = if (isRemoveEvent) "remove_from_cart" else "add_to_cart"
        if (isQuantityChange || isRemoveEvent) {
            source = "basket"
        }

        // Price is net unit price times the scanned quantity. For example, 1250 × 2 = 2500 becomes
        // 25.0.
        val price = convertPrice(product.netUnitPrice * quantity)
        var totalPrice = price
        if (isRemoveEvent && !isQuantityChange) {
            totalPrice = convertPrice(product.netTotalPrice) // In case of removing an item - if is't not a quantity change, the actual amount to include is the total price of the product item
        }

        // Only the first applied offer is reported. With no offers, both promotion fields are
        // empty strings, not null.
        val map = mapOf(
            "item_id" to product.vikingEan,
            "index" to itemIndex,
            "price" to totalPrice,
            "quantity" to quantity,
            "promotion_name" to (product.appliedOffers.firstOrNull()?.offerName ?: ""),
            "offer_type" to (product.appliedOffers.firstOrNull()?.offerType ?: "")
        )

        val properties = mutableMapOf<String, Any?>(
            "event" to event,
            "item_list_name" to source,
            "currency" to "DKK",
            "items" to arrayOf(map)
        )
        // Only add events get a "value" entry. It holds the product's tax-excluded total with
        // membership discount, not the line price computed above.
        if (isRemoveEvent) {
            send(AnalyticsEventType.EVENT_REMOVE_FROM_CART, properties)
        } else {
            properties["value"] = convertPrice(product.totalPriceWithMembershipDiscountTaxExcluded)
            send(AnalyticsEventType.EVENT_ADD_TO_CART, properties)
        }
    }

    /**
     * The map is forwarded unchanged. The joined string is built only for the debug log.
     */
    private fun send(eventType: AnalyticsEventType, properties: Map<String, Any?>) {
        val messageLine = properties.entries.joinToString { (key, value) ->
            if (key == "items" && value is Array<*>) {
                // This cast assumes every element of an "items" array is a String-keyed map, which
                // holds for every caller in this object.
                val nestedContent = (value as Array<Map<String, Any?>>).joinToString { nestedMap ->
                    nestedMap.entries.joinToString { (nestedKey, nestedValue) ->
                        "$nestedKey=$nestedValue"
                    }
                }
                "$key=[$nestedContent]"
            } else {
                "$key=$value"
            }
        }
        Log.d("SAG_ANALYTICS", "Sending event of type $eventType with properties: $messageLine")
        // With no events consumer set, the event is only logged and nothing is forwarded.
        ParametersProvider.getInstance().sagEventsConsumer?.onAnalyticsEvent(eventType, properties)
    }

    /**
     * Indexes are assigned over the whole cart, sorted by descending pk, before filtering. The
     * index is therefore the item's 1-based position in the sorted basket. For example, pks [3, 7,
     * 5] sort to [7, 5, 3], so removing pk 5 reports index 2. Every item with a matching pk is
     * included. If none match, the event is still sent with an empty items array.
     */
    fun removeItem(productId: Long) {
        val cartItems = AccountHolder.shoppingCart.items ?: return
        val itemList = cartItems
            .sortedByDescending { it.pk }
            .mapIndexed { index, item -> index to item }
            .filter { it.second.pk == productId }
            .map { (index, item) ->
                mapOf(
                    "item_id" to (item.vikingEan ?: ""),
                    "index" to index + 1,
                    "price" to convertPrice(item.netTotalPrice),
                    "quantity" to item.qtyAsCount(),
                    "promotion_name" to (item.appliedOffers.firstOrNull()?.offerName ?: ""),
                    "offer_type" to (item.appliedOffers.firstOrNull()?.offerType ?: "")
                )
            }

        val properties = mapOf(
            "event" to "remove_from_cart",
            "item_list_name" to "basket",
            "currency" to "DKK",
            "items" to itemList.toTypedArray()
        )

        send(AnalyticsEventType.EVENT_REMOVE_FROM_CART, properties)
    }

    /**
     * This uses the same descending-pk order and 1-based index as the remove methods. Unlike them,
     * each item map also carries its own "item_list_name".
     */
    private fun generateItemsArray(products: List<ProductItem>): Array<Map<String, Any>>{
        val itemList = products
            .sortedByDescending { it.pk }
            .mapIndexed { index, item ->
                mapOf(
                    "item_id" to (item.vikingEan ?: ""),
                    "item_list_name" to "basket",
                    "index" to index + 1,
                    "price" to convertPrice(item.netTotalPrice),
                    "quantity" to item.qtyAsCount(),
                    "promotion_name" to (item.appliedOffers.firstOrNull()?.offerName ?: ""),
                    "offer_type" to (item.appliedOffers.firstOrNull()?.offerType ?: "")
                )
            }

        return itemList.toTypedArray()
    }

    fun beginCheckout() {
        val cart = AccountHolder.shoppingCart
        val cartItems = cart?.items ?: return
        // A null subtotal is reported as 0.0 rather than skipping the event. Only a null cart or
        // item list stops it.
        val cartTotal = convertPrice(cart.subtotalBasketPriceTaxExcluded ?: 0)
        // The coupon is "giftcard" whenever a digital refund amount is present, whatever its
        // value, and an empty string otherwise.
        val coupon = if (cart.digitalRefundAmount != null) "giftcard" else ""
        val properties = mapOf(
            "event" to "begin_checkout",
            "currency" to "DKK",
            "value" to cartTotal,
            "coupon" to coupon,
            "items" to generateItemsArray(cartItems)
        )
        send(AnalyticsEventType.EVENT_BEGIN_CHECKOUT, properties)
    }

    /**
     * This builds the same payload as beginCheckout, plus the caller-supplied payment type.
     */
    fun addPaymentInfo(paymentType: String) {
        val cart = AccountHolder.shoppingCart
        val cartItems = cart?.items ?: return
        val value = convertPrice(cart.subtotalBasketPriceTaxExcluded ?: 0)
        val coupon = if (cart.digitalRefundAmount != null) "giftcard" else ""
        val properties = mapOf(
            "event" to "add_payment_info",
            "currency" to "DKK",
            "value" to value,
            "coupon" to coupon,
            "payment_type" to paymentType,
            "items" to generateItemsArray(cartItems)
        )
        send(AnalyticsEventType.EVENT_ADD_PAYMENT_INFO, properties)
    }

    /**
     * Every item in the cart is reported as removed, in one event. An empty cart still sends an
     * event with an empty items array, and only a null item list returns early.
     */
    fun removeBasket() {
        val itemList =
            AccountHolder.shoppingCart.items
                ?.sortedByDescending { it.pk } // In order to generate the correct index, we need to sort the basket items.
                ?.mapIndexed { index, item ->
                    mapOf(
                        "item_id" to (item.vikingEan ?: ""),
                        "index" to index + 1,
                        "price" to convertPrice(item.netTotalPrice),
                        "quantity" to item.qtyAsCount(),
                        "promotion_name" to (item.appliedOffers.firstOrNull()?.offerName ?: ""),
                        "offer_type" to (item.appliedOffers.firstOrNull()?.offerType ?: "")
                    )
                } ?: return

        val properties = mapOf(
            "event" to "remove_from_cart",
            "item_list_name" to "basket",
            "currency" to "DKK",
            "items" to itemList.toTypedArray()
        )

        send(AnalyticsEventType.EVENT_REMOVE_FROM_CART, properties)
    }

    /**
     * Tax and payment reference default to 0.0 and an empty string when null, so a purchase event
     * is always sent once the cart has items.
     */
    fun purchase() {
        val cart = AccountHolder.shoppingCart
        val cartItems = cart?.items ?: return
        val value = convertPrice(cart.subtotalBasketPriceTaxExcluded ?: 0)
        val tax = convertPrice(cart.taxAfterDiscount ?: 0)
        val coupon = if (cart.digitalRefundAmount != null) "giftcard" else ""
        val paymentRef = cart.paymentRef ?: ""
        val properties = mapOf(
            "event" to "purchase",
            "currency" to "DKK",
            "value" to value,
            "coupon" to coupon,
            "tax" to tax,
            "transaction_id" to paymentRef,
            "items" to generateItemsArray(cartItems)
        )
        send(AnalyticsEventType.EVENT_PURCHASE, properties)
    }

    /**
     * Dividing by 100.0 keeps the fraction. For example, 1999 becomes 19.99, where integer
     * division would give 19.
     */
    private fun convertPrice(value: Long): Double {
        return value / 100.0;
    }
}
