/*
 * Checks two rules that need no database: the kind of error tryGetError makes of basket responses
 * from BackendServer, and SAGWifiUtils reading the WifiManager's enabled state. The basket test
 * starts the local server and initialises ScannerLibrary with the Robolectric application, then
 * posts one-item baskets through a basket service aimed at that server.
 */
package dk.telvetro.scanandgo

import android.content.Context
import android.net.wifi.WifiManager
import backend.BackendServer
import dk.telvetro.netmon.SAGWifiUtils
import dk.telvetro.scanandgo.scanner.ScannerLibrary
import dk.telvetro.scanandgo.scanner.api.ApiProvider
import dk.telvetro.scanandgo.scanner.api.dto.ProductBasketDto
import dk.telvetro.scanandgo.scanner.api.dto.ProductErrorDetailed
import dk.telvetro.scanandgo.scanner.api.dto.ProductObjectDto
import dk.telvetro.scanandgo.scanner.api.dto.tryGetError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.RuntimeEnvironment

/** Rules the library's jobs rest on that need no database. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
// A sandbox of their own: the library keeps the first Application it is set up with.
@Config(instrumentedPackages = ["backend"])
class DataRulesTest {
    /**
     * Read anew on each use, so it follows the Application Robolectric has set up for the running
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun basketErrorsMapToTheirKinds() {
        BackendServer.start()
        ScannerLibrary.init(app)
        val service = ApiProvider.createBasketService("https://localhost:${BackendServer.PORT}/heimdal/")
        // Posts a one-item basket synchronously, with empty strings for the two other arguments,
        // and hands the response to tryGetError, which yields an error object or null.
        fun send(ean: String, qty: Float) = tryGetError(service.calculateBasket(
            ProductBasketDto(data = listOf(ProductObjectDto(barcode = ean, quantity = qty))), "", "").execute())

        // Eleven of this item go over its limit; the cast fails unless the error is the detailed
        // kind, whose eanErrors carry one entry with maxQuantity 10.
        val limit = send("5700000000059", 11f) as ProductErrorDetailed
        assertEquals("ItemQuantityLimitExceeded", limit.errorName)
        assertEquals(listOf(10), limit.eanErrors!!.map { it.maxQuantity })
        // Four of this item pass the item limit but exceed the basket price maximum, which comes
        // back as a plain error, not the detailed subtype.
        val price = send("5700000000042", 4f)!!
        assertEquals("MaximumBasketPriceExceeded", price.errorName)
        assertFalse(price is ProductErrorDetailed)
    }

    @Test
    fun wifiStateIsRead() {
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Both directions are checked, so an isWifiEnabled that always gave the same answer would
        // fail.
        @Suppress("DEPRECATION") wifi.setWifiEnabled(false)
        assertFalse(SAGWifiUtils.isWifiEnabled(app))
        @Suppress("DEPRECATION") wifi.setWifiEnabled(true)
        assertTrue(SAGWifiUtils.isWifiEnabled(app))
    }
}
