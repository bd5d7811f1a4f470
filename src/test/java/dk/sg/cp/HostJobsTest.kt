/*
 * Drives the host app's screens under Robolectric against BackendServer, with HostBackend
 * switching config, token expiry and forced logout. Activities are built directly; the test reads
 * which screen each one started from the shadows and passes results back with receiveResult, as
 * the system would. Background and network work finishes off the main thread, so waitFor and the
 * library's awaitThat poll while draining the main looper. The library keeps its hand-overs and
 * settings in statics, so setUp clears user settings and tearDown resets those statics and
 * HostBackend's switches. Tests that need the library set up call startProgram first.
 */
package dk.sg.cp

import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import backend.HostBackend
import com.google.android.material.bottomnavigation.BottomNavigationView
import dk.sg.cp.api.ApiException
import dk.sg.cp.api.cp.CPApi
import dk.sg.cp.features.common.MainActivity
import dk.sg.cp.features.common.ui.CPAddCardActivity
import dk.sg.cp.features.common.ui.CPIdpEnrollActivity
import dk.sg.cp.features.common.ui.CPIdpLoginActivity
import dk.sg.cp.features.common.ui.CPPaymentActivity
import dk.sg.cp.features.common.ui.ScannerActivity
import dk.sg.cp.features.deadswitch.ui.DeadSwitchActivity
import dk.sg.cp.features.devsupport.StoreFinder
import dk.sg.cp.features.login.ui.CPLoginScreen
import dk.sg.cp.features.more.ui.widgets.MoreAdapter
import dk.sg.cp.features.more.ui.widgets.MoreItemCategoryView
import dk.sg.cp.features.more.ui.widgets.MoreItemView
import dk.sg.cp.features.offers.OffersGridFragment
import dk.sg.cp.features.offers.ui.AddOfferSheetFragment
import dk.sg.cp.features.offers.ui.OfferDetailsFragment
import dk.sg.cp.features.offers.ui.TwoButtonSheet
import dk.sg.cp.features.pricescanner.ui.NetworkStateFragmentBtm
import dk.sg.cp.features.profile.ui.ProfileFragment
import dk.sg.cp.features.punchcards.PunchCardsPresenter
import dk.sg.cp.features.punchcards.PunchCardsPresenterView
import dk.sg.cp.features.punchcards.updatePunchCardsFeed
import dk.sg.cp.api.CPPunchCard
import dk.sg.cp.features.web.ui.WebFragment
import dk.sg.cp.api.CPEnrollResult
import dk.telvetro.scanandgo.api.cc.PaymentMean
import dk.telvetro.scanandgo.api.cc.PaymentMeans
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.screen.enroll.IdpEnrollActivity
import dk.telvetro.scanandgo.kt.screen.enroll.IdpLoginActivity
import dk.telvetro.scanandgo.kt.screen.libraryOnBackend
import dk.telvetro.scanandgo.kt.screen.main.FragmentScan
import dk.telvetro.scanandgo.kt.screen.main.awaitThat
import dk.telvetro.scanandgo.kt.screen.payment.PaymentActivity
import dk.telvetro.scanandgo.kt.screen.payment.pricedBasket
import dk.telvetro.scanandgo.kt.screen.signedInDevice
import dk.telvetro.scanandgo.sdk.OffersProvider
import dk.telvetro.scanandgo.kt.screen.main.signedInAtStore
import dk.telvetro.scanandgo.sdk.ParametersProvider
import dk.sg.cp.features.featuretoogle.model.CPMemberSettings
import dk.sg.cp.sdk.SAGSDKWrapper
import features.common.ui.EmptyCardsBottomDialog
import android.webkit.WebView
import com.google.zxing.BarcodeFormat
import dk.sg.cp.features.email.provider.EmailSharingContentProvider
import dk.telvetro.camscanner.StillCamera
import dk.telvetro.scanandgo.kt.screen.card.AddCardActivity
import dk.telvetro.scanandgo.scanner.widget.barcodePicture
import java.net.URL
import dk.telvetro.scanandgo.kt.screen.redirectOf
import dk.telvetro.scanandgo.kt.screen.redirectRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assume
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The host's jobs against the backend stand-in, as MainActivity and the screens it starts join them. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
// The sandbox that the backend stand-in's other tests use, so they share its one server.
@Config(instrumentedPackages = ["backend"])
class HostJobsTest {
    /**
     * The Robolectric application, fetched on every use rather than once per test instance.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Every test talks to BackendServer, so it is started before each one; clearing the user
        // settings keeps a session from an earlier test out of this one.
        BackendServer.start()
        AppSettings.clearUserSettings()
    }

    @After
    fun tearDown() {
        // The host's hand-overs and settings stay in the library's statics; the next test starts without them.
        ParametersProvider.instance.idpTokensManager = null
        ParametersProvider.instance.outerNavigationManager = null
        ParametersProvider.instance.uiExtrasProvider = null
        // Preferences needs the library set up, which not every test does.
        if (runCatching { ParametersProvider.context }.isSuccess) dk.telvetro.scanandgo.app.Preferences.nativeSettings = null
        AppSettings.cpSettings = CPMemberSettings()
        // Runs after cpSettings is reset, so the wrapper's initialized state follows the cleared
        // toggles.
        SAGSDKWrapper.updateInitializedState()
        HostBackend.config.clear()
        BackendServer.globalSettings.clear()
        // Clears any picture left for the camera, so none is waiting for a later scanner.
        StillCamera.show(null)
        HostBackend.logoutBefore = 0
        App.isReLoginRequiredError = false
        App.isAuthAndIdpTokensMismatchError = false
    }

    /**
     * Polls for up to 10 seconds: each round drains the main looper, then sleeps 20 ms so
     * background threads can progress. The condition is checked once more after the loop, so a
     * timeout fails the test at that assert.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /** The program as it starts: the library set up (ObjectBox, x86_64 only) and the member settings loaded. */
    private fun startProgram() {
        // Assume turns the test into a skip, not a failure, on other processor architectures.
        Assume.assumeTrue(System.getProperty("os.arch") in listOf("x86_64", "amd64"))
        App.self.start()
        AccountHolder.reset()
        // Settings load in the background, and the Scan&Go toggle turning on marks them loaded, so
        // BackendServer's member settings must switch it on.
        waitFor { AppSettings.cpSettings.featureToggles.scanAndGo }
    }

