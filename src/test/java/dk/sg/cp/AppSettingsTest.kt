/*
 * Checks under Robolectric that AppSettings stores the access token in the shared preferences
 * named after the package, and that login state, language, member settings and install id read
 * back as set.
 */
package dk.sg.cp

import android.content.Context
import dk.sg.cp.features.featuretoogle.model.CPMemberSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppSettingsTest {

    @Test
    fun sessionAndSettingsAreKeptInThePackagePreferences() {
        assertFalse(AppSettings.isLoggedIn())
        AppSettings.accessToken = "token"
        AppSettings.nettoAppLang = Lang.DE.code
        AppSettings.cpSettings = CPMemberSettings(featureToggles = CPMemberSettings.FeatureToggles(scanAndGo = true))
        // Read before the assertions, so the later read shows that installId keeps its value
        // rather than being made anew.
        val installId = AppSettings.installId

        val prefs = App.self.getSharedPreferences(App.self.packageName, Context.MODE_PRIVATE)
        assertEquals("token", prefs.getString("accessToken", null))
        assertTrue(AppSettings.isLoggedIn)
        assertEquals("de", AppSettings.getNettoAppLang())
        assertTrue(AppSettings.cpSettings.featureToggles.scanAndGo)
        assertEquals(installId, AppSettings.installId)
    }
}
