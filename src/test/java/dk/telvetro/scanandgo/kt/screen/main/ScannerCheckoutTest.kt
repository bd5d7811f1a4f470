package dk.telvetro.scanandgo.kt.screen.main

import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.BackendServer
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.LastChange
import dk.telvetro.scanandgo.kt.checkin.CheckinReport
import dk.telvetro.scanandgo.kt.checkin.CheckinState
import dk.telvetro.scanandgo.kt.screen.payment.PaymentActivity
import dk.telvetro.scanandgo.kt.screen.signedInDevice
import dk.telvetro.scanandgo.lib.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog

/** Checkout from the scanner screen against the backend stand-in; in its own JVM, as the sign-in and check-in it needs outlive a test. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ScannerCheckoutTest {

    private lateinit var activity: ScannerActivity
    private val fragment get() = activity.supportFragmentManager.findFragmentById(R.id.MainScan_Container) as FragmentScan

    private fun started(): List<Intent> = generateSequence { shadowOf(activity).nextStartedActivity }.toList()

    @Test
    fun payingAnUnsyncedBasketSyncsItFirstThenOpensThePayment() {
        BackendServer.start()
        emptyLibrary()
        signedInAtStore()
        signedInDevice()
        Preferences.changeDevMode(true)
        if (!Preferences.devIsFakeCheckin()) Preferences.toggleFakeCheckin()
        AccountHolder.updateQty("5701234567899", 2, changeType = LastChange.SCAN_BARCODE)
        activity = openScanner()
        // the store found by check-in has the basket synced, its outcome shown (the row's server price) before the taps below;
        // the server's settings allow MobilePay, so no card is needed
        awaitThat { CheckinReport.trackState() == CheckinState.StoreIdentified && Preferences.getGlobalSettings()?.mobilePayEnabled == true &&
            fragment.row(0).findViewById<TextView>(dk.telvetro.scanandgo.scanner.R.id.basketItemPrice).text.toString() == "23,90" }
        started()
        fragment.row(0).findViewById<View>(dk.telvetro.scanandgo.scanner.R.id.basketItemPlus).performClick()
        fragment.binding.Totals.performCheckoutClick()
        // the sync's success message; closing it goes on to pay
        val synced = RuntimeEnvironment.getApplication().getString(R.string.Scan_StoreUpdated, AccountHolder.shoppingCart.getStoreName())
        awaitThat { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.title)?.text?.toString() == synced }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnClose).performClick()
        awaitThat { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(PaymentActivity::class.java.name, started().single().component!!.className)
        assertEquals(3 * 1195L, AccountHolder.shoppingCart.totalPrice)
        Preferences.changeDevMode(false)
    }
}