    private fun signIn(email: String = "test@example.com") {
        // The real login screen: the email is typed and the login button clicked, then the test
        // waits until an access token is stored.
        val login = Robolectric.buildActivity(CPLoginScreen::class.java).setup().get()
        login.findViewById<TextView>(R.id.emailPhoneLoginText).text = email
        login.findViewById<TextView>(R.id.loginText).performClick()
        waitFor { AppSettings.accessToken.isNotEmpty() }
        // Drops whatever the login started, so later checks of started activities see only what
        // follows.
        shadowOf(app).clearNextStartedActivities()
    }

    /**
     * The next intent that activity started for a result, or null; each call takes it off the
     * shadow's queue.
     */
    private fun started(activity: android.app.Activity) = shadowOf(activity).nextStartedActivityForResult

    /** What [activity] starts for a result under the library screen's name [screen]. */
    private fun startedAs(activity: android.app.Activity, screen: Class<*>): ShadowActivity.IntentForResult {
        var request: ShadowActivity.IntentForResult? = null
        // Takes started intents off the queue until one names the screen, dropping intents for
        // other screens. Once found, request ?: keeps it, so later polls don't look further.
        waitFor { request = request ?: generateSequence { started(activity) }.firstOrNull { it.intent.component?.className == screen.name }; request != null }
        return request!!
    }

