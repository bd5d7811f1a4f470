/*
 * Drives ScannerPresenter without a screen: RecordingScannerView turns each view callback into a
 * short string, and the tests assert on the ordered list of those strings. Before each test,
 * emptyLibrary resets the library, the presenter is attached to the recorder, the main looper is
 * idled and the recorded calls are cleared. Only calls that the test itself causes are compared.
 * Sync timing is checked by moving the Robolectric main looper's clock forward. Tests that reach
 * BackendServer instead poll with awaitThat until the background work has reported back.
 */
package dk.telvetro.scanandgo.kt.screen.main

import android.os.Looper
import backend.BackendServer
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.LastChange
import dk.telvetro.scanandgo.kt.ProductItem
import dk.telvetro.scanandgo.kt.ShoppingCart
import dk.telvetro.scanandgo.scanner.api.dto.ApiEanError
import dk.telvetro.scanandgo.scanner.api.dto.ProductErrorBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import java.time.Duration
import java.util.concurrent.CountDownLatch
import org.jetbrains.anko.doAsync

/** The view calls a presenter makes, by name. */
class RecordingScannerView : ScannerPresenterView {
    /**
     * Holds one entry per callback, in the order they arrive. Each string carries the callback's
     * arguments, so one assertion checks both which callback ran and with what.
     */
    val calls = mutableListOf<String>()

    /**
     * Only the lock flag is kept, not the cart. syncRequestsWithinASecondMakeOneSync counts
     * locked=true entries as syncs begun, and syncWith waits for locked=false as the end of a
     * sync.
     */
    override fun onShoppingCartStateChanged(shoppingCart: ShoppingCart, locked: Boolean) { calls += "stateChanged locked=$locked" }
    /**
     * A null error is recorded as the text null after the code.
     */
    override fun onShoppingCartSyncError(code: Int, error: ProductErrorBase?) { calls += "syncError $code ${error?.errorName}" }
    override fun onShoppingCartUnexpectedError() { calls += "unexpectedError" }
    override fun onScanUnknownProduct(eans: List<String>) { calls += "unknown $eans" }
    override fun onImagrUnknownOrForbiddenProductsDetected(eans: List<String>) { calls += "forbidden $eans" }
    override fun onProductWithSecurityHardTagScanned(hardTaggedItem: ProductItem) { calls += "hardTag ${hardTaggedItem.barcode}" }
    override fun onItemsLimitReached(items: List<ApiEanError>) { calls += "limit ${items.map { it.ean }}" }
    override fun onMaxPriceReached() { calls += "maxPrice" }
    override fun onSyncSuccess() { calls += "syncSuccess" }
    override fun onScanEmployeeNumber(barcode: String) { calls += "employee $barcode" }
}

@RunWith(RobolectricTestRunner::class)
// ObjectBox's native library loads in one sandbox only: the one of the other tests that open it.
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(instrumentedPackages = ["backend"])
class ScannerPresenterTest {

    /**
     * JUnit builds a new instance for each test, so each test gets a fresh recorder.
     */
    private val view = RecordingScannerView()
    private lateinit var presenter: ScannerPresenter

    @Before
    fun setUp() {
        // emptyLibrary may skip the test through an assumption before the presenter is created.
        emptyLibrary()
        presenter = ScannerPresenter()
        presenter.attachView(view)
        // The idle runs whatever attaching posted to the main looper. The clear after it drops
        // those calls.
        idle()
        view.calls.clear()
    }

    @Test
    fun productCodesAreFourToThirteenDigits() {
        // These are the boundaries: 4 and 13 digits pass, 3 and 14 fail, and a letter fails
        // whatever the length.
        assertTrue(presenter.isNormalProductEanCode("1234"))
        assertTrue(presenter.isNormalProductEanCode("5701234567892"))
        assertFalse(presenter.isNormalProductEanCode("123"))
        assertFalse(presenter.isNormalProductEanCode("57012345678921"))
        assertFalse(presenter.isNormalProductEanCode("12a45"))
    }

    @Test
    fun employeeCardSavesTheNumberAndLeavesTheBasket() {
        // The view receives the code without its first four digits: 290012345678 becomes 12345678.
        assertTrue(presenter.scan("290012345678"))
        assertEquals(listOf("employee 12345678"), view.calls)
        assertEquals(0, AccountHolder.shoppingCart.computeTotalItems())
        // A code shorter than a product code is refused and not added.
        assertFalse(presenter.scan("123"))
        assertEquals(0, AccountHolder.shoppingCart.computeTotalItems())
    }

    @Test
    fun syncRequestsWithinASecondMakeOneSync() {
        // Timeline: one request at 0 ms and two at 600 ms. Nothing has happened at 1500 ms, and
        // exactly one sync has begun by 1700 ms. So the later requests push the sync back, and it
        // begins between 900 and 1100 ms after the last request.
        presenter.requestSync()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        presenter.requestSync()
        presenter.requestSync()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        assertEquals(emptyList<String>(), view.calls)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(1, view.calls.count { it == "stateChanged locked=true" })
    }

    @Test
    fun aDeleteWhileASyncRunsLeavesTheCartOpenForScans() {
        // every background thread is busy, so the sync started by the scan runs after the delete
        val busy = CountDownLatch(1)
        repeat(2 * Runtime.getRuntime().availableProcessors()) { doAsync { busy.await() } }
        assertTrue(presenter.scan("5701234567899"))
        // 1100 ms is past the sync delay seen in the test above, so the sync is queued, though
        // blocked, before the delete happens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        // single() throws unless the scan left exactly one line in the cart.
        presenter.delete(AccountHolder.shoppingCart.items.single().pk)
        // The latch is released only after the delete, so the queued sync runs against a cart that
        // has already lost its item. The second scan must still be accepted.
        busy.countDown()
        awaitThat { presenter.scan("5701234567899") }
    }

    /** Adds [qty] of [ean] and syncs; the view calls of the sync, cart state changes aside. */
    private fun syncWith(ean: String, qty: Int): List<String> {
        // Cleared first, so calls from an earlier sync in the same test do not leak into this
        // result.
        view.calls.clear()
        // The cart is changed directly rather than through presenter.scan, so only requestSync
        // contacts the server.
        AccountHolder.updateQty(ean, qty, changeType = LastChange.SCAN_BARCODE)
        presenter.requestSync()
        awaitThat { "stateChanged locked=false" in view.calls }
        return view.calls.filter { !it.startsWith("stateChanged") }
    }

    @Test
    fun theServersBasketErrorsReachTheView() {
        BackendServer.start()
        assertEquals(listOf("limit [5700000000028]"), syncWith("5700000000028", 4))
        // The cart is emptied between the error cases, so each sync carries only the EAN under
        // test.
        AccountHolder.clearShoppingCart()
        assertEquals(listOf("maxPrice"), syncWith("5700000000042", 4))
        AccountHolder.clearShoppingCart()
        // The unknown product is reported before the success, and the sync still succeeds.
        assertEquals(listOf("unknown [4006381333931]", "syncSuccess"), syncWith("4006381333931", 1))

        assertEquals(listOf("syncSuccess"), syncWith("5701234567899", 1))
        // The last two syncs share one basket. Once BackendServer marks it paid, adding the same
        // item again is refused with code 400 and that error name.
        BackendServer.markPaid(AccountHolder.shoppingCart.basketId)
        assertEquals(listOf("syncError 400 BasketUpdateAfterPaymentDenied"), syncWith("5701234567899", 1))
    }
}
