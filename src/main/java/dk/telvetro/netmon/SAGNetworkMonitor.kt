/*
 * Reports connectivity as a NetworkStatus snapshot: the active network's internet capability and
 * Wi-Fi transport, plus whether Wi-Fi is enabled. observeNetworkStatus sends one snapshot at once,
 * then rebuilds the whole snapshot on every default-network callback, whichever network the
 * callback names. distinctUntilChanged drops equal snapshots, so an onAvailable followed by an
 * onCapabilitiesChanged with no visible change emits only once.
 */
package dk.telvetro.netmon

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

data class NetworkStatus(val isConnected: Boolean, val isWifi: Boolean, val isWifiEnabled: Boolean)

object SAGNetworkMonitor {
    fun currentStatus(context: Context): NetworkStatus {
        val cm = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, caps is null, which makes isConnected and isWifi false.
        val caps = cm.activeNetwork?.let { cm.getNetworkCapabilities(it) }
        return NetworkStatus(
            isConnected = caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true,
            isWifi = caps?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true,
            isWifiEnabled = SAGWifiUtils.isWifiEnabled(context)
        )
    }

    /** The current status, then each change of it. */
    fun observeNetworkStatus(context: Context): Flow<NetworkStatus> = callbackFlow {
        val cm = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) { trySend(currentStatus(context)) }
            override fun onLost(network: Network) { trySend(currentStatus(context)) }
            override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) { trySend(currentStatus(context)) }
        }
        trySend(currentStatus(context))
        cm.registerDefaultNetworkCallback(callback)
        // Unregisters the callback when the collector stops.
        awaitClose { cm.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()
}
