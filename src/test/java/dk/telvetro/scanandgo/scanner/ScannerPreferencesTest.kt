/*
 * Checks that values set through ScannerLibrary and ScannerPreferences reach the scanner_prefs.xml
 * file on disk. afterRestart first waits for queued preference writes to finish, then builds a new
 * preferences object over that file, so each assertion reads what was written rather than what is
 * cached in memory.
 */
package dk.telvetro.scanandgo.scanner

import android.content.SharedPreferences
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScannerPreferencesTest {

    /** Reads the preferences file from disk, as a restarted app would. */
    private fun afterRestart(): SharedPreferences {
        // QueuedWork holds the disk writes that SharedPreferences.apply() has queued, and
        // waitToFinish blocks until they are done. Without it the file could be read before the
        // setters' writes land. The class is hidden from the public SDK, so it is reached through
        // reflection.
        Class.forName("android.app.QueuedWork").getMethod("waitToFinish").invoke(null)
        val file = File(RuntimeEnvironment.getApplication().dataDir, "shared_prefs/scanner_prefs.xml")
        val impl = Class.forName("android.app.SharedPreferencesImpl")
            .getDeclaredConstructor(File::class.java, Int::class.javaPrimitiveType)
            .apply { isAccessible = true }
        // A new SharedPreferencesImpl loads its map from the XML file, unlike the instance the
        // Context has cached, which answers from memory. Mode 0 is MODE_PRIVATE.
        return impl.newInstance(file, 0) as SharedPreferences
    }

    @Test
    fun valuesAreKeptAcrossARestart() {
        ScannerLibrary.init(RuntimeEnvironment.getApplication())
        ScannerLibrary.setIdPidHeaderValue("idp-42")
        ScannerLibrary.setCurrencySymbol("kr.")
        ScannerPreferences.isCameraPreviewCrash = true
        ScannerPreferences.setBcInProgressMarker()
        ScannerPreferences.setShoppingCartLastSseTs("7", 1234L)

        val stored = afterRestart()
        assertEquals("idp-42", stored.getString("idpid_header", null))
        assertEquals("kr.", stored.getString("currency_symbol", null))
        assertEquals(true, stored.getBoolean("cam_preview_crash", false))
        // The key is the prefix "shopping_cart_sse_ts_" followed by the cart id passed to the
        // setter, so cart "7" is stored under "shopping_cart_sse_ts_7".
        assertEquals(1234L, stored.getLong("shopping_cart_sse_ts_7", 0L))
    }
}
