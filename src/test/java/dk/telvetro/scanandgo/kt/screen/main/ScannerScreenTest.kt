package dk.telvetro.scanandgo.kt.screen.main

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.zxing.BarcodeFormat
import dk.telvetro.camscanner.StillCamera
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.LastChange
import dk.telvetro.scanandgo.lib.R
import dk.telvetro.scanandgo.scanner.widget.barcodePicture
import dk.telvetro.scanandgo.sdk.ParametersProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The scanner screen's jobs that run on the device alone, through ScannerActivity as the app starts it. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["dk.telvetro.scanandgo.kt.screen.main"])
class ScannerScreenTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var activity: ScannerActivity
    private val fragment get() = activity.supportFragmentManager.findFragmentById(R.id.MainScan_Container) as FragmentScan

    @Before
    fun setUp() {
        emptyLibrary()
        signedInAtStore()
    }

    @After
    fun tearDown() = StillCamera.show(null)

    private fun open(permitted: Boolean = true) { activity = openScanner(permitted) }

    /** The screens started since the last look, oldest first. */
    private fun started(): List<Intent> = generateSequence { shadowOf(activity).nextStartedActivity }.toList()

    private fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    private fun alertText() = latestDialog().findViewById<TextView>(R.id.title).text.toString()

    @Test
    fun firstTimeBubbleShowsUntilTapped() {
        open()
        val bubble = fragment.binding.firstTimeScanBubble.root
        assertEquals(View.VISIBLE, bubble.visibility)
        bubble.performClick()
        idle()
        assertEquals(View.GONE, bubble.visibility)
        assertTrue(Preferences.isFirstTimeBubbleShown())
    }

    @Test
    fun aCodeThatIsNoProductShowsTheUnknownBarcodeAlert() {
        open()
        assertTrue(StillCamera.isOpen)
        StillCamera.show(barcodePicture("SG-4711-A", BarcodeFormat.CODE_128))
        pass(700)
        assertEquals(View.VISIBLE, fragment.binding.unknownBarcodeAlert.visibility)
        assertEquals(0, AccountHolder.shoppingCart.computeTotalItems())
    }

    @Test
    fun manualEntryRefusesAShortCodeAndAddsAValidOne() {
        open()
        fragment.binding.scannerView.binding.scanManual.performClick()
        val entry = latestDialog() as AlertDialog
        val field = findEditText(entry.window!!.decorView)
        field.setText("1234567")
        entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(app.getString(R.string.Scan_EnterBarcodeError), alertText())
        assertTrue(entry.isShowing)
        assertEquals(0, AccountHolder.shoppingCart.computeTotalItems())

        field.setText("5701234567899")
        entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(entry.isShowing)
        assertEquals(listOf("5701234567899"), AccountHolder.shoppingCart.getItems().map { it.barcode })
    }

    private fun findEditText(view: View): EditText =
        view as? EditText ?: (view as android.view.ViewGroup).let { g ->
            (0 until g.childCount).firstNotNullOf { runCatching { findEditText(g.getChildAt(it)) }.getOrNull() }
        }

    private fun row(position: Int): View {
        val list = fragment.binding.ScanProductList
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1600)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun confirm() {
        (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun basketRowsChangeQuantityAndDeleteOrClearAfterConfirmation() {
        AccountHolder.updateQty("5701234567899", 1, changeType = LastChange.SCAN_BARCODE)
        open()
        row(0).findViewById<View>(dk.telvetro.scanandgo.scanner.R.id.basketItemPlus).performClick()
        assertEquals(2, AccountHolder.shoppingCart.computeTotalItems())
        row(0).findViewById<View>(dk.telvetro.scanandgo.scanner.R.id.basketItemMinus).performClick()
        assertEquals(1, AccountHolder.shoppingCart.computeTotalItems())

        row(0).findViewById<View>(dk.telvetro.scanandgo.scanner.R.id.basketItemDelete).performClick()
        assertEquals(1, AccountHolder.shoppingCart.computeTotalItems())
        confirm()
        assertEquals(0, AccountHolder.shoppingCart.computeTotalItems())

        AccountHolder.updateQty("5701234567899", 3, changeType = LastChange.SCAN_BARCODE)
        idle()
        row(1).performClick()
        assertEquals(3, AccountHolder.shoppingCart.computeTotalItems())
        confirm()
        assertEquals(0, AccountHolder.shoppingCart.computeTotalItems())
    }

    @Test
    fun payingWithAnEmptyBasketOnlyWarns() {
        open()
        started()
        fragment.binding.Totals.performCheckoutClick()
        assertEquals(app.getString(R.string.Scan_EmptyBasketWarning), ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<Intent>(), started())
    }
}
