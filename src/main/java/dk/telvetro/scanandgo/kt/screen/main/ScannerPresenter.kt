/*
 * Turns barcode scans, quantity changes, deletions and clears into immediate edits of the shared
 * AccountHolder cart, and keeps that cart in step with a remote basket service. Each local edit
 * updates the cart, tells the view, and schedules a debounced sync one second later on a
 * main-looper handler. The sync locks the cart, sends the lines on a background thread, merges the
 * response or handles its error, then unlocks. The requestSequence counter lets adjust, delete and
 * clear discard the answer of a sync already in flight. On first view attach, the stored basket is
 * read back by id in the same locked, background way, and results reach the view through callbacks
 * launched on the main dispatcher.
 */
package dk.telvetro.scanandgo.kt.screen.main

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import dk.telvetro.scanandgo.api.ServiceApi
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.LastChange
import dk.telvetro.scanandgo.kt.ProductItem
import dk.telvetro.scanandgo.kt.checkin.CheckinService
import dk.telvetro.scanandgo.kt.events.analytics.AnalyticsHelper
import dk.telvetro.scanandgo.kt.toProductObjectDto
import dk.telvetro.scanandgo.kt.util.CryptoUtil
import dk.telvetro.scanandgo.kt.util.ScanStatus
import dk.telvetro.scanandgo.kt.util.SoundsEffects
import dk.telvetro.scanandgo.kt.util.StringUtils
import dk.telvetro.scanandgo.kt.util.Vibe
import dk.telvetro.scanandgo.scanner.ScannerPreferences
import dk.telvetro.scanandgo.scanner.api.dto.ApiEanError
import dk.telvetro.scanandgo.scanner.api.dto.ProductBasketDto
import dk.telvetro.scanandgo.scanner.api.dto.ProductErrorBase
import dk.telvetro.scanandgo.scanner.api.dto.ProductErrorDetailed
import dk.telvetro.scanandgo.scanner.api.dto.tryGetError
import dk.telvetro.scanandgo.scanner.log.AppLog
import dk.telvetro.scanandgo.scanner.log.LogCategory
import dk.telvetro.scanandgo.scanner.util.NetworkState
import dk.telvetro.scanandgo.sdk.OffersProvider
import dk.telvetro.scanandgo.sdk.ParametersProvider
import dk.telvetro.scanandgo.sdk.ResourceProvider
import dk.telvetro.scanandgo.lib.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope

import okhttp3.Request

import org.jetbrains.anko.doAsync

import retrofit2.Response

@InjectViewState
open class ScannerPresenter : MvpPresenter<ScannerPresenterView>() {
    companion object {
        const val GLOBAL_TAG = "scp"
    }

    /**
     * Hands the view the shared cart together with the current lock flag, so the view can block
     * input while a sync or read is running.
     */
    internal fun fireShoppingCartChangeEvent() {
        viewState.onShoppingCartStateChanged(
            AccountHolder.shoppingCart,
            cartLocked
        )
    }

    /**
     * Debounce: any pending sync or read is dropped before a new one is posted. Three scans within
     * a second therefore produce one sync, one second after the last scan.
     */
    fun requestSync(includeMemberId: Boolean = false) {
        cancelDelayedEvents()
        handler.postDelayed({ sync(includeMemberId) }, 1000)
    }

    /**
     * Uses the same handler as requestSync, so a pending sync is cancelled by this request and the
     * reverse.
     */
    fun requestReadBasket() {
        cancelDelayedEvents()
        handler.postDelayed({ readBasket() }, 1000)
    }

