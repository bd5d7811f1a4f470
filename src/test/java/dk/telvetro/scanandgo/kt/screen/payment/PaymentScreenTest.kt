/*
 * Opens PaymentActivity in the state the scanner leaves: a signed-in device, one saved Visa card,
 * and a cart priced by BackendServer. Each test walks part of the path: confirm, the 3-D Secure
 * web page, status polling, the receipt. pricedBasket fills the cart and prices it by calling the
 * basket endpoint directly, so the cart matches what the server holds. priced is reused to give
 * the server a changed basket. Every activity opened is kept in opened and finished in tearDown.
 * waitFor covers background calls, and idling the main looper covers screen work.
 */
package dk.telvetro.scanandgo.kt.screen.payment

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import backend.BackendServer
import dk.telvetro.scanandgo.api.ServiceApi
import dk.telvetro.scanandgo.api.cc.PaymentMean
import dk.telvetro.scanandgo.api.cc.PaymentMeans
import dk.telvetro.scanandgo.api.sgp.SgpPaymentStatus
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.LastChange
import dk.telvetro.scanandgo.kt.screen.libraryOnBackend
import dk.telvetro.scanandgo.kt.screen.main.BasketStatusPresenter
import dk.telvetro.scanandgo.kt.screen.main.BasketStatusView
import dk.telvetro.scanandgo.kt.screen.main.idle
import dk.telvetro.scanandgo.kt.screen.signedInDevice
import dk.telvetro.scanandgo.kt.screen.waitFor
import dk.telvetro.scanandgo.kt.toProductObjectDto
import dk.telvetro.scanandgo.kt.util.CryptoUtil
import dk.telvetro.scanandgo.lib.R
import dk.telvetro.scanandgo.scanner.api.dto.ProductBasketDto
import dk.telvetro.scanandgo.scanner.api.dto.ProductObjectDto
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import dk.telvetro.scanandgo.kt.screen.redirectOf
import dk.telvetro.scanandgo.kt.screen.redirectRequest
import java.time.Duration

/** Two items priced by the stand-in, as the scanner's sync leaves the cart. */
internal fun pricedBasket() {
    // Two units of one product make up the cart. The server's priced copy is then merged back in.
    AccountHolder.updateQty("5701234567899", 2, changeType = LastChange.SCAN_BARCODE)
    AccountHolder.mergeShoppingCart(priced(AccountHolder.shoppingCart.items.map { it.toProductObjectDto() }))
}

/**
 * execute() runs the call synchronously on the test thread. body()!! throws when the server
 * answers with an error, for which Retrofit gives no body.
 */
private fun priced(items: List<ProductObjectDto>) = ServiceApi.getBasket().calculateBasket(ProductBasketDto(id = AccountHolder.shoppingCart.basketId,
    data = items), AccountHolder.profile.tokenForHeimdal ?: "", CryptoUtil.generateHeimdalJwt()).execute().body()!!

