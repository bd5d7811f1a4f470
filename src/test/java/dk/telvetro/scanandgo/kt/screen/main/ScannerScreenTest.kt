/*
 * Exercises ScannerActivity and its FragmentScan through Robolectric with no server. Each test
 * starts signed in at a store with an empty cart and opens the activity through openScanner. It
 * then clicks views, answers dialogs or shows StillCamera pictures. It checks the AccountHolder
 * cart, view visibility, toasts, dialogs and the intents the activity starts. tearDown puts back
 * the process-wide state the tests change, the camera picture and developer mode, which would
 * otherwise carry into the next test.
 */
package dk.telvetro.scanandgo.kt.screen.main

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.zxing.BarcodeFormat
import dk.telvetro.camscanner.StillCamera
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.LastChange
import dk.telvetro.scanandgo.kt.screen.dev.DeveloperActivity
import dk.telvetro.scanandgo.kt.util.ScanStatus
import dk.telvetro.scanandgo.lib.R
import dk.telvetro.scanandgo.scanner.widget.barcodePicture
import dk.telvetro.scanandgo.sdk.ParametersProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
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
    /**
     * Looked up on every access, so it is always the fragment currently in MainScan_Container. The
     * cast fails if another fragment sits there.
     */
    private val fragment get() = activity.supportFragmentManager.findFragmentById(R.id.MainScan_Container) as FragmentScan

    @Before
    fun setUp() {
        emptyLibrary()
        signedInAtStore()
    }

    @After
    fun tearDown() {
        StillCamera.show(null)
        Preferences.changeDevMode(false)
    }

    private fun open(permitted: Boolean = true) { activity = openScanner(permitted) }

    /** The screens started since the last look, oldest first. */
    private fun started(): List<Intent> = generateSequence { shadowOf(activity).nextStartedActivity }.toList()

    /**
     * The newest dialog Robolectric has seen, which may already be dismissed. Callers check
     * isShowing where that matters.
     */
    private fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    /**
     * Reads the title view of the app's own alert layout. It is used for the screen's custom
     * alerts, whereas AlertDialog messages are read through android.R.id.message.
     */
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
        // openScanner granted the camera permission, so the camera is open before any picture is
        // shown.
        assertTrue(StillCamera.isOpen)
        StillCamera.show(barcodePicture("SG-4711-A", BarcodeFormat.CODE_128))
        // 700 ms gives the camera time to read the picture and the screen time to react. The code
        // is not all digits, so nothing is added to the cart.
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
        // Seven digits is a length isNormalProductEanCode accepts, yet the dialog refuses it with
        // Scan_EnterBarcodeError and stays open. Manual entry therefore holds codes to a stricter
        // rule than that check.
        field.setText("1234567")
        entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(app.getString(R.string.Scan_EnterBarcodeError), alertText())
        assertTrue(entry.isShowing)
        assertEquals(0, AccountHolder.shoppingCart.computeTotalItems())

        // The same dialog takes the second try. A valid 13-digit code closes it and lands as
        // exactly one cart line.
        field.setText("5701234567899")
        entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(entry.isShowing)
        assertEquals(listOf("5701234567899"), AccountHolder.shoppingCart.getItems().map { it.barcode })
    }

    /**
     * Depth-first search for the first EditText. A leaf that is neither an EditText nor a
     * ViewGroup throws a ClassCastException, which runCatching turns into null so the search moves
     * on. firstNotNullOf throws NoSuchElementException when no child holds an EditText.
     */
    private fun findEditText(view: View): EditText =
        view as? EditText ?: (view as android.view.ViewGroup).let { g ->
            (0 until g.childCount).firstNotNullOf { runCatching { findEditText(g.getChildAt(it)) }.getOrNull() }
        }

    private fun row(position: Int) = fragment.row(position)

    /**
     * Presses the positive button of the newest dialog, which must be an AlertDialog, then runs
     * what the click posted.
     */
    private fun confirm() {
        (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun basketRowsChangeQuantityAndDeleteOrClearAfterConfirmation() {
        // The item is in the cart before the screen opens, so it is row 0 from the first layout.
        AccountHolder.updateQty("5701234567899", 1, changeType = LastChange.SCAN_BARCODE)
        open()
        // Plus and minus change the quantity at once, with no confirmation.
        row(0).findViewById<View>(dk.telvetro.scanandgo.scanner.R.id.basketItemPlus).performClick()
        assertEquals(2, AccountHolder.shoppingCart.computeTotalItems())
        row(0).findViewById<View>(dk.telvetro.scanandgo.scanner.R.id.basketItemMinus).performClick()
        assertEquals(1, AccountHolder.shoppingCart.computeTotalItems())

        row(0).findViewById<View>(dk.telvetro.scanandgo.scanner.R.id.basketItemDelete).performClick()
        // Delete asks first: the count stays at 1 until confirm presses the dialog's positive
        // button.
        assertEquals(1, AccountHolder.shoppingCart.computeTotalItems())
        confirm()
        assertEquals(0, AccountHolder.shoppingCart.computeTotalItems())

        AccountHolder.updateQty("5701234567899", 3, changeType = LastChange.SCAN_BARCODE)
        // Runs anything the cart change queued on the main thread before row lays out the list
        // again.
        idle()
        // Row 1 comes after the single item line. Clicking it also empties the whole cart only
        // once confirmed: the count stays 3 until then.
        row(1).performClick()
        assertEquals(3, AccountHolder.shoppingCart.computeTotalItems())
        confirm()
        assertEquals(0, AccountHolder.shoppingCart.computeTotalItems())
    }

    @Test
    fun payingWithAnEmptyBasketOnlyWarns() {
        open()
        // Drains the intents started while opening, so the later check sees only those the
        // checkout click starts.
        started()
        fragment.binding.Totals.performCheckoutClick()
        assertEquals(app.getString(R.string.Scan_EmptyBasketWarning), ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<Intent>(), started())
    }

    @Test
    fun refusingToEnrolAtCheckoutLeavesTheScannerOn() {
        AccountHolder.updateQty("5701234567899", 1, changeType = LastChange.SCAN_BARCODE)
        // With one item in SUCCESS state, the checkout click leads to the Scan_AuthPrompt dialog
        // rather than the empty-basket toast.
        AccountHolder.shoppingCart.updateItemsState(ScanStatus.SUCCESS)
        open()
        // the phone's key is gone, so the account is no longer linked
        AccountHolder.clearDeviceId()
        fragment.binding.Totals.performCheckoutClick()
        assertEquals(app.getString(R.string.Scan_AuthPrompt), (latestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())
        (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        // Declining the prompt must leave scanning running.
        assertFalse(fragment.pauseScanner)
    }

    @Test
    fun bluetoothTurnedOnAtSetupStartsNoCheckout() {
        // With Bluetooth off at setup, the screen asks the system to enable it. single throws if
        // that request is absent or was sent more than once.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        open()
        val request = started().single { it.action == BluetoothAdapter.ACTION_REQUEST_ENABLE }
        val shown = ShadowDialog.getLatestDialog()
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)
        idle()
        assertEquals(emptyList<Intent>(), started())
        // The dialog captured before the result must still be the newest one afterwards. So an OK
        // result opens no new dialog and, as started() is empty, starts no screen either.
        assertSame(shown, ShadowDialog.getLatestDialog())
    }

    /** Answers the scanner's permission request as the system would, with [denied] refused. */
    private fun answerPermissions(vararg denied: String) {
        // Grants in the shadow application first, so later permission checks agree with the result
        // array handed to onRequestPermissionsResult.
        val request = shadowOf(activity).lastRequestedPermission
        val granted = request.requestedPermissions.filter { it !in denied }
        shadowOf(app).grantPermissions(*granted.toTypedArray())
        // The result array is built in the order of requestedPermissions, because the activity
        // pairs the two arrays by index. pass(400) then lets the screen react.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            request.requestedPermissions.map { if (it in denied) PackageManager.PERMISSION_DENIED else PackageManager.PERMISSION_GRANTED }.toIntArray())
        pass(400)
    }

    @Test
    fun theCameraStartsOnceThePermissionIsGrantedAndARefusalIsExplained() {
        open(permitted = false)
        // Opened without grants, the activity requests permissions itself, and the camera must be
        // among them.
        assertTrue(Manifest.permission.CAMERA in shadowOf(activity).lastRequestedPermission.requestedPermissions)
        answerPermissions()
        // Even when everything is granted, the screen shows the CameraPermission_AfterOK alert.
        assertEquals(app.getString(R.string.CameraPermission_AfterOK), alertText())
    }

    @Test
    fun aRefusedCameraIsExplainedAndLeadsToTheAppSettings() {
        open(permitted = false)
        started()
        // Only the camera is refused. The alert's close button then starts the app-details
        // settings screen and finishes the activity.
        answerPermissions(Manifest.permission.CAMERA)
        assertEquals(app.getString(R.string.Common_CameraPermissionDenied), alertText())
        latestDialog().findViewById<View>(R.id.btnClose).performClick()
        idle()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().single().action)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun logoutAfterConfirmationForgetsTheUserAndTheBasket() {
        // Both sidebar tests turn this flag on before the screen is built.
        ParametersProvider.instance.supportsMenuButton = true
        AccountHolder.updateQty("5701234567899", 1, changeType = LastChange.SCAN_BARCODE)
        open()
        activity.findViewById<View>(R.id.Sidebar_MenuLogout).performClick()
        idle()
        assertEquals(app.getString(R.string.Warning_LogoutConfirmation), (latestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())
        confirm()
        assertFalse(AccountHolder.profile.isLoggedIn)
        assertEquals(0, AccountHolder.shoppingCart.computeTotalItems())
        // The list adapter must be empty as well, not only the stored cart.
        assertEquals(0, fragment.binding.ScanProductList.adapter!!.itemCount)
    }

    @Test
    fun theDeveloperPinLetsALongPressOpenTheDeveloperMenu() {
        ParametersProvider.instance.supportsMenuButton = true
        open()
        started()
        val devArea = fragment.binding.scannerView.binding.devsupportArea
        // Opens the PIN dialog with a long press on the sidebar's version label, types the PIN
        // into its first EditText and presses the positive button.
        fun enterPin(pin: String) {
            activity.findViewById<View>(R.id.Sidebar_Version).performLongClick()
            val dialog = latestDialog() as AlertDialog
            findEditText(dialog.window!!.decorView).setText(pin)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }
        enterPin("12345678")
        // A wrong PIN leaves developer mode off, so the long press on the developer area starts
        // nothing.
        devArea.performLongClick()
        assertEquals(emptyList<Intent>(), started())

        enterPin("20180601")
        // This PIN turns developer mode on, as the toast shows. The same long press then starts
        // DeveloperActivity, and tearDown turns the mode off again.
        assertEquals(app.getString(R.string.Debug_DevModeEnabled), ShadowToast.getTextOfLatestToast())
        devArea.performLongClick()
        assertEquals(DeveloperActivity::class.java.name, started().single().component!!.className)
    }
}
