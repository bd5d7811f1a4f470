/*
 * Checks how CPMemberSettings.Config decides that the app is outdated and that the dead-switch
 * page must show. The decision compares minimumVersionAndroid with the installed version and
 * combines it with the switch flag and forced logout.
 */
package dk.sg.cp.features.featuretoogle.model

import dk.sg.cp.AppSettings
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CPMemberSettingsTest {

    @Test
    fun deadSwitchPageIsRequiredForTheSwitchAnOldVersionOrAForcedLogoutOfASignedInMember() {
        // The installed version is the manifest's 1.0.
        assertFalse(CPMemberSettings.Config(minimumVersionAndroid = "1.0").deadSwitchShowRequired())
        // Versions compare part by part as numbers: 0.9.12 is below 1.0, 1.0.1 is above it, and
        // 1.10 is above it too, so "10" is not read as a decimal fraction.
        assertFalse(CPMemberSettings.Config(minimumVersionAndroid = "0.9.12").appOutdated())
        assertTrue(CPMemberSettings.Config(minimumVersionAndroid = "1.0.1").appOutdated())
        assertTrue(CPMemberSettings.Config(minimumVersionAndroid = "1.10").deadSwitchShowRequired())
        assertTrue(CPMemberSettings.Config(isCPDeadSwitchEnabledAndroid = true).deadSwitchShowRequired())

        val logout = CPMemberSettings.Config(forceLogout = true)
        // With no access token set, forceLogout does not require the page; it does once a token
        // exists.
        assertFalse(logout.deadSwitchShowRequired())
        AppSettings.accessToken = "token"
        assertTrue(logout.forceLogoutRequired())
        assertTrue(logout.deadSwitchShowRequired())
    }
}