    fun scan(barcode: String, manualEnter: Boolean = false): Boolean {
        // Employee numbers are handled before the lock check, so they are accepted even while the
        // cart is locked.
        if (StringUtils.isEmployeeNumber(barcode)) {
            viewState.onScanEmployeeNumber(trimEmployeeNumber(barcode))
            return true
        }

        // Returning false tells the caller the scan was refused, either because a request holds
        // the lock or because the code is shorter than four characters.
        if (cartLocked || barcode.length < minEanLength) {
            return false
        }

        if (manualEnter)
            AppLog.event(LogCategory.Scan, "manual enter barcode: $barcode")
        else
            AppLog.event(LogCategory.Scan, "scan barcode: $barcode")

        lastScan = barcode
        // Checked before updateQty adds the item, so it records whether the barcode was already in
        // the cart before this scan.
        lastScanWasInBasketBefore = AccountHolder.shoppingCart.items.any { it.barcode == barcode }

        cancelDelayedEvents()

        val lastChange = if (manualEnter) LastChange.ENTER_BARCODE else LastChange.SCAN_BARCODE
        // The cart is updated locally first, so the view shows the new line before the server has
        // priced it.
        AccountHolder.updateQty(barcode, 1, manualEnter, false, lastChange, true, true)
        fireShoppingCartChangeEvent()

        Vibe.vibe()
        SoundsEffects.beep()

        requestSync(false)

        // Unlike adjust, delete and clear, a scan does not bump requestSequence, so a sync already
        // in flight still merges its answer.
        GlobalScope.launch { sendScan(barcode) }

        return true
    }

    /**
     * There is no cartLocked check here, unlike scan.
     */
    fun adjust(barcode: String, qtyIncrement: Int) {
        if (barcode.length < minEanLength) {
            return
        }

        lastScan = barcode
        lastScanWasInBasketBefore = true

        // Bumping the counter makes any sync already running see a changed sequence and drop its
        // response instead of overwriting this edit.
        requestSequence++
        cancelDelayedEvents()
        AccountHolder.updateQty(barcode, qtyIncrement, false, false, LastChange.QUANTITY_CHANGE, false, false)
        fireShoppingCartChangeEvent()

        requestSync(false)
    }

    fun delete(productId: Long) {
        lastScan = ""
        requestSequence++
        cancelDelayedEvents()
        AnalyticsHelper.removeItem(productId)
        AccountHolder.removeItem(productId)
        // An emptied cart is cleared locally instead of synced; sync would send no lines in that
        // case anyway.
        if (AccountHolder.shoppingCart.computeTotalItems() == 0)
            AccountHolder.clearShoppingCart(false, true, false)
        else
            requestSync(false)
        fireShoppingCartChangeEvent()
    }

    fun clear(forceClearBasket: Boolean = false) {
        lastScan = ""
        requestSequence++
        cancelDelayedEvents()

        GlobalScope.launch { clearSuspend() }

        if (forceClearBasket) {
            AccountHolder.clearShoppingCart()
            fireShoppingCartChangeEvent()
        }

        AccountHolder.clearShoppingCart()
        fireShoppingCartChangeEvent()
    }

    fun changeExpand(barcode: String, isExpanded: Boolean) {
        AccountHolder.changeSelection(barcode, isExpanded)
    }

    /**
     * Adds the client headers to the builder passed in and returns that same builder. A new random
     * five-character request trace id is made on each call, while the client trace id stays the
     * install id.
     */
    private fun addSagHeaders(sseRequestBuilder: Request.Builder): Request.Builder {
        sseRequestBuilder.addHeader("X-App-Sdk-Version", "1.8.6")

        // A blank stored app version falls back to the built-in version string.
        val appVersion = if (ScannerPreferences.appVersionNumberForlogger.isBlank()) {
            "3.9.1027"
        } else {
            ScannerPreferences.appVersionNumberForlogger
        }

        sseRequestBuilder.addHeader("X-App-Version", appVersion)

        sseRequestBuilder.addHeader(
            "X-Commit-ID",
            ResourceProvider.getConfigValueString(R.string.BUILD_REVISION)
        )
        sseRequestBuilder.addHeader("X-Device-Name", Build.MODEL)
        sseRequestBuilder.addHeader("X-Device-Brand", Build.MANUFACTURER)
        sseRequestBuilder.addHeader("X-Device-Platform", "android")
        sseRequestBuilder.addHeader("X-Device-OS-Version", Build.VERSION.RELEASE)
        sseRequestBuilder.addHeader("X-Client-TraceId", Preferences.installId)
        sseRequestBuilder.addHeader(
            "X-Request-TraceId",
            "RT-" + dk.telvetro.scanandgo.scanner.util.StringUtils.random(5)
        )
        sseRequestBuilder.addHeader(
            "X-Channel",
            ResourceProvider.getConfigValueString(R.string.CHANNEL)
        )

        AccountHolder.profile.idpID.let { idpID ->
            if (idpID != null && idpID.trim { it <= ' ' }.isNotEmpty()) {
                sseRequestBuilder.addHeader("x-idp-id", idpID)
            }
        }
        return sseRequestBuilder
    }

