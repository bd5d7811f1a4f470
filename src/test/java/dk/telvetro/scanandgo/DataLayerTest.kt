/*
 * Runs the scan-and-go library's data layer against BackendServer, covering Heimdal settings and
 * news, cart pricing and quantity-limit errors, and persistence across an ObjectBox reopen. It
 * also covers shopping-list and suggestion observers, token refresh, device re-registration, and
 * checkin through fake mode or a BLE advertisement. setUp starts the server and library and resets
 * AccountHolder before each test, and tests needing a signed-in user call login first. Waits idle
 * the main looper in 100 ms steps for up to 10 seconds.
 */
package dk.telvetro.scanandgo

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import backend.BackendServer
import dk.telvetro.idp.IDPHelper
import dk.telvetro.idp.oauth.AuthenticationActivity
import dk.telvetro.scanandgo.api.ServiceApi
import dk.telvetro.scanandgo.api.cc.PaymentProviderType
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.ClientProfile
import dk.telvetro.scanandgo.kt.LastChange
import dk.telvetro.scanandgo.kt.MyObjectBox
import dk.telvetro.scanandgo.kt.ProductItem
import dk.telvetro.scanandgo.kt.ShoppingCart
import dk.telvetro.scanandgo.kt.ShoppingListItem
import dk.telvetro.scanandgo.kt.TokenRefreshFailedEvent
import dk.telvetro.scanandgo.kt.checkin.BleAdvScanner
import dk.telvetro.scanandgo.kt.checkin.BleBaseScanner
import dk.telvetro.scanandgo.kt.checkin.BleInfo
import dk.telvetro.scanandgo.kt.checkin.CheckinReport
import dk.telvetro.scanandgo.kt.checkin.CheckinService
import dk.telvetro.scanandgo.kt.checkin.CheckinState
import dk.telvetro.scanandgo.kt.toProductObjectDto
import dk.telvetro.scanandgo.kt.util.CryptoUtil
import dk.telvetro.scanandgo.kt.util.ScanStatus
import dk.telvetro.scanandgo.scanner.ScannerLibrary
import dk.telvetro.scanandgo.scanner.api.dto.ProductBasketDto
import dk.telvetro.scanandgo.scanner.api.dto.ProductErrorDetailed
import dk.telvetro.scanandgo.scanner.api.dto.tryGetError
import dk.telvetro.scanandgo.sdk.AnalyticsEventType
import dk.telvetro.scanandgo.sdk.EventProvider
import dk.telvetro.scanandgo.sdk.IdpProvider
import dk.telvetro.scanandgo.sdk.ParametersProvider
import dk.telvetro.scanandgo.sdk.SAGEventsConsumer
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assume
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothLeScanner
import org.robolectric.shadows.ShadowLooper
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The library's jobs against the backend stand-in. They open ObjectBox, whose JVM library exists
 * for x86_64 only, so on other machines they are skipped.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
