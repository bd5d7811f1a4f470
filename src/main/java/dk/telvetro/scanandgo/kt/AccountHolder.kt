/*
 * Keeps the app's persistent state in one process-wide object backed by an ObjectBox store: the
 * client profile, the open shopping cart with its product items, closed carts kept as receipts,
 * news items and the shopping list. The profile and the open cart are cached in memory after their
 * first read. Their setters write through to the store, and the cart setter also posts a change
 * event and deletes product rows no longer in the cart. init must run before anything else,
 * because every box getter reads db. Server baskets enter through mergeShoppingCart and local
 * edits through updateQty and its neighbours. Payment runs through startPayment and
 * finalizePayment; closing the cart drops the cached cart, so the next read queries for an open
 * cart again.
 */
package dk.telvetro.scanandgo.kt

import android.content.Context
import android.util.Log
import com.vorlonsoft.android.rate.AppRate
import dk.telvetro.scanandgo.api.cc.PaymentMeans
import dk.telvetro.scanandgo.api.heimdal.ApiNewsItem
import dk.telvetro.scanandgo.api.sgp.SgpPaymentStatus
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.checkin.CheckinService
import dk.telvetro.scanandgo.kt.checkin.FallbackMode
import dk.telvetro.scanandgo.kt.events.analytics.AnalyticsHelper
import dk.telvetro.scanandgo.kt.util.CryptoUtil
import dk.telvetro.scanandgo.kt.util.RateUsUtils
import dk.telvetro.scanandgo.kt.util.ScanStatus
import dk.telvetro.scanandgo.scanner.ScannerPreferences
import dk.telvetro.scanandgo.scanner.api.dto.ApiEanError
import dk.telvetro.scanandgo.scanner.api.dto.ProductBasketDto
import dk.telvetro.scanandgo.scanner.api.dto.ProductObjectDto
import dk.telvetro.scanandgo.scanner.api.dto.ShopInfoDto
import dk.telvetro.scanandgo.scanner.log.AppLog
import dk.telvetro.scanandgo.scanner.log.LogCategory
import dk.telvetro.scanandgo.scanner.util.NetworkState
import dk.telvetro.scanandgo.sdk.EventProvider
import dk.telvetro.scanandgo.sdk.OffersProvider
import dk.telvetro.scanandgo.sdk.ParametersProvider
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.android.AndroidScheduler
import io.objectbox.reactive.DataSubscription
import io.objectbox.query.QueryBuilder
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object AccountHolder {

    /**
     * Guards init, so a second call keeps the store that was already built.
     */
    private var initialized = false
    /**
     * Set only by init. Reading it earlier throws Kotlin's uninitialized-property exception, and
     * every box getter below reads it.
     */
    lateinit var db: BoxStore

    /**
     * While null, the next profile read goes to the store. reset clears it.
     */
    private var cachedProfile: ClientProfile? = null
    /**
     * Holds the open cart once it has been read or set. finalizePayment and reset clear it so the
     * next read queries the store.
     */
    private var cachedCart: ShoppingCart? = null
    /**
     * Decoded payment means cached by getCards and setCards. It is held even while empty.
     */
    private var means: PaymentMeans? = null
    /**
     * When true, shouldShowAlarmDeactivationHints returns true whatever the check-in settings say.
     */
    var forceShowAlarmDeactivationHints: Boolean = false
    var forceImagR: Boolean = false

    /**
     * -1 means not counted yet. reset and clearReceipts set it back to -1 so the next hasPayments
     * call queries again.
     */
    private var paymentsCount: Long = -1

    /**
     * Reports whether any closed cart exists, which is what getReceipts lists.
     */
    fun hasPayments() : Boolean {
        // The count is queried again while it is -1 or 0. Once it is positive, it is kept until
        // reset or clearReceipts.
        if (paymentsCount <= 0) {
            paymentsCount = shoppingCartBox.query().equal(ShoppingCart_.closed, true).build().count()
        }
        return paymentsCount > 0
    }

    /**
     * Property form exposed to Java as accountLinked; it delegates to the function below.
     */
    val isAccountLinked: Boolean
        @JvmName("accountLinked") get() = isAccountLinked()

    fun isAccountLinked() : Boolean {
        // Reading profile may create and cache an empty profile when none is stored. Such a
        // profile is not logged in, so the result is false.
        return profile.isLoggedIn && profile.areLocalKeysPresent()
    }

    fun init(context: Context) {
        if (initialized) return
        // Building under the first name is tried first. If it throws, a store under a second name
        // is opened, and that store is separate from the first.
        try {
            db = MyObjectBox.builder()
                .name("sgdb-v0.7")
                .androidContext(context)
                .build()
        } catch (t : Throwable) {
            db = MyObjectBox.builder()
                .name("sgdb-v0.7a")
                .androidContext(context)
                .build()
        }
        // Set only after one of the two builds succeeded. If the fallback throws too, the
        // exception propagates and a later call tries again.
        initialized = true
    }

    fun getProfile() = profile
    fun setProfile(value: ClientProfile) { profile = value }

    @get:JvmName("currentProfile") @set:JvmName("putProfile")
    var profile: ClientProfile
        get() {
            val cached = cachedProfile
            // The cache wins. Otherwise the first stored profile is used, and the setter keeps the
            // box to at most one.
            val existing = cached ?: profileBox.query().build().findFirst()
            return when {
                // Nothing stored yet: a fresh profile is stamped with the current security version
                // and cached. It is not put into the box until the setter runs.
                existing == null -> {
                    val cp = ClientProfile()
                    cp.securityVersion = ClientProfile.SECURITY_VERSION
                    cachedProfile = cp
                    cp
                }
                // First load from the store: the profile is cached, and it is written back only
                // when checkSecurity returns true.
                cached == null -> {
                    cachedProfile = existing
                    if (existing.checkSecurity()) {
                        profileBox.put(existing)
                    }
                    existing
                }
                else -> existing
            }
        }
        set(value) {
            // All earlier profiles are removed before the put, so the box never holds more than
            // one profile.
            profileBox.removeAll()
            // The profile's email is also recorded in Preferences.
            Preferences.lastUsedEmail = value.email
            cachedProfile = value
            profileBox.put(value)
        }

    fun getShoppingCart() = shoppingCart
    fun setShoppingCart(value: ShoppingCart) { shoppingCart = value }

    @get:JvmName("currentShoppingCart") @set:JvmName("putShoppingCart")
    var shoppingCart: ShoppingCart
        get() {
            // The open cart is the first one with closed == false. Carts closed by finalizePayment
            // are never returned here.
            val existing = cachedCart ?: shoppingCartBox.query().equal(ShoppingCart_.closed, false).build().findFirst()
            return if (existing == null) {
                // No open cart exists, so a new one is created and put at once. The put gives it
                // an id, which the setter later uses as the key for its product rows.
                val nc = ShoppingCart()
                cachedCart = nc
                shoppingCartBox.put(nc)
                nc
            } else {
                if (cachedCart == null)
                    cachedCart = existing
                existing
            }
        }
        set(value) {
            cachedCart = value
            // The change event is posted before the cart and its rows are written.
            EventProvider.postEvent(CardItemsChangeEvent())
            // After the cart is stored, product rows pointing at this cart's pk but missing from
            // items are deleted. Example: cart 7 with items 11 and 12, and stored rows 11, 12 and
            // 13 for cart 7. Row 13 is removed.
            shoppingCartBox.put(value)
            if (value.items.isEmpty()) {
                // An empty item list deletes every row of the cart with a plain equality query
                // instead of notIn.
                productItemBox.query()
                    .equal(ProductItem_.shoppingCartId, value.pk).build().remove()
            } else {
                productItemBox.remove(
                    productItemBox.query()
                    .notIn(ProductItem_.__ID_PROPERTY, value.items.map { it.pk }.toLongArray())
                    .and().equal(ProductItem_.shoppingCartId, value.pk).build().find())
            }
        }

    /**
     * Each box getter looks up the box from db on every access, so all of them need init to have
     * run.
     */
    private val shoppingCartBox: Box<ShoppingCart>
        get() = db.boxFor(ShoppingCart::class.java)

    private val productItemBox: Box<ProductItem>
        get() = db.boxFor(ProductItem::class.java)

    private val relatedItemBox: Box<RelatedItem>
        get() = db.boxFor(RelatedItem::class.java)

    private val profileBox: Box<ClientProfile>
        get() = db.boxFor(ClientProfile::class.java)

    private val newsBox: Box<News>
        get() = db.boxFor(News::class.java)

    private val shoppingListItemBox: Box<ShoppingListItem>
        get() = db.boxFor(ShoppingListItem::class.java)

    fun clearDeviceId() {
        profile.deleteKeySecret()
    }

    /**
     * Wipes user state. Preferences flags go first, then the profile, all carts (open and closed),
     * product rows, news and the shopping list are deleted. After that the in-memory caches are
     * dropped, so the next reads create fresh objects.
     */
    fun reset(reason: String? = null) {

        Preferences.isAgeConfirmed = false
        Preferences.isFingerPrintStepPassed = false
        Preferences.isFingerPrintEnabled = false
        Preferences.isFirstTimeBubbleShown = false
        Preferences.isMemberDialogShown = false
        Preferences.incorrectPinAttempts = 0
        Preferences.memberId = null

        ScannerPreferences.isCameraBubbleShown = false

        profileBox.removeAll()
        shoppingCartBox.removeAll()
        productItemBox.removeAll()
        newsBox.removeAll()
        clearShoppingList()
        Preferences.resetInstallId()

        cachedProfile = null
        cachedCart = null
        means = null
        // Back to "not counted", so hasPayments queries the now-empty cart box again.
        paymentsCount = -1
        RateUsUtils.reset(ParametersProvider.context)

        CheckinService.resetCheckinInfo()

        EventProvider.postEvent(ResetAppDataEvent())

        // Zeroes the rating library's hasPurchases counter for this app.
        AppRate.with(ParametersProvider.context).setEventCountValue("hasPurchases", 0.toShort())

        // The reason is logged only when one is given.
        reason?.also {
            AppLog.event(LogCategory.Global, it)
        }

        // Clearing offers and tokens runs on a global coroutine, so reset returns before that work
        // finishes.
        GlobalScope.launch {
            resetInBackground()
        }

    }

    /**
     * The basket total is used when present, otherwise the plain total, and a configured amount is
     * added. Example: totalBasketPrice null, totalPrice 4500, additionalBasketAmount 200 gives
     * 4700.
     */
    private fun getRealTotalPrice(inbound: ProductBasketDto): Long =
        (inbound.totalBasketPrice ?: inbound.totalPrice) + Preferences.additionalBasketAmount

    /**
     * A DTO counts only with a non-blank barcode and a positive quantity. An invalid DTO removes a
     * matching cart item, and without a match it is ignored.
     */
    private fun isValid(dto: ProductObjectDto): Boolean = dto.barcode.isNotBlank() && dto.quantity > 0

    /**
     * Highest pk first. In the barcode map built by the merge, a later entry overwrites an earlier
     * one, so among items sharing a barcode the lowest pk wins. Its index is its place in this
     * descending order.
     */
    private val cartItemComparator: Comparator<ProductItem> = compareByDescending { it.pk }

    private fun resetInBackground() {
        OffersProvider.instance.clearOffers()
        Preferences.clearPkcsTokens()
    }

    /**
     * An employee id counts when it is non-blank and does not contain "not provided", ignoring
     * case.
     */
    fun isEmployee(): Boolean =
        profile.employeeId.isNotBlank() && profile.employeeId.contains("not provided", true).not()

    /**
     * Merges into the cached open cart. If errors were reported and the cart ended up empty, the
     * cart is deleted and replaced. Otherwise the setter persists it, posts the change event and
     * deletes dropped product rows.
     */
    fun mergeShoppingCart(inbound: ProductBasketDto, checkShoppingList: Boolean = false, previousItems : List<ProductItem> = emptyList()) : Set<String> {
        val cart = shoppingCart
        val errors = mergeShoppingCartInternal(cart, inbound, checkShoppingList, previousItems)
        if (errors.isNotEmpty() && cart.items.isEmpty()) {
            recreateShoppingCart()
        } else {
            shoppingCart = cart
        }
        return errors
    }

    /**
     * Merges into the given cart and only puts the cart. It posts no event, does not prune product
     * rows and does not change the cached open cart.
     */
    fun mergeShoppingCart(cart: ShoppingCart, inbound: ProductBasketDto, checkShoppingList: Boolean = false, previousItems : List<ProductItem> = emptyList()) : Set<String> {
        val errors = mergeShoppingCartInternal(cart, inbound, checkShoppingList, previousItems)
        shoppingCartBox.put(cart)
        return errors
    }

    /**
     * Copies basket fields from the server DTO, then matches each DTO line to a cart item and
     * updates, adds or removes it. It returns the barcodes the server did not confirm, in the
     * order they were found. Pending and errored items are dropped from cart.items. Only items
     * with a pending local change send analytics.
     */
    private fun mergeShoppingCartInternal(cart: ShoppingCart, inbound: ProductBasketDto, checkShoppingList: Boolean = false, previousItems : List<ProductItem> = emptyList()) : Set<String> {
        Log.d(
            "SAG",
            "mergeShoppingCartInternal"
        )

        val notFound = linkedSetOf<String>()

        // The merged state is taken as server truth, so the sync flag is cleared. updateShopInfo
        // sets it again when the store changes.
        cart.requiresSync = false
        // Null strings from the server become empty strings and null flags become false.
        cart.basketId = inbound.id ?: ""
        cart.basketEventId = inbound.basketEventId
        cart.paymentRef = inbound.refId ?: ""
        cart.totalPrice = getRealTotalPrice(inbound)
        cart.subtotalBasketPriceTaxExcluded = inbound.subtotalBasketPriceTaxExcluded
        cart.taxWithDiscount = inbound.taxWithDiscount
        cart.gateOpeningBarcode = inbound.receiptBarCode ?: ""
        cart.nemIdRequired = inbound.nemIdRequired ?: false
        cart.mitIdRequired = inbound.mitIdRequired ?: false
        cart.updateShopInfo(inbound.storeInfo)

        /** Heimdal fields **/
        cart.digitalRefundAmount = inbound.digitalRefundAmount
        cart.subtotalBasketPrice = inbound.subtotalBasketPrice
        cart.membershipVoucherAmount = inbound.membershipVoucherAmount
        cart.totalBasketPriceWithoutMembershipDiscount = inbound.totalBasketPriceWithoutMembershipDiscount
        cart.taxAfterDiscount = inbound.taxWithDiscount

        // Only the first used discount is copied. A null or empty list leaves cart.discount as it
        // was.
        inbound.usedDiscounts?.takeIf { it.isNotEmpty() }?.first()?.also {
            cart.discount = it.discount
        }

        // A server update time moves updated forward and pulls created back when the cart looked
        // created later than that.
        inbound.updatedAt?.also {
            cart.updated = it
            if (cart.created > it) {
                cart.created = it
            }
        }

        // Without a payment time, paidAt falls back to the updated time just set.
        cart.paidAt = inbound.paidAt ?: cart.updated

        // Maps each barcode to an item and its position in newest-first order. The position feeds
        // the analytics below.
        val currItems = cart.items.sortedWith(cartItemComparator)
            .withIndex()
            .associateBy { item -> item.value.barcode }
        val toSave = ArrayList<ProductItem>()
        var hasAddedNewItem = false

        inbound.data.forEach { dto ->
            var result = currItems[dto.barcode]

            // No direct barcode match: the DTO's alternative codes are tried in order. Each code
            // is looked up as a primary barcode, then inside the items' stored alternative lists.
            // Those lists are stored wrapped in commas, such as ",A,B,", so ",A," matches only the
            // whole code A. The search stops at the first code that matches.
            if (result == null) {
                dto.alternativeBarcodes?.find {
                    if (it != null) {
                        val tmp = currItems[it]
                        if (tmp == null) {
                            val inAlt = currItems.values.find { n -> n.value.alternativeBarcodes?.contains(",$it,") == true }
                            if (inAlt != null) {
                                result = inAlt
                            }
                        } else {
                            result = tmp
                        }
                        result != null
                    } else {
                        false
                    }
                }
            }

            result?.also {
                // For weighted goods, the cart item with the same barcode and a pending quantity
                // change wins. Its index then comes from cart.items rather than the sorted map.
                if (it.value.isWeighted()) {
                    var weightedInCart: IndexedValue<ProductItem>? = null
                    for (item in cart.items.withIndex()) {
                        if (item.value.quantityChanged && item.value.barcode == it.value.barcode) {
                            weightedInCart = item
                            break
                        }
                    }
                    if (weightedInCart != null) {
                        result = weightedInCart
                    }
                }
            }

            result?.value?.also { first ->

                if (isValid(dto)) {
                    if (!(first.isWeighted()) && dto.quantity > first.qty && !first.quantityChanged) {
                        // We have an item that wasn't added via "add" button but was added via scanner
                        first.createdTs = System.currentTimeMillis()
                    }
                    first.barcode = dto.barcode ?: ""
                    // A weighted line with a positive package count stores the count as qty;
                    // otherwise the quantity is truncated. Example: weighted, quantity 1.25,
                    // packageCount 2 gives qty 2 and qtyFloat 1.25. Non-weighted 3.0 gives qty 3.
                    first.qty = if (dto.weighted == true && (dto.packageCount ?: 0) > 0) {
                        dto.packageCount ?: 0
                    } else {
                        dto.quantity.toInt()
                    }
                    first.qtyFloat = dto.quantity
                    first.scannedQuantity = first.qtyAsInt()
                    first.name = dto.name ?: ""
                    first.vikingEan = dto.vikingEan ?: ""
                    first.totalPriceWithMembershipDiscountTaxExcluded = dto.totalPriceWithMembershipDiscountTaxExcluded
                    first.netUnitPrice = dto.netUnitPrice
                    first.netTotalPrice = dto.netTotalPrice
                    first.unitPriceWithoutDiscount = dto.unitPriceWithoutDiscount
                    first.unitPriceWithHeimdalDiscount = dto.unitPriceWithHeimdalDiscount
                    first.totalPriceWithoutDiscount = dto.totalPriceWithoutDiscount
                    first.totalPriceWithoutMembershipDiscount = dto.totalPriceWithoutMembershipDiscount
                    first.totalPriceWithHeimdalDiscount = dto.totalPriceWithHeimdalDiscount
                    first.totalPriceWithMembershipDiscount = dto.totalPriceWithMembershipDiscount
                    first.scanStatus = ScanStatus.SUCCESS.ordinal
                    first.weighted = dto.weighted
                    first.securityTagType = dto.securityTagType
                    first.measuringUnit = dto.measuringUnit
                    // Stored comma-wrapped, such as ",A,B,", so the contains checks here and in
                    // handleShoppingCardLimitErrors match whole codes. An empty list is stored as
                    // ",,".
                    first.alternativeBarcodes = (dto.alternativeBarcodes ?: emptyList()).joinToString(",", ",", ",")

                    // Related items and applied offers are replaced from the DTO, not merged.
                    first.related.clear()
                    dto.relatedItems.forEach {
                        first.related.add(RelatedItem(it))
                    }

                    first.appliedOffers.clear()
                    dto.appliedOffers.forEach {
                        first.appliedOffers.add(ProductAppliedOffer(it))
                    }

                    // Stored right away and also collected in toSave for the shopping-list sync.
                    productItemBox.put(first)
                    toSave.add(first)

                    // Analytics fire only for items with a pending local change. For example, qty
                    // 5 against quantitySinceLastSyncOrZero 3 sends an add event of 2. A delta of -2
                    // sends a remove event of 2. A zero delta still sends an add event of 1.
                    if (first.lastChange != LastChange.NONE) {
                        // The analytics position is 1-based. It becomes 0 when there is no index.
                        val pos = (result?.index?:-1) + 1
                        val deltaQ = first.qty - first.quantitySinceLastSyncOrZero
                        if (deltaQ != 0) {
                            // The pending flag is cleared only when the quantity really moved. A
                            // zero delta keeps quantityChanged as it was.
                            first.quantityChanged = false
                            if (deltaQ > 0) {
                                AnalyticsHelper.addToCartEvent(
                                    product = first,
                                    isManual = first.lastChange != LastChange.SCAN_BARCODE,
                                    isQuantityChange = first.lastChange == LastChange.QUANTITY_CHANGE,
                                    scannedQuantity = deltaQ,
                                    position = pos
                                )
                            } else {
                                AnalyticsHelper.removeFromCartEvent(
                                    product = first,
                                    isManual = first.lastChange != LastChange.SCAN_BARCODE,
                                    isQuantityChange = first.lastChange == LastChange.QUANTITY_CHANGE,
                                    scannedQuantity = deltaQ * -1,
                                    position = pos
                                )
                            }
                        } else {
                            AnalyticsHelper.addToCartEvent(
                                product = first,
                                isManual = first.lastChange != LastChange.SCAN_BARCODE,
                                isQuantityChange = first.lastChange == LastChange.QUANTITY_CHANGE,
                                scannedQuantity = 1,
                                position = pos
                            )
                        }
                    }
                    // The server quantity becomes the new baseline that updateQty and the next
                    // merge compare against.
                    first.quantitySinceLastSync = first.qty
                    first.lastChange = LastChange.NONE
                } else {
                    // Marking the item as removed lets the shopping-list sync treat it as taken
                    // out. Removing it from items lets the cart setter delete its row.
                    first.quantityDelta = -1
                    toSave.add(first)
                    cart.items.remove(first)
                }
            } ?: run {
                if (isValid(dto)) {
                    // New server line: it is built from the DTO and marked as added (delta 1) for
                    // the shopping-list sync.
                    val item = ProductItem(dto)
                    item.scanStatus = ScanStatus.SUCCESS.ordinal
                    item.quantityDelta = 1
                    toSave.add(item)

                    cart.items.add(item)
                    hasAddedNewItem = true
                }
            }
        }

        // Every item that existed before the merge and still reports isPending is dropped. It is
        // listed as not found when it had a positive qty and the server basket does not contain
        // its barcode. Only zero-quantity ones join toSave.
        currItems.values.forEach { current ->
            current.value.apply {
                if (this.isPending()) {
                    if (this.qtyAsInt() == 0) {
                        toSave.add(this)
                    }
                    cart.items.remove(this)
                    if (this.qty > 0 && inbound.findProduct(this.barcode) == null) {
                        notFound.add(this.barcode)
                    }
                }
            }
        }

        // Server errors are keyed by primary barcode only. A matching item is removed the same way
        // as an invalid line and its barcode is reported.
        inbound.errors?.forEach {
            currItems[it.key]?.value?.also { first ->
                first.quantityDelta = -1
                toSave.add(first)
                cart.items.remove(first)
                notFound.add(it.key)
            }
        }

        // Any newly added line clears the selection of every item.
        if (hasAddedNewItem) {
            cart.items.forEach {
                it.selected = false
            }
        }

        // In hard-tag simulation every item is tagged "hardTag", the value hasHardTaggedItems
        // checks.
        if (Preferences.isHardTagSimulationEnabled()) {
            cart.items.forEach {
                it.securityTagType = "hardTag"
            }
        }

        if (checkShoppingList) {
            // Added lines can tick off shopping-list entries, and removed lines can untick them,
            // with events posted.
            syncWithShoppingList(toSave, true)
        }

        return notFound
    }

    /**
     * Applies server quantity limits. Each error finds its item by primary barcode, then by
     * whole-code match in the alternative list. Example: maxQuantity 3 sets maxQuantity,
     * scannedQuantity and qty to 3. A null maxQuantity sets maxQuantity and qty to Int.MAX_VALUE
     * but scannedQuantity to 0.
     */
    fun handleShoppingCardLimitErrors(eanErrors: List<ApiEanError>) {
        val sc = shoppingCart
        eanErrors.forEach { e ->
            val product = sc.items.find { f -> f.barcode == e.ean }
                ?: sc.items.find { f ->
                    f.alternativeBarcodes?.contains(",${e.ean},") == true
                }
            product?.also {
                it.maxQuantity = e.maxQuantity ?: Int.MAX_VALUE
                it.scannedQuantity = e.maxQuantity ?: 0
                it.qty = e.maxQuantity ?: Int.MAX_VALUE
                productItemBox.put(it)
            }
        }
        shoppingCart = sc
    }

    /**
     * Undoes every pending local change after a price-limit rejection. Example: qty 5 after a +2
     * change goes back to 3, with the delta and the pending flag cleared.
     */
    fun handleShoppingCardMaxPriceError() {
        val sc = shoppingCart
        sc.items.forEach { item ->
            if (item.quantityChanged) {
                item.quantityChanged = false
                item.qty -= item.quantityDelta
                item.quantityDelta = 0
                productItemBox.put(item)
            }
        }
        shoppingCart = sc
    }

    /**
     * Applies a local quantity change. delta 0 means remove, and any other delta is added. Without
     * a network the item is marked IMPOSSIBLE instead of waiting for sync. An unknown barcode adds
     * a new selected item with qty equal to delta.
     */
    fun updateQty(barcode: String, delta: Int, manualEnter: Boolean = false, manualScan : Boolean = false, changeType: LastChange, updateDates : Boolean = false, collapseAll : Boolean = false) {
        val sc = shoppingCart
        val scanStatus = if (NetworkState.isConnected())
            ScanStatus.WAIT_FOR_SYNC
        else ScanStatus.IMPOSSIBLE
        val item = sc.findItem(barcode)
        if (collapseAll) {
            sc.items.forEach { k ->
                k.selected = false
            }
        }
        item?.also {
            it.lastChange = changeType
            // The baseline is recorded only on the first change since the last sync. The merge
            // later compares qty against it to size the analytics event.
            if (it.quantitySinceLastSync == null)  {
                it.quantitySinceLastSync = it.qty
            }
            // The weight before the change, or 0.0. A weighted item's price is scaled as unitPrice
            // × weight ÷ previous count × new count, with previous count taken as qtyAsInt() minus
            // delta. Example: 2000 × 0.5 ÷ 1 × 2 = 2000.
            val currWeighed = it.qtyAsFloat() ?: 0.0f
            // Zero empties the item. A decrement never takes it below 1. Example: qty 1 with delta
            // -1 becomes 0 and is clamped back to 1.
            if (delta == 0) {
                it.qty = 0
            } else {
                it.qty = it.qty + delta
                if (it.qty < 1) {
                    it.qty = 1
                }
            }
            // recalculate the total price from the unit price
            it.totalPriceWithoutDiscount = if (it.isWeighted()) {
                (it.unitPriceWithoutDiscount * currWeighed / (it.qtyAsInt() - delta) * it.qtyAsInt()).toLong()
            } else {
                // Non-weighted items cost the unit price times the count.
                it.unitPriceWithoutDiscount * it.qtyAsInt()
            }
            it.scanStatus = scanStatus.ordinal

            if (!it.manual) {
                // The manual flag sticks: once true, later non-manual changes keep it true.
                it.manual = manualEnter
            }

            // Related items are zeroed on removal or when the previous count is 0. Otherwise they
            // scale by integer division. Example: previous count 2, related qty 4, delta 1 gives 4
            // + 4/2×1 = 6. With related qty 1 the scale term is 0, and the result never drops
            // below 1.
            it.related.forEach { r ->
                if (delta == 0 || it.qtyAsInt() - delta == 0) {
                    r.qty = 0
                } else {
                    r.qty += r.qty / (it.qtyAsInt() - delta) * delta
                    if (r.qty < 1) {
                        r.qty = 1
                    }
                }
                r.totalPrice = r.unitPrice * r.qty
            }

            // These two fields are what handleShoppingCardMaxPriceError uses to undo the change,
            // and what the merge clears once the server confirms it.
            it.quantityChanged = true
            it.quantityDelta = delta
            if (updateDates) {
                it.createdTs = System.currentTimeMillis()
            }
            productItemBox.put(it)
        } ?: run {
            sc.items.add(
                ProductItem().apply {
                    this.barcode = barcode
                    this.qty = delta
                    this.scanStatus = scanStatus.ordinal
                    manual = manualEnter
                    lastChange = changeType
                    quantityChanged = true
                    quantityDelta = delta
                    // The baseline equals delta, so the next merge sees a zero difference and
                    // sends an add event of 1.
                    quantitySinceLastSync = delta
                    selected = true
                }
            )
        }
        // The setter persists the cart, posts the change event and deletes rows of removed items.
        shoppingCart = sc
    }

    fun moveItemToTop(productId: Long) {
        // Every shoppingCart read returns the same cached object, so the removal and the
        // reinsertion act on one list.
        shoppingCart.items.find { it.pk == productId }?.also {
            shoppingCart.items.remove(it)
            shoppingCart.items.add(0, it)
            shoppingCartBox.put(shoppingCart)
            shoppingCart = shoppingCart
        }
    }

    fun removeItem(productId: Long) {
        // The setter then deletes the removed item's product row.
        shoppingCart.items.removeById(productId)
        shoppingCart = shoppingCart
    }

    fun clearShoppingCart(pendingItemsOnly : Boolean = false, shoppingListEventRequired: Boolean = false, sendAnalyticsEvent: Boolean = true) {
        val sc = shoppingCart
        if (pendingItemsOnly) {
            // Only items reporting isPending are dropped. Otherwise the whole cart is replaced,
            // after an optional basket-removed analytics event.
            sc.items.removeAll(sc.items.filter { it.isPending() })
            shoppingCart = sc
        } else {
            if (sendAnalyticsEvent) {
                AnalyticsHelper.removeBasket()
            }
            recreateShoppingCart(shoppingListEventRequired)
        }
    }

    fun removeAllShoppingItems() = shoppingCart.run {
        // Returns a copy of the items taken before clearing. The setter then deletes all product
        // rows of the cart.
        items.asSequence().toList().also {
            items.clear()
            shoppingCart = this
        }
    }

    /**
     * Marks every item as removed so the shopping-list sync unticks matching entries. It then
     * deletes the cart row and installs a new cart, which the setter stores. It returns true when
     * the old cart had items.
     */
    fun recreateShoppingCart(shoppingListEventRequired: Boolean = false) : Boolean {
        var isEmpty = true
        shoppingCart.apply {
            isEmpty = items.isEmpty()
            items.forEach {
                it.quantityDelta = -1
            }
            syncWithShoppingList(items, shoppingListEventRequired)
            shoppingCartBox.remove(this)
        }
        shoppingCart = ShoppingCart()
        return isEmpty.not()
    }

    /**
     * PAID triggers purchase analytics. transactionStatus and closed are written only when the
     * remove-after-payment preference is set or when syncing. A pending status changes nothing
     * else.
     */
    fun finalizePayment(ts: SgpPaymentStatus, isSync: Boolean = false) {
        if (ts == SgpPaymentStatus.PAID) {
            AnalyticsHelper.purchase()
        }
        val remove = Preferences.isRemoveBasketAfterPayment()
        shoppingCart.apply {
            if (remove || isSync) {
                transactionStatus = ts.ordinal
            }
            if (!ts.isPending()) {
                if (remove || isSync) {
                    // A successful or unpaid status closes the cart. Any other final status leaves
                    // it open.
                    closed = ts.isSuccess() || ts.isUnPaid()
                }
                processing = false
                if (!isSync) {
                    // Sync callers keep the existing timestamp. Only a local finalize stamps it.
                    updated = Date()
                }
                if (closed) {
                    paymentMeansAlias = ""
                }
                shoppingCart = this
                // For a closed cart the items count as removed for the shopping list, with no
                // events. The cache is dropped so the next read finds or creates an open cart, and
                // offers are cleared.
                if (closed) {
                    items.forEach {
                        it.quantityDelta = -1
                    }
                    syncWithShoppingList(items, false)
                    cachedCart = null
                    OffersProvider.instance.clearOffers()
                }
            }
        }
    }

    /**
     * The alias is set even when the cart is empty or closed, but then nothing is persisted.
     * Otherwise the cart is marked processing and becomes the cached open cart through the setter.
     */
    fun startPayment(alias: String, cart: ShoppingCart) {
        if (alias.isNotEmpty()) {
            cart.paymentMeansAlias = alias
        }
        if (cart.items.size <= 0 || cart.closed)
            return
        cart.apply {
            processing = true
            updated = Date()
        }
        shoppingCart = cart
    }

    fun updateOrderDetails(cart: ShoppingCart) {
        // Only the cart row is put: no event, no pruning and no cache change.
        shoppingCartBox.put(cart)
    }

   /**
    * Closed carts, newest update first.
    */
   fun getReceipts(): List<ShoppingCart> = shoppingCartBox.query()
       .equal(ShoppingCart_.closed, true)
       .orderDesc(ShoppingCart_.updated).build().find()

    fun clearReceipts() {
        shoppingCartBox.query()
            .equal(ShoppingCart_.closed, true)
            .build().remove()
        // The next hasPayments call queries again.
        paymentsCount = -1
    }

    fun getLastPurchase() : ShoppingCart?
        = shoppingCartBox.query().equal(ShoppingCart_.closed, true).orderDesc(ShoppingCart_.updated).build().findFirst()

    /**
     * Finds a closed cart by basket id, ignoring case. ObjectBox's findUnique throws when more
     * than one row matches.
     */
    fun getPurchase(basketId: String) : ShoppingCart?
        = shoppingCartBox.query()
        .equal(ShoppingCart_.basketId, basketId, QueryBuilder.StringOrder.CASE_INSENSITIVE)
        .and()
        .equal(ShoppingCart_.closed, true)
        .build().findUnique()

    /**
     * Property form exposed to Java as cards.
     */
    val cards: PaymentMeans
        @JvmName("cards") get() = getCards()

    /**
     * An empty cache triggers decoding of the profile's stored means and filling the object in
     * place with the JSON reader. A failure is logged, and the empty result is cached anyway, so
     * the next call tries again.
     */
    fun getCards() : PaymentMeans {
        val c = means ?: PaymentMeans()
        if (c.isEmpty()) {
            val prof = profile
            val means = prof.means?:""
            if (!means.isBlank()) {
                try {
                    ParametersProvider.instance.mapper.readerForUpdating(c).readValue<PaymentMeans>(
                        CryptoUtil.decode(means)
                    )
                } catch (e: Exception) {
                    AppLog.ex(LogCategory.Data, e)
                }
            }
            this.means = c
        }
        return c
    }

    fun setCards(value: PaymentMeans) {
        try {

            // Inside apply, means is the profile's field. It receives the encoded JSON, and the
            // profile setter rewrites the stored profile.
            profile.apply {
                val json = ParametersProvider.instance.mapper.writeValueAsString(value)
                means = CryptoUtil.encode(json)
                profile = this
            }
            // The cache is updated only after the profile was saved. On an exception it keeps its
            // old value.
            means = value
        } catch (e: Exception) {
            AppLog.ex(LogCategory.Data, e)
        }
    }

    fun getNews() : List<News> {
        // Ordered by the read flag ascending, so false sorts before true, then newest update
        // first.
        return newsBox.query()
            .order(News_.read)
            .orderDesc(News_.updatedAt)
            .build().find()
    }

    fun findNews(id: Long) : News {
        return newsBox.get(id)
    }

    fun markNewsItemRead(item: News) {
        // The news item is written only when the flag actually changes.
        if (item.read != true) {
            item.read = true
            newsBox.put(item)
        }
    }

    /**
     * Runs in one transaction. News without a uid is deleted, then each API item updates the entry
     * with the same uid, ignoring case, or creates one. Entries missing from the list are kept. A
     * read entry becomes unread when its message text changed.
     */
    fun saveOrUpdateNews(items: List<ApiNewsItem>) {
        db.runInTx {
            newsBox.query()
                .isNull(News_.uid)
                .build().remove()
            items.forEach {
                val l = newsBox.query()
                    .equal(News_.uid, it.id, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .build()
                    .findFirst()
                if (l != null) {
                    if (l.read == true) {
                        l.read = l.message == it.message
                    }
                    l.uid = it.id
                    l.message = it.message
                    l.title = it.title
                    l.header = it.header
                    l.ctaButtonTitle = it.ctaButtonTitle
                    l.ctaLink = it.ctaLink
                    l.createdAt = it.createdAt
                    l.updatedAt = it.updatedAt
                    l.publishFrom = it.publishFrom
                    l.publishTo = it.publishTo
                    l.isFullscreen = it.isFullscreen
                    newsBox.put(l)
                } else {
                    newsBox.put(
                        News(
                            uid = it.id,
                            message = it.message,
                            title = it.title,
                            header = it.header,
                            ctaButtonTitle = it.ctaButtonTitle,
                            ctaLink = it.ctaLink,
                            isFullscreen = it.isFullscreen,
                            createdAt = it.createdAt,
                            updatedAt = it.updatedAt,
                            publishFrom = it.publishFrom,
                            publishTo = it.publishTo)
                    )
                }
            }
        }
    }

    fun unreadNewsCount() : Long {
        // Counts news whose read flag is not true.
        return newsBox.query()
            .notEqual(News_.read, true)
            .build()
            .count()
    }

    fun firstUnreadNews() : News? {
        // Oldest unread non-fullscreen item first. firstFullscreenNews below is its fullscreen
        // counterpart.
        return newsBox.query()
            .notEqual(News_.read, true)
            .notEqual(News_.isFullscreen, true)
            .order(News_.createdAt)
            .build()
            .findFirst()
    }

    fun firstFullscreenNews() : News? {
        return newsBox.query().notEqual(News_.read, true)
            .equal(News_.isFullscreen, true)
            .order(News_.createdAt)
            .build()
            .findFirst()
    }

    fun resetNews() {
        newsBox.removeAll()
    }

    /**
     * Check-in info is always updated. The cart changes only when it is not processing and not
     * closed, shopInfo is present and the mode is CHECKIN.
     */
    fun updateShopInfo(shopInfo: ShopInfoDto?, fallbackMode: FallbackMode) {
        CheckinService.updateCheckinInfo(shopInfo, fallbackMode)
        val cart = shoppingCart
        if (cart.processing != true && !cart.closed && shopInfo != null && fallbackMode == FallbackMode.CHECKIN) {
             cart.also {
                 val storeChanged = shopInfo.heimdalId != cart.heimdalStoreId
                 // Set from a comparison every time, so an unchanged store clears a sync flag set
                 // earlier.
                 it.requiresSync = storeChanged
                 it.employeeId = profile.employeeId
                 it.storeId = shopInfo.vikingId
                 it.storeName = shopInfo.name ?: ""
                 it.heimdalStoreId = shopInfo.heimdalId
                 it.updated = Date()
                 it.storeZip = shopInfo.zip
                 it.storeCity = shopInfo.city
                 shoppingCart = it
            }
        }
    }

    fun cleanup() {
        // News past its publishTo end is deleted. Carts, open or closed, whose updated time is
        // more than 90 days old are deleted. Example: a receipt last updated 91 days ago is
        // removed.
        val ago = Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(90))
        newsBox.query().less(News_.publishTo, Date())
            .build().remove()
        shoppingCartBox.query().less(ShoppingCart_.updated, ago)
            .build().remove()
    }

    /**
     * Matches an unticked entry by barcode when one is given, otherwise by name, ignoring case. A
     * match gets the added quantity and the new name and is returned. Without a match the given
     * item is stored and returned.
     */
    fun addToShoppingList(item: ShoppingListItem) : ShoppingListItem {
        var result = item
        AppLog.event(LogCategory.ShopList, "Item added to shopping list ${item.name}")
        val persistedItem = if (item.barcode.isNotBlank()) {
            shoppingListItemBox.query()
                .equal(ShoppingListItem_.barcode, item.barcode, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(ShoppingListItem_.processed, false)
                .build()
                .findFirst()
        } else {
            shoppingListItemBox.query()
                .equal(ShoppingListItem_.name, item.name, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(ShoppingListItem_.processed, false)
                .build()
                .findFirst()
        }

        if (persistedItem == null) {
            shoppingListItemBox.put(item)
        } else {
            persistedItem.qty += item.qty
            persistedItem.name = item.name
            shoppingListItemBox.put(persistedItem)
            result = persistedItem
        }
        return result
    }

    /**
     * Ticks or unticks shopping-list entries for cart items. Candidates share the barcode or have
     * a name that the item name contains, ignoring case. A removal (delta ≤ 0) looks at ticked
     * entries whose qty exceeds the item qty, or the item qty minus 1 when no events are sent. An
     * addition looks at unticked entries whose qty is at most the item qty. An exact name match is
     * preferred.
     */
    private fun syncWithShoppingList(items: List<ProductItem>, sendEvent : Boolean = true) {
        val shopListItems = shoppingListItemBox.query().build().find()
        if (shopListItems.isNullOrEmpty()) {
            return
        }

        items.forEach { item ->
            val sliTest = shopListItems.filter { it.barcode == item.barcode || item.name.contains(it.name, true) }
            val sliMatch =
                // removed from cart
                if (item.quantityDelta <= 0) {
                    // processed items
                    sliTest.filter { it.processed && it.qty > item.qty - if (sendEvent) 0 else 1 }
                } else {
                    // non-processed items
                    sliTest.filter { !it.processed && it.qty <= item.qty }
                }
            if (sliMatch.isNotEmpty()) {
                val sli = sliMatch.firstOrNull { it.name == item.name } ?: sliMatch.first()
                // The counterpart is an entry in the opposite state with the same barcode or name.
                // Without one, the chosen entry is just flipped.
                val bro = sliTest.find { it != sli && it.processed != sli.processed && (it.barcode == sli.barcode || it.name.equals(sli.name, true)) }
                if (bro == null) {
                    sli.processed = item.quantityDelta > 0
                    // the items are marked as processed but the consistency still maintained
                    shoppingListItemBox.put(sli)
                    if (sendEvent) {
                        EventProvider.postEvent(ShoppingListPurchasedStateEvent(sli))
                    }
                    return@forEach
                }

                // With a counterpart, the change's size moves from the chosen entry to it.
                // Example: +1 with an unticked entry of 2 and a ticked one of 1 gives 1 and 2. An
                // entry reaching 0 is deleted.
                bro.qty += abs(item.quantityDelta)
                sli.qty -= abs(item.quantityDelta)

                if (sli.qty <= 0) {
                    shoppingListItemBox.remove(sli)
                    if (sendEvent) {
                        // The deleted entry's state is set only for the event payload.
                        sli.processed = true
                        EventProvider.postEvent(ShoppingListPurchasedStateEvent(sli))
                    }
                } else {
                    shoppingListItemBox.put(sli)
                }

                if (bro.qty <= 0) {
                    shoppingListItemBox.remove(bro)
                    if (sendEvent) {
                        bro.processed = false
                        EventProvider.postEvent(ShoppingListPurchasedStateEvent(bro))
                    }
                } else {
                    shoppingListItemBox.put(bro)
                }
            }
        }
    }

    /**
     * Finds an entry with the same barcode, or name when the barcode is blank, and the same ticked
     * state. It adds the item's qty to that entry and deletes the given item by its id. Without a
     * match the item is stored.
     */
    fun updateInShoppingList(item: ShoppingListItem) {
        val persistedItem = if (item.barcode.isNotBlank()) {
            shoppingListItemBox.query()
                .equal(ShoppingListItem_.barcode, item.barcode, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(ShoppingListItem_.processed, item.processed)
                .build()
                .findFirst()
        } else {
            shoppingListItemBox.query()
                .equal(ShoppingListItem_.name, item.name, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(ShoppingListItem_.processed, item.processed)
                .build()
                .findFirst()
        }

        if (persistedItem == null) {
            shoppingListItemBox.put(item)
        } else {
            persistedItem.qty += item.qty
            shoppingListItemBox.put(persistedItem)

            shoppingListItemBox.remove(item)
        }
    }

    fun removeFromShoppingList(item: ShoppingListItem) {
        shoppingListItemBox.remove(item.pk)
    }

    fun clearShoppingList() {
        shoppingListItemBox.removeAll()
    }

    /**
     * Deletes every ticked entry.
     */
    fun removePurchasedInShoppingList() {
        shoppingListItemBox.query()
            .equal(ShoppingListItem_.processed, true)
            .build()
            .remove()
    }

    /**
     * Kept so that a repeated call can cancel the earlier observer.
     */
    private var shoppingListSubscription: DataSubscription? = null
    private var suggestionsSubscription: DataSubscription? = null

    fun getShoppingList(callback: (List<ShoppingListItem>) -> Unit = {}) {
        // The observer runs on the main thread after every change to the list; a new call replaces
        // the observer of the previous one.
        shoppingListSubscription?.cancel()
        // Unticked entries sort first, then by name.
        shoppingListSubscription = shoppingListItemBox.query()
            .order(ShoppingListItem_.processed)
            .order(ShoppingListItem_.name)
            .build()
            .subscribe()
            .on(AndroidScheduler.mainThread())
            .observer({
                callback(it)
            })
    }

    fun getSuggestions(callback: ((List<ProductSuggestion>) -> Unit) = {}) {
        // This fires on every ProductItem change. Frequency is the number of stored rows for a
        // barcode, and groups with a blank name are dropped. A new call replaces the observer of
        // the previous one.
        suggestionsSubscription?.cancel()
        suggestionsSubscription = productItemBox.query().build().subscribe().on(AndroidScheduler.mainThread()).observer { list ->
            val groups = list.groupBy { k -> k.barcode }
            val result = groups.map { t ->
                ProductSuggestion(t.key, t.value.firstOrNull()?.name ?: "", t.value.size)
            }.filter {
                it.name.isNotBlank()
            }.sortedByDescending { d -> d.frequency }
            callback(result)
        }
    }

    /**
     * An unknown barcode changes nothing. Otherwise the row is put and the setter posts the change
     * event.
     */
    fun changeSelection(barcode: String, isSelected: Boolean) {
        val sc = shoppingCart
        val product = sc.findItem(barcode)
        product?.also {
            it.selected = isSelected
            productItemBox.put(it)
            shoppingCart = sc
        }
    }

    fun shouldShowAlarmDeactivationHints() : Boolean {
        if (forceShowAlarmDeactivationHints) {
            return true
        }
        // Without a check-in shop or its settings this returns false.
        return CheckinService.getCheckinInfo().checkinShopInfo?.settings?.showAlarmDeactivationHints == true
    }

    /**
     * Puts a single row without touching the cart or posting an event.
     */
    fun save(item: ProductItem) {
        productItemBox.put(item)
    }

    fun hasHardTaggedItems() : Boolean {
        // Uses the same literal that hard-tag simulation writes during the merge.
        return shoppingCart.items.any { it.securityTagType == "hardTag" }
    }

    fun hasSecurityTaggedItems() : Boolean {
        // Any non-blank tag type counts.
        return shoppingCart.items.any { it.securityTagType.isNullOrBlank().not() }
    }
}