/** The payment screen against the payment stand-in, opened as the scanner opens it. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class PaymentScreenTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var pay: PaymentActivity
    /**
     * Every activity built, recreated ones included, so tearDown can finish each and stop work
     * left running.
     */
    private val opened = mutableListOf<PaymentActivity>()

    @Before
    fun setUp() {
        libraryOnBackend()
        signedInDevice()
        AccountHolder.setCards(PaymentMeans().apply { add(PaymentMean().apply { alias = "visa-1"; type = "Visa"; last4 = "4242" }) })
    }

    @After
    fun tearDown() {
        opened.forEach { it.finish() }
    }

    private fun open() {
        pay = Robolectric.buildActivity(PaymentActivity::class.java).setup().get()
        opened += pay
        idle()
    }

    private fun confirm() {
        pay.findViewById<View>(R.id.btnConfirmPayment).performClick()
        idle()
    }

    /**
     * Null unless the newest dialog is still showing. Otherwise it is the title text of the app's
     * alert layout.
     */
    private fun alert(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.title)?.text?.toString()

    private fun dismissAlert() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnClose).performClick()
        idle()
    }

    /** The 3-D Secure page of the stand-in, followed as the web view would: it sends the browser back to the app. */
    private fun pass3DSecure() {
        waitFor { pay.secure3D.isAdded }
        val web = pay.secure3D.requireView().findViewById<WebView>(R.id.viewWeb)
        // Calls the page's WebViewClient with the request built from the last URL the web view
        // loaded, as if the page had navigated there. 2100 ms of main-looper time then let the
        // screen's follow-up run.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, redirectRequest(redirectOf(shadowOf(web).lastLoadedUrl)))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
    }

    @Test
    fun cardPaymentStaysUnpaidAfter3DSecureUntilTheServerHasItThenShowsTheReceipt() {
        pricedBasket()
        val basketId = AccountHolder.shoppingCart.basketId
        open()
        confirm()
        pass3DSecure()
        waitFor { alert() != null }
        // The return from 3-D Secure alone does not make the payment paid. With the basket not yet
        // marked paid, the authorisation-failed alert is shown.
        assertEquals(app.getString(R.string.Payment3DSAuthorisation_failed), alert())
        dismissAlert()

        BackendServer.markPaid(basketId)
        // the screen opened again while the payment runs polls its status
        open()
        waitFor { pay.receipt.isAdded && pay.receipt.requireView().findViewById<TextView>(R.id.code).text.isNotEmpty() }
        // The receipt code is QR- followed by the basket id, and the code gets an image. The last
        // purchase is stored as PAID.
        assertEquals("QR-$basketId", pay.receipt.requireView().findViewById<TextView>(R.id.code).text.toString())
        assertNotNull(pay.receipt.requireView().findViewById<ImageView>(R.id.imageReceiptCode).drawable)
        assertEquals(SgpPaymentStatus.PAID.ordinal, AccountHolder.getLastPurchase()!!.transactionStatus)

        // 31 seconds of main-looper time later, the feedback fragment offers a receipt button.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertNotNull(pay.feedback.view?.findViewById<View>(R.id.btnReceipt))
    }

    @Test
    fun scannersStatusCheckReportsTheLastPaymentAsPendingThenPaid() {
        pricedBasket()
        open()
        confirm()
        waitFor { pay.secure3D.isAdded }
        val calls = mutableListOf<String>()
        // A separate BasketStatusPresenter, with a recording view, asks the server about the
        // basket this payment started. Each check gives one callback.
        val status = BasketStatusPresenter().apply {
            attachView(object : BasketStatusView {
                override fun onBasketAlreadyPaid() { calls += "paid" }
                override fun onBasketPendingState() { calls += "pending" }
            })
        }
        BackendServer.markStatus(AccountHolder.shoppingCart.basketId, "PENDING")
        status.checkStatus()
        waitFor { calls.isNotEmpty() }
        BackendServer.markPaid(AccountHolder.shoppingCart.basketId)
        status.checkStatus()
        waitFor { calls.size > 1 }
        // PENDING and then PAID on the server give pending and then paid, in that order.
        assertEquals(listOf("pending", "paid"), calls)
    }

    @Test
    fun cancelStopsAnUnpaidPaymentButNotAPaidOne() {
        pricedBasket()
        open()
        confirm()
        waitFor { pay.secure3D.isAdded }
        pay.secure3D.requireView().findViewById<View>(R.id.btnCancel).performClick()
        waitFor { AccountHolder.shoppingCart.processing != true }
        // Cancelling an unpaid payment leaves CANCELLED in the cart once processing ends, and
        // removes the 3-D Secure fragment.
        assertEquals(SgpPaymentStatus.CANCELLED.ordinal, AccountHolder.shoppingCart.transactionStatus)
        assertFalse(pay.secure3D.isAdded)

        confirm()
        waitFor { pay.secure3D.isAdded }
        // This time the basket is marked paid before cancel, so cancel leads to the receipt and
        // the purchase is stored as PAID.
        BackendServer.markPaid(AccountHolder.shoppingCart.basketId)
        pay.secure3D.requireView().findViewById<View>(R.id.btnCancel).performClick()
        waitFor { pay.receipt.isAdded }
        assertEquals(SgpPaymentStatus.PAID.ordinal, AccountHolder.getLastPurchase()!!.transactionStatus)
    }

    @Test
    fun aTotalTheServerBasketNoLongerHasIsRefusedThenTheBasketIsReadAgainAndCanBePaid() {
        pricedBasket()
        // the server's basket has changed since the cart was priced
        val serverTotal = priced(AccountHolder.shoppingCart.items.map { it.toProductObjectDto().copy(quantity = 3f) }).totalBasketPrice
        open()
        confirm()
        // the payment's progress dialog has an empty title
        waitFor { !alert().isNullOrEmpty() }
        assertEquals(app.getString(R.string.PaymentFailed_BasketAmountMismatch), alert())
        dismissAlert()
        // After the alert closes, the screen reads the basket again, so the cart total must become
        // serverTotal. A second confirm then reaches 3-D Secure.
        waitFor { AccountHolder.shoppingCart.getTotal() == serverTotal }
        assertEquals(serverTotal, AccountHolder.shoppingCart.getTotal())
        confirm()
        waitFor { pay.secure3D.isAdded }
        assertTrue(pay.secure3D.isAdded)
    }

    @Test
    fun after3DSecureAPendingPaymentIsPolledUntilTheServerHasItPaid() {
        pricedBasket()
        val basketId = AccountHolder.shoppingCart.basketId
        open()
        confirm()
        waitFor { pay.secure3D.isAdded }
        BackendServer.markStatus(basketId, "PENDING")
        pass3DSecure()
        // With PENDING set before the return, neither an alert nor the receipt may show after 1.5
        // s of wall time. Only markPaid lets polling reach the receipt.
        Thread.sleep(1500)
        idle()
        assertNull(alert())
        assertFalse(pay.receipt.isAdded)
        BackendServer.markPaid(basketId)
        waitFor { pay.receipt.isAdded }
        assertEquals(SgpPaymentStatus.PAID.ordinal, AccountHolder.getLastPurchase()!!.transactionStatus)
    }

    @Test
    fun after3DSecureAPaymentTheServerCancelledOrDeclinedShowsWhyAndStops() {
        pricedBasket()
        val basketId = AccountHolder.shoppingCart.basketId
        open()
        // Both server statuses are tried on the same screen and basket. CANCELLED shows its
        // configured text, and DECLINED shows the generic PaymentFailed_Unknown. After each one,
        // the cart holds that status's ordinal and processing is not true.
        for ((status, text) in listOf("CANCELLED" to "The payment was cancelled", "DECLINED" to app.getString(R.string.PaymentFailed_Unknown))) {
            confirm()
            waitFor { pay.secure3D.isAdded }
            BackendServer.markStatus(basketId, status)
            pass3DSecure()
            waitFor { alert() != null }
            assertEquals(text, alert())
            assertEquals(SgpPaymentStatus.valueOf(status).ordinal, AccountHolder.shoppingCart.transactionStatus)
            assertFalse(AccountHolder.shoppingCart.processing == true)
            // Closing the alert lets the next round confirm again on the same screen.
            dismissAlert()
        }
    }

    @Test
    fun mobilePayWithoutItsAppShowsWhy() {
        // Replaces the Visa card from setUp with a card of type mp. Robolectric has no MobilePay
        // app installed, so confirm shows the alert at once and 3-D Secure never starts.
        AccountHolder.setCards(PaymentMeans().apply { add(PaymentMean().apply { alias = "mp-1"; type = "mp" }) })
        pricedBasket()
        open()
        confirm()
        assertEquals(app.getString(R.string.Payment_MobilePayNotInstalled), alert())
        assertFalse(pay.secure3D.isAdded)
    }

    @Test
    fun aRecreatedScreenKeepsOneCheckinTimer() {
        pricedBasket()
        // Finds timer threads by the name CheckinTimer across the whole JVM. Subtracting those
        // alive before leaves only the ones this screen started.
        fun timers() = Thread.getAllStackTraces().keys.filter { it.name == "CheckinTimer" }
        val before = timers()
        // recreate() destroys and rebuilds the activity. The pair together must leave exactly one
        // new CheckinTimer thread running.
        opened += Robolectric.buildActivity(PaymentActivity::class.java).setup().recreate().get()
        waitFor { (timers() - before).size == 1 }
        assertEquals(1, (timers() - before).size)
    }
}