// A sandbox of their own: the library keeps the first Application it is set up with.
@Config(instrumentedPackages = ["backend"])
class DataLayerTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The test is skipped rather than failed where os.arch is not x86_64 or amd64, before any
        // ObjectBox code runs.
        Assume.assumeTrue(System.getProperty("os.arch") in listOf("x86_64", "amd64"))
        BackendServer.start()
        // ParametersProvider is set up with the test Application before AccountHolder.reset;
        // setupWiresTheLibraryAndSettingsAreKept checks ScannerLibrary.initialized right after
        // this.
        ParametersProvider.instance.setup(app)
        AccountHolder.reset()
    }

    /**
     * Null until login has stored tokens, in which case calculate passes an empty string instead.
     */
    private val token get() = AccountHolder.profile.tokenForHeimdal

    /** Signs in through IDPHelper and the AuthenticationActivity, as a browser would follow the IdP's redirect. */
    private fun login() {
        // Filled by the login callback with the authorization code once the redirect reaches
        // AuthenticationActivity.
        var code: String? = null
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Errors are rethrown to fail the test, and the second lambda receives the code.
        IDPHelper.performIdpLogin(host, "test@example.com", { throw it }) { _, c -> code = c }
        // AuthenticationActivity is built from the intent that performIdpLogin started and is only
        // created. The next activity it starts carries the authorize URL as its data.
        val auth = Robolectric.buildActivity(AuthenticationActivity::class.java, shadowOf(app).nextStartedActivity).create()
        val authorize = shadowOf(app).nextStartedActivity.data.toString()
        // The authorize URL is requested without following redirects, so the Location header
        // holding the redirect URI with its code can be read.
        val redirect = (URL(authorize).openConnection() as HttpURLConnection).run { instanceFollowRedirects = false; getHeaderField("Location") }
        // Delivering the redirect as a VIEW intent lets the activity finish the flow and call back
        // with the code.
        auth.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(redirect)))
        // The code is exchanged with the stored PKCE verifier for id, access and refresh tokens,
        // which are then saved in Preferences and handed to IdpProvider.
        val tokens = ServiceApi.getIdp().exchangeTokens(code, Preferences.pkcsVerifier.data, "authorization_code",
            "scan-and-go-native", IDPHelper.getRedirectUri(app)).execute().body()!!
        Preferences.updatePkcsTokens(tokens.id_token, tokens.access_token, tokens.refresh_token)
        IdpProvider.updateToken(tokens.id_token)
    }

    @Test
    fun setupWiresTheLibraryAndSettingsAreKept() {
        assertTrue(ScannerLibrary.initialized)
        // A flag set on the server must come back through getNativeSettings, and the finally block
        // clears it so later tests see the default settings.
        BackendServer.androidSettings["isDeadSwitchOn"] = true
        try {
            val settings = ServiceApi.getHeimdal().getNativeSettings(token, CryptoUtil.generateHeimdalJwt()).execute().body()
            Preferences.nativeSettings = settings
            assertTrue(Preferences.nativeSettings!!.android.isDeadSwitchOn)
            // The minimum version and the checkin timeout of 15 are read through Preferences from
            // the stored settings.
            assertEquals("3.0.0", Preferences.androidSettings?.minimumVersion)
            assertEquals(15L, Preferences.checkinTimeout)
        } finally {
            BackendServer.androidSettings.clear()
        }
    }

    @Test
    fun currentNewsIsStored() {
        val news = ServiceApi.getHeimdal().getNews(token, CryptoUtil.generateHeimdalJwt()).execute().body()!!
        // locate("en") picks each item's English version, and items for which it returns null are
        // dropped by mapNotNull.
        AccountHolder.saveOrUpdateNews(news.mapNotNull { it.locate("en") })
        assertEquals(listOf("News"), AccountHolder.getNews().map { it.title })
        // Freshly stored news counts as unread.
        assertEquals(1L, AccountHolder.unreadNewsCount())
    }

    /**
     * Builds a cart line marked WAIT_FOR_SYNC with lastChange SCAN_BARCODE and no quantity synced
     * since the last sync.
     */
    private fun scanned(ean: String, qty: Int) = ProductItem().apply {
        barcode = ean; this.qty = qty; qtyFloat = qty.toFloat(); quantitySinceLastSync = 0
        scanStatus = ScanStatus.WAIT_FOR_SYNC.ordinal; lastChange = LastChange.SCAN_BARCODE
    }

    /**
     * Posts the cart's basket id and lines to the basket service and returns the raw response, so
     * callers can read either the body or the error.
     */
    private fun calculate(cart: ShoppingCart) = ServiceApi.getBasket().calculateBasket(
        ProductBasketDto(id = cart.basketId, data = cart.items.map { it.toProductObjectDto() }), token ?: "", CryptoUtil.generateHeimdalJwt()).execute()

    @Test
    fun cartIsPricedByTheServerAndErrorsReported() {
        val events = mutableListOf<AnalyticsEventType>()
        // Records analytics events so the test can count the add-to-cart events the merge sends.
        ParametersProvider.instance.sagEventsConsumer = object : SAGEventsConsumer {
            override fun onAnalyticsEvent(eventType: AnalyticsEventType, properties: Map<String, Any?>) { events += eventType }
        }
        val cart = AccountHolder.shoppingCart
        cart.items.add(scanned("5701234567899", 2))
        cart.items.add(scanned("2000000000015", 1))
        cart.items.add(scanned("5799999999999", 1))
        // The cart is assigned back through the setter, as the tests do after each change to it.
        AccountHolder.shoppingCart = cart

        val notFound = AccountHolder.mergeShoppingCart(calculate(cart).body()!!)

        // The unknown EAN is returned as not found and is left out of the cart.
        assertEquals(setOf("5799999999999"), notFound)
        val priced = AccountHolder.shoppingCart.items.associateBy { it.barcode }
        // The line scanned as 2000000000015 is expected back under 5700000000011.
        assertEquals(setOf("5701234567899", "5700000000011"), priced.keys)
        // Prices are in hundredths: 2390 for the two items of the first line and 4890 for the
        // cart, so the other line adds 2500.
        assertEquals(2390L, priced["5701234567899"]!!.netTotalPrice)
        assertEquals(4890L, AccountHolder.shoppingCart.totalPrice)
        // There is one add-to-cart event for each priced line and none for the unknown one.
        assertEquals(listOf(AnalyticsEventType.EVENT_ADD_TO_CART, AnalyticsEventType.EVENT_ADD_TO_CART), events)

        val limited = AccountHolder.shoppingCart.apply { items.add(scanned("5700000000028", 5)) }
        AccountHolder.shoppingCart = limited
        // A quantity of 5 exceeds the server's limit for this EAN, and tryGetError parses the
        // error body into a ProductErrorDetailed.
        val error = tryGetError(calculate(limited)) as ProductErrorDetailed
        assertEquals("ItemQuantityLimitExceeded", error.errorName)
        // Applying the per-EAN errors lowers the line to the allowed quantity, expected to be 3.
        AccountHolder.handleShoppingCardLimitErrors(error.eanErrors!!)
        assertEquals(3, AccountHolder.shoppingCart.findItem("5700000000028")!!.qty)
    }

    @Test
    fun cartOutlivesARestartAndOldCartsAreCleanedUp() {
        val cart = AccountHolder.shoppingCart.apply { items.add(scanned("5701234567899", 2)) }
        AccountHolder.shoppingCart = cart
        // Signing in after the cart change also stores a ClientProfile with the login email, which
        // is checked after the reopen.
        login()

        // Closing the store and building it again under the same name shows that the cart and
        // profile were written out rather than only held in memory.
        AccountHolder.db.close()
        AccountHolder.db = MyObjectBox.builder().name("sgdb-v0.7").androidContext(ParametersProvider.context).build()
        val stored = AccountHolder.db.boxFor(ShoppingCart::class.java).get(cart.pk)
        assertEquals(listOf(2), stored.items.map { it.qty })
        assertEquals("test@example.com", AccountHolder.db.boxFor(ClientProfile::class.java).query().build().findFirst()?.email)

        // A cart last updated 91 days ago is expected to be deleted by cleanup.
        stored.updated = Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(91))
        AccountHolder.db.boxFor(ShoppingCart::class.java).put(stored)
        AccountHolder.cleanup()
        assertNull(AccountHolder.db.boxFor(ShoppingCart::class.java).get(cart.pk))
    }

    @Test
    fun onlyTheLatestShoppingListAndSuggestionsObserversHearOfChanges() {
        val heard = mutableListOf<String>()
        // Each getter is registered twice, and only the second lambda of each pair is expected to
        // hear non-empty data, so a new observer replaces the old one.
        AccountHolder.getShoppingList { if (it.isNotEmpty()) heard += "old list" }
        AccountHolder.getShoppingList { if (it.isNotEmpty()) heard += "list" }
        AccountHolder.getSuggestions { if (it.isNotEmpty()) heard += "old suggestions" }
        AccountHolder.getSuggestions { if (it.isNotEmpty()) heard += "suggestions" }
        AccountHolder.addToShoppingList(ShoppingListItem(name = "Milk"))
        // Changing the cart as well is expected to produce non-empty suggestions.
        AccountHolder.shoppingCart = AccountHolder.shoppingCart.apply { items.add(scanned("5701234567899", 1).apply { name = "Milk" }) }
        val until = System.currentTimeMillis() + 10_000
        // Waits until two distinct labels arrive, then idles 300 ms more so that a late call to an
        // old observer would still show up.
        while (heard.toSet().size < 2 && System.currentTimeMillis() < until) ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        assertEquals(setOf("list", "suggestions"), heard.toSet())
    }

    /**
     * Set by onRefreshFailed, which EventProvider calls only while this test object is subscribed.
     */
    private var refreshFailed = false

    @Subscribe
    fun onRefreshFailed(e: TokenRefreshFailedEvent) { refreshFailed = true }

    @Test
    fun loginTokensAreAttachedAndRefreshed() {
        login()
        val first = Preferences.pkcsAccessToken
        assertTrue(ServiceApi.getHeimdal().myUser(token, CryptoUtil.generateHeimdalJwt()).execute().isSuccessful)

        // After the server expires the tokens, the next call is expected to succeed with a
        // refreshed access token.
        BackendServer.expireTokens()
        assertTrue(ServiceApi.getHeimdal().myUser(token, CryptoUtil.generateHeimdalJwt()).execute().isSuccessful)
        assertNotEquals(first, Preferences.pkcsAccessToken)

        // a refresh token the IdP does not know: the session ends
        EventProvider.subscribe(this)
        // With a refresh token the IdP does not know, the call returns 400,
        // TokenRefreshFailedEvent is posted and the stored access token is cleared.
        BackendServer.expireTokens()
        Preferences.updatePkcsTokens(AccountHolder.profile.idToken, Preferences.pkcsAccessToken, "unknown")
        assertEquals(400, ServiceApi.getHeimdal().myUser(token, CryptoUtil.generateHeimdalJwt()).execute().code())
        EventProvider.unsubscribe(this)
        assertTrue(refreshFailed)
        assertNull(Preferences.pkcsAccessToken)
    }

    @Test
    fun rejectedDeviceIsRegisteredAgainAndFakeCheckinFindsTheStore() {
        login()
        // Registers the device without any UI, which gives the profile an sgpPhoneId.
        ParametersProvider.instance.registerDeviceHeadless()
        val firstDevice = AccountHolder.profile.sgpPhoneId
        // Once the server forgets devices, the payment call is expected to register again and
        // succeed under a new phone id.
        BackendServer.forgetDevices()
        val profile = AccountHolder.profile
        val cards = ServiceApi.getSGPayment().getCards(PaymentProviderType.NETAXEPT, token,
            CryptoUtil.generateSGPJwt(profile.sgpPhoneId, profile.keyForSGPayment())).execute()
        assertTrue(cards.isSuccessful)
        assertNotEquals(firstDevice, AccountHolder.profile.sgpPhoneId)

        // Fake checkin needs dev mode, and since the call toggles the setting, it is made only
        // when the setting is off.
        Preferences.changeDevMode(true)
        if (!Preferences.devIsFakeCheckin()) Preferences.toggleFakeCheckin()
        CheckinService.checkin(true)
        val until = System.currentTimeMillis() + 10_000
        // Waits while the state is Tracking, then expects the store that the fake checkin reports.
        while (CheckinReport.trackState() == CheckinState.Tracking && System.currentTimeMillis() < until) ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals(CheckinState.StoreIdentified, CheckinReport.trackState())
        assertEquals(1001, CheckinService.checkinInfo.shopInfo?.vikingId)
        // Dev mode is switched off again for the tests that follow.
        Preferences.changeDevMode(false)
    }

    @Test
    fun aStoreTerminalsAdvertisementChecksIn() {
        login()
        ParametersProvider.instance.registerDeviceHeadless()
        // The checkin scan needs the BLE system feature, the location and scan permissions and an
        // enabled adapter before it can start.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN)
        val adapter = BluetoothAdapter.getDefaultAdapter().also { shadowOf(it).setEnabled(true) }
        CheckinService.checkin(true)

        // the terminal of store 1002 advertises its packet as manufacturer data under id 4095
        val packet = java.util.Base64.getDecoder().decode("A//sXROaK97RmYQfnQfFcdBzDhedsMs")
        // The AD structure's length byte 26 counts the type 0xFF for manufacturer data, the id
        // 4095 stored little-endian as 0xFF 0x0F, and the packet bytes.
        val record = ScanRecord.parseFromBytes(byteArrayOf(26, 0xFF.toByte(), 0xFF.toByte(), 0x0F) + packet)
        val result = ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), record, -60, 0)
        // The result is handed straight to the callback the checkin registered with the shadow
        // scanner, and single() also asserts that exactly one scan runs.
        Shadow.extract<ShadowBluetoothLeScanner>(adapter.bluetoothLeScanner).scanCallbacks.single().onScanResult(1, result)
        val until = System.currentTimeMillis() + 10_000
        while (CheckinReport.trackState() == CheckinState.Tracking && System.currentTimeMillis() < until) ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals(CheckinState.StoreIdentified, CheckinReport.trackState())
        assertEquals(1002, CheckinService.checkinInfo.shopInfo?.vikingId)
        // The text report is expected to name the identified store.
        assertTrue(CheckinReport.report().contains("Viking id: 1002"))
    }

    private fun advScanner(found: MutableList<BleInfo>) = BleAdvScanner(object : BleBaseScanner.ScannerCallback {
        override fun terminalFound(info: BleInfo) { found += info }
    }, app)

    /**
     * Counts receivers for Bluetooth state changes, which shows whether a scanner left one
     * registered.
     */
    private fun stateReceivers() = shadowOf(app).registeredReceivers.count { it.intentFilter.hasAction(BluetoothAdapter.ACTION_STATE_CHANGED) }

    @Test
    fun theAdvertisementScannerHandsOnATerminalsRecordAndOneReceiverPerScanner() {
        // without the location permission the scan cannot start; trying twice leaves nothing registered after stop
        val before = stateReceivers()
        // Starting twice and then stopping must leave the count unchanged, even though no scan
        // began.
        advScanner(mutableListOf()).apply { start(); start(); stop() }
        assertEquals(before, stateReceivers())

        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN)
        val adapter = BluetoothAdapter.getDefaultAdapter().also { shadowOf(it).setEnabled(true) }
        val found = mutableListOf<BleInfo>()
        val scanner = advScanner(found).apply { start() }
        // a terminal named MEETerminal with its packet as manufacturer data under id 4095
        val packet = java.util.Base64.getDecoder().decode("A//sXROaK97RmYQfnQfFcdBzDhedsMs")
        // A name structure comes first, with length 12 for type 0x09, the complete local name,
        // plus the 11 name bytes.
        val record = ScanRecord.parseFromBytes(byteArrayOf(12, 0x09) + "MEETerminal".toByteArray() + byteArrayOf(26, 0xFF.toByte(), 0xFF.toByte(), 0x0F) + packet)
        // process is called directly instead of through a scan callback, and the single terminal
        // found must be valid.
        scanner.process(ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), record, -60, 0))
        scanner.stop()
        assertTrue(found.single().isValid)
    }

    @Test
    fun aCheckinHoldsForTheTimeout() {
        // Moving from Tracking to StoreIdentified lets a new start be skipped while the checkin
        // timeout lasts, and a timeout of 0 ends that at once.
        CheckinReport.setState(CheckinState.Tracking)
        CheckinReport.setState(CheckinState.StoreIdentified)
        assertTrue(CheckinReport.canSkipStart())
        Preferences.checkinTimeout = 0
        assertFalse(CheckinReport.canSkipStart())
        // The timeout is set back to 15 for the tests that follow.
        Preferences.checkinTimeout = 15
    }
}