    private fun cancelDelayedEvents() {
        // A null token removes every callback and message on this handler, which covers all
        // pending sync and read requests.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Starts at 1 and only grows; sync compares its snapshot against it to detect edits made while
     * its request was running.
     */
    private var requestSequence: Int = 1

    private fun sync(includeMemberId: Boolean = false) {
        cancelDelayedEvents()

        if (NetworkState.isConnected) {
            // Snapshot taken on the main thread before the background work starts, so later bumps
            // can be detected.
            val localRequestSequence = requestSequence

            cartLocked = true
            fireShoppingCartChangeEvent()

            // Runs on a background thread; any exception clears the cart and unlocks it through
            // onSyncExceptionAsync.
            doAsync(
                exceptionHandler = {
                    AppLog.ex(LogCategory.Scan, it)
                    onSyncExceptionAsync()
                }) {

                val productBasketDto = createBasketRequest(includeMemberId)
                val responseBasket =
                    if (productBasketDto.data.isNotEmpty()) {
                        AccountHolder.shoppingCart.updateItemsState(ScanStatus.IN_PROGRESS)
                        // A blocking call on this background thread; items are marked IN_PROGRESS
                        // before it so the view can show pending state.
                        calculate(productBasketDto)
                    } else null

                val sagBasket = responseBasket?.body()

                // A sync that was started before adjust, delete or clear bumped requestSequence is
                // stale, so its response is dropped here and nothing is merged or reported; only
                // the lock is released.
                if (localRequestSequence != requestSequence) {
                    cartLocked = false
                    GlobalScope.launch(Dispatchers.Main) {
                        onSyncFinished()
                    }
                    return@doAsync
                }

                if (responseBasket != null && responseBasket.isSuccessful) {
                    if (sagBasket != null) {
                        // The merge runs on the background thread and returns the barcodes the
                        // service did not recognise.
                        val unknownEans = AccountHolder.mergeShoppingCart(
                            sagBasket,
                            true
                        )

                        val lastScanItem =
                            AccountHolder.shoppingCart.items.firstOrNull {
                                // Only a hard-tagged item that matches the most recent scan
                                // triggers the hard tag dialog; otherwise the view gets a plain
                                // success.
                                it.barcode == lastScan && it.securityTagType == "hardTag"
                            }

                        GlobalScope.launch(Dispatchers.Main) {
                            onSyncMerged(unknownEans, lastScanItem)
                        }
                    }
                } else if (responseBasket != null) {
                    val sagError = tryGetError(responseBasket)
                    when {
                        // The local cart is replaced rather than kept, and the view is shown the
                        // same sync error screen as for other failures.
                        sagError?.errorName == "BasketUpdateAfterPaymentDenied" -> {
                            AccountHolder.recreateShoppingCart()

                            GlobalScope.launch(Dispatchers.Main) {
                                onPaymentDenied(responseBasket, sagError)
                            }
                        }
                        sagError?.errorName == "ItemQuantityLimitExceeded" && sagError is ProductErrorDetailed -> {
                            val errors = sagError.eanErrors
                            // A quantity-limit error without per-barcode details falls through
                            // with no view callback, and only the unlock below runs.
                            if (errors?.isNotEmpty() == true) {
                                AccountHolder.handleShoppingCardLimitErrors(errors)
                                AccountHolder.shoppingCart.updateItemsState(ScanStatus.SUCCESS)

                                GlobalScope.launch(Dispatchers.Main) {
                                    onQuantityLimit(errors)
                                }
                            }
                        }
                        sagError?.errorName == "MaximumBasketPriceExceeded" -> {
                            AccountHolder.handleShoppingCardMaxPriceError()
                            AccountHolder.shoppingCart.updateItemsState(ScanStatus.SUCCESS)

                            GlobalScope.launch(Dispatchers.Main) {
                                onMaxPriceExceeded()
                            }
                        }
                        else -> {
                            // Every other error clears the cart; the flag passed is false only for
                            // StoreNotSupportedYet.
                            AccountHolder.clearShoppingCart(
                                sagError?.errorName != "StoreNotSupportedYet"
                            )

                            GlobalScope.launch(Dispatchers.Main) {
                                onSyncError(responseBasket, sagError)
                            }
                        }
                    }
                }

                // Reached after every branch except an exception, so a finished sync always
                // releases the lock.
                cartLocked = false

                GlobalScope.launch(Dispatchers.Main) {
                    onSyncFinished()
                }
            }
        } else {
            // Offline: no request is made and no lock is taken; items are only marked IMPOSSIBLE.
            AccountHolder.shoppingCart.updateItemsState(ScanStatus.IMPOSSIBLE)
            fireShoppingCartChangeEvent()
        }
    }

    private fun readBasket() {
        // A cart with no basket id has nothing stored on the server, so there is nothing to read.
        val basketId: String = AccountHolder.shoppingCart.basketId
        if (basketId.isBlank())
            return

        if (NetworkState.isConnected) {
            cartLocked = true
            fireShoppingCartChangeEvent()

            doAsync(
                exceptionHandler = {
                    AppLog.ex(LogCategory.Scan, it)
                    onSyncExceptionAsync()
                }) {

                // A blocking call on the background thread, authenticated with the profile token
                // and a freshly generated signed token.
                val response = ServiceApi.getBasket().readBasket(
                    basketId,
                    AccountHolder.profile.tokenForHeimdal,
                    CryptoUtil.generateHeimdalJwt()
                ).execute()

                if (response.isSuccessful) {
                    response.let {
                        it.body()?.let { productBasketDto ->

                            val itemsNotInBasket = AccountHolder.removeAllShoppingItems()

                            // The local items are removed first and passed back in, so the server
                            // basket replaces the cart contents while the merge can still use the
                            // removed items. Unlike sync, this does not check requestSequence.
                            val unknownEans = AccountHolder.mergeShoppingCart(
                                productBasketDto,
                                false,
                                itemsNotInBasket
                            )

                            GlobalScope.launch(Dispatchers.Main) {
                                onReadBasketMerged(unknownEans)
                            }
                        }
                    }
                } else {
                    // A failed read clears the cart before the error reaches the view.
                    AccountHolder.clearShoppingCart(true)
                    val error = tryGetError(response)
                    GlobalScope.launch(Dispatchers.Main) {
                        viewState.onShoppingCartSyncError(response.code(), error)
                    }
                }

                cartLocked = false

                GlobalScope.launch(Dispatchers.Main) {
                    onReadBasketFinished()
                }
            }
        } else {
            AccountHolder.shoppingCart.updateItemsState(ScanStatus.IMPOSSIBLE)
            fireShoppingCartChangeEvent()
        }
    }

    /**
     * Called from the background exception handler; the unlock and cart event are posted to the
     * main thread after the view shows the error.
     */
    private fun onSyncExceptionAsync() {
        AccountHolder.clearShoppingCart(true)
        GlobalScope.launch(Dispatchers.Main) {
            viewState.onShoppingCartUnexpectedError()
            cartLocked = false
            fireShoppingCartChangeEvent()
        }
    }

    /**
     * Executes synchronously, so it must only run off the main thread, as it does inside sync's
     * doAsync block.
     */
    private fun calculate(basket: ProductBasketDto): Response<ProductBasketDto> =
        ServiceApi.getBasket().calculateBasket(
            basket,
            AccountHolder.profile.tokenForHeimdal,
            CryptoUtil.generateHeimdalJwt()
        ).execute()

    /**
     * True from the start of a sync or read until its finish; while set, scan refuses barcodes.
     */
    private var cartLocked: Boolean = false
    /**
     * Bound to the main looper, so delayed sync and read callbacks run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Shortest barcode accepted by scan, adjust and isNormalProductEanCode.
     */
    private val minEanLength = 4
    internal var lastScanWasInBasketBefore = false
    private var lastScan: String = ""

    /**
     * Drops the first four characters and keeps at most eight of the rest: "12345678901234" gives
     * "5678901234", which is cut to "56789012". The input must be at least four characters long.
     */
    private fun trimEmployeeNumber(barcode: String): String {
        var result = barcode.substring(4)
        if (result.length > 8)
            result = result.substring(0, 8)
        return result
    }

    private fun createBasketRequest(includeMemberId: Boolean): ProductBasketDto {
        val shoppingCart = AccountHolder.shoppingCart
        val profile = AccountHolder.profile
        val saveOffersForPayment =
            ParametersProvider.instance.supportsOffersInFinalCalculation

        val basketId: String = shoppingCart.basketId
        // A member id is sent when asked for, or whenever offers are saved for payment. A stored
        // value of -1 is sent as null.
        val memberId = if (includeMemberId || saveOffersForPayment) {
            if (Preferences.memberId == null || Preferences.memberId != -1L) {
                Preferences.memberId
            } else {
                null
            }
        } else {
            null
        }
        val heimdalStoreId =
            CheckinService.checkinInfo.shopInfo?.heimdalId ?: shoppingCart.heimdalStoreId ?: ""

        val productObjectDtos = shoppingCart.items
            .filter { it.qtyFloat ?: 0f > 0 }
            .map { it.toProductObjectDto() }

        val offersToSave =
            if (saveOffersForPayment) {
                // Offers are attached only when final-calculation offers are supported; otherwise
                // the field is null.
                OffersProvider.getInstance().offers
            } else {
                null
            }
        val basketEventId = shoppingCart.basketEventId

        val installId = Preferences.installId

        // Without an employee id, the literal "not provided" is sent rather than null.
        val employeeId = if (profile.hasEmployeeId()) profile.employeeId else "not provided"

        return ProductBasketDto(
            id = basketId,
            storeId = heimdalStoreId,
            data = productObjectDtos,
            cid = installId,
            eid = employeeId,
            basketEventId = basketEventId,
            memberId = memberId,
            membershipDiscountOffers = offersToSave
        )
    }

    fun isNormalProductEanCode(code: String): Boolean {
        // Digits only, from four to thirteen characters: "0123" passes, while a fourteen-digit
        // code or one containing a letter fails.
        return TextUtils.isDigitsOnly(code) && code.length >= minEanLength && code.length <= 13
    }

    /**
     * Pushes the current cart to the newly attached view first, then schedules a basket read one
     * second later.
     */
    override fun onFirstViewAttach() {
        presenterScope.launch {
            loadFirstView()
        }
    }

    private fun loadFirstView() {
        fireShoppingCartChangeEvent()
        requestReadBasket()
    }

    /**
     * Only logs, on the IO dispatcher. It reads lastScanWasInBasketBefore when the coroutine runs,
     * not when scan launched it.
     */
    private suspend fun sendScan(barcode: String) = withContext(Dispatchers.IO) {
        AppLog.event(LogCategory.Scan, "scan sent: $barcode, already in basket: $lastScanWasInBasketBefore")
    }

    private suspend fun clearSuspend() = withContext(Dispatchers.IO) {
        AppLog.event(LogCategory.Basket, "basket cleared")
    }

    /** The outcome goes to the view before the unlocked cart, whose state change ends a checkout's wait for the sync. */
    private fun onSyncMerged(unknownEans: Set<String>, lastScanItem: ProductItem?) {
        if (unknownEans.isNotEmpty()) viewState.onScanUnknownProduct(unknownEans.toList())
        if (lastScanItem != null) viewState.onProductWithSecurityHardTagScanned(lastScanItem)
        else viewState.onSyncSuccess()
        fireShoppingCartChangeEvent()
    }

    private fun onReadBasketMerged(unknownEans: Set<String>) {
        if (unknownEans.isNotEmpty()) viewState.onScanUnknownProduct(unknownEans.toList())
        fireShoppingCartChangeEvent()
    }

    /**
     * A denied payment reaches the view through the same callback as a generic sync error.
     */
    private fun onPaymentDenied(response: Response<ProductBasketDto>, error: ProductErrorBase) =
        onSyncError(response, error)

    private fun onQuantityLimit(errors: List<ApiEanError>) = viewState.onItemsLimitReached(errors)

    private fun onMaxPriceExceeded() = viewState.onMaxPriceReached()

    private fun onSyncError(response: Response<ProductBasketDto>, error: ProductErrorBase?) =
        viewState.onShoppingCartSyncError(response.code(), error)

    /**
     * Re-sends the cart after the lock is released, so the view sees it unlocked, then updates
     * pull-to-refresh availability.
     */
    private fun onSyncFinished() {
        fireShoppingCartChangeEvent()
        viewState.adjustSwipeRefreshAvailabilityState()
    }

    /**
     * A finished read ends the same way as a finished sync.
     */
    private fun onReadBasketFinished() = onSyncFinished()
}