    /** The screen that [intent] opens as the manifest resolves a library screen's name: the host's subclass. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : android.app.Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(app.packageManager.getActivityInfo(intent.component!!, 0).targetActivity) as Class<T>, intent).setup().get()

    /**
     * Selecting the scan tab starts the scanner for a result; picking another tab there finishes
     * the scanner, and its result makes MainActivity select that tab.
     */
    @Test
    fun scanTabOpensTheScannerWhoseNavbarLeadsBackToATab() {
        startProgram()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navbar = main.findViewById<BottomNavigationView>(R.id.viewNavbar)
        navbar.selectedItemId = R.id.menu_navigation_scan
        val request = started(main)
        assertEquals(ScannerActivity::class.java.name, request.intent.component?.className)

        val scanner = Robolectric.buildActivity(ScannerActivity::class.java, request.intent).setup().get()
        scanner.findViewById<BottomNavigationView>(R.id.viewNavbar).selectedItemId = R.id.menu_navigation_receipts
        assertTrue(scanner.isFinishing)
        // Robolectric doesn't deliver a finished activity's result by itself, so the scanner's
        // code and intent are handed to MainActivity here.
        shadowOf(main).receiveResult(request.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        assertEquals(R.id.menu_navigation_receipts, navbar.selectedItemId)
    }

    /**
     * Checkout without a card shows the host's EmptyCardsBottomDialog; its Next finishes the
     * scanner, and on that result MainActivity starts CPAddCardActivity.
     */
    @Test
    fun emptyCardsAtPaymentLeadToTheAddCardFlow() {
        startProgram()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.viewNavbar).selectedItemId = R.id.menu_navigation_scan
        val request = started(main)
        val scanner = Robolectric.buildActivity(ScannerActivity::class.java, request.intent).setup().get()
        // What FragmentScan does at checkout when the member has no card.
        val fragment = dk.telvetro.scanandgo.kt.screen.main.ScannerActivity::class.java.getDeclaredMethod("getScannerFragment")
            .apply { isAccessible = true }.invoke(scanner) as FragmentScan
        fragment.onEmptyCardsOnPayment(scanner)
        // single fails the test when there is no such sheet or more than one.
        val dialog = scanner.supportFragmentManager.fragments.filterIsInstance<EmptyCardsBottomDialog>().single()
        dialog.requireView().findViewById<TextView>(R.id.btnNext).performClick()
        assertTrue(scanner.isFinishing)

        shadowOf(main).receiveResult(request.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        assertEquals(CPAddCardActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    /**
     * Every non-empty TextView in the latest dialog, depth first, so the lists read title,
     * message, then button text; buttons count because they are TextViews.
     */
    private fun dialogTexts() = ShadowDialog.getLatestDialog().window!!.decorView.let { root ->
        val texts = mutableListOf<String>()
        fun walk(v: android.view.View) {
            if (v is TextView && v.text.isNotEmpty()) texts += v.text.toString()
            if (v is android.view.ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(root)
        texts
    }

    /**
     * Each server error code maps to its own dialog or to none; an expired token also clears the
     * session and opens the login screen.
     */
    @Test
    fun sessionErrorsShowTheirDialogsAndAnExpiredTokenSignsOut() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // A ReLoginRequiredError with an empty reason: the message falls back to the text built
        // with trace id T-1.
        val body = """{"responsePayload":{"error":"ReLoginRequiredError","errorTraceId":"T-1","data":{"reason":""}}}"""
        DialogUtils.showError(host, ApiException("ReLoginRequiredError", body, "T-1"))
        assertEquals(listOf(app.getString(R.string.S_Re_Login_Required_Error_Title),
            app.getString(R.string.S_Re_Login_Required_Error_Message, "T-1"), app.getString(R.string.generic_dialog_btn_ok)), dialogTexts())
        // The server's reason, where it gives one, and the trace id where the error has no body.
        App.isReLoginRequiredError = false
        DialogUtils.showError(host, ApiException("ReLoginRequiredError", body.replace("\"reason\":\"\"", "\"reason\":\"New terms\""), "T-1"))
        assertEquals("New terms", dialogTexts()[1])
        App.isReLoginRequiredError = false
        // No body at all: the trace id given to the exception goes into the message.
        DialogUtils.showError(host, ApiException("ReLoginRequiredError", null, "T-3"))
        assertEquals(app.getString(R.string.S_Re_Login_Required_Error_Message, "T-3"), dialogTexts()[1])
        // With translations loaded from the backend, the InternalError dialog shows the translated
        // title and the trace id as its message.
        AppSettings.translations = runBlocking { CPApi.translations("en") }
        DialogUtils.showError(host, ApiException("InternalError", "{}", "T-2"))
        assertEquals(listOf("Something went wrong", "T-2", app.getString(R.string.generic_dialog_btn_ok)), dialogTexts())
        val shown = ShadowDialog.getLatestDialog()
        // A BadGateway with a plain-text body shows no dialog, so the latest dialog is still the
        // earlier one.
        DialogUtils.showError(host, ApiException("BadGateway", "Gateway timeout"))
        assertTrue(shown === ShadowDialog.getLatestDialog())

        signIn()
        // After expireTokens a request fails with AuthTokenExpiredError; showing that error clears
        // the access token and starts the login screen.
        HostBackend.expireTokens()
        val expired = runCatching { runBlocking { CPApi.coupons() } }.exceptionOrNull()
        DialogUtils.showError(host, expired)
        assertEquals("AuthTokenExpiredError", expired?.message)
        assertEquals("", AppSettings.accessToken)
        assertEquals(CPLoginScreen::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    /**
     * A refresh for a card the backend no longer has adds nothing to the view and doesn't throw;
     * only pc-2 arrives.
     */
    @Test
    fun aPunchCardsDetailsRefreshAfterTheCardIsGoneAndASecondNoNetworkSheetDoNotFail() {
        signIn()
        val cards = mutableListOf<CPPunchCard>()
        val presenter = PunchCardsPresenter().apply { attachView(object : PunchCardsPresenterView {
            override fun onPunchCardFeedUpdate(card: CPPunchCard) { cards += card }
        }) }
        runBlocking { updatePunchCardsFeed(presenter, true, CPPunchCard(id = "pc-2")) }
        runBlocking { updatePunchCardsFeed(presenter, true, CPPunchCard(id = "pc-expired")) }
        assertEquals(listOf("pc-2"), cards.map { it.id })

        // Offline, the More menu asks for the network each time it opens; the sheet shows once.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        repeat(2) {
            main.findViewById<View>(R.id.btnMore).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(1, main.supportFragmentManager.fragments.count { it is NetworkStateFragmentBtm })
    }

    @Test
    fun deadSwitchForcedLogoutAndForcedUpdateFollowTheStandIn() {
        // Waits until MainActivity starts something, checks that it is DeadSwitchActivity, and
        // builds that screen from the intent.
        fun deadSwitchFrom(main: MainActivity): DeadSwitchActivity {
            waitFor { shadowOf(main).peekNextStartedActivity() != null }
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(DeadSwitchActivity::class.java.name, intent.component?.className)
            return Robolectric.buildActivity(DeadSwitchActivity::class.java, intent).setup().get()
        }
        fun shown(screen: DeadSwitchActivity) = screen.findViewById<TextView>(R.id.tvDeadTitle).text.toString()

        startProgram()
        val live = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With no dead switch config, a settled MainActivity starts nothing.
        waitFor { shadowOf(Looper.getMainLooper()).isIdle }
        assertNull(shadowOf(live).nextStartedActivity)

        // The closed-app title comes from the translations, so they are loaded first.
        AppSettings.translations = runBlocking { CPApi.translations("en") }
        HostBackend.config["isCPDeadSwitchEnabledAndroid"] = true
        val closed = deadSwitchFrom(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        assertEquals("The app is closed for now", shown(closed))
        // Cleared, so the next screens come from the logout and update switches alone.
        HostBackend.config.clear()

        signIn()
        // A forced logout shows its own title; the action button signs the user out and opens the
        // login screen.
        HostBackend.forceLogout()
        val logout = deadSwitchFrom(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        assertEquals(app.getString(R.string.dead_switch_logout_title), shown(logout))
        shadowOf(app).clearNextStartedActivities()
        logout.findViewById<TextView>(R.id.btnAction).performClick()
        assertEquals(CPLoginScreen::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertTrue(!AppSettings.isLoggedIn())

        // A minimum version of 2.0, which the test expects to be above the app's own version,
        // brings up the update screen.
        HostBackend.config["minimumVersionAndroid"] = "2.0"
        val update = deadSwitchFrom(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        assertEquals(app.getString(R.string.dead_switch_update_title), shown(update))
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=dk.telvetro.netto"))
        // Registers an activity for the market scheme, so the update button's view intent
        // resolves.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName("com.android.vending", "Store"))
        shadowOf(app.packageManager).addIntentFilterForActivity(ComponentName("com.android.vending", "Store"),
            android.content.IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("market"); addCategory(Intent.CATEGORY_DEFAULT) })
        update.findViewById<TextView>(R.id.btnAction).performClick()
        // The button starts that market intent and finishes the update screen.
        assertEquals(market.data, shadowOf(update).nextStartedActivity.data)
        assertTrue(update.isFinishing)
    }

    /**
     * The finder lists three stores; tapping the first opens a WebFragment on a map page at that
     * store's coordinates.
     */
    @Test
    fun storeFinderListOpensAStoresMapPage() {
        val finder = Robolectric.buildActivity(StoreFinder::class.java).setup().get()
        val list = finder.findViewById<android.view.ViewGroup>(R.id.viewContent)
        var rows = emptyList<TextView>()
        // The list fills from the backend, so the test waits until exactly three TextViews, one
        // per row, are found under it.
        waitFor {
            rows = mutableListOf<TextView>().also { found ->
                fun walk(v: android.view.View) { if (v is TextView) found += v; if (v is android.view.ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) } }
                walk(list)
            }
            rows.size == 3
        }
        assertTrue(rows[0].text.startsWith("Store Aarhus C"))
        rows[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val web = finder.supportFragmentManager.fragments.filterIsInstance<WebFragment>().single()
        assertEquals("https://www.openstreetmap.org/?mlat=56.1572&mlon=10.2107#mapContainer", web.url)
        // Back leaves the page for the list, and back from the list closes the finder.
        finder.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!finder.isFinishing && finder.supportFragmentManager.fragments.none { it is WebFragment })
        finder.onBackPressed()
        assertTrue(finder.isFinishing)
    }

    /**
     * With a card and a priced basket in place, confirming payment opens 3-D Secure; once
     * BackendServer has the basket marked paid, cancelling that page still leads to the receipt,
     * whose close opens the home tab.
     */
    @Test
    fun paidPaymentsReceiptClosesToTheHomeTab() {
        libraryOnBackend()
        signedInDevice()
        AccountHolder.setCards(PaymentMeans().apply { add(PaymentMean().apply { alias = "visa-1"; type = "Visa"; last4 = "4242" }) })
        pricedBasket()
        val pay = open<CPPaymentActivity>(Intent(app, PaymentActivity::class.java))
        pay.findViewById<android.view.View>(dk.telvetro.scanandgo.lib.R.id.btnConfirmPayment).performClick()
        awaitThat { pay.secure3D.isAdded }
        BackendServer.markPaid(AccountHolder.shoppingCart.basketId)
        pay.secure3D.requireView().findViewById<android.view.View>(dk.telvetro.scanandgo.lib.R.id.btnCancel).performClick()
        awaitThat { pay.receipt.isAdded }
        pay.receipt.requireView().findViewById<android.view.View>(dk.telvetro.scanandgo.lib.R.id.closeBtn).performClick()
        val home = shadowOf(pay).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component?.className)
        // The tab travels as the menuItem extra; 0 would mean the extra is missing.
        assertEquals(R.id.menu_navigation_home, home.getIntExtra("menuItem", 0))
        assertTrue(pay.isFinishing)
    }

    /** The scan tab's scanner, whose host enroll and login screens register the device and link the account. */
    private fun scannerLinkingTheAccount(main: MainActivity): ScannerActivity {
        main.findViewById<BottomNavigationView>(R.id.viewNavbar).selectedItemId = R.id.menu_navigation_scan
        val scanner = Robolectric.buildActivity(ScannerActivity::class.java, started(main).intent).setup().get()
        // The library's enroll and login screens are opened by open as the host's subclasses.
        val enrollRequest = startedAs(scanner, IdpEnrollActivity::class.java)
        val enroll = open<CPIdpEnrollActivity>(enrollRequest.intent)
        val loginRequest = startedAs(enroll, IdpLoginActivity::class.java)
        val login = open<CPIdpLoginActivity>(loginRequest.intent)
        // The host's login screen keeps the scan tab selected in its navbar.
        assertEquals(R.id.menu_navigation_scan, login.findViewById<BottomNavigationView>(R.id.viewNavbar).selectedItemId)
        waitFor { login.isFinishing }
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(login).resultCode)
        // Login has registered the device before it finishes.
        assertTrue(ParametersProvider.instance.isDeviceRegistered())
        // Results travel back by hand in order: enroll finishes with OK only after it receives
        // login's OK, and that result then goes to the scanner.
        shadowOf(enroll).receiveResult(loginRequest.intent, android.app.Activity.RESULT_OK, null)
        waitFor { enroll.isFinishing }
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(enroll).resultCode)
        shadowOf(scanner).receiveResult(enrollRequest.intent, android.app.Activity.RESULT_OK, null)
        return scanner
    }

    /**
     * Once the scanner has linked the account, the library counts the user signed in, and the
     * member's card from the host shows first on the payment screen.
     */
    @Test
    fun scannerLinksTheAccountAfterWhichTheMembersCardReachesTheLibraryAndThePaymentScreen() {
        startProgram()
        signIn()
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Paused, so MainActivity is in the background while the scanner runs, as when the scanner
        // covers it.
        home.pause()
        scannerLinkingTheAccount(home.get())
        // The host holds the tokens: the library counts its user signed in and the account linked.
        assertTrue(SAGSDKWrapper.isLoggedIn() && SAGSDKWrapper.hasPin())
        // Back on the tabs, the member's cards are loaded again and the host's Visa is enrolled into the library.
        home.resume()
        // Waits for the card ending 1234 to reach the library's stored cards.
        waitFor { AccountHolder.getCards().any { it.last4 == "1234" } }
        val pay = open<CPPaymentActivity>(Intent(app, PaymentActivity::class.java))
        assertEquals("visa **** 1234", pay.findViewById<android.widget.RadioGroup>(dk.telvetro.scanandgo.lib.R.id.listCards).let { (it.getChildAt(0) as TextView).text.toString() })
    }

    /**
     * A member without cards scans a product, goes through the host's empty-cards sheet to the
     * card provider's page, adds a card there and pays with it.
     */
    @Test
    fun aMemberWithoutACardAddsOneOnTheProvidersPageAndPays() {
        startProgram()
        BackendServer.globalSettings["mobilePayEnabled"] = false
        signIn("nocard@example.com")
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.CAMERA,
            android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT)
        // Dev mode with fake check-in lets the scanner work without a real store check-in.
        dk.telvetro.scanandgo.app.Preferences.changeDevMode(true)
        if (!dk.telvetro.scanandgo.app.Preferences.devIsFakeCheckin()) dk.telvetro.scanandgo.app.Preferences.toggleFakeCheckin()
        val scanner = scannerLinkingTheAccount(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        val scan = { scanner.supportFragmentManager.findFragmentById(dk.telvetro.scanandgo.lib.R.id.MainScan_Container) as? FragmentScan }
        awaitThat { scan() != null }
        // StillCamera feeds the scanner a generated barcode picture; once the basket is priced,
        // the item's net total is 1195 øre.
        StillCamera.show(barcodePicture("5701234567899", BarcodeFormat.EAN_13))
        awaitThat { AccountHolder.shoppingCart.findItem("5701234567899")?.netTotalPrice == 1195L }
        // Clears the picture once the scan has landed.
        StillCamera.show(null)

        scan()!!.binding.Totals.performCheckoutClick()
        // Checkout with no card shows the host's empty-cards sheet; its Next starts the library's
        // add-card screen.
        awaitThat { scanner.supportFragmentManager.fragments.any { it is EmptyCardsBottomDialog } }
        scanner.supportFragmentManager.fragments.filterIsInstance<EmptyCardsBottomDialog>().single().requireView().findViewById<TextView>(R.id.btnNext).performClick()
        val addRequest = startedAs(scanner, AddCardActivity::class.java)
        val add = open<CPAddCardActivity>(addRequest.intent)
        val web = add.findViewById<WebView>(dk.telvetro.scanandgo.lib.R.id.viewWeb)
        waitFor { shadowOf(web).lastLoadedUrl != null }
        // The card form is fetched outside the WebView; its action, resolved against the page URL
        // and given a number and expiry, goes through redirectOf to get the address the page would
        // return to.
        val form = URL(shadowOf(web).lastLoadedUrl).readText()
        val action = Regex("action=\"([^\"]+)\"").find(form)!!.groupValues[1]
        val back = redirectOf(URL(URL(shadowOf(web).lastLoadedUrl), "$action?number=4111+1111+1111+1111&expiry=12%2F30").toString())
        // Handing that address to the WebViewClient plays the navigation the page would cause; the
        // add-card screen then finishes with OK.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, redirectRequest(back))
        waitFor { add.isFinishing }
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(add).resultCode)
        shadowOf(scanner).receiveResult(addRequest.intent, android.app.Activity.RESULT_OK, null)

        // With a card stored, checkout now starts PaymentActivity, and the new card shows first.
        scan()!!.binding.Totals.performCheckoutClick()
        val pay = open<CPPaymentActivity>(startedAs(scanner, PaymentActivity::class.java).intent)
        assertEquals("Visa **** 1111", pay.findViewById<android.widget.RadioGroup>(dk.telvetro.scanandgo.lib.R.id.listCards).let { (it.getChildAt(0) as TextView).text.toString() })
        pay.findViewById<View>(dk.telvetro.scanandgo.lib.R.id.btnConfirmPayment).performClick()
        awaitThat { pay.secure3D.isAdded }
        BackendServer.markPaid(AccountHolder.shoppingCart.basketId)
        val secure = pay.secure3D.requireView().findViewById<WebView>(dk.telvetro.scanandgo.lib.R.id.viewWeb)
        // The 3-D Secure page's own redirect, replayed to its WebViewClient, takes the paid basket
        // on to the receipt.
        shadowOf(secure).webViewClient.shouldOverrideUrlLoading(secure, redirectRequest(redirectOf(shadowOf(secure).lastLoadedUrl)))
        awaitThat { pay.receipt.isAdded }
        // Switched off here because tearDown doesn't reset dev mode.
        dk.telvetro.scanandgo.app.Preferences.changeDevMode(false)
    }

    /**
     * Once MainActivity has loaded the member's cards, the email-sharing provider reports them and
     * a receipt's details show the action button.
     */
    @Test
    fun aMembersCardsLetTheEmailProviderShareThemAndTheReceiptOfferARefund() {
        signIn()
        // The menuItem extra opens MainActivity on the receipts tab.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("menuItem", R.id.menu_navigation_receipts)).setup().get()
        waitFor { AppSettings.hasCards }
        // The provider is set up under its authority before the query; the person row's haveCards
        // column reads the string true.
        Robolectric.setupContentProvider(EmailSharingContentProvider::class.java, EmailSharingContentProvider.AUTHORITY)
        app.contentResolver.query(Uri.parse("content://${EmailSharingContentProvider.AUTHORITY}/person"), null, null, null, null)!!.use {
            it.moveToFirst()
            assertEquals("true", it.getString(it.getColumnIndexOrThrow("haveCards")))
        }
        val receipts = main.findViewById<android.widget.ListView>(R.id.receiptsList)
        waitFor { (receipts.adapter?.count ?: 0) > 0 }
        receipts.performItemClick(null, 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // The details view is laid out first, so its rows exist when the action button is looked
        // up.
        assertEquals(View.VISIBLE, laidOut(main.findViewById<View>(R.id.receiptDetails)).findViewById<View>(R.id.actionBtn).visibility)
    }

    /**
     * SAGSDKWrapper enrolls a card for the registered device, loads it back with a masked number,
     * and deletes it; starting the scanner then hands four offers to OffersProvider.
     */
    @Test
    fun wrapperEnrollsLoadsAndDeletesCardsAndTheScannerHandsTheOffersToTheLibrary() {
        startProgram()
        signIn()
        // Registers the device without any screen, before any card call.
        ParametersProvider.instance.registerDeviceHeadless()
        runBlocking { SAGSDKWrapper.enrollCard(CPEnrollResult("4242", "tok-1", "NETAXEPT", "Visa", "457123", true, "12/30")) }
        val card = runBlocking { SAGSDKWrapper.loadCards() }.single()
        // loadCards returns the number as the six-digit bin, six stars and the last four digits.
        assertEquals(listOf("457123******4242", "12/30"), listOf(card.cardBinNumber, card.expirationDate))
        runBlocking { SAGSDKWrapper.deleteCard(card.cardSgpId!!) }
        assertTrue(runBlocking { SAGSDKWrapper.loadCards() }.isEmpty())

        Robolectric.buildActivity(ScannerActivity::class.java).setup()
        // Offers arrive in the background, so the test waits for the whole set of ids.
        waitFor { OffersProvider.instance.offers.map { it.id }.toSet() == setOf("c-101", "c-103", "pc-1", "Gift card 1001") }
    }

    /** The view measured and placed on a tall screen, so a list shows all its rows. */
    private fun <V : View> laidOut(v: V) = v.apply {
        // A RecyclerView creates its row views only during layout, so without this getChildAt
        // would find nothing.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    /**
     * The fragment now showing in MainActivity's main content area.
     */
    private fun shown(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.mainContent)

    /** MainActivity's More button, then the row of that title once the server's menu is there. */
    private fun openFromMore(main: MainActivity, title: String) {
        // Marks the active network as having internet, so the More button opens the menu instead
        // of the no-network sheet.
        val online = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        app.getSystemService(ConnectivityManager::class.java).let { shadowOf(it).setNetworkCapabilities(it.activeNetwork, online) }
        main.findViewById<View>(R.id.btnMore).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = main.findViewById<RecyclerView>(R.id.moreList)
        waitFor { (list.adapter?.itemCount ?: 0) > 2 }
        laidOut(list)
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.moreItemTitle)?.text == title }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The More list groups the server's menu under category headers; Help and FAQ opens a
     * WebFragment on BackendServer's page, and back returns to the list.
     */
    @Test
    fun moreListsTheServersMenuByCategoryAndOpensAPage() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        openFromMore(main, "Help and FAQ")
        assertEquals("https://localhost:18443/web/faq", (shown(main) as WebFragment).url)
        main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // currentItems mixes category headers and items; both map to their text, and any other row
        // drops out.
        val rows = (main.findViewById<RecyclerView>(R.id.moreList).adapter as MoreAdapter).currentItems
            .mapNotNull { (it as? MoreItemCategoryView)?.category ?: (it as? MoreItemView)?.item?.title }
        // Notifications never show; the scanner picker needs the Scan&Go toggle (off until the settings load); a spacer heads "Delete profile".
        assertEquals(listOf("Account", "My profile", "Member barcode", "App", "Stores", "Help", "Help and FAQ", "Terms", "Delete profile"), rows)
    }

    /**
     * The profile page shows the user's name and email from the backend, and with an employee id
     * set, the first library settings row is the employee card.
     */
    @Test
    fun profileShowsTheUsersNameAndEmailAndTheEmployeeCardRow() {
        startProgram()
        signIn()
        signedInAtStore()
        // An employee id on the library's profile adds the employee card row.
        AccountHolder.profile = AccountHolder.profile.apply { employeeId = "E-17" }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        openFromMore(main, "My profile")
        val profile = (shown(main) as ProfileFragment).binding
        val values = (0 until profile.content.childCount).mapNotNull { profile.content.getChildAt(it).findViewById<TextView>(R.id.fieldValue)?.text?.toString() }
        assertEquals(listOf("Test User", "test@example.com"), values)
        assertEquals("Medarbejderkort", laidOut(profile.sagSettingsList).getChildAt(0).findViewById<TextView>(R.id.name).text.toString())
    }

    /**
     * The offers grid opens details and adds offers either directly or through a variant sheet;
     * with no access token, it sends the user to the login screen.
     */
    @Test
    fun offersGridOpensAnOfferAddsToTheShoppingListAndAsksASignedOutUserToLogIn() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The member's cards, loaded with the member settings, open the offers to them.
        waitFor { AppSettings.hasCards }
        // The home page's see-all button, which is found once the content is laid out.
        laidOut(main.findViewById<View>(R.id.mainContent)).findViewById<View>(R.id.viewBtnSeeAllOffers).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val grid = (shown(main) as OffersGridFragment).binding.viewOffersGrid
        waitFor { grid.adapter.itemCount == 3 }
        fun offer(i: Int) = laidOut(grid).getChildAt(i)
        offer(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Coffee 500 g", (shown(main) as OfferDetailsFragment).binding.viewOfferTitle.text.toString())
        main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()

        // The first offer is added directly; the second opens a variant sheet, where the second
        // variant is added.
        offer(0).findViewById<View>(R.id.viewBtnAddOffer).performClick()
        offer(1).findViewById<View>(R.id.viewBtnAddOffer).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val variants = main.supportFragmentManager.fragments.filterIsInstance<AddOfferSheetFragment>().single().requireView().findViewById<RecyclerView>(R.id.viewOfferVariantsList)
        laidOut(variants).getChildAt(1).findViewById<View>(R.id.viewBtnAddOffer).performClick()
        assertEquals(listOf("Coffee 500 g", "Yoghurt, strawberry"), AppSettings.shoppingList.map { it.itemName })

        // An empty access token counts as signed out.
        AppSettings.accessToken = ""
        offer(2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming the sheet opens the login screen and finishes MainActivity.
        main.supportFragmentManager.fragments.filterIsInstance<TwoButtonSheet>().single().requireView().findViewById<View>(R.id.sheetConfirm).performClick()
        assertEquals(CPLoginScreen::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertTrue(main.isFinishing)
    }
}
