package dk.telvetro.scanandgo.scanner.widget

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.zxing.BarcodeFormat
import dk.telvetro.camscanner.StillCamera
import dk.telvetro.scanandgo.scanner.ScannerLibrary
import dk.telvetro.scanandgo.scanner.ScannerPreferences
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScannerViewTest {

    private lateinit var activity: FragmentActivity

    @Before
    fun start() {
        // The one-second timeout keeps the inactivity test short; the waits of 1500 ms below are
        // chosen to pass it.
        ScannerLibrary.init(ShortTimeoutApp(RuntimeEnvironment.getApplication(), 1))
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /**
     * The view is attached to the activity before initPreview starts the camera preview.
     */
    private fun startedScanner(): ScannerView = ScannerView(activity).also {
        activity.setContentView(it)
        it.initPreview(activity)
    }

    /**
     * idleFor advances the paused main looper's clock by ms and runs every task that becomes due
     * on the way.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun aBarcodeBeforeTheCameraIsAddedOnce() {
        val codes = listOf(
            "5701234567899" to BarcodeFormat.EAN_13,
            "96385074" to BarcodeFormat.EAN_8,
            "15400141288763" to BarcodeFormat.ITF,
            "SG-4711-A" to BarcodeFormat.CODE_128
        )
        // Each format gets a new scanner and listener, so a result left over from an earlier
        // format cannot count toward the next one.
        for ((code, format) in codes) {
            val scanner = startedScanner()
            val added = mutableListOf<String>()
            scanner.onItemAdded = { added += it }
            StillCamera.show(barcodePicture(code, format))
            // The same picture stays in front of the camera for 1.5 s of looper time. The code
            // must still be added only once, so repeated decoding of the same frame must not add
            // it again.
            idle(1500)
            // Clearing the picture before destroyPreview lets the next iteration's scanner start
            // with no barcode in view.
            StillCamera.show(null)
            scanner.destroyPreview()
            // The format's name is the failure message, so a failing case names which symbology
            // went wrong.
            assertEquals(format.name, listOf(code), added)
        }
    }

    @Test
    fun inactivityShowsTheSaveBatteryViewAndStopsTheCameraUntilTapped() {
        val scanner = startedScanner()
        assertTrue(StillCamera.isOpen)
        // Real time, not looper time, is allowed to pass the one-second timeout here. idle(10)
        // then runs whatever became due on the main looper before the views are checked.
        Thread.sleep(1500)
        idle(10)
        assertEquals(View.VISIBLE, scanner.binding.saveBatteryView.visibility)
        assertEquals(View.GONE, scanner.binding.scanManual.visibility)
        assertFalse(StillCamera.isOpen)

        // The assertions follow the click with no idle, so the view must restore the scan view and
        // reopen the camera synchronously in its click handling.
        scanner.binding.saveBatteryView.performClick()
        assertEquals(View.GONE, scanner.binding.saveBatteryView.visibility)
        assertEquals(View.VISIBLE, scanner.binding.scanManual.visibility)
        assertTrue(StillCamera.isOpen)
        scanner.destroyPreview()
    }

    @Test
    fun aLongClickOnTheDeveloperAreaOpensTheSettings() {
        val scanner = startedScanner()
        var opened = 0
        scanner.onSettingsLongClickListener = { opened++ }
        // performLongClick returns true only when a long-click listener consumed the event.
        assertTrue(scanner.binding.devsupportArea.performLongClick())
        assertEquals(1, opened)
        scanner.destroyPreview()
    }

    @Test
    fun aCameraCrashOfTheLastSessionReachesTheErrorListenerOnce() {
        // The crash flag is set before the view is constructed, as if the previous session had
        // crashed in the camera preview.
        ScannerPreferences.isCameraPreviewCrash = true
        val scanner = ScannerView(activity)
        val errors = mutableListOf<String>()
        scanner.onError = { errors += it }
        // The listener is assigned twice, yet one message is expected. The pending crash report
        // must therefore be delivered when a listener is first set, and not again on a later
        // assignment.
        scanner.onError = { errors += it }
        assertEquals(listOf(activity.getString(dk.telvetro.scanandgo.scanner.R.string.ChangeCameraEngine_automatic)), errors)
    }
}
