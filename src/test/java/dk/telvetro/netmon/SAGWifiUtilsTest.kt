/*
 * Calls SAGWifiUtils against Robolectric's connectivity and Wi-Fi shadows. One test covers a
 * connection attempt that gets no network within its time limit, and the other covers the path
 * below Android Q that adds an open network configuration.
 */
package dk.telvetro.netmon

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SAGWifiUtilsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun aConnectionThatTimesOutLeavesNoNetworkRequest() {
        // Nothing in the shadow answers the request, so the call runs out after the limit given as
        // its last argument and reports Undefined.
        val result = runBlocking { SAGWifiUtils.connectToWifi(app, "Store", "secret", 100) }
        assertEquals(SAGWifiUtils.WifiConnectionResult.Undefined, result)
        // An empty set of callbacks shows the network request was unregistered after the timeout.
        assertEquals(emptySet<Any>(), shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks)
    }

    @Test
    fun anOpenNetworkBelowQIsAddedWithoutAKey() {
        // A null key asks for an open network; the callback is empty because the test reads the
        // configured networks instead.
        SAGWifiUtils.connectToWifiUpToAPI28(app, "Store", null) {}
        @Suppress("DEPRECATION")
        val added = (app.getSystemService(Context.WIFI_SERVICE) as WifiManager).configuredNetworks.single()
        // The open network is added with KeyMgmt.NONE and no pre-shared key.
        assertTrue(added.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE))
        assertNull(added.preSharedKey)
    }
}
