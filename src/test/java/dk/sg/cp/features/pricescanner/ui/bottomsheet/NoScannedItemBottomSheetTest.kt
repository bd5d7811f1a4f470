/*
 * Shows NoScannedItemBottomSheet in a bare FragmentActivity. It checks that the texts come from
 * AppSettings.translations and the prepicked store, that the cancel button is underlined, and that
 * the scan-again button calls onScanAgain.
 */
package dk.sg.cp.features.pricescanner.ui.bottomsheet

import android.graphics.Paint
import androidx.fragment.app.FragmentActivity
import dk.sg.cp.AppSettings
import dk.sg.cp.api.CPStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class NoScannedItemBottomSheetTest {

    @Test
    fun namesThePickedStoreAndHandsTheButtonsToTheHost() {
        AppSettings.defaultPrepickedStore = CPStore("Netto Vesterbro", "s1")
        // The %s in the content text is filled with the picked store's name, giving the sentence
        // asserted below.
        AppSettings.translations = mapOf("S61e_Content" to "Not found in %s", "S61e_ScanProductAgain" to "Scan again")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val sheet = NoScannedItemBottomSheet()
        var scans = 0
        sheet.onScanAgain = { scans++ }
        sheet.show(activity.supportFragmentManager, "sheet")
        // show() only commits a transaction; idling the looper lets the view be created before
        // binding is read.
        ShadowLooper.idleMainLooper()

        assertEquals("Not found in Netto Vesterbro", sheet.binding.tvNoScannedItemInfo.text.toString())
        assertEquals("Scan again", sheet.binding.viewBtnSheetScanAgain.text.toString())
        // The bitwise and isolates the underline flag among the paint flags.
        assertTrue(sheet.binding.viewBtnSheetCancel.paintFlags and Paint.UNDERLINE_TEXT_FLAG != 0)
        sheet.binding.viewBtnSheetScanAgain.performClick()
        // The click is delivered synchronously, so the counter is already 1.
        assertEquals(1, scans)
    }
}
