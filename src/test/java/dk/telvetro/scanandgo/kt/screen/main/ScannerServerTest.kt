/*
 * Runs ScannerActivity against BackendServer, which is started before emptyLibrary sets up the
 * library. Wherever a result comes from a background call, the tests wait with awaitThat. Some
 * tests put switches into BackendServer.androidSettings before opening the screen, so the settings
 * the screen fetches carry them. tearDown clears those settings, the camera picture, developer
 * mode and the check-in info, so the next test starts from defaults.
 */
package dk.telvetro.scanandgo.kt.screen.main

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import backend.BackendServer
import com.google.zxing.BarcodeFormat
import dk.telvetro.camscanner.StillCamera
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.LastChange
import dk.telvetro.scanandgo.kt.checkin.CheckinReport
import dk.telvetro.scanandgo.kt.checkin.CheckinService
import dk.telvetro.scanandgo.kt.checkin.CheckinState
import dk.telvetro.scanandgo.kt.screen.payment.PaymentActivity
import dk.telvetro.scanandgo.kt.screen.signedInDevice
import dk.telvetro.scanandgo.kt.checkin.FallbackMode
import dk.telvetro.scanandgo.lib.R
import dk.telvetro.scanandgo.scanner.widget.barcodePicture
import dk.telvetro.scanandgo.sdk.ParametersProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog

/** The scanner screen's jobs against the backend stand-in, through ScannerActivity as the app starts it. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ScannerServerTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var activity: ScannerActivity
    private val fragment get() = activity.supportFragmentManager.findFragmentById(R.id.MainScan_Container) as FragmentScan

    @Before
    fun setUp() {
        BackendServer.start()
        emptyLibrary()
        signedInAtStore()
    }

    @After
    fun tearDown() {
        BackendServer.androidSettings.clear()
        StillCamera.show(null)
        Preferences.changeDevMode(false)
        CheckinService.resetCheckinInfo()
    }

    private fun open() { activity = openScanner() }

    /**
     * Drains and returns the intents started since the last call, oldest first.
     */
    private fun started(): List<Intent> = generateSequence { shadowOf(activity).nextStartedActivity }.toList()

    private fun press(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }

    @Test
    fun theServersUnreadNewsShowsAsBubbleAndBadge() {
        // The news flag must be on before open. The badge is checked only as a foreground drawable
        // set on the profile view.
        ParametersProvider.instance.supportsNewsScreen = true
        open()
        val bubble = fragment.binding.bubbleLayout
        awaitThat { bubble.root.visibility == View.VISIBLE }
        assertEquals("News", bubble.newsBubbleTitle.text.toString())
        assertNotNull(fragment.binding.ScanProfile.foreground)
        // Drains the intents from opening, so the single() below sees only the news screen.
        started()
        bubble.root.performClick()
        idle()
        val news = started().single()
        assertEquals(NewsActivity::class.java.name, news.component!!.className)
        // The id extra carries the pk of the first unread news item, and -1 is returned if the
        // extra is absent.
        assertEquals(AccountHolder.firstUnreadNews()!!.pk, news.getLongExtra("id", -1))
    }

    @Test
    fun theDeadSwitchCoversTheScannerAndANewerMinimumVersionForcesAnUpdate() {
        // The dead switch covers the scanner and pauses scanning. The test relies on
        // minimumVersion 9.0.0 being newer than the app, so the version-mismatch dialog follows.
        BackendServer.androidSettings["isDeadSwitchOn"] = true
        BackendServer.androidSettings["minimumVersion"] = "9.0.0"
        open()
        awaitThat { fragment.binding.deadswitchRootInclude.deadSwitchRoot.visibility == View.VISIBLE }
        assertTrue(fragment.pauseScanner)
        awaitThat { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString() ==
            app.getString(R.string.Common_VersionMismatchTitle) }
        press(DialogInterface.BUTTON_NEGATIVE)
        // The negative button of the mismatch dialog finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theStoreLabelOpensThePickerAndShowsThePickedStore() {
        open()
        val label = fragment.binding.shopNameLabel
        assertEquals("Store Aarhus C", label.text.toString())
        label.performClick()
        pass(100)
        // The picker is the fragment tagged storesList. Its list fills from the server with three
        // rows here, and the third row is the store picked.
        val picker = activity.supportFragmentManager.findFragmentByTag("storesList")!!
        val list = picker.requireView().findViewById<android.view.ViewGroup>(R.id.listStores)
        awaitThat { list.childCount == 3 }
        list.getChildAt(2).performClick()
        pass(600)
        assertEquals("Store Copenhagen V", label.text.toString())
        // Picking by hand sets FallbackMode.MANUAL and stores the picked shop's heimdalId as the
        // check-in shop.
        assertEquals(FallbackMode.MANUAL, dk.telvetro.scanandgo.kt.checkin.CheckinService.getFallbackMode())
        assertEquals("st-2001", dk.telvetro.scanandgo.kt.checkin.CheckinService.getCheckinInfo().shopInfo!!.heimdalId)
    }

    @Test
    fun aScannedProductIsAddedWithTheServersPrice() {
        open()
        StillCamera.show(barcodePicture("5701234567899", BarcodeFormat.EAN_13))
        pass(300)
        // Clearing the picture after 300 ms keeps the camera from reading the same code again.
        StillCamera.show(null)
        val price = fragment.row(0).findViewById<TextView>(dk.telvetro.scanandgo.scanner.R.id.basketItemPrice)
        // The net price is held in minor units: 1195 is shown as 11,95, with a comma as the
        // decimal separator.
        awaitThat { price.text.toString() == "11,95" }
        assertEquals(1195L, AccountHolder.shoppingCart.items.single().netTotalPrice)
        StillCamera.show(barcodePicture("5700000000011", BarcodeFormat.EAN_13))
        pass(300)
        StillCamera.show(null)
        // The second line is found by barcode and must reach 2500 once BackendServer has priced
        // it.
        awaitThat { AccountHolder.shoppingCart.findItem("5700000000011")?.netTotalPrice == 2500L }
        assertEquals(2, AccountHolder.shoppingCart.items.size)
    }
}
